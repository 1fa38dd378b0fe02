/*
 * Makes the annotated MyMaturityNotice usable. onCreate registers this instance as the view-change
 * listener through its own OnViewChangedNotifier, and onCreateView inflates and keeps the root
 * view. onViewCreated then fires onViewChanged, which looks up each bound view and calls
 * afterViews. onDestroyView clears the root and every bound field after the parent has
 * unregistered from the EventBus.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMaturityNotice_
    extends MyMaturityNotice
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * build() copies the builder's arguments into the new instance.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to the current notifier, so this instance's notifier is
        // swapped in first, and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is inflated here without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState) ;
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_maturity_notice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        documentsSpinner = null;
        subscriptionSwitch = null;
        echeanceList = null;
        subscriptionLayout = null;
        emptyText = null;
        downloadListImage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        documentsSpinner = ((Spinner) hasViews.findViewById(R.id.documents_maturity_notice_spinner));
        subscriptionSwitch = ((Switch) hasViews.findViewById(R.id.abonnement_avis_echeance));
        echeanceList = ((ListView) hasViews.findViewById(R.id.list_avis_echeance));
        subscriptionLayout = ((RelativeLayout) hasViews.findViewById(R.id.layoutAbonnementAvisEcheance));
        emptyText = ((TextView) hasViews.findViewById(R.id.emptyElement));
        downloadListImage = ((ImageView) hasViews.findViewById(R.id.adapter_download_list_img));
        // afterViews runs only after every field is assigned, and again on each view recreation.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyMaturityNotice>
    {


        @Override
        public MyMaturityNotice build() {
            MyMaturityNotice_ fragment_ = new MyMaturityNotice_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
