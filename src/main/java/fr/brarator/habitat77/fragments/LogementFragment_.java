/*
 * Binds LogementFragment's views and starts it up. onCreate registers the instance on its own
 * notifier; onCreateView inflates fragment_logement when the superclass returns no view.
 * onViewCreated fires that notifier, so onViewChanged looks up each view field by id and then
 * calls afterViews. onDestroyView drops the root and all view references, and builder() yields a
 * FragmentBuilder_ that creates the instance and attaches its argument Bundle.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogementFragment_
    extends LogementFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static LogementFragment_.FragmentBuilder_ builder() {
        return new LogementFragment_.FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class-wide current notifier is swapped for this instance's own one only while init_
        // registers the listener, then restored, so the registration lands on
        // onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment.onCreateView returns null, so the layout is normally inflated here
        // without attaching it to container, which the fragment manager does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_logement, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every view field after destruction stops a fragment kept on the
        // back stack from holding the old view tree; the next onViewChanged fills them again.
        contentView_ = null;
        moduleValue = null;
        adresseValue = null;
        dateSignValue = null;
        dateEntreeSignValue = null;
        surfaceValue = null;
        surfaceSeparator = null;
        surfaceTitle = null;
        loyerValue = null;
        chargeValue = null;
        garantieValue = null;
        garantieSeparator = null;
        garantieTitle = null;
        chargeSeparator = null;
        chargeTitle = null;
        dateEndValue = null;
        imgTitle = null;
        contratSpinner = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        moduleValue = ((TextView) hasViews.findViewById(R.id.moduleValue));
        adresseValue = ((TextView) hasViews.findViewById(R.id.adresseValue));
        dateSignValue = ((TextView) hasViews.findViewById(R.id.dateSignValue));
        dateEntreeSignValue = ((TextView) hasViews.findViewById(R.id.dateEntreeSignValue));
        surfaceValue = ((TextView) hasViews.findViewById(R.id.surfaceValue));
        surfaceSeparator = hasViews.findViewById(R.id.surface_separator);
        surfaceTitle = ((TextView) hasViews.findViewById(R.id.surfaceTitle));
        loyerValue = ((TextView) hasViews.findViewById(R.id.loyerValue));
        chargeValue = ((TextView) hasViews.findViewById(R.id.chargeValue));
        garantieValue = ((TextView) hasViews.findViewById(R.id.garantieValue));
        garantieSeparator = hasViews.findViewById(R.id.garantieSeparator);
        garantieTitle = ((TextView) hasViews.findViewById(R.id.garantieTitle));
        chargeSeparator = hasViews.findViewById(R.id.chargeSeparator);
        chargeTitle = ((TextView) hasViews.findViewById(R.id.chargeTitle));
        dateEndValue = ((TextView) hasViews.findViewById(R.id.dateEndValue));
        imgTitle = ((ImageView) hasViews.findViewById(R.id.imgTitle));
        contratSpinner = ((Spinner) hasViews.findViewById(R.id.contratSpinner));
        // afterViews runs only after all seventeen fields are assigned, because it uses the
        // spinner at once and its listener writes to the text views.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so findViewById on contentView_ resolves every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LogementFragment_.FragmentBuilder_, LogementFragment>
    {


        @Override
        public LogementFragment build() {
            LogementFragment_ fragment_ = new LogementFragment_();
            // args is the Bundle filled through the builder's arg calls; afterViews later reads
            // its spinnerPosition and LS entries.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
