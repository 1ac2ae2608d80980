/*
 * Opens a book screen from intent extras and makes sure the book's JSON file is in local storage.
 * If the cached file exists it is read at once; otherwise it is downloaded to that same path while
 * a loading state is shown, and then read. Reading only writes the text to the debug log.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.SrcDownload;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TextFileUtil;

import java.io.File;

public class ExamWordListActivity extends BaseActivity {


    /**
     * All four are overwritten from intent extras in onCreate, with null for any extra that is
     * missing.
     */
    private String bookId = "", bookName = "", bookJsonUrl = "", bookVersion = "";
    private String cacheDir = "";
    /**
     * Created on the first download and reused afterwards; its listener is replaced on each
     * loadBookData call.
     */
    private SrcDownload downloader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        bookId = this.getIntent().getStringExtra("bookId");
        bookName = this.getIntent().getStringExtra("bookChname");
        bookJsonUrl = this.getIntent().getStringExtra("bookjsonUrl");
        bookVersion = this.getIntent().getStringExtra("bookversion");

        setTitleWithBack(bookName);

        loadBookData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setupViews() {

    }

    //----------------------------------加载书籍数据-----------------------------------------
    private void loadBookData() {
        cacheDir = StoragePathUtil.getDataFile(currentActivity, false, bookId);
        LogUtil.logDebug("=================" + cacheDir);
        // The file name comes from bookJsonKey plus bookVersion passed through
        // DesCryptoUtil.md5HexWithSalt, so each book version has its own cache file inside the
        // book's directory.
        String jsonPath = cacheDir + "/" + DesCryptoUtil.md5HexWithSalt(PrefKeys.bookJsonKey + bookVersion, DesCryptoUtil.buildKey());

        File jsonfile = new File(jsonPath);
        // A cached file is read directly, with no network request and no loading state.
        if (jsonfile.exists()) {
            logJsonContent(jsonPath);
        } else {
            if (downloader == null) {
                downloader = new SrcDownload(currentActivity);
            }
            downloader.setListener(new SrcDownload.OnDownloadState() {
                @Override
                public void onSuccess(File file) {
                    // Every outcome ends the loading state begun below, and only success reads the
                    // file.
                    onLoadComplete();
                    logJsonContent(jsonPath);
                }

                @Override
                public void onError() {
                    onLoadComplete();
                }

                @Override
                public void onCancelled() {
                    onLoadComplete();
                }
            });
            // The listener is set before the download starts, so no outcome is missed.
            onLoading();
            downloader.download(jsonPath, bookJsonUrl);
        }
    }


    private void logJsonContent(String jsonPath) {
        try {
            // Any read failure is caught and printed; the content is only written to the debug
            // log.
            String jsonStr = TextFileUtil.readText(jsonPath);
            LogUtil.logDebug("=============jsonStr===========" + jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
