/*
 * Robolectric tests for the menu's update button against a questions server on the loopback
 * address. Each test starts the server on a free port and points GetDataTask at it. AsyncTasks are
 * made to run inline, so a click followed by idling the main looper completes the whole update
 * before the toast is read. The question count is read straight from the app database before and
 * after each update.
 */
package com.mivimex.ailathanhtroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivimex.ailathanhtroll.database.TestAdapter;
import com.mivimex.ailathanhtroll.providers.GetDataTask;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import questionsserver.QuestionsServer;

/** Update on the menu, against the questions server stand-in on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		server = QuestionsServer.start(0);
		// GetDataTask.WS_PATH is static, so it must be set before any update click for the task to
		// use this server.
		GetDataTask.WS_PATH = "http://127.0.0.1:" + server.getAddress().getPort() + "/ailathanhtroll/";
		// Running tasks inline makes the network work finish on the calling thread. The idle at
		// 613 then delivers the queued results and toasts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String update(Activity menu) {
		menu.findViewById(R.id.btnUpdate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static int questionCount(Context context) {
		TestAdapter db = new TestAdapter(context).createDatabase().open();
		try {
			return db.getCount();
		} finally {
			db.close();
		}
	}

	@Test
	public void newQuestionsAreStoredAndPlayed() {
		Activity menu = MenuTest.startMenu();
		// The shipped database holds six questions; marker row 0 is not counted.
		assertEquals(6, questionCount(menu));
		assertTrue(update(menu).startsWith("Cập nhật thêm "));
		// The first update stores three more questions, giving nine. A second update finds nothing
		// above the newest id and leaves the count at nine.
		assertEquals(9, questionCount(menu));
		assertEquals("Không có câu hỏi mới để cập nhật!", update(menu));
		assertEquals(9, questionCount(menu));

		List<String> shown = QuestionTest.playToTheEnd(QuestionTest.newGame());
		// Eight of the nine stored questions are shown, and at least one of the two expected texts
		// from the update must be among them.
		assertEquals(8, shown.size());
		assertTrue(shown.contains("Con gì đầu dê mình ốc?") || shown.contains("Cái gì luôn đi mà không bao giờ đến?"));
	}

	@Test
	public void noNetworkAsksToCheckIt() {
		Activity menu = MenuTest.startMenu();
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("Vui lòng kiểm tra kết nối Internet!", update(menu));
		assertEquals(6, questionCount(menu));
	}

	@Test
	public void unreachableServerIsReported() {
		// Stopping the server before the click makes the connection fail, so the server error
		// toast appears and the count stays at six.
		server.stop(0);
		Activity menu = MenuTest.startMenu();
		assertEquals("Không kết nối được máy chủ, vui lòng thử lại sau!", update(menu));
		assertEquals(6, questionCount(menu));
	}
}
