/*
 * Shows an update offer as a dialog and carries out the user's choice. Lifecycle order matters:
 * onCreate sets the style, onViewCreated finds the views, and onActivityCreated reads the
 * UpdateAppBean from the arguments, fills the texts and binds clicks. onStart then sizes the
 * window and handles Back. Tapping OK does one of three things: installs an APK already on disk,
 * opens the URL in a browser, or downloads through DownloadUtil with live progress and installs on
 * success. onDestroyView clears the manager's static reference and cancels any running download.
 */
package com.altedex.junirenlish.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.LogUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private UpdateAppBean updateBean;
    private Button btnOk;
    private LinearLayout closeLayout;
    private ImageView closeButton;
    private ImageView topImage;
    private TextView tvUpdateInfo;
    private TextView tvTitle;
    private TextView ignoreText;

    private NumberProgressBar progressBar;
    private DownloadUtil downloadUtil = null;
    /**
     * Shown in a long toast when the storage permission request is refused, just before the dialog
     * closes.
     */
    public static final String STORAGE_PERMISSION_TIP = "请授权访问存储空间权限，否则App无法更新";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_update_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改风格
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fillData must run after initViews, because it writes into the views found there.
        fillData();
    }

    @Override
    public void onDestroyView() {
        // Drops UpdateDialogManager's static reference so it no longer points at this fragment
        // once its views are gone.
        UpdateDialogManager.clearDialog();
        if (downloadUtil != null) {
            // Stops a download this dialog started, since its callbacks write into this dialog's
            // views.
            downloadUtil.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // For a forced update, Back is consumed and the home screen is opened, so the
                // dialog never closes this way. Returning false leaves Back to default handling,
                // which cancels a normal update dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && updateBean != null && updateBean.isForceUpdate()) {
                    startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                    return true;
                }
                return false;
            }
        });

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window is 80% of the display height. For example, a 2000 px tall display gives 1600
        // px.
        lp.height = (int) (dm.heightPixels * 0.8F);
        window.setAttributes(lp);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        tvUpdateInfo =  view.findViewById(R.id.tv_update_info);
        tvTitle = view.findViewById(R.id.tv_title);
        btnOk = view.findViewById(R.id.btn_ok);
        progressBar = view.findViewById(R.id.npb);
        closeButton = view.findViewById(R.id.iv_close);
        closeLayout = view.findViewById(R.id.ll_close);
        topImage =  view.findViewById(R.id.iv_top);
        ignoreText =  view.findViewById(R.id.tv_ignore);
    }

    /**
     * 已销毁的FragmentManager不再显示，显示时的异常被捕获
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            //4.2以下无isDestroyed方法
            if (manager.isDestroyed()) {
                return;//已经销毁的Activity不能再showDialog
            }
        }
        // Any failure inside super.show is printed and swallowed, so the caller cannot tell
        // whether the dialog appeared.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillData() {
        Bundle arguments = getArguments();
        // Arguments must have been set, as UpdateDialogManager does; a null Bundle would throw
        // here.
        updateBean = (UpdateAppBean) arguments.getSerializable(UpdateDialogManager.UPDATE_DIALOG_VALUES_KEY);
        if (updateBean != null) {
            updateBean.getVersionName();
            tvUpdateInfo.setText(updateBean.getUpdateLog());
            tvTitle.setText(updateBean.getTips());
            // With the close row hidden, OK is the only way forward for a forced update.
            if (updateBean.isForceUpdate()) {
                closeLayout.setVisibility(View.GONE);
            } else {
                closeLayout.setVisibility(View.VISIBLE);
            }
        }
        bindListeners();
    }

    private void bindListeners() {
        btnOk.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ignoreText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
           // Hiding OK stops a second tap from starting a second download. It comes back after a
           // failed forced download or an exception in startUpdate.
           btnOk.setVisibility(View.GONE);
           installOrDownload();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_ignore) {
            dismiss();
        }
    }


    private void installOrDownload() {
        // A file left by an earlier download is installed directly, without downloading again.
        if (UpdateApkHelper.isApkDownloaded(updateBean)) {
            UpdateApkHelper.installApk(getActivity(), UpdateApkHelper.getApkFile(updateBean));
            dismiss();
        } else {
            startUpdate();
        }
    }

    /**
     * 开始下载更新
     */
    private void startUpdate() {
        try {
            if (updateBean == null) {
                return;
            }
            // Browser mode hands the URL to whichever app handles ACTION_VIEW, then closes the
            // dialog with no progress shown.
            if (updateBean.isOpenInBrowser()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(updateBean.getApkUrl());
                intent.setData(uri);
                startActivity(intent);
                this.dismiss();
            } else {
                // The range is 0 to 100 and onDownloading passes its value straight through, so
                // progress is treated as a percentage.
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                downloadUtil = new DownloadUtil();
                downloadUtil.download(updateBean.getApkUrl(), UpdateApkHelper.getDownloadDir(updateBean), UpdateApkHelper.getDownloadFileName(updateBean), new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String absPath) {
                        LogUtil.logDebug("====onDownloadSuccess======="+absPath);
                        UpdateApkHelper.installApk(getActivity(), UpdateApkHelper.getApkFile(updateBean));
                        // dismissAllowingStateLoss is used because this callback can arrive after
                        // the host has saved its state, when plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onDownloading(int progress) {
                        LogUtil.logDebug("====onDownloading======="+progress);
                        // Progress updates stop once the fragment is being removed.
                        if (!isRemoving()) {
                            progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        LogUtil.logDebug("====onDownloadFailed=======");
                        // A forced update stays open with its button back, to try again.
                        if (updateBean.isForceUpdate()) {
                            btnOk.setVisibility(View.VISIBLE);
                        } else {
                            // A failed optional update simply closes, with no message.
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Restores OK so the user can retry, for example after startActivity finds no app for
            // the URL.
            btnOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. On grant it proceeds as an OK tap would; on refusal it
        // shows STORAGE_PERMISSION_TIP and closes.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                btnOk.setVisibility(View.GONE);
                installOrDownload();
            } else {
                Toast.makeText(getActivity(), STORAGE_PERMISSION_TIP, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }
}
