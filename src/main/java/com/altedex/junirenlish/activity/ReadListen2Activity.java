/*
 * Builds and runs a listening-exercise list for one unit of bookData. initListeners reads the
 * unit's encrypted text file and its optional source-text file from subPath. It turns each
 * paragraph into a ReadListenItemBean with question, options, answer, optional image and a
 * start/end time taken from an underscore-separated index header. loadData listens on RxBus for
 * playback progress, highlights the items whose time window holds the position and scrolls to the
 * first of them; item clicks start or seek playback through the bound PlayService. initViews must
 * run before initListeners, because initListeners calls adapter.notifyDataSetChanged and a null
 * adapter would end in the failure toast.
 */
package com.altedex.junirenlish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altedex.junirenlish.EventMsg.ReadListenItemBean;
import com.altedex.junirenlish.adapter.ReadListenItem2Adapter;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ListenTipDialog;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.SleepTimerEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shares items, targetPosition, progressChanged, bookData, unitPosition and playList with
 * ReadListenBaseActivity; only items of type 0 are treated as ReadListenItemBean.
 */
public class ReadListen2Activity extends ReadListenBaseActivity {
    private ReadListenItem2Adapter adapter;

    /**
     * Set by playItem so the next progress event refreshes the list even when the matched position
     * equals targetPosition; cleared by that event.
     */
    private boolean scrollPending = false;

    @Override
    public void initListeners() {
        try {
            // Leaves items empty and the adapter unnotified when the unit at unitPosition is
            // absent or has no usable text file name.
            if (bookData == null || bookData.getListenitem() == null
                    || bookData.getListenitem().size() <= unitPosition || bookData.getListenitem().get(unitPosition) == null
                    || !AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getTextfile())) {
                return;
            }
            // The file on disk is named by the salted MD5 hex of the text file name, so the name
            // is hashed with the same key before reading and decrypting.
            String textMd5 = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getTextfile(), DesCryptoUtil.buildKey());
            String filePath = subPath + "/" + textMd5;
            String textContent = DesCryptoUtil.decryptString(TextFileUtil.readText(filePath));

