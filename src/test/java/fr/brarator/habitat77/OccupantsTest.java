/*
 * Tests the occupants screen opened from the dashboard menu: the occupants of the contract chosen
 * in the spinner, opening one of them, and the add button, which asks the web service before it
 * opens the add screen. view looks ids up in the current fragment's view, so it follows each
 * screen change.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.fragments.AddOccupantFragment;
import fr.brarator.habitat77.fragments.LoginFragment_;
import fr.brarator.habitat77.fragments.OccupantDetailFragment;
import fr.brarator.library.utils.BraratorManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OccupantsTest extends AppTest {

    private void openOccupants() {
        logIn();
        shadowOf(activity).clickMenuItem(R.id.menu_occupants);
        idle();
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    /** Job 9: the signatories and the other occupants of the chosen contract; a tap opens one. */
    @Test
    public void theOccupantsOfTheChosenContractAndATapOnOne() {
        openOccupants();
        // The first contract shows two signatories, then its one non-signatory.
        assertShown("3 occupant(s)\nMarie DUPONT\nPaul DUPONT\nLucas DUPONT\n", screen().getView());
        ((Spinner) view(R.id.contratSpinner)).setSelection(1);
        idle();
        // The second contract has one occupant, and the add label follows it.
        assertShown("1 occupant(s)\nMarie DUPONT\nAjouter", screen().getView());

        ((Spinner) view(R.id.contratSpinner)).setSelection(0);
        idle();
        // Row 2 is the third occupant, the non-signatory.
        tapRow((RecyclerView) view(R.id.recycler_view), 2);
        assertTrue(screen() instanceof OccupantDetailFragment);
        assertShown("Lucas DUPONT", screen().getView());
    }

    @Test
    public void addAsksTheWebServiceThenOpensTheAddScreenOrSaysWhyNot() {
        openOccupants();
        ((Spinner) view(R.id.contratSpinner)).setSelection(1);
        idle();
        // For the second contract the web service refuses, and a toast says an update is already
        // pending.
        view(R.id.add_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Une demande de mise à jour est déjà en cours", ShadowToast.getTextOfLatestToast());

        ((Spinner) view(R.id.contratSpinner)).setSelection(0);
        idle();
        view(R.id.add_btn).performClick();
        // For the first contract the answer opens AddOccupantFragment.
        waitUntil(() -> screen() instanceof AddOccupantFragment);
    }

    @Test
    public void anExpiredSessionGoesBackToTheLogin() {
        openOccupants();
        // A session id the server does not know sends the app back to the login, with the toolbar
        // hidden.
        BraratorManager.getInstance().setPhpSessId("expired");
        view(R.id.add_btn).performClick();
        waitUntil(() -> screen() instanceof LoginFragment_);
        assertEquals(View.GONE, DashboardActivity.mToolbar.getVisibility());
    }
}
