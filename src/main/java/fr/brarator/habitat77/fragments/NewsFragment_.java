/*
 * Makes the annotated NewsFragment usable. It inflates news_fragment and looks up rootLayout, both
 * buttons, the progress bar and the RecyclerView. It wires the buttons to onLoginClick and
 * onRegisterClick. Binding runs from onViewCreated through this instance's OnViewChangedNotifier,
 * which onCreate registers. Unlike MyMaturityNotice_, nothing runs after binding, and the fetch
 * starts in onResume instead.
 */
package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.brarator.habitat77.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_
    extends NewsFragment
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
        // This instance's notifier is swapped in so init_ registers with it, and the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState) ;
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.news_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after super.onDestroyView, so the old view hierarchy is not held.
        contentView_ = null;
        rootLayout = null;
        login = null;
        register = null;
        newsProgress = null;
        recyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        login = ((Button) hasViews.findViewById(R.id.login));
        register = ((Button) hasViews.findViewById(R.id.register));
        newsProgress = ((ProgressBar) hasViews.findViewById(R.id.news_progress));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        // A button missing from the layout is left without a click handler instead of throwing.
        if (login != null) {
            login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewsFragment_.this.onLoginClick();
                }

            }
            );
        }
        if (register != null) {
            register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewsFragment_.this.onRegisterClick();
                }

            }
            );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsFragment>
    {


        @Override
        public NewsFragment build() {
            // Always creates the bound subclass, so the views and clicks are wired.
            NewsFragment_ fragment_ = new NewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
