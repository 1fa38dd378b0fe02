/*
 * Subclasses LoginFragment and does the view binding and click wiring that its annotations
 * declare. In onCreate it registers itself on its own OnViewChangedNotifier; onCreateView inflates
 * activity_login; and onViewCreated fires the notifier, which calls onViewChanged. onViewChanged
 * looks up each view into the inherited fields, attaches listeners that call the @Click methods,
 * and finally calls afterViews. onDestroyView lets the parent unregister first, then sets every
 * view field to null. findViewById searches only the root view held in contentView_.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends fr.brarator.habitat77.fragments.LoginFragment
        implements HasViews, OnViewChangedListener {

    /**
     * A notifier owned by this instance; listeners registered during onCreate attach to it and are
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * then findViewById returns null.
     */
    private View contentView_;

    /**
     * FragmentBuilder_.build creates a LoginFragment_ and gives it the builder's argument bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one while init_ registers, then
        // restores the previous notifier, so the registration lands only on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support Fragment returns null here unless a subclass inflates, so the layout is
        // inflated with attachToRoot false; the FragmentManager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so LoginFragment unregisters from EventBus and NetworkProcess before
        // the fields are cleared; attemptLogin's null checks depend on these nulls.
        super.onDestroyView();
        contentView_ = null;
        mEmailView = null;
        mRootLayout = null;
        mPasswordView = null;
        btn_login = null;
        mProgressView = null;
        login_form = null;
        login_register_form = null;
        mVersion = null;
        logoView = null;
        rememberMeCheckBox = null;
        forgotPasswordText = null;
        forgotIdentifierText = null;
        hasCodeText = null;
        progress = null;
        showErrorText = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoginFragment> {

        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    /**
     * Registers on whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_; the saved state is not read.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmailView = (EditText) hasViews.findViewById(R.id.email);
        mRootLayout = (RelativeLayout) hasViews.findViewById(R.id.activity_login_root);
        mPasswordView = (TextInputEditText) hasViews.findViewById(R.id.password);
        btn_login = (Button) hasViews.findViewById(R.id.email_sign_in_button);
        mProgressView = (ProgressBar) hasViews.findViewById(R.id.login_progress);
        login_form = (LinearLayout) hasViews.findViewById(R.id.email_login_form);
        login_register_form = (LinearLayout) hasViews.findViewById(R.id.register_form_layout);
        mVersion = (TextView) hasViews.findViewById(R.id.app_version);
        logoView = (ImageView) hasViews.findViewById(R.id.logo);
        rememberMeCheckBox = (CheckBox) hasViews.findViewById(R.id.remember_me);
        forgotPasswordText = (TextView) hasViews.findViewById(R.id.mdp_oublie_text);
        forgotIdentifierText = (TextView) hasViews.findViewById(R.id.identifiant_oublie_text);
        hasCodeText = (TextView) hasViews.findViewById(R.id.has_code_text);
        progress = (LinearLayout) hasViews.findViewById(R.id.progress_layout);
        showErrorText = (TextView) hasViews.findViewById(R.id.show_error_text);
        // The inscription view is needed only for its click listener, so it is kept in a local and
        // not in a field.
        View view_inscription = hasViews.findViewById(R.id.inscription);
        if (btn_login != null) {
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onLoginClicked();
                }
            });
        }
        if (view_inscription != null) {
            view_inscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onRegisterClicked();
                }
            });
        }
        if (hasCodeText != null) {
            hasCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onRegisterByCodeClicked();
                }
            });
        }
        if (forgotPasswordText != null) {
            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onForgotPasswordClicked();
                }
            });
        }
        if (forgotIdentifierText != null) {
            forgotIdentifierText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onForgotIdentifierClicked();
                }
            });
        }
        // Called last, so afterViews sees every field and listener already in place.
        afterViews();
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
