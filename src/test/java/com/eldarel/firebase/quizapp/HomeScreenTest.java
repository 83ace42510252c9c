/*
 * Drives HomeScreen through its own views. QuizTest starts a fresh HomeScreen before each test.
 * The tests cover the start screen, how the saved QUIZ_STATE string maps onto episode cells, the
 * language checkboxes, and the grid cells and special-quiz button that open MainActivity. A test
 * that edits the preferences relaunches HomeScreen with Robolectric, because only a new onCreate
 * reads the edited values. Episode tests use QuizTest.playEpisode to start MainActivity and
 * showQuestion to wait until the question is on screen.
 */
package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends QuizTest {
    /**
     * Looks the grid up on the current home field, so it follows the new activity after a test
     * reassigns home.
     */
    GridView grid() {
        return home.findViewById(R.id.episode_no_list_view);
    }

    @Test
    public void startShowsRingThemeAndEpisodes() {
        LinearLayout ring = home.findViewById(R.id.home_lin);
        ViewGroup middleRow = (ViewGroup) ring.getChildAt(1);
        // Rows are checked by position. In the middle row only the first child shows at start; the
        // second stays invisible but keeps its space.
        assertEquals(View.VISIBLE, ((ViewGroup) ring.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, middleRow.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, middleRow.getChildAt(1).getVisibility());
        assertTrue(home.kbcTheme.isPlaying());
        // english.txt has 30 questions: two episodes of 15
        assertEquals(2, grid().getAdapter().getCount());
        // With nothing saved, the stored state is 26 zeros, longer than the two episodes; the next
        // test shows such a longer string is kept whole.
        assertEquals("00000000000000000000000000", prefs().getString(Util.QUIZ_STATE, null));
    }

    @Test
    public void episodeStatesComeFromQuizState() {
        // a state shorter than the episode count is padded; a longer one is kept whole
        prefs().edit().putString(Util.QUIZ_STATE, "1").apply();
        // A new HomeScreen is needed because the one from startHome read QUIZ_STATE before this
        // edit.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals("10", prefs().getString(Util.QUIZ_STATE, null));
        // Trace for "1" padded to "10": cell 0 has '1', so it shows the tick and episode_done;
        // cell 1 is the first '0', so it shows lock_open and episode_running.
        assertEquals(R.mipmap.tick, resId(((ImageView) grid().getChildAt(0).findViewById(R.id.lock_iv)).getDrawable()));
        assertEquals(R.drawable.episode_done, resId(grid().getChildAt(0).getBackground()));
        assertEquals(R.drawable.lock_open, resId(((ImageView) grid().getChildAt(1).findViewById(R.id.lock_iv)).getDrawable()));
        assertEquals(R.drawable.episode_running, resId(grid().getChildAt(1).getBackground()));

        prefs().edit().putString(Util.QUIZ_STATE, "0100").apply();
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // "0100" is longer than the two episodes and stays as saved; its '1' at position 1 ticks
        // cell 1.
        assertEquals("0100", prefs().getString(Util.QUIZ_STATE, null));
        assertEquals(R.mipmap.tick, resId(((ImageView) grid().getChildAt(1).findViewById(R.id.lock_iv)).getDrawable()));
    }

    @Test
    public void hindiIsSavedAndUsedAndUncheckingKeepsIt() {
        // One click saves "hindi", unchecks the english box and rebuilds the grid from the hindi
        // bank.
        home.findViewById(R.id.hindi_chkbox).performClick();
        assertEquals("hindi", prefs().getString(Util.LANGUAGE, null));
        assertFalse(home.engChkBox.isChecked());
        // hindi.txt has one episode
        assertEquals(1, grid().getAdapter().getCount());
        // A second click on the already checked box leaves the saved language as it was.
        home.findViewById(R.id.hindi_chkbox).performClick();
        assertEquals("hindi", prefs().getString(Util.LANGUAGE, null));

        // The episode started after the switch reads the hindi bank, so the saved language reaches
        // MainActivity.
        MainActivity main = playEpisode(0);
        showQuestion();
        assertEquals("एक सप्ताह में कितने दिन होते हैं?", text(main, R.id.qTv));
        home.findViewById(R.id.eng_chkbox).performClick();
        assertEquals("english", prefs().getString(Util.LANGUAGE, null));
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void gridCellStartsItsEpisode() {
        MainActivity main = playEpisode(1);
        // The grid position is 0-based and the label is 1-based, so cell 1 shows "Quiz 2". With 15
        // questions per episode it starts at question index 15.
        assertEquals(1, Util.quizRunning);
        assertEquals("Quiz 2", text(main, R.id.episode_no_tv));
        showQuestion();
        // line 16 of english.txt
        assertEquals("How many months have 31 days?", text(main, R.id.qTv));
    }

    @Test
    public void specialQuizReadsTheSpecialFile() {
        Util.SpecialQuizOpened = false;
        // The special button opens MainActivity with its own label, and the first question comes
        // from the special file instead of the language bank.
        home.findViewById(R.id.special_quiz_but).performClick();
        MainActivity main = startNext(home, MainActivity.class);
        assertEquals("Current Affairs\nQuiz", text(main, R.id.episode_no_tv));
        showQuestion();
        assertEquals("Which city hosted the 2024 Summer Olympics?", text(main, R.id.qTv));
    }
}
