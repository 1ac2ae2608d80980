/*
 * Shows one category of phonetic symbols as a three-column grid and plays a symbol's recorded
 * sound when its cell is tapped. The category comes from the pos argument. onViewCreated reads it,
 * and loadYinbiaoData fills yinbiaoList from the matching parallel arrays in PhoneticData. Only
 * then does initAdapter bind an adapter to that same list, so the first layout already has data.
 * Each item carries the displayed symbol, a hint line and an asset path to its mp3.
 */
package com.altedex.junirenlish.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.YinbiaoBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.utils.PhoneticData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_yblist)
public class FragmentYbiao extends BaseFragment {

    private View rootView;
    private LayoutInflater inflater;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    private BaseQuickAdapter adapter;
    private List<MultiItemEntity> phoneticItems = new ArrayList<>();
    /**
     * The adapter holds this very list object, so it is cleared and refilled in place rather than
     * replaced; a new list assigned here would not be seen by the adapter.
     */
    private List<YinbiaoBean> yinbiaoList = new ArrayList<YinbiaoBean>();

    /**
     * Values 0 to 3 select vowels, diphthongs, unvoiced or voiced consonants; any other value
     * leaves the list, and so the grid, empty.
     */
    int category = 0;

    public static FragmentYbiao newInstance(int category) {
        FragmentYbiao fragment = new FragmentYbiao();
        Bundle arguments = new Bundle();
        arguments.putInt("pos", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BaseQuickAdapter<YinbiaoBean, BaseViewHolder>(R.layout.item_yinbiao, yinbiaoList) {
            @Override
            protected void convert(BaseViewHolder holder, YinbiaoBean item) {
                TextView tvPhonetic = holder.getView(R.id.tv_phonetic);
                TextView tvPhoneticSimilar = holder.getView(R.id.tv_phonetic_similar);
                tvPhonetic.setText(item.getYin1());
                tvPhoneticSimilar.setText(item.getYin2());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 播放音标发音
                try {
                    // position indexes yinbiaoList directly, as no headers are added to the
                    // adapter; openFd works only for assets stored uncompressed in the package and
                    // otherwise throws an IOException, which the catch below logs.
                    AssetFileDescriptor afd = activity.getAssets().openFd(yinbiaoList.get(position).getMp3Path());
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    // The descriptor refers to the whole package file, so the start offset and
                    // length are needed to play only this asset's bytes; afd is then closed once
                    // setDataSource has returned.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    // A new player is created on every tap, so quick repeated taps play at the
                    // same time; each player releases itself when its own sound ends.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                try {
                                    mp.release();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadYinbiaoData() {
        yinbiaoList.clear();
        // Each branch loops over its symbol array's length and reads the hint and code arrays at
        // the same index, so those arrays must be at least as long; for i = 0 with code c the path
        // becomes mp/c.mp3, relative to the assets root.
        if (category == 0) {
            for (int i = 0; i < PhoneticData.vowelSymbols.length; i++) {
                YinbiaoBean item = new YinbiaoBean();
                item.setYin1(PhoneticData.vowelSymbols[i]);
                item.setYin2(PhoneticData.vowelHints[i]);
                item.setMp3Path("mp/" + PhoneticData.vowelCodes[i] + ".mp3");
                yinbiaoList.add(item);
            }
        } else if (category == 1) {
            for (int i = 0; i < PhoneticData.diphthongSymbols.length; i++) {
                YinbiaoBean item = new YinbiaoBean();
                item.setYin1(PhoneticData.diphthongSymbols[i]);
                item.setYin2(PhoneticData.letterSounds[i]);
                item.setMp3Path("mp/" + PhoneticData.diphthongCodes[i] + ".mp3");
                yinbiaoList.add(item);
            }
        } else if (category == 2) {
            for (int i = 0; i < PhoneticData.unvoicedSymbols.length; i++) {
                YinbiaoBean item = new YinbiaoBean();
                item.setYin1(PhoneticData.unvoicedSymbols[i]);
                item.setYin2(PhoneticData.unvoicedConsonantHints[i]);
                item.setMp3Path("mp/" + PhoneticData.unvoicedCodes[i] + ".mp3");
                yinbiaoList.add(item);
            }
        } else if (category == 3) {
            for (int i = 0; i < PhoneticData.voicedSymbols.length; i++) {
                YinbiaoBean item = new YinbiaoBean();
                item.setYin1(PhoneticData.voicedSymbols[i]);
                item.setYin2(PhoneticData.voicedConsonantHints[i]);
                item.setMp3Path("mp/" + PhoneticData.voicedCodes[i] + ".mp3");
                yinbiaoList.add(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        // getInt returns 0 when pos is missing, which falls back to the vowel category.
        category = getArguments().getInt("pos");
        loadYinbiaoData();
        initAdapter();
        // Adds 8 dp of top padding, converted to pixels for this screen's density.
        recyclerView.setPadding(0, UIUtil.dip2px(activity, 8), 0, 0);
    }
}
