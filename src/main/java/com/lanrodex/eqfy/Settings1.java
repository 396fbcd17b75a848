/*
 * Settings screen whose headers come from pref_headers. Each header opens
 * GeneralPreferenceFragment, which loads one preference XML chosen by its "settings" argument.
 */
package com.lanrodex.eqfy;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.util.List;

public class Settings1 extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onBackPressed(){ 
		// Hands the launching intent back with RESULT_OK, so the caller gets a result on each back
		// press.
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only the base PreferenceFragment and GeneralPreferenceFragment may be loaded by name
		// from the headers.
		return PreferenceFragment.class.getName().equals(fragmentName) || GeneralPreferenceFragment.class.getName().equals(fragmentName) ;
	}

	public static class GeneralPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			String headerId = getArguments().getString("settings");
			int prefId = -1;
			// Matching ignores case for each key except prefs_interface, which must match exactly.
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
}
