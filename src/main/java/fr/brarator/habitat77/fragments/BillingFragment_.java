/*
 * Only hands the Mob_billing string to TitleFragment's constructor.
 */
package fr.brarator.habitat77.fragments;

import fr.brarator.habitat77.R;

public class BillingFragment_ extends TitleFragment {

    public BillingFragment_() {
        super(R.string.Mob_billing);
    }
}
