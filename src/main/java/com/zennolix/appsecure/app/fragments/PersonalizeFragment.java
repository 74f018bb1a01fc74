/*
 * Preference screen whose items all come from the fragment_personalize XML resource, with no
 * behaviour of its own.
 */
package com.zennolix.appsecure.app.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.zennolix.appsecure.app.R;

public class PersonalizeFragment extends PreferenceFragmentCompat {



    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_personalize);

    }
}
