/*
 * Only hands the Mob_my_folder string to TitleFragment's constructor.
 */
package fr.brarator.habitat77.fragments;

import fr.brarator.habitat77.R;

public class MyFolderFragment_ extends TitleFragment {

    public MyFolderFragment_() {
        super(R.string.Mob_my_folder);
    }
}
