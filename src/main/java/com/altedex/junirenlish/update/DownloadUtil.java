/*
 * Fetches one URL into a file on a new worker thread for each download call. Bytes are written to
 * fileName.tmp, which is renamed to fileName only when the stream ends without a cancel. Progress,
 * success and failure are each posted to the main looper through post(), which drops the callback
 * once cancelled is set. The instance shares one cancelled flag, and download() resets it to
 * false.
 */
package com.altedex.junirenlish.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on a background thread. Callbacks arrive on the main thread;
 * after cancel() none arrives and the partial file is removed.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(String absPath);

        /**
         * @param progress 0..100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because cancel() writes it on the caller's thread, while the worker and the
     * main-thread callbacks read it.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void download(final String url, final String dir, final String fileName, final OnDownloadListener listener) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                // written under a temporary name, so an interrupted download never looks complete
                File part = new File(dir, fileName + ".tmp");
                HttpURLConnection conn = null;
                try {
                    // The directory must exist before the output stream opens; a missing directory
                    // makes FileOutputStream throw and ends in onDownloadFailed.
                    new File(dir).mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status but 200 is turned into an exception and so reported through
                    // onDownloadFailed.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length; percent then stays 0 throughout.
                    long total = conn.getContentLength();
                    long done = 0;
                    int lastPercent = -1;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while (!cancelled && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Long arithmetic avoids overflow. For example, total 2,000,000 and
                            // done 20,480 give 2,048,000 / 2,000,000 = 1 percent.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on change limits progress callbacks to about one per
                            // percent instead of one per 8 KB buffer.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // The loop also exits on cancel, so this check tells a cancelled download from
                    // a finished one; the partial file is removed and no callback is sent.
                    if (cancelled) {
                        part.delete();
                        return;
                    }
                    // The old file is removed first because renameTo onto an existing file can
                    // fail on some file systems.
                    file.delete();
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("rename failed");
                    }
                    final String path = file.getAbsolutePath();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(path);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure, including a bad status or a failed rename, discards the
                    // partial file before reporting.
                    part.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a callback queued before cancel() is
                // dropped too.
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
