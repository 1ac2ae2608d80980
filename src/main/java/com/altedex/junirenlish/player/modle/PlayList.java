/*
 * Queue state for the player: the song list, the playing index and the mode. prepare() rejects an
 * empty list and pulls a stale index back to 0. hasNext decides whether playback goes on, and next
 * moves the index according to playMode. setSongs leaves playingIndex as it was, so getCurrentSong
 * gives null for a shorter new list until prepare() runs.
 */
package com.altedex.junirenlish.player.modle;

import com.altedex.junirenlish.player.PlayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The songs being played, the index of the current one and the play mode.
 */
public class PlayList {

    private List<Song> songs = new ArrayList<>();
    private int playingIndex = 0;
    private PlayMode playMode = PlayMode.getDefault();

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        // A null list is replaced with an empty one, so the other methods use songs without a null
        // check.
        this.songs = songs != null ? songs : new ArrayList<Song>();
    }

    public int getNumOfSongs() {
        return songs.size();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        // A null mode falls back to the default, so the mode comparisons below always have a
        // value.
        this.playMode = playMode != null ? playMode : PlayMode.getDefault();
    }

    public Song getCurrentSong() {
        // Guards both ends: index 3 with three songs, or index -1, gives null instead of an
        // exception.
        if (playingIndex >= 0 && playingIndex < songs.size()) {
            return songs.get(playingIndex);
        }
        return null;
    }

    /**
     * False when there is nothing to play; otherwise puts the index in range.
     */
    public boolean prepare() {
        if (songs.isEmpty()) {
            return false;
        }
        if (playingIndex < 0 || playingIndex >= songs.size()) {
            playingIndex = 0;
        }
        return true;
    }

    /**
     * @param fromComplete true when asked after a song finished: LIST then stops at the last
     *                     song and SINGLE_STOP stops at once.
     */
    public boolean hasNext(boolean fromComplete) {
        if (songs.isEmpty()) {
            return false;
        }
        if (fromComplete) {
            if (playMode == PlayMode.SINGLE_STOP) {
                return false;
            }
            // With 5 songs, LIST stops after index 4 finishes; a skip with fromComplete false
            // still goes on.
            if (playMode == PlayMode.LIST && playingIndex >= songs.size() - 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Advances the index by the play mode and returns the new current song.
     */
    public Song next() {
        if (songs.isEmpty()) {
            return null;
        }
        if (playMode == PlayMode.SHUFFLE) {
            // Shuffle may pick the current index again.
            playingIndex = new Random().nextInt(songs.size());
        } else {
            // Wraps around: with 3 songs, index 2 goes to 0.
            playingIndex = (playingIndex + 1) % songs.size();
        }
        return getCurrentSong();
    }
}
