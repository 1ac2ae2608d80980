/*
 * Pages through read items with one YinbiaoFragment per item, and exposes each page's CardView
 * through CardAdapter. Every fragment is built in the constructor and kept in a list, so getItem
 * returns the same instance for a position instead of creating a new one.
 */
package com.altedex.junirenlish.adapter;

import android.os.Bundle;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.fragment.YinbiaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one card fragment per read item. getBaseElevation returns the base elevation it was
 * given.
 */
public class YinbFragAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private ArrayList<ReadItemBean> readItems =new ArrayList<ReadItemBean>();
    private List<YinbiaoFragment> fragments;
    private String label;
    private float baseElevation;


    public YinbFragAdapter(FragmentManager fm, ArrayList<ReadItemBean> readItems, float baseElevation) {
        super(fm);
        // A null list is replaced by the empty default, so getCount returns 0 and no fragments are
        // created.
        this.readItems = readItems==null ? this.readItems:readItems;
        this.baseElevation = baseElevation;
        this.fragments = new ArrayList<>();
        for (int i = 0; i < this.readItems.size(); i ++){
            YinbiaoFragment fragment = new YinbiaoFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives only its index under "pos" and not the item itself. Example:
            // three items produce fragments with pos 0, 1 and 2.
            bundle.putInt("pos",i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }



    @Override
    public float getBaseElevation() {
        return  baseElevation;
    }

    @Override
    public int getCount() {
        return readItems != null ? readItems.size():0;
    }

    @Override
    public Fragment getItem(int position) {
        if (readItems != null){
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public CardView getCardView(int position) {
        // Reads the prebuilt list, so the position must be below getCount.
        return fragments.get(position).getCardView();
    }
}
