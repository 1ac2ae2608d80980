package com.altedex.junirenlish.player;

/**
 * PlayMode
 */

public enum PlayMode {
    //单曲循环
    SINGLE,
    //列表循环
    LOOP,
    //列表播放
    LIST,
    //单曲停止
    SINGLE_STOP,
    //随机播放
    SHUFFLE;

    /**
     * Plays through the list once and stops after the last song.
     */
    public static PlayMode getDefault() {
        return LIST;
    }
}
