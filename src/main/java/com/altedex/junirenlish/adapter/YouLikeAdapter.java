/*
 * A multi-type list adapter with a single registered view type, TYPE_EXPRESS_AD, which inflates
 * item_express_ad.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.R;

import java.util.List;

public class YouLikeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Activity activity;
    public static final int TYPE_EXPRESS_AD = 1;


    public YouLikeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_EXPRESS_AD, R.layout.item_express_ad);
    }

    /**
     * Stored but never read anywhere in this class.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            // Rows of TYPE_EXPRESS_AD get no binding here and show the layout as inflated. Any
            // exception is caught and ignored without logging.
            switch (helper.getItemViewType()) {
                case TYPE_EXPRESS_AD:

                    break;
            }
        } catch (Exception e) {
        }
    }
}
