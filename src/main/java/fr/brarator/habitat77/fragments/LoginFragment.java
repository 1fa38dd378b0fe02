/*
 * Runs the login screen: when the remember-me flag is stored, it fills the fields with the saved
 * login and password, checks the input, and starts an Authenticate request against
 * Constants.COMPANY_URL. The result comes back through onAuthenticationResponse, because
 * afterViews registers this fragment with NetworkProcess and onDestroyView clears that
 * registration. A "success" result opens DashboardActivity in a fresh task, and a "fail" result
 * shows either an inline error or a retry Snackbar. mAuthTask is the shared in-flight guard:
 * attemptLogin sets it and the response handler clears it. A goToDashboard event also starts
 * attemptLogin, and the other links post fragment-change events or open pages in a browser.
 */
package fr.brarator.habitat77.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.habitat77.R;
import fr.brarator.habitat77.activities.DashboardActivity;
import fr.brarator.habitat77.events.ApplicationEvents;
import fr.brarator.habitat77.models.ClientModel;
import fr.brarator.habitat77.utils.BraratorLocataireManager;
import fr.brarator.habitat77.utils.Constants;
import fr.brarator.habitat77.utils.NetworkUtils;
import fr.brarator.library.utils.SharedPrefs;
import fr.brarator.library.utils.network.Authenticate;
import fr.brarator.library.utils.network.NetworkProcess;
import fr.brarator.library.utils.network.NetworkResponseListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.activity_login)
public class LoginFragment extends Fragment implements NetworkResponseListener {

    // UI references.
    @ViewById(R.id.email)
    public EditText mEmailView;
    @ViewById(R.id.activity_login_root)
    public RelativeLayout mRootLayout;
    @ViewById(R.id.password)
    public TextInputEditText mPasswordView;
    @ViewById(R.id.email_sign_in_button)
    public Button btn_login;
    @ViewById(R.id.login_progress)
    public ProgressBar mProgressView;
    @ViewById(R.id.email_login_form)
    public LinearLayout login_form;
    @ViewById(R.id.register_form_layout)
    public LinearLayout login_register_form;
    @ViewById(R.id.app_version)
    public TextView mVersion;
    @ViewById(R.id.logo)
    ImageView logoView;

    @ViewById(R.id.remember_me)
    CheckBox rememberMeCheckBox;

    @ViewById(R.id.mdp_oublie_text)
    TextView forgotPasswordText;

    @ViewById(R.id.identifiant_oublie_text)
    TextView forgotIdentifierText;

    @ViewById(R.id.has_code_text)
    TextView hasCodeText;

    @ViewById(R.id.progress_layout)
    public LinearLayout progress;
    /**
     * Non-null while a request is pending; attemptLogin returns early while it is set, and
     * onAuthenticationResponse resets it to null, so only one request runs at a time.
     */
    private Authenticate mAuthTask;
    private Activity mMainActivity;
    private ArrayList<ClientModel> models;
    private ArrayList<String> serverNames;
    public static final String KEY_NAME = "tenant";
    /**
     * Delay in milliseconds for the Handler post in afterViews, here 1500 ms.
     */
    public final int SPLASH_DISPLAY_LENGTH = 1500;

    @ViewById(R.id.show_error_text)
    TextView showErrorText;

