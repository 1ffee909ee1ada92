/*
 * Stand-in for the StartApp ad SDK: only the call the app makes. It shows no ads and
 * contacts nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String applicationId,
			boolean returnAds) {
	}
}
