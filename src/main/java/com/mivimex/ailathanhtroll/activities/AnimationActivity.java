package com.mivimex.ailathanhtroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.utils.Font;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

/**
 * Splash that shows one random line from troll, then opens FinishActivity after TIME ms or when
 * the next button is pressed.
 */
public class AnimationActivity extends Activity {
	/**
	 * set duration for animation
	 */
	private int TIME = 1500;

	private Thread thread = null;
	private boolean isNext;

	private String[] troll = { "Chả lo gì, chỉ lo tiền",
			"Sướng như con mực ", "Tích cực quay tay vận may sẽ tới!",
			"Tiền anh không thiếu chủ yếu chú phải ngoan.", "Cù bắp",
			"Cố quá thành quá cố", "Xinh như con tinh tinh",
			"Đen như con chó mực", "Có gì hot!" };
	private Handler handler = null;
	private TextView mTv;
	private Button mBtnNext;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised with ids from string resources before the layout is set.
		StartAppSDK.init(this, getResources().getString(R.string.developer_id),
				getResources().getString(R.string.application_id), true);
		setContentView(R.layout.activity_animation);
		mTv = (TextView) findViewById(R.id.tv_question);
		Random rnd = new Random();
		// nextInt(troll.length) returns 0 to 8 here, so the index is always in range.
		mTv.setText(troll[rnd.nextInt(troll.length)]);
		isNext = true;
		// The message needs no data; its arrival means TIME has passed. isNext stops a second
		// FinishActivity when the button already opened one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isNext) {
					Intent intent = new Intent(AnimationActivity.this,
							FinishActivity.class);
					startActivity(intent);
					finish();
				}
				super.handleMessage(msg);
			}
		};
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(TIME);
					Message message = new Message();
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so the timer message that arrives later does nothing.
				isNext = false;
				Intent intent = new Intent(AnimationActivity.this,
						FinishActivity.class);
				startActivity(intent);
				finish();

			}
		});
		Font.ARIAL.applyFontTextView(this,findViewById(R.id.RelativeLayout1));

	}

	@Override
	protected void onPause() {
		if (thread != null) {
			// Stops the timer, so FinishActivity does not open after the user has left; onResume
			// starts it again.
			thread.interrupt();
			thread = null;
		}
		handler.removeMessages(0);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (thread == null) {
			handler.sendEmptyMessageDelayed(0, TIME);
		}
	}
}
