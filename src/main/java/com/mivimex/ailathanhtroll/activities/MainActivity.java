/*
 * Runs the main menu: it starts the StartApp SDK, lays out the logo and buttons, slides them in,
 * and sends each click to a screen or an action by comparing the view id with six button ids in
 * turn. Update checks connectivity, reads the local row count and passes it to a background
 * GetDataTask. Share prefers the Facebook app for a plain-text send and otherwise opens the
 * Facebook sharer page.
 */
package com.mivimex.ailathanhtroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.base.BaseActivity;
import com.mivimex.ailathanhtroll.database.TestAdapter;
import com.mivimex.ailathanhtroll.providers.GetDataTask;
import com.mivimex.ailathanhtroll.utils.Font;
import com.mivimex.ailathanhtroll.utils.Statics;
import com.startapp.android.publish.StartAppSDK;

import java.util.List;

public class MainActivity extends Activity implements BaseActivity,
		View.OnClickListener, Animation.AnimationListener {

	private Button mBtnNew;
	private Button mBtnAbout;
	private Button mBtnExit;
	private Button mBtnUpdate;
	private ImageView mImvLogo;
	Animation animSlideDown;
	private Button mBtnShare;
	private Button mBtnSend;

	SharedPreferences mPrefs;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void updateQuestion() {
		TestAdapter mDbHelper = new TestAdapter(this);
		// createDatabase runs before open so the database exists when it is opened. The helper is
		// closed right after the count is read and before the task starts, so the task gets only
		// the number.
		mDbHelper.createDatabase();
		mDbHelper.open();
		int mCount = mDbHelper.getCount();
		mDbHelper.close();
		// The anonymous subclass adds nothing beyond the parent's onPostExecute. execute() runs
		// the task asynchronously, so updateQuestion returns at once.
		new GetDataTask(this, mCount) {

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, getResources().getString(R.string.developer_id),
				getResources().getString(R.string.application_id), true);
		setContentView(R.layout.activity_main);
		initViews();
		initProperties();
		initListenners();
		// addAnimation must come after initViews, because it starts the animation on the view
		// fields that initViews fills.
		addAnimation();
	}

	public void addAnimation() {

		// One Animation object is loaded and started on six views so they slide down together.
		// mBtnSend is not animated.
		animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		mImvLogo.startAnimation(animSlideDown);
		mBtnNew.startAnimation(animSlideDown);
		mBtnAbout.startAnimation(animSlideDown);
		mBtnUpdate.startAnimation(animSlideDown);
		mBtnExit.startAnimation(animSlideDown);
		mBtnShare.startAnimation(animSlideDown);

	}

	@Override
	public void initViews() {
		mBtnNew = (Button) findViewById(R.id.btnNew);
		mBtnAbout = (Button) findViewById(R.id.btnAbout);
		mBtnExit = (Button) findViewById(R.id.btnExit);
		mBtnUpdate = (Button) findViewById(R.id.btnUpdate);
		mImvLogo = (ImageView) findViewById(R.id.imvLogo);
		mBtnShare = (Button) findViewById(R.id.btnShare);
		mBtnSend = (Button) findViewById(R.id.btn_send);

	}

	@Override
	public void initProperties() {
		Font.ARIAL.applyFontTextView(this, findViewById(R.id.ln));
	}

	@Override
	public void initListenners() {
		mBtnNew.setOnClickListener(this);
		mBtnAbout.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
		mBtnUpdate.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnNew) {
			// Finishing the menu before starting QuestionActivity keeps the menu off the back
			// stack. About and Send are started without finishing, so back returns to the menu.
			finish();
			Intent intent = new Intent(MainActivity.this,
					QuestionActivity.class);
			startActivity(intent);
		} else if (id == R.id.btnAbout) {
			Intent about = new Intent(MainActivity.this, AboutActiviy.class);
			startActivity(about);
		} else if (id == R.id.btnExit) {
			finish();
		} else if (id == R.id.btnUpdate) {
			// With no connection, no database work or task runs and only a toast is shown.
			if (Statics.isNetworkConnected(this)) {
				updateQuestion();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.txt_check_internet),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.btnShare) {

			shareStoreLink();
		} else if (id == R.id.btn_send) {
			Intent send = new Intent(MainActivity.this, SendActivity.class);
			startActivity(send);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public void shareStoreLink() {

		String urlToShare = "https://play.google.com/store/apps/details?id=com.mivimex.ailathanhtroll";
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

		// See if official Facebook app is found
		boolean facebookAppFound = false;
		// Each activity that accepts a text/plain send is checked. The first whose lowercased
		// package name starts with the Facebook app's package is pinned with setPackage, so the
		// send goes straight to that app.
		List<ResolveInfo> matches = getPackageManager()
				.queryIntentActivities(intent, 0);
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				intent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}

		// As fallback, launch sharer.php in a browser
		if (!facebookAppFound) {
			// The store link becomes the u query parameter, and a view intent for the sharer URL
			// replaces the send intent.
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
					+ urlToShare;
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		}
		startActivity(intent);

	}

}
