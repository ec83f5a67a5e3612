/*
 * Inflates the settings once at creation and resets the activity title on every resume, so the
 * title is right again after a rotation recreates the fragment.
 */
package com.calvevik.recipeeditor.editor;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the settings of res/xml/preferences.xml; StartActivity puts the list title back on Back.
 */
public class PreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.settings);
    }
}
