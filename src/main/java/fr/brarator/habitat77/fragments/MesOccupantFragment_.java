/*
 * Binds MesOccupantFragment's spinner, occupant count, recycler and add button, wires the add
 * button to addOccupantClicked and then runs afterViews. It uses the same notifier steps as the
 * insurance screen's subclass: register in onCreate, bind when onViewCreated notifies, and clear
 * in onDestroyView. builder() yields instances that carry the builder's arguments.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MesOccupantFragment_ extends fr.brarator.habitat77.fragments.MesOccupantFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps init_'s registration on this instance's notifier; the previous notifier
        // is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_mes_occupant when MesOccupantFragment's onCreateView
        // gives no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mes_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The four bound views and contentView_ are dropped so that none outlives the view tree;
        // onViewChanged reassigns them.
        contentView_ = null;
        contratSpinner = null;
        occupantNumber = null;
        recycler_view = null;
        add_btn = null;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MesOccupantFragment> {

        @Override
        public MesOccupantFragment build() {
            MesOccupantFragment_ fragment_ = new MesOccupantFragment_();
            // args holds whatever the builder's setters put in, and becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contratSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.contratSpinner);
        occupantNumber = (TextView) hasViews.findViewById(R.id.occupantNumber);
        recycler_view = (RecyclerView) hasViews.findViewById(R.id.recycler_view);
        add_btn = (TextView) hasViews.findViewById(R.id.add_btn);
        // The click handler is attached only when the layout has add_btn.
        if (add_btn != null) {
            add_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MesOccupantFragment_.this.addOccupantClicked();
                }
            });
        }
        // Called last, so afterViews finds all four fields set.
        afterViews();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the binding once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }
}
