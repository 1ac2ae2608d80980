/*
 * Contract CardTransformer reads for card views, page count and base elevation.
 */
package com.altedex.junirenlish.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_PAGES = 2;

    float getBaseElevation();  // 卡片的基础阴影高度

    CardView getCardView(int position);  // 返回指定位置页面的卡片视图

    int getCount(); // 返回动画页面的总数
}
