/*
 * Stand-in for the Google Mobile Ads banner view: a plain text box that shows a placeholder
 * word once an ad is loaded. It contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Quảng cáo");
	}
}
