/*
 * Binds TYPE_LISTEN rows that show a listening text, an optional image and an answer that stays
 * hidden behind a tv_chakan prompt until the bean's show flag is set. Font and size preferences
 * are read in the constructor and in loadTypefaceSettings, and convert applies them to the text
 * view only. Convert only reflects the bean's state. Taps on the prompt or answer, the image or
 * text, and lt_yuanwen go out through OnRdLstenetailAdapterClick with the row's adapter position.
 * Nothing here changes the bean, so a change shows only after its owner updates the bean and the
 * row is rebound.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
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

public class ReadListenItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LISTEN = 0;
    public static final int TYPE_AD = 1;
    /**
     * typeface comes from the bundled font asset and is used for fontType 1 or below;
     * fallbackTypeface is used for 2. A failed load leaves the field null, and convert then skips
     * it.
     */
    private Typeface typeface;
    private Typeface fallbackTypeface;
    private int fontType = 1;
    private int textSizeLevel = 2;
    /**
     * Must be set before binding, because convert reads the play colours through it.
     */
    private Activity activity;

    public ImageOptions imageOptions;

    private OnRdLstenetailAdapterClick clickListener = null;

    /**
     * 回调函数接口
     */
    public interface OnRdLstenetailAdapterClick {
        void onYuanwenClick(int position);

        /**
         * Sent for taps on either the tv_chakan prompt or the visible answer, so both views give
         * the same callback.
         */
        void onShowAnswerClick(int position);

        void onItemClick(int position);
    }

    /**
     * Uses item_listen2 for listen rows. Loading mirrors loadTypefaceSettings, and load exceptions
     * are only printed.
     */
    public ReadListenItemAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LISTEN, R.layout.item_listen2);

        addItemType(TYPE_AD, R.layout.item_express_ad);

        imageOptions = new ImageOptions.Builder()
                .setAutoRotate(true)
                .setFadeIn(true)
                .build();
        try {
            //相对路径
            typeface = Typeface.createFromAsset(context
                    .getAssets(), "font/genar.TTF");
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
     * Rereads the faces and both preferences; rows already bound keep their look until they are
     * rebound.
     */
    public void loadTypefaceSettings() {
        // 重新加载字体并读取字体、字号设置
        try {
            //相对路径
            typeface = Typeface.createFromAsset(mContext
                    .getAssets(), "font/genar.TTF");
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

    public void setClickListener(ReadListenItemAdapter.OnRdLstenetailAdapterClick clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LISTEN:
                // Only item_textview is styled here. A fontType of 0 or below counts as 1, and
                // values other than 1 or 2 keep the recycled view's face.
                if (fontType <= 0 || fontType == 1) {
                    if (typeface != null) {
                        ((TextView) helper.getView(R.id.item_textview)).setTypeface(typeface);

                    }
                } else if (fontType == 2) {
                    if (fallbackTypeface != null) {
                        ((TextView) helper.getView(R.id.item_textview)).setTypeface(fallbackTypeface);
                    }
                }
                // Levels 1 to 4 give 14, 16, 18 and 22 sp; any other level keeps the view's
                // previous size.
                if (textSizeLevel == 1) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(14);

                } else if (textSizeLevel == 2) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(16);
                } else if (textSizeLevel == 3) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(18);
                } else if (textSizeLevel == 4) {
                    ((TextView) helper.getView(R.id.item_textview)).setTextSize(22);
                }
                final ReadListenItemBean rdListenquestionBean = (ReadListenItemBean) item;
                helper.setText(R.id.item_textview, rdListenquestionBean
                        .getListentxt());
                // The answer text is filled on every bind, even while it is hidden, so the view
                // holds current text whichever visibility follows.
                helper.setText(R.id.item_answer, "" + rdListenquestionBean.getAnser());
                if (AppUtils.isUsableString(rdListenquestionBean.getImagPath())){
                    x.image().bind((ImageView) helper.getView(R.id.item_image), rdListenquestionBean
                            .getImagPath(), imageOptions);
                    helper.setVisible(R.id.item_image,true);
                }else {
                    helper.setGone(R.id.item_image,false);
                }
                // Exactly one of the answer and the tv_chakan prompt is shown and the other is
                // GONE. Both states are set explicitly because the row may be recycled.
                if (rdListenquestionBean.isShowAnser()) {
                    helper.setVisible(R.id.item_answer, true);
                    helper.setGone(R.id.tv_chakan, false);

                } else {
                    helper.setVisible(R.id.tv_chakan, true);
                    helper.setGone(R.id.item_answer, false);
                }
                // Playing rows colour the text and item_yuanwen with enpress; other rows get
                // readen, which resets recycled rows.
                if (rdListenquestionBean.isPlay()) {
                    helper.setTextColor(R.id.item_textview, activity.getResources().getColor(R.color.enpress));
                    helper.setTextColor(R.id.item_yuanwen, activity.getResources().getColor(R.color.enpress));
                } else {
                    helper.setTextColor(R.id.item_textview, activity.getResources().getColor(R.color.readen));
                    helper.setTextColor(R.id.item_yuanwen, activity.getResources().getColor(R.color.readen));
                }
                // lt_yuanwen reports onYuanwenClick, tv_chakan and item_answer report
                // onShowAnswerClick, and the image and text report onItemClick. Each handler reads
                // the adapter position at tap time.
                helper.getView(R.id.lt_yuanwen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onYuanwenClick(helper.getAdapterPosition());
                        }
                    }
                });
                helper.getView(R.id.tv_chakan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onShowAnswerClick(helper.getAdapterPosition());
                        }
                    }
                });
                helper.getView(R.id.item_answer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onShowAnswerClick(helper.getAdapterPosition());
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
                break;
        }
    }


}
