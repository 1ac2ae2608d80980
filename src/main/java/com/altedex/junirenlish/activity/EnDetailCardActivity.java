/*
 * Shows a swipeable stack of cards, one per ReadItemBean passed in the "datalist" extra. The stack
 * opens at the "nowInetntpos" index, and each card receives the "songPath" audio path through
 * CardFragEnAdapter. While the activity lives, PlayProgressEvent ticks from RxBus are delivered on
 * the main thread to whatever tickListener is currently set. The first time the screen resumes on
 * a device, a tip dialog is shown, and a preference flag stops it from appearing again.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.CardFragEnAdapter;
import com.altedex.junirenlish.adapter.CardTransformer;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.TipDialog;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EnDetailCardActivity extends AbsMusicServiceActivity {

    CardFragEnAdapter adapter;
    private ArrayList<ReadItemBean> dataList = new ArrayList<>();
    private int nowPos = 0;
    @ViewInject(R.id.viewpaper)
    public ViewPager viewPager;
    CardTransformer cardTransformer;
    private List<EndetailItenBean> endetailBeans=new ArrayList<>();

    public interface OnCardMp3Tick {
        void onTick(PlayProgressEvent event);
    }
    /**
     * There is a single slot, so assigning a new listener replaces the old one; while it is null,
     * ticks are dropped.
     */
    public OnCardMp3Tick tickListener = null;



    private String songPath;
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 3.0 gives 6.5,
        // which becomes 6.
        float px = dp * getResources().getDisplayMetrics().density + 0.5F;
        return (int)px;
    }
    private void subscribeTicks() {
        // The subscription is registered with RxBus under this activity. Events are observed on
        // the main thread, so the listener may touch views directly.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class).onTerminateDetach().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PlayProgressEvent>() {
            @Override
            public void call(PlayProgressEvent evt) {
                if(EnDetailCardActivity.this.tickListener != null) {
                    EnDetailCardActivity.this.tickListener.onTick(evt);
                }

            }
        }));
    }
    private void setupPager() {
        // Each card gets the 2 dp value converted to pixels, together with the shared audio path.
        this.adapter = new CardFragEnAdapter(this.getSupportFragmentManager(), this.dataList, this.dpToPx(2.0F),songPath);
        this.cardTransformer = new CardTransformer(this.viewPager, this.adapter);
        this.cardTransformer.setScaleActive(true);
        this.viewPager.setAdapter(this.adapter);

        this.viewPager.setPageTransformer(false, cardTransformer);
        // Keeps up to three pages on each side of the current one alive, instead of recreating
        // them on every swipe.
        this.viewPager.setOffscreenPageLimit(3);
        // The start position is applied after setAdapter, once the pager has pages to move to.
        this.viewPager.setCurrentItem(this.nowPos);
    }

    public int getCurrentPosition() {
        return this.viewPager.getCurrentItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endetailcard);
        setTitleWithBack("详细解读");
        // The extra replaces the initially empty list that the field was given.
        this.dataList = (ArrayList<ReadItemBean>) getIntent().getSerializableExtra("datalist");
        this.nowPos = getIntent().getIntExtra("nowInetntpos", 0);
        songPath=getIntent().getStringExtra("songPath");
        // The pager and the tick subscription are set up only when AppUtils.hasItems accepts the
        // list; otherwise no cards are shown.
        if(AppUtils.hasItems(dataList)){
            setupPager();
            subscribeTicks();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!PreferenceUtils.getBoolean(mcontext.getApplicationContext(), PrefKeys.bookIsShowEndDetailKey)){
            // The flag is written before the dialog is shown, so the tip appears once per install,
            // even if the screen is left while it is open.
            PreferenceUtils.putBoolean(mcontext.getApplicationContext(),PrefKeys.bookIsShowEndDetailKey,true);
            TipDialog tipDialog = new TipDialog(mcontext,"【点击任意一个英文单词，可实时翻译及播放语音哦~】");
            tipDialog.show();
        }
    }
}
