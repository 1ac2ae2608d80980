/*
 * Serves one pre-built EnCardFragment per ReadItemBean to a ViewPager and exposes each fragment's
 * CardView so a CardTransformer can animate it. The constructor creates every fragment up front.
 * It gives each item an end time equal to the next item's start time, so each card knows the span
 * of the shared audio it covers.
 */
package com.altedex.junirenlish.adapter;

import android.os.Bundle;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.fragment.EnCardFragment;

import java.util.ArrayList;
import java.util.List;

public class CardFragEnAdapter extends FragmentStatePagerAdapter implements CardAdapter {

	private ArrayList<ReadItemBean> readItems = new ArrayList<>();
	private float baseElevation;                     // 卡片的基础阴影高度
	private String songPath;
	private List<EnCardFragment> fragments;

	public CardFragEnAdapter(FragmentManager fm, ArrayList<ReadItemBean> datas, float baseElevation, String songPath) {
		super(fm);
		// A null list becomes empty, so getCount returns 0 and no fragments are built.
		this.readItems =   datas == null? new ArrayList<ReadItemBean>() : datas;
		this.baseElevation = baseElevation;
		this.songPath = songPath;
		fragments = new ArrayList<EnCardFragment>();
		for (int i = 0; i < readItems.size(); i++) {
			EnCardFragment fragment = new EnCardFragment();
			Bundle bundle = new Bundle();

			// Chains the segments. With start times 0, 3200 and 7000, the end times become 3200,
			// 7000 and -1. The last card gets -1 because no next start exists. This changes the
			// caller's items themselves.
			if(i==readItems.size()-1){
				readItems.get(i).setEndTime(-1);
			}else {
				readItems.get(i).setEndTime(readItems.get(i + 1).getStartTime());
			}
			// Each fragment receives its item under "dataItent", the shared audio path and its
			// index under "pos".
			bundle.putSerializable("dataItent", readItems.get(i));
			bundle.putString("songPath", songPath);
			bundle.putInt("pos", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);

		}
	}

	@Override
	public float getBaseElevation() {
		return baseElevation;
	}

	@Override
	public int getCount() {
		if (readItems != null) {
			return readItems.size();
		} else {
			return 0;
		}
	}

	@Override
	public Fragment getItem(int i) {
		if (readItems != null) {
			// Returns the instance built in the constructor rather than creating a new one.
			return fragments.get(i);
		} else
			return null;
	}

	@Override
	public CardView getCardView(int position) {
		return fragments.get(position).getCardView();

	}
}
