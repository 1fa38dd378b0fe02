/*
 * Subclass that turns RentReceiptsFragment's annotations into working code: it inflates
 * fragment_documents_receipts, looks up each @ViewById view and then calls afterViews. onCreate
 * installs its own notifier while registering itself, onViewCreated fires that notifier, and
 * onViewChanged binds the fields. onDestroyView clears every view reference. builder() returns a
 * FragmentBuilder_ that creates the fragment with its arguments.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RentReceiptsFragment_
    extends RentReceiptsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Registers with whichever notifier is current, which onCreate has just set to this fragment's
     * own notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is inflated and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so only this fragment's notifier
        // receives the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the annotated layout when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_documents_receipts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass unregisters from EventBus first; then the view references are cleared so
        // the destroyed views are not kept alive.
        super.onDestroyView();
        contentView_ = null;
        gridView = null;
        yearText = null;
        contractSpinner = null;
        filesList = null;
        bodyScrollView = null;
        nextYearButton = null;
        prevYearButton = null;
        filesListRef = null;
        downloadButton = null;
        rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridview));
        yearText = ((TextView) hasViews.findViewById(R.id.documents_receipts_year));
        contractSpinner = ((Spinner) hasViews.findViewById(R.id.documents_receipts_contrats_spinner));
        filesList = ((ListView) hasViews.findViewById(R.id.documents_receipts_files_list));
        bodyScrollView = ((ScrollView) hasViews.findViewById(R.id.documents_receipts_body));
        nextYearButton = ((ImageButton) hasViews.findViewById(R.id.documents_receipts_next_year_btn));
        prevYearButton = ((ImageButton) hasViews.findViewById(R.id.documents_receipts_prev_year_btn));
        downloadButton = ((Button) hasViews.findViewById(R.id.documents_receipts_download_btn));
        rootView = ((RelativeLayout) hasViews.findViewById(R.id.receiptRootView));
        // filesListRef gets the same ListView rather than a second lookup.
        filesListRef = filesList;
        // Called only after every field above is bound, since afterViews uses them immediately.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RentReceiptsFragment>
    {


        @Override
        public RentReceiptsFragment build() {
            RentReceiptsFragment_ fragment_ = new RentReceiptsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
