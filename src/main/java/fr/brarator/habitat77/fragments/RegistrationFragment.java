/*
 * A screen that shows only the registration title through TitleFragment; newInstance just calls
 * the no-argument constructor.
 */
package fr.brarator.habitat77.fragments;

import fr.brarator.habitat77.R;

public class RegistrationFragment extends TitleFragment {

    public RegistrationFragment() {
        super(R.string.Mob_registration);
    }

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }
}
