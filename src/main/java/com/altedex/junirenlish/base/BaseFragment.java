/*
 * Base fragment that keeps the host activity from onAttach, binds its views with xUtils and stays
 * registered on the EventBus while it is started. onCreateView inflates and injects through xUtils
 * and sets viewInjected. onViewCreated injects again only while that flag is still false, which
 * happens when a subclass overrides onCreateView without calling it.
 */
package com.altedex.junirenlish.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altedex.junirenlish.EventMsg.FinishActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * 自定义BaseFragment class
 * <p/>
 * 添加共用方法
 */
public class BaseFragment extends BaseRxSupportFragment {

    public Activity activity;
    private boolean viewInjected = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 设置属性
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        return x.view().inject(this, inflater, container);

    }

    @Override
    public void onDestroy() {

        try {
            // Guarded so that a failing RxBus unsubscribe still lets super.onDestroy run.
            lib.common.rx.bus.RxBus.getInstance().unSubscribe(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. The empty @Subscribe method gives EventBus a
        // handler so it accepts this class, while finish events leave the fragment open.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewInjected) {
            x.view().inject(this, getView());
        }
    }


    /**
     * 订阅关闭页面事件
     */
    @Subscribe
    public void onFinishActivityEvent(FinishActivityEvent event) {
    }

}
