/*
 * Tests of the contracts screen that follows the login. They cover the toolbar, the contract
 * spinner and its three rows, and what each row opens for the chosen contract. They also check
 * that back and the menu keep the spinner on the contract last chosen, and that each menu entry
 * shows its own fragment and title. Contract names and lease values come from the data the local
 * web service serves.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.fragments.AssuranceFragment;
import fr.brarator.habitat77.fragments.AssuranceFragment_;
import fr.brarator.habitat77.fragments.BillingFragment_;
import fr.brarator.habitat77.fragments.ContratDetailFragment_;
import fr.brarator.habitat77.fragments.LogementFragment_;
import fr.brarator.habitat77.fragments.MesOccupantFragment;
import fr.brarator.habitat77.fragments.MesOccupantFragment_;
import fr.brarator.habitat77.fragments.MyMaturityNotice;
import fr.brarator.habitat77.fragments.MyMaturityNotice_;
import fr.brarator.habitat77.fragments.RentReceiptsFragment_;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContractsTest extends AppTest {

    private Spinner spinner() {
        // Several screens hold a view with this id, so this reads the spinner of whichever
        // fragment is shown.
        return (Spinner) screen().getView().findViewById(R.id.contratSpinner);
    }

    private void openRow(int row) {
        RecyclerView rows = (RecyclerView) screen().getView().findViewById(R.id.recycler_view);
        tapRow(rows, row);
        idle();
    }

    /** Job 6: after the login, the tenant's contracts and the three rows. */
    @Test
    public void theLoginOpensTheContractsOfTheTenant() {
        logIn();
        assertEquals(View.VISIBLE, DashboardActivity.mToolbar.getVisibility());
        assertEquals("Mes contrats", activity.getSupportActionBar().getTitle());
        assertEquals(2, spinner().getCount());
        assertEquals("Contrat C-101", spinner().getSelectedItem().toString());
        assertEquals("Contrat C-102", spinner().getItemAtPosition(1).toString());
        // Rows are compared as their visible text, in order, one per line.
        assertEquals("Mon logement\nMon stationnement\nMa facturation\n",
                texts(screen().getView().findViewById(R.id.recycler_view)));
    }

    /** Jobs 6 and 7: a row opens the lease of the chosen contract; back shows that contract. */
    @Test
    public void aRowOpensTheLeaseOfTheChosenContractAndBackKeepsIt() {
        logIn();
        openRow(0);
        assertTrue(screen() instanceof LogementFragment_);
        assertShown("Module\nLIL-012-3B\nAdresse\n12 rue des Lilas, 77000 Melun\nDate de signature\n15/03/2019\n"
                + "Date d'entrée\n01/04/2019\nDate de fin\n31/03/2028\nSurface\n68m²\nLoyer\n612.40€\n", screen().getView());
        assertEquals("Logement", activity.getSupportActionBar().getTitle());

        // Choosing the second contract while the lease is shown switches the lease to it; only the
        // placeholder text is checked.
        spinner().setSelection(1);
        idle();
        assertShown("Non renseigné", screen().getView());

        // Back returns to the contracts screen, which must still show the second contract rather
        // than the first.
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof ContratDetailFragment_);
        assertEquals(1, spinner().getSelectedItemPosition());

        // On the second contract the second row opens the parking lease, in the same layout but
        // with the surface hidden.
        openRow(1);
        assertShown("GAR-B-04", screen().getView());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.surfaceValue).getVisibility());
        assertEquals("Stationnement", activity.getSupportActionBar().getTitle());
    }

    /** Billing, then the contracts again from the menu, keep the contract last chosen. */
    @Test
    public void theBillingRowAndTheMenuKeepTheContractLastChosen() {
        logIn();
        spinner().setSelection(1);
        idle();
        openRow(2);
        assertTrue(screen() instanceof BillingFragment_);
        activity.onBackPressed();
        idle();
        assertEquals(1, spinner().getSelectedItemPosition());
        // Coming back through the menu must also keep position 1, just as coming back with back
        // does.
        shadowOf(activity).clickMenuItem(R.id.menu_contracts);
        idle();
        assertEquals(1, spinner().getSelectedItemPosition());
    }

    /** Job 6: each menu entry opens its screen, on the contract last chosen; the screens left answer no more. */
    @Test
    public void eachMenuEntryOpensItsScreen() {
        logIn();
        int[] entries = {R.id.menu_insurance, R.id.menu_occupants, R.id.menu_maturity_notice, R.id.menu_receipts, R.id.menu_contracts};
        Class<?>[] screens = {AssuranceFragment_.class, MesOccupantFragment_.class, MyMaturityNotice_.class,
                RentReceiptsFragment_.class, ContratDetailFragment_.class};
        String[] titles = {"Mon assurance", "Mes occupants", "Mes avis d'échéance", "Mes quittances", "Mes contrats"};
        // entries, screens and titles are parallel arrays, checked index by index; the last entry
        // returns to the contracts.
        for (int i = 0; i < entries.length; i++) {
            shadowOf(activity).clickMenuItem(entries[i]);
            idle();
            assertEquals(screens[i], screen().getClass());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }
        // startAnew rebuilt this bus to rethrow subscriber exceptions, so a screen already left
        // that still handles one of these events and fails also fails the test.
        EventBus bus = EventBus.getDefault();
        bus.post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, true, ""));
        bus.post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, true, "", 0));
        bus.post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, true, "", 0));
        bus.post(new ApplicationEvents.DownloadTaskDone("none"));
        idle();
        assertEquals(ContratDetailFragment_.class, screen().getClass());
        // A null latest toast means no toast was shown during the whole test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
