package com.altedex.junirenlish.widget.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of BottomBar: an icon over an optional title. Unselected tabs are dimmed.
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private int tabPosition = -1;

    public BottomBarTab(Context context, int iconRes, String titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams((int) (26 * density), (int) (26 * density)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(titleText);
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        icon.setAlpha(selected ? 1f : 0.45f);
        title.setTextColor(selected ? Color.BLACK : Color.GRAY);
    }

    void setTabPosition(int position) {
        tabPosition = position;
    }

    int getTabPosition() {
        return tabPosition;
    }
}
