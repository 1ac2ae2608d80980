/*
 * Base screen for a book unit that plays its audio through a shared bound play service and keeps a
 * progress bar, time labels, a spinning disc image and a scrolling item list in step with it.
 * During creation it reads the book data, unit index and audio folder from the launching intent
 * and builds a playlist with one Song per listen item. Subclasses fill in views, listeners, data
 * and initial state through the four abstract hooks, and drive progress and list scrolling by
 * calling updateProgress and scrollToTargetPosition. Playback events arrive through the registered
 * IPlayback.Callback and update the play button, the disc animation and the intent stored in
 * PlayService, which the floating button uses to return to whichever page is playing.
 */
package com.altedex.junirenlish.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.melnykov.fab.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class ReadListenBaseActivity extends AbsMusicServiceActivity implements IPlayback.Callback {
    @ViewInject(R.id.iv_zhen)
    public ImageView discImage;
    @ViewInject(R.id.iv_play)
    public ImageView playButton;
    @ViewInject(R.id.m_seekbar)
    public SeekBar progressSeekBar;

    @ViewInject(R.id.tv_bofangtime)
    public TextView playTimeText;
    @ViewInject(R.id.tv_alltime)
    public TextView totalTimeText;

    @ViewInject(R.id.fab)
    public FloatingActionButton playFab;

    @ViewInject(R.id.rv_list)
    public RecyclerView listRecyclerView;
    /**
     * Seek target as a percentage of the track (0 to 100), set when the user drags the bar; -1
     * means none is pending, and updateProgress applies it and resets it to -1.
     */
    private int pendingSeekPosition = -1;
    protected BroadcastReceiver receiver;
    protected String subPath;

    /**
     * Index in items that scrollToTargetPosition keeps on screen; -1 disables scrolling.
     */
    protected int targetPosition = -1;

    protected List<MultiItemEntity> items = new ArrayList<>();
    public PlayList playList = null;
    protected BookJsonBean bookData = null;
    /**
     * Index of this page's unit in playList, used both to start playback and to decide whether the
     * service's current song belongs to this page.
     */
    protected int unitPosition = 0;

    /**
     * While true, updateProgress leaves the bar alone so its position does not jump under the
     * user's finger.
     */
    protected boolean userSeeking = false;
    protected boolean progressChanged = false;
    /**
     * Countdown that delays automatic scrolling after the user scrolls the list by hand; a seek
     * resets it to 0 so the list follows at once.
     */
    protected int scrollSkipCount = 0;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only vertical movement counts; a value of 20 makes scrollToTargetPosition skip its
            // next 19 calls and act on the 20th.
            if (dy != 0) {
                LogUtil.logDebug("====rv_finalonScrolledonScrolledonScrolledonScrolled===========");
                scrollSkipCount = 20;
            }
        }
    };

    /**
     * Requires bookData and subPath to be set first, so onPreCreate calls it only after reading
     * both from the intent.
     */
    private void createPlaylist() {
        playList = new PlayList();
        List<Song> songList = new ArrayList<>();
        for (int i = 0; i < bookData.getListenitem().size(); i++) {
            Song song = new Song();
            // Each song path is subPath plus the file name that DesCryptoUtil derives from the
            // item's mp3 name with its built key, so the order of songs matches the order of
            // listen items.
            song.setPath(subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(i).getMp3name(), DesCryptoUtil.buildKey()));
            songList.add(song);
        }
        playList.setSongs(songList);
    }

    private void initFabAndList() {
        attachScrollListener();
        // Lets the button react to scrolling of the list.
        playFab.attachToRecyclerView(listRecyclerView);
    }

    private void attachScrollListener() {
        if (listRecyclerView != null) {
            listRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Event(value = {R.id.fab}, type = View.OnClickListener.class)
    private void onfabClick(View view) {
        try {

            // The stored intent is set by onPlayingChanged on whichever page started playback, so
            // this reopens that page and closes the current one; nothing happens when no intent is
            // stored.
            Intent intent = PlayService.getServiceIntent();

            if (intent != null) {
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles playback; when no service is bound the tap is ignored.
     */
    @Event(value = {R.id.iv_play}, type = View.OnClickListener.class)
    private void oniv_playClick(View view) {
        if (PlayServiceConnector.boundService != null) {
            if (PlayServiceConnector.boundService.isPlaying()) {
                PlayServiceConnector.boundService.pause();
                updatePlayButton(false);
            } else {
                startPlayback();
            }
        }
    }
    /**
     * Pauses first so the settings screen opens with audio stopped, and the extra tells it that it
     * was opened from listening.
     */
    @Event(value = {R.id.iv_setting}, type = View.OnClickListener.class)
    private void oniv_settingClick(View view) {
        if (PlayServiceConnector.boundService != null) {
            PlayServiceConnector.boundService.pause();
            updatePlayButton(false);
        }
        Intent intent = new Intent(mcontext, BookSettingActivity.class);
        intent.putExtra("isFromListen", true);
        startActivity(intent);
    }

    /**
     * Registers for playback events and syncs the button and the floating button with whatever the
     * service is already doing when this page binds.
     */
    @Override
    protected void onPlayerConnected() {
        try {
            if (PlayServiceConnector.boundService != null) {
                PlayServiceConnector.boundService.registerCallback(this);
                updatePlayButton(PlayServiceConnector.boundService.isPlaying());

                // 恢复FAB状态
                updateFabAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with positions in milliseconds; for example current 30000 and total 120000 show the
     * times and move the bar to 25.
     */
    protected void updateProgress(int current, int total) {
        if (current < 0 || total <= 0) {
            return;
        }
        try {
            Date currentDate = new Date(current);
            Date totalDate = new Date(total);
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            playTimeText.setText(format.format(currentDate));
            totalTimeText.setText(format.format(totalDate));
            // The normal path runs when no seek is pending or playback is paused; in that case a
            // pending seek waits for a later call made while playing.
            if (pendingSeekPosition < 0 || pendingSeekPosition > 100
                    || !PlayServiceConnector.boundService.isPlaying()) {
                if (!userSeeking) {
                    progressSeekBar.setProgress((int) (current * 100 * 1.00f / total));
                }
                return;
            }

            // Converts the percentage back to milliseconds, for example 40 percent of 120000 gives
            // seekTo(48000).
            int seekPosition = (int) (pendingSeekPosition / 100.0 * total);
            PlayServiceConnector.boundService.seekTo(seekPosition);
            pendingSeekPosition = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPreDestroy() {
        try {
            if (PlayServiceConnector.boundService != null) {
                PlayServiceConnector.boundService.unregisterCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the icon by state and starts or stops the disc rotation with it.
     */
    protected void updatePlayButton(boolean playing) {
        playButton.setImageResource(playing ? R.mipmap.readplay : R.mipmap.readstop);
        if (playing) {
            startDiscAnimation();
        } else {
            stopDiscAnimation();
        }
    }

    /**
     * Hides the floating button and stops its frame animation; called once this page starts its
     * own playback.
     */
    protected void updateFabVisibility() {
        try {
            if (playFab.getVisibility() == View.VISIBLE) {
                playFab.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) playFab.getDrawable();
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button appears only when the service is playing, a page intent is stored and the current
     * song is not this page's, so it always leads back to another page.
     */
    private void updateFabAnimation() {
        try {
            // 仅当正在播放的不是本页的音频时才显示FAB
            if (PlayServiceConnector.boundService != null &&
                    PlayServiceConnector.boundService.isPlaying() &&
                    PlayService.getServiceIntent() != null &&
                    !isCurrentSongPlaying()) {
                playFab.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) playFab.getDrawable();
                animationDrawable.start();
            } else {
                playFab.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) playFab.getDrawable();
                animationDrawable.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void configurePlayMode(PlayList playList) {
        PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.bofangModeKey);
        if (playList != null)
            playList.setPlayMode(PlayMode.SINGLE);
    }

    /**
     * True when the service's current song has the same trimmed path as playList's song at
     * unitPosition; this compares paths only and does not check the playing state.
     */
    protected boolean isCurrentSongPlaying() {
        if (PlayServiceConnector.boundService != null && PlayServiceConnector.boundService.getCurrentSong() != null
                && AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath())) {
            // Guards against a playlist shorter than unitPosition, which returns false instead of
            // throwing.
            if (playList != null && playList.getSongs() != null && playList.getSongs().size() > unitPosition) {
                if (PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(playList.getSongs().get(unitPosition).getPath().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resumes when the service already holds this page's song, so the position is kept; otherwise
     * it loads the whole playlist starting at unitPosition.
     */
    private void startPlayback() {
        try {
            if (items==null) {
                return;
            }
            configurePlayMode(playList);
            if (isCurrentSongPlaying()) {
                PlayServiceConnector.boundService.play();
            } else {
                PlayServiceConnector.boundService.play(playList, unitPosition);
            }
            // The speed is applied again on every start because the service may have changed songs
            // or playlists.
            applyPlaybackSpeed();
            updatePlayButton(true);
            updateFabVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongStarted(@Nullable Song song) {

    }

    @Override
    public void onPlaybackCompleted(@Nullable Song song) {
        progressSeekBar.setProgress(100);
    }

    /**
     * Stores this page's intent while its own song plays so the floating button elsewhere can
     * return here, and clears it on any stop or pause.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if (playing && isCurrentSongPlaying()) {
            PlayService.setServiceIntent(getIntent());
        }
        if (!playing) {
            PlayService.setServiceIntent(null);
        }
        updatePlayButton(playing);
    }

    @Override
    public void onSongUpdated(@Nullable Song song) {
    }

    /**
     * Expected to be called often, for example from progress updates, so the countdown acts as a
     * rate limit after a manual scroll.
     */
    protected void scrollToTargetPosition() {
        if (targetPosition >= 0 && AppUtils.hasItems(items)) {
            if (targetPosition > (items.size() - 1)) {
                return;
            }

            // The decrement happens before the test, so a count of 0 or less lets the scroll go
            // ahead on the next call.
            if (--scrollSkipCount > 0) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) listRecyclerView.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Scrolls when the target is at or above the first visible row or below the last fully
            // visible one; with rows 3 to 7 showing, a target of 5 leaves the list where it is.
            if ((targetPosition <= firstVisibleItemPosition) || (targetPosition > lastVisibleItemPosition)) {
                try {
                    // An already laid out row is placed 20 dp below the top; a row that is not
                    // laid out is only brought into view.
                    if (layoutManager.findViewByPosition(targetPosition) != null) {
                        layoutManager.setSmoothScrollbarEnabled(true);
                        layoutManager.scrollToPositionWithOffset(targetPosition, DensityUtil.dip2px(20));

                    } else {
                        listRecyclerView.scrollToPosition(targetPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The stored step turns into a rate: negative steps change speed by 0.05 each and others by
     * 0.08 each, so -2 gives 0.9 and 3 gives 1.24.
     */
    protected void applyPlaybackSpeed() {
        int offset = PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.bofangSpeedKey);
        // A step below -4 is reset to 0 and saved, which keeps the slowest rate at 0.8.
        if(offset < -4){
            PreferenceUtils.putInt(mcontext.getApplicationContext(), PrefKeys.bofangSpeedKey, 0);
            offset = 0;
        }
        if (offset < 0) {
            PlayServiceConnector.boundService.setSpeed(1.0f + offset * 0.05f, true);
        } else {
            PlayServiceConnector.boundService.setSpeed(1.0f + offset * 0.08f, true);
        }
    }
    public void startDiscAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mcontext,
                R.anim.version_image_rotate);
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            discImage.startAnimation(animation);
        }
    }

    public void stopDiscAnimation() {
        discImage.clearAnimation();
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void loadData() ;

    public abstract void loadPlayState() ;

    private void setupSeekBar() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                userSeeking = false;

                if (fromUser && PlayServiceConnector.boundService != null) {
                    // Only drags made by the user become a pending seek, and updateProgress
                    // applies it on its next call while playing.
                    pendingSeekPosition = progress;
                    scrollSkipCount = 0;
                }
                progressChanged = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
            }
        });
    }

    /**
     * Groups non-blank lines into paragraphs, keeping each line's newline and splitting at blank
     * lines; for example "a\nb\n\nc" gives "a\nb\n" and "c\n", and runs of blank lines never
     * produce empty paragraphs.
     */
    protected List<String> splitParagraphs(final String text) {
        List<String> paragraphs = new ArrayList<>();
        if (AppUtils.isUsableString(text)) {
            final String lines[] = text.split("\n");
            if (lines != null && lines.length > 0) {
                String paragraph = "";
                for (int i = 0; i < lines.length; i++) {
                    if (AppUtils.isUsableString(lines[i])
                            && AppUtils.isUsableString(lines[i].trim())
                            && !" ".equals(lines[i])) {
                        paragraph += lines[i] + "\n";
                    } else if (AppUtils.isUsableString(paragraph.trim())) {
                        paragraphs.add(new String(paragraph));
                        // 清除字符串
                        paragraph = "";
                    }
                }

                // Adds the last paragraph when the text does not end with a blank line.
                if (AppUtils.isUsableString(paragraph.trim())) {
                    paragraphs.add(new String(paragraph));
                }
            }
        }
        return paragraphs;
    }

    /**
     * Unregisters from the service so it holds no callback to a destroyed page, and unregisters
     * the receiver that a subclass may have set.
     */
    @Override
    protected void onDestroy() {
        try {
            if(PlayServiceConnector.boundService != null ) {
                PlayServiceConnector.boundService.unregisterCallback(this);
            }
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the screen on while this page is open.
     */
    @Override
    protected void onPreCreate() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_listen_read);
        setTitleWithBack(getIntent().getStringExtra("title"));
        // The book arrives as a JSON string in the intent and is parsed with the shared Gson
        // instance.
        bookData = CommonUtils.getInstance().getGson().fromJson(getIntent().getStringExtra("bookJsonStr"), com.altedex.junirenlish.EventMsg.BookJsonBean.class);
        unitPosition = getIntent().getIntExtra("unitPos", 0);
        subPath = getIntent().getStringExtra("subStr");
        setupSeekBar();
        initViews();
        initFabAndList();
        // The playlist is built before the subclass hooks loadData and loadPlayState run.
        createPlaylist();
        initListeners();
        loadData();
        loadPlayState();
    }

}
