/*
 * Tests the receipts screen: the list for each contract, downloading one receipt, the month grid
 * of each year with its coming months disabled, downloading months picked across years, and the
 * messages when nothing is picked or found. showYear presses previous-year until the year label is
 * no longer above the target, so it only moves backwards. pick uses it, then taps a month cell.
 * openedPdf waits for the viewing intent, takes it off the recorded list and reads the saved file.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReceiptsTest extends AppTest {

    /**
     * The year is read once from the device clock, so the grid checks follow the current date.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private void openReceipts() {
        logIn();
        shadowOf(activity).clickMenuItem(R.id.menu_receipts);
        idle();
    }

    private GridView grid() {
        return (GridView) view(R.id.gridview);
    }

    private void showYear(int year) {
        // If the label is already at or below the target, nothing is pressed.
        while (Integer.parseInt(((TextView) view(R.id.documents_receipts_year)).getText().toString()) > year) {
            view(R.id.documents_receipts_prev_year_btn).performClick();
            idle();
        }
    }

    private void pick(int year, int month) {
        showYear(year);
        // Months are indexed from 0, so 11 is December.
        grid().performItemClick(grid().getChildAt(month), month, month);
    }

    /** Waits for the PDF that the download opens, and gives its text. */
    private String openedPdf(String name) throws Exception {
        // Peeking first leaves the intent in place until it is the viewing one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        // Taking the intent here makes the next call wait for a new download.
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
        return new String(Files.readAllBytes(new File(activity.getExternalFilesDir("Download"), name).toPath()), "UTF-8");
    }

    /** Job 11: the chosen contract's receipts; a tap downloads the receipt tapped. */
    @Test
    public void aTapDownloadsTheReceiptTappedOfTheChosenContract() throws Exception {
        openReceipts();
        ListView receipts = (ListView) view(R.id.documents_receipts_files_list);
        // The first contract lists 24 receipts, the oldest first.
        assertEquals(24, receipts.getCount());
        assertEquals("Ma quittance N° 202401", receipts.getItemAtPosition(0));

        ((Spinner) view(R.id.documents_receipts_contrats_spinner)).setSelection(1);
        idle();
        // The second contract lists 6 receipts, starting with July 2025.
        assertEquals(6, receipts.getCount());
        assertEquals("Ma quittance N° 202507", receipts.getItemAtPosition(0));
        receipts.performItemClick(receipts.getChildAt(0), 0, 0);
        // A single receipt's file is named after its period.
        String pdf = openedPdf("202507.pdf");
        assertTrue(pdf.contains("(Contrat C-102)"));
        assertTrue(pdf.contains("(Terme 07/2025 : 39.50 EUR)"));
    }

    @Test
    public void theGridDisablesTheComingMonthsAndSwitchesYears() {
        openReceipts();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < 12; i++) {
            // Only months before the current one are enabled; in March (MONTH 2), only January and
            // February are.
            assertEquals("month " + i, i < month, grid().getChildAt(i).findViewById(R.id.frame_grid_adapter).isEnabled());
        }
        assertEquals("Janv.", ((TextView) grid().getChildAt(0).findViewById(R.id.grid_adapter_textView)).getText().toString());

        view(R.id.documents_receipts_next_year_btn).performClick();
        // Next-year does not go past the current year.
        assertEquals(String.valueOf(YEAR), ((TextView) view(R.id.documents_receipts_year)).getText().toString());
        showYear(YEAR - 1);
        for (int i = 0; i < 12; i++) {
            // In a past year every month is enabled.
            assertTrue(grid().getChildAt(i).isEnabled());
        }
        pick(YEAR - 1, 11);
        view(R.id.documents_receipts_next_year_btn).performClick();
        view(R.id.documents_receipts_prev_year_btn).performClick();
        idle();
        // December of last year stays picked, shown in white, after the year is left and shown
        // again.
        assertEquals(activity.getResources().getColor(R.color.color_white),
                ((TextView) grid().getChildAt(11).findViewById(R.id.grid_adapter_textView)).getCurrentTextColor());
    }

    /** Months picked in several years download together, named after just those months. */
    @Test
    public void monthsPickedInSeveralYearsDownloadTogether() throws Exception {
        openReceipts();
        ListView receipts = (ListView) view(R.id.documents_receipts_files_list);
        receipts.performItemClick(receipts.getChildAt(0), 0, 0);
        openedPdf("202401.pdf");
        pick(2025, 11);
        pick(2024, 11);
        view(R.id.documents_receipts_download_btn).performClick();
        // The name joins the picked periods in pick order, each after an underscore.
        String pdf = openedPdf("_202512_202412.pdf");
        assertTrue(pdf.contains("(Terme 12/2024 : 745.20 EUR)"));
        assertTrue(pdf.contains("(Terme 12/2025 : 745.20 EUR)"));
    }

    @Test
    public void noMonthPickedOrNoReceiptFoundIsSaid() {
        openReceipts();
        view(R.id.documents_receipts_download_btn).performClick();
        // With no month picked, nothing is requested and a toast asks for one.
        assertEquals("Vous devez sélectionner au moins un mois", ShadowToast.getTextOfLatestToast());

        pick(2020, 0);
        view(R.id.documents_receipts_download_btn).performClick();
        // January 2020 has no receipt, and a toast says so.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Pas de quittances"));
    }
}
