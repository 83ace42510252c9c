/*
 * Holds static values shared between screens: the tapped episode index, the special-quiz and
 * level-cleared flags, preference keys and episode sizes, plus a helper that plays the but_scale
 * animation on a view.
 */
package com.eldarel.firebase.quizapp;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Util {
    public static int quizRunning;
    public static boolean SpecialQuizOpened;
    public static final String QUIZ_STATE ="quizstate";
    public static final int NO_OF_EPISODES=26;
    public static boolean LEVEL_CLEAR_OR_NOT;
    public static String LANGUAGE="language";
    public static final int QUEST_IN_EPISODE=15;
    public void butAnim(Context context, View view){
        Animation expand_shrink= AnimationUtils.
                loadAnimation(context,R.anim.but_scale);
        view.startAnimation(expand_shrink);
    }
}
