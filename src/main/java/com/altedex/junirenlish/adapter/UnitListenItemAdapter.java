/*
 * Lists the listening items of a book, with one row per BookJsonBean.Listenitem showing its title
 * name and a state icon. It reuses the item_unit_list layout and the same view ids as the unit
 * list. Row taps go to an optional listener as the adapter position. The list is kept by
 * reference, so changes to it need the adapter's notify calls.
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

public class UnitListenItemAdapter extends RecyclerView.Adapter<UnitListenItemAdapter.UnitListenItemViewHolder> {
    private Context context;
    private List<BookJsonBean.Listenitem> items;
    private LayoutInflater inflater;
    private OnUnitListClick listener = null;
    /**
     * The list must be non-null, because its size is read directly.
     */
    public int getItemCount() {
        return items.size();
    }
    public UnitListenItemAdapter(Context context, List<BookJsonBean.Listenitem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public UnitListenItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_unit_list, parent, false);
        return new UnitListenItemViewHolder(view);
    }

    public OnUnitListClick getListener(){
        return listener;
    }

    public void setListener(OnUnitListClick listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(UnitListenItemViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getTitlename());
        // When isIsnotDownload is true the row shows the download icon, and when it is false it
        // shows the play icon. Both branches set the image so that a recycled holder shows the
        // right icon.
        if (items.get(position).isIsnotDownload()){
            holder.iconView.setImageResource(R.mipmap.downloaditem);
        }else{
            holder.iconView.setImageResource(R.mipmap.bofang);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener is set. The position reported is the one
                // captured at bind time.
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
     * Holds the title, icon and container views, which are looked up once for each inflated row.
     */
    static class UnitListenItemViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public ImageView iconView;
        public LinearLayout itemLayout;

        public UnitListenItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_unitname);
            iconView = itemView.findViewById(R.id.iv_right);
            itemLayout = itemView.findViewById(R.id.lt_item);
        }
    }


}
