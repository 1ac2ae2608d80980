/*
 * Shows a piece of text as one or more swipeable web-view pages, and offers a pop-up for choosing
 * the reading text size. onCreate reads the titles, the asset name and a source flag from the
 * intent. initData then takes the text either from an intent extra or by decrypting an asset,
 * splits titles on '_' and text on '*', and pairs them by index into tabDatas before calling
 * initPager. TabPagerAdapter turns each tabDatas entry into a FragmentWebview page. The size
 * pop-up stores the chosen size in preferences and posts it on the default EventBus.
 */
package com.altedex.junirenlish.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.StoreWebTextsizeMsg;
import com.altedex.junirenlish.EventMsg.TabwebviewJsonBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragmentActivity;
import com.altedex.junirenlish.fragment.FragmentWebview;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TabWebviewActivity  extends BaseFragmentActivity {

    @ViewInject(R.id.view_pager)
    public ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    public SlidingTabLayout tabLayout;

    private TabPagerAdapter pagerAdapter;

    @ViewInject(R.id.lt_backtop)
    public LinearLayout backTopLayout;

    @ViewInject(R.id.lt_toptitle)
    public LinearLayout titleLayout;

    /**
     * Filled only by initData, with one entry per title. The adapter reads its size and entries,
     * so the list must be complete before initPager sets the adapter.
     */
    private ArrayList<TabwebviewJsonBean.TabwebviewData> tabDatas=new ArrayList<TabwebviewJsonBean.TabwebviewData>();

    /**
     * popupWindow and windowParams are built in initFontSizeDialog, which onCreate calls, so the
     * tv_set click handler finds them ready.
     */
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams windowParams;
    private View fontDialogView;
    /**
     * Holds the pending radio choice; it reaches preferences only when the OK button is pressed.
     */
    private int fontSize;

    private String title="";
    private String pageTitles="";
    private String contentFile="";
    private String contentText="";

    /**
     * When true, the text comes from the mcontentTxt extra and the asset is never read.
     */
    private boolean contentFromText=false;

    /**
     * Dims the activity window to half opacity and shows the size pop-up centred; the pop-up's
     * dismiss listener restores full opacity.
     */
    @Event(value = R.id.tv_set, type = View.OnClickListener.class)
    private void ontv_setClick(View v) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowParams.alpha = 0.5f;
        getWindow().setAttributes(windowParams);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popup_centerbar);
        popupWindow.showAtLocation(fontDialogView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabwebview);

        title=getIntent().getStringExtra("title");
        pageTitles=getIntent().getStringExtra("mtitlesstr");
        contentFile=getIntent().getStringExtra("mcontenfilestr");
        contentFromText=getIntent().getBooleanExtra("isContentStr",false);
        LogUtil.logDebug("--------------mcontenfilestr------"+contentFile);
        setTitleWithBack(title);

        // Must come after the extras are read, since initData uses pageTitles, contentFile and
        // contentFromText.
        initData();
        initFontSizeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Any exception here, such as a missing titles extra or too few text pieces, is caught and
     * shown as a toast, and then no adapter is set on the pager.
     */
    private void initData(){
        try {
            tabDatas.clear();
            if (contentFromText){
                contentText=getIntent().getStringExtra("mcontentTxt");
            }else {
                contentText=DesCryptoUtil.decryptString(readAssetText());
            }
            String[] titles;
            String[] pageTexts ;
            // For example, "Words_Phrases" gives two titles. A title string without '_' gives one
            // title, and the whole text becomes the single page.
            titles = pageTitles.split("\\_");
            if (titles.length > 1) {
                // With several titles, the first match of the joined title string is removed from
                // the text; replaceFirst treats that string as a regular expression.
                contentText=contentText.replaceFirst(pageTitles.trim(),"");
            }
            if (titles.length>1){
                LogUtil.logDebug("==========="+titles.length);
                // Pages are separated by '*' and matched to titles by index. With three titles the
                // text must yield at least three pieces, or pageTexts[i] throws and no pager is
                // built. Extra pieces are dropped.
                pageTexts=contentText.split("\\*");
            }else{
                LogUtil.logDebug("===222222222222========"+titles.length);
                pageTexts=new String[]{contentText};
            }
            for (int i = 0; i < titles.length; i++) {
                TabwebviewJsonBean.TabwebviewData data=new TabwebviewJsonBean.TabwebviewData();
                data.setTitle(titles[i]);
                data.setContnt(pageTexts[i]);
                tabDatas.add(data);
            }
            initPager();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(mcontext,"初始化数据失败，请反馈给我们！"      );
        }
    }

    /**
     * Reads the asset named by contentFile line by line and appends '\n' after each line. Any
     * failure to open or read returns an empty string, which initData then hands to decryptString.
     */
    private String readAssetText(){
        try (InputStream is = getAssets().open(contentFile)) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            StringBuffer buffer = new StringBuffer("");

            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            return buffer.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 初始化字体
     */
    protected void initFontSizeDialog() {
        fontDialogView = LayoutInflater.from(mcontext).inflate(R.layout.dialog_fontset, null);
        RadioGroup fontRg = fontDialogView.findViewById(R.id.playdialog_rg_size);
        // A stored value of zero or less is replaced by 120 and written back, so the default is
        // persisted.
        fontSize = PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.webViewTextSizeKey);
        if (fontSize <= 0) {
            fontSize = 120;
            PreferenceUtils.putInt(mcontext.getApplicationContext(), PrefKeys.webViewTextSizeKey, fontSize);
        }
        // Only 100, 120, 140 and 160 map to a radio button. Any other stored value leaves none
        // checked, while fontSize keeps that value.
        if (fontSize == 100) {
            fontRg.check(R.id.playdialog_size01);
        } else if (fontSize == 120) {
            fontRg.check(R.id.playdialog_size02);
        } else if (fontSize == 140) {
            fontRg.check(R.id.playdialog_size03);
        } else if (fontSize == 160) {
            fontRg.check(R.id.playdialog_size04);
        }

        // A selection changes only the in-memory fontSize. Closing the pop-up without OK leaves
        // the stored size as it was, but fontSize keeps the unsaved choice for the next opening.
        fontRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.playdialog_size01) {
                    fontSize = 100;
                } else if (checkedId == R.id.playdialog_size02) {
                    fontSize = 120;
                } else if (checkedId == R.id.playdialog_size03) {
                    fontSize =140;
                } else if (checkedId == R.id.playdialog_size04) {
                    fontSize = 160;
                }
            }
        });

        fontDialogView.findViewById(R.id.dia_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the event is posted, so a listener that reads the
                // preference on receipt sees the new size.
                PreferenceUtils.putInt(mcontext.getApplicationContext(), PrefKeys.webViewTextSizeKey, fontSize);
                popupWindow.dismiss();

                StoreWebTextsizeMsg msg = new StoreWebTextsizeMsg();
                msg.setSize(fontSize);
                EventBus.getDefault().post(msg);
            }
        });
        // The pop-up spans the full screen width and wraps its content height.
        popupWindow = new PopupWindow(fontDialogView, DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This is the activity window's own attribute object. Both the show and dismiss paths
        // change its alpha and apply it again.
        windowParams = TabWebviewActivity.this.getWindow().getAttributes();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });
    }

    /**
     * With a single page the tab strip is hidden and the back/title bar is shown; with several
     * pages it is the other way round.
     */
    protected void initPager() {
        if (tabDatas.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            backTopLayout.setVisibility(View.VISIBLE);
        } else {
            backTopLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one, so with three tabs every page
        // stays created.
        viewPager.setOffscreenPageLimit(2);
        // setViewPager takes the tab labels from the adapter's getPageTitle, and
        // notifyDataSetChanged rebuilds the tabs from them.
        tabLayout.setViewPager(viewPager);
        tabLayout.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.logDebug("===onPageSelected===onPageSelected==="+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Creates pages from tabDatas on demand. FragmentPagerAdapter reuses a fragment the fragment
     * manager still holds, so getItem runs only for positions with no existing fragment.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return  tabDatas.size();
        }

        @Override
        public Fragment getItem(int pos) {
            try {
                Bundle bundle = new Bundle();
                // FragmentWebview reads these keys: the page index, this page's text, the joined
                // titles and the screen title.
                bundle.putInt("pos", pos);
                bundle.putString("mcontenstr",tabDatas.get(pos).getContnt());
                bundle.putString("mtitlestr",pageTitles);
                bundle.putString("title",title);
                // Every page receives the asset name passed through md5HexWithSalt with buildKey,
                // plus the full joined titles rather than only its own.
                bundle.putString("mcontenfilestr", DesCryptoUtil.md5HexWithSalt(contentFile, DesCryptoUtil.buildKey()));
                return FragmentWebview.newInstance(bundle);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabDatas.get(position).getTitle();
        }

    }

}
