/*
 * Binds a simple reading list where each row shows an English line and an optional Chinese line.
 * The rows use the same font and size preferences, read in the constructor and again in
 * refreshSettings. Row text and playing state come from the list given to the constructor, looked
 * up by adapter position. Row taps, long presses and info-icon taps report that position to an
 * optional OnReadListClick listener. setShowInfo and setShowChinese toggle the icon and the
 * Chinese line for rows bound after the call.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;

import java.util.List;

public class ReadItemAdapter extends BaseQuickAdapter<ReadItemBean,BaseViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private Typeface genarTypeface,segoeTypeface;
    private OnReadListClick listener=null;

    private int enFontMode= 1;
    private int textSizeMode= 2;
    private boolean showInfo=false;
    private boolean showChinese=true;
    /**
     * The list passed to the constructor; convert reads row data from here rather than from the
     * item it is given.
     */
    private List<ReadItemBean> items;

    public OnReadListClick getListener() {
        return listener;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setShowChinese(boolean showChinese) {
        this.showChinese = showChinese;
    }

    public void setOnReadListClick(OnReadListClick listener){
        this.listener=listener;
    }

    public ReadItemAdapter(Context context,List<ReadItemBean> readItems) {
        super(R.layout.item_read_list,readItems);
        this.context=context;
        inflater=LayoutInflater.from(context);
        items=readItems;
        // If the first asset load throws, the second is skipped; a null typeface is left unapplied
        // in convert.
        try {
            genarTypeface = Typeface.createFromAsset(this.context.getAssets(), "font/genar.TTF");
            segoeTypeface = Typeface.createFromAsset(this.context.getAssets(), "font/segoeui.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }
        enFontMode= PreferenceUtils.getInt(this.context.getApplicationContext(),PrefKeys.textFontTypeKey);
        textSizeMode= PreferenceUtils.getInt(this.context.getApplicationContext(),PrefKeys.textFontSizeKey);
    }

    //刷新设置项
    public void refreshSettings(){
        // Re-reads fonts and preferences without rebinding, so rows show the change only when they
        // are bound again.
        try {

            genarTypeface = Typeface.createFromAsset(context.getAssets(), "font/genar.TTF");
            segoeTypeface = Typeface.createFromAsset(context.getAssets(), "font/segoeui.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }
        enFontMode=PreferenceUtils.getInt(context.getApplicationContext(),PrefKeys.textFontTypeKey);
        textSizeMode= PreferenceUtils.getInt(context.getApplicationContext(),PrefKeys.textFontSizeKey);
    }

    /**
     * Returns early for a negative adapter position, which a holder not bound to the list reports,
     * because every later lookup indexes items by that position. Font modes work as in the detail
     * adapter. Size levels map to English/Chinese sp as 1 gives 14/13, 2 gives 16/14, 3 gives
     * 18/16 and 4 gives 22/20; any other level leaves sizes unchanged.
     */
    @Override
    protected void convert(final BaseViewHolder holder, ReadItemBean readItemBean) {
        if(holder.getAdapterPosition()<0)return;
        //字体的设置
        if(enFontMode<=0||enFontMode==1){
            if(genarTypeface!=null) {
                ((TextView) holder.getView(R.id.tv_en)).setTypeface(genarTypeface);
                ((TextView) holder.getView(R.id.tv_ch)).setTypeface(genarTypeface);
            }
        }else if(enFontMode==2){
            if(segoeTypeface!=null){
                ((TextView) holder.getView(R.id.tv_en)).setTypeface(segoeTypeface);
                ((TextView) holder.getView(R.id.tv_ch)).setTypeface(segoeTypeface);
            }
        }

        // 字号的设置
        if(textSizeMode==1){
            ((TextView)holder.getView(R.id.tv_en)).setTextSize(14);
            ((TextView) holder.getView(R.id.tv_ch)).setTextSize(13);
        }else if(textSizeMode==2){
            ((TextView)holder.getView(R.id.tv_en)).setTextSize(16);
            ((TextView) holder.getView(R.id.tv_ch)).setTextSize(14);
        }else if(textSizeMode==3){
            ((TextView)holder.getView(R.id.tv_en)).setTextSize(18);
            ((TextView) holder.getView(R.id.tv_ch)).setTextSize(16);
        }else if(textSizeMode==4){
            ((TextView)holder.getView(R.id.tv_en)).setTextSize(22);
            ((TextView) holder.getView(R.id.tv_ch)).setTextSize(20);
        }
        ((TextView)holder.getView(R.id.tv_en)).setText(items.get(holder.getAdapterPosition()).getEnglishname().trim());
        ((TextView)holder.getView(R.id.tv_ch)).setText(items.get(holder.getAdapterPosition()).getChinesename().trim());

        // A playing row draws both lines in enpress, and an idle row draws both in readen.
        if(items.get(holder.getAdapterPosition()).isPlay()){
            ((TextView) holder.getView(R.id.tv_en)).
                    setTextColor(context.getResources().getColor(R.color.enpress));
            ((TextView) holder.getView(R.id.tv_ch)).
                    setTextColor(context.getResources().getColor(R.color.enpress));
        }else {
            ((TextView) holder.getView(R.id.tv_en)).
                    setTextColor(context.getResources().getColor(R.color.readen));
            ((TextView) holder.getView(R.id.tv_ch)).
                    setTextColor(context.getResources().getColor(R.color.readen));
        }
        // The icon image and an alpha of 180 out of 255 are set in both branches, so only the
        // visibility depends on showInfo.
        if(showInfo){
            holder.getView(R.id.iv_info).setVisibility(View.VISIBLE);
            ((ImageView)holder.getView(R.id.iv_info)).setImageResource(R.mipmap.wenzhangdetail);
            ((ImageView)holder.getView(R.id.iv_info)).setImageAlpha(180);
        }else {
            holder.getView(R.id.iv_info).setVisibility(View.GONE);
            ((ImageView)holder.getView(R.id.iv_info)).setImageResource(R.mipmap.wenzhangdetail);
            ((ImageView)holder.getView(R.id.iv_info)).setImageAlpha(180);
        }
        // The Chinese line appears only when enabled and the item's Chinese name passes
        // isUsableString; otherwise it is hidden even with showChinese on.
        if(showChinese&&AppUtils.isUsableString(items.get(holder.getAdapterPosition()).getChinesename())) {
        holder.getView(R.id.tv_ch).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_ch).setVisibility(View.GONE);
        }

        holder.getView(R.id.lt_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.onItemClick(holder.getAdapterPosition());
            }
        });

        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        holder.getView(R.id.lt_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener!=null)listener.onItemLongClick(holder.getAdapterPosition());
                return true;
            }
        });

        holder.getView(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.onInfoClick(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Row tap, long press and info-icon tap each receive the adapter position read when the event
     * happens.
     */
    public interface OnReadListClick{
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onInfoClick(int position);
    }
}
