package com.altedex.junirenlish.widget.t;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drop-down list of textbook editions; the selected one is highlighted.
 */
public class VersionPopup extends PopupWindow {

    private final ArrayList<VersionItem> items = new ArrayList<>();
    private final ArrayAdapter<VersionItem> adapter;
    private int selectedIndex = 0;

    public VersionPopup(Activity activity, int widthPx) {
        super(activity);
        ListView listView = new ListView(activity);
        adapter = new ArrayAdapter<VersionItem>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).name);
                view.setTextColor(position == selectedIndex ? Color.rgb(0x33, 0x7F, 0xE5) : Color.DKGRAY);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(widthPx);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItems(ArrayList<VersionItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((ListView) getContentView()).setOnItemClickListener(listener);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void show(View anchor, int yOffset) {
        showAsDropDown(anchor, 0, yOffset);
    }
}
