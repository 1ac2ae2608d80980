// Stand-in for MagicIndicator's IPagerIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of every title view, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> dataList);
}
