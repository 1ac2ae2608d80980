/*
 * Shows one row per grade. Each row holds the grade name and up to two book slots filled from that
 * grade's data list. Taps on the first or second slot go to an optional OnBookListClick with the
 * row position, and the host decides what to open. The adapter keeps the list it was given, so
 * changes to that list show after the RecyclerView is notified.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.BookGradeBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;

import java.util.List;

public class BookItemAdapter extends RecyclerView.Adapter<BookItemAdapter.BookItemViewHolder> {
    private Context                      context;
    private LayoutInflater               inflater;
    /**
     * Held by reference, not copied, and must not be null: getItemCount calls size on it.
     */
    private List<BookGradeBean.GradeData> grades;
    private OnBookListClick              listener = null;

    public BookItemAdapter(Context context, List<BookGradeBean.GradeData> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.grades = data;
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public OnBookListClick getListener() {
        return listener;
    }

    @Override
    public BookItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_book_list, parent, false);
        return new BookItemViewHolder(convertView);
    }

    public void setListener(OnBookListClick listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BookItemViewHolder holder, final int position) {
        holder.gradeText.setText(grades.get(position).getNamech());
        // Grades whose data fails hasItems get neither book name set.
        if (AppUtils.hasItems(grades.get(position).getData())) {
            // With one book, only the upper slot is filled and the second slot is made INVISIBLE,
            // which keeps its space in the row.
            if (grades.get(position).getData().size() == 1) {
                holder.upText.setText(grades.get(position).getData().get(0).getNamech());
                holder.layoutGood2.setVisibility(View.INVISIBLE);
            } else if (grades.get(position).getData().size() == 2) {
                holder.upText.setText(grades.get(position).getData().get(0).getNamech());
                holder.downText.setText(grades.get(position).getData().get(1).getNamech());

                if (grades.get(position).getData().get(1).getNamech().contains("无内容")) {
                    holder.layoutGood2.setVisibility(View.INVISIBLE);
                } else {
                    holder.layoutGood2.setVisibility(View.VISIBLE);
                }
            }
        }

        // Listeners are set on every bind, so a recycled holder reports its new position.
        holder.layoutGood1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setListener has been called with a non-null listener.
                if (listener != null) {
                    listener.onFirstItemClick(position);
                }
            }
        });
        holder.layoutGood2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondItemClick(position);
                }
            }
        });

    }

    /**
     * Looks up the grade label, both slot layouts and both book names once per inflated row, so
     * binding does no view searches.
     */
    static class BookItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutGood1;
        public TextView     gradeText;
        public TextView     upText;
        public TextView     downText;

        public LinearLayout layoutGood2;


        public BookItemViewHolder(View itemView) {
            super(itemView);
            layoutGood1 = itemView.findViewById(R.id.lt_good1);
            layoutGood2 = itemView.findViewById(R.id.lt_good2);
            gradeText = itemView.findViewById(R.id.tv_grade);
            upText = itemView.findViewById(R.id.tv_up);
            downText = itemView.findViewById(R.id.tv_down);
        }

    }

    /**
     * Both callbacks receive the grade row position. The host maps it to the first or second entry
     * of that grade's data.
     */
    public interface OnBookListClick{
        void onFirstItemClick(int position);
        void onSecondItemClick(int position);
    }
}
