/*
 * A menu screen of entry tiles. Nine tiles open TutorlistActivity, each passing a "title" extra
 * and an R.string resource id under "mstringId", and other tiles open the listening list, word and
 * BaoList screens. Views and click handlers are bound by xUtils annotations (@ContentView,
 * @ViewInject, @Event), so the handlers are private methods wired by reflection rather than
 * through setOnClickListener. On each resume the fragment reads the shared
 * PlayServiceConnector.boundService and PlayService.getServiceIntent() to decide whether the
 * now-playing button is shown with a running frame animation. Tapping that button starts the
 * intent returned by getServiceIntent().
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.ListenListActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.activity.TutorlistActivity;
import com.altedex.junirenlish.activity.WordsActivity;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragment3)
public class Fragment3 extends BaseFragment {


    /**
     * Set in onViewCreated from the application context, not the hosting activity.
     */
    private LayoutInflater inflater;
    private View rootView;


    /**
     * onResume keeps this VISIBLE only while a player service is bound and has an intent to return
     * to; otherwise it is INVISIBLE, which still reserves its space in the layout, unlike GONE.
     */
    @ViewInject(R.id.playingBtn)
    public RelativeLayout playingBtn;
    /**
     * Its drawable has to be an AnimationDrawable, because onResume casts it to start or stop the
     * frames.
     */
    @ViewInject(R.id.playImage)
    public ImageView playImage;



    /**
     * Attaches an empty arguments Bundle so getArguments() is non-null for this fragment; nothing
     * is read from it here.
     */
    public static Fragment3 newInstance() {
        Bundle args = new Bundle();
        Fragment3 fragment = new Fragment3();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Each tutor tile launches the same list activity and differs only in its title and in the
     * string resource id passed as an int under "mstringId", so a new tile needs just those two
     * values.
     */
    @Event(value = R.id.lt_item1,type = View.OnClickListener.class)
    private void onlt_item1Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","语法专练");
        intent.putExtra("mstringId", R.string.yufazhuanlianjson);
        startActivity(intent);
    }
    @Event(value = R.id.lt_item2,type = View.OnClickListener.class)
    private void onlt_item2Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","易错题");
        intent.putExtra("mstringId", R.string.yicuotijson);
        startActivity(intent);
    }

    @Event(value = R.id.lt_item3,type = View.OnClickListener.class)
    private void onlt_item3Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","综合练习");
        intent.putExtra("mstringId", R.string.zonghelianxijson);
        startActivity(intent);
    }


    @Event(value = R.id.lt_item4,type = View.OnClickListener.class)
    private void onlt_item4Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","中考作文");
        intent.putExtra("mstringId", R.string.zhkaozuowen);
        startActivity(intent);
    }


    @Event(value = R.id.lt_item5,type = View.OnClickListener.class)
    private void onlt_item5Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","重点短语");
        intent.putExtra("mstringId", R.string.zhdduanyujson);
        startActivity(intent);
    }

    @Event(value = R.id.lt_item6,type = View.OnClickListener.class)
    private void onlt_item6Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","知识汇总");
        intent.putExtra("mstringId", R.string.zhishihuizongjson);
        startActivity(intent);
    }

    @Event(value = R.id.lt_item7,type = View.OnClickListener.class)
    private void onlt_item7Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","一词多义");
        intent.putExtra("mstringId", R.string.yiciduoyijson);
        startActivity(intent);
    }


    @Event(value = R.id.lt_item8,type = View.OnClickListener.class)
    private void onlt_item8Click(View view) {
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","时态");
        intent.putExtra("mstringId", R.string.shitaijson);
        startActivity(intent);
    }


    /**
     * Same launch as the other tutor tiles, with a debug log line written first.
     */
    @Event(value = R.id.lt_item0,type = View.OnClickListener.class)
    private void onlt_item0Click(View view) {
        LogUtil.logDebug("-------------lt_item0---------------------");
        Intent intent = new Intent(activity, TutorlistActivity.class);
        intent.putExtra("title","句型");
        intent.putExtra("mstringId", R.string.juxingjson);
        startActivity(intent);
    }


    @Event(value = R.id.ltlisten,type = View.OnClickListener.class)
    private void onltlistenClick(View view) {
        Intent intent = new Intent(activity, ListenListActivity.class);
        startActivity(intent);
    }


    @Event(value = R.id.lteveryen,type = View.OnClickListener.class)
    private void onlteveryenClick(View view) {
        Intent intent = new Intent(activity, WordsActivity.class);
        startActivity(intent);
    }

    /**
     * A failure to start the activity is printed here instead of propagating out of the click
     * dispatch.
     */
    @Event(value = R.id.rt_bao,type = View.OnClickListener.class)
    private void onrt_baoClick(View view) {
        try {
            Intent intent = new Intent(this.activity, BaoListActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Event(value = R.id.playingBtn,type = View.OnClickListener.class)
    private void onplayingBtnClick(View view) {
        try {
                // getServiceIntent() can return null, and the tap is then ignored; a non-null
                // intent is started as an activity, not as a service.
                Intent serviceIntent = PlayService.getServiceIntent();
                if (serviceIntent != null) {
                    startActivity(serviceIntent);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            MainActivity mainActivity = (MainActivity) getActivity();
            // Three cases: no bound service hides the button and stops the frames; a bound service
            // with a null intent does the same; a bound service with an intent shows the button
            // and starts the animation.
            if (PlayServiceConnector.boundService!=null) {
                Intent serviceIntent = PlayService.getServiceIntent();
                if (serviceIntent != null) {
                    playingBtn.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                    drawable.start();
                }else{
                    playingBtn.setVisibility(View.INVISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                    drawable.stop();
                }
            }else{
                playingBtn.setVisibility(View.INVISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) playImage.getDrawable();
                drawable.stop();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Empty hook that onViewCreated calls after it captures the root view and inflater.
     */
    protected void initViews() {


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // mActivity is a BaseFragment field and must be set by the time the view is created.
        this.inflater = LayoutInflater.from(mActivity.getApplicationContext());
        initViews();
        LogUtil.logDebug("-------------Fragment3-------Fragment3--------------");

    }
}
