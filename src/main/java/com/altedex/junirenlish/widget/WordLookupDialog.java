/*
 * A bottom dialog that looks up one word. Each time it starts, it posts the word to a dictionary
 * endpoint and fills in the UK and US phonetics, the meanings and up to two related words. When
 * showNewWord is set, it also checks the saved new-word list on an IO thread and sets the bookmark
 * icon to match. Its buttons play pronunciation, open a detail screen with the texts shown, open
 * the translation screen, reopen this dialog for a related word, or add or remove the word in the
 * new-word store. isNewWord and newWord are shared by the background check and the bookmark click
 * handler.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.EventMsg.YdBaseTranseBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.TranseDetailActivity;
import com.altedex.junirenlish.activity.TranslateActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NewWordDao;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WordLookupDialog extends BottomBaseDialog<WordLookupDialog> {

    String word;
    Activity activity = null;
    private View contentView;
    TextView wordView, spellEnView, spellUsView, meansView, waitLabelView;
    LinearLayout spellEnLayout, spellUsLayout;
    RelativeLayout moreButton, lookupButton, closeButton;
    /**
     * True by default; only the three-argument constructor can hide the new-word row and skip the
     * saved-list check.
     */
    private boolean showNewWord = true;
    LinearLayout aboutLayout;
    TextView about1View, about2View;
    LinearLayout newWordLayout;
    ImageView newWordIcon;
    /**
     * Tracks whether the word is currently saved; newWord holds the stored row, which is needed
     * for deletion.
     */
    private boolean isNewWord = false;
    private NewWordTable newWord = null;
    /**
     * Kept so onStop can unsubscribe, which stops a late result from touching the icon after the
     * dialog has stopped.
     */
    private Subscriber<Boolean> newWordSubscriber = null;

    public WordLookupDialog(Activity ctx, String word) {
        super(ctx);
        getWindow().setDimAmount(0.3f);   //设置半透明
        this.activity = ctx;
        this.word = word;
    }

    public WordLookupDialog(Activity ctx, String word, boolean showNewWord) {
        super(ctx);
        getWindow().setDimAmount(0.3f);   //设置半透明
        this.activity = ctx;
        this.word = word;
        this.showNewWord = showNewWord;
    }

    @Override
    public View onCreateView() {
        contentView = View.inflate(mContext, R.layout.rtranslate_word_lookup_dialog, null);
        wordView = (TextView) contentView.findViewById(R.id.word);
        spellEnView = (TextView) contentView.findViewById(R.id.wordSpell_en);
        spellUsView = (TextView) contentView.findViewById(R.id.wordSpell_us);
        meansView = (TextView) contentView.findViewById(R.id.wordMeans);
        waitLabelView = (TextView) contentView.findViewById(R.id.waitLabel);
        spellEnLayout = (LinearLayout) contentView.findViewById(R.id.ltspell_en);
        spellUsLayout = (LinearLayout) contentView.findViewById(R.id.ltspell_us);
        moreButton = (RelativeLayout) contentView.findViewById(R.id.moreBtn);
        lookupButton = (RelativeLayout) contentView.findViewById(R.id.lineLookupBtn);
        closeButton = (RelativeLayout) contentView.findViewById(R.id.closeBtn);
        aboutLayout = (LinearLayout) contentView.findViewById(R.id.lt_about);
        about1View = (TextView) contentView.findViewById(R.id.tv_about1);
        about2View = (TextView) contentView.findViewById(R.id.tv_about2);
        newWordLayout = (LinearLayout) contentView.findViewById(R.id.lt_shengci);
        newWordIcon = (ImageView) contentView.findViewById(R.id.iv_shengci);

        // setFlags replaces the paint's whole flag set with just the underline flag instead of
        // adding the flag to the existing ones.
        about1View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        about2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return contentView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lookup runs on every onStart, so the dialog re-queries each time it is started.
        queryTranslation();

        if (showNewWord) {
            // The icon is not correct yet when the row becomes visible; it is updated later on the
            // main thread once the check emits.
            checkNewWordState();
            newWordLayout.setVisibility(View.VISIBLE);
        } else {
            newWordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Exceptions from unsubscribing are caught and printed so that stopping the dialog
            // does not fail.
            if (newWordSubscriber != null && !newWordSubscriber.isUnsubscribed()) {
                newWordSubscriber.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUiBeforShow() {
        wordView.setText(word);

        spellEnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The UK row passes false and the US row passes true as the second argument; the
                // other arguments match.
                AppUtils.playSpeech(word, false, false, null);
                ToastUtils.showToastIfNotEmpty(activity, "正在发音...");
            }
        });

        spellUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.playSpeech(word, true, false, null);
                ToastUtils.showToastIfNotEmpty(activity, "正在发音...");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Passes whatever the views show at tap time, including the bracket-wrapped
                    // phonetics, so tapping before the lookup finishes sends the layout's initial
                    // texts.
                    Intent intent = new Intent(activity, TranseDetailActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity
                    // in the task and finishes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("transe_word", word);
                    intent.putExtra("transe_means", meansView.getText().toString());
                    intent.putExtra("transe_enpro", spellEnView.getText().toString());
                    intent.putExtra("transe_uspro", spellUsView.getText().toString());
                    intent.putExtra("transe_about1", about1View.getText().toString());
                    intent.putExtra("transe_about2", about2View.getText().toString());
                    activity.startActivity(intent);
                    // Dismissal sits inside the try, so if starting the activity throws, the
                    // dialog stays open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lookupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TranslateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("transeWord", word);
                activity.startActivity(intent);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        about1View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only fires for usable text; this dialog is dismissed and a new one opens for the
                // trimmed related word, with the new-word row shown by default.
                if (AppUtils.isUsableString(about1View.getText().toString())) {
                    dismiss();
                    new WordLookupDialog(activity, about1View.getText().toString().trim()).show();
                }
            }
        });

        about2View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isUsableString(about2View.getText().toString())) {
                    dismiss();
                    new WordLookupDialog(activity, about2View.getText().toString().trim()).show();
                }
            }
        });

        newWordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved with a known row: delete it. Not saved: add it and keep the returned row
                // so a second tap can delete it. Saved but with no row: nothing is deleted, yet
                // the flag still flips below.
                if (isNewWord && newWord != null) {
                    NewWordDao.deleteNewWord(activity, newWord);
                } else if (!isNewWord) {
                    // The meaning stored is whatever meansView shows at tap time, which is empty
                    // if the lookup has not filled it yet.
                    newWord = NewWordDao.addNewWord(activity, word.trim(), meansView.getText().toString());
                }
                // shengci_add2 marks a saved word and shengci_add1 an unsaved one; the onNext
                // handler below uses the same mapping.
                isNewWord = !isNewWord;
                if (isNewWord) {
                    newWordIcon.setImageResource(R.mipmap.shengci_add2);
                } else {
                    newWordIcon.setImageResource(R.mipmap.shengci_add1);
                }
            }
        });

    }

    private void checkNewWordState() {
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Runs on the IO scheduler; the first saved row whose trimmed word equals the
                // trimmed lookup word, compared case-sensitively, becomes newWord.
                List<NewWordTable> newWords = NewWordDao.getAllNewWords(activity);
                if (newWords != null && AppUtils.isUsableString(word) && AppUtils.isUsableString(word.trim())) {
                    for (int i = 0; i < newWords.size(); i++) {
                        if (newWords.get(i).getWord().trim().equals(word.trim())) {
                            newWord = newWords.get(i);
                            isNewWord = true;
                            break;
                        }
                    }
                }
                // Emits the field's current value, so if no match is found it emits whatever
                // isNewWord already held, which is false on a fresh dialog.
                subscriber.onNext(isNewWord);
                subscriber.onCompleted();
            }
        });

        newWordSubscriber = new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean t) {
                isNewWord = t;
                if (isNewWord) {
                    newWordIcon.setImageResource(R.mipmap.shengci_add2);
                } else {
                    newWordIcon.setImageResource(R.mipmap.shengci_add1);
                }
            }
        };

        // Subscribing on IO and observing on the main thread keeps the database read off the UI
        // thread while the icon changes on it.
        observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(newWordSubscriber);
    }

    protected void queryTranslation() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("q", word);
        params.put("pos", "yidu");
        params.put("type", "1");
        // The waiting text stays until a success hides it or an error replaces it with the
        // network-error text.
        waitLabelView.setText("正在查询，请等待...");
        waitLabelView.setVisibility(View.VISIBLE);
        HeaderRequestParams httpParams = new HeaderRequestParams("http://dict.youdao.com/jsonresult?", activity, params);
        HttpClient.getInstance().post(httpParams, new StringCallback() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.logDebug("==22222222222222=======");
                super.onError(ex, isOnCallback);
                waitLabelView.setText("网络出错了，稍后再试吧~");
                waitLabelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void successEnd(String s) {
                try {
                    waitLabelView.setVisibility(View.GONE);
                    String means = "";
                    YdBaseTranseBean ydbean = CommonUtils.getInstance().getGson().fromJson(s, YdBaseTranseBean.class);
                    // Each phonetic is wrapped after a label, so a uksm value of "x" displays as
                    // 英[x].
                    spellEnView.setText("英[" + ydbean.getUksm() + "]");
                    spellUsView.setText("美[" + ydbean.getUssm() + "]");
                    if (ydbean != null && ydbean.getBasic() != null) {
                        for (int i = 0; i < ydbean.getBasic().size(); i++) {
                            // Joins the basic meanings with newlines and no trailing newline, so
                            // ["a","b","c"] becomes "a\nb\nc", and a null list leaves the meanings
                            // empty.
                            means += ydbean.getBasic().get(i) + (i == ydbean.getBasic().size() - 1 ? "" : "\n");
                        }
                    }
                    meansView.setText(means);
                    // The first related word goes to about1View; about2View gets the second one if
                    // there is one, and is otherwise cleared. With no related words, the whole row
                    // is hidden.
                    if (ydbean != null && ydbean.getRec() != null && ydbean.getRec().size() > 0) {
                        aboutLayout.setVisibility(View.VISIBLE);
                        about1View.setText(ydbean.getRec().get(0));
                        if (ydbean.getRec().size() > 1) {
                            about2View.setText(ydbean.getRec().get(1));
                        } else {
                            about2View.setText("");
                        }
                    } else {
                        aboutLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any parse or display failure shows the same text as a network error.
                    waitLabelView.setText("网络出错了，稍后再试吧~");
                    waitLabelView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        });

    }

}
