package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** Starts the app as its host does, and plays it through its own views. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTest {
    static final int[] OPTION_TVS = {R.id.op1Tv, R.id.op2Tv, R.id.op3Tv, R.id.op4Tv};
    static final int[] OPTION_IVS = {R.id.op_a_iv, R.id.op_b_iv, R.id.op_c_iv, R.id.op_d_iv};

    HomeScreen home;

    @Before
    public void startHome() {
        // The host's media: a device would have codecs for the sounds in res/raw.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Util.SpecialQuizOpened = false;
        MainActivity.mInterstitialAd = null;
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    SharedPreferences prefs() {
        return home.getSharedPreferences("com.eldarel.firebase.quizapp", Activity.MODE_PRIVATE);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** True when the main looper has nothing due within the next second. */
    static boolean nothingDueSoon() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next == 0 || next > SystemClock.uptimeMillis() + 1000;
    }

    /** Clicks grid cell p and starts the MainActivity that the click asks for. */
    MainActivity playEpisode(int p) {
        GridView grid = home.findViewById(R.id.episode_no_list_view);
        idle(100);
        grid.getChildAt(p).performClick();
        return startNext(home, MainActivity.class);
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the question and its four options are on screen. */
    static void showQuestion() {
        idle(4100);
    }

    /** The option letter (0 to 3) that shows the answer. */
    static int answerOption(MainActivity main) {
        for (int k = 0; k < 4; k++) {
            if (text(main, OPTION_TVS[k]).equals(main.allQuestions.get(main.index).answer)) {
                return k;
            }
        }
        throw new AssertionError("no option shows the answer");
    }

    /** Answers the shown question, right or wrong, and waits until the next one is on screen. */
    static void answer(MainActivity main, boolean right) {
        int k = answerOption(main);
        main.findViewById(OPTION_IVS[right ? k : (k + 1) % 4]).performClick();
        idle(3000);
        showQuestion();
    }

    /** Plays episode 1 to a wrong answer after rightAnswers right ones; the Result intent it sends. */
    Intent resultAfterWrongAnswer(int rightAnswers) {
        MainActivity main = playEpisode(0);
        showQuestion();
        for (int i = 0; i < rightAnswers; i++) {
            answer(main, true);
        }
        int k = answerOption(main);
        main.findViewById(OPTION_IVS[(k + 1) % 4]).performClick();
        idle(1000);
        assertEquals(R.drawable.option_right, resId(main.findViewById(OPTION_IVS[k]).getBackground()));
        assertEquals(R.drawable.option_wrong, resId(main.findViewById(OPTION_IVS[(k + 1) % 4]).getBackground()));
        idle(1000);
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
