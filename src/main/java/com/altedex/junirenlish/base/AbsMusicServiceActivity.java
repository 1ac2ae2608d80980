/*
 * Activity base that stays bound to the playback service for its whole lifetime. onCreate routes
 * the volume keys to the music stream, runs the onPreCreate hook, then binds, and
 * onPlayerConnected runs once the binding connects. onDestroy runs the base teardown first, then
 * onPreDestroy, then unbinds using the binding kept from onCreate.
 */
package com.altedex.junirenlish.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import com.altedex.junirenlish.player.PlayServiceConnector;

/**
 * 音频播放 服务连接
 */
public abstract class AbsMusicServiceActivity extends BaseFragmentActivity {

    //音频播放服务连接实例对象
    private PlayServiceConnector.ServiceBinding playerConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使音量控制按键能对媒体音量进行调节，而不是通知音量。
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // onPreCreate runs before the bind call, so a subclass can prepare any state that
        // onPlayerConnected will later read.
        onPreCreate();

        //绑定播放服务
        playerConnection = PlayServiceConnector.bind(this, new ServiceConnection() {
            /**
             * 当建立绑定时（即调用连接服务连接成功）此方法将被调用。
             */
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AbsMusicServiceActivity.this.onPlayerConnected();
            }

            /**
             * 当服务非正常断开（例如被意外终止，内存不足 等）时，此方法会被调用。
             * 如果用户从另一个上下文中结束服务（如从系统设置手动停止服务），则不会调用此方法。
             */
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This hook runs after super.onDestroy, so the base class has already unregistered its
        // receiver and bus subscriptions when it is called.
        onPreDestroy();

        //解除绑定
        PlayServiceConnector.unbind(playerConnection);
    }

    /**
     * 在绑定播放服务前调用
     */
    protected void onPreCreate() {

    }

    /**
     * 播放服务连接
     */
    protected void onPlayerConnected() {

    }

    /**
     * 在解除绑定前调用
     */
    protected void onPreDestroy() {

    }
}
