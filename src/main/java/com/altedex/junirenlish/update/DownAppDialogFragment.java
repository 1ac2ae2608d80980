/*
 * Dialog offering one recommended app, taken from the "values" argument. If an APK for the app is
 * already cached under its package name, the OK button installs it. Otherwise the button hides
 * itself, a progress bar appears, and DownloadUtil fetches the APK to that same file. On success
 * the file goes to UpdateApkHelper.installApk and the dialog closes; on failure a toast is shown
 * and the dialog closes. Any other click closes the dialog, and tearing down the view cancels the
 * download.
 */
package com.altedex.junirenlish.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.widget.ToastUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

/**
 * Offers one recommended app (argument "values", a BaoApp): downloads its APK with progress and
 * hands the file to the installer.
 */
public class DownAppDialogFragment extends DialogFragment implements View.OnClickListener {
    private UpdateShareBean.BaoApp app;
    private Button btnOk;
    private NumberProgressBar progressBar;
    private DownloadUtil downloadUtil = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_update_dialog, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments leave app null; the texts then stay as in the layout, and OK only
        // closes the dialog.
        app = getArguments() == null ? null : (UpdateShareBean.BaoApp) getArguments().getSerializable("values");
        btnOk = view.findViewById(R.id.btn_ok);
        progressBar = view.findViewById(R.id.npb);
        view.findViewById(R.id.ll_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_ignore).setOnClickListener(this);
        btnOk.setOnClickListener(this);
        if (app != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(app.getName());
            ((TextView) view.findViewById(R.id.tv_update_info)).setText("下载并安装 " + app.getName());
            btnOk.setText("下载");
            ((TextView) view.findViewById(R.id.tv_ignore)).setText("取消");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes DownloadUtil drop every pending callback; those callbacks touch
        // progressBar and getActivity() after the view is gone.
        if (downloadUtil != null) {
            downloadUtil.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing on a destroyed manager is skipped, and any exception from super.show, such as
        // one raised after state was saved, is only logged.
        if (manager.isDestroyed()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            openOrDownload();
        } else {
            dismiss();
        }
    }

    private File getApkFile() {
        // Prefers the external cache and falls back to the internal cache when none is available.
        // For example, package com.example.app gives com.example.app.apk in that directory.
        File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        return new File(dir, app.getPkgname() + ".apk");
    }

    private void openOrDownload() {
        if (app == null) {
            dismiss();
            return;
        }
        final File apk = getApkFile();
        // DownloadUtil renames its .tmp file to this name only after a complete download. A
        // non-empty file here is therefore installed without fetching again.
        if (apk.isFile() && apk.length() > 0) {
            UpdateApkHelper.installApk(getActivity(), apk);
            dismiss();
            return;
        }
        btnOk.setVisibility(View.GONE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        downloadUtil = new DownloadUtil();
        // Downloads into the same directory and name that getApkFile returns, so the next tap
        // finds the file cached.
        downloadUtil.download(app.getUrl(), apk.getParent(), apk.getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String absPath) {
                UpdateApkHelper.installApk(getActivity(), new File(absPath));
                // dismissAllowingStateLoss is used because the result can arrive after the
                // activity saved its state, when dismiss() would throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void onDownloading(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.showToastIfNotEmpty(getActivity(), "下载失败");
                dismissAllowingStateLoss();
            }
        });
    }
}
