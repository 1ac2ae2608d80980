/*
 * Shows one sentence card: the item passed in the arguments supplies English and Chinese text,
 * which is split into word and punctuation items, laid out as one spaced sentence and decorated so
 * each word can be tapped. Taps play the item's slice of the original audio, speak the English
 * text in either of two voices or the Chinese text, or look up a tapped word. State is shared with
 * EnDetailCardActivity through its current position and its single tickListener, and with the
 * bound play service through its current song. buildWordItems must run before buildSentenceSpans,
 * and the speak clicks read the sentence that buildSentenceSpans builds.
 */
package com.altedex.junirenlish.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.EnDetailCardActivity;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.WordPlayer;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.TextDecorator;
import com.altedex.junirenlish.widget.textdecorator.callback.OnTextClickListener;

import lib.common.rx.bus.event.PlayProgressEvent;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ContentView(R.layout.fragment_encard)
public class EnCardFragment extends BaseFragment {

    @ViewInject(R.id.img_share)
    public ImageView img_share;
    @ViewInject(R.id.tv_en)
    public TextView tv_en;
    @ViewInject(R.id.tv_ch)
    public TextView tv_ch;

    @ViewInject(R.id.tv_src)
    public TextView tv_src;

    @ViewInject(R.id.tv_yinbiao1)
    public TextView tv_yinbiao1;
    @ViewInject(R.id.tv_yinbiao2)
    public TextView tv_yinbiao2;

    @ViewInject(R.id.lt_dict)
    public LinearLayout lt_dict;

    @ViewInject(R.id.tv_dict_contect)
    public HtmlTextView tv_dict_contect;

    @ViewInject(R.id.tv_exchange)
    public TextView tv_exchange;

    @ViewInject(R.id.lt_chlist)
    public LinearLayout lt_chlist;

    @ViewInject(R.id.lt_samplelist)
    public LinearLayout lt_samplelist;

    @ViewInject(R.id.cv_fanyidia)
    public CardView cv_fanyidia;

    @ViewInject(R.id.scoll_trans)
    public NestedScrollView scoll_trans;

    @ViewInject(R.id.imgall_yuan)
    public ImageView imgall_yuan;
    @ViewInject(R.id.imgall_en)
    public ImageView imgall_en;
    @ViewInject(R.id.imgall_uk)
    public ImageView imgall_uk;
    @ViewInject(R.id.imgall_zh)
    public ImageView imgall_zh;

    @ViewInject(R.id.iv_word_enspeak)
    public ImageView iv_word_enspeak;
    @ViewInject(R.id.iv_word_enfudu)
    public ImageView iv_word_enfudu;
    @ViewInject(R.id.iv_word_ukspeak)
    public ImageView iv_word_ukspeak;
    @ViewInject(R.id.iv_word_ukfudu)
    public ImageView iv_word_ukfudu;

    /**
     * Audio file for the whole text, read from the "songPath" argument and compared with the play
     * service's current song path to tell whether that audio is the one playing.
     */
    private String songPath;

    /**
     * Set to 0, 1 or 2 by the English, UK and Chinese speak clicks. It stays -1 until one of them
     * is tapped.
     */
    private int speakType = -1;

    /**
     * Word and punctuation items built by buildWordItems, each later given start and end offsets
     * into sentence by buildSentenceSpans.
     */
    private List<EndetailItenBean> englishItems = new ArrayList<>();
    private String englishText = "";
    private String chineseText = "";
    /**
     * Spaced sentence shown in tv_en. It is null until buildSentenceSpans runs after the view is
     * posted.
     */
    private String sentence;

    private View rootView;
    private CardView cardView;
    private boolean playOnShow = true;
    /**
     * Trimmed text of the last word tapped in the sentence.
     */
    private String selectedWord = "";
    ReadItemBean readItem = null;


    // 当前卡片在列表中的位置
    private int position = -1;

    /**
     * Offset of the speaker colon in sentence, or 0 when there is none or it lies past offset 15.
     * Shading of the spoken part starts just after it.
     */
    private int colonIndex = 0;
    /**
     * Decorator over tv_en. It is kept so the click listener can redo the background spans and
     * rebuild the text.
     */
    private TextDecorator builder;
    /**
     * Failed playSpeech attempts counted across every call in this fragment, capping recursive
     * retries at 50 in total.
     */
    private int retryCount = 0;

