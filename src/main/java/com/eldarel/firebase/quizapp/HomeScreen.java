/*
 * Home screen that plays a quiet theme, draws a polygon frame, restores the chosen language and
 * lists episodes in a grid. Each resume rebuilds the list from the question file for the current
 * language and the saved completion string, growing that string when the file holds more episodes
 * than it covers. The language checkboxes save their choice and rebuild the list at once, and the
 * special-quiz button sets a shared flag before opening MainActivity.
 */
package com.eldarel.firebase.quizapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class HomeScreen extends AppCompatActivity {
    ArrayList<Integer> allEpisodeNo;
    GridView episodeListView;
    int levelFinished;
    Context context;
    SharedPreferences sharedPreferences;
    MediaPlayer kbcTheme;
    CheckBox hindiChkBox;
    CheckBox engChkBox;
    String language="english";
    /**
     * Stopping and releasing frees the player; the null check keeps a later pause from touching a
     * released player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (kbcTheme != null) {
            kbcTheme.stop();
            kbcTheme.release();
            kbcTheme = null;
        }
    }
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen, so the grid reflects the
        // preferences as they are each time it is shown.
        super.onResume();
        setAdapter();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_home_screen);
        context=this;
        kbcTheme = MediaPlayer.create(this,R.raw.kbc_theme);
        kbcTheme.setVolume(0.05f,0.05f);
        kbcTheme.start();
        hindiChkBox=findViewById(R.id.hindi_chkbox);
        engChkBox=findViewById(R.id.eng_chkbox);
        makeBackGround();
        episodeListView=findViewById(R.id.episode_no_list_view);
        allEpisodeNo=new ArrayList<>();
        sharedPreferences = getSharedPreferences("com.eldarel.firebase.quizapp", MODE_PRIVATE);
        language=sharedPreferences.getString(Util.LANGUAGE, "english");
        if(language.equals("english"))
            engChkBox.setChecked(true);
        else
            hindiChkBox.setChecked(true);
        RelativeLayout mainlay=findViewById(R.id.home_screen_main_rel);
        mainlay.animate().alpha(1.0f).setDuration(2000);
    }
    private void setAdapter() {
        // An empty title makes the file name just the language, e.g. hindi.txt. The episode count
        // is questions / 15 with integer division: 400 questions give 26 episodes and the last 10
        // questions are not listed.
        ArrayList<Question> allQuestion=new Helper(context).readData(language,"");
        ArrayList<Integer> allEpisodesNo=new ArrayList<>();
        String quizstate = sharedPreferences.getString(Util.QUIZ_STATE, "");
        System.out.println("quiz state length " +quizstate +" " +quizstate.length());
        System.out.println("size of questions " +allQuestion.size());

        // A missing state is seeded with NO_OF_EPISODES zeros whatever the question count; a
        // shorter one is padded, e.g. length 26 with 450 questions (30 episodes) gets four zeros.
        // A longer string is kept as is, and the same key serves both languages.
        if (quizstate.equals("")) {
            quizstate = new QuizState().getQuizString();
            sharedPreferences.edit().putString(Util.QUIZ_STATE, quizstate).apply();
        }else
            if (quizstate.length()<(allQuestion.size()/Util.QUEST_IN_EPISODE)) {
            // new episodes were added: pad the saved state with unfinished entries
            int difference=(allQuestion.size()/Util.QUEST_IN_EPISODE) - quizstate.length();
            for (int i = 0; i <difference ; i++) {
                quizstate+="0";
            }
            System.out.println("New quiz state "+quizstate);
            sharedPreferences.edit().putString(Util.QUIZ_STATE, quizstate).apply();
        }

        StringBuilder sb=new StringBuilder(quizstate);

        for (int i = 0; i < allQuestion.size()/Util.QUEST_IN_EPISODE; i++) {
            allEpisodesNo.add(i);
        }
        // Read from the "level" preference, 0 when absent; the adapter marks every episode below
        // it as done.
        levelFinished =sharedPreferences.getInt("level",0);
        EpisodeAdapter episodeAdapter=new EpisodeAdapter(context,allEpisodesNo,sb, levelFinished);
        episodeListView.setAdapter(episodeAdapter);
    }
    public void openSpecialQuiz(View view){
        Util.SpecialQuizOpened=true;
        new Util().butAnim(context,view);
        Intent i=new Intent(HomeScreen.this,MainActivity.class);
        startActivity(i);

    }

    public void makeBackGround(){
        LinearLayout mainLay=findViewById(R.id.home_lin);
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cells are about 50 px per side over 95% of the screen: a 1080x1920 screen gives
        // 1026x1824, so 20 columns and 36 rows.
        int height=(95*metrics.heightPixels)/100;
        int width=(95*metrics.widthPixels)/100;
        int sizeOfElementDP=50;
        // For example, density 3.0 gives 150/100 = 1.5, making each polygon 27x27 px.
        float sizeOfElementPIX=sizeOfElementDP*metrics.density/100;
        for (int i = 0; i <height/50 ; i++) {

            LinearLayout lin=new LinearLayout(context);
            lin.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params0=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
            params0.weight=1;
            lin.setLayoutParams(params0);
            for (int j = 0; j <width/50; j++) {
                RelativeLayout rel=new RelativeLayout(context);
                ImageView polygon=new ImageView(context);
                LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                params1.weight=1;
                params1.gravity= Gravity.CENTER;
                rel.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((int)(18*sizeOfElementPIX),(int)(18*sizeOfElementPIX));
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                polygon.setLayoutParams(params2);
                polygon.setImageResource(R.mipmap.element_yellow_polygon_glossy);
                rel.addView(polygon);
                // Inner rows are hidden first, then the first and last columns are shown again, so
                // only the outer ring of polygons is visible; doing the checks the other way round
                // would hide the side edges.
                if (i!=0 &&!(i==(height/50)-1))
                    rel.setVisibility(View.INVISIBLE);
                if (j==0||j==(width/50)-1 )
                    rel.setVisibility(View.VISIBLE);
                lin.addView(rel);
            }
            mainLay.addView(lin);
        }
        mainLay.setGravity(Gravity.CENTER);
    }

    public void checkBoxHindi(View view) {
        // Unticking leaves language unchanged, yet it is still saved and the grid rebuilt, and
        // both boxes then stay unticked.
        if(hindiChkBox.isChecked()) {
            engChkBox.setChecked(false);
            hindiChkBox.setChecked(true);
            language = "hindi";
        }
        sharedPreferences.edit().putString(Util.LANGUAGE,language).apply();
        setAdapter();
    }

    public void checkBoxEnglish(View view) {
        if(engChkBox.isChecked()) {
            hindiChkBox.setChecked(false);
            engChkBox.setChecked(true);
            language = "english";
        }
        sharedPreferences.edit().putString(Util.LANGUAGE,language).apply();
        setAdapter();
    }
}