            // textfileyuan 可能为空或缺失；若存在则读取，否则使用空字符串
            String textyuan = "";
            if (AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getTextfileyuan())) {
                String textMd5yuan = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getTextfileyuan(), DesCryptoUtil.buildKey());
                String filePathyuan = subPath + "/" + textMd5yuan;
                textyuan = DesCryptoUtil.decryptString(TextFileUtil.readText(filePathyuan));
            }

            LogUtil.logDebug("--------------" + textContent);
            List<String> paragraphs = splitParagraphs(textContent);
            List<String> paragraphsyuan = splitParagraphs(textyuan);

            // times stays null when there are no paragraphs or the header is empty;
            // computeTimeRange then yields zeros for every row.
            String[] times = null;
            if (AppUtils.hasItems(paragraphs)) {
                String firstParagraph = paragraphs.get(0);

                int firstNewlineIndex = firstParagraph.indexOf('\n');

                // The first line of the first paragraph is an index header split on "_", one entry
                // per row, and is cut away so the paragraph starts with its question. Example:
                // "3_4\nQ..." gives times ["3","4"] and paragraph 0 "Q...". A paragraph with no
                // newline, or one starting with one, is blanked entirely.
                if (firstNewlineIndex > 0) {
                    String firstSegment = firstParagraph.substring(0, firstNewlineIndex).trim();
                    times = firstSegment.split("_");

                    int paragraphLength = firstParagraph.length();

                    String remainder = paragraphLength > (firstNewlineIndex + 1)
                            ? firstParagraph.substring(firstNewlineIndex + 1)
                            : "";

                    paragraphs.set(0, remainder);
                } else {

                    paragraphs.set(0, "");
                }
            }

            // Placeholder rows for the first and last images are inserted before rows are built,
            // so times[0] then applies to the image row and every text row shifts by one.
            if (AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getFirstImgName())) {
                paragraphs.add(0, "");
            }
            if (AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getLastImgName())) {
                paragraphs.add("");
            }

            for (int i = 0; i < paragraphs.size(); i++) {
                ReadListenItemBean item = new ReadListenItemBean();

                String paragraph = paragraphs.get(i);

                if (AppUtils.isUsableString(paragraph)) {
                    String[] lines = paragraph.split("\n");
                    if (lines != null && lines.length > 0) {
                        item.setListenquestion(lines[0].replace("#", "\n"));

                        if (lines.length > 1) {
                            List<String> optionList = new ArrayList<>();
                            for (int j = 1; j < lines.length; j++) {
                                if (j == lines.length - 1) {
                                    item.setAnser(lines[j]);
                                } else {
                                    optionList.add(lines[j]);
                                }
                            }
                            item.setListenoption(optionList);
                        }
                    }
                }

                // Image files use the same salted-MD5 naming as the text files; only the first and
                // last rows can carry one.
                if (i == 0 && (AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getFirstImgName()))) {
                    String textMd5img = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getFirstImgName(), DesCryptoUtil.buildKey());
                    String filePathimg = subPath + "/" + textMd5img;
                    item.setImagPath(filePathimg);
                }
                if (i == paragraphs.size() - 1 && (AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getLastImgName()))) {
                    String textMd5img = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getLastImgName(), DesCryptoUtil.buildKey());
                    String filePathimg = subPath + "/" + textMd5img;
                    item.setImagPath(filePathimg);
                }

                // timeArray holds start, end and the zero-based source-paragraph index for this
                // row.
                int[] timeArray = computeTimeRange(times, i);
                item.setStartTime(timeArray[0]);
                item.setEndTime(timeArray[1]);

                // 安全访问 anser
                if (AppUtils.hasItems(bookData.getListenitem().get(unitPosition).getAnser())
                        && bookData.getListenitem().get(unitPosition).getAnser().size() > i
                        && AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getAnser().get(i))) {
                    item.setAnser(bookData.getListenitem().get(unitPosition).getAnser().get(i).replace("#", "\n"));
                }

                // 安全访问 paragraphsyuan
                if (paragraphsyuan != null && paragraphsyuan.size() > timeArray[2] && timeArray[2] >= 0) {
                    item.setListenyuan(paragraphsyuan.get(timeArray[2]));
                }

                items.add(item);
            }

            // A single full refresh after all rows are added.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastIfNotEmpty(mcontext, "初始化数据失败，请反馈给我们！");
        }
    }

    @Override
    public void loadData() {

        // The subscription is tied to this activity through addSubscription; events are handled on
        // the main thread because they change items and the adapter.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class)
                .onTerminateDetach()
                //控制消息开始消费的线程
                .subscribeOn(Schedulers.io())
                //控制消息最终处理的线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayProgressEvent>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(PlayProgressEvent event) {
                        // Highlights are recomputed only when the playing song is this unit;
                        // updateProgress runs for every event.
                        if(isCurrentSongPlaying()){
                            for(int i =0;i<items.size();i++){
                                if(items.get(i).getItemType() == 0){
                                    ((ReadListenItemBean) items.get(i)).setPlay(false);
                                }
                            }
                            // pos stays 0 when no item matches, so the list falls back to the top
                            // row.
                            int pos = 0;
                            int count = 0;

                            for(int i =0;i<items.size();i++){
                                if(items.get(i).getItemType() == 0){
                                    ReadListenItemBean bean = (ReadListenItemBean) items.get(i);

                                    // A row matches when start > 0, start <= progress and end is
                                    // either past progress or 0 (open-ended), or when start is 0
                                    // and end > progress. Example: start 5000, end 9000, progress
                                    // 6000 matches; start 0 and end 0 never matches. Every
                                    // matching row is highlighted.
                                    if ((bean.getStartTime() > 0 && bean.getStartTime() <= event.getProgress() &&
                                            (bean.getEndTime() > event.getProgress() || bean.getEndTime() <= 0)) ||
                                            (bean.getStartTime() == 0 && bean.getEndTime() > 0 &&
                                                    bean.getEndTime() > event.getProgress())) {
                                        count++;
                                        if (count == 1) {
                                            pos = i; // 记录第一个匹配项的索引
                                        }
                                        bean.setPlay(true);
                                    } else {
                                        bean.setPlay(false);
                                    }
                                }
                            }

                            // Avoids redrawing on every tick; redraws only when the first match
                            // moves or playItem asked for it.
                            if(pos != targetPosition || scrollPending){
                                scrollPending = false;
                                targetPosition = pos;
                                adapter.notifyDataSetChanged();
                            }

                            // Scrolls only when exactly one row matches, or when the base class
                            // set progressChanged; the flag is reset so one change causes one
                            // scroll.
                            if (count == 1 || progressChanged) {
                                progressChanged = false;
                                scrollToTargetPosition();
                            }
                        }
                        updateProgress(event.getProgress(), event.getDuration());
                    }
                }));

        // The sleep-timer event only shows a dialog; it does not touch playback.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(SleepTimerEvent.class)
                .onTerminateDetach()
                //控制消息开始消费的线程
                .subscribeOn(Schedulers.io())
                //控制消息最终处理的线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SleepTimerEvent>() {
                    @Override
                    public void call(SleepTimerEvent event) {
                        // 显示定时停止已到设定时间的提示对话框
                        new TipDialog(mcontext, "定时停止已到设定时间了哦~\n重新设置定时，请点击右下角设置按钮").show();
                    }
                }));

    }

    @Override
    public void loadPlayState() {

        // Kept in the base-class field receiver; a settings broadcast reloads the adapter's
        // typeface settings and redraws every row.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    adapter.loadTypefaceSettings();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SETTINGREFESH");
        // The action string must match the sender exactly, spelling included.
        registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the parsed 1-based header entry, or -1 for null, empty or non-numeric input.
     * Example: " 3 " gives 3.
     */
    private int parseIndex(String timeStr) {
        int index = -1;
        try {
            timeStr =timeStr.trim();
            if(AppUtils.isUsableString(timeStr)){
                // trim does not remove U+FEFF, so a leading byte-order mark is stripped by hand
                // before parsing.
                if (timeStr.charAt(0) == 0xFEFF) {
                    timeStr = timeStr.substring(1); // 去掉无效字符
                }
                LogUtil.logDebug("===========" + timeStr);
                index = Integer.valueOf(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public void initViews() {
        // Creates the adapter over the shared items list; initListeners relies on it existing.
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        adapter = new ReadListenItem2Adapter(mcontext, items);
        adapter.setActivity(this);
        adapter.setClickListener(new ReadListenItem2Adapter.OnRdLstenetailAdapterClick() {
            @Override
            public void onItemClick(int position) {
                // A negative position is ignored; only type-0 rows start playback.
                if (position < 0) return;
                if (items.get(position).getItemType() == 0) {
                    playItem(position);
                }
            }

            //原文
            @Override
            public void onYuanwenClick(int position) {
                if (position < 0) return;
                // The dialog opens even without source text, then with empty content.
                if (AppUtils.isUsableString(((ReadListenItemBean) items.get(position)).getListenyuan())) {
                    new ListenTipDialog(mcontext, ((ReadListenItemBean) items.get(position)).getListenyuan()).show();
                } else {
                    new ListenTipDialog(mcontext, "").show();
                }
            }

            @Override
            public void onOptionSelected(int questionPosition, int optionPosition) {
                // The chosen option is stored on the bean and only that row is rebound.
                if (questionPosition < 0) return;
                if (items.get(questionPosition).getItemType() == 0) {
                    ((ReadListenItemBean) items.get(questionPosition)).setLitenOptionSelectPos(optionPosition);
                    adapter.notifyItemChanged(questionPosition);
                }
            }
        });

        listRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns {start, end, sourceIndex}. The header entry for the row is a 1-based index into the
     * unit's times list; start is that tag parsed with playdelaytime minus 1060, clamped at 0. end
     * is the next tag handled the same way, or 0 when none follows. Example: entry "2" with times
     * [t0,t1,t2] gives index 1, start parse(t1)-1060 and end parse(t2)-1060.
     */
    private int[] computeTimeRange(String[] times, int row) {
        int[] timeArray = {0, 0,0};
        if (times == null) return timeArray;
        try {

            if (times.length> row) {
                int currentIndex = parseIndex(times[row]) - 1;
                timeArray[2] = currentIndex;
                if (currentIndex >= 0 && AppUtils.hasItems(bookData.getListenitem().get(unitPosition).getTimes())
                        && bookData.getListenitem().get(unitPosition).getTimes().size() > currentIndex) {
                    int currentTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookData.getListenitem().get(unitPosition).getTimes().get(currentIndex)), bookData.getListenitem().get(unitPosition).getPlaydelaytime()) - 1060;
                    timeArray[0] = currentTime < 0 ? 0 : currentTime;
                    if (bookData.getListenitem().get(unitPosition).getTimes().size() > (currentIndex + 1)) {

                        int nextTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookData.getListenitem().get(unitPosition).getTimes().get(currentIndex + 1)), bookData.getListenitem().get(unitPosition).getPlaydelaytime()) - 1060;
                        timeArray[1] = nextTime >= 0 ? nextTime : 0;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeArray;
    }

    /**
     * Does nothing when no service is bound or playList is null; the row's start time becomes the
     * resume point for this unit.
     */
    private void playItem(int position) {
        PlayService service = PlayServiceConnector.boundService;
        if (service != null && playList != null) {
            // Starts the unit from the row's start when it is not already playing, otherwise just
            // seeks; speed and play mode are applied again in both cases.
            if (!(service.isPlaying() && isCurrentSongPlaying())) {
                playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean) items.get(position)).getStartTime());
                PlayServiceConnector.boundService.play(playList, unitPosition);
                applyPlaybackSpeed();
                configurePlayMode(playList);
            } else {
                playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean) items.get(position)).getStartTime());
                PlayServiceConnector.boundService.seekTo(((ReadListenItemBean) items.get(position)).getStartTime());
                applyPlaybackSpeed();
                configurePlayMode(playList);
                LogUtil.logDebug("----playItem11111111111111-----" + position);
            }

            // Highlights only the clicked row right away; scrollPending makes the next progress
            // event redraw even if that event matches the same row.
            scrollPending = true;
            targetPosition = position;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getItemType() == 0) {
                    ((ReadListenItemBean) items.get(i)).setPlay(false);
                }
            }
            ((ReadListenItemBean) items.get(position)).setPlay(true);
            adapter.notifyDataSetChanged();
            updatePlayButton(true);
            updateFabVisibility();
        }
    }
}
