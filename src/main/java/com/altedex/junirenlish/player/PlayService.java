/*
 * Runs as an Android service in front of the shared PlayerEngine. It registers itself as one of
 * the engine's callbacks and forwards each IPlayback call to the engine; most of these return
 * false, 0 or null once the engine reference has been cleared. The calls that start playback first
 * take a partial wake lock for 60 seconds. When the engine reports playing, a tick stream starts
 * that posts progress events on the RxBus and counts down an optional sleep timer read from
 * preferences; when it reports not playing, the stream stops. Clients reach the service through
 * the static instance, obtain, or the PlayBinder returned from onBind.
 */
package com.altedex.junirenlish.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.CountdownUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.ReloadEvent;
import lib.common.rx.bus.event.ServiceEvent;
import lib.common.rx.bus.event.SleepTimerEvent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * PlayService
 */

public class PlayService extends Service implements IPlayback, IPlayback.Callback {

    /**
     * Set in onCreate and onStartCommand and cleared in onDestroy. isRunning and obtain read it,
     * so it stays null until the system has created the service.
     */
    public static PlayService instance;
    private final Binder binder = new PlayBinder();
    private PowerManager.WakeLock wakeLock;
    private PlayerEngine player;
    private RemoteViews notificationView;
    private RemoteViews compactView;
    /**
     * The current tick subscriber. startTimer unsubscribes any live one before replacing it and
     * stopTimer nulls it, so these methods keep at most one stream attached.
     */
    Subscriber timerSubscription = null;
    /**
     * Tick count passed to CountdownUtils for each timer run. At 10,000,000 half-second ticks it
     * in practice runs until stopTimer unsubscribes it.
     */
    private static final int TIMER_TICK_COUNT = 10_000_000;
    /**
     * Ticks left before the sleep timer pauses playback, where -1 means no sleep timer. The field
     * is static, so the remaining count survives a stop and restart of the tick stream.
     */
    private static int stopTimerCount = -1;

    private static Intent serviceIntent;

    public static Intent getServiceIntent() {
        return serviceIntent;
    }

    public static boolean isRunning() {
        return instance != null;
    }