    @Override
    public void onDestroy() {
        // Stops the shared word player. Any exception is swallowed so that super.onDestroy still
        // runs.
        try {
            WordPlayer.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the progress listener, because another card may have replaced the
        // activity's single tickListener while this one was off screen.
        registerMp3Tick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        cardView = view.findViewById(R.id.cardView);

        // The arguments must hold "dataItent", "songPath" and "pos". getArguments is not
        // null-checked, so creating the fragment without arguments fails here.
        readItem = (ReadItemBean) getArguments().getSerializable("dataItent");
        songPath = getArguments().getString("songPath");
        position = getArguments().getInt("pos");

        // Runs after the view is attached. The guard skips all text building when there is no item
        // or the fragment is already detached.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (readItem != null && getActivity() != null) {
                    englishText = readItem.getEnglishname();
                    chineseText = readItem.getChinesename();

                    setupLayoutManager();
                    buildWordItems();
                    buildSentenceSpans();
                }
            }
        });

    }

    protected void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager shows this card, its listener takes over the activity's tick callback.
        // registerMp3Tick still checks the position itself.
        if (isVisibleToUser) {
            registerMp3Tick();
        }
    }

    @Event(value = R.id.img_share, type = View.OnClickListener.class)
    private void onimg_shareClick(View v) {
        // Shows a toast and does nothing else when offline. Otherwise it opens a share dialog
        // built on a speech-file address whose text parameter is the URL-encoded English text.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToastIfNotEmpty(activity, "网络未连接");
            return;
        }
        try {
            new ShareDialog(activity, true, "http://fanyi.sogou.com/reventondc/microsoftGetSpeakFile?from=translateweb&amp&spokenDialect=en&amp&text=" + CommonUtils.urlEncode(englishText)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(value = R.id.lt_enspeak, type = View.OnClickListener.class)
    private void onlt_enspeakClick(View v) {
        speakType = 0;

        // Requires that buildSentenceSpans has run, since sentence is null before that. The
        // cleaned string is only logged, and the English text itself is what gets spoken.
        String speak_en_str = sentence.trim();
        try {
            speak_en_str = speak_en_str.replaceAll("、", ",");
            speak_en_str = speak_en_str.replaceAll("\\s{2,}", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("===========speak_en_str==========" + speak_en_str);
        // Passing false for bEnglish picks the first English voice. The icon switches to the
        // playing image and is reset by playSpeech's completion callback.
        playSpeech(englishText, false, false, 2);

        imgall_en.setImageResource(R.drawable.music_play);

    }

    @Event(value = R.id.lt_ukspeak, type = View.OnClickListener.class)
    private void onlt_ukspeakClick(View v) {
        speakType = 1;
        String speak_un_str = sentence.trim();
        try {
            speak_un_str = speak_un_str.replaceAll("、", ",");
            speak_un_str = speak_un_str.replaceAll("\\s{2,}", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("===========speak_un_str==========" + speak_un_str);
        // Same as the English click except that bEnglish is true, which selects the other voice
        // inside AppUtils.playSpeech.
        playSpeech(englishText, false, true, 2);

        imgall_uk.setImageResource(R.drawable.music_play);

    }

    @Event(value = R.id.lt_yuanspeak, type = View.OnClickListener.class)
    private void onlt_yuanspeakClick(View v) {
        // Plays the whole audio file from this item's start time. The tick listener registered in
        // registerMp3Tick then pauses it at the item's end time. The play service must already be
        // bound.
        Song song = new Song();
        song.setPath(songPath);
        song.setPlayprogress(readItem.getStartTime());
        PlayServiceConnector.boundService.playSong(song);
        imgall_yuan.setImageResource(R.drawable.music_play);
    }

    @Event(value = {R.id.lt_zhspeak, R.id.lt_zhstdiv}, type = View.OnClickListener.class)
    private void onlt_zhspeakClick(View v) {
        speakType = 2;
        playSpeech(chineseText, true, false, 3);
        imgall_zh.setImageResource(R.drawable.music_play);
    }

    private boolean isSongPlayingCurrent() {
        if (getActivity() != null) {
            LogUtil.logDebug("========" + position + "-----------=" + ((EnDetailCardActivity) getActivity()).getCurrentPosition());
        }
        // True only when the service is bound, the fragment is attached, this card is the
        // activity's current page, and the playing song's path, once trimmed, equals this card's
        // songPath.
        return (PlayServiceConnector.boundService != null
                && getActivity() != null
                && position == ((EnDetailCardActivity) getActivity()).getCurrentPosition()
                && AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath()) &&
                PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(songPath.trim()));
    }

    private void registerMp3Tick() {
        // Only the card at the activity's current position installs a listener. A newer
        // registration overwrites an older one, so at most one card reacts to progress ticks.
        if (getActivity() != null && position == ((EnDetailCardActivity) getActivity()).getCurrentPosition()) {
            LogUtil.logDebug("====onResumeonResumeonResume====222222========" + position);
            ((EnDetailCardActivity) getActivity()).tickListener = new EnDetailCardActivity.OnCardMp3Tick() {
                @Override
                public void onTick(PlayProgressEvent progress) {
                    // Pauses the original audio once progress reaches this item's end time. When
                    // the end time is negative, the value of progress.getDuration() is used as the end
                    // instead.
                    if (isSongPlayingCurrent()) {
                        int end = readItem.getEndTime();
                        LogUtil.logDebug("================" + end + progress.getProgress());
                        if (end < 0) end = progress.getDuration();
                        if (end - progress.getProgress() <= 0) {
                            PlayServiceConnector.boundService.pause(); // 暂停播放
                            imgall_yuan.setImageResource(R.mipmap.laba_normal);
                        }
                    }
                }
            };
        }
    }

    private void resetSpeakIcons() {
        // Called when speech playback completes. It puts all four speaker icons back to the idle
        // image, whichever one was playing.
        imgall_yuan.setImageResource(R.mipmap.laba_normal);
        imgall_en.setImageResource(R.mipmap.laba_normal);
        imgall_uk.setImageResource(R.mipmap.laba_normal);
        imgall_zh.setImageResource(R.mipmap.laba_normal);
    }

    public CardView getCardView() {
        return cardView;
    }

    protected void buildWordItems() {
        try {
            tv_ch.setText(chineseText);

            // Tokens are split on runs of whitespace, and each one is then cut further into word
            // items (active, clickable) and punctuation items (inactive). Only the first item of
            // each token gets addSpace true. For example "don't," gives active "don't" with
            // addSpace true and inactive "," with addSpace false, while "Hello" gives a single
            // active item with addSpace true.
            String[] elements = englishText.split("\\s+");
            englishItems.clear();
            boolean attachedForward;
            for (String element : elements) {
                element = element.trim();
                // Skips empty tokens, such as the leading one that split produces when englishText
                // starts with whitespace.
                if (!AppUtils.isUsableString(element)) continue;
                // 撇号先换成占位串，避免被当作标点拆开
                String safeText = element.replace("\u2019", "ssssssssssssssss").replace("'", "ssssssssssssssss");
                // Each punctuation character becomes one "!" and each placeholder becomes one "'",
                // so markedText and restoredText have the same length and idx points at the same
                // character in both. Apostrophes therefore stay inside words such as "don't", and a
                // right single quote comes back as a plain "'".
                String markedText = safeText.replaceAll("[\\p{P}‘’“”]", "!")
                        .replace("ssssssssssssssss", "'");
                String restoredText = safeText.replace("ssssssssssssssss", "'");
                String word = "";
                // Resets per token so the next token's first item starts with a space.
                attachedForward = true;
                for (int idx = 0; idx < markedText.length(); idx++) {
                    try {
                        String piece = markedText.substring(idx, idx + 1);
                        if (piece.equals("!")) {
                            // Punctuation that comes directly after earlier punctuation or at the
                            // start of a token closes no word, so only the punctuation item is
                            // added.
                            if (AppUtils.isUsableString(word)) {
                                {
                                    EndetailItenBean item = new EndetailItenBean();
                                    item.setAddSpace(attachedForward);
                                    if (attachedForward) attachedForward = false;
                                    item.setEnglish(word);
                                    item.setActive(true);
                                    englishItems.add(item);
                                }
                            }
                            // Takes the real punctuation character from restoredText, since
                            // markedText only holds "!" at this index.
                            piece = restoredText.substring(idx, idx + 1);
                            {
                                EndetailItenBean item = new EndetailItenBean();
                                item.setAddSpace(attachedForward);
                                if (attachedForward) attachedForward = false;
                                item.setEnglish(piece);
                                item.setActive(false);
                                englishItems.add(item);
                            }

                            word = "";
                        } else {
                            word += piece;

                        }
                        // Flushes a word that runs to the end of the token, since no punctuation
                        // follows to close it.
                        if (idx == markedText.length() - 1 && AppUtils.isUsableString(word)) {

                            {
                                EndetailItenBean item = new EndetailItenBean();
                                item.setAddSpace(attachedForward);
                                if (attachedForward) attachedForward = false;
                                item.setEnglish(word);
                                item.setActive(true);
                                englishItems.add(item);
                                word = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure inside one character drops the partly built word and goes on
                        // with the next index.
                        word = "";
                    }
                }
            }
            // Debug listing of every item and its active flag, printed only when AppUtils.sendLogs
            // is false.
            if (!AppUtils.sendLogs) {
                for (int i = 0; i < englishItems.size(); i++) {
                    LogUtil.logDebug("======word item======" + englishItems.get(i).getEnglish() + "===active=====" + englishItems.get(i).isActive());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void buildSentenceSpans() {
        // Each item marked addSpace gets two spaces before it, so sentence starts with two spaces.
        // For items "Hi" (addSpace) and ",", sentence is "  Hi," with "Hi" at 2 to 4 and "," at 4
        // to 5.
        sentence = "";
        for (int i = 0; i < englishItems.size(); i++) {
            int posStart = sentence.length();
            int itemLen = englishItems.get(i).getEnglish().length();
            if (englishItems.get(i).isAddSpace()) {
                sentence += "  ";
                posStart += 2;
            }
            sentence += englishItems.get(i).getEnglish();

            englishItems.get(i).setStartPos(posStart);
            englishItems.get(i).setEndPos(posStart + itemLen);
        }
        LogUtil.logDebug("========" + sentence);

        colonIndex = sentence.indexOf(":");
        // A full-width colon wins when it comes before the ASCII one or there is no ASCII one, but
        // one at offset 0 is ignored. For "  Tom: hi" the result is 5, and shading starts at 6.
        int fullWidthColonIndex = sentence.indexOf("：");
        if (fullWidthColonIndex > 0 && (colonIndex < 0 || fullWidthColonIndex < colonIndex)) {
            colonIndex = fullWidthColonIndex;
        }
        // Colons past offset 15 are taken as part of the sentence rather than a speaker label, so
        // shading then covers everything from offset 1.
        if (colonIndex < 0 || colonIndex > 15) {
            colonIndex = 0;
        }
        builder = TextDecorator.decorate(tv_en, sentence);
        for (int i = 0, j = englishItems.size(); i < j; i++) {
            if (englishItems.get(i).isActive()) {
                final int index = i;
                // Each active item gets an accent colour and a click span over its own offsets,
                // then a blue text colour over the same range. Punctuation items stay plain and
                // cannot be clicked.
                builder.setTextColor(R.color.colorAccent, englishItems.get(i).getStartPos(), englishItems.get(i).getEndPos()).makeTextClickable(new OnTextClickListener() {
                    @Override
                    public void onClick(View view, String text) {
                        text = text.trim();

                        // The text is lowercased only when AppUtils.isChineseLine reports true for
                        // it.
                        if (AppUtils.isChineseLine(activity, text)) {
                            text = text.toLowerCase();
                        }
                        selectedWord = text;
                        // Clears every background, re-applies the tail shading, then highlights
                        // the tapped item using the loop index captured in index. This order is
                        // needed because a later span would otherwise be covered by the clear.
                        builder.setBackgroundColor(R.color.transparent, 0, sentence.length());
                        // When the colon is the last character, colonIndex + 1 would equal the
                        // length, so the range starts at the colon itself to stay inside the text.
                        builder.setBackgroundColor(R.color.black_alpha1, (colonIndex + 1 >= sentence.length()) ? colonIndex : (colonIndex + 1), sentence.length());
                        builder.setBackgroundColor(R.color.detaien_bg, englishItems.get(index).getStartPos(), englishItems.get(index).getEndPos());
                        builder.build();

                        // A blank tap speaks and looks up nothing. Otherwise the word is spoken
                        // and a lookup dialog opens at the same time.
                        if (AppUtils.isUsableString(text)) {
                            playSpeech(text, false, false, 3);
                            new WordLookupDialog(activity, text).show();
                        }
                    }
                }, englishItems.get(i).getStartPos(), englishItems.get(i).getEndPos(), false)
                        .setTextColor(R.color.text_blue, englishItems.get(i).getStartPos(), englishItems.get(i).getEndPos());
            }
        }
        // Initial shading of the part after the speaker label. build applies all the colour and
        // click spans to tv_en at once.
        builder.setBackgroundColor(R.color.black_alpha1, (colonIndex + 1 >= sentence.length()) ? colonIndex : (colonIndex + 1), sentence.length());
        builder.build();
    }

    /**
     * Does nothing except show a toast when offline. zh and bEnglish are handed on to
     * AppUtils.playSpeech in swapped order, matching its own parameter order, and completion
     * resets every speaker icon.
     */
    private void playSpeech(String text, boolean zh, boolean bEnglish, int type) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToastIfNotEmpty(activity, "请连接网络后播放！");
            return;
        }

        try {
            AppUtils.playSpeech(text, bEnglish, zh, new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    resetSpeakIcons();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The recursive retry uses the shared retryCount and never resets it, so once 50
            // failures have built up over the fragment's lifetime, later failures are not retried.
            if (++retryCount < 50) {
                playSpeech(text, zh, bEnglish, type);
            }
        }
    }
}
