/*
 * Robolectric tests that play the quiz as a user would. newGame reaches QuestionActivity through
 * the menu. shownRow finds the shown question's row in the app database by its text, so answer can
 * press the right button, or a wrong one. Sounds are seen through a Robolectric media-player
 * listener that collects every player created. playToTheEnd answers correctly until the quiz
 * finishes. The update tests reuse newGame and playToTheEnd.
 */
package com.mivimex.ailathanhtroll;

import static com.mivimex.ailathanhtroll.database.Utility.GetColumnValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivimex.ailathanhtroll.activities.AnimationActivity;
import com.mivimex.ailathanhtroll.activities.FinishActivity;
import com.mivimex.ailathanhtroll.activities.MainActivity;
import com.mivimex.ailathanhtroll.activities.QuestionActivity;
import com.mivimex.ailathanhtroll.database.TestAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Playing a quiz from the menu: right and wrong answers, game over, sound, share and back. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
	/**
	 * Kept in the letter order a, b, c, d, so the index of the answer letter in "abcd" picks the
	 * matching button.
	 */
	private static final int[] ANSWERS = { R.id.btnQuestionA, R.id.btnQuestionB,
			R.id.btnQuestionC, R.id.btnQuestionD };
	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

	@Before
	public void soundsPlayAsOnADevice() {
		// Every media source is given a 300 ms duration, so the shadow players can be prepared and
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Each created player's shadow is appended here, so the newest sound is always the last
		// item in the list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	/** New on the menu: the menu closes and the quiz opens. */
	static Activity newGame() {
		Activity menu = MenuTest.startMenu();
		menu.findViewById(R.id.btnNew).performClick();
		// Starting a new game finishes the menu as well as opening the quiz.
		assertTrue(menu.isFinishing());
		Intent quiz = shadowOf(menu).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), quiz.getComponent().getClassName());
		return Robolectric.buildActivity(QuestionActivity.class, quiz).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown question's row in the app's database: its answer letter and explanation. */
	static String[] shownRow(Activity quiz) {
		String shown = text(quiz, R.id.tv_question);
		// createDatabase builds the table from the bundled questions on first use; open then gives
		// the adapter its database handle.
		TestAdapter db = new TestAdapter(quiz).createDatabase().open();
		try {
			// Ids run from 1 to getCount, which leaves out marker row 0.
			for (int id = 1; id <= db.getCount(); id++) {
				Cursor row = db.getTestData(id);
				// The stored question text is compared without its first character, which is
				// dropped before the match against what the screen shows.
				if (GetColumnValue(row, "fldQuestion").substring(1).equals(shown)) {
					return new String[] { GetColumnValue(row, "fldAnswer"), GetColumnValue(row, "fldExplain") };
				}
			}
		} finally {
			db.close();
		}
		// Reached only when no row between 1 and getCount matches the screen.
		throw new AssertionError("Not in the database: " + shown);
	}

	static void answer(Activity quiz, boolean right) {
		// For example, answer "c" gives index 2, so button C is the right one and (2+1)%4 = 3
		// picks D as wrong. Answer "d" wraps around to A.
		int index = "abcd".indexOf(shownRow(quiz)[0]);
		quiz.findViewById(ANSWERS[right ? index : (index + 1) % 4]).performClick();
	}

	/** Answers every question right and returns the questions shown. */
	static List<String> playToTheEnd(Activity quiz) {
		List<String> shown = new ArrayList<>();
		// Each pass records the shown question before answering, so the list holds every question
		// seen until the quiz finishes itself.
		while (!quiz.isFinishing()) {
			shown.add(text(quiz, R.id.tv_question));
			answer(quiz, true);
		}
		assertEquals(FinishActivity.class.getName(),
				shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		return shown;
	}

	@Test
	public void rightAnswersAdvanceUntilTheEndScreen() {
		Activity quiz = newGame();
		assertEquals("Câu 1", text(quiz, R.id.tvNumberQuestion));
		// The game starts with three lives shown in tvFap, and the ad view shows its loaded text.
		assertEquals("3", text(quiz, R.id.tvFap));
		assertEquals("Quảng cáo", text(quiz, R.id.adView));
		for (int number = 1; number < 5; number++) {
			String[] row = shownRow(quiz);
			int toasts = ShadowToast.shownToastCount();
			String question = text(quiz, R.id.tv_question);
			answer(quiz, true);
			assertEquals("Câu " + (number + 1), text(quiz, R.id.tvNumberQuestion));
			assertNotEquals(question, text(quiz, R.id.tv_question));
			assertFalse(text(quiz, R.id.btnQuestionD).isEmpty());
			// The explanation toast is checked only when the answer made one appear. Its text must
			// equal the fldExplain of the row answered.
			if (ShadowToast.shownToastCount() > toasts) {
				TextView explain = ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
				assertEquals(row[1], explain.getText().toString());
			}
			// The newest player must be the yes sound, already started.
			ShadowMediaPlayer sound = sounds.get(sounds.size() - 1);
			assertEquals(R.raw.yes, sound.getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		}
		// Four answers in the loop, then exactly one more here: five questions in a game with the
		// shipped data.
		assertEquals(1, playToTheEnd(quiz).size());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void wrongAnswersCostLivesUntilGameOver() throws InterruptedException {
		Activity quiz = newGame();
		int[] colours = { Color.RED, Color.MAGENTA, Color.BLUE };
		// Wrong answers take the lives from 2 down to 0. colours[2 - lives] maps 2 to red, 1 to
		// magenta and 0 to blue, and each wrong answer must also vibrate for 200 ms and play the
		// smile sound.
		for (int lives = 2; lives >= 0; lives--) {
			answer(quiz, false);
			assertEquals(String.valueOf(lives), text(quiz, R.id.tvFap));
			assertEquals(colours[2 - lives], ((TextView) quiz.findViewById(R.id.tvFap)).getCurrentTextColor());
			assertEquals(200, shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			assertEquals(R.raw.smile, sounds.get(sounds.size() - 1).getSourceResId());
		}
		// The third wrong answer ends the quiz and opens AnimationActivity.
		assertTrue(quiz.isFinishing());
		Intent over = shadowOf(quiz).getNextStartedActivity();
		assertEquals(AnimationActivity.class.getName(), over.getComponent().getClassName());

		// The same intent builds the screen twice: once to leave it with the next button, once to
		// let its timer close it.
		Activity byNext = Robolectric.buildActivity(AnimationActivity.class, over).setup().get();
		assertFalse(text(byNext, R.id.tv_question).isEmpty());
		byNext.findViewById(R.id.btn_next).performClick();
		assertTrue(byNext.isFinishing());
		assertEquals(FinishActivity.class.getName(),
				shadowOf(byNext).getNextStartedActivity().getComponent().getClassName());

		Activity byTimer = Robolectric.buildActivity(AnimationActivity.class, over).setup().get();
		assertFalse(byTimer.isFinishing());
		// Waits 1.8 s of real time, then runs what is queued on the main looper. The screen must
		// have finished and started FinishActivity by then.
		Thread.sleep(1800);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(byTimer.isFinishing());
		assertEquals(FinishActivity.class.getName(),
				shadowOf(byTimer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundChoiceIsKept() {
		Activity quiz = newGame();
		quiz.findViewById(R.id.is_sound).performClick();
		// Toggling sound saves false under isSound in the TROLL preferences.
		assertFalse(quiz.getSharedPreferences("TROLL", Context.MODE_PRIVATE).getBoolean("isSound", true));

		// A second game reads the saved choice: the icon shows sound off, and a right answer
		// creates no player at all.
		Activity next = newGame();
		ImageView icon = next.findViewById(R.id.imv_sound);
		assertEquals(R.drawable.sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		answer(next, true);
		assertTrue(sounds.isEmpty());
		// Toggling again switches the icon back to sound on.
		next.findViewById(R.id.is_sound).performClick();
		assertEquals(R.drawable.sound_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSavesAScreenshotForFacebook() {
		Activity quiz = newGame();
		quiz.findViewById(R.id.ll_fb).performClick();
		Intent chooser = shadowOf(quiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT. That intent must be a PNG send
		// addressed to the same package that MenuTest registers.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("image/png", share.getType());
		// The stream URI's path must point to a file with content.
		File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shot.length() > 0);
	}

	@Test
	public void backReturnsToTheMenu() {
		Activity quiz = newGame();
		// Back finishes the quiz and starts the menu again.
		quiz.onBackPressed();
		assertTrue(quiz.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}
}
