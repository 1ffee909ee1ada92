/*
 * Runs a quiz screen: at start it reads the question count from the database, builds a shuffled
 * list of row ids from 1 to that count, and loads one row at a time into a text view and four
 * answer buttons. A tap compares the button with the answer flags set by LoadQuestion. A right
 * answer advances the counter and loads the next row. A wrong one lowers mFap, and the game ends
 * at zero. The sound setting lives in the shared preferences that also supply mFap, and a share
 * button saves a screenshot to external storage and sends it by intent. Each database read here
 * runs createDatabase, open, read and close within a single call.
 */
package com.mivimex.ailathanhtroll.activities;

import static com.mivimex.ailathanhtroll.database.Utility.GetColumnValue;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivimex.ailathanhtroll.R;
import com.mivimex.ailathanhtroll.base.BaseActivity;
import com.mivimex.ailathanhtroll.database.TestAdapter;
import com.mivimex.ailathanhtroll.utils.Font;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class QuestionActivity extends Activity implements BaseActivity,
        OnClickListener, AnimationListener {
    /**
     * mTvFap shows mFap and mTvNumberQuestion shows the "Câu n" label.
     */
    private TextView mTvFap, mTvQuestion, mTvNumberQuestion;
    private Button mBtnAnswerA, mBtnAnswerB, mBtnAnswerC, mBtnAnswerD;
    private LinearLayout mLinearLayoutQuestion, mLinearLayoutSound,
            mLLFacebook;
    private TestAdapter mDbHelper;
    private Cursor testdata;
    /**
     * These are filled by LoadQuestion from the current row. mExplain is only displayed by
     * showCustomAlert.
     */
    private String sQuestion, sChooseA, sChooseB, sChooseC, sChooseD, sAnswer, mExplain;
    /**
     * After LoadQuestion exactly one of these is true, and onClick reads the one that matches the
     * tapped button.
     */
    private boolean mAnswerA, mAnswerB, mAnswerC, mAnswerD;
    /**
     * mNumberQuestion is both the shown question number and the index into questionIds. mCount is
     * the row count read at start, and mShowExplain keeps the last coin flip made in showTrue.
     */
    private int mFap, mNumberQuestion, mCount, mShowExplain;
    private boolean isSound;
    private ImageView mImvSound;
    private SharedPreferences prefs;
    private Editor edt;
    private TextView tvExplain;
    private ImageView imv;
    private LayoutInflater inflater;
    private Toast toast;
    private View layout;
    /**
     * showFalse picks a color as mFap modulo 3, so 2 gives RED, 1 gives MAGENTA and 0 gives BLUE.
     */
    private int[] COLOR = {Color.BLUE, Color.MAGENTA, Color.RED,};

    Random rnd;
    private MediaPlayer mp;

    /**
     * This list is built once in initProperties and holds each id once. Because every counter
     * value is a distinct index, a row appears at most once per run.
     */
    private ArrayList<Integer> questionIds;
    BASE64Decoder decoder = new BASE64Decoder();
    BASE64Encoder encoder = new BASE64Encoder();
    /**
     * checkDecode sets this once. When it is true, every question text is base64-decoded; when it
     * is false, only counters from 235 upward are decoded.
     */
    private boolean isDecode;

    /**
     * Back closes the quiz and explicitly starts the main screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * rnd.nextInt(4) yields 0 to 3, and those values cover the four images. The toast, imv,
     * tvExplain and rnd are all created in initProperties, so that method must have run before
     * this one.
     */
    public void showCustomAlert() {
        int imageIndex = rnd.nextInt(4);
        switch (imageIndex) {
            case 0:
                imv.setImageResource(R.drawable.ic_toast1);
                break;
            case 1:
                imv.setImageResource(R.drawable.ic_toast2);
                break;
            case 2:
                imv.setImageResource(R.drawable.ic_toast3);
                break;
            case 3:
                imv.setImageResource(R.drawable.ic_toast4);
                break;
            default:
                imv.setImageResource(R.drawable.ic_toast1);
                break;
        }

        tvExplain.setText(mExplain);
        toast.show();
    }

    /**
     * Call only while mDbHelper is open. It also leaves testdata on row 0 for the caller to close.
     */
    public boolean checkDecode() {
        // The first character is dropped, the same way LoadQuestion strips it, and the rest is
        // compared with a fixed marker. A match makes LoadQuestion base64-decode every question.
        testdata = mDbHelper.getTestData(0);
        sQuestion = GetColumnValue(testdata, "fldQuestion").substring(1);
        return sQuestion.equals("SMOgbSByxINuZyBUdSBOZ3V54buHdCBsw6AgaMOgbSByxINuZyBj4bunYSBhaT8=");

    }

    /**
     * Once the counter reaches mCount, the screen is replaced by FinishActivity and no row is
     * read. For example, with mCount 300 the counter 299 loads questionIds.get(299), and after a
     * right answer the counter 300 finishes.
     */
    public void LoadQuestion() {
        if (mNumberQuestion >= mCount) {
            finish();
            Intent finish = new Intent(this, FinishActivity.class);
            startActivity(finish);
        } else {
            mDbHelper.createDatabase();
            mDbHelper.open();
            // The counter indexes the shuffled list, so the row id loaded is
            // questionIds.get(counter), not the counter itself.
            testdata = mDbHelper.getTestData(questionIds.get(mNumberQuestion));
            // substring(1) removes the first stored character, and an empty column would throw
            // StringIndexOutOfBoundsException here.
            sQuestion = GetColumnValue(testdata, "fldQuestion").substring(1);
            if (isDecode) {
                try {
                    // A decode failure is swallowed and sQuestion keeps the raw encoded text. The
                    // bytes become a String in the platform default charset.
                    byte[] decodedBytes = decoder.decodeBuffer(sQuestion);
                    sQuestion = new String(decodedBytes);
                } catch (IOException e) {

                }
            } else {
                // Without the marker, rows reached at counter 235 or later are still decoded. The
                // threshold is tested on the counter, not on the row id.
                if (mNumberQuestion >= 235) {
                    try {
                        byte[] decodedBytes = decoder.decodeBuffer(sQuestion);
                        sQuestion = new String(decodedBytes);
                    } catch (IOException e) {

                    }
                }
            }
            sChooseA = GetColumnValue(testdata, "fldChooseA");
            sChooseB = GetColumnValue(testdata, "fldChooseB");
            sChooseC = GetColumnValue(testdata, "fldChooseC");
            sChooseD = GetColumnValue(testdata, "fldChooseD");
            sAnswer = GetColumnValue(testdata, "fldAnswer");
            mExplain = GetColumnValue(testdata, "fldExplain");
            mTvQuestion.setText(sQuestion);
            mBtnAnswerA.setText(sChooseA);
            mBtnAnswerB.setText(sChooseB);
            mBtnAnswerC.setText(sChooseC);
            mBtnAnswerD.setText(sChooseD);
            // The answer is trimmed first, so "b " selects B. Any other value, including upper
            // case, marks D as correct.
            if (sAnswer.trim().equals("a")) {
                mAnswerA = true;
                mAnswerB = false;
                mAnswerC = false;
                mAnswerD = false;
            } else if (sAnswer.trim().equals("b")) {
                mAnswerA = false;
                mAnswerB = true;
                mAnswerC = false;
                mAnswerD = false;
            } else if (sAnswer.trim().equals("c")) {
                mAnswerA = false;
                mAnswerB = false;
                mAnswerC = true;
                mAnswerD = false;
            } else {
                mAnswerA = false;
                mAnswerB = false;
                mAnswerC = false;
                mAnswerD = true;
            }
            // The cursor and the database are closed on every load, so no connection stays open
            // between questions.
            testdata.close();
            mDbHelper.close();

        }
    }

    /**
     * This holds the most recently loaded animation, and one instance is shared by all five views.
     */
    Animation anim;

    /**
     * One of four animations is chosen at random and the same instance is started on the four
     * buttons and the question block, so they move together. onClick calls this after every
     * answer, right or wrong.
     */
    public void playAnimation() {
        int animIndex = rnd.nextInt(4);
        switch (animIndex) {
            case 0:
                anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bounce);
                break;
            case 1:
                anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down);
                break;
            case 2:
                anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.fade_in);
                break;
            case 3:
                anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_left);
                break;
            default:
                anim = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bounce);
        }

        mBtnAnswerA.startAnimation(anim);
        mBtnAnswerB.startAnimation(anim);
        mBtnAnswerC.startAnimation(anim);
        mBtnAnswerD.startAnimation(anim);
        mLinearLayoutQuestion.startAnimation(anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews comes first because initProperties writes to
        // mTvNumberQuestion and mImvSound, and initProperties comes before LoadQuestion because it
        // creates mDbHelper and questionIds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Requests a banner ad for the view declared in the layout.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        this.initViews();
        this.initProperties();
        this.initListenners();
        LoadQuestion();
    }

    @Override
    public void initViews() {
        mTvNumberQuestion = (TextView) findViewById(R.id.tvNumberQuestion);
        mTvFap = (TextView) findViewById(R.id.tvFap);
        mTvQuestion = (TextView) findViewById(R.id.tv_question);
        mBtnAnswerA = (Button) findViewById(R.id.btnQuestionA);
        mBtnAnswerB = (Button) findViewById(R.id.btnQuestionB);
        mBtnAnswerC = (Button) findViewById(R.id.btnQuestionC);
        mBtnAnswerD = (Button) findViewById(R.id.btnQuestionD);

        mLinearLayoutQuestion = (LinearLayout) findViewById(R.id.ll_question);
        mLinearLayoutSound = (LinearLayout) findViewById(R.id.is_sound);
        mLLFacebook = (LinearLayout) findViewById(R.id.ll_fb);
        mImvSound = (ImageView) findViewById(R.id.imv_sound);
    }

    /**
     * Used at start with the stored value and again after every toggle.
     */
    public void setImageSound(boolean on) {
        if (on) {
            mImvSound.setImageResource(R.drawable.sound_on);
        } else {
            mImvSound.setImageResource(R.drawable.sound_off);
        }
    }

    @Override
    public void initProperties() {
        // Applies the font to the views under the background layout.
        Font.ARIAL
                .applyFontTextView(
                        this,
                        findViewById(R.id.ll_background));
        this.prefs = this.getSharedPreferences("TROLL", MODE_PRIVATE);
        edt = prefs.edit();
        mAnswerA = false;
        mAnswerB = false;
        mAnswerC = false;
        mAnswerD = false;
        mNumberQuestion = 1;
        mTvNumberQuestion.setText("Câu " + mNumberQuestion);
        // mFap defaults to 3 when nothing is stored. This class only changes it in memory and
        // never writes it back.
        mFap = this.prefs.getInt("mFap", 3);
        this.isSound = this.prefs.getBoolean("isSound", true);
        this.setImageSound(isSound);
        mTvFap.setText(mFap + "");
        mDbHelper = new TestAdapter(this);
        mDbHelper.createDatabase();
        mDbHelper.open();
        mCount = mDbHelper.getCount();
        // checkDecode leaves testdata open, so the cursor is closed here before the helper.
        this.isDecode = this.checkDecode();
        testdata.close();
        mDbHelper.close();
        // With mCount 4 the list could shuffle to [3, 1, 4, 2].
        this.questionIds = new ArrayList<Integer>();
        for (int i = 1; i <= this.mCount; i++)
            questionIds.add(i);
        Collections.shuffle(questionIds);

        // custom toast
        inflater = getLayoutInflater();
        // The toast layout is inflated once, and showCustomAlert later only swaps its text and
        // image.
        layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        // Toast
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        tvExplain = (TextView) layout.findViewById(R.id.textView1);
        imv = (ImageView) layout.findViewById(R.id.imageView1);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Arial.ttf");
        tvExplain.setTypeface(tf);
        // rnd is created last. showCustomAlert, playAnimation and showTrue all use it, so none of
        // them can run before this method ends.
        rnd = new Random();
    }

    @Override
    public void initListenners() {
        mBtnAnswerA.setOnClickListener(this);
        mBtnAnswerB.setOnClickListener(this);
        mBtnAnswerC.setOnClickListener(this);
        mBtnAnswerD.setOnClickListener(this);
        mLinearLayoutSound.setOnClickListener(this);
        mLLFacebook.setOnClickListener(this);
    }

    /**
     * On a right answer the explanation toast shows when nextInt(2) returns 0, which is about half
     * the time. The method then advances the counter, loads the next row, refreshes the label and
     * plays a sound if sound is enabled.
     */
    public void showTrue() {

        mShowExplain = rnd.nextInt(2);
        if (mShowExplain == 0) {
            showCustomAlert();

        }

        mNumberQuestion++;
        LoadQuestion();
        mTvNumberQuestion.setText("Câu " + mNumberQuestion);
        if (isSound) {
            // Each clip gets a new MediaPlayer that resets and releases itself on completion. mp
            // only keeps the latest one, so onDestroy can reach it.
            mp = MediaPlayer.create(this, R.raw.yes);
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.start();
        }
    }

    /**
     * Vibrates, subtracts one from mFap and recolors the count. At zero or below it finishes and
     * opens AnimationActivity, and the sound below still plays because the method does not return
     * there.
     */
    public void showFalse() {
        Vibrate();
        mFap--;
        mTvFap.setText(mFap + "");
        mTvFap.setTextColor(COLOR[mFap % COLOR.length]);
        if (mFap <= 0) {
            finish();
            showResult();
        }
        if (isSound) {
            mp = MediaPlayer.create(this, R.raw.smile);
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mp.start();
        }
    }

    @Override
    public void onClick(View v) {
        // For the answer buttons, showTrue or showFalse runs before playAnimation, so the
        // animation plays on views that already hold the next question.
        int id = v.getId();
        if (id == R.id.btnQuestionA) {
            if (mAnswerA) {
                showTrue();
            } else {

                showFalse();
            }
            playAnimation();
        } else if (id == R.id.btnQuestionB) {
            if (mAnswerB) {
                showTrue();
            } else {

                showFalse();
            }
            playAnimation();
        } else if (id == R.id.btnQuestionC) {
            if (mAnswerC) {
                showTrue();
            } else {

                showFalse();
            }
            playAnimation();
        } else if (id == R.id.btnQuestionD) {
            if (mAnswerD) {
                showTrue();
            } else {

                showFalse();
            }
            playAnimation();
        } else if (id == R.id.is_sound) {

            // The toggle is committed at once, so the choice holds across launches.
            isSound = !isSound;
            edt.putBoolean("isSound", isSound);
            edt.commit();
            this.setImageSound(isSound);
        } else if (id == R.id.ll_fb) {
            try {
                // Any exception from capturing, saving or sharing is caught here and reported with
                // a toast.
                Bitmap bitmap = takeScreenshot();
                File file = saveBitmap(bitmap);
                shareImageSocial(file.getAbsolutePath(),
                        "com.facebook.katana");
            } catch (Exception e) {
                Toast.makeText(this, "Không chia sẻ được ảnh, vui lòng thử lại sau!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a PNG as a file URI with the store page address as title. The intent is limited to the
     * given package and wrapped in a chooser.
     */
    public void shareImageSocial(String imagePath, String packageName) {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + imagePath));
        shareIntent
                .putExtra(
                        Intent.EXTRA_TITLE,
                        "https://play.google.com/store/apps/details?id=com.mivimex.ailathanhtroll");
        shareIntent.setPackage(packageName);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));

    }

    /**
     * Turns on the root view's drawing cache and returns the cached bitmap. The cache stays
     * enabled afterwards.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public File saveBitmap(Bitmap bitmap) throws IOException {

        // The path is fixed at the root of external storage, so every share overwrites the
        // previous image.
        File imagePath = new File(Environment.getExternalStorageDirectory()
                + "/ailathantroll.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            throw e;
        }

        // The path is returned only when writing succeeded; a failure is logged and thrown on.
        return imagePath;
    }

    /**
     * These are empty, and playAnimation never registers this class as a listener.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void showResult() {
        Intent intent = new Intent(this, AnimationActivity.class);
        startActivity(intent);
    }

    /**
     * Vibrates for 200 milliseconds through the system vibrator service.
     */
    public void Vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onDestroy() {
        // Releases the player mp still refers to and clears the reference.
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
