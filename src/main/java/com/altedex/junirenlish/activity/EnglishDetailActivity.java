/*
 * Shows one English sentence at a time with its Chinese text, taken from an intent list and
 * stepped with before/next buttons that skip blank entries. refreshWordItems splits the sentence
 * into word and punctuation tokens. rebuildClickableText then lays those tokens out in enText and
 * makes each word tappable, so the two must run in that order whenever the sentence changes.
 * Tapping a word highlights it, plays speech and opens a lookup dialog. translateByBaidu always
 * ends by calling queryBingDict, and the shared firstLoad flag decides whether the Bing reply
 * fills the whole translation card or only its example sentences. queryWordMeans fills the same
 * card from a signed request and retries once with a stem form when the server reports failure.
 */
package com.altedex.junirenlish.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.altedex.junirenlish.EventMsg.BingyingfanyiBean;
import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.EventMsg.TransEnBean;
import com.altedex.junirenlish.EventMsg.WordMineBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.WordHistoryUtil;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.WordLookupDialog;
import com.altedex.junirenlish.widget.TextDecorator;
import com.altedex.junirenlish.widget.textdecorator.callback.OnTextClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 课文详细释义界面
 */
public class EnglishDetailActivity extends AbsMusicServiceActivity {

    /**
     * The view fields below are filled by xUtils view injection from the given layout ids and stay
     * null until that injection has run.
     */
    @ViewInject(R.id.bn_before)
    public Button btnBefore;
    /**
     * Hidden by refreshWordItems when the current entry is the last one in wordList.
     */
    @ViewInject(R.id.bn_next)
    public Button btnNext;
    @ViewInject(R.id.common_title)
    public TextView titleText;
    @ViewInject(R.id.img_share)
    public ImageView shareImage;
    @ViewInject(R.id.tv_en)
    public TextView enText;
    @ViewInject(R.id.tv_ch)
    public TextView chText;
    /**
     * Holds the word of the latest lookup result; the two per-word speak icons read their text
     * from here.
     */
    @ViewInject(R.id.tv_src)
    public TextView srcText;
    @ViewInject(R.id.tv_yinbiao1)
    public TextView phoneticEn;
    @ViewInject(R.id.tv_yinbiao2)
    public TextView phoneticAm;
    /**
     * Word-form line (third person, participles, plural, past); only the Baidu result fills it,
     * and the other lookups hide it.
     */
    @ViewInject(R.id.tv_exchange)
    public TextView exchangeText;
    /**
     * One row per part of speech with its meanings; every lookup clears it before adding rows.
     */
    @ViewInject(R.id.lt_chlist)
    public LinearLayout chList;
    /**
     * Example sentence rows; the first row also shows its title view.
     */
    @ViewInject(R.id.lt_samplelist)
    public LinearLayout sampleList;
    /**
     * Card that slides in when a lookup result first arrives and is hidden when the user closes it
     * or changes sentence.
     */
    @ViewInject(R.id.cv_fanyidia)
    public CardView translationCard;
    @ViewInject(R.id.scoll_trans)
    public NestedScrollView scrollView;
    @ViewInject(R.id.imgall_en)
    public ImageView enFlagAllIcon;
    @ViewInject(R.id.imgall_uk)
    public ImageView ukFlagAllIcon;
    @ViewInject(R.id.imgall_zh)
    public ImageView zhFlagAllIcon;
    @ViewInject(R.id.iv_word_enspeak)
    public ImageView enSpeakIcon;
    @ViewInject(R.id.iv_word_enfudu)
    public ImageView enFuduIcon;
    @ViewInject(R.id.iv_word_ukspeak)
    public ImageView ukSpeakIcon;
    @ViewInject(R.id.iv_word_ukfudu)
    public ImageView ukFuduIcon;
    /**
     * Dictionary section that only queryWordMeans fills, and only when the response carries
     * non-blank means.
     */
    @ViewInject(R.id.lt_dict)
    public LinearLayout dictLayout;
    @ViewInject(R.id.tv_dict_contect)
    public HtmlTextView dictContent;

    /**
     * Image loading options (auto-rotate, GIFs allowed, center-crop), built once in initViews.
     */
    public ImageOptions imageOptions;
    /**
     * Set in initViews; the lookup callbacks inflate result rows with it, so initViews has to run
     * before any response is handled.
     */
    private LayoutInflater inflater;
    /**
     * Decorator over enText for the current fullText; the click listeners reuse it to move the
     * highlight, so it is recreated together with fullText in rebuildClickableText.
     */
    private TextDecorator textBuilder;
    /**
     * Token texts joined with three-space gaps; the start and end offsets stored in wordItems
     * index into this string.
     */
    private String fullText;
    private ImageView[] speakIcons={enFlagAllIcon,ukFlagAllIcon,zhFlagAllIcon,enSpeakIcon,ukSpeakIcon};
    /**
     * Code of the last speak control tapped: 0 and 1 for the two sentence buttons, 2 for Chinese,
     * 3 and 5 for the two buttons on the looked-up word, -1 before any tap.
     */
    private int speakType=-1;

