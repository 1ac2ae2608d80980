/*
 * Shows the saved new-word list and can read the words aloud one after another. Tapping the play
 * button or a row starts a repeating countdown. Its ticks move to the next word once at least
 * seven ticks have passed since the current word started and that word's speech has completed.
 * playNext advances currentIndex with wrap-around, pauses the music service player, and marks the
 * playing row. scrollToCurrent then brings that row into view, but a manual scroll holds this off
 * for twenty ticks. Rows can be deleted from the store, or long-pressed to open a lookup dialog.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.NewwordAdapter;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.WordPlayer;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CountdownUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.NewWordDao;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ShengciActivity extends AbsMusicServiceActivity implements NewwordAdapter.OnWordListClick {



    @ViewInject(R.id.rv_final)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_info)
    public TextView infoText;
    @ViewInject(R.id.iv_play)
    public ImageView playButton;
    private NewwordAdapter adapter;
    private List<NewWordTable> wordList = new ArrayList<>();

    /**
     * Length handed to CountdownUtils.countdownHalfSeconds every time the timer starts; playback
     * ends sooner if the user pauses or the list is empty.
     */
    private final int timerDuration = 2000000;

    public IPlayback player = null;

    private boolean playing = false;

    Subscriber timerSubscription = null;

    /**
     * Index of the word being read; -1 means none yet, and playNext pre-increments it, so the
     * first advance lands on row 0.
     */
    private int currentIndex = -1;

    private int retryCount = 0;

    /**
     * The timer only advances while this is true, so a word is never cut off before its speech
     * completes.
     */
    private boolean finishedPlaying=false;

    /**
     * Timer ticks since playWord started the current word; it starts at -1 and is reset to 0 for
     * each word, so every word holds for at least seven ticks.
     */
    private int ticksSinceStart=-1;

    /**
     * Remaining ticks during which scrollToCurrent does nothing; every tick decrements it, so it
     * goes negative while idle, which the greater-than-zero check treats like zero.
     */
    private int scrollCounter=0;

    @Override
    protected void onPreCreate() {

        setContentView(R.layout.activity_shengci);

        setTitleWithBack("我的生词本");
        // setupRecyclerView must run before loadWordList, which calls notifyDataSetChanged on the
        // adapter created there.
        setupRecyclerView();
        loadWordList();
        addScrollListener();

    }

    @Override
    protected void onPlayerConnected() {

    }

    @Override
    protected void onPreDestroy() {

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy != 0) {
                // the user scrolled: pause auto-scrolling for a while
                LogUtil.logDebug("====rv_finalonScrolledonScrolledonScrolledonScrolled===========");
                // Twenty ticks must pass before the next auto-scroll; the count only falls while
                // the timer is running.
                scrollCounter = 20;
            }
        }
    };

    private void scrollToCurrent(){
        // Nothing to scroll to before the first word plays, or when the index no longer fits the
        // list.
        if (currentIndex < 0||!AppUtils.hasItems(wordList)||currentIndex > (wordList.size() - 1)) {
            return;
        }

        if(scrollCounter>0){
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A current word strictly between the first visible row and the last fully visible one is
        // already on screen.
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // Example: with rows 3 to 9 visible and 9 the last complete row, index 5 returns here,
        // while index 3 or 9 still scrolls, so edge rows are pulled further into view.
        if (currentIndex > firstVisible && currentIndex < lastVisible) {
            return;
        }

        try {
            View view = layoutManager.findViewByPosition(currentIndex);
            // A row that is laid out is pinned 20 dp below the top of the list; an off-screen row
            // only gets scrollToPosition, which scrolls it just into view.
            if (view != null) {
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.scrollToPositionWithOffset(currentIndex, DensityUtil.dip2px(20));
            } else {
                recyclerView.scrollToPosition(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addScrollListener() {
        if (recyclerView == null) {

            return;
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void startTimer() {

        // Cancelling the old subscription first keeps a single countdown driving playback, even
        // when a row is tapped while already playing.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        timerSubscription = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer tick) {
                LogUtil.logDebug("=================="+tick.intValue());
                // Errors in advancing or scrolling are caught so they do not escape onNext.
                try {
                    ticksSinceStart++;
                    scrollCounter--;
                    // Example: a word whose speech completes after three ticks still waits until
                    // the seventh; one that needs ten ticks advances on the first tick after its
                    // completion.
                    if(ticksSinceStart>=7&&finishedPlaying){
                        playNext();
                        scrollToCurrent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        CountdownUtils.countdownHalfSeconds(timerDuration).subscribe(timerSubscription);
    }

    private void stopTimer() {

        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();

            LogUtil.logDebug("----stopTimer-22222222222222222---");
        }
        // Cleared so the next startTimer builds a fresh subscriber.
        timerSubscription = null;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.iv_play})
    private void oniv_playClick(View view) {

        // The assignment toggles the field, and updatePlayIcon stores the same value again while
        // switching the icon.
        updatePlayIcon(playing = !playing);
        if (playing) {
            ToastUtils.showToastIfNotEmpty(mcontext,"开始播放...");
            startTimer();
            // Called at once so the first word starts without waiting for a tick; currentIndex
            // survives a stop, so resuming continues with the following word.
            playNext();
        } else {
            WordPlayer.getInstance().stop();
            stopTimer();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }


    @Override
    protected void onDestroy() {
        // Stopping the speech and the countdown keeps ticks from calling playNext after the
        // activity is gone; the catch lets super.onDestroy still run.
        try {
            player = null;
            WordPlayer.getInstance().stop();
            stopTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume; playNext uses it only to pause music that is playing before a
        // word is read.
        player = PlayService.obtain(mcontext);
    }


    private void updatePlayIcon(boolean playing) {
        this.playing = playing;

        playButton.setImageResource(playing ? R.mipmap.dplay_pause : R.mipmap.dplay_start);
    }

    private void playNext() {

        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // A negative result clamps to 0; otherwise the index wraps, e.g. with 5 words index 4
        // becomes 5, and 5 % 5 = 0 loops back to the top.
        if (++currentIndex < 0) {
            currentIndex = 0;
        } else {
            if (wordList != null && wordList.size() > 0) {
                currentIndex %= wordList.size();
            }

        }

        // After the wrap only an empty list can reach here, and it ends the countdown.
        if (wordList == null || wordList.size() <= currentIndex) {

            stopTimer();
            return;
        }
        playWord(wordList.get(currentIndex).getWord(),false,3);
        // Exactly one row is flagged as playing, and the full refresh redraws the highlight.
        for(int i=0;i<wordList.size();i++){
            wordList.get(i).setIsplaying(false);
        }
        wordList.get(currentIndex).setIsplaying(true);
        adapter.notifyDataSetChanged();
    }


    private void loadWordList() {
        List<NewWordTable> list = NewWordDao.getAllNewWords(mcontext);
        // The stored order is reversed for display, and wordList is refilled in place because that
        // same list instance was handed to the adapter.
        Collections.reverse(list);
        wordList.clear();
        wordList.addAll(list);
        adapter.notifyDataSetChanged();
        if (AppUtils.hasItems(wordList)) {
            infoText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            boolean isShowedTip = PreferenceUtils.getBoolean(mcontext, PrefKeys.isShowWordsLongpressTipsKey);
            // The flag is written before the dialog shows, so the tip appears only the first time
            // a non-empty list is loaded.
            if (!isShowedTip) {
                PreferenceUtils.putBoolean(mcontext, PrefKeys.isShowWordsLongpressTipsKey, true);
                new TipDialog(mcontext,"友情提示：\n\n长按单词可显示单词注释和翻译哦~").show();
            }
        } else {
            infoText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        adapter = new NewwordAdapter(mcontext, wordList);
        adapter.setClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDeleteClick(int position) {
        if (position < 0 || position >= wordList.size()) {
            return;
        }
        onLoading();
        NewWordTable word = wordList.get(position);
        // The store is updated before the in-memory list, then the whole list is redrawn between
        // the loading calls.
        NewWordDao.deleteNewWord(mcontext, word);
        wordList.remove(position);
        adapter.notifyDataSetChanged();
        onLoadComplete();
    }

    @Override
    public void onItemLongClick(int position) {
        if (position < 0 || position >= wordList.size()) {
            return;
        }
        if (AppUtils.isUsableString(wordList.get(position).getWord())) {
            new WordLookupDialog(mcontext, wordList.get(position).getWord(), false).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= wordList.size()) {
            return;
        }
        if (AppUtils.isUsableString(wordList.get(position).getWord())) {
            // Set one before the tapped row because playNext pre-increments; e.g. tapping row 3
            // sets 2, and playNext plays 3.
            currentIndex=position-1;;
            ToastUtils.showToastIfNotEmpty(mcontext,"开始播放...");
            startTimer();
            updatePlayIcon(true);
            playNext();
        }
    }


    private void playWord(String word,boolean isShow,int repeatTimes) {
        // Without a network the whole playback is shut down and the icon reset; ticksSinceStart
        // and finishedPlaying are left as they were.
        if (!NetworkUtil.isNetworkAvailable(mcontext)) {
            new TipDialog(mcontext, "请连接网络后进行播放哦~").show();
            stopTimer();
            WordPlayer.getInstance().stop();
            updatePlayIcon(false);
            return;
        }
        // Reset before the speech starts, so the timer waits for this word's own completion rather
        // than the previous one's.
        ticksSinceStart=0;
        finishedPlaying=false;

        try {
            AppUtils.playSpeech(word, isShow, false, new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Set when this word's audio completes; reset for each word.
                    finishedPlaying=true;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // retryCount is a field counted across every call and not reset in this class, so once
            // it reaches five no word gets another retry.
            retryCount++;
            if (retryCount < 5) {
                playWord(word,isShow,repeatTimes);
            }
        }
    }
}
