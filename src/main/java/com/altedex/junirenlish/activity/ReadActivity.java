/*
 * Shows one unit of a book as swipeable pages, one fragment per data entry, with a tab strip and a
 * play bar; the readType intent extra picks lesson items or word items. onPreCreate parses the
 * book JSON, unit index and file folder from the launching intent, builds the pager, subscribes to
 * progress and sleep-timer events on RxBus and builds a playlist whose song order matches the page
 * order. Once the play service is bound, the activity registers as its callback and keeps the play
 * icon, the rotating image and the progress bar in step with it, turning pages to follow the
 * playing index. Other buttons open explanation, practice, new-word, settings and a detail screen
 * built from decrypted text files.
 */
package com.altedex.junirenlish.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.EventMsg.ReadDetailBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.fragment.FragmentRead2;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.michael.easydialog.EasyDialog;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayPositionEvent;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.SleepTimerEvent;
import lib.common.rx.bus.event.AudioStateEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements IPlayback.Callback so the bound play service can report song starts, completions and
 * play/pause changes back to this screen.
 */
public class ReadActivity extends AbsMusicServiceActivity implements IPlayback.Callback {
    @ViewInject(R.id.view_pager)
    public ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    public SlidingTabLayout tabLayout;

    private ReadPagerAdapter pagerAdapter;

    /**
     * Folder holding the unit's files; every file path is this folder plus "/" plus the salted MD5
     * hex of a name taken from the JSON.
     */
    private String basePath;

    @ViewInject(R.id.iv_zhen)
    public ImageView zhenImage;
    @ViewInject(R.id.iv_play)
    public ImageView playImage;
    @ViewInject(R.id.iv_explain_ishow)
    public ImageView explainImage;

    @ViewInject(R.id.goods_progress_bg)
    public ImageView progressBgImage;
    @ViewInject(R.id.goods_progress_fg)
    public ImageView progressFgImage;

    @ViewInject(R.id.tv_jiangjie)
    public TextView jiangjieText;
    @ViewInject(R.id.tv_lianxi)
    public TextView lianxiText;
    @ViewInject(R.id.tv_shengci)
    public TextView shengciText;

    @ViewInject(R.id.lt_backtop)
    public LinearLayout backTopLayout;

    /**
     * Entries of the selected unit; its size is the pager's page count and its titles are the tab
     * labels.
     */
    private ArrayList<BookJsonBean.BookData> bookDataList = new ArrayList<>();
    private BookJsonBean bookJson = null;

    /**
     * Index into getBookitem() when readType is 0 or into getWorditem() when it is 1; it is used
     * without a range check.
     */
    private int unitPos = 0;

    /**
     * Page the user is on, changed only by onPageSelected; it is the start position for playback
     * and for the detail screen.
     */
    public int pageIndex = 0;

    /**
     * 0 selects lesson items and 1 selects word items; any other value leaves bookDataList and the
     * playlist empty.
     */
    private int readType = 0;

    /**
     * One Song per data entry in page order, so a song's index equals its page index.
     */
    public PlayList playList = null;
    /**
     * Filled on an io thread by onZhenClick and handed to the detail screen once the load
     * completes.
     */
    private List<ReadDetailBean> readDetails = new ArrayList<>();

    /**
     * Local mirror of the service's state: the play button flips it at once, and onPlayingChanged
     * overwrites it with the real state.
     */
    private boolean isPlaying = false;

    /**
     * Toggled by the explanation icon and broadcast to listeners through AudioStateEvent.
     */
    public boolean explainShown = true;


    @Override
    protected void onPreCreate() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持亮屏
        setContentView(R.layout.activity_read);

        setTitleWithBack(getIntent().getStringExtra("title"));

        // Gson yields null when the extra is missing, in which case setupViews is skipped.
        bookJson = CommonUtils.getInstance().getGson().fromJson(getIntent().getStringExtra("bookJsonStr"), BookJsonBean.class);
        unitPos = getIntent().getIntExtra("unitPos", 0);
        basePath = getIntent().getStringExtra("subStr");
        readType = getIntent().getIntExtra("readType", 0);

        if (bookJson != null) {
            setupViews();
        }

        subscribeEvents();

