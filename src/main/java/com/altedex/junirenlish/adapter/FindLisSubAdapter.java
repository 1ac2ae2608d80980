/*
 * Binds sub-list rows from BbcSubListBean.Data, showing a Glide image, menu name, article count
 * and download count. Glide comes from setActivity, which must run before binding. Any failure
 * inside the bind is swallowed.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BbcSubListBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class FindLisSubAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public static final int TYPE_ARTICLE  = 0;
	private static final int TYPE_SECTION = 2;
	private static final int TYPE_BANNER  = 3;
	private static final int TYPE_FOOTER  = 4;
	private static final int TYPE_EMPTY   = 5;
	private RequestManager glideManager;
	private Activity activity;

	public FindLisSubAdapter(List<MultiItemEntity> data) {
		super(data);
		// Only type 0 is mapped, so every item must report TYPE_ARTICLE.
		addItemType(TYPE_ARTICLE, R.layout.item_lsten_sub);

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		// Glide is tied to the given activity's lifecycle; binding before this call throws into
		// the catch in convert.
		glideManager = Glide.with(activity);
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		try {
			switch (helper.getItemViewType()) {

				case TYPE_ARTICLE:
					// Items must be BbcSubListBean.Data; other classes throw here and the row
					// stays unbound.
					BbcSubListBean.Data listData = (BbcSubListBean.Data) item;
					glideManager.load(listData.getImgUrl()).into((ImageView) helper.getView(R.id.inew_img_pic));
					helper.setText(R.id.tv_title, listData.getMenuName());
					// Count with the "篇" suffix, for example "8篇".
					helper.setText(R.id.tv_num, listData.getNum() + "篇");
					helper.setText(R.id.tv_downnum, listData.getDownloadCount() + "次下载");
					// The count is always shown and the ad subtitle is set to GONE, so this
					// layout's ad label never takes space.
					helper.setVisible(R.id.tv_num, true);
					helper.setGone(R.id.tv_adstitle, false);
					break;
			}
		} catch (Exception e) {
		}
	}

}
