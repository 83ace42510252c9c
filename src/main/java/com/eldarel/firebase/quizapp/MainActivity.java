/*
 * Runs one quiz episode: onCreate loads the question list for the saved language and quiz type,
 * builds the numbered circles, the prize column and the brick background, then displayQuestion
 * reveals the question and four shuffled options on staggered timers. Tapping an option calls
 * checkAnswe, which compares the option's displayed text with the stored answer and hands off to
 * rightChoice (which schedules the next displayQuestion), wrongChoice or episodeWon; the last two
 * schedule showResultActivity, which passes coins and questCounter to Result and finishes. The
 * fields index, questionsLeft, questCounter and coins carry progress between these delayed
 * callbacks, and allDisable and enableAll keep options inactive from a tap until the next
 * question's last option appears. Four lifelines, each guarded by a once-only flag, read the
 * question at index, while a looping background track, a SoundPool of effects and an interstitial
 * ad follow the activity lifecycle.
 */
package com.eldarel.firebase.quizapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds this activity, assigned in onCreate; several methods cast it back to Activity to
     * finish or to show the ad.
     */
    Context context;
    TextView qTv;
    TextView op1Tv,op2Tv,op3Tv,op4Tv;
    TextView qRateTv;
    ImageView lifeLineFiftyIv;
    ImageView lifeLineWhatsappIv;
    ImageView lifeLineRefreshIv;
    ImageView lifeLineAudiencePollIv;
    ImageView coinIv;
    TextView episodeNoTv;
    ImageView photoIv;

    TextView opChoosen, correctOptionTv;
    ImageView correctOptionIv;

    /**
     * Number of correct answers in this episode; it decides between rightChoice and episodeWon,
     * picks the ad points in displayQuestion and is sent to Result.
     */
    int questCounter;

    /**
     * Replaced in onCreate by the list Helper.readData returns; index selects the current question
     * in it.
     */
    ArrayList<Question> allQuestions = new ArrayList<>();
    /**
     * Filled by createQuestionNumbers and addressed by questionsLeft, so its size must be
     * questionsInEpisode.
     */
    ArrayList<TextView> allQuestionsTv = new ArrayList<>();
    /**
     * One view per coinsList entry in the same order, so position p shows coinsList.get(p) and
     * lines up with circle p in allQuestionsTv.
     */
    ArrayList<TextView> allCoinWonTextViews = new ArrayList<>();
    LinearLayout coinViewsLin;
    /**
     * Set in createQuestionNumbers and reused by makeCoinLin for its row sizes, so
     * createQuestionNumbers must run first, as initialMethod does.
     */
    float density;
    int height;

    /**
     * Once-only lifeline flags; each handler checks its flag, so a second tap does nothing even
     * after enableAll re-enables the button.
     */
    boolean pollUsed;
    boolean refreshUsed;
    boolean whatsappUsed;
    boolean fiftyUsed;

    /**
     * Whether the background loop should play; onResume rebuilds the player only while this is
     * true.
     */
    boolean soundPlay = true;

    /**
     * Background loop; null while paused or muted, which is how onResume decides to create a new
     * one.
     */
    MediaPlayer kbcGameRunning;
    SharedPreferences sharedPreferences;
    /**
     * Set by onPause and cleared again in onResume, so the reveal sounds checked in
     * displayQuestion and playSoundCheckPause stay silent only for callbacks that fire while the
     * activity is paused.
     */
    boolean pausePress;

    //Sound...........................................

    SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load in soundMethod and passed to every soundPool.play
     * call.
     */
    int lifeFiftySound;
    int lifeLineSound;
    int optionLockSound;
    int winSound;
    int looseSound;
    int lifeLineAudienceSound;


    //..........................................................................

    int index;

    /**
     * Step counter for the audience-poll animation in setBarGraphs; it is never reset, so the
     * animation can run only once per activity.
     */
    int pollStep = 0;
    /**
     * Circle count and sizes derive from this value while coinsList has fifteen fixed entries, so
     * the two must agree for questionsLeft to index both lists.
     */
    int questionsInEpisode = Util.QUEST_IN_EPISODE;

    /**
     * Starts at questionsInEpisode and drops by one per correct answer in checkAnswe.
     */
    int questionsLeft =questionsInEpisode;
    /**
     * timeDelayT paces the answer feedback and the result screen; timeDelayOptionDisp spaces the
     * reveal, so at 800 ms the question shows at 800 ms and the options at 1600, 2400, 3200 and
     * 4000 ms.
     */
    int timeDelayT = 1000,timeDelayOptionDisp = 800;
    /**
     * Prize handed to Result; checkAnswe sets it on a correct answer and wrongChoice overwrites it
     * on a miss.
     */
    int coins;

    //.....................................................

    ImageView opAIv;
    ImageView opBIv;
    ImageView opCIv;
    ImageView opDIv;

    /**
     * Prize ladder, highest first; filled in initialMethod.
     */
    ArrayList<Integer> coinsList;

    //.....................................................

    @Override
    protected void onDestroy() {
        // The pool is created in soundMethod during onCreate, so the null check covers a destroy
        // that happens before that point.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Stops and releases the background loop and nulls the field, so onResume knows it must build
     * a fresh player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (kbcGameRunning!=null){
            kbcGameRunning.stop();
            kbcGameRunning.release();
            kbcGameRunning = null;
        }
        pausePress = true;
    }

    /**
     * On the first resume after onCreate the player already exists from initialMethod, so the null
     * check prevents a second loop from starting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (kbcGameRunning==null && soundPlay){
            kbcGameRunning = MediaPlayer.create(context,R.raw.kbc_running_a);
            kbcGameRunning.setLooping(true);
            kbcGameRunning.setVolume(.1f,.1f);
            kbcGameRunning.start();
        }
        // Clearing the flag here lets reveal sounds scheduled after the resume play again.
        if (pausePress){
            pausePress = false;
        }
    }

    /**
     * The back key opens the same exit confirmation as the on-screen back control instead of
     * leaving straight away.
     */
    @Override
    public void onBackPressed() {
        dialogBackPress();
    }

    /**
     * Click handler for the on-screen back control: it animates the tapped view, then asks for
     * confirmation.
     */
    public void backPress(View view){
        new Util().butAnim(context,view);
        dialogBackPress();
    }

    /**
     * Builds the exit dialog from dialog_exit; "no" only dismisses it, while "yes" shows any
     * loaded ad and finishes the activity.
     */
    private void dialogBackPress(){

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_exit,null);

        alert.setView(view);
        AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //To Make default Dialog Background Disappear

        TextView yesIv = view.findViewById(R.id.yesExit);
        TextView noIv = view.findViewById(R.id.noExit);

        noIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false shows an already loaded interstitial without requesting another,
                // because the activity is finishing.
                showGoogleAd(false);
                ((Activity)(context)).finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Muting stops and releases the running player. Unmuting builds a new looping one at 10% volume.
     */
    public void soundOnOff(View view){
        // The tapped view is the sound icon itself, so it is cast to ImageView and its image
        // switched between mute and unmute.
        ImageView ivSound = (ImageView) view;
        new Util().butAnim(context,view);
        if (soundPlay){
            soundPlay = false;
            ivSound.setImageResource(R.mipmap.mute);
            kbcGameRunning.stop();
            kbcGameRunning.release();
            kbcGameRunning = null;
        }else{
            ivSound.setImageResource(R.mipmap.unmute);
            soundPlay = true;
            kbcGameRunning = MediaPlayer.create(context,R.raw.kbc_running_a);
            kbcGameRunning.setLooping(true);
            kbcGameRunning.setVolume(.1f,.1f);
            kbcGameRunning.start();
        }
    }


    /**
     * Creates the effects pool with room for 7 simultaneous streams, through the Builder with
     * media attributes on API 21 and above and through the older constructor below that, then
     * loads six effects and keeps their IDs in the fields.
     */
    public void soundMethod(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(7)
                    .setAudioAttributes(audioAttributes).build();
        }else {
            soundPool = new SoundPool(7,AudioManager.STREAM_MUSIC,0);
        }

        winSound = soundPool.load(this,R.raw.correct,1);
        looseSound = soundPool.load(this,R.raw.loose_sax,1);
        lifeLineSound = soundPool.load(this,R.raw.drop,1);
        lifeFiftySound = soundPool.load(this,R.raw.life_fifty_sound,1);
        lifeLineAudienceSound  = soundPool.load(this,R.raw.kbc_fingure,1);
        optionLockSound = soundPool.load(this,R.raw.option_lock,1);
    }

    //................................Google Ad..........................................................
    public static InterstitialAd mInterstitialAd;
    /**
     * Initialises the Mobile Ads SDK and, once that completes, requests an interstitial; the
     * static mInterstitialAd holds it when loaded and is set back to null on failure, so
     * showGoogleAd can test it.
     */
    private void adInit(){
        String adUnitId = getResources().getString(R.string.admob_interstitial_ad_unit_id);
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context,adUnitId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                            }
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        });
    }

    /**
     * Does nothing when no ad is loaded. The callback clears the reference once the ad is shown so
     * it is not shown twice, and needToRebuildAd starts another load for later use.
     */
    public void showGoogleAd(boolean needToRebuildAd){
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                }
            });

            mInterstitialAd.show((Activity) context);
            if (needToRebuildAd){
                adInit();
            }
        }
    }

    //....................................................................................................................................

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, which is why these calls
        // come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        context = this;
        // Private preferences file holding the language under Util.LANGUAGE, defaulting to
        // "english", and the saved quiz state read by episodeWon.
        sharedPreferences = context.getSharedPreferences("com.eldarel.firebase.quizapp", Context.MODE_PRIVATE);

        adInit();
        // Assigned before initialMethod; rightChoice later uses it for the coin fireworks.
        helper = new Helper(context);
        // Must run before any code that touches the views, the coin list or the circles.
        initialMethod();
        String lang = sharedPreferences.getString(Util.LANGUAGE, "english");

        // Util.SpecialQuizOpened selects the question set: an empty second argument for regular
        // quizzes and "Special" for the special quiz.
        if (Util.SpecialQuizOpened == false){
            allQuestions = new Helper(context).readData(lang,"");
        }else{
            allQuestions = new Helper(context).readData(lang,"Special");
        }
        soundMethod();
        // Shows the bottom prize at once; displayQuestion then writes coinsList.get(questionsLeft
        // - 1), which is the same 1000 for the first question.
        qRateTv.setText(Integer.toString(1000));
        // Reset here and set to true only in episodeWon.
        Util.LEVEL_CLEAR_OR_NOT = false;

        if (Util.SpecialQuizOpened == false){
            // Regular quizzes are stored in blocks of questionsInEpisode questions. For example,
            // quizRunning 2 starts at index 30 and is labelled "Quiz 3". The special quiz always
            // starts at 0.
            index = (Util.quizRunning) * questionsInEpisode;
            episodeNoTv.setText("Quiz "+ (Util.quizRunning + 1) );
            // Regular quiz labels use size 17, while the two-line special label uses 15.
            episodeNoTv.setTextSize(17);
        }else {
            index = 0;
            episodeNoTv.setText("Current Affairs\nQuiz");
            episodeNoTv.setTextSize(15);
        }

        // Nothing can be tapped until displayQuestion shows the fourth option and calls enableAll.
        allDisable();
        displayQuestion();
        // The last circle shows the number 1, so the first question is highlighted right away;
        // displayQuestion applies the same background once its index math runs.
        allQuestionsTv.get(allQuestionsTv.size() - 1).setBackgroundResource(R.drawable.current_question);
    }

    /**
     * Finds the views, fills coinsList, starts the looping track, then builds the background, the
     * circles and the prize column in that order, and enlarges option text to 18 for Hindi.
     */
    public void initialMethod(){
        qTv = findViewById(R.id.qTv);
        op1Tv = findViewById(R.id.op1Tv);
        op2Tv = findViewById(R.id.op2Tv);
        op3Tv= findViewById(R.id.op3Tv);
        op4Tv = findViewById(R.id.op4Tv);

        qRateTv = findViewById(R.id.q_rate_coin_tv);
        lifeLineFiftyIv = findViewById(R.id.life_line_fifty);
        lifeLineWhatsappIv = findViewById(R.id.life_line_whatsapp);
        lifeLineRefreshIv = findViewById(R.id.life_line_refresh);
        lifeLineAudiencePollIv = findViewById(R.id.life_line_audience_poll);
        coinIv = findViewById(R.id.coin_iv);
        episodeNoTv = findViewById(R.id.episode_no_tv);

        photoIv = findViewById(R.id.photo_iv);

        opAIv = findViewById(R.id.op_a_iv);
        opBIv = findViewById(R.id.op_b_iv);
        opCIv = findViewById(R.id.op_c_iv);
        opDIv = findViewById(R.id.op_d_iv);

        // Fifteen prizes from 10000000 down to 1000; checkAnswe, wrongChoice and displayQuestion
        // all index this list through questionsLeft.
        coinsList = new ArrayList<>();
        coinsList.add(10000000);
        coinsList.add(5000000);
        coinsList.add(2500000);
        coinsList.add(1250000);
        coinsList.add(625000);
        coinsList.add(300000);
        coinsList.add(100000);
        coinsList.add(50000);
        coinsList.add(25000);
        coinsList.add(15000);
        coinsList.add(10000);
        coinsList.add(5000);
        coinsList.add(3000);
        coinsList.add(2000);
        coinsList.add(1000);

        // soundPlay is still true at this point, so the loop starts unconditionally.
        kbcGameRunning = MediaPlayer.create(context,R.raw.kbc_running_a);
        kbcGameRunning.setLooping(true);
        kbcGameRunning.setVolume(.1f,.1f);
        kbcGameRunning.start();

        makeBackGround();
        createQuestionNumbers();
        makeCoinLin();

        String lang = sharedPreferences.getString(Util.LANGUAGE, "english");
        // Only the exact value "hindi" changes the option text size; every other language keeps
        // the layout default.
        if (lang.equals("hindi")){
            op1Tv.setTextSize(18);
            op2Tv.setTextSize(18);
            op3Tv.setTextSize(18);
            op4Tv.setTextSize(18);
        }
    }

    /**
     * Created in onCreate before initialMethod; rightChoice uses it for the coin fireworks.
     */
    Helper helper;
    /**
     * Reads the display metrics and adds one square circle per question, each height /
     * questionsInEpisode pixels on a side, so a 2400 px screen with 15 questions gives 160 px
     * circles.
     */
    public void createQuestionNumbers(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;

        LinearLayout linearLayout = findViewById(R.id.question_lin_lay);

        // Circles are added from 15 down to 1, so list position p shows the number 15 - p.
        // questionsLeft therefore addresses the circle of the question just answered, and questionsLeft -
        // 1 addresses the next one. Position 14, which shows 1, is the first question.
        for (int i=questionsInEpisode; i>0 ; i--) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    height / questionsInEpisode, height / questionsInEpisode);
            TextView textView = new TextView(this);
            textView.setText(Integer.toString(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundResource(R.drawable.border_circ);
            textView.setLayoutParams(params);
            allQuestionsTv.add(textView);
            linearLayout.addView(textView);
        }
    }

    /**
     * Adds one yellow label per prize, 200 dp wide (density * 200) and as tall as a circle so the
     * rows line up; the column stays hidden until a correct answer shows it.
     */
    public void makeCoinLin(){
        coinViewsLin  = findViewById(R.id.game_coin_win_lin);
        coinViewsLin.setVisibility(View.INVISIBLE);
        Typeface customFont = ResourcesCompat.getFont(this,R.font.black);

        for (int i=0; i<coinsList.size() ; i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (density * 200), height / questionsInEpisode);
            TextView textView = new TextView(context);
            params.gravity = Gravity.CENTER;
            textView.setText(Integer.toString(coinsList.get(i)));
            textView.setLayoutParams(params);
            textView.setTextColor(Color.YELLOW);
            textView.setTypeface(customFont, Typeface.BOLD);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.coin_win_back);
            allCoinWonTextViews.add(textView);

            coinViewsLin.addView(textView);
        }
    }

    /**
     * The tapped button's tag, "a" to "d", selects op1Tv to op4Tv; the answer is checked by
     * comparing that view's displayed text with the stored answer, so the shuffled order does not
     * matter.
     */
    public void checkAnswe(View view){
        ImageView op = (ImageView) view;

        if (op.getTag().toString().equals("a")){
            opChoosen = op1Tv;
        }else if (op.getTag().toString().equals("b")){
            opChoosen = op2Tv;
        }else if (op.getTag().toString().equals("c")){
            opChoosen = op3Tv;
        }else if (op.getTag().toString().equals("d")){
            opChoosen = op4Tv;
        }

        // Plays the lock sound, marks the choice and disables everything, so a second tap cannot
        // be taken while the delayed feedback runs.
        soundPool.play(optionLockSound,1,1,1,0,1);
        op.setBackgroundResource(R.drawable.option_choosen);
        allDisable();

        if (getOptionChooseText(opChoosen).equals(allQuestions.get(index).answer)){
            questCounter = questCounter + 1;
            // questionsLeft counts down from questionsInEpisode (15), and coinsList runs from the top
            // prize down, so the prize for the current question is coinsList.get(questionsLeft - 1).
            // On the first correct answer, questionsLeft 15 gives coinsList.get(14) = 1000, and
            // questionsLeft then becomes 14.
            coins = coinsList.get(questionsLeft -1);
            // Decremented after the prize is read, so later code addresses the row of the question
            // just answered.
            questionsLeft = questionsLeft - 1;

            // A correct answer below questionsInEpisode moves on to the next question; the
            // fifteenth correct answer ends the episode through episodeWon.
            if (questCounter <  questionsInEpisode){
                // index has to advance before rightChoice, because the displayQuestion it
                // schedules reads the question at index.
                index = index +1;
                rightChoice(op);

            }else {
                episodeWon();
            }
        }else {
            wrongChoice(op);
        }
    }

    /**
     * After timeDelayT it plays the win sound, marks the chosen option, circle and prize row, and
     * shows the coin column; displayCoinsWin hides that column after a further 2 * timeDelayT,
     * which lines up with the next question at 3 * timeDelayT.
     */
    public void rightChoice(ImageView op){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(winSound,1,1,1,0,1);
                displayCoinsWin();
                op.setBackgroundResource(R.drawable.option_right);
                helper.fireWorks(coinIv,R.mipmap.coin_crtoon);
                // questionsLeft was already decremented in checkAnswe. It therefore marks the question
                // just answered and its row in the coin column.
                allQuestionsTv.get(questionsLeft).setBackgroundResource(R.drawable.done_question);
                // The column is made visible here and hidden again by the runnable posted in
                // displayCoinsWin.
                coinViewsLin.setVisibility(View.VISIBLE);
                allCoinWonTextViews.get(questionsLeft).setBackgroundResource(R.drawable.green_border);
            }
        }, (timeDelayT));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayQuestion();
            }
        }, (timeDelayT * 3));
    }

    /**
     * Reveals the right option and pays the last prize secured, then opens the result screen after
     * 2 * timeDelayT, one second after the right and wrong options are highlighted.
     */
    public void wrongChoice(ImageView op){
        // Called for its side effect: it sets correctOptionIv, which the delayed runnable below
        // highlights.
        getCorrectOption();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    op.setBackgroundResource(R.drawable.option_wrong);
                    soundPool.play(looseSound,1,1,1,0,1);
                    correctOptionIv.setBackgroundResource(R.drawable.option_right);

                }
            }, (timeDelayT));

            // index % questionsInEpisode is 0 only on an episode's first question, so a miss there
            // pays nothing. Otherwise coinsList.get(questionsLeft) is the prize of the last question
            // answered right. After three right answers questionsLeft is 12, so coins is 3000.
            if (index % questionsInEpisode == 0){
                // Nothing is paid for a miss on the first question of an episode.
                coins = 0;
            }else if (questionsLeft-1 >= 0){
                coins = coinsList.get(questionsLeft);
            }

            // With timeDelayT at 1000 the result screen opens 2000 ms after the tap, leaving the
            // highlighted options visible for one second.
            showResultActivity(timeDelayT * 2);
    }

    /**
     * Marks the level as cleared and, for regular quizzes only, passes the saved state string, the
     * current quiz number and the preferences to QuizState.updateQuizState before opening the
     * result screen after timeDelayT.
     */
    public void episodeWon(){
        Util.LEVEL_CLEAR_OR_NOT = true;
        if (Util.SpecialQuizOpened == false){
            String quizstate = sharedPreferences.getString(Util.QUIZ_STATE, "");
            QuizState quizState = new QuizState();
            quizState.updateQuizState(quizstate, Util.quizRunning, sharedPreferences);
        }

        showResultActivity(timeDelayT);
    }

    /**
     * Starts Result with the "coins" and "qCounter" extras and finishes this activity so back does
     * not return here; both values are read when the runnable runs, not when it is posted.
     */
    public void showResultActivity(int timeDelay){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this,Result.class);
                intent.putExtra("coins",coins);
                intent.putExtra("qCounter",questCounter);
                startActivity(intent);
                finish();
            }
        }, timeDelay);
    }

    /**
     * Shuffles the options once up front, clears the texts, backgrounds and picture, then posts
     * timers: the question at 1x timeDelayOptionDisp, the options at 2x to 5x, and enableAll with
     * the last option.
     */
    public void displayQuestion(){
        ArrayList<String> allAnswers = getShufledOptions();

        qTv.setText("");
        op1Tv.setText("");
        op2Tv.setText("");
        op3Tv.setText("");
        op4Tv.setText("");

        setOptionBackToOriginal();
        // Resource 0 clears the picture so the previous question's image does not linger.
        photoIv.setImageResource(0);

        // The same Animation object is started on all four option views.
        Animation displayQAnim = AnimationUtils.loadAnimation(context,R.anim.bouncing);
        // questionsLeft reaches 0 only after the last correct answer, which ends the episode instead
        // of showing a new question. This guard keeps questionsLeft - 1 within range.
        if (questionsLeft > 0){
            // Highlights the circle of the question about to show and writes its prize, for
            // example questionsLeft 12 gives position 11, which shows 4 and carries 5000.
            allQuestionsTv.get(questionsLeft -1).setBackgroundResource(R.drawable.current_question);
            qRateTv.setText(Integer.toString(coinsList.get(questionsLeft -1)));
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Read when the timer fires, after checkAnswe has already advanced index.
                qTv.setText(allQuestions.get(index).question);

                // An imgRes of -1 means the question has no picture.
                if (allQuestions.get(index).imgRes != -1){
                    photoIv.setImageResource(allQuestions.get(index).imgRes);
                }

                Animation opDispAnim = AnimationUtils.loadAnimation(context,R.anim.bouncing_y);
                if (!pausePress){
                    soundPool.play(lifeLineSound,1,1,1,0,1);
                }
                qTv.startAnimation(opDispAnim);
            }
        }, timeDelayOptionDisp);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                op1Tv.setText(allAnswers.get(0));
                op1Tv.startAnimation(displayQAnim);
                playSoundCheckPause(op1Tv,allAnswers.get(0));
            }
        }, (timeDelayOptionDisp * 2));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                op2Tv.setText(allAnswers.get(1));
                op2Tv.startAnimation(displayQAnim);
                playSoundCheckPause(op2Tv,allAnswers.get(1));
            }
        }, (timeDelayOptionDisp * 3));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                op3Tv.setText(allAnswers.get(2));
                op3Tv.startAnimation(displayQAnim);
                playSoundCheckPause(op3Tv,allAnswers.get(2));
            }
        }, (timeDelayOptionDisp * 4));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                op4Tv.setText(allAnswers.get(3));
                op4Tv.startAnimation(displayQAnim);
                playSoundCheckPause(op4Tv,allAnswers.get(3));
                // Enabling happens only after the last option is filled, so the lifelines that
                // compare option texts with the answer always see all four texts.
                enableAll();
            }
        }, (timeDelayOptionDisp * 5));

        //..........................................................................................

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Ads appear 10 ms after the last option, when questCounter is 6 or 14; only the
                // first of these requests a replacement ad, and enableAll runs again after the
                // show call.
                if (questCounter == 6){
                    showGoogleAd(true);
                    enableAll();
                }else if (questCounter == 14){
                    showGoogleAd(false);
                    enableAll();
                }

            }
        }, (timeDelayOptionDisp * 5) + 10);
    }

    /**
     * Plays the reveal sound unless the activity is paused; the text view and string arguments do
     * not affect the result.
     */
    public void playSoundCheckPause(TextView tv,String s){
        if (!pausePress){
            soundPool.play(lifeLineSound,1,1,1,0,1);
        }
    }

    /**
     * After 2 * timeDelayT it hides the coin column and restores the normal background on the
     * prize row just marked green.
     */
    public void displayCoinsWin(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinViewsLin.setVisibility(View.INVISIBLE);
                // This reads questionsLeft when it runs. Options stay disabled until the next
                // question's fourth option appears, so questionsLeft has not changed by then.
                allCoinWonTextViews.get(questionsLeft).setBackgroundResource(R.drawable.coin_win_back);
            }
        }, (timeDelayT * 2));
    }

    //............................................  Life Lines  .........................................................................

    public void lifeLineFifty(View view){
        // Collects the buttons whose option text differs from the answer, normally three of them,
        // shuffles that list and, after 500 ms, blanks and disables the first two; linTvMap links
        // each button to its text view.
        if (!fiftyUsed) {
            lifeLineFiftyIv.setEnabled(false);
            soundPool.play(lifeLineSound,1,1,1,0,1);
            lifeLineFiftyIv.setBackgroundResource(R.drawable.lifeline_used);

            ArrayList<ImageView> wrongOptionLin = new ArrayList<ImageView>();
            HashMap<ImageView,TextView> linTvMap = new HashMap<ImageView, TextView>();
            linTvMap.put(opAIv,op1Tv);
            linTvMap.put(opBIv,op2Tv);
            linTvMap.put(opCIv,op3Tv);
            linTvMap.put(opDIv,op4Tv);

            if (!getOptionChooseText(op1Tv).equals(allQuestions.get(index).answer)){
                wrongOptionLin.add(opAIv);
            }
            if (!getOptionChooseText(op2Tv).equals(allQuestions.get(index).answer)){
                wrongOptionLin.add(opBIv);
            }
            if (!getOptionChooseText(op3Tv).equals(allQuestions.get(index).answer)){
                wrongOptionLin.add(opCIv);
            }
            if (!getOptionChooseText(op4Tv).equals(allQuestions.get(index).answer)){
                wrongOptionLin.add(opDIv);
            }

            Collections.shuffle(wrongOptionLin);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(lifeFiftySound,1,1,1,0,1);
                    linTvMap.get(wrongOptionLin.get(0)).setText("");
                    linTvMap.get(wrongOptionLin.get(1)).setText("");
                    wrongOptionLin.get(0).setEnabled(false);
                    wrongOptionLin.get(1).setEnabled(false);
                }
            },500);
        }
        // Set outside the check, so every later tap falls through without effect.
        fiftyUsed = true;
    }

    /**
     * Shows the stored answer in a dialog, then disables and greys the lifeline so it works once.
     */
    public void expertOpinionLifeLine(View view){
        if (!refreshUsed) {
            soundPool.play(lifeLineSound,1,1,1,0,1);
            expertOpinionAns();
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.lifeline_used);
            refreshUsed = true;
        }
    }

    private void expertOpinionAns(){

        // The dialog is not cancelable, so only the cancel icon closes it.
        View promptView = LayoutInflater.from(context).inflate(R.layout.expert_opinion,null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(promptView);

        TextView expert_op_tv = promptView.findViewById(R.id.expert_op_tv);
        expert_op_tv.setText(allQuestions.get(index).answer);


        final AlertDialog alert = alertDialog.create();
        alert.setCancelable(false);

        ImageView cancelIv = promptView.findViewById(R.id.expert_cancel_iv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Draws the question-and-options layout into a bitmap, writes it as a quality-100 JPEG to
     * image.jpeg in the external cache, overwriting the previous file, and shares it through a
     * chooser; a write failure is rethrown as RuntimeException.
     */
    public void askAFriend(View view){
        if (!whatsappUsed) {
            lifeLineWhatsappIv.setEnabled(false);
            soundPool.play(lifeLineSound,1,1,1,0,1);
            lifeLineWhatsappIv.setBackgroundResource(R.drawable.lifeline_used);

            LinearLayout linQuestions = findViewById(R.id.q_and_option_lin);
            Bitmap bitmap = getBitmapFromView(linQuestions);

            File absolute = new File(getExternalCacheDir() + "/image.jpeg");
            try {
                FileOutputStream saveImage = new FileOutputStream(absolute);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
                saveImage.flush();
                saveImage.close();
            } catch (Exception e){
                throw new RuntimeException(e);
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The authority is the package name plus ".provider" and has to match a FileProvider
            // declared with that authority for the receiving app to read the file.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName()+".provider",absolute);
            intent.setDataAndType(uri,"image/*");
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            intent.putExtra(Intent.EXTRA_TEXT,"For more questions\nDownload KBC 2022 App" +
                    "\nhttps://play.google.com/store/apps/details?id=com.eldarel.firebase.quizapp");

            startActivity(Intent.createChooser(intent,"Ask your friend using"));
        }
        whatsappUsed = true;
    }

    /**
     * Finds the letter of the right option and passes that option's bar and label first to
     * setBarGraphs, followed by the other three bars and then their labels in matching order.
     */
    public void audiencePoll(View v){
        if (!pollUsed) {
            soundPool.play(lifeLineAudienceSound,1,1,1,0,1);

            v.setEnabled(false);
            v.setBackgroundResource(R.drawable.lifeline_used);

            View promptView = LayoutInflater.from(context).inflate(R.layout.audience_poll_lay,null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(promptView);

            ImageView aansBar = promptView.findViewById(R.id.a_bar_iv);
            ImageView bansBar = promptView.findViewById(R.id.b_bar_iv);
            ImageView cansBar = promptView.findViewById(R.id.c_bar_iv);
            ImageView dansBar = promptView.findViewById(R.id.d_bar_iv);
            TextView aansTv = promptView.findViewById(R.id.a_poll_tv);
            TextView bansTv = promptView.findViewById(R.id.b_poll_tv);
            TextView cansTv = promptView.findViewById(R.id.c_poll_tv);
            TextView dansTv = promptView.findViewById(R.id.d_poll_tv);
            TextView heading = promptView.findViewById(R.id.poll_result_text_view);
            Typeface fontHeading = ResourcesCompat.getFont(this,R.font.mutant);
            heading.setTypeface(fontHeading);

            if (getCorrectOption().equals("a")){
                setBarGraphs(aansBar,aansTv,bansBar,cansBar,dansBar,bansTv,cansTv,dansTv);
            }else if (getCorrectOption().equals("b")){
                setBarGraphs(bansBar,bansTv,aansBar,cansBar,dansBar,aansTv,cansTv,dansTv);
            }else if (getCorrectOption().equals("c")){
                setBarGraphs(cansBar,cansTv,bansBar,aansBar,dansBar,bansTv,aansTv,dansTv);
            }else if (getCorrectOption().equals("d")){
                setBarGraphs(dansBar,dansTv,bansBar,cansBar,aansBar,bansTv,cansTv,aansTv);
            }

            final AlertDialog alert = alertDialog.create();
            alert.setCancelable(false);

            ImageView cancelIv = promptView.findViewById(R.id.cancel_but);
            cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.cancel();
                    alert.dismiss();
                }
            });

            alert.show();
        }
        pollUsed = true;
    }

    /**
     * Shuffles four fixed percentage sets and uses the first, whose four constructor arguments
     * each total 100; the answer share goes to ansBar and the other three to the remaining bars in
     * shuffled order, each bar 5% of the screen width.
     */
    public void setBarGraphs(ImageView ansBar,TextView answerTv,ImageView barOneIv,ImageView barTwoIv,ImageView barThreeIv,
                             TextView textOneTv,TextView textTwoTv,TextView textThreeTv){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        ArrayList<PercentageSchema> allPercents = new ArrayList<>();
        allPercents.add(new PercentageSchema(40,20,10,30));
        allPercents.add(new PercentageSchema(42,33,20,5));
        allPercents.add(new PercentageSchema(60,15,12,13));
        allPercents.add(new PercentageSchema(34,32,14,20));
        Collections.shuffle(allPercents);

        ArrayList<ImageView> allBarIvs = new ArrayList<>();
        HashMap<ImageView,TextView> allTextViewMap = new HashMap<>();
        allBarIvs.add(barOneIv);
        allBarIvs.add(barTwoIv);
        allBarIvs.add(barThreeIv);
        allTextViewMap.put(barOneIv,textOneTv);
        allTextViewMap.put(barTwoIv,textTwoTv);
        allTextViewMap.put(barThreeIv,textThreeTv);
        Collections.shuffle(allBarIvs);

        Handler handler = new Handler();
        // The runnable reposts itself every 200 ms while pollStep is below 24, so a full animation
        // takes about 4.8 s.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // pollStep is a field that only grows here, so the bars grow only once per activity,
                // and pollUsed keeps this to one call. Each step sets a bar to pollStep/24 of its
                // share of the screen height, using integer division from left to right. With
                // height 2000, a 40% share and pollStep 23, the bar is 23 * 2000 * 40 / 24 / 100 = 766
                // px.
                if (pollStep < 24) {
                    allBarIvs.get(0).setLayoutParams(new LinearLayout.LayoutParams((width * 5 / 100),pollStep * height * allPercents.get(0).op1/24/100));
                    allBarIvs.get(1).setLayoutParams(new LinearLayout.LayoutParams((width * 5 / 100),pollStep * height * allPercents.get(0).op2/24/100));
                    allBarIvs.get(2).setLayoutParams(new LinearLayout.LayoutParams((width * 5 / 100),pollStep * height * allPercents.get(0).op3/24/100));
                    ansBar.setLayoutParams(new LinearLayout.LayoutParams((width * 5 / 100),pollStep * height * allPercents.get(0).answer/24/100));
                    pollStep++;
                }
                // pollStep first equals 23 right after the step drawn with pollStep 22. The percentage
                // labels therefore appear one step before the last bar size is set.
                if (pollStep == 23){
                    allTextViewMap.get(allBarIvs.get(0)).setText(allPercents.get(0).op1+"%");
                    allTextViewMap.get(allBarIvs.get(1)).setText(allPercents.get(0).op2+"%");
                    allTextViewMap.get(allBarIvs.get(2)).setText(allPercents.get(0).op3+"%");
                    answerTv.setText(allPercents.get(0).answer+"%");
                }
                // After the step with pollStep 23 the counter reaches 24 and the repost stops.
                if (pollStep < 24)
                    handler.postDelayed(this, 200);
            }
        });
    }

    //..................................   Life Lines Over ...........................................................................

    private Bitmap getBitmapFromView(View view) {
        // Draws the view's background, or a fully transparent fill when it has none, then the view
        // itself into an ARGB_8888 bitmap of the view's current size; the view must already be
        // laid out with a non-zero size.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.argb(0,69,2,95));
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Fills main_lin with 15 equally weighted rows of 20 equally weighted cells, each holding one
     * brick image, 300 images in total.
     */
    public void makeBackGround(){
        LinearLayout linearLayout = findViewById(R.id.main_lin);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        for (int i = 0; i < 15; i++) {

            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            linearLayout1.setLayoutParams(params);

            for (int j=0; j<20; j++) {

                RelativeLayout relativeLayout = new RelativeLayout(context);
                ImageView imageView = new ImageView(context);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                params1.weight = 1;
                params1.gravity = Gravity.CENTER;
                relativeLayout.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params2);
                imageView.setBackgroundResource(R.drawable.brick);
                relativeLayout.addView(imageView);

                linearLayout1.addView(relativeLayout);
            }
            linearLayout.addView(linearLayout1);
        }
        linearLayout.setGravity(Gravity.CENTER);
    }

    /**
     * Disables the four option buttons and all four lifelines; checkAnswe and onCreate call this
     * so nothing responds during transitions.
     */
    public void allDisable(){
        opAIv.setEnabled(false);
        opBIv.setEnabled(false);
        opCIv.setEnabled(false);
        opDIv.setEnabled(false);
        lifeLineWhatsappIv.setEnabled(false);
        lifeLineFiftyIv.setEnabled(false);
        lifeLineRefreshIv.setEnabled(false);
        lifeLineAudiencePollIv.setEnabled(false);
    }

    /**
     * Re-enables every option and lifeline and also resets option backgrounds, clearing the
     * previous choice highlight; the used-lifeline flags still keep spent lifelines inert.
     */
    public void enableAll(){
        opAIv.setEnabled(true);
        opBIv.setEnabled(true);
        opCIv.setEnabled(true);
        opDIv.setEnabled(true);
        lifeLineWhatsappIv.setEnabled(true);
        lifeLineFiftyIv.setEnabled(true);
        lifeLineRefreshIv.setEnabled(true);
        lifeLineAudiencePollIv.setEnabled(true);

        setOptionBackToOriginal();
    }

    /**
     * Restores the default background on all four option buttons; displayQuestion and enableAll
     * both use it.
     */
    public void setOptionBackToOriginal(){
        opAIv.setBackgroundResource(R.drawable.game_option);
        opBIv.setBackgroundResource(R.drawable.game_option);
        opCIv.setBackgroundResource(R.drawable.game_option);
        opDIv.setBackgroundResource(R.drawable.game_option);
    }

    /**
     * Returns the letter of the first option whose displayed text equals the answer and records
     * its text view and button in correctOptionTv and correctOptionIv for wrongChoice; returns
     * null when no option matches.
     */
    public String getCorrectOption(){
        if (getOptionChooseText(op1Tv).equals(allQuestions.get(index).answer)){
            correctOptionTv = op1Tv;
            correctOptionIv  = opAIv;
            return "a";
        }else if (getOptionChooseText(op2Tv).equals(allQuestions.get(index).answer)){
            correctOptionTv = op2Tv;
            correctOptionIv  = opBIv;
            return "b";
        }else if (getOptionChooseText(op3Tv).equals(allQuestions.get(index).answer)){
            correctOptionTv = op3Tv;
            correctOptionIv  = opCIv;
            return "c";
        }else if (getOptionChooseText(op4Tv).equals(allQuestions.get(index).answer)){
            correctOptionTv = op4Tv;
            correctOptionIv  = opDIv;
            return "d";
        }
        return null;
    }

    /**
     * Options are compared by their displayed text, so any change to how text is shown also
     * changes answer matching.
     */
    public String getOptionChooseText(TextView op){
        return op.getText().toString();
    }

    /**
     * Copies the four options of the question at index and shuffles them; displayQuestion assigns
     * positions 0 to 3 to op1Tv to op4Tv, so the answer lands in a random slot each time.
     */
    public ArrayList<String> getShufledOptions(){
        ArrayList<String> options = new ArrayList<>();
        options.add(allQuestions.get(index).op1);
        options.add(allQuestions.get(index).op2);
        options.add(allQuestions.get(index).op3);
        options.add(allQuestions.get(index).op4);
        Collections.shuffle(options);
        return options;
    }
}
