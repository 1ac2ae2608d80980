/*
 * Drives card scaling from ViewPager scroll events. onPageScrolled works out which card the user
 * is leaving and which one is coming in. It scales the outgoing card from 1.05 toward 1 and the
 * incoming card from 1 toward 1.05, and moves elevation between base and twice base the same way.
 * setScaleActive turns the scaling part on or off and animates the current card to match. The
 * page-transformer callback makes no changes, so all visual work happens in the scroll listener.
 */
package com.altedex.junirenlish.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

	private ViewPager viewPager;
	private CardAdapter cardAdapter;
	/**
	 * Starts true, so a new transformer scales cards without needing setScaleActive(true).
	 */
	private boolean enabled = true;      // 是否开启了缩放机制
	/**
	 * The offset from the previous scroll callback; comparing against it gives the swipe
	 * direction.
	 */
	private float lastOffset;            // 上次偏移值

	// 构造函数，设置Pager和CardAdapter
	public CardTransformer(ViewPager viewPager, CardAdapter adapter) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);  // ViewPager注册OnPageChangeListener监听自己
		this.cardAdapter = adapter;
	}

	// 是否需要过渡缩放效果
	public void setScaleActive(boolean active) {
		// Only a real change of state animates the current card. Disabling shrinks it back to 1,
		// and enabling grows it to 1.05 to match what scrolling produces.
		if (enabled && !active) {    // 目前开启了，再将其关闭
			CardView currentCard = cardAdapter.getCardView(viewPager.getCurrentItem());
			if (currentCard != null) {
				// ViewPropertyAnimator实现动画处理
				currentCard.animate().scaleY(1f);  // 通过缩放属性值数字来实现动画，即属性动画
				currentCard.animate().scaleX(1f);
			}
		} else if (!enabled && active) { // 目前未开启，再将其开启
			CardView currentCard = cardAdapter.getCardView(viewPager.getCurrentItem());
			if (currentCard != null) {
				currentCard.animate().scaleY(1.05f);
				currentCard.animate().scaleX(1.05f);
			}
		}
		enabled = active;
	}

	// ViewPager.PageTransformer---
	@Override
	public void transformPage(View page, float position) { }


	// ViewPager.OnPageChangeListener---
	@Override
	public void onPageScrolled(int position, float offsetPercentage, int offsetPixels) {
		// Example swipe forward: position 2, offset 0.3, last offset 0.1. The current card is 2,
		// the next is 3 and fractionX is 0.3. Card 2 scales to 1 + 0.05 × 0.7 = 1.035 and card 3
		// to 1.015. With base elevation 4, card 2's elevation is 6.8 and card 3's is 5.2.
		float realCurrentPos;  // 保存当前页面
		float nextPos;   // 保存目标页面
		float fractionX; // 保存相对偏移比例

		// 用于标识是否向左滚动
		// 左侧是上一次比例偏移值 右侧是这次比例偏移值
		boolean goingLeft = lastOffset > offsetPercentage;

		// 方向相反
		if (goingLeft) {
			// Example swipe back: last offset 0.5, now 0.3. The current card is 3, the next is 2
			// and fractionX is 0.7. Card 2 still gets 1.035, so a card's scale depends only on its
			// distance from centre and not on the direction of the swipe.
			realCurrentPos = position + 1;
			nextPos = position;
			fractionX = 1 - offsetPercentage;   // 处理这种方向下的相对偏移
		} else {
			realCurrentPos = position;
			nextPos = position + 1;
			fractionX = offsetPercentage;
		}

		// getBaseElevation获取的是基础阴影高度
		float baseElevation = cardAdapter.getBaseElevation();
		// 页面未越界时才处理
		if (nextPos <= cardAdapter.getCount() - 1
				&& realCurrentPos <= cardAdapter.getCount() - 1) {
			// 当前页面
			CardView currentCard = cardAdapter.getCardView((int) realCurrentPos);
			// Fragments without a view yet return null and are skipped.
			if (currentCard != null) {
				if (enabled) {
					currentCard.setScaleX((float)(1 + 0.05 * (1 - fractionX)));
					currentCard.setScaleY((float)(1 + 0.05 * (1 - fractionX)));
				}
				// Elevation moves between twice base at centre and base at a full page away.
				currentCard.setCardElevation((baseElevation + (baseElevation * (1 - fractionX))));
			}
			CardView nextCard = cardAdapter.getCardView((int) nextPos);
			if (nextCard != null) {
				if (enabled) {
					nextCard.setScaleX((float)(1 + 0.05 * (fractionX)));
					nextCard.setScaleY((float)(1 + 0.05 * (fractionX)));

				}
				nextCard.setCardElevation((baseElevation + (baseElevation * (fractionX))));
			}
			// Stored only inside the bounds check, so on the last page the next callback compares
			// against the older value.
			lastOffset = offsetPercentage;  // 更新
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageSelected(int position) { }
}