    /**
     * Routes ServiceEvent posts to the main thread. The subscription is keyed by this service, so
     * the unSubscribe(this) call in onDestroy removes it.
     */
    private void subscribeEvents() {
        RxBus.getDefault().addSubscription(this, RxBus.getDefault()
                .toObservable(ServiceEvent.class)//订阅某种类型的事件
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())// 指定 Subscriber 的回调发生在主线程
                .subscribe(new Action1<ServiceEvent>() {
                    @Override
                    public void call(ServiceEvent e) {


                    }
                }));//添加订阅
    }


    /**
     * Restarts the tick stream. Any live subscriber is unsubscribed first, so two streams never
     * post progress at once.
     */
    private void startTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer t) {
                LogUtil.logDebug("==================" + t);

                try {
                    // Only a positive count is a running sleep timer, and each tick takes one off.
                    // On reaching zero the count goes back to -1, the player is paused, a
                    // SleepTimerEvent is posted and the stored minutes are reset to -1 so the
                    // timer does not rearm. The return skips the progress post for that final
                    // tick.
                    if (stopTimerCount > 0) {
                        stopTimerCount--;
                        if (stopTimerCount <= 0) {
                            stopTimerCount = -1;
                            if (player != null) {
                                player.pause();
                                SleepTimerEvent sleepTimerEvent = new SleepTimerEvent();
                                RxBus.getDefault().post(sleepTimerEvent);
                                PreferenceUtils.putInt(getApplicationContext(), PrefKeys.timeStopKey, -1);
                                return;
                            }
                        }
                    }

                    // Every other tick sends the engine's current position and duration out as a
                    // PlayProgressEvent to listeners on the bus.
                    PlayProgressEvent event = new PlayProgressEvent();
                    event.setProgress(getProgress());
                    event.setDuration(getDuration());
                    RxBus.getDefault().post(event);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        CountdownUtils.countdownHalfSeconds(TIMER_TICK_COUNT).subscribe(timerSubscription);

        // The sleep count is loaded only when no countdown is pending, so resuming after a pause
        // keeps the remaining ticks instead of restarting from the preference. For example, a
        // stored 30 minutes becomes 30 * 60 * 1000 = 1,800,000 ms divided by HALF_SECOND_MS ticks.
        if (stopTimerCount <= 0) {
            int playStopTime = PreferenceUtils.getInt(getApplicationContext(), PrefKeys.timeStopKey);
            LogUtil.logDebug("=========playStopTime=====" + playStopTime);
            if (playStopTime > 0) {
                stopTimerCount = playStopTime * 60 * 1000 / CountdownUtils.HALF_SECOND_MS;
            } else {
                stopTimerCount = -1;
            }
        }

    }

    /**
     * Unsubscribes the stream if it is live and drops the reference, so the next startTimer builds
     * a fresh subscriber.
     */
    private void stopTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            LogUtil.logDebug("----stopTimer-22222222222222222---");
        }
        timerSubscription = null;
    }


    @Override
    public PlayList getPlayList() {
        return player.getPlayList();
    }

    @Override
    public void clearCallbacks() {
        if (player == null) {
            return;
        }
        player.clearCallbacks();
    }

    @Override
    public void unregisterCallback(Callback callback) {
        player.unregisterCallback(callback);
    }

    @Override
    public void registerCallback(Callback callback) {
        if (player == null) {
            return;
        }
        player.registerCallback(callback);
    }

    @Override
    public Song getCurrentSong() {
        if (player == null) {
            return null;
        }
        return player.getCurrentSong();
    }

    @Override
    public boolean playSong(Song song) {
        if (player == null) {
            return false;
        }
        LogUtil.logDebug("============ play(Song song) ==============");
        // The 60000 ms timeout lets the lock lapse on its own even if releaseWakeLock is never
        // called. Because the lock is not reference-counted, repeated acquires do not stack.
        acquireWakeLock(60000);
        return player.playSong(song);
    }

    @Override
    public boolean playNext() {
        if (player == null) {
            return false;
        }
        return player.playNext();
    }


    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public int getProgress() {
        if (player == null) {
            return 0;
        }
        return player.getProgress();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    public static void setServiceIntent(Intent serviceIntent) {
        PlayService.serviceIntent = serviceIntent;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The engine is a process-wide singleton, so this service attaches to whatever playlist and
     * state it already holds. The wake lock is made non-reference-counted so that a single release
     * frees it however many times acquireWakeLock ran.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        player = PlayerEngine.getInstance();
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.registerCallback(this);
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PlayService.class.getName());
        wakeLock.setReferenceCounted(false);
        subscribeEvents();

        instance = this;
        LogUtil.logDebug("----PlayService-onCreate---");

    }

    /**
     * Stops the ticks before anything else, so no tick runs against the released engine. The sleep
     * preference is set to -1, so a later service start does not resume an old countdown.
     */
    @Override
    public void onDestroy() {
        LogUtil.logDebug("----PlayService-onDestroy---");
        stopTimer();
        release();
        serviceIntent = null;
        instance = null;
        player = null;
        try {
            RxBus.getDefault().unSubscribe(this);
            PreferenceUtils.putInt(getApplicationContext(), PrefKeys.timeStopKey, -1);
            releaseWakeLock();
            wakeLock = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Each start command posts a ReloadEvent for bus subscribers and re-sets instance. This path
     * also covers restarts, where onCreate has run again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("----PlayService-onStartCommand---");

        ReloadEvent reloadEvent = new ReloadEvent();
        RxBus.getDefault().post(reloadEvent);

        instance = this;

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public boolean pause() {
        if (player == null) {
            return false;
        }
        return player.pause();
    }

    @Override
    public boolean play() {
        if (player == null) {
            return false;
        }
        acquireWakeLock(60000);
        return player.play();
    }

    @Override
    public boolean seekTo(int progress) {
        if (player == null) {
            return false;
        }
        return player.seekTo(progress);
    }

    @Override
    public void setSpeed(float speed, boolean hasAudio) {
        if (player == null) {
            return;
        }
        player.setSpeed(speed, hasAudio);
    }

    /**
     * Drops the foreground notification and removes this service from the engine's callbacks
     * before stopping, so playing-state changes stop arriving here.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtil.logDebug("----PlayService-stopService---");
        stopForeground(true);
        unregisterCallback(this);
        return super.stopService(name);
    }

    /**
     * Clears every registered callback, not only this service's, and then releases the shared
     * engine. After this, the next PlayerEngine.getInstance builds a new engine.
     */
    @Override
    public void release() {
        clearCallbacks();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean play(PlayList playlist) {
        if (player == null) {
            return false;
        }
        acquireWakeLock(60000);
        return player.play(playlist);
    }

    @Override
    public boolean play(PlayList playlist, int startIndex) {
        if (player == null) {
            return false;
        }
        acquireWakeLock(60000);
        return player.play(playlist, startIndex);
    }

    public void acquireWakeLock(long timeout) {
        if (wakeLock != null) {
            wakeLock.acquire(timeout);
        }
    }

    @Override
    public void onPlaybackCompleted(@Nullable Song completed) {
        onPlaybackChanged();
        LogUtil.logDebug("=========onComplete======ssssss================");
    }

    /**
     * The tick stream follows the engine's playing state: true starts or restarts it and false
     * stops it. Progress events and the sleep countdown therefore advance only while audio plays.
     */
    @Override
    public void onPlayingChanged(boolean isPlaying) {
        onPlaybackChanged();
        if (isPlaying) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private void onPlaybackChanged() {
    }

    @Override
    public void onSongStarted(@Nullable Song started) {
    }

    @Override
    public void onSongUpdated(@Nullable Song updated) {
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        if (player == null) {
            return;
        }
        player.setPlayMode(mode);
    }

    @Override
    public void setPlayList(PlayList list) {
        player.setPlayList(list);
    }

    /**
     * Handed to bound clients. getService returns this service object directly, which works only
     * for clients in the same process.
     */
    public class PlayBinder extends Binder {

        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * When no instance exists yet, this requests a start and returns null. The system creates the
     * service later on the main thread, so callers must cope with null on the first call.
     */
    public static PlayService obtain(Context context) {
        if (instance == null) {
            Intent intent = new Intent(context, PlayService.class);
            context.startService(intent);
        }
        return instance;
    }
}
