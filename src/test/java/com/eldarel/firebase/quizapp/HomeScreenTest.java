package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void startFillsGrid() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        GridView grid = home.findViewById(R.id.episode_no_list_view);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("00000000000000000000000000", home.getSharedPreferences("com.eldarel.firebase.quizapp", Context.MODE_PRIVATE).getString(Util.QUIZ_STATE, null));
    }
}
