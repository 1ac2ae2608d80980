/*
 * Binds listening-practice question rows in a RecyclerView built on BaseMultiItemQuickAdapter.
 * Each TYPE_LISTEN row shows question text, an optional image, three or four radio options and an
 * answer line. The constructor and loadTypefaceSettings read a font choice and a size level, and
 * convert applies them to every text view in the row. On each bind, convert rebuilds the row from
 * its ReadListenItemBean: it restores the saved option, colours right and wrong choices, and only
 * then attaches the callbacks, so restoring the check does not re-enter the listener. Taps go back
 * through OnRdLstenetailAdapterClick with the row's adapter position, and nothing here changes the
 * bean.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.ReadListenItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.PrefKeys;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 听力详情adapter
 */

public class ReadListenItem2Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type keys registered with addItemType. Convert binds only TYPE_LISTEN, so TYPE_AD rows
     * get their layout and nothing else from this class.
     */
    public static final int TYPE_LISTEN = 0;
    public static final int TYPE_AD = 1;
    /**
     * Faces applied by convert: typeface for fontType 1 or below, fallbackTypeface for 2. A face
     * whose asset fails to load stays null, and convert then leaves the row's face as it was.
     */
    private Typeface typeface;
    private Typeface fallbackTypeface;
    /**
     * These defaults are overwritten in the constructor from preferences. In convert,
     * textSizeLevel 1 to 4 maps to 14, 16, 18 and 22 sp; any other value leaves the size a
     * recycled view already had.
     */
    private int fontType = 1;
    private int textSizeLevel = 2;
    /**
     * Must be set through setActivity before rows are bound, because convert reads the play-state
     * colours through it and would throw on null.
     */
    private Activity activity;

    /**
     * Shared by every image bind; it auto-rotates images by their orientation data and fades them
     * in.
     */
    public ImageOptions imageOptions;

    /**
     * Optional. Every click handler checks it for null, so rows still bind and accept taps without
     * a listener; the taps just do nothing.
     */
    private OnRdLstenetailAdapterClick clickListener = null;

    /**
     * 回调函数接口
     */
    public interface OnRdLstenetailAdapterClick {
        /**
         * Receives the adapter position of the row whose lt_yuanwen area was tapped.
         */
        void onYuanwenClick(int position);

        /**
         * index is 0 to 3 for rb01 to rb04. It fires when the user checks an option, not when
         * convert restores a saved one.
         */
        void onOptionSelected(int position, int index);

        /**
         * Sent for taps on lt_rg, the image or the question text.
         */
        void onItemClick(int position);
    }

    /**
     * Registers both row layouts, builds the image options, then loads the fonts and preferences
     * once; loadTypefaceSettings repeats the same loading later.
     */
    public ReadListenItem2Adapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LISTEN, R.layout.item_listen);

        addItemType(TYPE_AD, R.layout.item_express_ad);

        imageOptions = new ImageOptions.Builder()
                .setAutoRotate(true)
                .setFadeIn(true)
                .build();
        // Asset loading can throw. The exception is only printed so construction still succeeds,
        // and any face that failed to load stays null.
        try {
            //相对路径
            typeface = Typeface.createFromAsset(context
                    .getAssets(), "");
            fallbackTypeface = Typeface.createFromAsset(context
                    .getAssets(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontType = PreferenceUtils.getInt(context.getApplicationContext(), PrefKeys.textFontTypeKey);
        textSizeLevel = PreferenceUtils.getInt(context.getApplicationContext(), PrefKeys
                .textFontSizeKey);
    }

    /**
     * Reloads the same faces and rereads both preferences. The values are used only inside
     * convert, so rows already on screen keep their old look until they are rebound, for example
     * by notifyDataSetChanged.
     */
    public void loadTypefaceSettings() {
        // 重新加载字体并读取字体、字号设置
        try {
            //相对路径
            typeface = Typeface.createFromAsset(mContext
                    .getAssets(), "");
            fallbackTypeface = Typeface.createFromAsset(mContext
                    .getAssets(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontType = PreferenceUtils.getInt(mContext.getApplicationContext(), PrefKeys.textFontTypeKey);
        textSizeLevel = PreferenceUtils.getInt(mContext.getApplicationContext(), PrefKeys
                .textFontSizeKey);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(ReadListenItem2Adapter.OnRdLstenetailAdapterClick clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Runs for every bind, including rebinding a recycled view. That is why each visibility, text,
     * colour and listener is set on every path instead of relying on the layout's defaults.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LISTEN:
                // A fontType of 0 or below is treated as 1. Values other than 1 and 2 skip the
                // face, so the recycled view keeps whatever face it had.
                if (fontType <= 0 || fontType == 1) {
                    if (typeface != null) {
                        ((TextView) helper.getView(R.id.item_textview)).setTypeface(typeface);
                        ((TextView) helper.getView(R.id.item_practice_rb01)).setTypeface(typeface);
                        ((TextView) helper.getView(R.id.item_practice_rb02)).setTypeface(typeface);
                        ((TextView) helper.getView(R.id.item_practice_rb03)).setTypeface(typeface);
                        ((TextView) helper.getView(R.id.item_practice_rb04)).setTypeface(typeface);
                        ((TextView) helper.getView(R.id.item_answer)).setTypeface(typeface);
                    }
                } else if (fontType == 2) {
                    if (fallbackTypeface != null) {
                        ((TextView) helper.getView(R.id.item_textview)).setTypeface(fallbackTypeface);
                        ((TextView) helper.getView(R.id.item_practice_rb01)).
                                setTypeface(fallbackTypeface);
                        ((TextView) helper.getView(R.id.item_practice_rb02)).
                                setTypeface(fallbackTypeface);
                        ((TextView) helper.getView(R.id.item_practice_rb03)).
                                setTypeface(fallbackTypeface);
                        ((TextView) helper.getView(R.id.item_practice_rb04)).
                                setTypeface(fallbackTypeface);
                        ((TextView) helper.getView(R.id.item_answer)).setTypeface(fallbackTypeface);
                    }
                }
                // Example: textSizeLevel 3 sets all six text views to 18; setTextSize with a plain
                // number uses scaled pixels.
                if (textSizeLevel == 1) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(14);
                    ((TextView) helper.getView(R.id.item_practice_rb01)).setTextSize(14);
                    ((TextView) helper.getView(R.id.item_practice_rb02)).setTextSize(14);
                    ((TextView) helper.getView(R.id.item_practice_rb03)).setTextSize(14);
                    ((TextView) helper.getView(R.id.item_practice_rb04)).setTextSize(14);
                    ((TextView) helper.getView(R.id.item_answer)).setTextSize(14);

                } else if (textSizeLevel == 2) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(16);
                    ((TextView) helper.getView(R.id.item_practice_rb01)).setTextSize(16);
                    ((TextView) helper.getView(R.id.item_practice_rb02)).setTextSize(16);
                    ((TextView) helper.getView(R.id.item_practice_rb03)).setTextSize(16);
                    ((TextView) helper.getView(R.id.item_practice_rb04)).setTextSize(16);
                    ((TextView) helper.getView(R.id.item_answer)).setTextSize(16);
                } else if (textSizeLevel == 3) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(18);
                    ((TextView) helper.getView(R.id.item_practice_rb01)).setTextSize(18);
                    ((TextView) helper.getView(R.id.item_practice_rb02)).setTextSize(18);
                    ((TextView) helper.getView(R.id.item_practice_rb03)).setTextSize(18);
                    ((TextView) helper.getView(R.id.item_practice_rb04)).setTextSize(18);
                    ((TextView) helper.getView(R.id.item_answer)).setTextSize(18);
                } else if (textSizeLevel == 4) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(22);
                    ((TextView) helper.getView(R.id.item_practice_rb01)).setTextSize(22);
                    ((TextView) helper.getView(R.id.item_practice_rb02)).setTextSize(22);
                    ((TextView) helper.getView(R.id.item_practice_rb03)).setTextSize(22);
                    ((TextView) helper.getView(R.id.item_practice_rb04)).setTextSize(22);
                    ((TextView) helper.getView(R.id.item_answer)).setTextSize(22);
                }
                // The TYPE_LISTEN case assumes the entity is a ReadListenItemBean; any other class
                // here fails the cast.
                final ReadListenItemBean rdListenquestionBean = (ReadListenItemBean) item;
                // Question text that isUsableString rejects hides the view with GONE. The
                // setVisible branch is still needed because a recycled row may have been hidden
                // before.
                if (AppUtils.isUsableString(rdListenquestionBean.getListenquestion())){
                    helper.setText(R.id.item_textview, rdListenquestionBean
                            .getListenquestion());
                    helper.setVisible(R.id.item_textview,true);
                }else {
                    helper.setGone(R.id.item_textview,false);
                }
                // xUtils loads the path into item_image with the shared options. Without a usable
                // path, the image is removed from the layout.
                if (AppUtils.isUsableString(rdListenquestionBean.getImagPath())){
                    x.image().bind((ImageView) helper.getView(R.id.item_image), rdListenquestionBean
                            .getImagPath(), imageOptions);
                    helper.setVisible(R.id.item_image,true);
                }else {
                    helper.setGone(R.id.item_image,false);
                }

                // Only exactly three or four options show the group. With three, rb04 is hidden,
                // so options [a, b, c] fill rb01 to rb03. Any other count hides the whole group.
                if (AppUtils.hasItems(rdListenquestionBean.getListenoption())
                        && rdListenquestionBean.getListenoption().size() == 3) {
                    helper.setVisible(R.id.item_practice_radiogroup,true);
                    helper.setText(R.id.item_practice_rb01, rdListenquestionBean.getListenoption().get(0));
                    helper.setText(R.id.item_practice_rb02, rdListenquestionBean.getListenoption().get(1));
                    helper.setText(R.id.item_practice_rb03, rdListenquestionBean.getListenoption().get(2));
                    helper.setGone(R.id.item_practice_rb04,false);
                } else if (AppUtils.hasItems(rdListenquestionBean.getListenoption()) && rdListenquestionBean
                        .getListenoption().size() == 4) {
                    // rb04 is shown again here because a recycled row may still carry the GONE
                    // state from a three-option question.
                    helper.setVisible(R.id.item_practice_radiogroup,true);
                    helper.setVisible(R.id.item_practice_rb04,true);
                    helper.setText(R.id.item_practice_rb01, rdListenquestionBean.getListenoption().get(0));
                    helper.setText(R.id.item_practice_rb02, rdListenquestionBean.getListenoption().get(1));
                    helper.setText(R.id.item_practice_rb03, rdListenquestionBean.getListenoption().get(2));
                    helper.setText(R.id.item_practice_rb04, rdListenquestionBean.getListenoption().get(3));

                }else {
                    helper.setGone(R.id.item_practice_radiogroup,false);
                }

                ((RadioGroup) helper.getView(R.id.item_practice_radiogroup)).setOnCheckedChangeListener
                        (null);
                // The checked-change listener has just been cleared, so check() below can restore
                // the saved choice without reporting it through onOptionSelected. Index i in
                // optionIds is the option index used by the bean's select position and by that
                // callback.
                final int[] optionIds = new int[]{R.id
                        .item_practice_rb01, R.id.item_practice_rb02, R.id
                        .item_practice_rb03, R.id.item_practice_rb04};

                // answerId is the option id the answer text points to. The branches test rb01 to
                // rb04 in that order and the first one that passes wins. When isUsableString
                // rejects the answer, every branch fails and answerId stays NO_ID.
                int answerId = View.NO_ID;//正确答案所在的RadioBtn的id
                if (AppUtils.isUsableString(rdListenquestionBean.getAnser()) && rdListenquestionBean.getAnser
                        ().contains("")) {
                    answerId = R.id
                            .item_practice_rb01;
                } else if (AppUtils.isUsableString(rdListenquestionBean.getAnser()) && rdListenquestionBean.getAnser()
                        .contains("")) {
                    answerId = R.id
                            .item_practice_rb02;
                } else if (AppUtils.isUsableString(rdListenquestionBean.getAnser()) && rdListenquestionBean.getAnser().contains("")) {
                    answerId = R.id
                            .item_practice_rb03;
                } else if (AppUtils.isUsableString(rdListenquestionBean.getAnser()) && rdListenquestionBean.getAnser()
                        .contains("")) {
                    answerId = R.id
                            .item_practice_rb04;
                }else{
                    answerId = View.NO_ID;
                }
                // A select position from 0 to 3 both checks and marks that option; for example, 2
                // checks rb03. Any other value clears the group, so a recycled row does not show
                // an earlier pick.
                int selectedId = View.NO_ID;//当前选择的id
                if (rdListenquestionBean.getLitenOptionSelectPos() >= 0 && rdListenquestionBean
                        .getLitenOptionSelectPos() < 4) {
                    selectedId = optionIds[rdListenquestionBean.getLitenOptionSelectPos()];
                    ((RadioGroup) helper.getView(R.id.item_practice_radiogroup)).check(optionIds[rdListenquestionBean.getLitenOptionSelectPos()]);
                } else {
                    ((RadioGroup) helper.getView(R.id.item_practice_radiogroup)).check(View.NO_ID);
                }


                // Once a choice exists, the answer option turns green and a different chosen
                // option turns red; the rest get the normal colour. Example: answer rb02 with
                // position 0 makes rb01 red, rb02 green, and rb03 and rb04 plain. With no choice,
                // all four stay plain, so the answer is not revealed.
                for (int i = 0; i < 4; i++) {
                    if (optionIds[i] == answerId && rdListenquestionBean
                            .getLitenOptionSelectPos() >= 0) {
                        helper.setTextColor(optionIds[i], mContext.getResources().getColor(R
                                .color.textgreen));
                    } else if (optionIds[i] == selectedId && selectedId != answerId) {
                        helper.setTextColor(optionIds[i], mContext.getResources().getColor(R
                                .color.color_red));
                    } else {
                        helper.setTextColor(optionIds[i], mContext.getResources().getColor(R
                                .color.common_txt_color));
                    }
                }
                // The answer line appears only after a choice. It is green when the chosen id
                // equals answerId; otherwise it is red and includes the bean's answer text. With
                // no choice it is GONE.
                if (rdListenquestionBean.getLitenOptionSelectPos() >= 0) {
                    //正确
                    if (answerId == selectedId) {
                        helper.setVisible(R.id.item_answer,true);
                        helper.setText(R.id.item_answer,
                                "");
                        helper.setTextColor(R.id.item_answer, mContext.getResources().getColor(R
                                .color.textgreen));
                    } else {
                        helper.setVisible(R.id.item_answer,true);
                        helper.setText(R.id.item_answer,
                                "" + rdListenquestionBean.getAnser());
                        helper.setTextColor(R.id.item_answer, mContext.getResources().getColor(R
                                .color.color_red));
                    }
                } else {
                    helper.setGone(R.id.item_answer,false);
                }
                ((RadioGroup) helper.getView(R.id.item_practice_radiogroup)).setOnCheckedChangeListener(new
                        RadioGroup
                                .OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Maps the newly checked id back to its index; an id that matches
                                // none of the four fires nothing. The position is read at tap time
                                // because it can shift after the row was bound.
                                final int[] optionIds = new int[]{R.id
                                        .item_practice_rb01, R.id.item_practice_rb02, R.id
                                        .item_practice_rb03, R.id.item_practice_rb04};
                                for (int i = 0; i < optionIds.length; i++) {
                                    if (optionIds[i] == checkedId) {
                                        if (clickListener != null) {
                                            clickListener.onOptionSelected(helper.getAdapterPosition(), i);
                                        }
                                    }
                                }
                            }
                        });
                // Rows whose bean reports isPlay get the enpress colour on both the question text
                // and item_yuanwen; all other rows get readen, which resets recycled rows.
                if (rdListenquestionBean.isPlay()) {
                    helper.setTextColor(R.id.item_textview, activity.getResources().getColor(R.color.enpress));
                    helper.setTextColor(R.id.item_yuanwen, activity.getResources().getColor(R.color.enpress));
                } else {
                    helper.setTextColor(R.id.item_textview, activity.getResources().getColor(R.color.readen));
                    helper.setTextColor(R.id.item_yuanwen, activity.getResources().getColor(R.color.readen));
                }
                // The three areas bound next (lt_rg, the image and the text) all report
                // onItemClick, while lt_yuanwen reports onYuanwenClick. Each bind replaces the
                // listeners left by the previous bind on a recycled view.
                helper.getView(R.id.lt_rg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(helper.getAdapterPosition());
                        }
                    }
                });
                helper.getView(R.id.item_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(helper.getAdapterPosition());
                        }

                    }
                });
                helper.getView(R.id.item_textview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(helper.getAdapterPosition());
                        }
                    }
                });
                helper.getView(R.id.lt_yuanwen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onYuanwenClick(helper.getAdapterPosition());
                        }
                    }
                });

                break;
        }
    }
}