    /**
     * Request code of the runtime permission request.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    private boolean isEmailValid(String email) {
        return true;
    }

    /**
     * Any password of one or more characters passes; only the empty string fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }

    public static LoginFragment_ newInstance() {
        return new LoginFragment_();
    }

    /**
     * Underlines the whole text by spanning UnderlineSpan over 0..text.length() with no span
     * flags.
     */
    private void underlineText(String text, TextView textView) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        textView.setText(content);
    }

    /**
     * Called by LoginFragment_.onViewChanged after every view field has been looked up, so the
     * views used below are already bound.
     */
    @AfterViews
    public void afterViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Asks for camera, storage and phone-call permissions together under the single
            // request code PHOTO_REQUEST_TAKEPHOTO.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}, PHOTO_REQUEST_TAKEPHOTO);

        }

        // EventBus throws if the same subscriber registers twice, and afterViews runs again each
        // time the view is recreated, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Makes this fragment the receiver of Authenticate results; without it,
        // onAuthenticationResponse would never be called.
        NetworkProcess.setNetworkListener(this);
        // The flag defaults to false, so on a first launch the fields stay empty and the box stays
        // unchecked.
        if (SharedPrefs.getBoolean(getContext(), SharedPrefs.IS_USER_REMEMBERED, false)) {
            mEmailView.setText(SharedPrefs.getString(getContext(), SharedPrefs.LOGIN));
            mPasswordView.setText(SharedPrefs.getString(getContext(), SharedPrefs.PASS));
            rememberMeCheckBox.setChecked(true);

        }
        // The listener is attached after setChecked(true), so the prefill does not fire a save;
        // each later toggle stores the flag at once, and onAuthenticationResponse reads it to
        // decide whether to keep the credentials.
        rememberMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.save(getContext(), SharedPrefs.IS_USER_REMEMBERED, isChecked);
            }
        });

        mMainActivity = getActivity();
        mVersion.setText(getResources().getString(R.string.version_app) + " 1.0.1");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
        if (mPasswordView != null) {
            mPasswordView.setError(null, null);
        }
    }

    /**
     * Returns silently while a request is pending, or once LoginFragment_.onDestroyView has set
     * the views to null.
     */
    public void attemptLogin() {
        if (mAuthTask != null || mEmailView == null || mPasswordView == null) {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null, null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Each failing check overwrites focusView, so the last failing field gets focus; for
        // example, with both fields empty the email check sets it first and the password check
        // replaces it, so the password field is focused.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_invalid_password), null);
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.Mob_error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.Mob_error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }
        // An empty password sets the required-field error; setError(msg, null) shows the message
        // without a custom icon.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_field_required), null);
            focusView = mPasswordView;
            cancel = true;
        } else if (!isEmailValid(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_invalid_pwd), null);
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Runs only after every check has passed, so BraratorLocataireManager is reset only
            // when a request really starts.
            BraratorLocataireManager.getInstance().clear();
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);


            // The request is stored in mAuthTask before it executes, so a second click cannot
            // start another one until the response clears it.
            mAuthTask = new Authenticate(this, Constants.COMPANY_URL, email, password);
            mAuthTask.execute();
        }
    }

    @Override
    public void onAuthenticationResponse(String result) {
        // Results that arrive after the fragment has left its activity are ignored, and mAuthTask
        // then stays set.
        if (getActivity() != null) {
            // Any result hides the spinner and frees the guard; values other than "fail" and
            // "success" do nothing more.
            showProgress(false);
            mAuthTask = null;

            if (result.equals("fail")) {
                // When the device is online, "fail" is shown as the inline error text; when it is
                // offline, a Snackbar offers a retry instead.
                if(NetworkUtils.getInstance(getActivity()).isOnline()) {
                    showErrorText.setVisibility(View.VISIBLE);
                } else {
                    final Snackbar snackbar = Snackbar.make(mRootLayout,
                            getResources().getString(R.string.network_error),
                            Snackbar.LENGTH_LONG);
                    snackbar.setAction(getResources().getString(R.string.network_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry runs the full validation again with whatever the fields
                            // hold now; mAuthTask is already null, so the guard does not block it.
                            attemptLogin();
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                }
            } else if (result.equals("success")) {
                // The credentials are written only if the remember flag is set when the login
                // succeeds, and they are taken from the fields as they are now.
                if (SharedPrefs.getBoolean(getContext(), SharedPrefs.IS_USER_REMEMBERED, false)) {
                    SharedPrefs.save(getContext(), SharedPrefs.PASS, mPasswordView.getText().toString());
                    SharedPrefs.save(getContext(), SharedPrefs.LOGIN, mEmailView.getText().toString());
                }

                Intent i = new Intent(getContext(), DashboardActivity.class);
                // NEW_TASK together with CLEAR_TASK starts the dashboard as the root of a new
                // task, so Back from the dashboard does not return to this login screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(i);
            }
        }
    }


    @Subscribe
    public void onEvent(ApplicationEvents.goToDashboard event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                attemptLogin();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        // Unregisters both channels before super.onDestroyView, so no event or network result
        // reaches this fragment after LoginFragment_ sets its views to null.
        EventBus.getDefault().unregister(this);
        NetworkProcess.setNetworkListener(null);
        super.onDestroyView();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public void showProgress(final boolean show) {
        // Skipped when the fragment is detached; true shows mProgressView and progress and hides
        // both forms, and false does the reverse.
        if (getActivity() != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            login_form.setVisibility(show ? View.GONE : View.VISIBLE);
            login_register_form.setVisibility(show ? View.GONE : View.VISIBLE);
            progress.setVisibility(show ? View.VISIBLE: View.GONE);
        }
    }

    @Click(R.id.email_sign_in_button)
    protected void onLoginClicked() {
        // Hides the version label before the attempt, whether or not validation then passes.
        mVersion.setVisibility(View.GONE);
        attemptLogin();
    }

    @Click(R.id.inscription)
    protected void onRegisterClicked() {
        // Posts a ChangeFragment event carrying a new RegistrationFragment; another subscriber
        // performs the actual swap.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    @Click(R.id.has_code_text)
    protected void onRegisterByCodeClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
    }

    @Click(R.id.mdp_oublie_text)
    protected void onForgotPasswordClicked() {
        // Opens COMPANY_URL with this path in whatever app handles ACTION_VIEW for the URI.
        String url = Constants.COMPANY_URL+"/site/connexion/motdepasseoublie";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Click(R.id.identifiant_oublie_text)
    protected void onForgotIdentifierClicked() {
        // Same as onForgotPasswordClicked but with the identifier-recovery path.
        String url = Constants.COMPANY_URL+"/site/connexion/recuperationidentifiant";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
