package fr.brarator.habitat77.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.habitat77.R;

/**
 * A screen that shows its title only: the screens this program leads to but does not hold.
 */
public abstract class TitleFragment extends Fragment {

    private final int title;

    protected TitleFragment(int title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_title, container, false);
        view.setText(title);
        return view;
    }
}
