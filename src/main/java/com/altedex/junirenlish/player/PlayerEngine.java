/*
 * Wraps one IjkMediaPlayer as a lazily built process-wide singleton that plays songs from a
 * PlayList and reports to registered callbacks. play loads the current song and prepares it
 * asynchronously. onPrepared then either seeks to the song's saved position, with onSeekComplete
 * starting playback, or starts at once; both paths apply the stored speed and report playing.
 * onCompletion chooses what follows by the list's PlayMode, while the paused flag decides whether
 * play resumes the loaded song or loads a new one. release destroys the player and clears the
 * singleton, so the next getInstance builds a fresh engine.
 */
package com.altedex.junirenlish.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player
 */

public class PlayerEngine implements IPlayback, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener {

    private static final String TAG = "Player";

    /**
     * Notified in registration order. A callback added twice is called twice, and remove drops
     * only one copy.
     */
    private List<Callback> callbacks = new ArrayList<>();

    private IjkMediaPlayer player;
    //播放列表
    private PlayList playList;
    //是否暂停
    private boolean paused = false;
    //播放倍速
    private float playbackSpeed = 1;

    //单例
    private static volatile PlayerEngine instance;

    /**
     * Every listener points at this engine, so all prepare, completion, seek and error events from
     * the player come back here.
     */
    private PlayerEngine() {
        player = new IjkMediaPlayer();
        player.setLogEnabled(false);
        playList = new PlayList();

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
    }

    public static PlayerEngine getInstance() {
        if (instance == null) {
            synchronized (PlayerEngine.class) {
                if (instance == null) {
                    instance = new PlayerEngine();
                }
            }
        }
        return instance;
    }


