/*
 * Inflates list_layout_contrat, binds the two views of ContratDetailFragment and then runs its
 * afterViews. onCreate registers the fragment with its notifier, onViewCreated fires that
 * notifier, and onViewChanged looks up the views and calls afterViews. As a result, setup only
 * happens once the view exists. onDestroyView clears the view references, and FragmentBuilder_
 * creates instances that carry an arguments bundle.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContratDetailFragment_
        extends ContratDetailFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in only while init_ registers the listener, then the
        // previous one is restored, so the registration lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout directly when the parent returns no view; attach is false because
        // the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_layout_contrat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view references are cleared so the released view hierarchy is not kept alive after
        // the view is destroyed.
        recycler_view = null;
        contratSpinner = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recycler_view = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        contratSpinner = ((Spinner) hasViews.findViewById(R.id.contratSpinner));
        // afterViews is called only after both fields have been looked up.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ContratDetailFragment> {

        @Override
        public ContratDetailFragment build() {
            ContratDetailFragment_ fragment_ = new ContratDetailFragment_();
            // args holds whatever was put through the builder; it becomes getArguments(), which
            // the fallback branch of afterViews reads for spinnerPosition.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
