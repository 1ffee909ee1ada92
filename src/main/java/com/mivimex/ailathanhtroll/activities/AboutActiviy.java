/*
 * Shows an about screen whose text views under LinearLayout1 get the Arial font, with one button
 * that opens this app's store page. onCreate sets the layout and then runs the three BaseActivity
 * steps in order. onClick acts only on the btnDay id and ignores any other view.
 */
package com.mivimex.ailathanhtroll.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.base.BaseActivity;
import com.mivimex.ailathanhtroll.utils.Font;

public class AboutActiviy extends Activity implements BaseActivity, View.OnClickListener{

	private Button mBtnClickHere;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initViews must run first, because initListenners calls setOnClickListener on
		// mBtnClickHere, which stays null until the button is looked up.
		initViews();
		initProperties();
		initListenners();
	}

	@Override
	public void initViews() {
		mBtnClickHere = (Button) findViewById(R.id.btnDay);
				
		
	}

	@Override
	public void initProperties() {
		Font.ARIAL.applyFontTextView(this, findViewById(R.id.LinearLayout1));
		
	}

	@Override
	public void initListenners() {
		mBtnClickHere.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDay:
			// The market scheme is handled by an installed app store, and the catch below covers
			// the case where there is none.
			Uri uri = Uri.parse("market://details?id=com.mivimex.ailathanhtroll");

			Intent i = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				// Without an app store, the same page opens on the web.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/details?id=com.mivimex.ailathanhtroll")));
			}
			break;

		default:
			break;
		}
		
	}

}
