package com.altedex.junirenlish.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle2.components.support.RxFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.b;
import me.yokeyword.fragmentation.e_2;
import me.yokeyword.fragmentation.h_2;
import me.yokeyword.fragmentation.i_2;

/**
 * Base fragment that hands lifecycle, animation, visibility and stack operations to an h_2
 * delegate. Subclasses that override these methods must call super to keep the delegate in step.
 */
public class BaseRxSupportFragment extends RxFragment implements e_2 {

    protected FragmentActivity _mActivity;

    final h_2 mSupportDelegate = new h_2(this);

    protected void onLazyInitView() {
        mSupportDelegate.g();
    }

    public void onEnterAnimationEnd() {
        mSupportDelegate.q();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSupportDelegate.a(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSupportDelegate.a(activity);
        // Read from the delegate only after the delegate has been given the activity.
        _mActivity = mSupportDelegate.b();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSupportDelegate.b(savedInstanceState);
    }

    protected void initFragmentBackground(View view) {
        mSupportDelegate.b(view);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return mSupportDelegate.a(transit, enter, nextAnim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSupportDelegate.f(outState);
    }

    @Override
    public void onDestroyView() {
        // In both destroy methods the delegate runs before super, while the view or fragment still
        // exists.
        mSupportDelegate.l();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mSupportDelegate.k();
        super.onDestroy();
    }

    @Override
    public void b(Bundle bundle) {
        mSupportDelegate.g(bundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        return mSupportDelegate.i();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mSupportDelegate.j();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mSupportDelegate.e();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mSupportDelegate.a(fragmentAnimator);
    }

    @Override
    public void i() {
        mSupportDelegate.o();
    }

    @Override
    public void j() {
        mSupportDelegate.p();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // super runs first, then the delegate is told of the new hidden state.
        mSupportDelegate.a(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSupportDelegate.m();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSupportDelegate.n();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // super runs first, then the delegate is told of the new visibility hint.
        mSupportDelegate.b(isVisibleToUser);
    }

    /**
     * 获取SupportDelegate
     */
    @Override
    public h_2 getSupportDelegate() {
        return mSupportDelegate;
    }

    /**
     * 获取子栈内的fragment对象
     */
    public <T extends e_2> T findChildFragment(Class<T> fragmentClass) {
        return i_2.a(getChildFragmentManager(), fragmentClass);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, e_2 toFragment) {
        mSupportDelegate.a(containerId, toFragment);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId   容器id
     * @param toFragment    目标Fragment
     */
    public void loadRootFragment(int containerId, e_2 toFragment, boolean addToBack, boolean allowAnim) {
        mSupportDelegate.a(containerId, toFragment, addToBack, allowAnim);
    }

    public void startWithPop(e_2 toFragment) {
        mSupportDelegate.e(toFragment);
    }

    public void start(e_2 toFragment) {
        mSupportDelegate.b(toFragment);
    }

    /**
     * Named start2 rather than start, unlike the activity's overload that takes the same
     * arguments.
     */
    public void start2(e_2 toFragment, int launchMode) {
        mSupportDelegate.a(toFragment, launchMode);
    }

    public void replaceFragment(e_2 toFragment, boolean addToBackStack) {
        mSupportDelegate.b(toFragment, addToBackStack);
    }

    /**
     * 启动目标Fragment
     *
     * @param toFragment      目标Fragment
     * @param requestCode     请求码
     */
    public void startForResult(e_2 toFragment, int requestCode) {
        mSupportDelegate.d(toFragment, requestCode);
    }

    @Override
    public void a(int requestCode, int resultCode, Bundle data) {
        mSupportDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void a(int requestCode, Bundle data) {
        mSupportDelegate.a(requestCode, data);
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mSupportDelegate.a(targetFragmentClass, includeTargetFragment);
    }

    public void startWithPopTo(e_2 toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mSupportDelegate.a(toFragment, targetFragmentClass, includeTargetFragment);
    }

    /**
     * Final, so subclasses cannot change what h() returns.
     */
    @Override
    public final boolean h() {
        return mSupportDelegate.h();
    }

    @Override
    public void a(Bundle newBundle) {
        mSupportDelegate.e(newBundle);
    }

    @Override
    public void c(Bundle bundle) {
        mSupportDelegate.c(bundle);
    }

    @Override
    public void d(@Nullable Bundle savedInstanceState) {
        mSupportDelegate.d(savedInstanceState);
    }

    @Override
    public b extraTransaction() {
        return mSupportDelegate.a();
    }

    /**
     * Deprecated. post takes the same Runnable but goes to a different delegate method.
     */
    @Override
    @Deprecated
    public void a(final Runnable runnable) {
        mSupportDelegate.a(runnable);
    }

    @Override
    public void post(final Runnable runnable) {
        mSupportDelegate.b(runnable);
    }
}
