/*
 * Opens Result with the intents MainActivity sends and checks both endings. After an early wrong
 * answer, the screen shows the interstitial ad, the coins and a Play Again button that restarts
 * MainActivity. After 15 right answers it shows the millionaire text, the animated border cells
 * and a stream of particles, and its button only finishes. The millionaire intent is built by
 * hand, and Util.LEVEL_CLEAR_OR_NOT is set as MainActivity sets it.
 */
package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultTest extends QuizTest {
    @Test
    public void earlyEndShowsTheAdAndPlaysAgain() {
        Intent intent = resultAfterWrongAnswer(0);
        boolean[] shown = {false};
        // The callback goes on the ad left in the static field after the wrong answer. It must be
        // set before Result is built, because show calls it within the same call.
        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown[0] = true;
            }
        });
        Result result = Robolectric.buildActivity(Result.class, intent).setup().get();
        // The ad was shown during setup, before any click.
        assertTrue(shown[0]);
        assertEquals("Oh!!!", text(result, R.id.congratTv));
        assertEquals("0 coins", text(result, R.id.coins_won_tv));
        assertEquals("Play Again", text(result, R.id.next_episode_but));
        // no coins, no particles
        assertEquals(1, ((ViewGroup) result.findViewById(android.R.id.content)).getChildCount());
        result.findViewById(R.id.next_episode_but).performClick();
        assertTrue(result.isFinishing());
        // Play Again finishes Result and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void millionaireGetsParticlesBorderSweepAndHome() {
        // as MainActivity sends it after the 15th right answer
        Util.LEVEL_CLEAR_OR_NOT = true;
        Intent intent = new Intent(home, Result.class).putExtra("coins", 10000000).putExtra("qCounter", 15);
        // The controller is kept so the test can drive the lifecycle to destroy at the end.
        ActivityController<Result> controller = Robolectric.buildActivity(Result.class, intent).setup();
        Result result = controller.get();
        assertEquals("Congratulations! you are a millionaire", text(result, R.id.congratTv));
        assertEquals("10000000 coins", text(result, R.id.coins_won_tv));
        assertEquals("Home", text(result, R.id.next_episode_but));

        // every border cell shows, blinks, then the sweep gives each the result_border scale
        for (View cell : result.allBorderIv) {
            // A width above 0 shows each cell was sized to be visible.
            assertTrue(cell.getLayoutParams().width > 0);
            // Each cell gets the alpha blink first and then the scale from the sweep.
            assertTrue(shadowOf(cell).getAnimations().get(0) instanceof AlphaAnimation);
            assertTrue(shadowOf(cell).getAnimations().get(1) instanceof ScaleAnimation);
        }

        ViewGroup content = result.findViewById(android.R.id.content);
        // The newest particle is the last child added to content.
        View particle = content.getChildAt(content.getChildCount() - 1);
        float x = particle.getTranslationX();
        float y = particle.getTranslationY();
        idle(1000);
        // One second later that particle has moved.
        assertTrue(particle.getTranslationX() != x || particle.getTranslationY() != y);
        // a particle lives 10 s, and there are never more than 50
        idle(9000);
        assertNull(particle.getParent());
        // After 10 s the first particle has expired. Content holds the layout and 50 particles,
        // which is the cap.
        assertEquals(51, content.getChildCount());

        result.findViewById(R.id.next_episode_but).performClick();
        assertTrue(result.isFinishing());
        // Home finishes Result without starting another activity.
        assertNull(shadowOf(result).getNextStartedActivity());
        // the finished sweep and the gone screen leave nothing running
        controller.pause().stop().destroy();
        idle(1000);
        assertTrue(nothingDueSoon());
    }
}
