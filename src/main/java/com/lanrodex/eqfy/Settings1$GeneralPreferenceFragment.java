package com.lanrodex.eqfy;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class Settings1$GeneralPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		String headerId = getArguments().getString("settings");
		int prefId = -1;
		if("prefs_playback".equalsIgnoreCase(headerId))
			prefId = R.xml.pref_playback;
		else if("prefs_misc".equalsIgnoreCase(headerId))
			prefId = R.xml.pref_misc;
		else if("prefs_interface".equals(headerId))
			prefId = R.xml.pref_interface;
		else if("prefs_connect".equalsIgnoreCase(headerId))
			prefId = R.xml.pref_connect;
		addPreferencesFromResource(prefId);
	}

}
