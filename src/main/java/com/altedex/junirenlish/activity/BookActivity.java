/*
 * Shows one book's lessons and word lists in a tabbed pager. onCreate reads the book's id, title,
 * JSON url and version from the Intent and calls loadBookData. That method either reads a cached
 * encrypted JSON file or first downloads it to the same path. loadBookFromFile then decrypts the
 * text, and setupTabs parses it, picks which fragments to build and links the tab strip to the
 * ViewPager. A delete action removes the book's whole directory on a background thread and posts
 * the UI follow-up back through mainHandler before closing the screen.
 */
package com.altedex.junirenlish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragmentActivity;
import com.altedex.junirenlish.fragment.FragmentUnit;
import com.altedex.junirenlish.fragment.FragmentUnitListen;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.SrcDownload;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.ToastUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BookActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tl_1)
    public SegmentTabLayout segmentTabs;

    @ViewInject(R.id.viewpaper)
    public ViewPager viewPager;

    @ViewInject(R.id.tv_common_title)
    public TextView titleText;

    /**
     * Tab label arrays for the three layouts; the single-entry arrays are used when only one kind
     * of content exists, and in that case the tab strip is hidden.
     */
    private String[] allTabTitles = new String[]{"课文", "单词"};
    private String[] textTabTitles = new String[]{"课文",};
    private String[] wordTabTitles = new String[]{"单词",}; //单词

    private int pageMode = 0; //0:allTabTitles 1:textTabTitles 2:wordTabTitles

    /**
     * Filled once by setupTabs before the adapter is created; BookPagerAdapter reads its count and
     * items straight from this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private String bookId = "";
    private String bookName = "";
    private String bookJsonUrl = "";
    private String bookVersion = "1";

    /**
     * Set by loadBookData from StoragePathUtil using bookId; DeleteBookThread deletes this
     * directory, and the field stays empty until loadBookData has run.
     */
    private String bookDirPath = "";

    /**
     * Created lazily for a download and set back to null after a success, so the next download
     * gets a fresh instance; after an error the old instance is reused.
     */
    private SrcDownload srcDownloader = null;
    /**
     * Built on the thread that creates the activity, so runnables posted from DeleteBookThread run
     * on the UI thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Request code matched in onRequestPermissionsResult; results with other codes go straight to
     * super.
     */
    private static final int REQUEST_CODE_STORAGE = 4;

    /**
     * Asks for confirmation first; only the positive button shows the loading indicator and starts
     * the deletion thread, whose posted runnable later clears that indicator and finishes the
     * activity.
     */
    @Event(value = {R.id.iv_del}, type = View.OnClickListener.class)
    private void oniv_delClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setMessage("你要删除 本册全部下载内容吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onLoading();
                DeleteBookThread deleteBookThread = new DeleteBookThread();
                deleteBookThread.start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_book);
        // These assignments replace the field defaults; getStringExtra returns null for an absent
        // extra, so bookVersion is "1" only if the caller sends that value.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookChname");
        bookJsonUrl = getIntent().getStringExtra("bookjsonUrl");
        bookVersion = getIntent().getStringExtra("bookversion");

        setTitleWithBack(bookName);

        try {

            // Counts book openings. The stored value (a negative one is first raised to 0) is
            // incremented unless it equals one of the listed values, and while it equals one of
            // them this block stores nothing. Example: at 9 an open stores 10, and later openings
            // leave 10 as it is.
            int clickTimes = PreferenceUtils.getInt(getApplicationContext(), "clicktimes");

            if (clickTimes != 30 && clickTimes != 10 && clickTimes != 70 && clickTimes != 110 && clickTimes != 160 && clickTimes != 210 && clickTimes != 260 &&
                    clickTimes != 320 && clickTimes != 380 && clickTimes != 440 && clickTimes != 500 && clickTimes != 560 && clickTimes != 620 && clickTimes != 680
                    && clickTimes != 740
                    && clickTimes != 800) {
                if (clickTimes < 0) {
                    clickTimes = 0;
                }
                clickTimes++;
                PreferenceUtils.putInt(getApplicationContext(), "clicktimes", clickTimes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // hasStoragePermission returns true unconditionally, so data loading starts directly from
        // onCreate.
        if (hasStoragePermission()) {
            loadBookData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Loading starts only if the first grant result is granted; an empty result array counts
        // as denied and only shows a toast.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission
                // Granted
                loadBookData();
            } else {// Permission Denied
                hasStoragePermission();
                ToastUtils.showToastIfNotEmpty(mcontext, "请同意权限才能继续");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 加载数据
     */
    private void loadBookData() {

        bookDirPath = StoragePathUtil.getDataFile(mcontext, false, bookId);
        LogUtil.logDebug("=================" + bookDirPath);
        // The file name is computed from PrefKeys.bookJsonKey joined with bookVersion and a key
        // from DesCryptoUtil.buildKey, so the existence check below looks for the cached copy of
        // this particular version.
        final String filePath = bookDirPath + "/" + DesCryptoUtil.md5HexWithSalt(
                PrefKeys.bookJsonKey + bookVersion, DesCryptoUtil.buildKey());

        //不需要重新下载
        if (new File(filePath).exists()) {
            loadBookFromFile(filePath);
        } else { //重新下载数据
            if (srcDownloader == null)
                srcDownloader = new SrcDownload(mcontext);
            // All three callbacks call onLoadComplete to close the loading indicator that
            // onLoading shows just before the download starts; only onSuccess goes on to read and
            // display the file.
            srcDownloader.setListener(new SrcDownload.OnDownloadState() {

                @Override
                public void onSuccess(File file) {
                    onLoadComplete();
                    srcDownloader = null;
                    loadBookFromFile(filePath);
                }

                @Override
                public void onError() {
                    onLoadComplete();
                    checkNetwork();
                    ToastUtils.showToastIfNotEmpty(mcontext, "加载数据失败");
                }

                @Override
                public void onCancelled() {
                    onLoadComplete();
                }
            });

            onLoading();
            // The download target is the same filePath that onSuccess reads back.
            srcDownloader.download(filePath, bookJsonUrl);
        }
    }

    /**
     * Deletion runs off the UI thread, and the loading dismissal, the toast and finish() are
     * posted to mainHandler because they touch the UI. If deletion throws, the exception is
     * printed and nothing is posted.
     */
    class DeleteBookThread extends Thread {
        public void run() {
            try {
                File dir = new File(bookDirPath);
                CommonUtils.deleteRecursively(dir);
                Runnable deleteBook = new Runnable() {
                    @Override
                    public void run() {
                        onLoadComplete();
                        ToastUtils.showToastIfNotEmpty(mcontext, "删除成功");
                        finish();
                    }

                };
                mainHandler.post(deleteBook);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据书本数据中的内容确定显示模式
     */
    private void setupTabs(String bookJsonStr) {
        // Input that AppUtils.isUsableString rejects returns here before any view changes, leaving
        // the pager without an adapter.
        if (!AppUtils.isUsableString(bookJsonStr)) {
            return;
        }
        LogUtil.logDebug("===========" + bookJsonStr);
        BookJsonBean bookJsonBean = CommonUtils.getInstance().getGson().fromJson(bookJsonStr, BookJsonBean.class);

        // Chooses the layout from which lists have items. Lessons only gives pageMode 1 and one
        // FragmentUnit at pos 0. Both give pageMode 0 and two FragmentUnits at pos 0 and 1, with
        // the tab strip visible. Words only gives pageMode 2 and one FragmentUnit at pos 1.
        // Neither falls back to the listening items.
        if (AppUtils.hasItems(bookJsonBean.getBookitem()) && !AppUtils.hasItems(bookJsonBean.getWorditem())) {
            segmentTabs.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(textTabTitles[0]);
            pageMode = 1;
            for (int i = 0; i < textTabTitles.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("bookJsonStr", bookJsonStr);
                bundle.putString("bookId", bookId);
                bundle.putInt("pos", i);
                FragmentUnit fragmentTextAudio = FragmentUnit.newInstance(bundle);
                fragments.add(fragmentTextAudio);
            }
            segmentTabs.setTabData(textTabTitles);
        } else if (AppUtils.hasItems(bookJsonBean.getBookitem()) && AppUtils.hasItems(bookJsonBean.getWorditem())) {
            pageMode = 0;
            for (int i = 0; i < allTabTitles.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("bookJsonStr", bookJsonStr);
                bundle.putString("bookId", bookId);
                bundle.putInt("pos", i);
                // Both branches build a FragmentUnit; the pos in the bundle, 0 or 1, is what makes
                // the two pages differ.
                if (i == 1) {
                   FragmentUnit fragmentWordList = FragmentUnit.newInstance(bundle);
                    fragments.add(fragmentWordList);
                } else {
                    FragmentUnit fragmentUnit = FragmentUnit.newInstance(bundle);
                    fragments.add(fragmentUnit);
                }

            }
            segmentTabs.setTabData(allTabTitles);
        } else if (!AppUtils.hasItems(bookJsonBean.getBookitem()) && AppUtils.hasItems(bookJsonBean.getWorditem())) {
            segmentTabs.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(wordTabTitles[0]);
            pageMode = 2;
            for (int i = 0; i < wordTabTitles.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("bookJsonStr", bookJsonStr);
                bundle.putString("bookId", bookId);
                // 单词页固定使用单词位置
                bundle.putInt("pos", 1);
                FragmentUnit fragmentWord = FragmentUnit.newInstance(bundle);
                fragments.add(fragmentWord);
            }
            segmentTabs.setTabData(wordTabTitles);
        } else {
            // 既无课文也无单词时，仅在有听力内容时显示
            if (!AppUtils.hasItems(bookJsonBean.getListenitem())) {
                return;
            }
            // Here titleText is made visible without new text being set, and the single page is a
            // FragmentUnitListen at pos 0.
            segmentTabs.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            pageMode = 1;
            for (int i = 0; i < textTabTitles.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("bookJsonStr", bookJsonStr);
                bundle.putString("bookId", bookId);
                bundle.putInt("pos", i);
                FragmentUnitListen fragmentUnitListen = FragmentUnitListen.newInstance(bundle);
                fragments.add(fragmentUnitListen);
            }
            segmentTabs.setTabData(textTabTitles);
        }

        // The two listeners keep the tab strip and the pager in step in both directions: a tab tap
        // moves the pager, and a swipe selects the matching tab.
        viewPager.setAdapter(new BookPagerAdapter(getSupportFragmentManager()));
        segmentTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                segmentTabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt fragments list; page titles are taken from allTabTitles by position
     * whatever the pageMode.
     */
    private class BookPagerAdapter extends FragmentPagerAdapter {
        public BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return allTabTitles[position];
        }
    }

    /**
     * Reads the encrypted file as text, decrypts it with DesCryptoUtil and hands the JSON to
     * setupTabs; a failure to read, decrypt or parse is printed and leaves the screen without
     * pages.
     */
    private void loadBookFromFile(String filePath) {
        try {

            String encryptedJson = TextFileUtil.readText(filePath);
            String jsonStr = DesCryptoUtil.decryptString(encryptedJson);
            setupTabs(jsonStr);

            LogUtil.logDebug("=============jsonStr===========" + jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns true, so both callers treat storage access as granted.
     */
    private boolean hasStoragePermission() {
        return true;
    }
}
