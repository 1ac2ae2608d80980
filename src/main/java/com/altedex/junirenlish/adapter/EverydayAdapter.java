/*
 * Binds a feed holding two kinds of row: content rows with a picture, text, like count and date,
 * and ad rows. Ad rows use their own layout but get no data here. Content rows are filled from
 * EveryDayenBean, and images load through xUtils with shared options.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.EveryDayenBean;
import com.altedex.junirenlish.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EverydayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	/**
	 * These values are the itemType each entity must report to pick a layout below.
	 */
	public static final int TYPE_CONTENT         = 0;
	public static final int TYPE_AD              = 1;
	public              ImageOptions imageOptions;
	private Activity activity;
	public EverydayAdapter(List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_CONTENT, R.layout.item_everyday);
		addItemType(TYPE_AD, R.layout.item_express_ad);
		// Content pictures are decoded at 100×80dp, centre-cropped, with 4dp rounded corners.
		imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(80))
				.setAutoRotate(true).setFadeIn(true)
				.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setRadius(DensityUtil.dip2px(4)).build();
	}

	/**
	 * Stored only; nothing in this adapter reads it.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		switch (helper.getItemViewType()) {
			// Ad rows are left as inflated; any content is added elsewhere.
			case TYPE_AD:

				break;
			case TYPE_CONTENT:
				// Content rows must be EveryDayenBean. Unlike the other list adapters, this bind
				// has no try around it, so a wrong type throws.
				EveryDayenBean listData = (EveryDayenBean) item;
				x.image().bind((ImageView)helper.getView(R.id.inew_img_pic), listData.getPicture(), imageOptions);
				helper.setText(R.id.inew_text_title, listData.getContent());
				// Like count followed by the "人喜欢" label, for example "12人喜欢".
				helper.setText(R.id.inew_text_from, listData.getLove()+"人喜欢");
				helper.setText(R.id.inew_text_time, listData.getDateline());
				break;
		}
	}



}
