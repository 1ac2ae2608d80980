/*
 * Gives activities two shared services: a fragment stack driven by a SupportActivityDelegate, and
 * a runtime-permission flow built on EasyPermissions. Lifecycle, touch and back events are
 * forwarded to the delegate. The navigation methods pass straight through to it or to
 * SupportHelper. A subclass starts a permission check with requestPermission, which either reports
 * success at once or asks only for the missing permissions. Results come back through
 * onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied, and a denial leads
 * to a settings dialog or a retry dialog. MUST_REQUEST_CODE marks a request whose denial can end
 * the app.
 */
package com.altedex.junirenlish.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.PermissionNameUtils;
import com.altedex.junirenlish.widget.ConfirmDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base activity that routes fragment-stack handling through a SupportActivityDelegate and reports
 * runtime-permission outcomes through the EasyPermissions callbacks below.
 */
public class BaseRxSupportActivity extends RxAppCompatActivity implements ISupportActivity , EasyPermissions.PermissionCallbacks {

    /**
     * Request code used when the permanent-denial dialog opens the system app-details screen.
     */
    private static final int APP_SETTINGS_RC = 7534;
    /**
     * Compared with the request code in the denial handlers; only this code removes the way to
     * dismiss the dialogs and makes their buttons end the process.
     */
    private static int MUST_REQUEST_CODE = 1000;//知道是哪个申请，强制都拒绝掉就直接杀死

    /**
     * Created with the activity and shared with subclasses; every fragment-stack call and every
     * forwarded lifecycle, touch and back event goes through this one instance.
     */
    final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    /**
     * Returns the entries of perms that are not yet granted, in the given order, or null when none
     * are missing. It never returns an empty array, so callers only need to test for null.
     * Example: for CAMERA and RECORD_AUDIO with only CAMERA granted, the result is an array
     * holding RECORD_AUDIO.
     */
    public static String[] missingPermissions(Context context, @NonNull String... perms) {
        // Below M nothing is requested at runtime; null means no permission is missing
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On these versions permissions are granted at install time, so every permission
            // counts as present.
            return null;
        }

