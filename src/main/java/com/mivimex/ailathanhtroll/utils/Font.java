/*
 * Applies typefaces loaded from app assets to a whole view tree. It recurses through containers
 * and sets the typeface on each text-bearing view it finds. Each shared instance loads its asset
 * on first use and reuses it after that.
 */
package com.mivimex.ailathanhtroll.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class Font {
	public final static String FONT_ROBO = "fonts/Roboto-Light.ttf";
	public final static Font ROBO = new Font(FONT_ROBO);
	public final static Font ARIAL = new Font("Arial.ttf");
	private final String assetName;
	/**
	 * Stays null until the first apply call; it is volatile so that other threads see the loaded
	 * value.
	 */
	private volatile Typeface typeface;

	private Font(String assetName) {
		this.assetName = assetName;
	}

	public void applyFontTextView(Context context,
			android.view.View rootViewGroup) {
		// After the first load, later calls, including the recursive ones below, reuse the
		// typeface without reading the asset again.
		if (typeface == null) {
			synchronized (this) {
				typeface = Typeface.createFromAsset(context.getAssets(),
						assetName);
			}
		}
		// Containers are walked depth first with the same call on each child, so layouts nested to
		// any depth are covered.
		if (rootViewGroup instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) rootViewGroup;

			for (int i = 0; i < vg.getChildCount(); i++) {
				final View child = vg.getChildAt(i);
				applyFontTextView(context, child);
			}
		}
		// Button and RadioButton are TextView subclasses, so they already get the typeface here.
		if (rootViewGroup instanceof TextView) {
			((TextView) rootViewGroup).setTypeface(typeface);
		}
		if (rootViewGroup instanceof Button) {
			((Button) rootViewGroup).setTypeface(typeface);
		}
		if (rootViewGroup instanceof RadioButton) {
			((RadioButton) rootViewGroup).setTypeface(typeface);
		}

	}
}
