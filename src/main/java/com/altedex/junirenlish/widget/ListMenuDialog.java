/*
 * Shows a list of strings as a bottom dialog with a title and a close icon, and reports a tapped
 * row as an event rather than through a callback. Tapping a row posts a SelectEvent with the
 * dialog's itemTag and the row's position on the default RxBus, then closes the dialog.
 * onCreateView finds the three widgets and setUiBeforShow fills them, so setUiBeforShow relies on
 * onCreateView having run first. The row at selectedIndex gets the primary colour and every other
 * row is grey.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.SelectEvent;

import java.util.List;

public class ListMenuDialog extends BottomBaseDialog<ListMenuDialog> {
    List<String> items;
    ListView listView;
    ImageView closeButton;
    TextView titleView;
    Activity activity=null;
    /**
     * Rows are numbered from 0, so the default of -1 leaves every row grey.
     */
    int selectedIndex=-1;
    String title;
    /**
     * Copied into every SelectEvent so that a subscriber can tell which menu a selection came
     * from.
     */
    int itemTag=-1;
    public ListMenuDialog(Activity context,List<String> items,String title,int selectedIndex,int itemTag) {
        super(context);
        getWindow().setDimAmount(0.35f);
        this.activity=context;
        this.selectedIndex=selectedIndex;
        this.items=items;
        this.title=title;
        this.itemTag=itemTag;
    }

    @Override
    public View onCreateView() {

       // Inflated with no parent, so the dialog itself decides the size and placement of this
       // view.
       View view=View.inflate(mContext, R.layout.diaarticle_menu, null);
        listView=(ListView)view.findViewById(R.id.listview);
        closeButton=(ImageView) view.findViewById(R.id.iv_close);
        titleView=(TextView) view.findViewById(R.id.tv_title);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setText(title);
        // The adapter keeps the same list object, so it reflects the list's contents at the moment
        // each row is drawn.
        MenuAdapter adapter = new MenuAdapter(activity, items);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inner class rather than static, because rows read selectedIndex, itemTag and activity and
     * call dismiss on the enclosing dialog.
     */
    public class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public MenuAdapter(Context context,
                                           List<String> items) {
            this.context = context;
            this.items = items;
        }
        public int getCount() {
            return items.size();
        }
        public Object getItem(int position) {
            return items.get(position);
        }
        public long getItemId(int position) {
            // The row id is just the position, so ids repeat across different lists.
            return position;
        }
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // convertView is ignored and a new row is inflated on every call, so no reused row can
            // keep an old colour or click handler.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_diabottom, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            textView.setText(items.get(position));
            // With selectedIndex 2, the third row is drawn in colorPrimary and all other rows in
            // text_gray1.
            if(position == selectedIndex){
                textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }else{
                textView.setTextColor(activity.getResources().getColor(R.color.text_gray1));
            }


            // position is final, so each click handler keeps the index of the row it was attached
            // to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectEvent event=new SelectEvent();
                    event.setItemTag(itemTag);
                    event.setPosition(position);
                    // The event is posted first and the dialog is closed afterwards.
                    RxBus.getDefault().post(event);
                    dismiss();
                }
            });

            return view;
        }
    }
}
