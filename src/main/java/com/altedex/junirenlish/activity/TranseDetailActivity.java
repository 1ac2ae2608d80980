/*
 * Shows a word's translation: its meaning, British and American pronunciations, up to two related
 * words, example sentences and dictionary text. onCreate fills whatever the intent carries through
 * bindData. Then loadWordMeans posts the word with a signature to the app's server, fills only the
 * fields the intent left empty, and adds examples and dictionary text. Tapping a related word
 * calls queryTranslation, which looks it up at a public dictionary endpoint and opens a new
 * instance of this same activity with the result as extras, so lookups can chain screen after
 * screen.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.WordMineBean;
import com.altedex.junirenlish.EventMsg.YdBaseTranseBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.FileUtils2;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单词翻译详情
 */
public class TranseDetailActivity extends BaseActivity{

    /**
     * Set in initViews and used by the loadWordMeans success callback to inflate one example row
     * per sentence.
     */
    private LayoutInflater inflater;

    @ViewInject(R.id.word)
    public TextView wordView;//原词

    @ViewInject(R.id.wordSpell)
    public TextView spellView;
    @ViewInject(R.id.wordUsSpell)
    public TextView usSpellView;
    @ViewInject(R.id.wordMeans)
    public TextView meansView;//词义
    @ViewInject(R.id.lt_about)
    public LinearLayout aboutLayout;//相关词
    @ViewInject(R.id.tv_about1)
    public TextView about1View;
    @ViewInject(R.id.tv_about2)
    public TextView about2View;

    @ViewInject(R.id.demoPanel)
    public LinearLayout demoPanel;//例句包含
    @ViewInject(R.id.lt_samplelist)
    public LinearLayout sampleList;//例句列表

    @ViewInject(R.id.demoSep)
    public View demoSeparator;//例句分割线
    @ViewInject(R.id.followSep)
    public View followSeparator;//随读分割线
    @ViewInject(R.id.spellPanel)
    public LinearLayout spellPanel;//随读容器
    @ViewInject(R.id.lt_dict)
    public LinearLayout dictLayout;//随读词典容器
    @ViewInject(R.id.tv_dict_contect)
    public HtmlTextView dictContent;//随读词典内容

    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which yields null for an
     * absent extra, so every use goes through AppUtils.isUsableString.
     */
    private String word="";
    private String means="";
    private String enPron="";//音标
    private String usPron="";//音标
    private String about1="";
    private String about2="";
    @Event(value = R.id.tv_about1, type = View.OnClickListener.class)
    private void ontv_about1Click(View v) {
        queryTranslation(about1View.getText().toString());
    }

    @Event(value = R.id.tv_about2, type = View.OnClickListener.class)
    private void ontv_about2Click(View v) {
        queryTranslation(about2View.getText().toString());
    }

    @Event(value = {R.id.wordSpell, R.id.rl_enspell}, type = View.OnClickListener.class)
    private void onwordSpellClick(View v) {//英式发音
        if (AppUtils.isUsableString(word)){
            if (FileUtils2.hasLocalAudio(word)){
                AppUtils.playSpeech(word, false,false,null);
            }else{
                if (AppUtils.isUsableString(means)){
                    AppUtils.playSpeech(means, false,false,null);
                }
            }
            ToastUtils.showToastIfNotEmpty(currentActivity, "正在发音...");
        }
    }

