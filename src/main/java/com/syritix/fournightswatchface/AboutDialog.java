/*
 * Shows an about screen with three tappable rows that open a website, a store listing for this
 * app's package and a feedback mail. onCreate must inflate the layout before setupLayout looks up
 * the rows. setupLayout must run before setupClickListener, which dereferences the fields it
 * fills.
 */
package com.syritix.fournightswatchface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class AboutDialog extends Activity {
	/**
	 * These fields are filled by setupLayout and stay null until then.
	 */
	RelativeLayout buttonWebsite, buttonRate, buttonContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_about);

		setupLayout();
		setupClickListener();
	}

	public void setupLayout() {
		buttonWebsite = (RelativeLayout) findViewById(R.id.buttonWebsite);
		buttonRate = (RelativeLayout) findViewById(R.id.buttonRate);
		buttonContact = (RelativeLayout) findViewById(R.id.buttonContact);
	}

	public void setupClickListener() {
		buttonWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address comes from a string resource, so the target can change without code;
				// startActivity throws if no installed app handles the view intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.syritix_website)));
				startActivity(browserIntent);
			}
		});

		buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the listing address by appending the package-name resource to the details
				// query, so a package resource of a.b gives an address ending in id=a.b.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.app_package)));
				startActivity(browserIntent);
			}
		});

		buttonContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Various.feedbackMail(AboutDialog.this);
			}
		});
	}
}
