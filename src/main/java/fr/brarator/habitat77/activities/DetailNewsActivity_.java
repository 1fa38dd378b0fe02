/*
 * Binds DetailNewsActivity's four views and calls afterViews once the layout is set: onCreate
 * registers this activity on its own notifier, and setContentView fires that notifier into
 * onViewChanged.
 */
package fr.brarator.habitat77.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.habitat77.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout, binds the views and calls afterViews(); the one to start.
 */
public final class DetailNewsActivity_ extends DetailNewsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's while init_ runs, so the
        // registration there lands on onViewChangedNotifier_; the previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; going through the override below is what triggers the binding.
        setContentView(R.layout.activity_detail_news);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsImage = (ImageView) hasViews.findViewById(R.id.detail_news_image);
        newsTitle = (TextView) hasViews.findViewById(R.id.detail_news_title);
        newsDate = (TextView) hasViews.findViewById(R.id.detail_news_date);
        newsText = (TextView) hasViews.findViewById(R.id.detail_news_text);
        // Runs last so that afterViews sees every field bound.
        afterViews();
    }
}
