/*
 * Adds the Fragmentation navigation model to an RxLifecycle fragment. Every lifecycle, visibility,
 * animation and result callback is forwarded to one SupportFragmentDelegate, and the navigation
 * methods pass straight through to it. Setup callbacks call super before the delegate, while
 * onDestroyView and onDestroy call the delegate first, so the delegate starts after the platform
 * fragment and stops before it. The host activity captured at attach time is kept for subclasses.
 */
package com.altedex.junirenlish.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.components.support.RxFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * Base fragment that hands lifecycle, animation, visibility and stack operations to a
 * SupportFragmentDelegate. Subclasses that override these methods must call super to keep the delegate in step.
 */
public class BaseRxSupportFragment extends RxFragment implements ISupportFragment {

    /**
     * Set in onAttach from the delegate and null before that; subclasses use it as their host
     * activity.
     */
    protected FragmentActivity mActivity;

    /**
     * One delegate per fragment, created with it; all support callbacks and stack operations share
     * its state.
     */
    final SupportFragmentDelegate mSupportDelegate = new SupportFragmentDelegate(this);

    protected void hideSoftInput() {
        mSupportDelegate.hideSoftInput();
    }

    public void pop() {
        mSupportDelegate.pop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSupportDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSupportDelegate.onAttach(activity);
        // Read after delegate.onAttach so the delegate has already stored the activity.
        mActivity = mSupportDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportDelegate.onCreate(savedInstanceState);
    }

    protected void showSoftInput(View view) {
        mSupportDelegate.showSoftInput(view);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns the delegate's animation instead of super's, so the delegate decides the enter
        // and exit animations.
        return mSupportDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super first, so the bundle holds the platform state before the delegate adds its own
        // entries.
        mSupportDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The delegate cleans up before super tears down the view.
        mSupportDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mSupportDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void putNewBundle(Bundle bundle) {
        mSupportDelegate.putNewBundle(bundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns the delegate's answer; subclasses override it and return true when they consume
        // back.
        return mSupportDelegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mSupportDelegate.onCreateFragmentAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mSupportDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mSupportDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public void onSupportInvisible() {
        mSupportDelegate.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        mSupportDelegate.onSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden-state changes feed the delegate's visibility tracking, which drives
        // onSupportVisible and onSupportInvisible.
        super.onHiddenChanged(hidden);
        mSupportDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSupportDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSupportDelegate.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwarded so the delegate also tracks visibility for hosts that use this hint.
        super.setUserVisibleHint(isVisibleToUser);
        mSupportDelegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取SupportDelegate
     */
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mSupportDelegate;
    }

    /**
     * 获取子栈内的fragment对象
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Looks only in the child fragment manager, so it finds fragments this fragment loaded,
        // not its siblings.
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mSupportDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId   容器id
     * @param toFragment    目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        mSupportDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    public void startWithPop(ISupportFragment toFragment) {
        mSupportDelegate.startWithPop(toFragment);
    }

    public void start(ISupportFragment toFragment) {
        mSupportDelegate.start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        mSupportDelegate.start(toFragment, launchMode);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        mSupportDelegate.replaceFragment(toFragment, addToBackStack);
    }

    /**
     * 启动目标Fragment
     *
     * @param toFragment      目标Fragment
     * @param requestCode     请求码
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mSupportDelegate.startForResult(toFragment, requestCode);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Receives the result set by a fragment that was started with startForResult.
        mSupportDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void setFragmentResult(int requestCode, Bundle data) {
        // Stores data for the fragment that started this one for a result, to be delivered to that
        // fragment's onFragmentResult.
        mSupportDelegate.setFragmentResult(requestCode, data);
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mSupportDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mSupportDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }

    /**
     * Final, so subclasses cannot change what isSupportVisible() returns.
     */
    @Override
    public final boolean isSupportVisible() {
        return mSupportDelegate.isSupportVisible();
    }

    @Override
    public void onNewBundle(Bundle newBundle) {
        mSupportDelegate.onNewBundle(newBundle);
    }

    @Override
    public void onEnterAnimationEnd(Bundle bundle) {
        mSupportDelegate.onEnterAnimationEnd(bundle);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Called by the delegate the first time the fragment becomes visible; subclasses put
        // deferred view setup here.
        mSupportDelegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return mSupportDelegate.extraTransaction();
    }

    @Override
    @Deprecated
    public void enqueueAction(final Runnable runnable) {
        mSupportDelegate.enqueueAction(runnable);
    }

    @Override
    public void post(final Runnable runnable) {
        mSupportDelegate.post(runnable);
    }
}
