/*
 * Plays MainActivity episodes on Robolectric's paused main looper. idle advances the clock to each
 * timed step: the prize, then the question, then the shuffled options, then answer feedback, coin
 * particles and ladder marks, and then the next question or the Result screen. The tests also
 * cover the four lifelines, the sound toggle, the exit dialog and the interstitial ad.
 * MainActivity holds that ad in a static field, and QuizTest clears it before each test. The ad
 * classes in use load at once and show and dismiss at once, so ad steps finish inside a click.
 */
package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends QuizTest {
    @Test
    public void questionThenShuffledOptionsOnTimers() {
        MainActivity main = playEpisode(0);
        // The prize for question 1 is on screen before any question text.
        assertEquals("1000", text(main, R.id.q_rate_coin_tv));
        // At 800 ms the question text is shown but the options are still blank; showQuestion's
        // further 4100 ms fills them.
        idle(800);
        assertEquals("How many days are there in a week?", text(main, R.id.qTv));
        assertEquals("", text(main, R.id.op1Tv));
        showQuestion();
        HashSet<String> shown = new HashSet<>();
        // The options are compared as a set because their order is shuffled.
        for (int id : OPTION_TVS) {
            shown.add(text(main, id));
        }
        assertEquals(new HashSet<>(Arrays.asList("7", "5", "6", "8")), shown);
        // the third question of english.txt names a picture
        answer(main, true);
        // Two right answers bring up the third question, whose photo_iv drawable was made from
        // R.mipmap.coin_crtoon.
        answer(main, true);
        assertEquals(R.mipmap.coin_crtoon, resId(((ImageView) main.findViewById(R.id.photo_iv)).getDrawable()));
    }

    @Test
    public void rightAnswerMovesUpTheLadder() {
        MainActivity main = playEpisode(0);
        showQuestion();
        // answerOption finds the answer's slot by text, so this click is right whatever the
        // shuffle.
        main.findViewById(OPTION_IVS[answerOption(main)]).performClick();
        idle(1000);
        // 60 coin particles fly from coin_iv for 2 s
        ViewGroup content = main.findViewById(android.R.id.content);
        // 61 is the activity's own layout plus the 60 particles.
        assertEquals(61, content.getChildCount());
        // the circle of question 1 and the 1000 coin row are marked
        assertEquals(R.drawable.done_question, resId(main.allQuestionsTv.get(14).getBackground()));
        assertEquals(R.drawable.green_border, resId(main.allCoinWonTextViews.get(14).getBackground()));
        // 3100 ms after the click the particles are gone, and only the layout is left in content.
        idle(2100);
        assertEquals(1, content.getChildCount());
        showQuestion();
        assertEquals("2000", text(main, R.id.q_rate_coin_tv));
        assertEquals("Which colour do you get by mixing blue and yellow?", text(main, R.id.qTv));
        // answer waits 3000 ms plus showQuestion's 4100 ms, the length of one round, so the prize
        // shown is already question 3's.
        answer(main, true);
        assertEquals("3000", text(main, R.id.q_rate_coin_tv));
    }

    @Test
    public void wrongAnswerEndsWithTheLastPrizeWon() {
        // After 0 right answers the result carries 0 coins. After 3 (1000, 2000, 3000) it carries
        // 3000, the prize of the last right answer.
        assertEquals(0, resultAfterWrongAnswer(0).getIntExtra("coins", -1));
        assertEquals(3000, resultAfterWrongAnswer(3).getIntExtra("coins", -1));
    }

    @Test
    public void fifteenRightAnswersWinAndShowAdsOnTheWay() {
        MainActivity main = playEpisode(1);
        // playEpisode leaves a loaded ad in the static field; later checks compare against this
        // object.
        InterstitialAd firstAd = MainActivity.mInterstitialAd;
        assertNotNull(firstAd);
        showQuestion();
        for (int i = 0; i < 6; i++) {
            answer(main, true);
        }
        // shown after the 6th right answer, and a new one loaded
        assertNotNull(MainActivity.mInterstitialAd);
        assertNotSame(firstAd, MainActivity.mInterstitialAd);
        // Eight more make 14 right answers, which leaves question 15 on screen.
        for (int i = 0; i < 8; i++) {
            answer(main, true);
        }
        // shown after the 14th, with none loaded after it
        assertNull(MainActivity.mInterstitialAd);
        // The 15th right answer ends the episode and wins it.
        main.findViewById(OPTION_IVS[answerOption(main)]).performClick();
        idle(1000);
        // Winning episode index 1 sets character 1 of the 26-character state to '1'.
        assertEquals("01000000000000000000000000", prefs().getString(Util.QUIZ_STATE, null));
        Intent result = shadowOf(main).getNextStartedActivity();
        // The Result intent carries the top prize and a question count of 15.
        assertEquals(10000000, result.getIntExtra("coins", 0));
        assertEquals(15, result.getIntExtra("qCounter", 0));
        assertTrue(Util.LEVEL_CLEAR_OR_NOT);
        // A new HomeScreen reads the saved state, so cell 1 now shows the tick.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ImageView lock = ((android.widget.GridView) home.findViewById(R.id.episode_no_list_view)).getChildAt(1).findViewById(R.id.lock_iv);
        assertEquals(R.mipmap.tick, resId(lock.getDrawable()));
    }

    @Test
    public void fiftyFiftyBlanksTwoWrongOptions() {
        MainActivity main = playEpisode(0);
        showQuestion();
        // The answer's slot is taken before the lifeline, so the check at the end shows the answer
        // stays in place.
        int k = answerOption(main);
        main.findViewById(R.id.life_line_fifty).performClick();
        idle(500);
        int blank = 0;
        for (int i = 0; i < 4; i++) {
            if (text(main, OPTION_TVS[i]).isEmpty()) {
                blank++;
                // Each blanked option is also disabled, so it cannot be chosen.
                assertFalse(main.findViewById(OPTION_IVS[i]).isEnabled());
            }
        }
        assertEquals(2, blank);
        assertEquals(main.allQuestions.get(main.index).answer, text(main, OPTION_TVS[k]));
        // used once only
        main.findViewById(R.id.life_line_fifty).performClick();
        idle(500);
        // The second click does nothing but the lifeline_used background remains.
        assertEquals(R.drawable.lifeline_used, resId(main.findViewById(R.id.life_line_fifty).getBackground()));
    }

    @Test
    public void expertOpinionShowsTheAnswer() {
        MainActivity main = playEpisode(0);
        showQuestion();
        main.findViewById(R.id.life_line_refresh).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For question 1 the expert dialog names the answer, "7".
        assertEquals("7", ((TextView) dialog.findViewById(R.id.expert_op_tv)).getText().toString());
        dialog.findViewById(R.id.expert_cancel_iv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void askAFriendSharesASnapshot() {
        MainActivity main = playEpisode(0);
        showQuestion();
        main.findViewById(R.id.life_line_whatsapp).performClick();
        // The lifeline writes a snapshot to image.jpeg in the external cache before sharing it.
        File image = new File(main.getExternalCacheDir(), "image.jpeg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT, and the file goes out as a
        // content URI of the app's provider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.eldarel.firebase.quizapp.provider", uri.getAuthority());
    }

    @Test
    public void audiencePollGrowsBarsAndShowsShares() {
        MainActivity main = playEpisode(0);
        showQuestion();
        int k = answerOption(main);
        main.findViewById(R.id.life_line_audience_poll).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] tvs = {R.id.a_poll_tv, R.id.b_poll_tv, R.id.c_poll_tv, R.id.d_poll_tv};
        int[] bars = {R.id.a_bar_iv, R.id.b_bar_iv, R.id.c_bar_iv, R.id.d_bar_iv};
        idle(200);
        // The answer's bar height is read at 200 ms and again 4800 ms later; it must have grown in
        // between.
        int early = dialog.findViewById(bars[k]).getLayoutParams().height;
        idle(24 * 200);
        assertTrue(dialog.findViewById(bars[k]).getLayoutParams().height > early);
        int sum = 0;
        int[] shares = new int[4];
        for (int i = 0; i < 4; i++) {
            String share = ((TextView) dialog.findViewById(tvs[i])).getText().toString();
            // Each share is shown as a whole number followed by "%".
            shares[i] = Integer.parseInt(share.replace("%", ""));
            sum += shares[i];
        }
        assertEquals(100, sum);
        // every set of shares gives the answer the largest
        for (int i = 0; i < 4; i++) {
            assertTrue(shares[k] >= shares[i]);
        }
        dialog.findViewById(R.id.cancel_but).performClick();
        assertFalse(dialog.isShowing());
        // the grown bars leave nothing running
        idle(1000);
        // After the dialog is closed and a further second has passed, no task is due on the main
        // looper within a second.
        assertTrue(nothingDueSoon());
    }

    @Test
    public void soundTurnsOffAndOn() {
        MainActivity main = playEpisode(0);
        ImageView sound = main.findViewById(R.id.sound_iv);
        sound.performClick();
        // Muting swaps the icon and releases the player, leaving kbcGameRunning null; unmuting
        // creates a new one that plays.
        assertEquals(R.mipmap.mute, resId(sound.getDrawable()));
        assertNull(main.kbcGameRunning);
        sound.performClick();
        assertEquals(R.mipmap.unmute, resId(sound.getDrawable()));
        assertTrue(main.kbcGameRunning.isPlaying());
    }

    @Test
    public void exitDialogStaysOrShowsTheAdAndFinishes() {
        MainActivity main = playEpisode(0);
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // noExit closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.noExit).performClick();
        assertFalse(main.isFinishing());
        // back_tv opens the same exit dialog as the back button.
        main.findViewById(R.id.back_tv).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(MainActivity.mInterstitialAd);
        // yesExit uses the loaded ad, which leaves the field null, and then finishes.
        dialog.findViewById(R.id.yesExit).performClick();
        assertNull(MainActivity.mInterstitialAd);
        assertTrue(main.isFinishing());
    }
}
