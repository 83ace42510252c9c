/*
 * Turns a list of episode indexes into grid cells, each showing its 1-based number and a status
 * taken from a saved completion string and a finished-level count. Tapping a cell stores its index
 * in the shared Util.quizRunning, clears the special-quiz flag and starts MainActivity.
 */
package com.eldarel.firebase.quizapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class EpisodeAdapter extends ArrayAdapter {

    ArrayList<Integer> allEpisodesNos;
    StringBuilder sb;
    int levelFinished;
    Context context;
    /**
     * sb holds one character per episode, '1' meaning finished; it may be null or empty, in which
     * case every cell keeps the layout's default look.
     */
    public EpisodeAdapter(@NonNull Context context,@NonNull ArrayList<Integer> allEpisodeNos,StringBuilder sb,int levelFinished) {
        super(context,0, allEpisodeNos);
        this.context=context;
        this.levelFinished=levelFinished;
        this.allEpisodesNos =allEpisodeNos;
        this.sb=sb;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.episode_no_layout,parent,false);
        }
        // A fresh view is inflated on every call, so each cell is built from scratch and nothing
        // from a recycled view carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.episode_no_layout,parent,false);
        TextView episodeNoTv = convertView.findViewById(R.id.episode_lay_tv);
        RelativeLayout layout=convertView.findViewById(R.id.episode_rel);
        ImageView lockIv=convertView.findViewById(R.id.lock_iv);
        TextView epiTv=convertView.findViewById(R.id.epi_text);
        episodeNoTv.setText(position+1+"");
        // charAt(position) needs sb to be at least as long as the list, or it throws. A '1' or a
        // position below levelFinished shows the done tick; anything else shows the running style
        // with an open lock. For example, with levelFinished 3 and sb "0000", positions 0 to 2 are
        // done and 3 is running.
        if(sb!=null)
        if(sb.length()>0) {
            if (!(sb.charAt(position)=='1')) {
                if (position < levelFinished) {
                    layout.setBackgroundResource(R.drawable.episode_done);
                    lockIv.setImageResource(R.mipmap.tick);
                } else {
                    layout.setBackgroundResource(R.drawable.episode_running);
                    lockIv.setImageResource(R.drawable.lock_open);
                }
            } else{
                layout.setBackgroundResource(R.drawable.episode_done);
                lockIv.setImageResource(R.mipmap.tick);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Util().butAnim(context,epiTv);
                new Util().butAnim(context,episodeNoTv);
                Intent i=new Intent(context.getApplicationContext(),MainActivity.class);
                Util.quizRunning =position;
                Util.SpecialQuizOpened=false;
                context.startActivity(i);
            }
        });

        return convertView;
    }
}
