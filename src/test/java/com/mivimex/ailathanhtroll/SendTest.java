/*
 * Robolectric tests for the send screen, opened the way the user reaches it: through the menu's
 * send button. One test checks that typed text leaves, unchanged, inside a chooser around a
 * plain-text ACTION_SEND. The other checks that whitespace-only text is refused with a toast and
 * that no activity is started.
 */
package com.mivimex.ailathanhtroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivimex.ailathanhtroll.activities.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

	private static Activity openFromMenu() {
		Activity menu = MenuTest.startMenu();
		// The menu's send button must open SendActivity, checked by class name before the screen
		// is built.
		menu.findViewById(R.id.btn_send).performClick();
		Intent send = shadowOf(menu).getNextStartedActivity();
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		return Robolectric.buildActivity(SendActivity.class, send).setup().get();
	}

	@Test
	public void typedTextGoesOutThroughAChooser() {
		Activity screen = openFromMenu();
		((EditText) screen.findViewById(R.id.edtMessage)).setText("Con gì có bốn chân?");
		screen.findViewById(R.id.btnSendMessage).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The inner intent the user will pick a target for sits in the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The text has no surrounding spaces, so trimming leaves it exactly as typed.
		assertEquals("Con gì có bốn chân?", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyTextIsRefused() {
		Activity screen = openFromMenu();
		((EditText) screen.findViewById(R.id.edtMessage)).setText("  ");
		screen.findViewById(R.id.btnSendMessage).performClick();
		assertEquals("Bạn chưa nhập nội dung!", ShadowToast.getTextOfLatestToast());
		// Null means the refusal started nothing, not even the chooser.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