    @Event(value = {R.id.wordUsSpell, R.id.rl_usspell}, type = View.OnClickListener.class)
    private void onwordUsSpellClick(View v) {//美式发音
        if (AppUtils.isUsableString(word)){
            if (FileUtils2.hasLocalAudio(word)){
                AppUtils.playSpeech(word, true, false, null);
            }else{
                if (AppUtils.isUsableString(means)){
                    AppUtils.playSpeech(means, true, false, null);
                }
            }
            ToastUtils.showToastIfNotEmpty(currentActivity, "正在发音...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtranslate_wordbook_detail);
        setTitleWithBack("单词释义");
        word=getIntent().getStringExtra("transe_word");
        means=getIntent().getStringExtra("transe_means");
        enPron=getIntent().getStringExtra("transe_enpro");
        usPron=getIntent().getStringExtra("transe_uspro");
        about1=getIntent().getStringExtra("transe_about1");
        about2=getIntent().getStringExtra("transe_about2");

        // With no usable word, the error text is shown and no intent data is bound; loadWordMeans
        // then returns early for the same reason.
        if (!AppUtils.isUsableString(word)){
            wordView.setText("网络好像出错了...");
        }else{
            wordView.setText(word);
            bindData();
        }

        // initViews runs before the request is sent, so inflater is set by the time the example
        // rows are built.
        initViews();
        loadWordMeans(word);
    }



    private void initViews() {
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        about1View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        about2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        inflater = LayoutInflater.from(this);
    }

    private void bindData() {
        if (AppUtils.isUsableString(means)) {
            meansView.setText(means);
        }
        if (AppUtils.isUsableString(enPron)) {
            spellView.setText(enPron);
        }
        if (AppUtils.isUsableString(usPron)) {
            usSpellView.setText(usPron);
        }
        // The related-words row shows only when about1 is usable, and about2 is never shown
        // without it. A missing about2 is made INVISIBLE rather than GONE, so about1 keeps its
        // place.
        if (AppUtils.isUsableString(about1)) {
            aboutLayout.setVisibility(View.VISIBLE);
            about1View.setVisibility(View.VISIBLE);
            about1View.setText(about1);
            if (AppUtils.isUsableString(about2)) {
                about2View.setVisibility(View.VISIBLE);
                about2View.setText(about2);
            } else {
                about2View.setVisibility(View.INVISIBLE);
            }
        } else {
            aboutLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Returns without any request for an unusable word. Otherwise it shows the loading state,
     * which both callbacks end through onLoadComplete.
     */
    public void loadWordMeans(String word) {
        if (!AppUtils.isUsableString(word)) {
            return;
        }
        onLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        // The signature is built from the first 10 hex characters of md5Hex(word) joined with the
        // buildKey result. That is hashed again with md5Hex, and the first 20 characters are kept.
        String sign = DesCryptoUtil.md5Hex(DesCryptoUtil.md5Hex(word).substring(0,10)+ DesCryptoUtil.buildKey()).substring(0,20);
        params.put("word", word);
        params.put("sign", sign);
        HeaderRequestParams requestParams = new HeaderRequestParams( AppUtils.baseUrl+"niujin/niujinword/wordmeans?", currentActivity, params);
        HttpClient.getInstance().post(requestParams, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                super.onError(ex, isCallbackError);
                onLoadComplete();
                // On a network error only the optional sections are hidden; the meaning and
                // pronunciations bound from the intent stay on screen.
                demoPanel.setVisibility(View.GONE);
                demoSeparator.setVisibility(View.GONE);
                followSeparator.setVisibility(View.GONE);
                dictLayout.setVisibility(View.GONE);
                ToastUtils.showToastIfNotEmpty(currentActivity,  "网络出错，请稍后再试~");
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    LogUtil.logDebug("======resultresultresultresultresult=====:" + result);
                    WordMineBean wordMineBean = CommonUtils.getInstance().getGson().fromJson(result, WordMineBean.class);
                    // Intent values take priority: the server's reply fills the meaning and
                    // pronunciations only where the intent gave none.
                    if (wordMineBean.isSuccess()) {
                        //解析单词释义
                        if (!AppUtils.isUsableString(means)) {
                            if (AppUtils.hasItems(wordMineBean.getData().getChineses())) {
                                String chineseMeans = "";
                                for (int i = 0; i < wordMineBean.getData().getChineses().size(); i++) {
                                    // Each entry becomes its type, a space and its value, with a
                                    // newline between entries. For example, (n., A) and (v., B)
                                    // give "n. A\nv. B" with no trailing newline.
                                    chineseMeans += wordMineBean.getData().getChineses().get(i).getType() + " " + wordMineBean.getData().getChineses().get(i).getValue()
                                            +( i == wordMineBean.getData().getChineses().size() - 1 ? "" : "\n");
                                }
                                meansView.setText(chineseMeans);
                            }
                        }
                        //解析单词音标
                        if (!AppUtils.isUsableString(enPron)) {
                            // This uses the same 英[...] form that queryTranslation applies to the
                            // values it passes in the intent.
                            spellView.setText("英[" + wordMineBean.getData().getPronunciations().getUk() + "]");
                        }
                        //解析美式发音
                        if (!AppUtils.isUsableString(usPron)) {
                            usSpellView.setText("美[" + wordMineBean.getData().getPronunciations().getUs() + "]");
                        }
                        //解析例句
                        if (AppUtils.hasItems(wordMineBean.getData().getExample())) {
                            demoPanel.setVisibility(View.VISIBLE);
                            demoSeparator.setVisibility(View.VISIBLE);
                            // Clears rows from any earlier response so a repeat call does not add
                            // duplicates.
                            sampleList.removeAllViews();
                            for (int i = 0; i < wordMineBean.getData().getExample().size(); i++) {
                                View view = inflater.inflate(R.layout.item_transexample, null);
                                TextView tv_english = view.findViewById(R.id.tv_english);
                                TextView tv_title = view.findViewById(R.id.tv_title);
                                TextView tv_chinese = view.findViewById(R.id.tv_chinese);

                                // Only the first row shows the section heading.
                                if (i == 0){
                                    tv_title.setVisibility(View.VISIBLE);
                                }else{
                                    tv_title.setVisibility(View.GONE);
                                }
                                tv_english.setText(wordMineBean.getData().getExample().get(i).getEn_example());
                                tv_chinese.setText(wordMineBean.getData().getExample().get(i).getCh_example());
                                sampleList.addView(view);
                            }

                        } else {
                            demoPanel.setVisibility(View.GONE);
                            demoSeparator.setVisibility(View.GONE);
                        }
                        //解析词典数据
                        if (AppUtils.isUsableString(wordMineBean.getData().getMeans())) {
                            followSeparator.setVisibility(View.VISIBLE);
                            dictLayout.setVisibility(View.VISIBLE);
                            // replaceFirst drops only the first newline, and every later one
                            // becomes an HTML break. For example, "\nA\nB" becomes "A<br>B".
                            dictContent.setHtml(wordMineBean.getData().getMeans().replaceFirst("\n", "").replace("\n", "<br>"));
                        } else {
                            followSeparator.setVisibility(View.GONE);
                            dictLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply marked unsuccessful hides every optional section but keeps any
                        // meaning already bound from the intent.
                        demoPanel.setVisibility(View.GONE);
                        demoSeparator.setVisibility(View.GONE);
                        followSeparator.setVisibility(View.GONE);
                        dictLayout.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    // Any parsing or binding failure, including a null in the reply's nested data,
                    // ends here with a toast; views changed before the failure keep their new
                    // state.
                    e.printStackTrace();
                    ToastUtils.showToastIfNotEmpty(currentActivity.getApplicationContext(), "网络出错了，请重试...");
                }
            }
        });
    }



    /**
     * 输入的词为单词///[单词,音标, 英音, 美音]
     * 为句子///[有道翻译结果]
     */
    private void queryTranslation(String text) {
        // Empty or unusable text skips both the request and the loading indicator.
        if (!AppUtils.isUsableString(text)) {
            return;
        }
        // Only q varies; pos and type are sent with the same fixed values every time.
        Map<String, Object> map = new HashMap<>();
        map.put("q", text);
        map.put("pos", "yidu");
        map.put("type", "1");
        onLoading("正在查询...");
        HeaderRequestParams params = new HeaderRequestParams("https://dict.youdao.com/jsonresult?", currentActivity, map);
        HttpClient.getInstance().post(params, new StringCallback() {
            @Override
            public void onError(Throwable ex, boolean isCallbackError) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isCallbackError);
                onLoadComplete();
                ToastUtils.showToastIfNotEmpty(currentActivity.getApplicationContext(), "网络出错了，请重试...");
            }

            @Override
            public void successEnd(String result) {
                try {
                    onLoadComplete();
                    YdBaseTranseBean resultData = CommonUtils.getInstance().getGson().fromJson(result, YdBaseTranseBean.class);
                    // Pronunciations present are wrapped here; missing ones stay empty, so the
                    // opened screen fills them from the server's pronunciations.
                    if (AppUtils.isUsableString(resultData.getUksm()))
                        resultData.setUksm("英[" + resultData.getUksm() + "]");
                    if (AppUtils.isUsableString(resultData.getUssm()))
                        resultData.setUssm("美[" + resultData.getUssm() + "]");

                    // In "ec" mode every basic entry is joined with newlines. For example, ["n.
                    // A", "v. B"] gives "n. A\nv. B", and a null list gives an empty string.
                    if (resultData.getLtype().equals("ec")) { //英分汉翻译模式
                        String means = "";
                        if (resultData.getBasic() != null) {
                            for (int i = 0; i < resultData.getBasic().size(); i++) {
                                means += resultData.getBasic().get(i) + (i == resultData.getBasic().size() - 1 ? "" : "\n");
                            }
                        }
                        resultData.setMyFormitResult(means);
                    } else if (resultData.getBasic() != null && resultData.getBasic().size() > 0) { //汉翻英翻译模式
                        resultData.setMyFormitResult(resultData.getBasic().get(0));
                    }

                    // A new instance of this activity is started instead of refreshing the current
                    // one, so each related-word tap adds a screen to the back stack.
                    Intent intent = new Intent(currentActivity, TranseDetailActivity.class);
                    intent.putExtra("transe_word", resultData.getRq());
                    intent.putExtra("transe_means", resultData.getMyFormitResult());

                    intent.putExtra("transe_enpro", resultData.getUksm());
                    intent.putExtra("transe_uspro", resultData.getUssm());

                    // Related words that are absent leave their extras unset. The new screen then
                    // reads null and either hides the row or hides only the second word.
                    if (resultData.getRec()!= null && resultData.getRec().size() > 0)
                       intent.putExtra("transe_about1", resultData.getRec().get(0));
                    if (resultData.getRec()!= null && resultData.getRec().size() > 1)
                       intent.putExtra("transe_about2", resultData.getRec().get(1));
                    startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastIfNotEmpty(currentActivity.getApplicationContext(), "网络出错了，请重试...");
                }
            }
        });
    }

}
