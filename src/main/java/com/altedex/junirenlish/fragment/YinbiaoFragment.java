/*
 * Shows one of six introduction layouts inside a card, chosen by the pos argument read in
 * onViewCreated. The chosen layout is inflated into the card container, replacing whatever it
 * held. getCardView exposes the card once the view exists and returns null before that.
 */
package com.altedex.junirenlish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_yinbiao)
public class YinbiaoFragment extends BaseFragment{

    private View rootView;
    private FrameLayout cardContainer;
    private LayoutInflater inflater;
    private CardView cardView;

    ReadItemBean readItem = null;
    private int position = -1;
    /**
     * Indexed by pos, so pos must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException
     * when the view is created.
     */
    private int[] introLayouts = {
            R.layout.fragment_ipa_introduce_1,
            R.layout.fragment_ipa_introduce_2,
            R.layout.fragment_ipa_introduce_3,
            R.layout.fragment_ipa_introduce_4,
            R.layout.fragment_ipa_introduce_5,
            R.layout.fragment_ipa_introduce_6
    };

    public CardView getCardView() {
        return cardView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        cardContainer = rootView.findViewById(R.id.ft_card);
        position = getArguments().getInt("pos");
        // 初始化卡片容器
        cardView = rootView.findViewById(R.id.cardView);
        inflater = LayoutInflater.from(mActivity.getApplicationContext());

        // 加载对应位置的介绍卡片
        View contentView = mActivity.getLayoutInflater().inflate(introLayouts[position],
            cardContainer, false);

        // 清空容器并添加新卡片
        cardContainer.removeAllViews();
        // Inflating with attachToRoot false gives the content the container's layout params
        // without attaching it, so after removeAllViews this addView leaves exactly one child.
        cardContainer.addView(contentView);
    }
}
