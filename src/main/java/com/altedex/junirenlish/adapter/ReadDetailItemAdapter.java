/*
 * Binds the rows of a reading-detail list with three view types: sentence rows, a footer, and a
 * share/feedback row. Sentence rows take their typeface and text size from preferences, which are
 * read in the constructor and again in refreshSettings, and their display mode from setShowMode.
 * They then split the English text into word and punctuation pieces with splitEnglishWords and
 * make every word piece a clickable link. Toggles, word taps, long presses, share and feedback all
 * go to one optional OnRdetailAdapterClick listener. setActivity must be called before any
 * sentence row is bound, because the colors are read through that Activity.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.EndetailItenBean;
import com.altedex.junirenlish.EventMsg.ReadItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReadDetailItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View-type ids registered with addItemType in the constructor; the item's type picks its
     * layout, and TYPE_FOOT rows have nothing bound.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SHARE = 11;
    public static final int TYPE_FOOT = 12;
    private Typeface genarTypeface,segoeTypeface;
    /**
     * Typeface choice from preferences: 1, or any value at or below 0, selects genar; 2 selects
     * segoe; any other value sets no typeface.
     */
    private int enFontMode = 1;
    private static final int TEXT_SIZE_LEVEL_2 = 2;
    private static final int TEXT_SIZE_LEVEL_3 = 3;
    private static final int TEXT_SIZE_LEVEL_4 = 4;
    private static final int TEXT_SIZE_LEVEL_5 = 5;
    /**
     * Text-size level from preferences; convert maps levels 1 to 4 to English/Chinese sizes in sp,
     * and any other level leaves the size unchanged.
     */
    private int textSizeMode = TEXT_SIZE_LEVEL_2;
    /**
     * 0 shows both languages, 1 shows only English and 2 shows only Chinese; a row whose item has
     * clickToShow set shows both whatever the mode.
     */
    private int showMode=0;
    private Activity activity;

    private RequestManager glideManager;
    private OnRdetailAdapterClick listener = null;

    /**
     * Glide.with ties the request manager to this Activity's lifecycle.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        glideManager=Glide.with(activity);
    }

    public void setOnRdetailAdapterClick(OnRdetailAdapterClick listener){
        this.listener=listener;
    }
    public ReadDetailItemAdapter(Context context, List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_ITEM, com.altedex.junirenlish.R.layout.item_readdetail_list);
        addItemType(TYPE_FOOT, com.altedex.junirenlish.R.layout.item_read_item_foot);
        addItemType(TYPE_SHARE, com.altedex.junirenlish.R.layout.item_sharearticle);
        // If the first asset load throws, the second is never attempted; a null typeface is simply
        // not applied in convert.
        try {

            genarTypeface = Typeface.createFromAsset(context.getAssets(), "font/genar.TTF");
            segoeTypeface = Typeface.createFromAsset(context.getAssets(), "font/segoeui.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }
        enFontMode= PreferenceUtils.getInt(context.getApplicationContext(),PrefKeys.textFontTypeKey);
        textSizeMode= PreferenceUtils.getInt(context.getApplicationContext(),PrefKeys.textFontSizeKey);
    }

    //刷新设置项
    public void refreshSettings(){
        // Reloads both typefaces and re-reads both preferences, but rebinds nothing, so only rows
        // bound afterwards show the change.
        try {

            genarTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/genar.TTF");
            segoeTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/segoeui.ttf");
        }catch (Exception e){
            e.printStackTrace();
        }
        enFontMode=PreferenceUtils.getInt(mContext.getApplicationContext(),PrefKeys.textFontTypeKey);
        textSizeMode= PreferenceUtils.getInt(mContext.getApplicationContext(),PrefKeys.textFontSizeKey);
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /**
     * Runs for each row being bound, and the view type picks the branch. Views are recycled, so
     * any property a path leaves unset keeps the value from the row that used the view before.
     */
    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()){
            case TYPE_ITEM:
                //文章详情的列表
                final ReadItemBean readItemBean=(ReadItemBean)item;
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
                    ((TextView)holder.getView(R.id.tv_en)).setTextSize(16);
                    ((TextView) holder.getView(R.id.tv_ch)).setTextSize(14);
                }else if(textSizeMode==2){
                    ((TextView)holder.getView(R.id.tv_en)).setTextSize(18);
                    ((TextView) holder.getView(R.id.tv_ch)).setTextSize(14);
                }else if(textSizeMode==3){
                    ((TextView)holder.getView(R.id.tv_en)).setTextSize(20);
                    ((TextView) holder.getView(R.id.tv_ch)).setTextSize(16);
                }else if(textSizeMode==4){
                    ((TextView) holder.getView(R.id.tv_en)).setTextSize(24);
                    ((TextView) holder.getView(R.id.tv_ch)).setTextSize(20);
                }

                holder.setText(R.id.tv_ch,readItemBean.getChinesename().trim());

                // clickToShow overrides the mode for this one row, so a row the user has toggled
                // shows both lines and hides the prompt.
                if(showMode==0||readItemBean.isClickToShow()){//中英文全显示
                    holder.getView(R.id.tv_en).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_ch).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_chakan).setVisibility(View.GONE);
                }else {
                    if(showMode==1){//只显示英文
                        // The prompt reads "(tap to show translation)" and is colored readch
                        // whether or not the item is playing.
                        holder.setText(R.id.tv_chakan,"(点击显示译文)");
                        if(readItemBean.isPlay()){
                            holder.setTextColor(R.id.tv_chakan,
                                    activity.getResources().getColor(R.color.readch));
                        }else {
                            holder.setTextColor(R.id.tv_chakan,
                                    activity.getResources().getColor(R.color.readch));
                        }
                        holder.getView(R.id.tv_chakan).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_en).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_ch).setVisibility(View.GONE);
                    }else if(showMode==2) {//只显示中文
                        // The prompt reads "(tap to show original)" and is colored enpress while
                        // the item plays, readen otherwise.
                        holder.setText(R.id.tv_chakan,"(点击显示原文)");
                        if(readItemBean.isPlay()){
                            holder.setTextColor(R.id.tv_chakan,
                                    activity.getResources().getColor(R.color.enpress));
                        }else {
                            holder.setTextColor(R.id.tv_chakan,
                                    activity.getResources().getColor(R.color.readen));
                        }
                        holder.getView(R.id.tv_chakan).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_en).setVisibility(View.GONE);
                        holder.getView(R.id.tv_ch).setVisibility(View.VISIBLE);
                    }


                }
                //查看点击事件
                holder.getView(R.id.tv_chakan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it follows moves in the list; it
                        // can be RecyclerView.NO_POSITION if the row is no longer bound.
                        if(listener!=null){
                            listener.onToggleClick(holder.getAdapterPosition());
                        }
                    }
                });

                // Rebuilds the English line from the pieces. A space goes before each piece
                // flagged addSpace except the first, and each piece records its start and end
                // offsets in the built text. For "Hello, world!" the pieces Hello, ",", world and
                // "!" get offsets 0-5, 5-6, 7-12 and 12-13, which gives back "Hello, world!".
                final List<EndetailItenBean> pieces= splitEnglishWords(readItemBean.getEnglishname().trim());
                String text="";
                for(int i=0;i<pieces.size();i++){

                    int startPos=text.length();
                    int pieceLength=pieces.get(i).getEnglish().length();
                    if(pieces.get(i).isAddSpace()&&i!=0){
                        text+=" ";
                        startPos=startPos+1;
                    }
                    text+=pieces.get(i).getEnglish();
                    pieces.get(i).setStartPos(startPos);
                    pieces.get(i).setEndPos(startPos+pieceLength);

                }

                // Only active pieces, the words, become links; punctuation stays plain. Each link
                // takes the playing or idle English color. A tap reports the row position, and a
                // long press also passes the tapped text.
                final List<Link> enlinks = new ArrayList<>();
                enlinks.clear();
                for(int i=0;i<pieces.size();i++){
                    if(pieces.get(i).isActive()) {
                        enlinks.add(new Link("" + pieces.get(i).getEnglish())
                                .setUnderlined(false)
                                .setTextColor(readItemBean.isPlay() ?
                                        activity.getResources().getColor(R.color.enpress) :
                                        activity.getResources().getColor(R.color.readen))
                                .setOnClickListener(new Link.OnClickListener() {
                                    @Override
                                    public void onClick(String clickedText) {
                                        if(listener!=null){
                                            listener.onWordClick(holder.getAdapterPosition());
                                        }
                                    }
                                })
                                .setOnLongClickListener(new Link.OnLongClickListener() {
                                    @Override
                                    public void onLongClick(String clickedText) {
                                        if(listener!=null) {
                                            listener.onWordLongClick(holder.getAdapterPosition(), clickedText);
                                        }
                                    }
                                }));
                    }


                }

                ((TextView)holder.getView(R.id.tv_en)).setText(text);
                // LinkBuilder runs only when there is at least one link, after the plain text is
                // set, so a line made only of punctuation stays as unlinked text.
                if(enlinks.size()>0) {
                    LinkBuilder.on((TextView) holder.getView(R.id.tv_en)).addLinks(enlinks).build();
                }

                // Playing rows draw English in enpress and idle rows in readen; the Chinese line
                // is readch in both cases.
                if(readItemBean.isPlay()){

                    holder.setTextColor(R.id.tv_en,
                            activity.getResources().getColor(R.color.enpress));

                    holder.setTextColor(R.id.tv_ch,
                            activity.getResources().getColor(R.color.readch));
                }else {

                    holder.setTextColor(R.id.tv_en,
                            activity.getResources().getColor(R.color.readen));

                    holder.setTextColor(R.id.tv_ch,
                            activity.getResources().getColor(R.color.readch));
                }
                break;

            case TYPE_FOOT:

                break;
            case TYPE_SHARE:
                // In offline mode the share layout is hidden, though its listener is still
                // attached; nothing here makes the layout visible again.
                if(AppUtils.offlineMode) {
                    holder.getView(R.id.lt_share).setVisibility(View.GONE);
                }
                holder.setOnClickListener(R.id.lt_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onShareClick();
                        }
                    }
                });
                holder.setOnClickListener(R.id.lt_fankui, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onFeedbackClick();
                        }
                    }
                });
                break;
        }
    }


    //将英语按照！进行分隔

    protected List<EndetailItenBean> splitEnglishWords(String sentence) {
        // Whitespace separates words. Inside a word, each punctuation character (Unicode P
        // category, plus curly quotes) closes the current letters as an active piece and becomes
        // an inactive piece of its own. Apostrophes, straight or curly, are swapped for a marker
        // before the punctuation regex and restored afterwards as a straight ', so "don't" stays
        // one active piece. Only the first piece of each whitespace-separated word gets addSpace.
        // For "Hello, world!" the result is Hello(space) "," world(space) "!".
        List<EndetailItenBean> pieces=new ArrayList<EndetailItenBean>();
        try {
            String[] words = sentence.split("\\s+");
            String pending = "";
            EndetailItenBean piece;
            boolean isFirst=true;
            pieces.clear();

            for (String word : words) {
                //处理每一个单词
                word = word.trim();
                // Words that AppUtils.isUsableString rejects produce no pieces.
                if (!AppUtils.isUsableString(word)) continue;
                word = word.replace("’", "ssssssssssssssss");
                word = word.replace("'", "ssssssssssssssss");
                // keeps the original punctuation characters, same length as the marked text
                String original=word.replace("ssssssssssssssss","'");
                // After this step "!" is the only split signal, and a real "!" in the text counts
                // as punctuation like any other mark, so it needs no special case.
                word=word.replaceAll("[\\p{P}‘’“”]","!");
                word=word.replace("ssssssssssssssss","'");
                // pending collects the letters of the current piece; isFirst is reset so that this
                // word's first piece, letters or punctuation, carries the space.
                pending="";
                isFirst=true;

                for(int i=0;i<word.length();i++){
                    try {
                        String character = word.substring(i, i + 1);

                        if (character.equals("!")) {
                            //是标点
                            if(AppUtils.isUsableString(pending)) {
                                piece = new EndetailItenBean();
                                piece.setAddSpace(isFirst ? true : false);
                                if(isFirst)isFirst=false;
                                piece.setEnglish(pending);
                                piece.setActive(true);
                                pieces.add(piece);
                            }
                            // The inactive piece takes its character from original, so the reader
                            // sees the real punctuation rather than "!".
                            String punctuation = original.substring(i, i + 1);
                            piece = new EndetailItenBean();
                            piece.setAddSpace(isFirst ? true : false);
                            if(isFirst)isFirst=false;
                            piece.setEnglish(punctuation);
                            piece.setActive(false);
                            pieces.add(piece);
                            pending = "";
                        } else {
                            pending += word.substring(i, i + 1);
                        }

                        // At the last character any collected letters are flushed as a final
                        // active piece, since no punctuation follows to close them.
                        if (i == word.length() - 1) {
                            if(AppUtils.isUsableString(pending)) {
                                piece = new EndetailItenBean();
                                piece.setAddSpace(isFirst ? true : false);
                                if(isFirst)isFirst=false;
                                piece.setEnglish(pending);
                                piece.setActive(true);
                                pieces.add(piece);
                                pending = "";
                            }
                        }
                    }catch (Exception e){
                        // A failure on one character drops the letters collected so far and moves
                        // on to the next character; a failure outside the loop returns whatever
                        // pieces were already built.
                        e.printStackTrace();
                        pending="";
                    }
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return pieces;
    }

    /**
     * Every call site checks that a listener is set, so events are dropped while there is none;
     * positions come from getAdapterPosition at event time.
     */
    public interface OnRdetailAdapterClick{
        void onToggleClick(int position);
        void onShareClick();
        void onWordClick(int position);
        void onWordLongClick(int position,String clickedText);
        void onFeedbackClick();
    }
}
