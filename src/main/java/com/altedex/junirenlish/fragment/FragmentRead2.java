/*
 * Shows one book entry's decrypted text as a list of timed lines, either as sentence cards or as
 * words, and keeps that list in step with audio from a bound play service. onViewCreated reads the
 * arguments, decrypts and parses the text file into items, builds the adapter, points a Song at
 * the entry's audio file and subscribes to bus events. Progress events move the highlighted line
 * and the auto-scroll, and a position event starts or resumes playback from the highlighted line.
 * Taps seek or play from a line, open a dictionary or detail screen, or save a word. The playlist
 * belongs to the hosting ReadActivity, so this fragment must live inside one.
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.EnDetailCardActivity;
import com.altedex.junirenlish.activity.ReadActivity;
import com.altedex.junirenlish.adapter.ReadItemAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NewWordDao;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.WordDatabase;
import com.altedex.junirenlish.widget.WordLookupDialog;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.AudioStateEvent;
import lib.common.rx.bus.event.ListRefreshEvent;
import lib.common.rx.bus.event.PlayPositionEvent;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.ReloadEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.fragment_read)
public class FragmentRead2 extends BaseFragment implements ReadItemAdapter.OnReadListClick {

    private LayoutInflater inflater;
    private View rootView;
    @ViewInject(R.id.tv_info)
    public TextView infoText;

    @ViewInject(R.id.rv_final)
    public RecyclerView finalList;

    @ViewInject(R.id.lt_final)
    public LinearLayout finalLayout;

    private ReadItemAdapter adapter;
    private BookJsonBean.BookData bookData;
    /**
     * Index of this entry in ReadActivity's playlist; it picks the song to play and filters out
     * position events meant for other entries.
     */
    private int position;
    /**
     * Directory under which the hashed text and audio file names are resolved.
     */
    private String subPath;
    private List<ReadItemBean> items = new ArrayList<>();
    private int readType = 0;// 0: sentence cards, 1: word list
    /**
     * Passed to the parsers together with the text; how it shifts line timing is decided there.
     */
    private int playDelayTime = 0;
    private Song song = null;
    /**
     * Index of the highlighted line; it is -1 until a progress event or a tap sets it.
     */
    private int playingPos = -1;
    /**
     * Counts down the progress events left before auto-scroll may move the list after a user
     * scroll. When it reaches 0, scrollStep grows by one, capped at 4, which lengthens the next
     * pause.
     */
    private int scrollCounter = 0;
    private int scrollStep = 0;
    private WordDatabase wordDatabase = null;

    /**
     * Hashes the configured text file name with the salted key to locate the file under subPath,
     * decrypts its contents and parses them into items. readType 0 uses parseReadItemsWithEnd, 1
     * uses parseReadItems, and any other value leaves items empty. On any failure items stays
     * empty and a toast is shown.
     */
    private void loadText() {
        try {
            // With no text file configured, items stays empty, so initAdapter shows infoText
            // instead of the list.
            if (!AppUtils.isUsableString(bookData.getTextfile())) {
                return;
            }
            String textFileName = DesCryptoUtil.md5HexWithSalt(bookData.getTextfile(), DesCryptoUtil.buildKey());
            String text = TextFileUtil.readText(subPath + "/" + textFileName);
            text = DesCryptoUtil.decryptString(text);
            items.clear();
            if (readType == 0) {
                items.addAll(AppUtils.parseReadItemsWithEnd(text, playDelayTime));
            } else {
                if (readType == 1) {
                    items.addAll(AppUtils.parseReadItems(text, playDelayTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(activity, "初始化数据失败，请反馈给我们！");
        }
    }

    /**
     * The Song only carries the hashed audio path; isSongPlaying compares that path with the
     * service's current song. The song is created before the try, so it is never null even if
     * hashing fails.
     */
    private void initSong() {
        try {
            song = new Song();
            String songFileName = DesCryptoUtil.md5HexWithSalt(bookData.getMp3name(), DesCryptoUtil.buildKey());
            song.setPath(subPath + "/" + songFileName);
            LogUtil.logDebug("==msong path===================" + song.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeEvents() {
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlayProgressEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PlayProgressEvent event) {
                if (!isSongPlaying()) {
                    return;
                }
                int endtime = 0;
                for (int i = 0; i < items.size(); i++) {
                    endtime = event.getDuration() + 1;
                    if (i + 1 < items.size()) {
                        endtime = items.get(i + 1).getStartTime();
                    }
                    if (items.get(i).getStartTime() <= event.getProgress() && endtime > event.getProgress()) {
                        // The matching line is already highlighted, so no redraw happens; the loop
                        // goes on and clears the later lines in the else branch.
                        if (playingPos == i) {
                            continue;
                        }
                        if (playingPos == (i + 1)) {
                            if ((endtime - event.getProgress()) < 500) {
                                break;
                            }
                        }
                        playingPos = i;
                        items.get(i).setPlay(true);
                        if ((i - 1) >= 0) {
                            items.get(i - 1).setPlay(false);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    } else {
                        items.get(i).setPlay(false);
                    }
                }
                // Runs on every progress event from this song, even when the highlight did not
                // change, so these events are what count scrollCounter down.
                autoScroll();
            }
        }));

        // Only an event whose position equals this fragment's playlist index acts. The entry's
        // stored progress is set to the highlighted line's start, or to 0 when no line past the
        // first is highlighted, and then playback begins.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayPositionEvent.class).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlayPositionEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(PlayPositionEvent event) {
                if (PlayServiceConnector.boundService == null) {
                    return;
                }
                PlayList list = ((ReadActivity) mActivity).playList;
                if (event.getPosition() != position) {
                    return;
                }
                if (list == null) {
                    return;
                }
                if (playingPos <= 0) {
                    playingPos = 0;
                    list.getSongs().get(position).setPlayprogress(0);
                } else {
                    if (playingPos < items.size()) {
                        list.getSongs().get(position).setPlayprogress(items.get(playingPos).getStartTime());
                    }
                }

                // If this song is already current, play() resumes it. Otherwise play loads
                // this entry using the progress set above.
                if (isSongPlaying()) {
                    PlayServiceConnector.boundService.play();
                } else {
                    PlayServiceConnector.boundService.play(list, position);
                }
                applySpeed();
                applyPlayMode();
                // With an empty items list playingPos 0 is not below the size, so the highlight
                // step is skipped instead of indexing past the end.
                if (playingPos < items.size()) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setPlay(false);
                    }
                    items.get(playingPos).setPlay(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }));

        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(AudioStateEvent.class).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<AudioStateEvent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AudioStateEvent event) {
                if (adapter != null) {
                    // Toggles the Chinese explanation for every row at once.
                    adapter.setShowChinese(event.getShowChinese());
                    adapter.notifyDataSetChanged();
                }
            }
        }));

        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(ListRefreshEvent.class).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ListRefreshEvent>() {
            @Override
            public void call(ListRefreshEvent event) {
                try {
                    // Asks the adapter to refresh its settings and then redraws; any exception is
                    // only printed.
                    adapter.refreshSettings();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(ReloadEvent.class).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ReloadEvent>() {
            @Override
            public void call(ReloadEvent event) {
                // Rebuilds song from the same bookData and subPath, so the path compared by
                // isSongPlaying is produced again.
                initSong();
            }
        }));
    }

    /**
     * Must run after loadText, because the choice between the list and infoText is made from items
     * here and is not made again. Casts the host to ReadActivity to read explainShown. readType 0
     * hides the info area and any other value shows it.
     */
    private void initAdapter() {
        adapter = new ReadItemAdapter(activity, items);
        if (getActivity() != null) {
            adapter.setShowChinese(((ReadActivity) getActivity()).explainShown);
        }
        adapter.setOnReadListClick(this);
        if (readType == 0) {
            adapter.setShowInfo(false);
        } else {
            adapter.setShowInfo(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        finalList.setLayoutManager(layoutManager);
        finalList.setAdapter(adapter);

        if (AppUtils.hasItems(items)) {
            finalList.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            finalList.setVisibility(View.GONE);
        }
        addScrollListener();
    }

    /**
     * True only when the service's current song path, after trimming, equals this entry's song
     * path; this check ties bus events and taps to this entry.
     */
    private boolean isSongPlaying() {
        if (PlayServiceConnector.boundService != null
                && PlayServiceConnector.boundService.getCurrentSong() != null
                && AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath())
                && PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(song.getPath().trim())) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the highlighted line in view unless the user scrolled recently. It returns while
     * scrollCounter is still positive, or when the line lies after the first visible row and
     * within the last fully visible row. A line equal to the first visible row still scrolls,
     * which places it 20 dp below the top.
     */
    private void autoScroll() {
        if (playingPos < 0) {
            return;
        }
        if (!AppUtils.hasItems(items)) {
            return;
        }
        if (playingPos > (items.size() - 1)) {
            return;
        }
        scrollCounter--;
        if (scrollCounter > 0) {
            return;
        } else {
            if (scrollCounter == 0) {
                scrollStep++;
                if (scrollStep >= 4) {
                    scrollStep = 4;
                }
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) finalList.getLayoutManager();
        int posLastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int posFirstVisible = layoutManager.findFirstVisibleItemPosition();
        //在显示范围内不滚动
        if (playingPos > posFirstVisible && playingPos <= posLastVisible) {
            return;
        }
        try {
            // A row with no laid-out view cannot be measured, so it is jumped to with
            // scrollToPosition instead.
            if (layoutManager.findViewByPosition(playingPos) == null) {
                finalList.scrollToPosition(playingPos);
                return;
            }
            int layoutHeight = finalLayout.getHeight();
            layoutHeight = layoutHeight - DensityUtil.dip2px(45);
            //得到该item的高度
            int itemHeight = layoutManager.findViewByPosition(playingPos).getHeight();
            //获取应该Y轴偏移
            int needPadding = (int) ((layoutHeight - itemHeight) / 2.0);
            layoutManager.setSmoothScrollbarEnabled(true);
            // 参数2:偏移量
            layoutManager.scrollToPositionWithOffset(playingPos, DensityUtil.dip2px(20));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while measuring falls back to a plain jump to the line.
            finalList.scrollToPosition(playingPos);
        }
    }

    /**
     * Stored mode 2 selects SINGLE_STOP, 3 selects LOOP and other values SINGLE. It writes to
     * ReadActivity's playlist, so it does nothing before that list exists.
     */
    private void applyPlayMode() {
        int playmode = PreferenceUtils.getInt(activity.getApplicationContext(), PrefKeys.bofangModeKey);
        PlayList list = ((ReadActivity) mActivity).playList;
        if (list == null) {
            return;
        }
        if (playmode == 2) {
            list.setPlayMode(PlayMode.SINGLE_STOP);
        } else if (playmode == 3) {
            list.setPlayMode(PlayMode.LOOP);
        } else {
            list.setPlayMode(PlayMode.SINGLE);
        }
    }


    /**
     * Converts the stored speed step into a rate: negative steps slow by 0.05 each, and zero or
     * positive steps speed up by 0.08 each. For example, -4 gives 0.8 and 5 gives 1.4, while steps
     * below -4 are reset to 0 in preferences. boundService must be non-null, and both callers
     * check that first.
     */
    private void applySpeed() {
        int speedStep = PreferenceUtils.getInt(activity.getApplicationContext(), PrefKeys.bofangSpeedKey);
        if (speedStep < -4) {
            PreferenceUtils.putInt(activity.getApplicationContext(), PrefKeys.bofangSpeedKey, 0);
            speedStep = 0;
        }
        float speed = 1.0f;
        if (speedStep < 0) {
            speed = speedStep * 0.05f + 1.0f;
        } else {
            speed = speedStep * 0.08f + 1.0f;
        }
        PlayServiceConnector.boundService.setSpeed(speed, true);
    }

    /**
     * Any scroll with a nonzero dy restarts the countdown at scrollStep * 2 + 8. That is 8
     * progress events at step 0 and 16 at the cap of 4.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy != 0) {
                LogUtil.logDebug("====rv_finalonScrolledonScrolledonScrolledonScrolled===========");
                scrollCounter = scrollStep * 2 + 8;
            }
        }
    };

    private void addScrollListener() {
        if (finalList != null) {
            finalList.addOnScrollListener(scrollListener);
        }
    }

    private void removeScrollListener() {
        if (finalList != null) {
            finalList.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wordDatabase != null) {
            wordDatabase.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        // Arguments are "itermdata" for the serialized book entry, "pos" for the playlist index,
        // "subStr" for the file directory, plus "readType" and "playdelaytime"; a missing int key
        // reads as 0.
        bookData = (BookJsonBean.BookData) getArguments().getSerializable("itermdata");
        position = getArguments().getInt("pos");
        subPath = getArguments().getString("subStr");
        readType = getArguments().getInt("readType");
        playDelayTime = getArguments().getInt("playdelaytime");
        // loadText fills items before initAdapter chooses the list or the empty text. initSong
        // must come before subscribeEvents, because every progress event calls isSongPlaying,
        // which reads song's path.
        loadText();
        initAdapter();
        initSong();
        subscribeEvents();
    }

    public static FragmentRead2 newInstance(Bundle args) {
        FragmentRead2 fragment = new FragmentRead2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays from line pos and highlights it; pos must be a valid index into items. If this entry's
     * song is already playing it seeks within that song. Otherwise it stores the line's start as
     * the entry's progress and starts the playlist at this entry. Speed and play mode are
     * reapplied on both paths.
     */
    private void playItem(int pos) {
        if (items.size() == 0) {
            return;
        }
        PlayList list = ((ReadActivity) mActivity).playList;
        if (PlayServiceConnector.boundService == null || list == null) {
            return;
        }
        if (PlayServiceConnector.boundService.isPlaying() && isSongPlaying()) {
            list.getSongs().get(position).setPlayprogress(items.get(pos).getStartTime());
            PlayServiceConnector.boundService.seekTo(items.get(pos).getStartTime());
            applySpeed();
            applyPlayMode();
            LogUtil.logDebug("----playItem11111111111111-----" + pos);
        } else {
            list.getSongs().get(position).setPlayprogress(items.get(pos).getStartTime());
            PlayServiceConnector.boundService.play(list, position);
            applySpeed();
            applyPlayMode();
            LogUtil.logDebug("----playItem22222222-----" + pos);
        }
        playingPos = pos;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPlay(false);
        }
        items.get(pos).setPlay(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final int pos) {
        if (pos < 0) {
            return;
        }
        if (readType == 1) {
            if (AppUtils.isUsableString(items.get(pos).getWordname())) {
                //显示字典
                new WordLookupDialog(activity, items.get(pos).getWordname()).show();
            }
        } else if (readType == 0) {
            //点击句子卡片
            Intent intent = new Intent(activity, EnDetailCardActivity.class);
            intent.putExtra("datalist", (Serializable) (items));
            intent.putExtra("nowInetntpos", pos);
            intent.putExtra("songPath", song.getPath());
            startActivity(intent);
        }
    }

    @Override
    public void onInfoClick(int pos) {
        if (pos < 0) {
            return;
        }
        playItem(pos);
    }

    @Override
    public void onItemLongClick(int pos) {
        if (pos < 0) {
            return;
        }
        try {
            if (readType == 1) {
                if (AppUtils.isUsableString(items.get(pos).getWordname()) && AppUtils.isUsableString(items.get(pos).getWordname().trim())) {
                    NewWordDao.addNewWord(activity, items.get(pos).getWordname().trim(), items.get(pos).getChinesename());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
