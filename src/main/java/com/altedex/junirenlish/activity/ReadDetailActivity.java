/*
 * Shows one reading entry's lines in a list, highlights and scrolls to the line being spoken, and
 * drives the shared play service for the entries passed in the launching intent. The entries come
 * from the intent; refreshItems copies the current entry's lines into displayItems, which the
 * adapter renders below a title header. While the activity is resumed, play-progress events move
 * the highlight and the time bar, and select events switch the entry or the language display mode.
 * Taps on a line, the header or the prev/play/next buttons build a fresh play list from all
 * entries and start or seek the service. Download, share, feedback and tip dialogs hang off the
 * same current entry.
 */
package com.altedex.junirenlish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.ReadDetailBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.EventMsg.ReadItemFootBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.ReadDetailItemAdapter;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ListMenuDialog;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.SrcDownload;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.melnykov.fab.FloatingActionButton;
import com.michael.easydialog.EasyDialog;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.SelectEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;

/**
 * @Description: 读背数据详情
 */
public class ReadDetailActivity extends AbsMusicServiceActivity implements IPlayback.Callback{

    /**
     * Entries received from the intent under "datalist"; currentIndex picks one of them, and its
     * song path may be rewritten to a local file once that file exists.
     */
    private List<ReadDetailBean> readDetails =new ArrayList<>();
    /**
     * Rows the adapter shows: the current entry's lines (item type 0, cast to ReadItemBean
     * everywhere) plus, optionally, one trailing footer row.
     */
    List<MultiItemEntity> displayItems=new ArrayList<>();
//视图
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.fab)
    public FloatingActionButton fab;
//按钮
    @ViewInject(R.id.iv_enzh)
    public ImageView enzhButton;
    @ViewInject(R.id.iv_menu)
    public ImageView menuButton;
    @ViewInject(R.id.iv_left)
    public ImageView leftButton;
    @ViewInject(R.id.iv_play)
    public ImageView playButton;
    @ViewInject(R.id.iv_right)
    public ImageView rightButton;
    @ViewInject(R.id.iv_setting)
    public ImageView settingButton;
    @ViewInject(R.id.iv_download)
    public ImageView downloadButton;
//时间
    @ViewInject(R.id.m_seekbar)
    public SeekBar progressSeekBar;
    @ViewInject(R.id.tv_bofangtime)
    public TextView playTimeText;
    @ViewInject(R.id.tv_alltime)
    public TextView totalTimeText;

    public TextView titleText;
    public LinearLayout headerLayout;
    public LinearLayout controlLayout;
    public LinearLayout tipContainer;
//播放
    private int seekTarget = -1;
    /**
     * Index into readDetails of the entry shown; also the song index passed to the play service.
     */
    private int currentIndex;
    /**
     * Index into displayItems of the highlighted line, or -1 before any line has been highlighted.
     */
    private int currentItemIndex=-1;
    /**
     * Static, so the chosen language display mode (0..2) carries over to later instances of this
     * screen in the same process.
     */
    private static int displayMode;
    private ReadDetailItemAdapter adapter;
//下载
    private SrcDownload downloader = null;
    /**
     * Folder for downloaded audio; both refreshDownloadState and the download button build file
     * names inside it, so it must be set before either runs.
     */
    private String cacheDir = "";
//帮助
    private int scrollCounter = 0;
    protected BroadcastReceiver settingsReceiver;
