package com.altedex.junirenlish.player;

import androidx.annotation.Nullable;

import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;

/**
 * Playback
 */

public interface IPlayback {

    /**
     * In PlayerEngine, resumes the paused source if there is one, and otherwise prepares the play
     * list's current song.
     */
    boolean play();

    boolean play(PlayList playlist);

    boolean play(PlayList playlist, int startIndex);

    /**
     * PlayerEngine replaces the whole play list with a new one-song list.
     */
    boolean playSong(Song song);

    boolean playNext();

    boolean pause();

    /**
     * 设置播放倍速
     *
     * @param speed       播放速度倍率
     * @param hasAudio 是否有声音
     */
    void setSpeed(float speed, boolean hasAudio);

    boolean isPlaying();

    Song getCurrentSong();


    /**
     * Progress and duration are in milliseconds, as reported by the underlying player.
     */
    int getProgress();

    int getDuration();

    boolean seekTo(int progress);

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    void setPlayMode(PlayMode mode);

    PlayList getPlayList();

    void setPlayList(PlayList list);

    void clearCallbacks();


    void release();

    /**
     * PlayerEngine notifies the registered callbacks in the order they were registered.
     */
    interface Callback {
        /**
         * Called when player status changed
         *
         * @param isPlaying player is playing or paused
         */
        void onPlayingChanged(boolean isPlaying);

        /**
         * Called when player is (re)starting an song
         */
        void onSongStarted(@Nullable Song newSong);

        /**
         * Called when the current song completes
         */
        void onPlaybackCompleted(@Nullable Song song);

        void onSongUpdated(@Nullable Song model);
    }

}
