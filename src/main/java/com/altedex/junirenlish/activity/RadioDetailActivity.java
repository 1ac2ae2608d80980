/*
 * Shows one radio station from a list passed in the launching intent and drives its playback
 * through the shared bound PlayService. onPreCreate reads the list and the start index, fills the
 * views, and builds a PlayList with one Song per station URL in the same order, so currentIndex
 * addresses both dataList and playList. When the service connects, onPlayerConnected either adopts
 * a station that is already playing or starts the one at currentIndex. The buttons then move
 * currentIndex and replay. Service callbacks feed updatePlayState, which swaps the play icon and
 * status text and starts or stops the cover rotation.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altedex.junirenlish.EventMsg.BbcRadioListBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.widget.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RadioDetailActivity extends AbsMusicServiceActivity implements IPlayback.Callback {

    /**
     * Built by initPlayList, with songs that mirror dataList index for index; it is null until
     * onPreCreate has run, and the playback code checks for that.
     */
    private  PlayList playList;

    @ViewInject(R.id.title)
    public TextView titleView;

    @ViewInject(R.id.desc)
    public TextView descView;
    @ViewInject(R.id.playStatus)
    public TextView playStatusView;

    @ViewInject(R.id.playImage)
    public CircleImageView playImage;

    @ViewInject(R.id.playBtn)
    public ImageView playBtn;
    @ViewInject(R.id.prevBtn)
    public ImageView prevBtn;
    @ViewInject(R.id.nextBtn)
    public ImageView nextBtn;

    /**
     * Used by every cover load in refreshView: a 120dp square, center-cropped, fading in.
     */
    public ImageOptions imageOptions;

    /**
     * Replaced in onPreCreate by the intent's serializable list; the empty list only covers the
     * time before that.
     */
    private  List<BbcRadioListBean.Data> dataList=new ArrayList<>();
    /**
     * Index into both dataList and playList; each use checks it against the list size first.
     */
    private  int currentIndex=0;
    /**
     * Posts the delayed startRotation; updatePlayState(false) removes everything pending on it, so
     * a rotation queued while playing cannot start after a pause.
     */
    private final Handler rotationHandler = new Handler();

    /**
     * Only the path is set on each Song, taken from the station's play URL, so every station takes
     * a slot and the indexes stay aligned.
     */
    private  void initPlayList(){
        playList=new  PlayList();
        for (int i=0;i<dataList.size();i++){
            Song song=new  Song();
            song.setPath(dataList.get(i).getPlayUrl());
            playList.getSongs().add(song);
        }
    }


    @Override
    public void onSongStarted(@Nullable Song song) {

    }

    /**
     * When playback starts, this checks whether the service's current song belongs to this station
     * list by comparing its trimmed path with each play URL. On a match, the activity's intent,
     * with isFromList set to false, is handed to PlayService; when playback stops, the stored
     * intent is cleared. isFromList false is the flag onPlayerConnected checks before adopting the
     * playing station instead of restarting.
     */
    @Override
    public void onPlayingChanged(boolean isPlaying) {
        updatePlayState(isPlaying);

        if(isPlaying){
            for (int i=0;i<dataList.size();i++) {
                if(PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(dataList.get(i).getPlayUrl())){
                    getIntent().putExtra("isFromList",false);
                    PlayService.setServiceIntent(getIntent());
                    break;
                }
            }
        }
        else {
            PlayService.setServiceIntent(null);
        }
    }

    /**
     * Any song update resets the controls to the paused look; onPlayingChanged(true) is what
     * switches them back.
     */
    @Override
    public void onSongUpdated(@Nullable Song song) {
        updatePlayState(false);
    }

    @Override
    public void onPlaybackCompleted(@Nullable Song song) {

    }


    /**
     * Does nothing when currentIndex is out of range, e.g. index 5 with a 5-item list, leaving the
     * previous station on screen.
     */
    private  void  refreshView(){
        if(dataList.size()>currentIndex&&currentIndex>=0) {
            titleView.setText(dataList.get(currentIndex).getName());
            descView.setText(dataList.get(currentIndex).getRemark());
            setTitleWithBack(dataList.get(currentIndex).getName());

            x.image().bind(playImage, dataList.get(currentIndex).getImgUrl(), imageOptions);
        }
    }

    @Event(value = R.id.back, type = View.OnClickListener.class)
    private void onbackClick(View view){
        finish();
    }

    /**
     * Toggles playback. It pauses when the service is playing, otherwise it plays playList from
     * currentIndex. A missing service, an unbuilt playList or a bad index falls through to the
     * error toast. Starting playback does not update the icon here; that waits for
     * onPlayingChanged.
     */
    @Event(value = R.id.playBtn, type = View.OnClickListener.class)
    private void onplayBtnClick(View view){
        if(PlayServiceConnector.boundService != null&&PlayServiceConnector.boundService.isPlaying()){
            PlayServiceConnector.boundService.pause();
            updatePlayState(false);
        }
        else if(PlayServiceConnector.boundService!=null&&playList!=null&&playList.getSongs().size()>currentIndex&&currentIndex>=0) {
            PlayServiceConnector.boundService.play(playList,currentIndex);

            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "正在缓冲~");
        }
        else {
            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "当前播放出错了，请稍后再试~");
        }
    }

    /**
     * Steps back one station. With currentIndex 0 the guard fails and the nothing-before toast is
     * shown. With 3 it becomes 2, playback restarts there, the rotation stops until the playing
     * callback starts it again, and the views show station 2.
     */
    @Event(value = R.id.prevBtn, type = View.OnClickListener.class)
    private void onprevBtnClick(View view){
        if(currentIndex>0&&playList!=null&&playList.getSongs().size()>currentIndex) {
            currentIndex = currentIndex - 1;
            // Before the service connects, onPlayerConnected starts playback at currentIndex.
            if (PlayServiceConnector.boundService != null)
                PlayServiceConnector.boundService.play(playList,currentIndex);
            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "正在缓冲~");

            stopRotation();
            refreshView();
        }
        else {
            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "前面没有了哦~");
        }
    }

    /**
     * Moves forward only while another song exists: with 5 songs and currentIndex 3 it goes to 4,
     * while at 4 the check 5 > 5 fails and the nothing-after toast is shown.
     */
    @Event(value = R.id.nextBtn, type = View.OnClickListener.class)
    private void onnextBtnClick(View view){
        if(currentIndex>=0&&playList!=null&&playList.getSongs().size()>currentIndex+1) {
            currentIndex = currentIndex + 1;
            if (PlayServiceConnector.boundService != null)
                PlayServiceConnector.boundService.play(playList,currentIndex);
            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "正在缓冲~");

            stopRotation();
            refreshView();
        }
        else {
            ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "后面没有了哦~");
        }
    }

    @Override
    protected void onPreCreate() {
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_radio);
        dataList=(List<BbcRadioListBean.Data>)getIntent().getSerializableExtra("datalist");
        // The start index defaults to 0 when clickPos is absent.
        currentIndex=getIntent().getIntExtra("clickPos",0);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setAutoRotate(true)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // refreshView runs before initPlayList, so the clicked station is shown before the
        // playlist exists.
        refreshView();
        initPlayList();
    }

    /**
     * Registers for service callbacks, then decides what to play. If the launch did not come from
     * the list and something is already playing, the station whose URL matches the current song
     * becomes currentIndex and is shown as playing without a restart. Otherwise, or when nothing
     * matches, playback starts at currentIndex. Any exception here is only logged.
     */
    @Override
    protected void onPlayerConnected() {
        try {
            if (PlayServiceConnector.boundService != null) {
                PlayServiceConnector.boundService.registerCallback(this);
                if (getIntent().getBooleanExtra("isFromList", false) == false && PlayServiceConnector.boundService.isPlaying()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(dataList.get(i).getPlayUrl())) {
                            currentIndex=i;
                            refreshView();
                            updatePlayState(true);
                            return;
                        }
                    }
                }
                if(playList!=null&&playList.getSongs().size()>currentIndex&&currentIndex>=0){
                    PlayServiceConnector.boundService.play(playList,currentIndex);
                    ToastUtils.showToastIfNotEmpty(mcontext.getApplicationContext(), "正在缓冲~");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters the callback so the service stops calling into this finishing activity.
     */
    @Override
    protected void onPreDestroy() {
        try {
            if (PlayServiceConnector.boundService != null)
                PlayServiceConnector.boundService.unregisterCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Spins the cover with the version_image_rotate2 animation, given a linear interpolator so the
     * speed stays constant.
     */
    public void startRotation() {

        if (playImage != null) {
            Animation anim = AnimationUtils.loadAnimation(mcontext, R.anim.version_image_rotate2);
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);
            if (anim != null) {
                playImage.startAnimation(anim);
            }
        }
    }

    public void stopRotation() {
        playImage.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        try {
            // Callbacks are unregistered and the rotation stopped before the view reference is
            // dropped.
            onPreDestroy();
            stopRotation();
            playImage = null;

        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When playing, it shows the play icon and status, then starts the rotation after a 1000 ms
     * delay. When paused, it shows the pause icon, removes every pending rotation post and stops
     * the animation at once.
     */
    private void updatePlayState(boolean isplaying){
        if(isplaying){
            playBtn.setImageResource(R.drawable.tradio_radio_play);
            playStatusView.setText("正在播放");

            rotationHandler.postDelayed(new Runnable() {
                public void run() {
                    startRotation();
                }
            }, 1000);
        }
        else {
            playBtn.setImageResource(R.drawable.tradio_radio_pause);
            playStatusView.setText("播放已暂停");
            rotationHandler.removeCallbacksAndMessages(null);

            stopRotation();
        }
    }

}
