/*
 * Hands the Mob_add_occupant string to TitleFragment's constructor; newInstance only calls the
 * no-argument constructor.
 */
package fr.brarator.habitat77.fragments;

import fr.brarator.habitat77.R;

public class AddOccupantFragment extends TitleFragment {

    public AddOccupantFragment() {
        super(R.string.Mob_add_occupant);
    }

    public static AddOccupantFragment newInstance() {
        return new AddOccupantFragment();
    }
}
