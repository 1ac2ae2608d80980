/*
 * Lists saved new words as rows showing the word and its meaning, coloured by whether the word is
 * playing. Taps on the row, long presses on the row and taps on the delete icon are passed to an
 * optional OnWordListClick callback. That callback receives the row's adapter position at the
 * moment of the click.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altedex.junirenlish.EventMsg.NewWordTable;
import com.altedex.junirenlish.R;

import java.util.List;

public class NewwordAdapter extends BaseQuickAdapter<NewWordTable, BaseViewHolder> {
    private Activity activity;

    /**
     * Each callback gets holder.getAdapterPosition() at click time, which is
     * RecyclerView.NO_POSITION (-1) if the row is no longer bound to an adapter position.
     */
    public interface OnWordListClick {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
        void onDeleteClick(int pos);
    }

    /**
     * While this is null, all three kinds of click are ignored.
     */
    private OnWordListClick clickListener = null;

    public NewwordAdapter(Activity currActivity, List<NewWordTable> data) {
        super(R.layout.item_newword_list, data);
        activity = currActivity;
    }

    public void setClickListener(OnWordListClick listener) {
        clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewWordTable newWord) {
        // Any exception while binding is swallowed, so a row can be left partly filled.
        try {
            holder.setText(R.id.tv_en, newWord.getWord());
            holder.setText(R.id.tv_ch, newWord.getMean());
            // Rows whose newWord reports isIsplaying() pass enpress to setTextColor for both lines.
            // Other rows pass readen and readch.
            if (newWord.isIsplaying()) {
                holder.setTextColor(R.id.tv_en, mContext.getResources().getColor(R.color.enpress));
                holder.setTextColor(R.id.tv_ch, mContext.getResources().getColor(R.color.enpress));
            } else {
                holder.setTextColor(R.id.tv_en, mContext.getResources().getColor(R.color.readen));
                holder.setTextColor(R.id.tv_ch, mContext.getResources().getColor(R.color.readch));
            }

            // Listeners are set again on every bind and replace those left on a recycled view.
            // They read the position when the click happens, not when the row is bound.
            holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onDeleteClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.setOnClickListener(R.id.lt_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.setOnLongClickListener(R.id.lt_item, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the same touch does not also
                    // deliver onItemClick.
                    return true;
                }
            });
        } catch (Exception e) {
        }

    }
}