        // This check comes after the version test, so a null context only throws on Android M and
        // later.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        //未授予的权限明细
        List<String> permissionsToRequest = null;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                // The list is created lazily, so it stays null when every permission is already
                // granted.
                if (permissionsToRequest == null) {
                    permissionsToRequest = new ArrayList<>();
                }
                permissionsToRequest.add(perm);
            }
        }
        if (permissionsToRequest != null && !permissionsToRequest.isEmpty()) {
            // Convert back to array and return
            return permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
        }
        return null;
    }

    /**
     * Runs the normal EasyPermissions result path with one granted entry. onPermissionsGranted and
     * any annotated after-grant method for requestCode then fire just as after a real grant.
     */
    private void permissionSuccess(int requestCode){
        EasyPermissions.onRequestPermissionsResult(requestCode, new String[]{"SUCCESS"}, new int[]{PackageManager.PERMISSION_GRANTED}, this);
    }

    /**
     * Entry point for subclasses. It asks only for the missing permissions, and when nothing is
     * missing it reports success without any system prompt. Either way the outcome reaches
     * onPermissionsGranted or onPermissionsDenied with the same requestCode.
     */
    public void requestPermission(int requestCode, String... perms) {

        String[] missing = missingPermissions(this, perms);
        if(missing==null){
            permissionSuccess(requestCode);
        }else{
            // The rationale lists the names of every requested permission, not only the missing
            // ones; EasyPermissions shows it first whenever the system says a rationale is due.
            EasyPermissions.requestPermissions(
                    new pub.devrel.easypermissions.PermissionRequest.Builder(this,requestCode,missing)
                    .setRationale(PermissionNameUtils.getPermissionNames(perms))
                    .setPositiveButtonText("设置")
                    .setNegativeButtonText("暂不")
                    .setTheme(R.style.AlertDialogTheme).build());

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first so the framework's own handling still happens; EasyPermissions then
        // sorts the results into granted and denied lists and calls the two methods below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty by default; subclasses override it to act on a grant, including the immediate success
     * sent by permissionSuccess.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Chooses between two dialogs. If any of perms can no longer be prompted for, the user can
     * only be sent to system settings. Otherwise the user is offered a retry with the same request
     * code, which brings the flow back here if the permissions are denied again.
     */
    @Override
    public void onPermissionsDenied(final int requestCode, @NonNull List<String> perms) {

        String nameStr=PermissionNameUtils.getPermissionNames(perms);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            // The no button is the settings action and the yes button is the dismiss or exit
            // action; their labels are set after construction.
            ConfirmDialog dialog=new ConfirmDialog(this,nameStr+"，即可使用应用完整功能。\n\n在设置-应用-权限中打开授权"){
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onNoClick() {
                    super.onNoClick();
                    // Opens this app's details page in system settings; its result returns to
                    // onActivityResult with APP_SETTINGS_RC.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", getPackageName(), null));

                    intent.addFlags(0);

                    startActivityForResult(intent, APP_SETTINGS_RC);
                    // For the mandatory code the process ends right after the settings screen is
                    // started, so the result of that screen is never awaited.
                    if (requestCode==MUST_REQUEST_CODE){
                        //app退出系统,而不只是返回桌面
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }

                @Override
                public void onYesClick() {
                    super.onYesClick();
                    if (requestCode==MUST_REQUEST_CODE){
                        //app退出系统,而不只是返回桌面
                        finish();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }
            };
            dialog.setNoText("去设置");
            // Only the label depends on the code here; the exit itself happens in onYesClick.
            if (requestCode==MUST_REQUEST_CODE){
                dialog.setYesText("关闭应用");
            }else{
                dialog.setYesText("暂不");
            }

            // Neither back nor a tap outside can close it, so the user must pick one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else {
            // Copied into an array because Activity.requestPermissions takes one.
            final String[] permissions=new String[perms.size()];
            for(int i=0;i<perms.size();i++){
                permissions[i]=String.valueOf(perms.get(i));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setCancelable(false)
                    .setTitle("权限申请")
                    .setMessage(nameStr)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Asks the system directly and skips the rationale step; the outcome
                            // returns through onRequestPermissionsResult with the same
                            // requestCode.
                            requestPermissions(permissions,requestCode);
                        }
                    });

            // The mandatory request gets no negative button, and the dialog cannot be cancelled,
            // so the only way out is another request.
            if (requestCode!=MUST_REQUEST_CODE){
                builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining is reported to onActivityResult as if returning from the
                        // library's settings screen, with a null Intent, so subclass overrides
                        // must accept null data.
                        BaseRxSupportActivity.this.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE,1005,null);
                    }
                });
            }
            builder.show();

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delegate setup follows super here, and in onDestroy the delegate is torn down before
        // super, so the delegate's lifetime sits inside the activity's.
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the delegate returns true the event counts as consumed and never reaches the normal
        // view dispatch.
        return mDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        mDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        // The delegate's default back behaviour for this activity.
        mDelegate.onBackPressedSupport();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Subclasses override this to choose transition animations; by default the delegate
        // supplies them.
        return mDelegate.onCreateFragmentAnimator();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAnim) {
        mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    /**
     * 获取栈内的fragment对象
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Searches this activity's own support fragment manager for an instance of fragmentClass.
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * 获取栈顶的fragment
     */
    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /**
     * 设置Fragment默认背景
     */
    public void setDefaultFragmentBackground(@DrawableRes int backgroundRes) {
        mDelegate.setDefaultFragmentBackground(backgroundRes);
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * 启动目标Fragment
     *
     * @param toFragment      目标Fragment
     * @param requestCode     请求码
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        mDelegate.replaceFragment(toFragment, addToBackStack);
    }

    public void pop() {
        mDelegate.pop();
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     * @param afterPopTransactionRunnable 出栈后,额外的事务
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /**
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     * @param afterPopTransactionRunnable 出栈后,额外的事务
     * @param popAnim 出栈动画
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }

    /**
     * Perform some extra transactions.
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    public void post(final Runnable runnable) {
        mDelegate.post(runnable);
    }
}
