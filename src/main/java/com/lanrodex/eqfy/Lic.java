/*
 * Shows the lic layout and attaches a click listener to each of its two text views, passing this
 * activity to both.
 */
package com.lanrodex.eqfy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.ContactClickListener;
import unnamed.LicenseClickListener;

public class Lic extends Activity
{
    private TextView licenseText = null, contactText = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
          super.onCreate(savedInstanceState);
          setContentView(R.layout.lic);
          licenseText = findViewById(R.id.player_license);
          contactText = findViewById(R.id.player_contact);
          
          // The views are looked up only after setContentView, because before it findViewById
          // would return null.
          licenseText.setOnClickListener(new LicenseClickListener(this));
          contactText.setOnClickListener(new ContactClickListener(this));
	}
}
