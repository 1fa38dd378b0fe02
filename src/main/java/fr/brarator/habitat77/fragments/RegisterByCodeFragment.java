/*
 * A screen that shows only the register-by-code title through TitleFragment; newInstance just
 * calls the no-argument constructor.
 */
package fr.brarator.habitat77.fragments;

import fr.brarator.habitat77.R;

public class RegisterByCodeFragment extends TitleFragment {

    public RegisterByCodeFragment() {
        super(R.string.Mob_register_by_code);
    }

    public static RegisterByCodeFragment newInstance() {
        return new RegisterByCodeFragment();
    }
}
