/*
 * Plays short audio clips, from a URL or from an open file descriptor, through one IjkMediaPlayer
 * held by a lazily built singleton separate from PlayerEngine. Each play call resets the player,
 * loads the source, prepares it asynchronously and starts it once prepared, so a new clip cuts off
 * the previous one.
 */
package com.altedex.junirenlish.player;

import android.media.AudioManager;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class WordPlayer {

    private static final String TAG = "PlayerWord";
    private float speed = 1;

    private IjkMediaPlayer player;
    private static volatile WordPlayer instance;

    private WordPlayer() {
        player = new IjkMediaPlayer();
        player.setLogEnabled(false);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one player.
     */
    public static WordPlayer getInstance() {
        if (instance == null) {
            synchronized (WordPlayer.class) {
                if (instance == null) {
                    instance = new WordPlayer();
                }
            }
        }
        return instance;
    }


    public void playUrl(String audioUrl, IMediaPlayer.OnCompletionListener completionListener) {
        try {
            player.reset();
            player.setKeepInBackground(true);
            player.setDataSource(audioUrl);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
            player.prepareAsync();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    player.start();
                }
            });
            // The completion listener is replaced only when one is given, so a null argument keeps
            // whatever listener is already set.
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
        } catch (IOException e) {
            Log.e(TAG, "play: ", e);
        }
    }

    /**
     * Follows the same steps as playUrl but reads from a file descriptor. The descriptor stays
     * owned by the caller, and this class never closes it.
     */
    public void playDescriptor(FileDescriptor fileDescriptor, IMediaPlayer.OnCompletionListener completionListener) {
        try {
            player.reset();
            player.setKeepInBackground(true);
            player.setDataSource(fileDescriptor);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
            player.prepareAsync();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    player.start();
                }
            });
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
        } catch (IOException e) {
            Log.e(TAG, "play: ", e);
        }
    }


    /**
     * Clears the completion listener before resetting, so a later clip played with a null listener
     * does not call the old one.
     */
    public void stop() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.reset();
            player.pause();
        }
    }
}
