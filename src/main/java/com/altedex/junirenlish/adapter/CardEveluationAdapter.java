/*
 * Binds evaluated words using a single layout for view type 0. That layout's word is coloured with
 * the fine-score colour and its score gets the pass background. EveluWordBean must report type 0
 * through the multi-item contract to use that layout.
 */
package com.altedex.junirenlish.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altedex.junirenlish.EventMsg.EveluWordBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class CardEveluationAdapter extends BaseMultiItemQuickAdapter<EveluWordBean, BaseViewHolder> {


	public CardEveluationAdapter(List<EveluWordBean> data) {
		super(data);

		// Type 0 is the only registered type, so items must report itemType 0.
		addItemType(0, R.layout.evaluation_layout_word);
	}

	@Override
	protected void convert(BaseViewHolder holder, EveluWordBean item) {
		// Any exception while styling is swallowed, leaving that row with its layout defaults.
		try {
			if (holder.getItemViewType() == 0) {
				holder.setTextColor(R.id.tvWord,mContext.getResources().getColor(R.color.evaluation_score_fine));
				holder.setBackgroundRes(R.id.tvWordScore, R.drawable.evaluation_word_pass);
			}
		}catch (Exception e){}
	}
}
