/*
 * Lets the user type a message and hand it, trimmed, to whichever app accepts plain text. onCreate
 * sets the screen up in a fixed order. onClick then checks the text: if nothing is left after
 * trimming, it shows a long toast and stops. Otherwise it starts a chooser around an ACTION_SEND
 * intent that carries the text.
 */
package com.mivimex.ailathanhtroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.base.BaseActivity;
import com.mivimex.ailathanhtroll.utils.Font;

/**
 * Send screen: the typed question or message goes out as plain text through a chooser.
 */
public class SendActivity extends Activity implements BaseActivity, View.OnClickListener {

	private EditText mEdtMessage;
	private Button mBtnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
		initViews();
		initProperties();
		// initListenners must run after initViews, because it attaches the listener to mBtnSend,
		// which stays null until initViews finds it.
		initListenners();
	}

	@Override
	public void initViews() {
		mEdtMessage = (EditText) findViewById(R.id.edtMessage);
		mBtnSend = (Button) findViewById(R.id.btnSendMessage);
	}

	@Override
	public void initProperties() {
		Font.ARIAL.applyFontTextView(this, findViewById(R.id.LinearLayout1));
	}

	@Override
	public void initListenners() {
		mBtnSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSendMessage) {
			// Trimming turns whitespace-only input, such as two spaces, into a string of length 0,
			// so it is refused the same way as empty input.
			String message = mEdtMessage.getText().toString().trim();
			if (message.length() == 0) {
				Toast.makeText(this, getResources().getString(R.string.txt_send_empty),
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			// The chooser asks the user to pick the target app each time, and its title is the
			// send button's string resource.
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.btn_send)));
		}
	}
}
