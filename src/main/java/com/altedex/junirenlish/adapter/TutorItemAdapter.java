/*
 * Shows a RecyclerView list of tutorial units, with one item_tutor_list row per
 * TabwebviewJsonBean.Item showing its unit name. Row taps are passed to an optional
 * OnTutorListClick as the adapter position. The list is kept by reference, so after changing it
 * the caller must call the adapter's notify methods.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.TabwebviewJsonBean;
import com.altedex.junirenlish.R;

import java.util.List;

public class TutorItemAdapter extends RecyclerView.Adapter<TutorItemAdapter.TutorItemViewHolder> {
    private Context context;
    private List<TabwebviewJsonBean.Item> items;
    private LayoutInflater inflater;
    private OnTutorListClick listener = null;
    /**
     * The list given to the constructor must be non-null, because its size is read here without a
     * check.
     */
    public int getItemCount() {
        return items.size();
    }
    public TutorItemAdapter(Context context, List<TabwebviewJsonBean.Item> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public TutorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tutor_list, parent, false);
        return new TutorItemViewHolder(view);
    }

    public OnTutorListClick getListener(){
        return listener;
    }

    public void setListener(OnTutorListClick listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TutorItemViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getUnitname());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener receives a non-null listener. The position
                // passed on is the one captured when the row was bound.
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface OnTutorListClick{
        void onItemClick(int position);
    }

    /**
     * Looks up the title and the clickable container once per inflated row, so binding does not
     * repeat findViewById.
     */
    static class TutorItemViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public LinearLayout itemLayout;

        public TutorItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_unitname);
            itemLayout = itemView.findViewById(R.id.lt_item);
        }
    }


}
