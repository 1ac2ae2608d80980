/*
 * Shows list content grouped into sections, with a title row for each section head and a content
 * row for each item under it. The base adapter sends head entries to convertHead and other entries
 * to convert, and each forwards to a bind method. Content rows also get a card background picked
 * from four colours in turn, based on the item's section position.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altedex.junirenlish.EventMsg.ListenlistSlectSection;
import com.altedex.junirenlish.R;

import java.util.List;

public class ListenListAdapter extends BaseSectionQuickAdapter<ListenlistSlectSection, BaseViewHolder> {

    private Context context;

    public ListenListAdapter(Context context, List<ListenlistSlectSection> dataList) {
        // The content row layout comes first and the section title layout second, matching the
        // base constructor's order of item layout, then head layout, then data.
        super(R.layout.item_sub_listen_cotent, R.layout.item_sub_listen_title, dataList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ListenlistSlectSection item) {
        // Only non-head entries reach here, so getItemData() is expected to be set on them.
        bindContent(helper, item);
    }

    // 头部内容填充
    protected void bindHeader(BaseViewHolder helper, ListenlistSlectSection item) {
        // Title rows read the public header field of the section entry instead of its item data.
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ListenlistSlectSection item) {
        bindHeader(helper, item);
    }

    /**
     * The context passed to the constructor is kept only so these colour resources can be looked
     * up.
     */
    protected void bindContent(BaseViewHolder helper, ListenlistSlectSection item) {
        helper.setText(R.id.tv_content, item.getItemData().getNamech());
        // The colour repeats every four positions: sectPos 5 gives 5 % 4 = 1, so card_color2. A
        // negative sectPos gives a negative remainder in Java, so no branch matches and the card
        // keeps whatever colour the recycled view already had.
        if (item.getItemData().getSectPos() % 4 == 0) {
            CardView infoCardView = helper.getView(R.id.cv_content);
            infoCardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color1));
        } else if (item.getItemData().getSectPos() % 4 == 1) {
            CardView infoCardView = helper.getView(R.id.cv_content);
            infoCardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color2));
        } else if (item.getItemData().getSectPos() % 4 == 2) {
            CardView infoCardView = helper.getView(R.id.cv_content);
            infoCardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color3));
        } else if (item.getItemData().getSectPos() % 4 == 3) {
            CardView infoCardView = helper.getView(R.id.cv_content);
            infoCardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_color4));
        }
    }
}