//======================================================================================================================

    @Override
    protected void onPreCreate() {
        // Keeps the display on while reading along.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_readdetail);
        setTitleWithBack(getIntent().getStringExtra("title"));

        // If the intent has no list, setup stops below, leaving the list, seek bar and receiver
        // unset.
        readDetails = (List<ReadDetailBean>) getIntent().getSerializableExtra("datalist");
        // Defaults to the first entry; hideFabAnimation writes the current index back under the
        // same key so this intent reopens at the entry last played.
        currentIndex = getIntent().getIntExtra("pos", 0);

        // Assigned before refreshDownloadState so the local file check looks in the right folder.
        this.cacheDir = StoragePathUtil.getDataFile(mcontext, false, "0000");

        if(readDetails==null){
            return;
        }
        // Order matters: refreshItems fills displayItems before setupAdapter hands that list to
        // the adapter, and setupAdapter creates titleText, which playCurrent and onSongStarted
        // later write to.
        setupSeekBar();
        refreshDownloadState();
        refreshItems();
        // 添加到列表
        setupAdapter();
        addScrollListener();
        registerSettingsReceiver();
        showDownloadTip();
    }

    @Override
    protected void onPlayerConnected() {
        // Runs once the service binding is ready: this activity starts getting playback callbacks,
        // the play icon matches the service state, and the floating button reflects whether other
        // audio is playing.
        try{
            if(PlayServiceConnector.boundService!=null){
                PlayServiceConnector.boundService.registerCallback(this);

                updatePlayIcon(PlayServiceConnector.boundService.isPlaying());

                resetPlayback();

                updateFabAnimation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreDestroy() {
        try{
            if(PlayServiceConnector.boundService!=null){
                PlayServiceConnector.boundService.unregisterCallback(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ///------------------播放回调------------------------------------------

    @Override
    public void onPlayingChanged(boolean playing) {
        // Records this screen's intent in the service only when the audio that started is this
        // entry's, so the floating button elsewhere can return here.
        if(playing){
            if(isCurrentPathPlaying()){
                PlayService.setServiceIntent(getIntent());
            }
        }
    }

    private void resetPlayback() {
    }

    @Override
    public void onSongStarted(@Nullable Song song) {
        // Only in LOOP mode can the service move to another entry by itself, so only then is the
        // screen moved to follow the song that started.
        if(PlayServiceConnector.boundService!=null&& PlayServiceConnector.boundService.getPlayList().getPlayMode()==PlayMode.LOOP){
            PlayList tempList=buildPlayList();
            if(tempList==null||tempList.getSongs().size()==0){
                return;
            }
            boolean found=false;
            int index=0;
            // Matches by path against a freshly built list; if several songs share a path, the
            // last match wins.
            for (int i = 0; i < tempList.getSongs().size(); i++) {
                if(tempList.getSongs().get(i).getPath().equals(song.getPath())){
                    found=true;
                    index=i;
                }
            }
            // Switches only when the shown entry differs from the service's playing index; the
            // index taken is the path match, e.g. service moved from 2 to 3 while 2 was shown, so
            // the screen shows entry 3.
            if(found&&currentIndex!=PlayServiceConnector.boundService.getPlayList().getPlayingIndex()
                ){
                currentIndex=index;
                refreshItems();
                adapter.notifyDataSetChanged();
                titleText.setText(readDetails.get(currentIndex).getSubtitle());
                hideFabAnimation();
            }

        }
    }

    @Override
    public void onPlaybackCompleted(@Nullable Song song) {
        // Fills the seek bar at the end; the bar's range is 0..100.
        progressSeekBar.setProgress(100);
    }

    @Override
    public void onSongUpdated(@Nullable Song song) {
        ToastUtils.showToastIfNotEmpty(mcontext, "播放出错了，先听其它的吧~");
    }


///------------------播放数据操作------------------------------------------

    private void updatePlayIcon(boolean isplay) {
        // Shows pause while playing and start while stopped.
        playButton.setImageResource(isplay ? R.mipmap.dplay_pause : R.mipmap.dplay_start);
    }

    /**
     * Maps the stored play mode preference onto the list: 2 stops after one song, 3 loops through
     * the list, and any other value, including an unset one, uses SINGLE.
     */
    private void applyPlayMode(PlayList playerList) {
        int playMode = PreferenceUtils.getInt(mcontext.getApplicationContext(),PrefKeys.bofangModeKey);

        if(playerList!=null){
            if(playMode==2){
                playerList.setPlayMode(PlayMode.SINGLE_STOP);
            }else if (playMode==3){
                playerList.setPlayMode(PlayMode.LOOP);
            }else{
                playerList.setPlayMode(PlayMode.SINGLE);
            }
        }
    }
//------------------数据逻辑------------------------------------------
    /**
     生成音频播放列表
     */
    private PlayList buildPlayList() {
        // Builds a new list on each call with one song per entry, in entry order, so list indexes
        // equal readDetails indexes and currentIndex can be passed straight to the service.
        PlayList playerList=new PlayList();
        List<Song> songList=new ArrayList<Song>();
        for (int i = 0; i < readDetails.size(); i++) {
            songList.add(readDetails.get(i).getReadSong());
        }
        playerList.setSongs(songList);
        return playerList;
    }

    /**
     刷新item集合
     */
    private void refreshItems() {
        try{
            if(readDetails==null){
                return;
            }
            // Rebuilt in place rather than replaced, because the adapter holds this same list
            // object.
            displayItems.clear();

            // Re-checks the download state too, which may swap the entry's song path to an already
            // saved local file.
            displayItems.addAll(readDetails.get(currentIndex).getReaddata());
            refreshDownloadState();

            // A footer row is added unless the intent sets "isShowBottom" to false.
            if(getIntent().getBooleanExtra("isShowBottom",true)){
                ReadItemFootBean footBean = new ReadItemFootBean();
                displayItems.add(footBean);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(mcontext,"初始化数据失败，请反馈给我们！");
        }

    }

    /**
     订阅播放进度和菜单选择事件
     */
    private void subscribeEvents() {
        //event sub
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class)
                .onTerminateDetach()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayProgressEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PlayProgressEvent event) {
                        // Highlighting only runs when the service is playing this entry's audio;
                        // time labels below update for any audio.
                        if(isCurrentPathPlaying()){
                            for (int i = 0; i < displayItems.size(); i++) {
                                if (displayItems.get(i).getItemType() == 0) {

                                    // A line's time span ends where the next line starts; the last
                                    // line's span runs to duration + 1 ms so the final millisecond
                                    // still matches it.
                                    int nextStartTime=0;
                                    int nextpos=i+1;
                                    if(nextpos<displayItems.size()&&displayItems.get(nextpos).getItemType()==0){
                                        nextStartTime=((ReadItemBean)displayItems.get(nextpos)).getStartTime();
                                    }else {
                                        //文件总长度
                                        nextStartTime=event.getDuration() + 1;
                                    }
                                    // A line is current when start <= progress < next start.
                                    // Example: lines start at 0, 3000 and 7000 ms; progress 4500
                                    // picks the line at 3000 and clears the others. A negative
                                    // start time never matches.
                                    if (((ReadItemBean) displayItems.get(i)).getStartTime() >= 0 && ((ReadItemBean) displayItems.get(i)).getStartTime() <= event.getProgress() && nextStartTime > event.getProgress()) {
                                        if(currentItemIndex!=i){
                                            // If the highlighted line is already the next one and
                                            // progress is under 500 ms before its start, as when a
                                            // tap seeks slightly early, the pass stops so the
                                            // highlight does not jump back.
                                            if(currentItemIndex==nextpos&&nextStartTime-event.getProgress()<500){
                                                break;
                                            }
                                            currentItemIndex = i;
                                            ((ReadItemBean) displayItems.get(i)).setPlay(true);
                                            // Only the previous item is cleared here. Items before
                                            // i were already cleared by the else branch earlier in
                                            // this pass, and the pass goes on so that it clears the
                                            // items after i, e.g. after a seek back.
                                            int pos=i-1;
                                            if(pos>=0)
                                                ((ReadItemBean) displayItems.get(pos)).setPlay(false);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        ((ReadItemBean) displayItems.get(i)).setPlay(false);
                                    }
                                }
                            }
                            // Runs on every event while this entry plays, which is what counts
                            // down scrollCounter.
                            scrollToCurrentItem();
                        }

                        resetPlayback();

                        // Time labels, bar position and any pending seek are handled on each
                        // event.
                        updateTimeProgress(event.getProgress(),event.getDuration());
                    }
                }));

        // Select events are handled on the main thread; type 0 chooses an entry, type 1 chooses a
        // display mode.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(SelectEvent.class).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<SelectEvent>() {
            @Override
            public void call(SelectEvent event) {
                // Choosing an entry rebuilds the rows and starts that entry at once.
                if (event.getType() == 0) {
                    if (event.getIndex() >= 0) {
                        currentIndex = event.getIndex();
                        refreshItems();
                        adapter.notifyDataSetChanged();
                        playCurrent();
                    }
                }else if(event.getType() == 1){
                    // Only modes 0, 1 and 2 are accepted, the same numbers as the three options in
                    // oniv_enzhClick.
                    if (event.getIndex() >= 0&&event.getIndex()<=2) {
                        // Changing the mode hides again every line that was opened by a toggle
                        // tap, in all entries, not only the one shown.
                        for (int i = 0; i < readDetails.size(); i++) {
                            for (int j = 0; j < readDetails.get(i).getReaddata().size(); j++) {
                                readDetails.get(i).getReaddata().get(j).setClickToShow(false);
                            }
                        }
                        displayMode=event.getIndex();
                        adapter.setShowMode(event.getIndex());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }));
    }

    /**
     刷新进度条
     */
    private void updateTimeProgress(int nowTime,int alltime) {
        // Negative progress or a zero or negative duration leaves labels and bar unchanged.
        if (nowTime < 0 || alltime <= 0) return;
        try {
            Date nowDate = new Date(nowTime);
            Date totalDate = new Date(alltime);
            // UTC keeps the local zone offset out of a millisecond count; e.g. 83000 ms prints
            // 01:23. Only minutes and seconds are shown, so 3723000 ms prints 02:03.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String nowText = simpleDateFormat.format(nowDate);
            String totalText = simpleDateFormat.format(totalDate);

            playTimeText.setText(nowText);
            totalTimeText.setText(totalText);

            //移动进度条
            if (this.seekTarget > 0&&this.seekTarget <= 100&&PlayServiceConnector.boundService.isPlaying()) {
                try{
                    double targetProgressRate = this.seekTarget / 100.0;
                    // Example: target 40 with a 200000 ms track seeks to 80000 ms, then the target
                    // is cleared.
                    int targetProgress = (int) (targetProgressRate * alltime);
                    PlayServiceConnector.boundService.seekTo(targetProgress);
                    seekTarget = -1;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                // Otherwise the bar follows playback, e.g. 4500 of 9000 ms gives 50.
                progressSeekBar.setProgress((int) (nowTime * 100 * 1.0f / alltime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     刷新下载状态
     */
    private void refreshDownloadState() {
        if (this.readDetails == null) {
            return;
        }
        // Only remote paths (containing "http") can be downloaded; local or missing paths hide the
        // button.
        if (this.readDetails.get(currentIndex).getReadSong()!=null&&this.readDetails.get(currentIndex).getReadSong().getPath()!=null
            &&this.readDetails.get(currentIndex).getReadSong().getPath().contains("http")) {
            // The local name is a salted hash of the trimmed remote path, the same derivation the
            // download button uses, so a finished download is found here.
            String name = DesCryptoUtil.md5HexWithSalt(this.readDetails.get(currentIndex).getReadSong().getPath().trim(), DesCryptoUtil.buildKey());
            String localPath = this.cacheDir + "/" + name;
            File localFile = new File(localPath);
            // A saved copy replaces the entry's path, so later play lists built from readDetails
            // use the local file.
            if (localFile.exists()) {
                //已经下载
                this.readDetails.get(currentIndex).getReadSong().setPath(localPath);
                this.downloadButton.setVisibility(View.GONE);
            } else {
                this.downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.downloadButton.setVisibility(View.GONE);
        }
    }

    private void applyPlaybackSpeed() {
        int speedStep = PreferenceUtils.getInt(mcontext.getApplicationContext(),PrefKeys.bofangSpeedKey);
        // Stored speed steps below -4 are reset to 0 and written back.
        if(speedStep < -4) {
            PreferenceUtils.putInt(mcontext.getApplicationContext(),PrefKeys.bofangSpeedKey, 0);
            speedStep = 0;
        }
        // Slower steps change speed by 0.05 each, faster ones by 0.08: -4 gives 0.8x, 0 gives
        // 1.0x, 5 gives 1.4x.
        if (speedStep < 0) {
            PlayServiceConnector.boundService.setSpeed(0.05f * speedStep + 1.0f, true);
        } else {
            PlayServiceConnector.boundService.setSpeed(0.08f * speedStep + 1.0f, true);
        }
    }

    private void playCurrent() {
        try{
            // Guards an index past the list end, e.g. a stale "pos" extra.
            if(readDetails==null||currentIndex>=readDetails.size()){
                return;
            }
            titleText.setText(readDetails.get(currentIndex).getSubtitle());

            PlayList playerList = buildPlayList();
            // If this entry's audio is already loaded, play resumes it; otherwise the whole list
            // is handed over starting at the current entry.
            if (isCurrentPathPlaying()) {
                PlayServiceConnector.boundService.play();
            } else {
                PlayServiceConnector.boundService.play(playerList,currentIndex);
                ToastUtils.showToastIfNotEmpty(mcontext,"正在播放：" + readDetails.get(currentIndex).getSubtitle());
            }
            // Speed and mode are applied after every start, since play is given a freshly
            // built list.
            applyPlaybackSpeed();
            applyPlayMode(playerList);
            updatePlayIcon(true);
            hideFabAnimation();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     播放点击的项目
     */
    private void playItem(int pos) {
        // pos indexes displayItems and must point at a line row (type 0); callers check the type
        // first.
        if (displayItems.size() == 0) {
            return;
        }
        PlayList playerList = buildPlayList();
        if (PlayServiceConnector.boundService==null||playerList == null) {
            return;
        }

        // Tapping the line already highlighted while it plays does nothing.
        if(PlayServiceConnector.boundService.isPlaying()&&pos==currentItemIndex&&isCurrentPathPlaying()){
            return;
        }

        // While this entry is playing, a tap only seeks to the line's start time.
        if(PlayServiceConnector.boundService.isPlaying()&&isCurrentPathPlaying()){
            //如果正在播放时，点击新的则直接跳转
            playerList.getSongs().get(currentIndex).setPlayprogress(((ReadItemBean) displayItems.get(pos)).getStartTime());
            PlayServiceConnector.boundService.seekTo(((ReadItemBean) displayItems.get(pos)).getStartTime());
            applyPlaybackSpeed();
            applyPlayMode(playerList);
            LogUtil.logDebug("----playItem11111111111111-----"+pos);
        }else{
            // Otherwise the start time is stored on the song as its play progress before the list
            // is handed to the service.
            playerList.getSongs().get(currentIndex).setPlayprogress(((ReadItemBean) displayItems.get(pos)).getStartTime());
            PlayServiceConnector.boundService.play(playerList,currentIndex);
            applyPlaybackSpeed();
            applyPlayMode(playerList);
            ToastUtils.showToastIfNotEmpty(mcontext,"正在播放：" + readDetails.get(currentIndex).getSubtitle());
            LogUtil.logDebug("----playItem22222222-----"+pos);
        }
        // The highlight is set directly here, not left to the next progress event, so every other
        // line is cleared first.
        currentItemIndex=pos;
        for (int i = 0; i < displayItems.size(); i++) {
            if(displayItems.get(i).getItemType()==0){
                ((ReadItemBean)displayItems.get(i)).setPlay(false);
            }
        }
        ((ReadItemBean)displayItems.get(pos)).setPlay(true);
        adapter.notifyDataSetChanged();
        updatePlayIcon(true);

    }

    /**
     判断当前路径正在播放吗
     */
    private boolean isCurrentPathPlaying() {
        // Compares trimmed paths of the service's current song and the shown entry's song; false
        // when the service is not bound or has no song.
        return PlayServiceConnector.boundService!=null&&PlayServiceConnector.boundService.getCurrentSong()!=null
                &&AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath())
                &&PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(readDetails.get(currentIndex).getReadSong().getPath().trim());
    }
//----------------------页面操作--------------------------------------------

    @Event(R.id.fab)
    private void onfabClick(View view) {
        //如果在播放 跳转播放页面
        try {
            // Opens the screen whose intent the service stored, which may be another entry or
            // another screen.
            Intent intent = PlayService.getServiceIntent();
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     刷新播放按钮逻辑
     */
    private void updateFabAnimation() {
        try {
            // The floating button shows and animates only while the service plays audio other than
            // this entry's and has a stored intent to return to.
            if (PlayServiceConnector.boundService!=null && PlayServiceConnector.boundService.isPlaying() && PlayService.getServiceIntent() != null && !isCurrentPathPlaying()) {
                fab.setVisibility(View.VISIBLE);
                AnimationDrawable runningAnimation = (AnimationDrawable)fab.getDrawable();
                runningAnimation.start();
            } else {
                fab.setVisibility(View.INVISIBLE);
                AnimationDrawable runningAnimation = (AnimationDrawable)fab.getDrawable();
                runningAnimation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     不显示悬浮按钮
     */
    private void hideFabAnimation() {
        try {
            Intent curIntent = getIntent();
            if (curIntent != null) {
                // Storing the index in this activity's intent keeps it in step with the entry now
                // playing, for when the service reopens it.
                curIntent.putExtra("pos", this.currentIndex);
            }
            if (fab.getVisibility() == View.VISIBLE) {
                this.fab.setVisibility(View.INVISIBLE);
                AnimationDrawable runningAnimation = (AnimationDrawable) fab.getDrawable();
                if(runningAnimation!=null&&runningAnimation.isRunning()){
                    runningAnimation.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     设置时间进度条监听
     */
    private void setupSeekBar() {
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set a target; progress set by updateTimeProgress is ignored.
                if (fromUser && PlayServiceConnector.boundService!=null) {
                    seekTarget = progress;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Event(R.id.iv_left)
    private void oniv_leftClick(View view) {
        //上一篇
        PlayList playList = buildPlayList();
        if(playList==null||playList.getSongs().size()==0){
            return;
        }else if(playList.getSongs().size()==1){
            ToastUtils.showToastIfNotEmpty(mcontext,"当前播放列表只有一曲哦~");
            return;
        }
        // Steps back one entry without wrapping: index 3 goes to 2, 1 goes to 0, and 0 stays 0.
        currentIndex = ((currentIndex - 1 > 0 ? currentIndex - 1 : 0) % playList.getSongs().size());
        refreshItems();
        playCurrent();
    }

    @Event(R.id.iv_play)
    private void oniv_playClick(View view) {
        if (PlayServiceConnector.boundService==null) return;
        if(PlayServiceConnector.boundService.isPlaying()){
            PlayServiceConnector.boundService.pause();
            updatePlayIcon(false);
        }else{
            playCurrent();
        }
    }
    @Event(R.id.iv_right)
    private void oniv_rightClick(View view) {

        PlayList playList = buildPlayList();
        if(playList==null||playList.getSongs().size()==0){
            return;
        }else if(playList.getSongs().size()==1){
            ToastUtils.showToastIfNotEmpty(mcontext,"当前播放列表只有一曲哦~");
            return;
        }
        // Steps forward with wrap-around: with 5 entries, index 4 goes to 0.
        currentIndex = (currentIndex + 1) % playList.getSongs().size();
        refreshItems();
        playCurrent();
    }

    @Event(R.id.iv_setting)
    private void oniv_settingClick(View view) {
        // Playback is paused before the settings screen opens.
        if (PlayServiceConnector.boundService != null)
            PlayServiceConnector.boundService.pause();
        startActivity(new Intent(mcontext, BookSettingActivity.class));
    }

    @Event(value = R.id.iv_download)
    private void oniv_downloadClick(View view){
        if(!NetworkUtil.isNetworkConnected(mcontext)){
            new TipDialog(mcontext, "网络未连接，请连接网络后进行缓存").show();
            return;
        }
        // Pauses only if the audio playing is this entry's.
        if(isCurrentPathPlaying()&& PlayServiceConnector.boundService!=null){
            if( PlayServiceConnector.boundService.isPlaying()){
                PlayServiceConnector.boundService.pause();
                updatePlayIcon(false);
            }
        }
        // One downloader is created lazily and reused; each click replaces its listener.
        if (downloader == null) {
            downloader = new SrcDownload(mcontext);
        }
        // The song object is captured so the success callback updates the entry that was
        // downloaded, whichever entry is shown by then.
        final Song song = this.readDetails.get(currentIndex).getReadSong();
        String remotePath=song.getPath().trim();
        // Same salted hash of the trimmed path as refreshDownloadState, so both agree on the file
        // name.
        String localName = DesCryptoUtil.md5HexWithSalt(remotePath,  DesCryptoUtil.buildKey());
        downloader.setListener(new SrcDownload.OnDownloadState() {
            @Override
            public void onSuccess(File result) {
                new TipDialog(mcontext, "下载成功，现在离线也能播放了哦！").show();
                try {
                    // From here the song plays from the saved file. The entry shown may have
                    // changed meanwhile, so the button follows the entry shown.
                    song.setPath(result.getPath());
                    refreshDownloadState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                onLoadComplete();
            }

            @Override
            public void onCancelled() {
                ToastUtils.showToastIfNotEmpty(mcontext,"下载已取消");
            }
        });
        downloader.download(this.cacheDir + "/" + localName, remotePath);
    }
    private void shareCurrentSong() {
        if (!NetworkUtil.isNetworkConnected(mcontext)) {
            ToastUtils.showToastIfNotEmpty(mcontext,"网络未连接");
            return;
        }
        // Needs the entry list; the current song's path is what the share dialog receives.
        if (this.readDetails == null||currentIndex>readDetails.size()) {
            return;
        }
        try {
            new ShareDialog(mcontext, true, this.readDetails.get(currentIndex).getReadSong().getPath()).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Event(R.id.iv_menu)
    private void oniv_menuClick(View view) {
        // Lists every entry's subtitle, with the current entry passed as the selected index.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < this.readDetails.size(); i++) {
            items.add(this.readDetails.get(i).getSubtitle());
        }
        ListMenuDialog dialog = new ListMenuDialog(mcontext, items, getIntent().getStringExtra("title"), currentIndex, 0);
        dialog.show();
    }
    @Event(R.id.iv_enzh)
    private void oniv_enzhClick(View view) {
        // The order here defines the display mode numbers 0, 1 and 2 that the select handler
        // accepts.
        List<String> modes = new ArrayList<>();
        modes.add("显示中文和英文");
        modes.add("只显示英文");
        modes.add("只显示中文");
        ListMenuDialog dialog = new ListMenuDialog(mcontext, modes, "选择中英文显示模式", displayMode, 1);
        dialog.show();
    }
    private void setupAdapter() {
        // The floating button is tied to the list's scrolling.
        this.fab.attachToRecyclerView(this.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        adapter = new ReadDetailItemAdapter(mcontext, displayItems);
        adapter.setActivity(this);
        // The adapter starts in the last mode chosen, kept in the static field.
        adapter.setShowMode(displayMode);

        adapter.setOnRdetailAdapterClick(new ReadDetailItemAdapter.OnRdetailAdapterClick() {
            @Override
            public void onWordLongClick(int pos, String word) {
                //长按词语翻译
                pos=pos-1;
                if(pos<0)
                    return;
                if(displayItems.get(pos).getItemType()==0){
                    new WordLookupDialog(mcontext, word).show();
                }
            }

            @Override
            public void onShareClick() {
                shareCurrentSong();
            }

            @Override
            public void onWordClick(int position) {
                // 位置包含头部，需减一
                position=position-1;
                // Same header offset as above; only line rows start playback.
                if(position<0)
                    return;
                if(displayItems.get(position).getItemType()==0){
                    playItem(position);
                    hideFabAnimation();
                }
            }

            @Override
            public void onToggleClick(int pos) {
                pos=pos-1;
                if(pos<0)
                    return;
                ((ReadItemBean)displayItems.get(pos)).setClickToShow(true);
                // Notifies the adapter position, which is the row index plus one for the header.
                adapter.notifyItemChanged(pos+1);
            }

            @Override
            public void onFeedbackClick() {
                openFeedback();
            }
        });

        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.logDebug("===================="+position);
                // Indexes displayItems with the given position as is; only line rows start
                // playback.
                if (displayItems.get(position).getItemType() == 0) {
                    playItem(position);
                    hideFabAnimation();
                }
            }
        });
        this.recyclerView.setAdapter(adapter);
        // The header holds titleText, which later entry changes update.
        View headView = getLayoutInflater().inflate(R.layout.item_detail_title,(ViewGroup)recyclerView.getParent(), false);
        titleText = headView.findViewById(R.id.tv_title);
        titleText.setText(readDetails.get(currentIndex).getSubtitle());
        adapter.setHeaderView(headView);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没播放时播放本篇
                if (PlayServiceConnector.boundService!=null&&(!PlayServiceConnector.boundService.isPlaying()||!isCurrentPathPlaying())) {
                    playCurrent();
                }
            }
        });
    }

    private void openFeedback() {
        JSONObject jsonObject = new JSONObject();
        try {
            // When a stored phone number is present it is sent with the feedback as the user name.
            if(AppUtils.isUsableString(PreferenceUtils.getString(mcontext.getApplicationContext(),"phone"))){
                jsonObject.put("username", PreferenceUtils.getString(mcontext.getApplicationContext(),"phone"));
                FeedbackAPI.setAppExtInfo(jsonObject);
            }
            FeedbackAPI.openFeedbackActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadTip() {
        try {
            // The tip shows only when the download button is visible, it has never been shown, and
            // the first-run help dialog has already been shown.
            if (downloadButton.getVisibility() != View.VISIBLE) return;
            if (PreferenceUtils.getBoolean(mcontext.getApplicationContext(),PrefKeys.readDownloadTipsKey)) return;
            if (!PreferenceUtils.getBoolean(mcontext.getApplicationContext(),PrefKeys.readDetailTipsKey)) return;
            // Marked as shown before animating, so it appears once even if the animation is
            // interrupted.
            PreferenceUtils.putBoolean(mcontext.getApplicationContext(),PrefKeys.readDownloadTipsKey, true);
            // Fades the button out and back: 750 ms per pass, repeated twice with reversal, so
            // three passes in all before the hint bubble appears.
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(750);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.setRepeatCount(2);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            downloadButton.setAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // The bubble is anchored to the download button and closes on an outside
                        // touch.
                        View tipView = getLayoutInflater().inflate(R.layout.layout_tip_text, null);
                        TextView tipText = tipView.findViewById(R.id.tv_tips);
                        tipText.setText("这里可以下载哦~");
                        EasyDialog dialog = new EasyDialog(mcontext)
                                .setLayout(tipView)
                                .setBackgroundColor(mcontext.getResources().getColor(R.color.text_red2))
                                .setLocationByAttachedView(downloadButton)
                                .setGravity(1)
                                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                                .setTouchOutsideDismiss(true)
                                .setMatchParent(false)
                                .setMarginLeftAndRight(24, 24)
                                .setOutsideColor(mcontext.getResources().getColor(R.color.transparent));
                        dialog.show();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
        }
    }

    private void addScrollListener() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any vertical scroll by the user pauses auto-scrolling for the next 20 progress
            // events.
            if (dy != 0) {
                LogUtil.logDebug("====rv_finalonScrolledonScrolledonScrolledonScrolled===========");
                // 用户滚动后暂停自动定位一段时间
                scrollCounter = 20;
            }
        }
    };

    private void registerSettingsReceiver() {
        // On the broadcast action below, the adapter reloads its display settings and redraws all
        // rows.
        settingsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    adapter.refreshSettings();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SETTINGREFESH");
        registerReceiver(settingsReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        try{
            // Removes the callback and the receiver registered in onPreCreate before the base
            // class tears down.
            if(PlayServiceConnector.boundService!=null){
                PlayServiceConnector.boundService.unregisterCallback(this);
            }
            if(settingsReceiver!=null){
                unregisterReceiver(settingsReceiver);
            }
            try{
                if(this.tipContainer!=null){
                    this.tipContainer.removeAllViews();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Paired with subscribeEvents in onResume, so events are handled only while resumed
            // and subscriptions are not added twice.
            RxBus.getInstance().unSubscribe(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-subscribes on each resume after onPause dropped the subscriptions.
        subscribeEvents();
        // The help dialog shows once; setting this flag also allows the download tip on a later
        // visit.
        if (!PreferenceUtils.getBoolean(mcontext.getApplicationContext(),PrefKeys.readDetailTipsKey)) {
            PreferenceUtils.putBoolean(mcontext.getApplicationContext(),PrefKeys.readDetailTipsKey, true);
            new TipDialog(mcontext,"1、【长按每个单词可获取单词翻译】\n2、【点击每句话可播放此处内容】\n3、【顶部按钮有切换显示、设置、显示播放列表等功能】")
                    .show();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    private void scrollToCurrentItem() {
        // Skips when no line is highlighted or the index is past the rows.
        if (this.currentItemIndex >= 0&&AppUtils.hasItems(displayItems)) {
            if(currentItemIndex>displayItems.size()-1){
                return;
            }
            // Counts down once per progress event; scrolling happens only after the pause set by
            // onScrolled has run out.
            this.scrollCounter--;
            if (this.scrollCounter > 0) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Positions here are adapter positions, which include the header.
            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // Scrolls only when the row is not strictly inside the visible range; rows at either
            // edge also trigger a scroll.
            if (this.currentItemIndex > firstVisible && this.currentItemIndex < lastVisible) {
            } else {
                try {
                    // The +1 converts the row index to its adapter position; a row already laid
                    // out is placed 20 dp from the top, otherwise the list just jumps to it.
                    if (layoutManager.findViewByPosition(currentItemIndex + 1) != null) {
                        layoutManager.setSmoothScrollbarEnabled(true);
                        layoutManager.scrollToPositionWithOffset(currentItemIndex+1, DensityUtil.dip2px(20));
                    } else {
                        recyclerView.scrollToPosition(this.currentItemIndex+1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