    /**
     * @param mode    PowerManager.PARTIAL_WAKE_LOCK
     */
    public void setWakeMode(Context context, int mode) {

        try {
            if (player != null) {
                player.setWakeMode(context.getApplicationContext(), mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PlayList getPlayList() {
        return playList;
    }

    @Nullable
    @Override
    public Song getCurrentSong() {
        return playList.getCurrentSong();
    }

    /**
     * Replaces the whole list with a new one holding only this song. The previous list is dropped
     * along with its mode, and the new list's own mode applies.
     */
    @Override
    public boolean playSong(Song song) {
        if (song == null) {
            return false;
        }
        paused = false;
        playList = new PlayList();
        playList.getSongs().add(song);
        playList.setPlayingIndex(0);
        return play();
    }

    /**
     * Clears paused so that play loads the next song instead of resuming. Returns true whenever a
     * next song exists, even if loading it then fails.
     */
    @Override
    public boolean playNext() {
        paused = false;
        if (playList.hasNext(true)) {
            playList.next();
            play();
            return true;
        }
        return false;
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public int getProgress() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    /**
     * The end of the last song in LIST mode, or of any song in SINGLE_STOP, only reports stopped.
     * SINGLE replays the current song, and the other modes advance when hasNext(true) allows. For
     * example, LIST mode with 5 songs stops at index 4 and moves from index 2 to 3. The saved
     * progress is zeroed so onPrepared starts from the beginning. Callbacks then receive the
     * following song, or null.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.logDebug("----onCompletion----");
        Song nextSong = null;
        if ((playList.getPlayMode() == PlayMode.LIST && playList.getPlayingIndex() == playList.getNumOfSongs() - 1)
                || playList.getPlayMode() == PlayMode.SINGLE_STOP) {
            notifyPlayingChanged(false);
        } else if (playList.getPlayMode() == PlayMode.SINGLE) {
            nextSong = playList.getCurrentSong();
            nextSong.setPlayprogress(0);
            play();// rePlay
        } else if (playList.hasNext(true)) {
            nextSong = playList.next();
            nextSong.setPlayprogress(0);
            play();// next
        }
        notifyPlaybackCompleted(nextSong);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * A saved position above 0 routes the start through seekTo, so playback begins in
     * onSeekComplete; otherwise it starts here. setSpeed only stores the rate, so a new rate takes
     * effect at starts like this one.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (getCurrentSong().getPlayprogress() > 0) {
            //当前播放进度>0 直接跳转到下一个播放点
            seekTo(getCurrentSong().getPlayprogress());
        } else {
            player.setSpeed(playbackSpeed);
            player.start();
            notifyPlayingChanged(true);
        }
    }

    /**
     * Runs after every completed seek, including one made while paused. It therefore always starts
     * playback and reports playing true.
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        player.setSpeed(playbackSpeed);
        player.start();
        notifyPlayingChanged(true);
    }

    /**
     * After this the player and list are null and the engine must not be used again. getInstance
     * builds a fresh engine, with no callbacks carried over.
     */
    @Override
    public void release() {
        playList = null;
        player.reset();
        player.release();
        player = null;
        instance = null;
    }

    /**
     * Only a player that is actually playing gets paused. The paused flag makes the next play()
     * resume instead of reloading.
     */
    @Override
    public boolean pause() {
        if (player.isPlaying()) {
            player.pause();
            paused = true;
            notifyPlayingChanged(false);
            return true;
        }
        return false;
    }

    @Override
    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * When paused, this resumes the loaded song at the stored speed without touching the list.
     * Otherwise playList.prepare() must succeed before the current song's path is loaded and
     * prepared asynchronously. A true result means loading began; the actual start comes later.
     */
    @Override
    public boolean play() {
        if (paused) {
            paused = false;
            player.setSpeed(playbackSpeed);
            player.start();
            notifyPlayingChanged(true);
            return true;
        }
        if (!playList.prepare()) {
            return false;
        }
        Song song = playList.getCurrentSong();
        try {
            player.reset();
            player.setKeepInBackground(true);
            player.setDataSource(song.getPath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
            player.prepareAsync();

            // onSongStarted fires when loading begins, before the audio is ready.
            notifySongStarted(song);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "play: ", e);
            notifyPlayingChanged(false);
            return false;
        }
    }

    /**
     * A target at or past the song's known duration counts as the end, and onCompletion runs as if
     * the song had finished. For example, with duration 180000 a target of 180000 completes the
     * song, while -5 seeks to 0. A duration of 0 or less skips the end check.
     */
    @Override
    public boolean seekTo(int progress) {
        if (playList.getSongs().isEmpty()) {
            return false;
        }
        Song currentSong = playList.getCurrentSong();
        if (currentSong != null) {
            if (currentSong.getDuration() > 0 && currentSong.getDuration() <= progress) {
                LogUtil.logDebug("----seekTo--2222---" + progress);
                onCompletion(player);
            } else {
                player.seekTo(progress > 0 ? progress : 0);
                LogUtil.logDebug("----seekTo--33333---" + progress);
            }
            return true;
        }
        return false;
    }

    /**
     * The rate is stored only if it is positive and the player exists. With hasAudio set, the
     * player's soundtouch option is also set to 1.
     */
    @Override
    public void setSpeed(float speed, boolean hasAudio) {
        try {
            if (speed > 0 && player != null) {
                playbackSpeed = speed;
                if (hasAudio) {
                    player.setOption(4, "soundtouch", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterCallback(Callback callback) {
        try {
            callbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerCallback(Callback callback) {
        try {
            callbacks.add(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        playList.setPlayMode(mode);
    }

    /**
     * A null list becomes an empty PlayList, so methods that read playList still find a list.
     */
    @Override
    public void setPlayList(PlayList list) {
        playList = list != null ? list : new PlayList();
    }

    @Override
    public boolean play(PlayList playlist) {

        if (playlist == null) {
            return false;
        }
        paused = false;
        setPlayList(playlist);
        return play();
    }

    @Override
    public boolean play(PlayList playlist, int startIndex) {
        // The index is checked against the new list before anything changes, so an out-of-range
        // start returns false and leaves the current list in place.
        if (playlist == null || startIndex < 0 || startIndex >= playlist.getNumOfSongs()) {
            return false;
        }
        paused = false;
        playlist.setPlayingIndex(startIndex);
        setPlayList(playlist);
        return play();
    }

    private void notifyPlayingChanged(boolean isPlaying) {
        for (Callback callback : callbacks) {
            callback.onPlayingChanged(isPlaying);
        }
    }

    private void notifySongStarted(Song starting) {
        for (Callback callback : callbacks) {
            callback.onSongStarted(starting);
        }
    }

    private void notifySongUpdated(Song updated) {
        for (Callback callback : callbacks) {
            callback.onSongUpdated(updated);
        }
    }

    private void notifyPlaybackCompleted(Song completed) {
        for (Callback callback : callbacks) {
            callback.onPlaybackCompleted(completed);
        }
    }

}