        // The playlist has to exist before onPlayerConnected and onSongStarted compare the
        // service's songs against it.
        buildPlayList();

        showReadTips();
    }

    @Override
    protected void onPlayerConnected() {
        try {
            if (PlayServiceConnector.boundService != null) {
                PlayServiceConnector.boundService.registerCallback(this);

                // Syncs the local flag and the icon with whatever the service is already doing
                // when this screen opens.
                isPlaying = PlayServiceConnector.boundService.isPlaying();
                updatePlayIcon(PlayServiceConnector.boundService.isPlaying());

                // Turns the pager only when the service is playing a list of the same length whose
                // current song has the same path as our song at the playing index, and the page
                // differs. Example: the service plays index 3 of a matching 5-song list while
                // pageIndex is 0, so page 3 is scrolled into view.
                if (PlayServiceConnector.boundService.getPlayList() != null && playList != null
                        && PlayServiceConnector.boundService.getPlayList().getSongs().size() == playList.getSongs().size()
                        && PlayServiceConnector.boundService.isPlaying() && pageIndex != PlayServiceConnector.boundService.getPlayList().getPlayingIndex()
                        && PlayServiceConnector.boundService.getCurrentSong().getPath().equals(playList.getSongs().get(PlayServiceConnector.boundService.getPlayList().getPlayingIndex()).getPath())) {
                    viewPager.setCurrentItem(PlayServiceConnector.boundService.getPlayList().getPlayingIndex(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreDestroy() {
        try {
            if (PlayServiceConnector.boundService != null) {
                // Unregistering stops the service from calling back into this destroyed activity.
                PlayServiceConnector.boundService.unregisterCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    protected void setupViews() {

        // All three links start hidden and are revealed below according to readType and the unit's
        // data.
        jiangjieText.setVisibility(View.GONE);
        lianxiText.setVisibility(View.GONE);
        backTopLayout.setVisibility(View.GONE);

        bookDataList.clear();
        if (readType == 0) {
            // The explanation link appears only when the unit names an explanation file.
            if (AppUtils.isUsableString(bookJson.getBookitem().get(unitPos).getExplainname())) {
                jiangjieText.setVisibility(View.VISIBLE);
                jiangjieText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            // A negative term or unit means the unit has no practice, so both must be zero or more
            // for the link to show.
            if (bookJson.getBookitem().get(unitPos).getPracterm() >= 0 && bookJson.getBookitem().get(unitPos).getPracunit() >= 0) {
                lianxiText.setVisibility(View.VISIBLE);
                lianxiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }

            bookDataList.addAll(bookJson.getBookitem().get(unitPos).getData());
            // With a single page the tab strip is hidden and the back-to-top layout is shown
            // instead.
            if (bookDataList.size() == 1) {
                tabLayout.setVisibility(View.GONE);
                backTopLayout.setVisibility(View.VISIBLE);
            }
            shengciText.setVisibility(View.GONE);
        } else if (readType == 1) {
            bookDataList.addAll(bookJson.getWorditem().get(unitPos).getData());
            if (bookDataList.size() == 1) {
                tabLayout.setVisibility(View.GONE);
                backTopLayout.setVisibility(View.VISIBLE);
            }
            if (bookJson.getWorditem().get(unitPos).getPracterm() >= 0 && bookJson.getWorditem().get(unitPos).getPracunit() >= 0) {
                lianxiText.setVisibility(View.VISIBLE);
                lianxiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                lianxiText.setVisibility(View.GONE);
            }
            // In word mode the new-word link is always shown and the explanation link stays
            // hidden.
            shengciText.setVisibility(View.VISIBLE);
            shengciText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }


        pagerAdapter = new ReadPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);//切换就不用重新加载页面了。
        // The tab strip is bound after the adapter is set because it reads page titles from the
        // adapter.
        tabLayout.setViewPager(viewPager);
        tabLayout.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.logDebug("===onPageSelected===onPageSelected==="+position);

                // The only place pageIndex changes after its initial 0.
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posting defers the tip until after layout, so zhenImage has a position for the popup to
        // anchor to.
        zhenImage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is written before the popup is built, so the tip appears at most
                    // once even if showing it fails; any exception is ignored.
                    boolean isShown = PreferenceUtils.getBoolean(mcontext.getApplicationContext(), PrefKeys.PLAY_SWITCH_TIP_SHOWN);
                    if (!isShown) {
                        PreferenceUtils.putBoolean(mcontext.getApplicationContext(), PrefKeys.PLAY_SWITCH_TIP_SHOWN, true);
                        View popView = getLayoutInflater().inflate(R.layout.layout_tip_text, null);
                        ((TextView)popView.findViewById(R.id.tv_tips)).setText("点击此处可切换播放界面哦~");

                        new EasyDialog(mcontext)
                                .setLayout(popView)
                                .setBackgroundColor(mcontext.getResources().getColor(R.color.text_red2))
                                .setLocationByAttachedView(zhenImage)
                                .setGravity(0)
                                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                                .setTouchOutsideDismiss(true)
                                .setMatchParent(false)
                                .setMarginLeftAndRight(24, 24)
                                .setOutsideColor(mcontext.getResources().getColor(R.color.transparent))
                                .show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public void startIconRotate() {
        // The rotation is loaded fresh on each call; the linear interpolator keeps the spin at an
        // even speed with no easing.
        Animation operatingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.version_image_rotate);
        //播放循环动画
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            zhenImage.startAnimation(operatingAnim);
        }
    }

    public void stopIconRotate() {
        zhenImage.clearAnimation();
    }

    @Event(value = R.id.iv_explain_ishow, type = View.OnClickListener.class)
    private void onExplainIconClick(View view) {
        // The new state is posted on RxBus so pages listening for AudioStateEvent can show or hide
        // explanations, and the icon is switched to match.
        explainShown = !explainShown;

        AudioStateEvent audioStateEvent = new AudioStateEvent();
        audioStateEvent.setExplainShown(explainShown);
        RxBus.getInstance().post(audioStateEvent);

        if (explainShown) {
            explainImage.setImageResource(R.mipmap.ic_play_show_explain);
        } else {
            explainImage.setImageResource(R.mipmap.ic_play_hidden_explain);
        }
    }

    @Event(value = R.id.iv_play, type = View.OnClickListener.class)
    private void onPlayIconClick(View view) {
        // The icon flips before the service confirms; onPlayingChanged later corrects it if
        // playback does not follow.
        isPlaying = !isPlaying;
        updatePlayIcon(isPlaying);

        if (isPlaying) {
            // Starting posts the current page as a PlayPositionEvent instead of calling the
            // service, while pausing calls the service directly.
            PlayPositionEvent event = new PlayPositionEvent();
            event.setPosition(pageIndex);
            RxBus.getInstance().post(event);
        } else if (PlayServiceConnector.boundService != null) {
            LogUtil.logDebug("----mPlayer-nullnullnull---");
            PlayServiceConnector.boundService.pause();
        }
    }

    @Event(value = R.id.iv_zhen, type = View.OnClickListener.class)
    private void onZhenClick(View view) {
        // Clicks are disabled while the files load so repeated taps do not start several loads;
        // onCompleted and onError re-enable them.
        zhenImage.setClickable(false);

        readDetails.clear();
        // On an io thread each entry's text file name is hashed, the file read and decrypted, and
        // parsed with the unit's play delay; lessons use parseReadItemsWithEnd, words use
        // parseReadItems. Entries are handled one after another, so readDetails keeps data order.
        rx.Observable.from(readType == 0 ? bookJson.getBookitem().get(unitPos).getData() : bookJson.getWorditem().get(unitPos).getData()).map(new Func1<BookJsonBean.BookData, String>() {
            @Override
            public String call(BookJsonBean.BookData bookData) {
                try {
                    List<ReadItemBean> readItems = new ArrayList<>();
                    readItems.clear();
                    String textFileName = DesCryptoUtil.md5HexWithSalt(bookData.getTextfile(), DesCryptoUtil.buildKey());
                    String text = DesCryptoUtil.decryptString(TextFileUtil.readText(basePath + "/" + textFileName));

                    if (readType == 0) {
                        readItems.addAll(AppUtils.parseReadItemsWithEnd(text, bookJson.getBookitem().get(unitPos).getPlaydelaytime()));
                    } else if (readType == 1) {
                        readItems.addAll(AppUtils.parseReadItems(text, bookJson.getWorditem().get(unitPos).getPlaydelaytime()));
                    }
                    ReadDetailBean readDetailBean = new ReadDetailBean();
                    readDetailBean.setReaddata(readItems);
                    Song song = new Song();
                    song.setPath(basePath + "/" + DesCryptoUtil.md5HexWithSalt(bookData.getMp3name(), DesCryptoUtil.buildKey()));
                    readDetailBean.setReadSong(song);
                    readDetailBean.setSubtitle(bookData.getTitlename());
                    readDetails.add(readDetailBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The emitted value is unused; only completion of the whole sequence matters.
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {
                zhenImage.setClickable(true);

                try {
                    Intent intent = new Intent(mcontext, ReadDetailActivity.class);
                    intent.putExtra("isShowBottom", false);
                    // The detail screen opens on the page the user is currently viewing.
                    intent.putExtra("pos", pageIndex);
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    if (readType == 0) {
                        // Both branches pass the same list; the cast relies on the ArrayList being
                        // Serializable.
                        intent.putExtra("datalist", (Serializable) readDetails);
                    } else if (readType == 1) {
                        intent.putExtra("datalist", (Serializable) readDetails);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                zhenImage.setClickable(true);
            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    @Event(value = R.id.tv_jiangjie, type = View.OnClickListener.class)
    private void onJiangjieClick(View view) {
        // Guards against a book JSON that failed to parse.
        if (bookJson == null) {
            return;
        }

        // Wraps the file read in an observable so it runs on an io thread; a read or decrypt
        // failure returns an empty string, which leads to the no-explanation toast.
        rx.Observable.just(1).map(new Func1<Integer, String>() {
            @Override
            public String call(Integer integer) {
                try {
                    String explainFileName = DesCryptoUtil.md5HexWithSalt(bookJson.getBookitem().get(unitPos).getExplainname(), DesCryptoUtil.buildKey());
                    return DesCryptoUtil.decryptString(TextFileUtil.readText(basePath + "/" + explainFileName));
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastIfNotEmpty(mcontext, "解析讲解内容出错，请反馈给我们~");
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String content) {
                // Content needs at least two lines, with the first used as the title. Example:
                // "Unit 1 <b>x</b>\nbody" trims to the same first line, and the cut at index 7
                // gives the title "Unit 1 ".
                String[] lines = content.split("\n");
                if (lines != null && lines.length > 1) {
                    String title = lines[0].trim();
                    if (title.startsWith("<")) {
                        title = "";
                    }
                    if (title.contains("<")) {
                        // The title is cut just before the first tag. A first line that starts
                        // with a tag yields an empty title.
                        title = title.substring(0, title.indexOf('<'));
                    }

                    Intent intent = new Intent(mcontext, TabWebviewActivity.class);
                    intent.putExtra("title", "重点讲解-" + getIntent().getStringExtra("title"));
                    intent.putExtra("mtitlesstr", title);
                    intent.putExtra("mcontenfilestr", bookJson.getBookitem().get(unitPos).getExplainname());
                    // The full decrypted text is passed along, and isContentStr tells the target
                    // to use it instead of reading the named file.
                    intent.putExtra("mcontentTxt", content);
                    intent.putExtra("isContentStr", true);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastIfNotEmpty(mcontext, "当前暂无讲解哦~");
                }
            }
        });
    }

    @Event(value = R.id.tv_lianxi, type = View.OnClickListener.class)
    private void onLianxiClick(View view) {
        // Passes the unit's practice unit and term; a readType other than 0 or 1 sends neither
        // extra.
        Intent intent = new Intent(mcontext, PraceticeActivity.class);
        if (readType == 0) {
            intent.putExtra("unit", bookJson.getBookitem().get(unitPos).getPracunit());
            intent.putExtra("term", bookJson.getBookitem().get(unitPos).getPracterm());
        } else if (readType == 1) {
            intent.putExtra("unit", bookJson.getWorditem().get(unitPos).getPracunit());
            intent.putExtra("term", bookJson.getWorditem().get(unitPos).getPracterm());
        }
        startActivity(intent);
    }

    @Event(value = R.id.tv_shengci, type = View.OnClickListener.class)
    private void onShengciClick(View view) {
        startActivity(new Intent(mcontext, ShengciActivity.class));
    }

    @Event(value = R.id.iv_setting, type = View.OnClickListener.class)
    private void onSettingIconClick(View view) {
        // Playback is paused before the settings screen opens.
        if (PlayServiceConnector.boundService != null) {
            PlayServiceConnector.boundService.pause();
        }

        startActivity(new Intent(mcontext, BookSettingActivity.class));
    }

    /**
     * 构建播放列表，一次性播放所有数据
     */
    private void buildPlayList() {
        // Paths use the same hash-and-folder formula as the detail loader, so song index i is the
        // audio for page i.
        playList = new PlayList();
        List<Song> playListDatas = new ArrayList<>();
        if (readType == 0) {
            for (int i = 0; i < bookJson.getBookitem().get(unitPos).getData().size(); i++) {
                Song song = new Song();
                song.setPath(basePath + "/" + DesCryptoUtil.md5HexWithSalt(bookJson.getBookitem().get(unitPos).getData().get(i).getMp3name(), DesCryptoUtil.buildKey()));
                playListDatas.add(song);
            }
        } else if (readType == 1) {
            for (int i = 0; i < bookJson.getWorditem().get(unitPos).getData().size(); i++) {
                Song song = new Song();
                song.setPath(basePath + "/" + DesCryptoUtil.md5HexWithSalt(bookJson.getWorditem().get(unitPos).getData().get(i).getMp3name(), DesCryptoUtil.buildKey()));
                playListDatas.add(song);
            }
        }
        playList.setSongs(playListDatas);
    }

    private void subscribeEvents() {
        // The progress fraction is float division; a zero duration gives infinity or NaN rather
        // than throwing.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PlayProgressEvent>() {
            @Override
            public void call(PlayProgressEvent playProgressEvent) {
                updateProgress(playProgressEvent.getProgress() * 1.0f / playProgressEvent.getDuration());
            }
        }));

        // When the sleep timer fires, a dialog tells the user how to set a new timer.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(SleepTimerEvent.class).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<SleepTimerEvent>() {
            @Override
            public void call(SleepTimerEvent sleepTimerEvent) {
                TipDialog tipDialog = new TipDialog(mcontext, "定时停止已到设定时间了哦~\n重新设置定时，请点击右下角设置按钮");
                tipDialog.show();
            }
        }));
    }

    /**
     * The parameter shadows the field; only the icon and the rotation change here, not the stored
     * flag.
     */
    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playImage.setImageResource(R.mipmap.readplay);
            startIconRotate();
        } else {
            playImage.setImageResource(R.mipmap.readstop);
            stopIconRotate();
        }
    }

    /**
     * Scales the foreground bar to a fraction of the background's current width. Example: a 300 px
     * background at rate 0.5 gives 150 px, at 0.002 gives 0.6 and so 1 px, and at 0 gives 0 px.
     */
    public void updateProgress(float rate) {
        try {
            ViewGroup.LayoutParams lp = progressFgImage.getLayoutParams();
            int maxWidth = progressBgImage.getWidth();
            double lpWidth = 1.0 * maxWidth * rate;
            // 进度不为零时至少显示 1 像素
            int width = (lpWidth > 0 && lpWidth <= 1) ? 1 : (int) lpWidth;
            try {
                lp.width = width;
                progressFgImage.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongUpdated(@Nullable Song song) {
    }

    /**
     * Follows the service only in LOOP mode, and only when the started song's path is in this
     * unit's playlist.
     */
    @Override
    public void onSongStarted(@Nullable Song song) {
        //显示当前播放
        if (PlayServiceConnector.boundService != null && playList != null && PlayServiceConnector.boundService.getPlayList() != null
                && PlayServiceConnector.boundService.getPlayList().getSongs() != null && PlayServiceConnector.boundService.getPlayList().getPlayMode() == PlayMode.LOOP) {
            boolean isSame = false;
            for (int i = 0; i < playList.getSongs().size(); i++) {
                if (playList.getSongs().get(i).getPath().equals(song.getPath())) {
                    isSame = true;
                }
            }

            if (isSame & pageIndex != PlayServiceConnector.boundService.getPlayList().getPlayingIndex()) {
                // The size check keeps the playing index inside the pager's range; the page turn
                // waits 500 ms and reads the playing index again when it runs.
                if (bookDataList.size() > PlayServiceConnector.boundService.getPlayList().getPlayingIndex()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(PlayServiceConnector.boundService.getPlayList().getPlayingIndex(), true);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * 判断正在播放的歌曲是否属于当前页面的播放列表
     */
    private boolean isCurrentSongPlaying() {
        // Matches on trimmed paths, so whitespace around a path does not prevent a match.
        if (PlayServiceConnector.boundService != null && PlayServiceConnector.boundService.getCurrentSong() != null
                && AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath())) {
            if (playList != null && AppUtils.hasItems(playList.getSongs())) {
                for (int i = 0; i < playList.getSongs().size(); i++) {
                    if (PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(playList.getSongs().get(i).getPath().trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPlaybackCompleted(@Nullable Song song) {
        // A finished song fills the bar completely whatever the last progress event said.
        updateProgress(1.0f);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // While a song of this unit plays, this activity's launching intent is stored in
        // PlayService; a pause clears it.
        if (isPlaying && isCurrentSongPlaying()) {
            PlayService.setServiceIntent(getIntent());
        }

        if (!isPlaying) {
            PlayService.setServiceIntent(null);
        }

        this.isPlaying = isPlaying;

        updatePlayIcon(isPlaying);
    }


    private void showReadTips() {
        // Shows at most one tip per call. A non-zero speed offset from -4 to 4 shows the speed
        // dialog once, a positive offset choosing the faster wording; otherwise word mode shows
        // the long-press tip once. Each flag is stored before its dialog appears.
        int speedDiff = PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.bofangSpeedKey);
        boolean isSpeedTipShow = PreferenceUtils.getBoolean(mcontext, PrefKeys.bookIsShowSetSpeedKey);
        boolean isSelecttionTipShow = PreferenceUtils.getBoolean(mcontext, PrefKeys.isShowNewWordsTipsKey);
        if (speedDiff >= -4 && speedDiff <= 4 && speedDiff != 0 && !isSpeedTipShow) {
            PreferenceUtils.putBoolean(mcontext, PrefKeys.bookIsShowSetSpeedKey, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle("友情提示");
            builder.setMessage("检测到您当前语速为" + (speedDiff > 0 ? "偏快" : "偏慢") + "语速，可点击右下角设置按钮调节语速哦！");
            builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (readType == 1 && !isSelecttionTipShow) {
            PreferenceUtils.putBoolean(mcontext, PrefKeys.isShowNewWordsTipsKey, true);
            TipDialog tipDialog = new TipDialog(mcontext, "友情提示：\n\n长按单词可添加到生词本哦~");
            tipDialog.show();
        }
    }

    /**
     * Builds one FragmentRead2 per entry of bookDataList, passing the entry, folder, play delay
     * and readType in a bundle.
     */
    private class ReadPagerAdapter extends FragmentPagerAdapter {

        public ReadPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return bookDataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("subStr", basePath);
                if (readType == 0) {
                    // The entry is put under the key itermdata together with its unit's play
                    // delay, from book items or word items by readType.
                    bundle.putSerializable("itermdata", (Serializable) bookJson.getBookitem().get(unitPos).getData().get(position));
                    bundle.putInt("playdelaytime", bookJson.getBookitem().get(unitPos).getPlaydelaytime());
                } else if (readType == 1) {
                    bundle.putSerializable("itermdata", (Serializable) bookJson.getWorditem().get(unitPos).getData().get(position));
                    bundle.putInt("playdelaytime", bookJson.getWorditem().get(unitPos).getPlaydelaytime());
                }
                bundle.putInt("readType", readType);
                return FragmentRead2.newInstance(bundle);
            } catch (Exception e) {
                // If building the bundle fails the adapter returns null for that page.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from each entry's titlename, in page order.
            return bookDataList.get(position).getTitlename();
        }
    }

}
