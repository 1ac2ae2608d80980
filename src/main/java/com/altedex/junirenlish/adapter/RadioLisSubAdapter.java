/*
 * Shows radio programme entries as rows with a picture, a name and a remark. Each item whose type
 * is TYPE_RADIO is cast to a radio data bean and bound to item_lsradio_sub. setActivity must run
 * first, because the picture request manager it creates is used at the start of each bind.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BbcRadioListBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class RadioLisSubAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * TYPE_RADIO is the only type given a layout in the constructor, so items need getItemType()
     * to return 0 to bind.
     */
    public static final int TYPE_RADIO = 0;
    private static final int TYPE_UNUSED_2 = 2;
    private static final int TYPE_UNUSED_3 = 3;
    private static final int TYPE_UNUSED_4 = 4;
    private static final int TYPE_UNUSED_5 = 5;

    /**
     * Null until setActivity runs; before that the load below throws, the outer catch swallows it,
     * and the row's text is never set.
     */
    private RequestManager glideManager;
    private Activity activity;

    public RadioLisSubAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_RADIO, R.layout.item_lsradio_sub);
    }

    public void setActivity(Activity currActivity) {
        this.activity = currActivity;
        this.glideManager = Glide.with(currActivity);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            switch (helper.getItemViewType()) {
                case TYPE_RADIO:
                    BbcRadioListBean.Data   radio = (BbcRadioListBean.Data) item;
                    // The picture comes from one fixed address for every row and not from the
                    // radio data.
                    glideManager.load("https://img2.baidu.com/it/u=3974617426,1598493557&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=500").into((ImageView) helper.getView(R.id.inew_img_pic));
                    helper.setText(R.id.tv_title,  radio.getName());
                    helper.setText(R.id.tv_stitle, radio.getRemark());
                    // Passing false to setGone sets the download-count view to GONE in every radio
                    // row.
                    helper.setGone(R.id.tv_downnum,false);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
