/*
 * Loads quiz questions from tab-separated asset files, turning optional image names into mipmap
 * resource ids by reflection, and plays a one-shot particle burst on an activity.
 */
package com.eldarel.firebase.quizapp;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.ParticleSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Helper {
    Context context;

    Helper(Context context) {
        this.context = context;
    }

    /**
     * The asset name is language+title+".txt", so ("english", "") opens english.txt. A line with
     * exactly five fields has no image and gets id -1; any other line is read as text, image name
     * and four more fields, so it needs at least six fields or indexing throws. On IOException the
     * questions read so far are returned.
     */
    public ArrayList<Question> readData(String language,String title) {
        ArrayList<Question> data = new ArrayList<>();
        try {
            InputStream is = context.getAssets().open(language+title+".txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                String[] s = line.split("\t");
                if(s.length==5) {
                    data.add(new Question(s[0], -1, s[1].trim(), s[2].trim(), s[3].trim(),s[4].trim(),s[1].trim()));
                }else{
                    data.add(new Question(s[0], getResId(s[1].trim(), R.mipmap.class), s[2].trim(), s[3].trim(), s[4].trim(), s[5].trim(), s[2].trim()));
                }

            }
            br.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("total q " + data.size());
        return data;
    }

    public int getResId(String resName, Class<?> c) {

        try {
            // The field is static, so the object passed to getInt is ignored; an unknown name
            // yields -1, the same marker used for no image.
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void fireWorks(ImageView emitterCenter,int drawableId){
        // context must be an Activity or the cast fails; up to 60 particles live 2000 ms each, and
        // oneShot emits 60 at once.
        ParticleSystem ps = new ParticleSystem((Activity) context,60, drawableId,2000);
        ps.setScaleRange(0.3f, 0.7f);
        ps.setSpeedRange(0.1f, 0.2f);
        ps.setRotationSpeedRange(90, 180);
        ps.setFadeOut(100, new AccelerateInterpolator());
        ps.oneShot(emitterCenter,60);
    }

}
