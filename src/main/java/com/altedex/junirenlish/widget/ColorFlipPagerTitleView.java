package com.altedex.junirenlish.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Extend SimplePagerTitleView to flip between the two title colors once the change percent is reached.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * Colour flip threshold in [0, 1]. The default 0.5 swaps colours halfway through a page
     * change.
     */
    private float changePercent = 0.5f;

    public ColorFlipPagerTitleView(Context context, float textSize) {
        super(context);
        // Scales by scaledDensity and rounds to the nearest int. For example, 14 at scaledDensity
        // 2.0 gives 28.
        int textSizeInt = (int) (textSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        setTextSize(textSizeInt);
        int padding = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 0.0);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Left empty, so colour changes come only from the four-argument overloads below.
     */
    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The entering title shows mSelectedColor once enterPercent reaches changePercent, and mNormalColor before
        // that.
        if (enterPercent >= changePercent) {
            setTextColor(mSelectedColor);
        } else {

            setTextColor(mNormalColor);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Mirror of the entering case. The leaving title keeps mSelectedColor until leavePercent reaches
        // changePercent, then switches to mNormalColor.
        if (leavePercent >= changePercent) {
            setTextColor(mNormalColor);
        } else {

            setTextColor(mSelectedColor);
       }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

}
