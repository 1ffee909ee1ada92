/*
 * Shows the closing screen with two buttons and applies the Arial font under LinearLayout1. Both
 * buttons share one click handler that checks the view id. Home finishes this screen and starts
 * MainActivity, while download only shows a long toast.
 */
package com.mivimex.ailathanhtroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.base.BaseActivity;
import com.mivimex.ailathanhtroll.utils.Font;

public class FinishActivity extends Activity implements BaseActivity, View.OnClickListener{

	private Button mBtnDownload;
	private Button mBtnMenu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		// Buttons are looked up before initListenners runs, because otherwise the listeners would
		// be attached to null fields.
		initViews();
		initProperties();
		initListenners();
	}

	@Override
	public void initViews() {
		mBtnDownload = (Button) findViewById(R.id.btnDownload);
		mBtnMenu = (Button) findViewById(R.id.btnHome);
		
	}

	@Override
	public void initProperties() {
		Font.ARIAL.applyFontTextView(this, findViewById(R.id.LinearLayout1));		
		
	}

	@Override
	public void initListenners() {
		mBtnDownload.setOnClickListener(this);
		mBtnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnHome){
			// finish() only marks this activity to close, so the startActivity after it still runs
			// and the menu opens in its place.
			finish();
			Intent home = new Intent(FinishActivity.this,MainActivity.class);
			startActivity(home);			
		}else if(id == R.id.btnDownload){
			Toast.makeText(this, "Chức năng đang được cập nhật!", Toast.LENGTH_LONG).show();
		}
		
	}

}
