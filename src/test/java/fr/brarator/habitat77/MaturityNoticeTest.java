/*
 * Tests the maturity-notice screen: the subscription switch and notices of the contract the
 * spinner shows, downloading a notice, and the confirmation dialog behind the switch. The screen's
 * subscription answers are appended to BraratorLocataireManager's getAvisEcheance list, one per
 * contract position. active reads that list and gives null until the entry exists. choose clears
 * the list first, so its wait needs a fresh answer rather than an older one.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.SubscriptionService;
import fr.brarator.habitat77.utils.BraratorLocataireManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MaturityNoticeTest extends AppTest {

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private Switch subscription() {
        return (Switch) view(R.id.abonnement_avis_echeance);
    }

    /**
     * With one answer stored, active(1) is null, so waitUntil keeps polling.
     */
    private static String active(int contract) {
        List<SubscriptionService> services = BraratorLocataireManager.getInstance().getAvisEcheance();
        return services.size() > contract ? services.get(contract).getContrats().getActive() : null;
    }

    private void choose(int contract, String active) {
        BraratorLocataireManager.getInstance().getAvisEcheance().clear();
        ((Spinner) view(R.id.documents_maturity_notice_spinner)).setSelection(contract);
        // After the clear, an entry at index contract needs at least contract + 1 answers back.
        waitUntil(() -> active.equals(active(contract)));
    }

    private void openNotices() {
        logIn();
        shadowOf(activity).clickMenuItem(R.id.menu_maturity_notice);
        // The screen counts as open once contract 0 reports 1, that is, subscribed.
        waitUntil(() -> "1".equals(active(0)));
    }

    /** Job 10: the subscription and the notices of each contract; a tap downloads a notice. */
    @Test
    public void eachContractShowsItsSubscriptionAndNoticesAndATapDownloadsOne() throws Exception {
        openNotices();
        assertTrue(subscription().isChecked());
        assertEquals("Activé", subscription().getText().toString());
        // Contract 0 lists both of its notices in order.
        assertShown("avis_C-101_202511.pdf\navis_C-101_202512.pdf\n", view(R.id.list_avis_echeance));

        ListView notices = (ListView) view(R.id.list_avis_echeance);
        // Row 1 is the second notice; the download is saved under Download as 1.pdf and holds that
        // notice's name.
        notices.performItemClick(notices.getChildAt(1), 1, 1);
        waitUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        File pdf = new File(activity.getExternalFilesDir("Download"), "1.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").contains("(avis_C-101_202512.pdf)"));

        // Contract 1 is not subscribed, and the empty view shows that it has no notice.
        choose(1, "0");
        assertTrue(!subscription().isChecked());
        assertEquals(View.VISIBLE, view(R.id.emptyElement).getVisibility());
    }

    /** The switch's confirmation changes the subscription of the contract that the spinner shows. */
    @Test
    public void aConfirmedSwitchIsStoredForTheContractShown() {
        openNotices();
        choose(1, "0");
        subscription().performClick();
        idle();
        MaterialDialog confirmation = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms, and the change is stored for contract 1, the one shown.
        confirmation.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // Reloading both contracts shows contract 0 unchanged and contract 1 now subscribed.
        choose(0, "1");
        choose(1, "1");
        assertTrue(subscription().isChecked());

        // Switched again, then cancelled: the switch goes back.
        subscription().performClick();
        idle();
        confirmation = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirmation.isShowing());
        // The negative button cancels, so the switch stays on.
        confirmation.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(subscription().isChecked());
    }

    /** A contract without signatories asks for no subscription, and nothing waits for one. */
    @Test
    public void contractsWithoutSignatoriesLeaveNoLoadingUp() {
        logIn();
        // One lease gets a null signatory list and the other an empty one.
        BraratorLocataireManager.getInstance().getContractLeaseModel().get(0).setOccupantSignataireList(null);
        BraratorLocataireManager.getInstance().getContractLeaseModel().get(1).setOccupantSignataireList(new ArrayList<>());
        shadowOf(activity).clickMenuItem(R.id.menu_maturity_notice);
        idle();
        // The status event comes from another screen and must not make this screen show a dialog.
        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("AnotherScreen", true, "", 0));
        ((Spinner) view(R.id.documents_maturity_notice_spinner)).setSelection(1);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
