/*
 * Binds rows of a multi-type RecyclerView list built on BaseMultiItemQuickAdapter, where each
 * translation row shows the query, a relative timestamp and the formatted result. It also wires
 * two speech buttons to AppUtils.playSpeech. The constructor registers one layout per view type
 * and builds a shared xUtils ImageOptions, and convert then dispatches on the holder's view type.
 * The activity given to setActivity is used only as the context for the toast shown after each
 * click.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.TranslateBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class TranslateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Activity activity;
    /**
     * View type ids; each row entity's getItemType must return one of these so the base adapter
     * inflates the layout registered for it in the constructor.
     */
    public static final int TYPE_TRANSLATE = 0;
    public static final int TYPE_EVERYDAY = 1;
    /**
     * Built once and public so callers can reuse it for xUtils image loads: a 100x80 dp target,
     * center-cropped, with 4 dp rounded corners. Nothing in this class reads it.
     */
    public ImageOptions imageOptions;

    public TranslateAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TRANSLATE, R.layout.rtranslate_translate_item);
        addItemType(TYPE_EVERYDAY, R.layout.item_everyday);

        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(80))//图片大小
                .setAutoRotate(true)//自动调整旋转角度
                .setFadeIn(true)//淡入效果
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)//设置占位图和ImageView大小不同的时候的显示方式
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置非占位图和ImageView大小不同的时候的显示方式
                .setRadius(DensityUtil.dip2px(4))//设置图片显示为圆角
                .build();

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            // Only TYPE_TRANSLATE rows are bound here, and rows of any other type keep their
            // inflated layout unchanged.
            switch (helper.getItemViewType()) {
                case TYPE_TRANSLATE:
                    final TranslateBean bean = (TranslateBean) item;
                    // Guards the cast and the chained getters below, so a row without a result or
                    // a language type returns before any view is touched.
                    if (bean == null || bean.getTralate() == null || bean.getTralate().getLtype()==null) { return; }
                    // An ltype of "ec" shows the more icon and hides the play icon, and any other
                    // value does the reverse. Both branches set both views because holders are
                    // recycled between rows.
                    if(bean.getTralate().getLtype().equals("ec")){
                        helper.setVisible(R.id.more,true);
                        helper.setGone(R.id.playIcon,false);
                    }else{
                        helper.setVisible(R.id.playIcon,true);
                        helper.setGone(R.id.more,false);
                    }
                    helper.setText(R.id.traseword,bean.getTralate().getRq());
                    helper.setText(R.id.commentItemTime, CommonUtils.toRelativeTime(bean.getTime()));
                    helper.setText(R.id.translateText,bean.getTralate().getMyFormitResult());
                    // The play icon is visible only on rows whose ltype is not "ec", but it speaks
                    // the query only when ltype is "ce". A click on any other type does nothing.
                    helper.getView(R.id.playIcon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bean.getTralate().getLtype().equals("ce")){
                                AppUtils.playSpeech(bean.getTralate().getRq(),false,true,null);
                                ToastUtils.showToastIfNotEmpty(activity,"正在发音...");
                            }
                        }
                    });
                    // For "ce" rows whose basic list is non-empty, the read button speaks the
                    // first basic entry. Otherwise it speaks rq, and this includes every non-"ce"
                    // row. Example: a "ce" row with an empty basic list falls through to the else
                    // branch and speaks rq.
                    helper.getView(R.id.readBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bean.getTralate().getLtype().equals("ce") && bean.getTralate().getBasic()!=null && bean.getTralate().getBasic().size()>0){
                                AppUtils.playSpeech(bean.getTralate().getBasic().get(0),false,false,null);
                                ToastUtils.showToastIfNotEmpty(activity,"正在发音...");
                            }else{
                                AppUtils.playSpeech(bean.getTralate().getRq(),false,false,null);
                                ToastUtils.showToastIfNotEmpty(activity,"正在发音...");
                            }
                        }
                    });

                    System.currentTimeMillis();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
