/*
 * Binds news articles to one of two row layouts: one picture or three pictures. The base adapter
 * picks the layout from each item's type code, and convert casts the item to a news bean and fills
 * the pictures and text. Pictures load through a Glide request manager that setActivity creates,
 * so setActivity must run before any row is bound.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.ArticleListBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Only TYPE_NEWS_SINGLE_IMAGE and TYPE_NEWS_THREE_IMAGE get a layout in the constructor; a
     * TYPE_DEFAULT row binds nothing.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NEWS_SINGLE_IMAGE = 1;
    private static final int TYPE_UNUSED_2 = 2;
    private static final int TYPE_UNUSED_3 = 3;
    private static final int TYPE_UNUSED_4 = 4;
    private static final int TYPE_UNUSED_5 = 5;
    public static final int TYPE_NEWS_THREE_IMAGE = 22;
    /**
     * Stays null until setActivity is called; until then each picture load throws, the exception
     * is caught and the picture is skipped.
     */
    private RequestManager glideManager;
    private Activity activity;

    public NewsListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_NEWS_SINGLE_IMAGE, R.layout.item_news3);
        addItemType(TYPE_NEWS_THREE_IMAGE, R.layout.item_news2);
    }

    /**
     * Ties image loading to the activity's lifecycle, so requests for these rows follow that
     * activity.
     */
    public void setActivity(Activity currActivity) {
        this.activity = currActivity;
        this.glideManager = Glide.with(currActivity);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        try {
            // The view type here is the item's type code, which the constructor mapped to
            // item_news3 for 1 and item_news2 for 22.
            switch (helper.getItemViewType()) {
                case TYPE_DEFAULT:
                    break;
                case TYPE_NEWS_SINGLE_IMAGE:
                    ArticleListBean.NewsItemBean  singleImageNews = (ArticleListBean.NewsItemBean) item;
                    // A null or empty picture list skips the load, but the title, source and time
                    // are still set below.
                    if(singleImageNews.getPic() != null && singleImageNews.getPic().size() > 0){
                        try {
                            // This inner catch prints the error and lets the text fields still be
                            // filled.
                            glideManager.load(singleImageNews.getPic().get(0)).into((ImageView) helper.getView(R.id.inew_img_pic));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    helper.setText(R.id.inew_text_title3, singleImageNews.getTitle());
                    helper.setText(R.id.inew_text_from3, singleImageNews.getSource());
                    helper.setText(R.id.inew_text_time3, singleImageNews.getGmt_create());
                    break;
                case TYPE_NEWS_THREE_IMAGE:
                    ArticleListBean.NewsItemBean  threeImageNews = (ArticleListBean.NewsItemBean) item;
                    try {
                        // Each of the three slots loads only if the list is long enough. With 2
                        // pictures, slots 0 and 1 load and slot 2 is left as it was.
                        if(threeImageNews.getPic() != null && threeImageNews.getPic().size() > 0){
                            glideManager.load(threeImageNews.getPic().get(0)).into((ImageView) helper.getView(R.id.inew_img_pic0));
                        }
                        if(threeImageNews.getPic() != null && threeImageNews.getPic().size() > 1){
                            glideManager.load(threeImageNews.getPic().get(1)).into((ImageView) helper.getView(R.id.inew_img_pic1));
                        }
                        if(threeImageNews.getPic() != null && threeImageNews.getPic().size() > 2){
                            glideManager.load(threeImageNews.getPic().get(2)).into((ImageView) helper.getView(R.id.inew_img_pic2));
                        }
                    } catch (Exception e) {
                    }
                    // Text is set after the picture block, so a failed picture load does not keep
                    // the text from showing.
                    helper.setText(R.id.inew_text_title1, threeImageNews.getTitle());
                    helper.setText(R.id.inew_text_from1, threeImageNews.getSource());
                    helper.setText(R.id.inew_text_time1, threeImageNews.getGmt_create());
                    break;
            }
        } catch (Exception e) {
        }
    }
}
