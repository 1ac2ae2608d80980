/*
 * Binds a mixed list of article rows and ad rows. Article rows show a Glide-loaded image, title,
 * type name and an audio duration turned from seconds into minutes and seconds. Ad rows get no
 * data here. setActivity creates the Glide manager, so it must run before any article row binds,
 * or that row's bind fails silently in the catch.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BbcArticleListBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class FindIndexListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public static final int TYPE_ARTICLE  = 0;
	public static final int TYPE_AD       = 1;
	/**
	 * Only types 0 and 1 have layouts registered; these values are declared but not mapped.
	 */
	private static final int TYPE_SECTION = 2;
	private static final int TYPE_BANNER  = 3;
	private static final int TYPE_FOOTER  = 4;
	private static final int TYPE_EMPTY   = 5;
	private RequestManager glideManager;
	private Activity activity;
	public FindIndexListAdapter(List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_ARTICLE, R.layout.item_findlist);
		addItemType(TYPE_AD, R.layout.item_express_ad);

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// Ties image loading to the activity's lifecycle; glideManager stays null until this runs.
		glideManager = Glide.with(activity);
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		// Any failure, such as a null glideManager or a wrong item class, is swallowed and leaves
		// the row's later fields unset.
		try {
			switch (helper.getItemViewType()) {
				case TYPE_AD:

					break;
				case TYPE_ARTICLE:
					BbcArticleListBean.Data listData = (BbcArticleListBean.Data) item;
					glideManager.load(listData.getImgUrl()).into((ImageView) helper.getView(R.id.inew_img_pic));
					helper.setText(R.id.tv_title, listData.getTitle());
					// An unparseable duration shows as an empty string, not an error.
					helper.setText(R.id.tv_num, formatDuration(listData.getMp3TimeComsume()));
					helper.setText(R.id.tv_stitle, listData.getTypeName());

					break;
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 将传入的秒数转为 “X分Y秒” 格式，无法解析时返回空字符串
	 *
	 * @param seconds 时间 （单位：秒）
	 */
	private String formatDuration(String seconds) {
		// "125" gives 125 / 60 = 2 and 125 % 60 = 5, so "2分5秒". A null or non-numeric value makes
		// parseInt throw, which prints the trace and returns "".
		try {
			int duration = Integer.parseInt(seconds);
			return duration / 60 + "分" + duration % 60 + "秒";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
