/*
 * Binds article rows from BbcArticleListBean.Data with a Glide image, title, popularity count and
 * downloaded marker. Only the article type has a registered layout. Glide comes from setActivity,
 * which must run before binding. Image failures are caught separately so the text fields still
 * fill.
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

import org.xutils.image.ImageOptions;

public class FindLisArticleAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	public static final int TYPE_ARTICLE  = 0;
	public static final int TYPE_AD       = 1;
	private static final int TYPE_SECTION = 2;
	private static final int TYPE_BANNER  = 3;
	private static final int TYPE_FOOTER  = 4;
	private static final int TYPE_EMPTY   = 5;
	public ImageOptions imageOptions;
	private RequestManager glideManager;
	private Activity activity;
	public FindLisArticleAdapter(List<MultiItemEntity> data) {
		super(data);
		// Only type 0 is mapped, so every item must report TYPE_ARTICLE to get a layout.
		addItemType(TYPE_ARTICLE, R.layout.item_lsten_list);
	}



	public void setActivity(Activity activity){
		this.activity = activity;
		// Creates the Glide manager tied to the activity; until then, image loading throws into
		// the inner catch.
		glideManager = Glide.with(activity);
	}
	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		try {
		switch (helper.getItemViewType()) {
			case TYPE_AD:

				break;
			case TYPE_ARTICLE:
				BbcArticleListBean.Data listData = (BbcArticleListBean.Data) item;
				// The inner catch lets the title, count and marker bind even when the image load
				// throws.
				try{
					glideManager.load(listData.getImgUrl()).into((ImageView) helper.getView(R.id.inew_img_pic));
				}catch (Exception e){
					e.printStackTrace();
				}

				helper.setText(R.id.tv_title, listData.getTitle());
				// Shown as "人气值：" plus the download count and a trailing "+", for example
				// "人气值：30+".
				helper.setText(R.id.tv_downnum, "人气值："+listData.getDownloadCount()+"+");
				// Downloaded articles show the marker. Others have it removed from layout, since
				// setGone with false sets it to GONE rather than INVISIBLE.
				if(listData.isDownload()){
					helper.setVisible(R.id.iv_download, true);
				}else {
					helper.setGone(R.id.iv_download,false);
				}

				break;
		}
		}catch (Exception e){}
	}
}
