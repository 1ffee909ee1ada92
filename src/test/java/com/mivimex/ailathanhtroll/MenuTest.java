/*
 * Robolectric tests for the main menu and the end screen. launch builds MainActivity from the
 * package's launcher intent, so the tests also check that the manifest launches the menu.
 * startMenu runs the full setup lifecycle and is shared with the quiz, send and update tests. Each
 * test clicks one button, then checks the toast, the finishing flag or the next intent recorded by
 * the activity's shadow.
 */
package com.mivimex.ailathanhtroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.mivimex.ailathanhtroll.activities.AboutActiviy;
import com.mivimex.ailathanhtroll.activities.FinishActivity;
import com.mivimex.ailathanhtroll.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main menu and the end screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Serves twice as the expected shared text: as the EXTRA_TEXT of the app share, and as the
	 * suffix of the web sharer URL.
	 */
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.mivimex.ailathanhtroll";

	/** The menu as the launcher builds it. */
	static ActivityController<MainActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the launcher intent resolves to any activity other than MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch);
	}

	static Activity startMenu() {
		// setup runs create, start and resume. The label test at 251 needs only create, so it can
		// read the entrance animation before anything runs it.
		return launch().setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherShowsTheMenuSlidingIn() {
		Activity menu = launch().create().get();
		assertEquals("Chơi mới", text(menu, R.id.btnNew));
		assertEquals("Giới thiệu", text(menu, R.id.btnAbout));
		assertEquals("Cập nhật", text(menu, R.id.btnUpdate));
		assertEquals("Chia sẻ", text(menu, R.id.btnShare));
		assertEquals("Gửi câu hỏi", text(menu, R.id.btn_send));
		assertEquals("Thoát", text(menu, R.id.btnExit));
		// The logo and the share button must hold the very same Animation object, not just two
		// equal ones.
		assertNotNull(menu.findViewById(R.id.imvLogo).getAnimation());
		assertSame(menu.findViewById(R.id.imvLogo).getAnimation(),
				menu.findViewById(R.id.btnShare).getAnimation());
	}

	@Test
	public void aboutOpensTheStorePage() {
		Activity menu = startMenu();
		menu.findViewById(R.id.btnAbout).performClick();
		Intent about = shadowOf(menu).getNextStartedActivity();
		assertEquals(AboutActiviy.class.getName(), about.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(AboutActiviy.class, about).setup().get();
		screen.findViewById(R.id.btnDay).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is opened through the market URI scheme, not through a web URL.
		assertEquals("market://details?id=com.mivimex.ailathanhtroll", store.getDataString());
	}

	@Test
	public void shareUsesTheFacebookAppOrElseTheWebSharer() throws Exception {
		Activity menu = startMenu();
		menu.findViewById(R.id.btnShare).performClick();
		// No activity handling a text send is registered yet, so the first click falls back to a
		// view intent on the web sharer.
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK, web.getDataString());

		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
		// Registering an activity under that package, with an ACTION_SEND text/plain filter, makes
		// the second click find it and send straight to that package.
		shadowOf(menu.getPackageManager()).addActivityIfNotPresent(facebook);
		shadowOf(menu.getPackageManager()).addIntentFilterForActivity(facebook,
				new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		menu.findViewById(R.id.btnShare).performClick();
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitClosesTheMenu() {
		Activity menu = startMenu();
		menu.findViewById(R.id.btnExit).performClick();
		// Exit finishes the menu; the test expects no other effect.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void endScreenGoesHomeAndAnnouncesDownload() {
		// Built without an intent, because the end screen needs none to set up.
		Activity end = Robolectric.buildActivity(FinishActivity.class).setup().get();
		end.findViewById(R.id.btnDownload).performClick();
		assertEquals("Chức năng đang được cập nhật!", ShadowToast.getTextOfLatestToast());

		// Home both finishes the end screen and starts MainActivity.
		end.findViewById(R.id.btnHome).performClick();
		assertTrue(end.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}
}
