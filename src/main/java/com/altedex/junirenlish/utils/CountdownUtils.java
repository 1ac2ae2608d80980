/*
 * Builds RxJava streams that count an integer down from a start value to 0 and then complete, one
 * step per second or per half second, delivered on the Android main thread. A negative start is
 * raised to 0, which gives a single 0 before completion.
 */
package com.altedex.junirenlish.utils;

import java.util.concurrent.TimeUnit;

public final class CountdownUtils {
    private CountdownUtils() {
        // No instance
        throw new AssertionError();
    }

    /**
     * 获取倒计时
     *
     * @param seconds 秒数
     */
    public static rx.Observable <Integer> countdownSeconds(int seconds) {
        if (seconds < 0) {//参数检查与修正
            seconds = 0;
        }
        // Final copy needed because the anonymous Func1 can capture only effectively final locals,
        // and seconds was reassigned above.
        final int start = seconds;
        // The first tick, 0, arrives at once, so 3 emits 3, 2, 1, 0 over three seconds;
        // take(seconds + 1) ends right after 0.
        return rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(new rx.functions.Func1 <Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return start - tick.intValue();
                    }
                })
                .take(seconds + 1)
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static final int HALF_SECOND_MS = 500;

    /**
     * 获取倒计时，每500毫秒计数减一
     *
     * @param halfSeconds 计数次数
     */
    public static rx.Observable <Integer> countdownHalfSeconds(int halfSeconds) {
        if (halfSeconds < 0) {//参数检查与修正
            halfSeconds = 0;
        }
        final int start = halfSeconds;
        // Ticks every 500 ms, so 4 emits 4 down to 0 over two seconds; onTerminateDetach drops
        // references to the subscriber after completion or unsubscription.
        return rx.Observable.interval(0L, HALF_SECOND_MS, TimeUnit.MILLISECONDS)
                .map(new rx.functions.Func1 <Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return start - tick.intValue();
                    }
                })
                .take(halfSeconds + 1)
                .onTerminateDetach()
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