    /**
     * Sentence list from the "datalist" extra; when it is empty the text_en and text_ch extras are
     * shown instead.
     */
    private ArrayList<ReadItemBean> wordList = new ArrayList<>();
    /**
     * Position in wordList; the before and next handlers keep it between 0 and size - 1.
     */
    private int currentIndex = 0;

    /**
     * Tokens of currentEnglish in order; each carries its text, whether it is a clickable word,
     * whether a gap goes before it, and its offsets in fullText.
     */
    private List<EndetailItenBean> wordItems = new ArrayList<>();

    private String currentEnglish = "";
    private String currentChinese = "";
    /**
     * True until a Baidu lookup fails or returns no dictionary result, and nothing in this class
     * sets it back to true. While it is true, queryBingDict only replaces the example sentences;
     * once false, queryBingDict shows a loading state and fills the whole card.
     */
    private boolean firstLoad=true;
    /**
     * Last tapped word after trimming; queryBingDict only updates examples for a reply about this
     * word.
     */
    private String selectedWord="";
    /**
     * Counts failed playAudio attempts for the whole activity, not per call, so after 50 failures
     * in total no further retries are made.
     */
    private int retryCount = 0;
    /**
     * Word whose failed lookup started the previous stem retry in queryWordMeans; a successful
     * lookup clears it.
     */
    private String lastQueryWord="";
    /**
     * Reads the sentence from the intent, lets the list entry at nowInetntpos override it, then
     * builds the views and the clickable text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_englishdetail);
        titleText.setText("详细解读");
        currentEnglish = getIntent().getStringExtra("text_en");
        currentChinese = getIntent().getStringExtra("text_ch");
        wordList = (ArrayList<ReadItemBean>) getIntent().getSerializableExtra("datalist");
        currentIndex = getIntent().getIntExtra("nowInetntpos", 0);
        // With a non-empty list the entry at the given position wins over the single text extras.
        if (AppUtils.hasItems(wordList)) {
            currentEnglish = wordList.get(currentIndex).getEnglishname();
            currentChinese = wordList.get(currentIndex).getChinesename();
        }
        // initViews runs first so the inflater exists, then refreshWordItems fills wordItems,
        // which rebuildClickableText needs for its offsets.
        initViews();
        refreshWordItems();
        rebuildClickableText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is stored before the dialog is shown, so the tap hint appears only on the first
        // resume ever, not on every visit.
        if (!PreferenceUtils.getBoolean(mcontext.getApplicationContext(), PrefKeys.bookIsShowEndDetailKey)) {
            PreferenceUtils.putBoolean(mcontext.getApplicationContext(), PrefKeys.bookIsShowEndDetailKey, true);
            new TipDialog(mcontext, "【点击任意一个英文单词，可实时翻译及播放语音哦~】").show();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.common_back)
    private void onCommonBackClick(View view) {
        finish();
    }

    /**
     * Needs a network connection. The current sentence is URL-encoded into the query of a
     * speech-file address, which goes to ShareDialog together with true; any exception while
     * building or showing the dialog is only printed.
     */
    @Event(type = View.OnClickListener.class, value = R.id.img_share)
    private void onShareImgClick(View view) {
        if (!NetworkUtil.isNetworkConnected(mcontext)) {
            ToastUtils.showToastIfNotEmpty(mcontext, "网络未连接");
            return;
        }
        try {
            String audioUrl = "http://fanyi.sogou.com/reventondc/microsoftGetSpeakFile?from=translateweb&amp&spokenDialect=en&amp&text=" + CommonUtils.urlEncode(currentEnglish);
            ShareDialog shareDialog = new ShareDialog(mcontext, true, audioUrl);
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_close)
    private void onCloseClick(View view) {
        hideTranslationCard();
    }

    /**
     * Both Chinese speak areas play currentChinese with the Chinese flag set.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.lt_zhstdiv, R.id.lt_zhspeak})
    private void onLtZhspeakClick(View view) {
        speakType=2;
        playAudio(currentChinese, true, false, 3);
    }

    /**
     * Speaks the word of the latest lookup as held in srcText, with uk_us false; the handler below
     * uses the same text with uk_us true.
     */
    @Event(type = View.OnClickListener.class, value = R.id.iv_word_enspeak)
    private void onEnSpeakIconClick(View view) {
        speakType=3;
        playAudio(srcText.getText().toString(), false, false, 2);
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_word_ukspeak)
    private void onUkSpeakIconClick(View view) {
        speakType=5;
        playAudio(srcText.getText().toString(), false, true, 2);
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_word_enfudu)
    private void onEnFuduIconClick(View view) {
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_word_ukfudu)
    private void onUkFuduIconClick(View view) {
    }

    /**
     * A copy of fullText is normalized for the debug log only: the enumeration comma becomes a
     * comma and whitespace runs collapse to one space, so "a   b" logs as "a b". The audio request
     * itself is for currentEnglish with uk_us false; the UK handler below does the same with uk_us
     * true.
     */
    @Event(type = View.OnClickListener.class, value = R.id.lt_enspeak)
    private void onLtEnspeakClick(View view) {
        speakType = 0;
        String speak_en_str=fullText.trim();
        try{
            speak_en_str=speak_en_str.replaceAll("、",",");
            speak_en_str=speak_en_str.replaceAll("\\s{2,}"," ");
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.logDebug("===========speak_en_str=========="+speak_en_str);
        playAudio(currentEnglish, false, false, 2);
    }

    @Event(type = View.OnClickListener.class, value = R.id.lt_ukspeak)
    private void onLtUkspeakClick(View view) {
        speakType = 1;
        String speak_un_str=fullText.trim();
        try{
            speak_un_str=speak_un_str.replaceAll("、",",");
            speak_un_str=speak_un_str.replaceAll("\\s{2,}"," ");
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.logDebug("===========speak_un_str=========="+speak_un_str);
        playAudio(currentEnglish, false, true, 2);
    }

    @Event(type = View.OnClickListener.class, value = R.id.bn_next)
    private void onBtnNextClick(View view) {
        // stop at the last item so skipping blank entries cannot run past the list
        if (AppUtils.hasItems(wordList) && currentIndex >= 0 && currentIndex < wordList.size() - 1) {
            ++currentIndex;
            currentEnglish = wordList.get(currentIndex).getEnglishname();
            currentChinese = wordList.get(currentIndex).getChinesename();
            // A blank entry is skipped by repeating the step. For example, going from index 2 when
            // entry 3 is blank, the recursive call moves to 4 and refreshes only there.
            if (!AppUtils.isUsableString(currentEnglish.trim())) {
                onBtnNextClick(null);
                return;
            }
            // The card is hidden at once, without animation, so the previous sentence's lookup is
            // not left over the new one.
            if (translationCard.getVisibility() == View.VISIBLE) {
                translationCard.setVisibility(View.GONE);
            }
            refreshWordItems();
            rebuildClickableText();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.bn_before)
    private void onBtnBeforeClick(View view) {
        // stop at the first item so skipping blank entries cannot run before the list
        if (AppUtils.hasItems(wordList) && currentIndex > 0) {
            // Mirrors the next handler: the index moves down, and blank entries are skipped by
            // recursion, which stops at index 0.
            --currentIndex;
            currentEnglish = wordList.get(currentIndex).getEnglishname();
            currentChinese = wordList.get(currentIndex).getChinesename();
            if (!AppUtils.isUsableString(currentEnglish.trim())) {
                LogUtil.logDebug("=====onbn_beforeClick==");
                onBtnBeforeClick(null);
                return;
            }
            if (translationCard.getVisibility() == View.VISIBLE) {
                translationCard.setVisibility(View.GONE);
            }
            refreshWordItems();
            rebuildClickableText();
        }
    }

    /**
     * find() succeeds on the first match anywhere in the text, so "don't" returns true because of
     * the apostrophe and "hello" returns false. The class mixes ASCII and full-width punctuation.
     */
    private boolean hasPunctuation(String text) {
        Pattern p = Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]");
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * The card stays visible while it slides out and is set GONE only in onAnimationEnd, so checks
     * for GONE during the slide still see a visible card.
     */
    private void hideTranslationCard() {
        Animation slideOut = AnimationUtils.loadAnimation(mcontext, R.anim.slide_out_bottom);
        translationCard.startAnimation(slideOut);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                translationCard.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Posts the word to the Baidu web translation endpoint and fills the card from its dictionary
     * part. Every path, whether error, missing dictionary data or a parse exception, ends in
     * queryBingDict(word). Those failure paths also set firstLoad to false first, so Bing then
     * fills the whole card instead of only the examples.
     */
    public void translateByBaidu(final String word) {
        onLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "en");
        params.put("to", "zh");
        params.put("query", word);

        HeaderRequestParams requestParams = new HeaderRequestParams("https://fanyi.baidu.com/v2transapi?", mcontext, params);
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                ToastUtils.showToastIfNotEmpty(mcontext, "翻译出错，请检查网络或稍后再试");
                firstLoad=false;
                queryBingDict(word);
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    playAudio(word, false, false, 3);
                    scrollView.scrollTo(0, 0);
                    // The exchange fields are read as lists below, and an empty string in their
                    // place would make Gson fail, so each "" becomes null, which the null checks
                    // then skip.
                    result = result.replace("\"word_third\":\"\"", "\"word_third\":null").replace("\"word_done\":\"\"", "\"word_done\":null").replace("\"word_pl\":\"\"", "\"word_pl\":null").replace("\"word_est\":\"\"", "\"word_est\":null")
                            .replace("\"word_ing\":\"\"", "\"word_ing\":null").replace("\"word_er\":\"\"", "\"word_er\":null").replace("\"word_past\":\"\"", "\"word_past\":null");
                    TransEnBean bean = CommonUtils.getInstance().getGson().fromJson(result, TransEnBean.class);
                    if (translationCard.getVisibility() == View.GONE) {
                        translationCard.setVisibility(View.VISIBLE);
                        Animation slideIn = AnimationUtils.loadAnimation(mcontext, R.anim.slide_from_bottom);
                        translationCard.startAnimation(slideIn);
                    }
                    // An empty data or symbols list throws here or below; the catch then sets
                    // firstLoad to false so that Bing supplies the card.
                    srcText.setText(bean.getTrans_result().getData().get(0).getSrc());

                    if (bean.getDict_result() != null) {
                        // Concatenating a null symbol would show "[null]", so the two checks below
                        // clear the text in that case.
                        phoneticEn.setText("[" + bean.getDict_result().getSimple_means().getSymbols().get(0).getPh_en() + "]");
                        phoneticAm.setText("[" + bean.getDict_result().getSimple_means().getSymbols().get(0).getPh_am() + "]");
                        if (bean.getDict_result().getSimple_means().getSymbols().get(0).getPh_en() == null) {
                            phoneticEn.setText("");
                        }
                        if (bean.getDict_result().getSimple_means().getSymbols().get(0).getPh_am() == null) {
                            phoneticAm.setText("");
                        }
                        // Each form list is joined with commas and wrapped in blue font. For
                        // example, word_third ["goes"] adds "&nbsp;&nbsp;第三人称单数:<font
                        // color='#0000FF' >goes</font>"; an empty list adds only the label.
                        String exchangeStr = "";
                        if (bean.getDict_result().getSimple_means().getExchange() != null) {
                            exchangeText.setVisibility(View.VISIBLE);
                            if (bean.getDict_result().getSimple_means().getExchange().getWord_third() != null) {
                                String otherExchangeStr = "";
                                for (int j = 0; j < bean.getDict_result().getSimple_means().getExchange().getWord_third().size(); j++) {
                                    if (j == 0) {
                                        otherExchangeStr += bean.getDict_result().getSimple_means().getExchange().getWord_third().get(j);
                                    } else {
                                        otherExchangeStr += "," + bean.getDict_result().getSimple_means().getExchange().getWord_third().get(j);
                                    }
                                }
                                exchangeStr += "&nbsp;&nbsp;第三人称单数:" + (AppUtils.isUsableString(otherExchangeStr) ? "<font color='#0000FF' >" + otherExchangeStr + "</font>" : otherExchangeStr);
                            }
                            if (bean.getDict_result().getSimple_means().getExchange().getWord_done() != null) {
                                String otherExchangeStr = "";
                                for (int j = 0; j < bean.getDict_result().getSimple_means().getExchange().getWord_done().size(); j++) {
                                    if (j == 0) {
                                        otherExchangeStr += bean.getDict_result().getSimple_means().getExchange().getWord_done().get(j);
                                    } else {
                                        otherExchangeStr += "," + bean.getDict_result().getSimple_means().getExchange().getWord_done().get(j);
                                    }
                                }
                                exchangeStr += "&nbsp;&nbsp;&nbsp;过去分词:" + (AppUtils.isUsableString(otherExchangeStr) ? "<font color='#0000FF' >" + otherExchangeStr + "</font>" : otherExchangeStr);
                            }
                            if (bean.getDict_result().getSimple_means().getExchange().getWord_pl() != null) {
                                String otherExchangeStr = "";
                                for (int j = 0; j < bean.getDict_result().getSimple_means().getExchange().getWord_pl().size(); j++) {
                                    if (j == 0) {
                                        otherExchangeStr += bean.getDict_result().getSimple_means().getExchange().getWord_pl().get(j);
                                    } else {
                                        otherExchangeStr += "," + bean.getDict_result().getSimple_means().getExchange().getWord_pl().get(j);
                                    }
                                }
                                exchangeStr += "&nbsp;&nbsp;&nbsp;复数:" + (AppUtils.isUsableString(otherExchangeStr) ? "<font color='#0000FF' >" + otherExchangeStr + "</font>" : otherExchangeStr);
                            }
                            if (bean.getDict_result().getSimple_means().getExchange().getWord_ing() != null) {
                                String otherExchangeStr = "";
                                for (int j = 0; j < bean.getDict_result().getSimple_means().getExchange().getWord_ing().size(); j++) {
                                    if (j == 0) {
                                        otherExchangeStr += bean.getDict_result().getSimple_means().getExchange().getWord_ing().get(j);
                                    } else {
                                        otherExchangeStr += "," + bean.getDict_result().getSimple_means().getExchange().getWord_ing().get(j);
                                    }
                                }
                                exchangeStr += "&nbsp;&nbsp;&nbsp;现在分词:" + (AppUtils.isUsableString(otherExchangeStr) ? "<font color='#0000FF' >" + otherExchangeStr + "</font>" : otherExchangeStr);
                            }
                            if (bean.getDict_result().getSimple_means().getExchange().getWord_past() != null) {
                                String otherExchangeStr = "";
                                for (int j = 0; j < bean.getDict_result().getSimple_means().getExchange().getWord_past().size(); j++) {
                                    if (j == 0) {
                                        otherExchangeStr += bean.getDict_result().getSimple_means().getExchange().getWord_past().get(j);
                                    } else {
                                        otherExchangeStr += "," + bean.getDict_result().getSimple_means().getExchange().getWord_past().get(j);
                                    }
                                }
                                exchangeStr += "&nbsp;&nbsp;&nbsp;过去式:" + (AppUtils.isUsableString(otherExchangeStr) ? "<font color='#0000FF' >" + otherExchangeStr + "</font>" : otherExchangeStr);
                            }
                            exchangeText.setText(Html.fromHtml(exchangeStr));
                        }
                        // Hides the line when nothing was appended, which also covers a null
                        // exchange, where visibility was not touched above.
                        if (!AppUtils.isUsableString(exchangeStr)) {
                            exchangeText.setVisibility(View.GONE);
                        }
                        chList.removeAllViews();
                        // One row per part of speech of the first symbol, with its meanings each
                        // followed by ';', so ["走","去"] becomes "走;去;".
                        for (int i = 0; i < bean.getDict_result().getSimple_means().getSymbols().get(0).getParts().size(); i++) {
                            View view = inflater.inflate(R.layout.item_fenyi, null);
                            TextView shuxingText = view.findViewById(R.id.tv_shuxing);
                            TextView contentText = view.findViewById(R.id.tv_content);
                            shuxingText.setText(bean.getDict_result().getSimple_means().getSymbols().get(0).getParts().get(i).getPart());
                            String chineseMeansValue = "";
                            for (int j = 0; j < bean.getDict_result().getSimple_means().getSymbols().get(0).getParts().get(i).getMeans().size(); j++) {
                                chineseMeansValue += bean.getDict_result().getSimple_means().getSymbols().get(0).getParts().get(i).getMeans().get(j) + ";";
                            }
                            contentText.setText(chineseMeansValue);
                            chList.addView(view);
                        }
                        LogUtil.logDebug("=========" + bean.getTrans_result().getData().get(0).getDst());
                    }else{
                        firstLoad=false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    firstLoad=false;
                }
                queryBingDict(word);
            }
        });
    }

    /**
     * Sets the visibility of the before and next buttons for currentIndex, shows the Chinese text,
     * and rebuilds wordItems from currentEnglish. With an empty list the index is 0, so before is
     * hidden while next stays visible. Each whitespace-separated token is split into word runs
     * (active, clickable) and single punctuation characters (inactive). Only the first piece of
     * each token is marked to get a gap before it.
     */
    protected void refreshWordItems() {

        try {
            if (currentIndex <= 0) {
                btnBefore.setVisibility(View.INVISIBLE);
            } else {
                btnBefore.setVisibility(View.VISIBLE);
            }

            if (AppUtils.hasItems(wordList)) {
                if (currentIndex >= wordList.size() - 1) {
                    btnNext.setVisibility(View.INVISIBLE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }

            chText.setText(currentChinese);

            // Splits on whitespace runs. Blank pieces, such as the empty first element left by
            // leading spaces, are skipped by the check below.
            String tokens[] = currentEnglish.split("\\s+");
            wordItems.clear();
            for (String item : tokens) {
                if (AppUtils.isUsableString(item.trim())) {
                    item = item.trim();
                    // apostrophes are masked so the punctuation split keeps them inside words
                    String masked = item.replace("’", "ssssssssssssssss").replace("'", "ssssssssssssssss");
                    // Each 16-character mask is turned back into a single apostrophe in both
                    // strings before the loop, so masked and normalized have the same length and
                    // an index in one points at the same character in the other.
                    String normalized = masked.replace("ssssssssssssssss", "'");
                    // Every punctuation character becomes '!', including the hyphen, so
                    // "well-known" gives "well", "-", "known". Trace for "don't,": masked is
                    // "don't!" and normalized is "don't,", which yields active "don't" with a gap,
                    // then inactive "," without one.
                    masked = masked.replaceAll("[\\p{P}‘’“”]", "!");
                    masked = masked.replace("ssssssssssssssss", "'");
                    boolean isAddSpace = true;
                    String piece = "";
                    int index;
                    for (index = 0; index < masked.length(); index++) {
                        int end = index + 1;
                        try {
                            String maskedChar = masked.substring(index, end);
                            if (maskedChar.equals("!")) {
                                if (AppUtils.isUsableString(piece)) {
                                    EndetailItenBean bean = new EndetailItenBean();
                                    bean.setAddSpace(isAddSpace);
                                    if (isAddSpace) {
                                        isAddSpace = false;
                                    }
                                    bean.setEnglish(piece);
                                    bean.setActive(true);
                                    wordItems.add(bean);
                                }
                                // The original punctuation character is taken from normalized,
                                // because masked holds '!' at this index.
                                String punctuation = normalized.substring(index, end);
                                EndetailItenBean bean = new EndetailItenBean();
                                bean.setAddSpace(isAddSpace);
                                if (isAddSpace) {
                                    isAddSpace = false;
                                }
                                bean.setEnglish(punctuation);
                                bean.setActive(false);
                                wordItems.add(bean);
                                piece = "";
                            } else {
                                piece += maskedChar;
                            }
                            // Flushes a word run that reaches the end of the token, since no
                            // punctuation follows it to trigger the add above.
                            if (index == masked.length() - 1 && AppUtils.isUsableString(piece)) {
                                EndetailItenBean bean = new EndetailItenBean();
                                bean.setAddSpace(isAddSpace);
                                if (isAddSpace) {
                                    isAddSpace = false;
                                }
                                bean.setEnglish(piece);
                                bean.setActive(true);
                                wordItems.add(bean);
                                piece = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            piece="";
                        }
                    }
                }
            }
            if (!AppUtils.sendLogs) {
                for (int i = 0; i < wordItems.size(); i++) {
                    LogUtil.logDebug("======word item======" + wordItems.get(i).getEnglish() + "===active=====" + wordItems.get(i).isActive());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the inflater and image options, hides the share button in offline mode.
     */
    protected void initViews() {
        inflater = LayoutInflater.from(this);
        imageOptions = new ImageOptions.Builder().setAutoRotate(true).setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        if (AppUtils.offlineMode) {
            shareImage.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a network connection; blank text is ignored. When AppUtils.playSpeech throws, the call
     * repeats itself with the same arguments until the shared retryCount reaches 50.
     */
    private void playAudio(String text, boolean isChinese, boolean uk_us, int listener) {

        if (!NetworkUtil.isNetworkConnected(mcontext)) {
            ToastUtils.showToastIfNotEmpty(mcontext, "请连接网络后播放！");
            return;
        }

        try {
            if (!AppUtils.isUsableString(text)) {
                return;
            }
            AppUtils.playSpeech(text, uk_us, isChinese, null);
        } catch (Exception e) {
            e.printStackTrace();
            retryCount++;
            if (retryCount < 50) {
                playAudio(text, isChinese, uk_us, listener);
            }
        }
    }

    /**
     * Lays the tokens end to end, putting three spaces before each token marked for a gap, and
     * records their offsets. For "Hi" (gap), "!" and "you" (gap) the text is "   Hi!   you", with
     * Hi at 3..5, ! at 5..6 and you at 9..12. Each active token then gets coloring and a click
     * span over exactly its range.
     */
    protected void rebuildClickableText() {

        fullText = "";
        for (int i = 0; i < wordItems.size(); i++) {
            int startPos = fullText.length();
            int endPos = wordItems.get(i).getEnglish().length();
            if (wordItems.get(i).isAddSpace()) {
                fullText += "   ";
                startPos += 3;
            }
            fullText += wordItems.get(i).getEnglish();
            wordItems.get(i).setStartPos(startPos);
            wordItems.get(i).setEndPos(startPos + endPos);
        }
        LogUtil.logDebug("========"+fullText);
        textBuilder = TextDecorator.decorate(enText, fullText);
        // Only active tokens (words) become clickable; punctuation keeps the default style.
        for (int i = 0; i < wordItems.size(); i++) {
            if (wordItems.get(i).isActive()) {
                // The index is copied into a final local so each listener highlights its own
                // token's range, not the last one's.
                final int index = i;
                textBuilder.setTextColor(R.color.colorAccent, wordItems.get(i).getStartPos(), wordItems.get(i).getEndPos()).makeTextClickable(new OnTextClickListener() {
                    @Override
                    public void onClick(View view, String sectionText) {
                        // The tapped text is trimmed and is lowercased only when
                        // AppUtils.isChineseLine returns true; it is then stored in selectedWord.
                        sectionText = sectionText.trim();
                        if (AppUtils.isChineseLine(mcontext, sectionText)) {
                            sectionText = sectionText.toLowerCase();
                        }
                        selectedWord=sectionText;
                        // Clears the background over the whole text before highlighting the tapped
                        // range, so only one word is marked at a time.
                        textBuilder.setBackgroundColor(R.color.transparent, 0, fullText.length());
                        textBuilder.setBackgroundColor(R.color.detaien_bg, wordItems.get(index).getStartPos(), wordItems.get(index).getEndPos());
                        textBuilder.build();
                        if (AppUtils.isUsableString(sectionText)) {
                            playAudio(sectionText,false,false,3);
                            new WordLookupDialog(mcontext, sectionText).show();
                        }
                    }
                },wordItems.get(i).getStartPos(), wordItems.get(i).getEndPos(),false).setTextColor(R.color.text_blue, wordItems.get(i).getStartPos(), wordItems.get(i).getEndPos());
            }
        }
        textBuilder.build();
    }

    /**
     * Looks the word up on the app server, which reports success in its JSON. The sign is the MD5
     * hex of the word, cut to 10 characters, joined with DesCryptoUtil.buildKey(), hashed again
     * and cut to 20 characters. On failure the card is hidden and the lookup is retried once with
     * WordHistoryUtil's stem form, without speech.
     */
    public void queryWordMeans(final String word, final boolean playSpeech) {

        if (!AppUtils.isUsableString(word)) {
            return;
        }
        onLoading();
        Map params = new HashMap();
        String sign = DesCryptoUtil.md5Hex(word);
        sign = DesCryptoUtil.md5Hex(sign.substring(0, 10) + DesCryptoUtil.buildKey()).substring(0, 20);

        params.put("word", word);
        params.put("sign", sign);
        HeaderRequestParams requestParams = new HeaderRequestParams(AppUtils.baseUrl + "niujin/niujinword/wordmeans?", mcontext, params);
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                ToastUtils.showToastIfNotEmpty(mcontext, "翻译出错，请检查网络或稍后再试");
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    LogUtil.logDebug("======resultresultresultresultresult=====:" + result);

                    if (playSpeech) {
                        playAudio(word, false, false, 3);
                    }
                    WordMineBean bean = CommonUtils.getInstance().getGson().fromJson(result, WordMineBean.class);
                    if (bean.isSuccess()) {
                        // A successful lookup clears the retry marker, so a later failure of any
                        // word can start its own stem retry.
                        lastQueryWord="";
                        scrollView.scrollTo(0, 0);
                        if (translationCard.getVisibility() == View.GONE) {
                            translationCard.setVisibility(View.VISIBLE);
                            Animation slideIn = AnimationUtils.loadAnimation(mcontext, R.anim.slide_from_bottom);
                            translationCard.startAnimation(slideIn);
                        }
                        srcText.setText(word);
                        if (bean.getData().getPronunciations() != null) {
                            phoneticEn.setText("[" + bean.getData().getPronunciations().getUk() + "]");
                            phoneticAm.setText("[" + bean.getData().getPronunciations().getUs() + "]");
                        } else {
                            phoneticEn.setText("");
                            phoneticAm.setText("");
                        }
                        exchangeText.setVisibility(View.GONE);
                        chList.removeAllViews();
                        if (AppUtils.hasItems(bean.getData().getChineses())) {
                            for (int i = 0; i < bean.getData().getChineses().size(); i++) {
                                View view = inflater.inflate(R.layout.item_fenyi, null);
                                TextView shuxingText = view.findViewById(R.id.tv_shuxing);
                                TextView contentText = view.findViewById(R.id.tv_content);
                                shuxingText.setText(bean.getData().getChineses().get(i).getType());
                                contentText.setText(bean.getData().getChineses().get(i).getValue());
                                chList.addView(view);
                            }
                        }
                        sampleList.removeAllViews();
                        if (AppUtils.hasItems(bean.getData().getExample())) {
                            for (int i = 0; i < bean.getData().getExample().size(); i++) {
                                View view = inflater.inflate(R.layout.item_transexample, null);
                                TextView enText = view.findViewById(R.id.tv_english);
                                TextView titleText = view.findViewById(R.id.tv_title);
                                TextView chText = view.findViewById(R.id.tv_chinese);
                                if (i == 0) {
                                    titleText.setVisibility(View.VISIBLE);
                                } else {
                                    titleText.setVisibility(View.GONE);
                                }
                                enText.setText(bean.getData().getExample().get(i).getEn_example());
                                chText.setText(bean.getData().getExample().get(i).getCh_example());
                                sampleList.addView(view);
                            }
                        }
                        if (AppUtils.isUsableString(bean.getData().getMeans())) {
                            dictLayout.setVisibility(View.VISIBLE);
                            // The first newline is dropped and the rest become <br>, so "\na\nb"
                            // is shown as "a<br>b".
                            dictContent.setHtml(bean.getData().getMeans().replaceFirst("\n", "").replace("\n", "<br>"));
                        } else {
                            dictLayout.setVisibility(View.GONE);
                        }
                    } else {
                        translationCard.setVisibility(View.GONE);
                        String newWord = WordHistoryUtil.getInstance().getStemWord(word);
                        LogUtil.logDebug("=================" + newWord);
                        // The retry needs a non-blank stem that differs from the word, and the
                        // word must not be the one that started the previous stem retry.
                        // lastQueryWord is set before the call so a failing stem cannot retry back
                        // through that same word.
                        if (AppUtils.isUsableString(newWord) && !newWord.equals(word) && !lastQueryWord.equals(word)) {
                            lastQueryWord=word;
                            queryWordMeans(newWord, false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the Bing dictionary entry for the URL-encoded word. When firstLoad is false it shows
     * loading, plays the word and fills the whole card with pronunciations, definitions and
     * examples. When firstLoad is true it only replaces the examples, and only if the reply is for
     * selectedWord. onLoadComplete is called in every case, even when no loading was shown.
     */
    public void queryBingDict(final String word){
        if (!firstLoad){
            onLoading();
        }
        String encodeWord="";
        encodeWord=CommonUtils.urlEncode(word);
        Map params = new HashMap();
        HeaderRequestParams requestParams = new HeaderRequestParams("http://dict.example/BingDictService.aspx?Word="+encodeWord, mcontext, params);
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                ToastUtils.showToastIfNotEmpty(mcontext, "翻译出错，请检查网络或稍后再试");
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    if (!firstLoad){
                        playAudio(word, false, false, 3);
                        scrollView.scrollTo(0, 0);
                        BingyingfanyiBean bean = CommonUtils.getInstance().getGson().fromJson(result, BingyingfanyiBean.class);
                        if (translationCard.getVisibility() == View.GONE) {
                            translationCard.setVisibility(View.VISIBLE);
                            Animation slideIn = AnimationUtils.loadAnimation(mcontext, R.anim.slide_from_bottom);
                            translationCard.startAnimation(slideIn);
                        }

                        srcText.setText(bean.getWord());

                        phoneticEn.setText("[" + bean.getPronunciation().getBrE() + "]");
                        phoneticAm.setText("[" + bean.getPronunciation().getAmE() + "]");

                        exchangeText.setVisibility(View.GONE);
                        if (AppUtils.hasItems(bean.getDefs())) {
                            chList.removeAllViews();
                            for (int i = 0; i < bean.getDefs().size(); i++) {
                                View view = inflater.inflate(R.layout.item_fenyi, null);
                                TextView shuxingText = view.findViewById(R.id.tv_shuxing);
                                TextView contentText = view.findViewById(R.id.tv_content);
                                // The "Web" part of speech, compared without case, is labeled 网络
                                // on a dark background; every other part keeps its own name on
                                // grey.
                                if (bean.getDefs().get(i).getPos().equalsIgnoreCase("Web")){
                                    shuxingText.setText("网络");
                                    shuxingText.setBackgroundColor(Color.parseColor("#58616d"));
                                }else{
                                    shuxingText.setText(bean.getDefs().get(i).getPos());
                                    shuxingText.setBackgroundColor(Color.parseColor("#b2b2b2"));
                                }

                                contentText.setText(bean.getDefs().get(i).getDef());
                                chList.addView(view);
                            }
                        }
                        // Examples are parsed in their own try so that a failure there leaves the
                        // definitions already shown in place.
                        try{
                            if (AppUtils.hasItems(bean.getSams())) {
                                sampleList.removeAllViews();
                                for (int i = 0; i < bean.getSams().size(); i++) {
                                    View view = inflater.inflate(R.layout.item_transexample, null);
                                    TextView enText = view.findViewById(R.id.tv_english);
                                    TextView titleText = view.findViewById(R.id.tv_title);
                                    TextView chText = view.findViewById(R.id.tv_chinese);
                                    if (i == 0) {
                                        titleText.setVisibility(View.VISIBLE);
                                    } else {
                                        titleText.setVisibility(View.GONE);
                                    }
                                    enText.setText(bean.getSams().get(i).getEng());
                                    chText.setText(bean.getSams().get(i).getChn());
                                    sampleList.addView(view);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        if (word.equals(selectedWord)){
                            try{
                                BingyingfanyiBean bean = CommonUtils.getInstance().getGson().fromJson(result, BingyingfanyiBean.class);
                                if (AppUtils.hasItems(bean.getSams())) {
                                    sampleList.removeAllViews();
                                    for (int i = 0; i < bean.getSams().size(); i++) {
                                        View view = inflater.inflate(R.layout.item_transexample, null);
                                        TextView enText = view.findViewById(R.id.tv_english);
                                        TextView titleText = view.findViewById(R.id.tv_title);
                                        TextView chText = view.findViewById(R.id.tv_chinese);
                                        if (i == 0) {
                                            titleText.setVisibility(View.VISIBLE);
                                        } else {
                                            titleText.setVisibility(View.GONE);
                                        }
                                        // Each exact, case-sensitive occurrence of the word in the
                                        // English sample is wrapped in red font before the HTML is
                                        // rendered, so "Run" in a sentence is not marked when
                                        // "run" was tapped.
                                        String highlightWord="<font color='#ff0000' >"+word+"</font>";
                                        bean.getSams().get(i).setEng(bean.getSams().get(i).getEng().replace(word,highlightWord));
                                        enText.setText(Html.fromHtml(bean.getSams().get(i).getEng()));
                                        chText.setText(bean.getSams().get(i).getChn());
                                        sampleList.addView(view);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
