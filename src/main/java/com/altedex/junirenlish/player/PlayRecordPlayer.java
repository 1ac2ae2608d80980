/*
 * Plays one audio URL at a time through a single shared Android MediaPlayer, which the lazily
 * built singleton creates once. Each play call resets the player, loads the new source, prepares
 * it asynchronously and starts it once it is prepared, so a new call cuts off whatever was
 * playing.
 */
package com.altedex.junirenlish.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class PlayRecordPlayer {

    private static final String TAG = "PlayRecord";
    private MediaPlayer mediaPlayer;
    //播放倍速
    private float speed = 1;

    private static volatile PlayRecordPlayer instance;

    private PlayRecordPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Double-checked locking. The volatile field lets the first, unlocked check skip the lock once
     * the instance exists, and the second check inside the lock stops two threads from each
     * building one.
     */
    public static PlayRecordPlayer getInstance() {
        if (instance == null) {
            synchronized (PlayRecordPlayer.class) {
                if (instance == null) {
                    instance = new PlayRecordPlayer();
                }
            }
        }
        return instance;
    }


    public void play(String audioUrl, MediaPlayer.OnCompletionListener completionListener) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            Log.e(TAG, "play: ", e);
        }
    }


    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.pause();
        }
    }
}
