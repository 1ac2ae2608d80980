/*
 * Lists the units of a book, with one item_unit_list row per BookJsonBean.Bookitem showing the
 * unit name and a state icon. Row taps are passed to an optional OnUnitListClick as the adapter
 * position. The list is kept by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class UnitItemAdapter extends RecyclerView.Adapter<UnitItemAdapter.UnitItemViewHolder> {
    private Context context;
    private List<BookJsonBean.Bookitem> items;
    private LayoutInflater inflater;
    private OnUnitListClick listener = null;
    /**
     * The constructor's list must be non-null, because its size is read without a check.
     */
    public int getItemCount() {
        return items.size();
    }
    public UnitItemAdapter(Context context, List<BookJsonBean.Bookitem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public UnitItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_unit_list, parent, false);
        return new UnitItemViewHolder(view);
    }

    public OnUnitListClick getListener(){
        return listener;
    }

    public void setListener(OnUnitListClick listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(UnitItemViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getUnitname());
        // When isnotDownload is true the row shows the download icon, and when it is false it
        // shows the play icon. Each branch sets the image, so a recycled holder never keeps the
        // previous row's icon.
        if (items.get(position).isnotDownload()){
            holder.iconView.setImageResource(R.mipmap.downloaditem);
        }else{
            holder.iconView.setImageResource(R.mipmap.bofang);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until setListener is given a listener. The position reported is
                // the one captured when the row was bound.
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface OnUnitListClick{
        void onItemClick(int position);
    }

    /**
     * Caches the title, the right-hand icon and the clickable container once for each inflated
     * row.
     */
    static class UnitItemViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public ImageView iconView;
        public LinearLayout itemLayout;

        public UnitItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_unitname);
            iconView = itemView.findViewById(R.id.iv_right);
            itemLayout = itemView.findViewById(R.id.lt_item);
        }
    }


}
