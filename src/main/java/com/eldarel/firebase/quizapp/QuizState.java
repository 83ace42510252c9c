/*
 * Builds and edits the completion string in which each character stands for one episode, '0'
 * unfinished and '1' finished, saving edits to preferences under Util.QUIZ_STATE.
 */
package com.eldarel.firebase.quizapp;

import android.content.SharedPreferences;

public class QuizState {
    public String getQuizString(){
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i <Util.NO_OF_EPISODES ; i++) {
            sb.append("0");
        }
        System.out.println("SB length ="+sb.length()+" "+sb);

        return sb.toString();
    }
    public void updateQuizState(String quizState,int i,SharedPreferences sharedPreferences ){
        System.out.println("Before "+quizState);
        StringBuilder sb=new StringBuilder(quizState);
        // i must be below the string's length or setCharAt throws; marking an already finished
        // episode leaves the string unchanged.
        sb.setCharAt(i,'1');
        System.out.println("after "+sb.toString());
        sharedPreferences.edit().putString(Util.QUIZ_STATE,sb.toString()).apply();
    }
    public StringBuilder getQuizStateArray(String quizstate){
        return new StringBuilder(quizstate);
    }
}
