/*
 * Tests of the insurance screen. They cover reading the chosen contract's insurance, the edit
 * form's checks in their order, and an update that is sent and then read back. They also cover the
 * service's refusal message, the empty form of a contract without insurance, and the return to the
 * login when the session has expired. Helpers open the screen from the menu, enter edit mode on
 * the first contract, fill both date pickers, and answer the file and picture choosers with a
 * registered content URI.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.fragments.LoginFragment_;
import fr.brarator.habitat77.fragments.MyFolderFragment_;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.library.utils.BraratorManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InsuranceTest extends AppTest {

    private View view(int id) {
        // Ids are looked up in the view of the fragment shown, so this reads the insurance screen
        // only while it is current.
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void openInsurance() {
        shadowOf(activity).clickMenuItem(R.id.menu_insurance);
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** MODIFIER on the first contract, whose insurance has no update under way. */
    private void openEditMode() {
        logIn();
        openInsurance();
        click(R.id.update);
        // The form appears asynchronously after the click, so the test waits instead of only
        // idling.
        waitUntil(() -> view(R.id.update_layout).getVisibility() == View.VISIBLE);
    }

    /** Picks the same day in both pickers that the validity opens. */
    private void pickDates(int year, int month, int day) {
        click(R.id.assuranceValidity);
        // The validity field opens a start picker and then an end picker; each pass confirms the
        // dialog shown last, so the same date lands in both.
        for (int picker = 0; picker < 2; picker++) {
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // month is zero-based, so (2026, 0, 15) is 15 January 2026.
            dialog.updateDate(year, month, day);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Picks a PDF through the document chooser. */
    private void attachPdf() {
        Uri pdf = Uri.parse("content://downloads/attestation.pdf");
        // The content resolver returns these bytes for the URI, which lets the screen read the
        // chosen document.
        shadowOf(activity.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        click(R.id.add_claim_attached_file_button);
        // The chooser intent that the click started is answered with RESULT_OK and the URI as its
        // data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pdf));
        idle();
    }

    /** Job 8: the contract's insurance, and MODIFIER when an update is already under way. */
    @Test
    public void theScreenShowsTheInsuranceOfTheChosenContract() {
        logIn();
        openInsurance();
        assertEquals("Mon assurance", activity.getSupportActionBar().getTitle());
        assertEquals("MAIF", text(R.id.assuranceName));
        assertEquals("P-445566", text(R.id.policeValue));
        // (?s) lets .* span line breaks between the labels and the dates.
        assertTrue(text(R.id.assuranceValidity).matches("(?s)Du .*01/01/2025.*Au .*31/12/2025"));

        ((Spinner) view(R.id.contratSpinner)).setSelection(1);
        idle();
        assertEquals("MACIF", text(R.id.assuranceName));
        // The second contract already has an update under way: MODIFIER disappears and a toast
        // says so instead of opening the form.
        click(R.id.update);
        waitUntil(() -> view(R.id.update).getVisibility() == View.GONE);
        assertEquals("Une demande de mise à jour est déjà en cours", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.update_layout).getVisibility());
    }

    @Test
    public void validateChecksTheFormThenSendsTheUpdateThatTheNextReadShows() throws Exception {
        openEditMode();
        assertTrue(view(R.id.assuranceName).isEnabled());

        // With nothing attached, the first check to fail is the proof document, before the name
        // and the policy number.
        click(R.id.validateUpdate);
        assertEquals("Piéces justificatives obligatoire", ShadowToast.getTextOfLatestToast());

        attachPdf();
        assertEquals("attestation.pdf", text(R.id.add_claim_attached_file_name));

        ((TextView) view(R.id.assuranceName)).setText("");
        // The checks run in the order attachment, insurer name, policy number; each step repairs
        // the previous field, so only the next check fails.
        click(R.id.validateUpdate);
        assertEquals("Le nom de votre assureur est obligatoire", ShadowToast.getTextOfLatestToast());
        ((TextView) view(R.id.assuranceName)).setText("AXA");
        ((TextView) view(R.id.policeValue)).setText("");
        click(R.id.validateUpdate);
        assertEquals("Le numéro de l'assurance est obligatoire.", ShadowToast.getTextOfLatestToast());

        ((TextView) view(R.id.policeValue)).setText("AXA-2026");
        click(R.id.validateUpdate);
        // An accepted update leaves for MyFolderFragment_ with a confirmation toast.
        waitUntil(() -> screen() instanceof MyFolderFragment_);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Votre demande a bien été prise en compte"));

        openInsurance();
        // Reopening the screen reloads the leases; the wait lasts until the first contract's
        // insurance carries the new name.
        waitUntil(() -> "AXA".equals(BraratorLocataireManager.getInstance().getContractLeaseModel().get(0).getInsurance().getNOM()));
        ((Spinner) view(R.id.contratSpinner)).setSelection(1);
        // Switching away and back below makes the screen rebind the first contract from the
        // reloaded leases.
        idle();
        ((Spinner) view(R.id.contratSpinner)).setSelection(0);
        idle();
        assertEquals("AXA", text(R.id.assuranceName));
        assertEquals("AXA-2026", text(R.id.policeValue));
    }

    /** A picture from the gallery, and a validity that ends on the day it starts: refused. */
    @Test
    public void aRefusedUpdateShowsTheWebServicesMessage() throws Exception {
        openEditMode();

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A real PNG is registered, so the picked picture can be decoded as an image.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new FileInputStream("stubs/news.png"));
        click(R.id.add_claim_camera_button);
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // The camera button shows a list of sources; item 1 is the one the test takes as the
        // gallery.
        shadowOf(source).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        pickDates(2026, 0, 15);
        // Once both pickers are set, the field shows the chosen day in yyyy-MM-dd form.
        assertTrue(text(R.id.assuranceValidity).contains("2026-01-15"));

        click(R.id.validateUpdate);
        // Waits until the request is over: the progress view no longer visible while MODIFIER
        // stays hidden.
        waitUntil(() -> view(R.id.update).getVisibility() == View.GONE && view(R.id.updateProgress).getVisibility() != View.VISIBLE);
        // A validity that ends on its start day is refused, and the form keeps the insurer it
        // showed.
        assertEquals("La date de fin doit suivre la date de début", ShadowToast.getTextOfLatestToast());
        assertEquals("MAIF", text(R.id.assuranceName));
    }

    /** A contract without insurance gets an empty form: no dates of another, and a refusal keeps it. */
    @Test
    public void aContractWithoutInsuranceStartsFromAnEmptyForm() {
        logIn();
        // The list is held before opening, so the reference comparison can see when the screen has
        // replaced it with a reloaded one.
        List<?> leases = BraratorLocataireManager.getInstance().getContractLeaseModel();
        openInsurance();
        waitUntil(() -> BraratorLocataireManager.getInstance().getContractLeaseModel() != leases);
        // The first contract's insurance is dropped in memory; switching contracts then makes the
        // screen rebind it as a contract without insurance.
        BraratorLocataireManager.getInstance().getContractLeaseModel().get(0).setInsurance(null);
        ((Spinner) view(R.id.contratSpinner)).setSelection(1);
        idle();
        ((Spinner) view(R.id.contratSpinner)).setSelection(0);
        idle();
        // Without an insurance, the button offers to add one.
        assertEquals("Ajouter une assurance", text(R.id.update));
        click(R.id.update);
        waitUntil(() -> view(R.id.update_layout).getVisibility() == View.VISIBLE);
        attachPdf();
        ((TextView) view(R.id.assuranceName)).setText("AXA");
        ((TextView) view(R.id.policeValue)).setText("AXA-2026");
        click(R.id.validateUpdate);
        // With the file, the name and the number present, the missing dates are the check that
        // fails.
        assertEquals("date début et date de fin de validité obligatoire", ShadowToast.getTextOfLatestToast());

        pickDates(2026, 0, 15);
        click(R.id.validateUpdate);
        // The same start and end day is refused, and the typed name stays in the form.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("La date de fin"));
        assertEquals("AXA", text(R.id.assuranceName));
    }

    @Test
    public void anExpiredSessionGoesBackToTheLogin() {
        logIn();
        openInsurance();
        // A session id other than the one set at the login goes out with the next call, which the
        // test expects to be answered as expired.
        BraratorManager.getInstance().setPhpSessId("expired");
        click(R.id.update);
        waitUntil(() -> screen() instanceof LoginFragment_);
        // On the login screen the toolbar is hidden.
        assertEquals(View.GONE, DashboardActivity.mToolbar.getVisibility());
        assertEquals("Votre session a expiré veuillez vous reconnecter", ShadowToast.getTextOfLatestToast());
    }
}
