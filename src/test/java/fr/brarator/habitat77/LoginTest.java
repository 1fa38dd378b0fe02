/*
 * Drives the login screen through its views: opening it from the start screen, typing credentials,
 * pressing sign in, then checking the session, the error text, the snackbar and the activities
 * started. openLogin, type and signIn are used in that order, and signIn waits until the login
 * form is visible before the test goes on. The session lives in the BraratorManager singleton, so
 * the remember-me test clears its id by hand before opening the login again. Links are checked
 * through the intents that Robolectric records for the activity.
 */
package fr.brarator.habitat77;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.fragments.LoginFragment_;
import fr.brarator.habitat77.fragments.RegisterByCodeFragment;
import fr.brarator.habitat77.fragments.RegistrationFragment;
import fr.brarator.library.utils.BraratorManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * The login button is pressed and the queue drained, then the test checks that LoginFragment_
     * is shown, so later lookups by id hit its views.
     */
    private void openLogin() {
        startApp();
        activity.findViewById(R.id.login).performClick();
        idle();
        assertTrue(screen() instanceof LoginFragment_);
    }

    /**
     * Ids are looked up on the whole activity, not on the fragment's view.
     */
    private TextView field(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void type(String login, String password) {
        field(R.id.email).setText(login);
        field(R.id.password).setText(password);
    }

    /**
     * The wait ends once the login form is visible.
     */
    private void signIn() {
        activity.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> activity.findViewById(R.id.email_login_form).getVisibility() == View.VISIBLE);
    }

    /** Job 3: the right login opens the dashboard, which shows the tenant's contracts. */
    @Test
    public void theRightLoginOpensTheDashboardOnTheSession() {
        logIn();
        // After logIn the session id is set and the server id web77 is recorded.
        assertTrue(BraratorManager.getInstance().getPhpSessId() != null);
        assertEquals("web77", BraratorManager.getInstance().getServerId());
        assertShown("Contrat C-101", screen().getView());
    }

    @Test
    public void aWrongPasswordShowsTheErrorText() {
        openLogin();
        type(LOGIN, "wrong");
        signIn();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_error_text).getVisibility());
        // A wrong password starts no activity and leaves no session id.
        assertNull(lastStarted());
        assertNull(BraratorManager.getInstance().getPhpSessId());
    }

    @Test
    public void anEmptyFieldIsRequiredAndNothingIsSent() {
        openLogin();
        type(LOGIN, "");
        // The click is checked without waiting, since the required-field error is set at once.
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // An empty password gets the French required-field error, and the form stays visible.
        assertEquals("Ce champ est obligatoire", field(R.id.password).getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email_login_form).getVisibility());

        type("", PASSWORD);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("Ce champ est obligatoire", field(R.id.email).getError().toString());
        // An empty login gets the same error, and the progress view stays gone, a sign that no
        // request was started.
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
    }

    /** Offline the login fails with a snackbar whose retry logs in once the network is back. */
    @Test
    public void offlineTheSnackbarRetriesTheLogin() throws Exception {
        openLogin();
        type(LOGIN, PASSWORD);
        // Both the web service and the network are turned off.
        stopWebService();
        setOnline(false);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals("Pas de connexion internet", field(android.support.design.R.id.snackbar_text).getText().toString());
        // Offline, the error goes to the snackbar, and the error text stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.show_error_text).getVisibility());

        // Both are restored before the retry, which reuses the fields already typed.
        startWebService();
        setOnline(true);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitUntil(() -> DashboardActivity.class.getName().equals(lastStarted()));
    }

    @Test
    public void rememberMeFillsBothFieldsAtTheNextStart() {
        openLogin();
        ((CheckBox) activity.findViewById(R.id.remember_me)).setChecked(true);
        type(LOGIN, PASSWORD);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        waitUntil(() -> DashboardActivity.class.getName().equals(lastStarted()));

        // The session id is cleared before the login opens again, so the fields checked next come
        // from what remember-me stored.
        BraratorManager.getInstance().setPhpSessId(null);
        openLogin();
        assertEquals(LOGIN, field(R.id.email).getText().toString());
        assertEquals(PASSWORD, field(R.id.password).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void aGoToDashboardEventLogsInWithWhatIsTyped() {
        openLogin();
        type(LOGIN, PASSWORD);
        // A goToDashboard event on the default bus logs in with the fields as typed.
        EventBus.getDefault().post(new ApplicationEvents.goToDashboard());
        waitUntil(() -> DashboardActivity.class.getName().equals(lastStarted()));
    }

    /** Job 4. */
    @Test
    public void theForgottenLinksOpenTheBrowserOnTheWebServicePages() {
        openLogin();
        activity.findViewById(R.id.mdp_oublie_text).performClick();
        // Each link click records one browser intent, and getNextStartedActivity takes the oldest
        // one.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address is the habitat77.url system property followed by the page's path.
        assertEquals(System.getProperty("habitat77.url") + "/site/connexion/motdepasseoublie", browser.getDataString());
        activity.findViewById(R.id.identifiant_oublie_text).performClick();
        assertEquals(System.getProperty("habitat77.url") + "/site/connexion/recuperationidentifiant",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Job 5. */
    @Test
    public void theRegisterLinksOpenTheirScreens() {
        openLogin();
        Fragment login = screen();
        activity.findViewById(R.id.inscription).performClick();
        idle();
        assertTrue(screen() instanceof RegistrationFragment);
        assertShown("Inscription", screen().getView());
        // While registration is shown the login fragment is off the EventBus, and going back
        // registers it again.
        assertFalse(EventBus.getDefault().isRegistered(login));
        activity.onBackPressed();
        idle();
        assertTrue(EventBus.getDefault().isRegistered(login));
        // The has-code link opens RegisterByCodeFragment.
        activity.findViewById(R.id.has_code_text).performClick();
        idle();
        assertTrue(screen() instanceof RegisterByCodeFragment);
    }
}
