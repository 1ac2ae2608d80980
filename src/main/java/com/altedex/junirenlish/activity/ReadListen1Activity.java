/*
 * Builds the paragraph list for one listening unit and keeps it in step with audio playback.
 * initListeners reads the unit's encrypted text, optional source text, timing tags and answers
 * from bookData, decrypts them, and creates one ReadListenItemBean per paragraph with its start
 * and end times. loadData subscribes to playback progress, so the paragraph whose time range
 * contains the position is marked as playing and scrolled to. It also subscribes to the sleep
 * timer to show a notice. Tapping a paragraph seeks to, or starts, the unit's song at that
 * paragraph's start time, and a settings broadcast reloads the adapter's typeface.
 */
package com.altedex.junirenlish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altedex.junirenlish.EventMsg.ReadListenItemBean;
import com.altedex.junirenlish.adapter.ReadListenItemAdapter;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ListenTipDialog;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;
import lib.common.rx.bus.event.SleepTimerEvent;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 阅读听力:类型1
 */
public class ReadListen1Activity extends ReadListenBaseActivity {

    /**
     * Shares the inherited items list, so each change to items is followed by a notify call on
     * this adapter.
     */
    private ReadListenItemAdapter adapter;


    @Override
    public  void  initViews(){
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
        adapter=new ReadListenItemAdapter(mcontext,items);
        adapter.setActivity(this);
        adapter.setClickListener(new ReadListenItemAdapter.OnRdLstenetailAdapterClick() {
            @Override
            public void onItemClick(int pos) {
                // Only item type 0 is a playable paragraph, and only those are cast to
                // ReadListenItemBean; other types ignore clicks.
                if(items.get(pos).getItemType()==0) {
                    playItem(pos);
                }
            }

            @Override
            public void onYuanwenClick(int pos) {
                // The source-text dialog opens in either case, with empty text when the paragraph
                // has no usable source.
                if(AppUtils.isUsableString(((ReadListenItemBean) items.get(pos)).getListenyuan())) {
                    new ListenTipDialog(mcontext, ((ReadListenItemBean) items.get(pos)).getListenyuan()).show();
                }
                else {
                    new ListenTipDialog(mcontext,"").show();
                }
            }

            @Override
            public void onShowAnswerClick(int pos) {
                // Negative positions are ignored; otherwise this toggles a paragraph's answer flag
                // and redraws only that row.
                if(pos<0){
                    return;
                }
               if(items.get(pos).getItemType()==0) {
                   ((ReadListenItemBean) items.get(pos)).setShowAnser(!((ReadListenItemBean) items.get(pos)).isShowAnser());
                   adapter.notifyItemChanged(pos);
               }
            }
        });


        listRecyclerView.setAdapter(adapter);

    }
    @Override
    public  void initListeners(){
      try {
          // Runs only when the unit index is in range and the unit names a text file; otherwise
          // items stay empty.
          if (bookData!=null&&bookData.getListenitem()!=null&&bookData.getListenitem().size()>unitPosition&&bookData.getListenitem().get(unitPosition)!=null&&AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getTextfile())) {

              String content = "";

              // Files are stored under subPath by a salted hash of the listed name, so the name
              // from bookData is hashed before reading and the content is decrypted afterwards.
              String fileName = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getTextfile(), DesCryptoUtil.buildKey());

              content = TextFileUtil.readText(subPath + "/" + fileName);
              String decryptedContent = DesCryptoUtil.decryptString(content);

              //原文
              String contentYuanwen = "";
              // Source text is optional; without it contentYuanwen stays empty and no paragraph
              // gets a source.
              if(AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getTextfileyuan())) {
                  String fileNameYuanwen = DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getTextfileyuan(), DesCryptoUtil.buildKey());
                  contentYuanwen = TextFileUtil.readText(subPath + "/" + fileNameYuanwen);
                  contentYuanwen = DesCryptoUtil.decryptString(contentYuanwen);
              }


              List<String> listParagraph = splitParagraphs(decryptedContent);
              List<String> listParagraphYuanwen = splitParagraphs(contentYuanwen);


              // Paragraph i takes source paragraph i when there is one, so extra source paragraphs
              // are dropped and missing ones leave the field unset.
              for (int index = 0; index < listParagraph.size(); index++) {
                  ReadListenItemBean entity = new ReadListenItemBean();
                  entity.setListentxt(listParagraph.get(index));
                  //原文
                  if(listParagraphYuanwen!=null&&listParagraphYuanwen.size()>index){
                      entity.setListenyuan(listParagraphYuanwen.get(index));
                  }

                  //是否有第一张图片
                  if (index == 0 && AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getFirstImgName())) {
                      String picPath = subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getFirstImgName(), DesCryptoUtil.buildKey());
                      entity.setImagPath(picPath);
                  }
                  //是否有最后一张图片
                  if (index == listParagraph.size() - 1 && AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getLastImgName())) {
                      String picPath = subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookData.getListenitem().get(unitPosition).getLastImgName(), DesCryptoUtil.buildKey());
                      entity.setImagPath(picPath);
                  }

                  //处理每一段的开关时间
                  if (AppUtils.hasItems(bookData.getListenitem().get(unitPosition).getTimes()) && bookData.getListenitem().get(unitPosition).getTimes().size() > index) {

                      // The parsed time is moved 1060 ms earlier and clamped at 0, e.g. 5000 ms
                      // becomes 3940 and 800 becomes 0.
                      int startTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookData.getListenitem().get(unitPosition).getTimes().get(index)), bookData.getListenitem().get(unitPosition).getPlaydelaytime()) - 1000-60;
                      if (startTime < 0) {
                          startTime = 0;
                      }
                      entity.setStartTime(startTime);

                      //结束时间
                      if (bookData.getListenitem().get(unitPosition).getTimes().size() > index + 1) {
                          int endTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookData.getListenitem().get(unitPosition).getTimes().get(index + 1)), bookData.getListenitem().get(unitPosition).getPlaydelaytime()) - 1000-60;
                          if (endTime < 0) {
                              endTime = 0;
                          }
                          entity.setEndTime(endTime);

                      }
                  }

                  //答案
                  if (AppUtils.hasItems(bookData.getListenitem().get(unitPosition).getAnser()) && bookData.getListenitem().get(unitPosition).getAnser().size() > index && AppUtils.isUsableString(bookData.getListenitem().get(unitPosition).getAnser().get(index))) {

                      // A '#' in an answer marks a line break.
                      entity.setAnser(bookData.getListenitem().get(unitPosition).getAnser().get(index).replace("#", "\n"));
                  }


                  items.add(entity);
              }

              // One refresh after all paragraphs are added.
              adapter.notifyDataSetChanged();
          }

      }
      catch (Exception e){
          // Any failure in reading, decrypting or parsing lands here with a toast; items added
          // before the failure stay in the list.
          e.printStackTrace();
          ToastUtils.showToastIfNotEmpty(mcontext,"初始化数据失败，请反馈给我们！");
      }
    }
    @Override
    public  void  loadData(){
        // Progress events are handled on the main thread because they change items and the
        // adapter. Both subscriptions are registered against this activity through
        // RxBus.addSubscription.
        RxBus.getInstance().addSubscription(this,RxBus.getInstance().toObservable(PlayProgressEvent.class)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlayProgressEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PlayProgressEvent event) {
                        // Highlighting is skipped when isCurrentSongPlaying is false, but the
                        // progress display is updated for every event.
                        if(isCurrentSongPlaying()) {
                            for (int index = 0; index < items.size(); index++) {
                                if(items.get(index).getItemType()==0) {
                                    // A paragraph matches when its start is above 0, at or before
                                    // the position, and its end is after the position or negative.
                                    // A paragraph clamped to start 0 matches only with a positive
                                    // end after the position. Example: start 3940 and end 9940
                                    // match position 5000 but not 9940.
                                    if ((((ReadListenItemBean) items.get(index)).getStartTime() > 0 && ((ReadListenItemBean) items.get(index)).getStartTime() <= event.getPosition() && (((ReadListenItemBean) items.get(index)).getEndTime() > event.getPosition() || ((ReadListenItemBean) items.get(index)).getEndTime() < 0)) || (((ReadListenItemBean) items.get(index)).getStartTime() == 0 && ((ReadListenItemBean) items.get(index)).getEndTime() > 0 && ((ReadListenItemBean) items.get(index)).getEndTime() > event.getPosition())) {
                                        // Only a change of paragraph clears every flag, marks this
                                        // one, refreshes and stops the scan. When the same
                                        // paragraph still matches, the loop goes on and clears the
                                        // flags of later non-matching paragraphs without a
                                        // refresh.
                                        if (targetPosition != index) {
                                            targetPosition = index;

                                            //清除掉所有支持，这个需要优化
                                            for (int i = 0; i < items.size(); i++) {
                                                if(items.get(i).getItemType()==0) {
                                                    ((ReadListenItemBean) items.get(i)).setPlay(false);
                                                }
                                            }

                                            ((ReadListenItemBean) items.get(index)).setPlay(true);
                                            //更新数据源
                                            adapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                    else {
                                        ((ReadListenItemBean) items.get(index)).setPlay(false);
                                    }
                                }
                            }
                            // Runs after every scan, whether or not the target changed.
                            scrollToTargetPosition();
                        }

                        updateProgress(event.getPosition(),event.getDuration());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));


        RxBus.getInstance().addSubscription(this,RxBus.getInstance().toObservable(SleepTimerEvent.class).
                onTerminateDetach().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<SleepTimerEvent>() {
                    @Override
                    public void call(SleepTimerEvent event) {
                        // Shown on each SleepTimerEvent, telling the user the timed stop was
                        // reached and how to set it again.
                        TipDialog tipDialog=new TipDialog(mcontext,"定时停止已到设定时间了哦~\n重新设置定时，请点击右下角设置按钮");
                        tipDialog.show();

                    }
                }));
    }

    @Override
    public void loadPlayState() {
        // Rebuilt on each call and registered for the SETTINGREFESH action; it reloads the
        // adapter's typeface settings and redraws every row.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { // update
                try {
                    adapter.loadTypefaceSettings();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SETTINGREFESH");
        this.registerReceiver(receiver, intentFilter);
    }
    private void playItem(int position){
        // Does nothing until the service is bound and playList exists; the unit's song sits at
        // index unitPosition in playList.
        PlayService service = PlayServiceConnector.boundService;
        if(service!=null&&playList!=null) {
            // When this unit's song is already playing, it seeks to the paragraph's start.
            // Otherwise the start is stored as the song's play progress and play restarts the
            // unit. Both branches reapply speed and play mode afterwards.
            if (service.isPlaying()&&isCurrentSongPlaying()) {
                playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean) items.get(position)).getStartTime());
                PlayServiceConnector.boundService.seekTo(((ReadListenItemBean) items.get(position)).getStartTime());
                applyPlaybackSpeed();
                configurePlayMode(playList);
                LogUtil.logDebug("----playItem11111111111111-----" + position);
            }
            else {
                playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean) items.get(position)).getStartTime());
                PlayServiceConnector.boundService.play(playList, unitPosition);
                applyPlaybackSpeed();
                configurePlayMode(playList);
            }
            // The tapped paragraph becomes the target at once, so a following progress event that
            // still matches it does not refresh again.
            targetPosition=position;
            //清除掉所有支持，这个需要优化
            for (int i = 0; i <items.size(); i++) {
                if(items.get(i).getItemType()==0) {
                    ((ReadListenItemBean) items.get(i)).setPlay(false);
                }
            }
            ((ReadListenItemBean) items.get(position)).setPlay(true);
            //更新数据源
            adapter.notifyDataSetChanged();

            updatePlayButton(true);
            updateFabVisibility();
        }
    }
}
