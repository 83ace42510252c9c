/*
 * Result screen shown after a quiz: it reads the coins won and the question count from the intent,
 * may show the interstitial ad held by MainActivity, and labels its button by the shared
 * level-cleared flag. It builds a polygon frame, then for any positive score starts falling
 * diamond particles and sweeps a highlight clockwise around the frame. Pausing stops the sound and
 * the particles.
 */
package com.eldarel.firebase.quizapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collections;

public class Result extends AppCompatActivity {
    Context context;
    Integer coins;
    MediaPlayer mp;
    ParticleSystem ps;
    ArrayList<ImageView> allBorderIv;
    /**
     * Index of the next border cell the sweep recolors; it keeps its value across runnable posts.
     */
    int borderStep;

    @Override
    protected void onPause() {
        super.onPause();
        if(mp!=null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        // cancel stops the continuous emission started in setParticleEffect.
        if(ps!=null)
            ps.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_result);
        context=this;
        Typeface tf= ResourcesCompat.getFont(Result.this, R.font.mutant);
        Button nextButton=findViewById(R.id.next_episode_but);
        TextView coinsTv=findViewById(R.id.coins_won_tv);
        TextView congratTv=findViewById(R.id.congratTv);
        int qCounter=getIntent().getIntExtra("qCounter",0);
        // The ad appears unless exactly 15 questions were counted; a missing extra counts as 0 and
        // so also shows it.
        if(qCounter!=Util.QUEST_IN_EPISODE) {
            if (MainActivity.mInterstitialAd != null) {
                MainActivity.mInterstitialAd.show(this);
            }
        }
        if(Util.LEVEL_CLEAR_OR_NOT){
            congratTv.setText("Congratulations! you won");
            nextButton.setText("Home");
        }
        else{
            nextButton.setText("Play Again");
        }
        // Must run before setParticleEffect, because borderAnim walks allBorderIv, which is only
        // created here.
        makeBackGroundBorder();
        coinsTv.setTypeface(tf);
        coins=getIntent().getIntExtra("coins",0);
        System.out.println("Coins "+coins);
        coinsTv.setText(coins+" coins");
        // A score of 0 or less gets "Oh!!!" and no effects; exactly 10000000 adds blinking text,
        // clapping sound and particles; any other positive score gets particles only.
        if(coins<=0)
            congratTv.setText("Oh!!!");
        if(coins==10000000) {
            congratTv.setText("Congratulations! you are a millionaire");
            congratTv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_text_millionaire));
            mp=MediaPlayer.create(context,R.raw.clapping);
            mp.start();
            setParticleEffect();
        }else if(coins>0)
        setParticleEffect();
    }
    public void nextEpisodeOrPlayAgain(View view) {
        new Util().butAnim(context,view);
        // A cleared level just closes this screen; otherwise a new MainActivity starts before this
        // one closes. The sound is released in both cases, since finish does not return early.
        if(Util.LEVEL_CLEAR_OR_NOT)
            finish();
        else {
            Intent intent = new Intent(Result.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        if(mp!=null) {
            mp.stop();
            mp.release();
            mp =null;
        }

    }

    public void setParticleEffect() {
        ImageView emitterCenter=findViewById(R.id.center_iv_particle);
        // Up to 50 diamonds each live 10 s, start with speed up to 0.3 at angle 0 and accelerate
        // at 90 degrees, i.e. downward; emit keeps producing 50 per second until cancel is called
        // in onPause.
        ps = new ParticleSystem(this, 50, R.mipmap.element_yellow_diamond_glossy, 10000);
        ps.setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0)
                .setRotationSpeed(144)
                .setScaleRange(0.6f, 1.0f)
                .setFadeOut(1500)
                .setAcceleration(0.00005f, 90)
                .emit(emitterCenter,50);

        borderAnim();
    }
    public void borderAnim(){
        // Every border cell first gets the blinking animation; the sweep below then replaces each
        // cell's animation in turn.
        for (int i = 0; i <allBorderIv.size() ; i++) {

            Animation blink = AnimationUtils.loadAnimation(context, R.anim.blinking);
            allBorderIv.get(i).startAnimation(blink);
        }
          // Copied to a local so the anonymous Runnable can read it.
          int counterAnim=allBorderIv.size();
        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // runnable may touch views.
        Handler handler=new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // borderStep is a field that is never reset, so the sweep runs once per activity
                // instance. For example, 60 border cells take 3 s.
                if(borderStep <counterAnim) {
                    allBorderIv.get(borderStep).setImageResource(R.mipmap.element_yellow_polygon_glossy);
                    Animation resultBorderBlink = AnimationUtils.loadAnimation(context, R.anim.result_border);
                    allBorderIv.get(borderStep).startAnimation(resultBorderBlink);
                    borderStep++;
                }
                if (borderStep < counterAnim)
                    handler.postDelayed(this, 50);
            }
        };

        // The first cell is handled at once; each later one follows 50 ms after the previous.
        handler.post(r);

    }

    /**
     * Same grid as the home screen with slightly larger polygons, but it also gathers the edge
     * cells into four lists. Top and bottom take whole rows including corners, while left and
     * right skip the first and last rows, so with at least two rows no corner is listed twice. For
     * example, 36 rows and 20 columns give 20 + 34 + 20 + 34 = 108 cells.
     */
    public void makeBackGroundBorder() {
        allBorderIv = new ArrayList<ImageView>();
        LinearLayout mainLay = findViewById(R.id.border_lin);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (95 * metrics.heightPixels) / 100;
        int width = (95 * metrics.widthPixels) / 100;
        int sizeOfElementDP = 50;
        float sizeOfElementPIX = sizeOfElementDP * metrics.density / 100;
        int rows = height / 50;
        int columns = width / 50;
        ArrayList<ImageView> top = new ArrayList<ImageView>();
        ArrayList<ImageView> right = new ArrayList<ImageView>();
        ArrayList<ImageView> bottom = new ArrayList<ImageView>();
        ArrayList<ImageView> left = new ArrayList<ImageView>();

        for (int i = 0; i < rows; i++) {

            LinearLayout lin = new LinearLayout(context);
            lin.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params0.weight = 1;
            lin.setLayoutParams(params0);
            for (int j = 0; j < columns; j++) {
                RelativeLayout rel = new RelativeLayout(context);
                ImageView polygon = new ImageView(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params1.weight = 1;
                params1.gravity = Gravity.CENTER;

                rel.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (20 * sizeOfElementPIX), (int) (20 * sizeOfElementPIX));
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                polygon.setLayoutParams(params2);
                polygon.setImageResource(R.mipmap.element_yellow_polygon_glossy);


                rel.addView(polygon);
                if (i != 0 && !(i == (height / 50) - 1))
                    rel.setVisibility(View.INVISIBLE);
                if (j == 0 || j == (width / 50) - 1)
                    rel.setVisibility(View.VISIBLE);
                lin.addView(rel);
                //Add border for animation
                if (i == 0) {
                    //top border

                    top.add(polygon);
                }
                if (i == rows - 1) {
                    //bottom border

                    bottom.add(polygon);
                }
                if (j == columns - 1 && i < rows - 1 && i > 0) {
                    //right border
                    right.add(polygon);
                }
                if (j == 0 && i < rows - 1 && i > 0) {
                    //left border
                    left.add(polygon);
                }
            }
            mainLay.addView(lin);
        }
        mainLay.setGravity(Gravity.CENTER);
        // Both lists were filled left to right and top to bottom; flipping them makes the bottom
        // run right to left and the left run upward, so each edge continues from where the
        // previous one ends.
        Collections.reverse(bottom);
        Collections.reverse(left);
        // we should maintain order -> from top left to clockwise in all borders

        //top
        allBorderIv.addAll(top);
        //right
        allBorderIv.addAll(right);
        //bottom
        allBorderIv.addAll(bottom);
        //left
        allBorderIv.addAll(left);
    }

}
