/*
 * Shows the listening text for one unit of a book as a list of paragraphs and plays that unit's
 * audio through a shared bound play service, highlighting the paragraph that is being heard. The
 * paragraphs, their time ranges, images and answers are read from the intent's book JSON and from
 * encoded text files under subPath, in loadListenItems. A one-song-per-unit PlayList is built from
 * the same JSON, and unitPosition indexes both the JSON list and that PlayList. Progress events
 * from RxBus drive the highlight, auto-scroll, time labels and any pending seek-bar drag. Taps on
 * rows, the play button and the seek bar all go through PlayServiceConnector.boundService, which
 * may be null until onPlayerConnected.
 */
package com.altedex.junirenlish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.EventMsg.ReadListenItemBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.ReadListenItemAdapter;
import com.altedex.junirenlish.base.AbsMusicServiceActivity;
import com.altedex.junirenlish.player.IPlayback;
import com.altedex.junirenlish.player.PlayMode;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.player.modle.PlayList;
import com.altedex.junirenlish.player.modle.Song;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ListenTipDialog;
import com.altedex.junirenlish.widget.TextFileUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.PlayProgressEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 听力原文界面
 */
public class ReadListenActivity extends AbsMusicServiceActivity implements IPlayback.Callback{
	// 拖动进度条选择的进度（百分比），-1 表示未选择
	private int pendingSeekPercent = -1;
	// 课时
	private String subPath;
	// 获取单元数据
	private BookJsonBean bookJsonBean = null;
	/**
	 * Index of the unit being shown, from the "unitPos" extra. It selects both the listen item in
	 * bookJsonBean and the song in playList.
	 */
	private int unitPosition = 0;
	@ViewInject(R.id.m_seekbar)
	public SeekBar progressSeekBar;
	@ViewInject(R.id.tv_bofangtime)
	public TextView playTimeText;
	@ViewInject(R.id.tv_alltime)
	public TextView totalTimeText;
	protected BroadcastReceiver settingReceiver;// 广播接收者
	@ViewInject(R.id.rv_list)
	public RecyclerView listRecyclerView;
	@ViewInject(R.id.iv_zhen)
	public ImageView discImage;
	@ViewInject(R.id.iv_play)
	public ImageView playButton;
	private ReadListenItemAdapter adapter;

	/**
	 * Rows shown by the adapter; the adapter is built on this same list instance. Rows of item
	 * type 0 are cast to ReadListenItemBean everywhere below.
	 */
	private List<MultiItemEntity> items = new ArrayList<MultiItemEntity>();
	/**
	 * Index in items of the highlighted paragraph, or -1 when none is highlighted. Only progress
	 * callbacks and playItem change it.
	 */
	private int playIndex = -1;

	/**
	 * Stays null until buildPlayList runs at the end of onPreCreate, so callbacks arriving earlier
	 * see no current song.
	 */
	public PlayList playList = null;

	/**
	 * While registered, each "SETTINGREFESH" broadcast makes the adapter reload its typeface
	 * settings and redraw every row; onDestroy unregisters it.
	 */
	private void registerSettingReceiver() {
		settingReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					adapter.loadTypefaceSettings();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 动态注册设置刷新广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SETTINGREFESH");
		registerReceiver(settingReceiver, intentFilter);
	}

	/**
	 * The adapter needs mcontext and items, so this must run before loadListenItems, which calls
	 * notifyDataSetChanged on it.
	 */
	private void initListView() {
		listRecyclerView.setLayoutManager(new LinearLayoutManager(mcontext));
		adapter = new ReadListenItemAdapter(mcontext, items);
		adapter.setActivity(this);
		adapter.setClickListener(new ReadListenItemAdapter.OnRdLstenetailAdapterClick() {
			@Override
			public void onItemClick(int position) {
				// Only type-0 paragraph rows start playback; rows of other types ignore taps.
				if (items.get(position).getItemType() == 0) {
					playItem(position);
				}
			}

			@Override
			public void onYuanwenClick(int position) {
				// Shows the matching original-text paragraph; when the row has none, the dialog
				// still opens with an empty string.
				if (AppUtils.isUsableString(((ReadListenItemBean)items.get(position)).getListenyuan())) {
					new ListenTipDialog(mcontext, ((ReadListenItemBean)items.get(position)).getListenyuan()).show();
				} else {
					new ListenTipDialog(mcontext, "").show();
				}
			}

			@Override
			public void onShowAnswerClick(int position) {
				// Toggles the answer of a type-0 row and redraws only that row; negative positions
				// are ignored.
				if (position < 0) {
					return;
				}
				if (items.get(position).getItemType() == 0) {
					((ReadListenItemBean)items.get(position)).setShowAnser(!((ReadListenItemBean)items.get(position)).isShowAnser());
					adapter.notifyItemChanged(position);
				}
			}
		});
		listRecyclerView.setAdapter(adapter);
		attachScrollListener();
	}

	/**
	 * Number of progress callbacks to skip before auto-scrolling again. scrollToPlayingItem
	 * pre-decrements it, so a value of 20 skips 19 callbacks and a value of 2 skips one.
	 */
	private int scrollDelay = 0;// 用户滑动列表后，暂时屏蔽进度回调触发的自动滚动
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Only vertical movement counts, so horizontal-only scrolls leave the auto-scroll
			// pause unchanged.
			if (dy != 0) {
				LogUtil.logDebug("====rv_finalonScrolledonScrolledonScrolledonScrolled===========");
				scrollDelay = 20;
			}
		}
	};

	private void attachScrollListener() {
		if (listRecyclerView != null) {
			listRecyclerView.addOnScrollListener(scrollListener);
		}
	}

	/**
	 * 注册刷新播放进度的监听
	 */
	private void subscribeProgress() {
		// Progress events are delivered on the main thread because the handler touches views and
		// adapter rows; the subscription is keyed to this activity so that onDestroy can remove
		// it.
		RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(PlayProgressEvent.class).onTerminateDetach().subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlayProgressEvent>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(PlayProgressEvent event) {
						// Highlighting and scrolling happen only while this unit's song is the
						// service's current song. Time labels and the seek bar update for every
						// event.
						if (isCurrentSongPlaying()) {
							for (int i = 0; i < items.size(); i++) {
								if (items.get(i).getItemType() == 0) {
									// A row matches when its start is set, has been reached, and
									// its end has not been reached yet. A negative end means
									// open-ended, as for the last paragraph, which gets no end
									// time. For example, start 3940 and end 9000 match position
									// 5000 but not 9000.
									if (((ReadListenItemBean)items.get(i)).getStartTime() >= 0
											&& ((ReadListenItemBean)items.get(i)).getStartTime() <= event.getCurrentPosition()
											&& (((ReadListenItemBean)items.get(i)).getEndTime() > event.getCurrentPosition() || ((ReadListenItemBean)items.get(i)).getEndTime() < 0)) {
										// On a newly matched row, every row's flag is cleared,
										// this row is flagged, and the loop stops. If the match is
										// the row already highlighted, the loop goes on, clearing
										// the flags of later rows that do not match.
										if (playIndex != i) {
											playIndex = i;
											for (int p = 0; p < items.size(); p++) {
												if (items.get(p).getItemType() == 0) {
													((ReadListenItemBean)items.get(p)).setPlay(false);
												}
											}
											((ReadListenItemBean)items.get(i)).setPlay(true);
											adapter.notifyDataSetChanged();
											break;
										}
									} else {
										((ReadListenItemBean)items.get(i)).setPlay(false);
									}
								}
							}
							// Runs on every event for this unit, even when the highlight did not
							// change, so the scroll-delay countdown advances once per event.
							scrollToPlayingItem();
						}
						// Receives the raw event values; updateTimeProgress returns early on a
						// negative position or a non-positive duration.
						updateTimeProgress(event.getCurrentPosition(), event.getDuration());
					}
				}));

	}

	/**
	 * 初始化进度条
	 */
	private void initSeekBar() {
		// A drag only records the percentage and shortens the auto-scroll pause; the seek itself
		// is done by updateTimeProgress on the next progress event.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes made from code, such as updateTimeProgress setting the bar, pass
				// fromUser false and so never queue a seek.
				if (fromUser && PlayServiceConnector.boundService != null) {
					pendingSeekPercent = progress;
					scrollDelay = 2;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Used as the guard for highlighting, for pause-versus-resume on the play button, and in
	 * playItem to choose between a seek and a fresh play.
	 */
	private boolean isCurrentSongPlaying() {
		// Paths are compared after trimming. This needs a bound service, a playing song with a
		// path, and at least unitPosition + 1 songs in playList.
		if (PlayServiceConnector.boundService != null && PlayServiceConnector.boundService.getCurrentSong() != null && AppUtils.isUsableString(PlayServiceConnector.boundService.getCurrentSong().getPath())
				&& playList != null && playList.getSongs() != null && playList.getSongs().size() > unitPosition && PlayServiceConnector.boundService.getCurrentSong().getPath().trim().equals(playList.getSongs().get(unitPosition).getPath().trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 播放进度回调时，把当前播放的段落滚动到可见位置
	 */
	private void scrollToPlayingItem() {
		// Returns when no paragraph is highlighted or the index is stale, before the delay counter
		// is touched.
		if (playIndex < 0 || playIndex > items.size() - 1 || !AppUtils.hasItems(items)) {
			return;
		}
		// scrollDelay keeps falling below zero after the pause ends, so any later value at or
		// below 1 lets the scroll run at once.
		if (--scrollDelay > 0) {
			return;
		}
		LinearLayoutManager manager = (LinearLayoutManager) listRecyclerView.getLayoutManager();
		int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
		int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
		// Scrolls when the row sits at or above the first visible row, or at or below the last
		// fully visible one, so a row only partly shown at the bottom is still brought into view.
		if (playIndex <= firstVisibleItemPosition || playIndex >= lastVisibleItemPosition) { // 如果要滑动的当前item位置不在当前可见范围，则可以滑动，否则不动
			try {
				// A row that is already laid out is placed 20dp below the top edge; one that is
				// off screen is only scrolled into view with scrollToPosition.
				View view = manager.findViewByPosition(playIndex);
				if (view != null) {
					manager.setSmoothScrollbarEnabled(true);
					manager.scrollToPositionWithOffset(playIndex, DensityUtil.dip2px(20));
				} else {
					listRecyclerView.scrollToPosition(playIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放
	 */
	private void startPlayback() {
		// Any exception here, including a null boundService, is caught and printed, and the button
		// icon is left unchanged.
		try {
			if (items == null) {
				return;
			}
			// If this unit's song is already loaded, it resumes. Otherwise the list is loaded at
			// unitPosition. Speed and mode are applied after either call.
			if (isCurrentSongPlaying()) {
				PlayServiceConnector.boundService.play();
			} else {
				PlayServiceConnector.boundService.play(playList, unitPosition);
			}
			applySpeed();
			applySingleMode(playList);
			updatePlayButton(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the stored speed step to a rate: negative steps change it by 0.05 each and non-negative
	 * steps by 0.08 each. For example, step -4 gives 0.8 and step 3 gives 1.24.
	 */
	private void applySpeed() {
		int speedStep = PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.bofangSpeedKey);
		// Steps below -4 are reset to 0 and saved back, so step -5 plays at 1.0 and later reads
		// return 0.
		if (speedStep < -4) {
			speedStep = 0;
			PreferenceUtils.putInt(mcontext.getApplicationContext(), PrefKeys.bofangSpeedKey, 0);
		}
		if (speedStep < 0) {
			PlayServiceConnector.boundService.setSpeed(1 + speedStep * 0.05f, true);
		} else {
			PlayServiceConnector.boundService.setSpeed(1 + speedStep * 0.08f, true);
		}
	}

	/**
	 * Whatever mode is stored, the list passed in is set to SINGLE, so this unit's song repeats; a
	 * null list is skipped.
	 */
	private void applySingleMode(PlayList list) {
		PreferenceUtils.getInt(mcontext.getApplicationContext(), PrefKeys.bofangModeKey);
		// 单曲循环播放
		if (list != null) {
			list.setPlayMode(PlayMode.SINGLE);
		}
	}

	@Override
	protected void onPreCreate() {
		// Keeps the screen on for as long as this window is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_listen_read);

		setTitleWithBack(getIntent().getStringExtra("title"));

		// The book JSON, unit index and subPath must all be read before loadListenItems and
		// buildPlayList, because both build file paths from them.
		bookJsonBean = CommonUtils.getInstance().getGson().fromJson(getIntent().getStringExtra("bookJsonStr"), BookJsonBean.class);
		unitPosition = getIntent().getIntExtra("unitPos", 0);
		subPath = getIntent().getStringExtra("subStr");
		// Views and the list are set up first, then data is loaded, the progress subscription is
		// made, and the playlist is built last.
		initSeekBar();
		initListView();
		registerSettingReceiver();
		// 加载数据
		loadListenItems();
		subscribeProgress();
		buildPlayList();

	}

	@Override
	protected void onDestroy() {
		// Cleanup steps share one try, so a failure in one skips those after it. super.onDestroy
		// still runs because it sits outside the try.
		try {
			if (PlayServiceConnector.boundService != null) {
				PlayServiceConnector.boundService.unregisterCallback(this);
			}
			if (settingReceiver != null) {
				unregisterReceiver(settingReceiver);// 取消监听广播消息
			}
			RxBus.getInstance().unSubscribe(this);// 取消监听消息

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Pauses only when the service is playing this unit's song; in every other state it goes
	 * through startPlayback, which resumes or loads the list.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.iv_play })
	private void oniv_playClick(View view) {
		if (PlayServiceConnector.boundService == null) {
			return;
		}
		if (PlayServiceConnector.boundService.isPlaying() && isCurrentSongPlaying()) {// 状态正在播放且为同一个节点
			PlayServiceConnector.boundService.pause();
			updatePlayButton(false);
		} else {
			startPlayback();
		}
	}

	/**
	 * Playback is paused before the settings screen opens, and the screen is told it came from
	 * listening through the "isFromListen" extra.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.iv_setting })
	private void oniv_settingClick(View view) {
		if (PlayServiceConnector.boundService != null) {
			PlayServiceConnector.boundService.pause();
			updatePlayButton(false);
		}
		Intent intent = new Intent(mcontext, BookSettingActivity.class);
		intent.putExtra("isFromListen", true);
		startActivity(intent);
	}

	/**
	 * 加载该课时下边的题目信息
	 */
	private void loadListenItems() {
		// Nothing is loaded unless the unit exists in the JSON and names a text file, and in that
		// case the list stays empty.
		try {
			if (bookJsonBean != null && bookJsonBean.getListenitem() != null && bookJsonBean.getListenitem().size() > unitPosition && bookJsonBean.getListenitem().get(unitPosition) != null && AppUtils.isUsableString(bookJsonBean.getListenitem().get(unitPosition).getTextfile())) {
				// Files on disk are named by md5HexWithSalt of the listed name, and their text is read
				// through decryptString.
				String hashedName = DesCryptoUtil.md5HexWithSalt(bookJsonBean.getListenitem().get(unitPosition).getTextfile(), DesCryptoUtil.buildKey());
				String content = TextFileUtil.readText(subPath + "/" + hashedName);//听读原文为txt格式
				String text = DesCryptoUtil.decryptString(content);
				// Stays empty when no original-text file is named, so splitParagraphs returns an
				// empty list and no row gets original text.
				String originalText = "";
				if (AppUtils.isUsableString(bookJsonBean.getListenitem().get(unitPosition).getTextfileyuan())) {
					hashedName = DesCryptoUtil.md5HexWithSalt(bookJsonBean.getListenitem().get(unitPosition).getTextfileyuan(), DesCryptoUtil.buildKey());
					content = TextFileUtil.readText(subPath + "/" + hashedName);//听读原文为txt格式
					originalText = DesCryptoUtil.decryptString(content);
				}
				// The translated text decides how many rows there are; original paragraphs are
				// paired by index, and extra original paragraphs are dropped.
				List<String> paragraphs = splitParagraphs(text);//总文字内容
				List<String> originalParagraphs = splitParagraphs(originalText);//总文字内容原文
				for (int i = 0; i < paragraphs.size(); i++) {
					ReadListenItemBean item = new ReadListenItemBean();
					item.setListentxt(paragraphs.get(i));
					if (originalParagraphs != null && originalParagraphs.size() > i ) {
						item.setListenyuan(originalParagraphs.get(i));
					}
					// The first row gets the first image and the last row the last image. With a
					// single paragraph, the last image overwrites the first.
					if (i == 0 && AppUtils.isUsableString(bookJsonBean.getListenitem().get(unitPosition).getFirstImgName())) {
						item.setImagPath(subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookJsonBean.getListenitem().get(unitPosition).getFirstImgName(), DesCryptoUtil.buildKey()));
					}
					if (i == paragraphs.size() - 1 && AppUtils.isUsableString(bookJsonBean.getListenitem().get(unitPosition).getLastImgName())) {
						item.setImagPath(subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookJsonBean.getListenitem().get(unitPosition).getLastImgName(), DesCryptoUtil.buildKey()));
					}

					if (AppUtils.hasItems(bookJsonBean.getListenitem().get(unitPosition).getTimes()) && bookJsonBean.getListenitem().get(unitPosition).getTimes().size() > i) {
						// 1060 ms is taken off the parsed time and the result is clamped at 0. For
						// example, a parsed 5000 gives a start of 3940, and a parsed 800 gives
						// -260, which becomes 0.
						int startTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookJsonBean.getListenitem().get(unitPosition).getTimes().get(i)), bookJsonBean.getListenitem().get(unitPosition).getPlaydelaytime()) - 1060;
						if (startTime < 0) {
							startTime = 0;
						}
						item.setStartTime(startTime);
						// A row's end is the next row's start time, worked out the same way; the
						// row with no following time tag keeps its default end.
						if (bookJsonBean.getListenitem().get(unitPosition).getTimes().size() > i + 1) {
							int endTime = AppUtils.parseTimeToMillis(AppUtils.extractTimeTag(bookJsonBean.getListenitem().get(unitPosition).getTimes().get(i + 1)), bookJsonBean.getListenitem().get(unitPosition).getPlaydelaytime()) - 1060;
							if (endTime < 0) {
								endTime = 0;
							}
							item.setEndTime(endTime);
						}
					}
					// Answers are paired by index, and each "#" in an answer becomes a line break.
					if (AppUtils.hasItems(bookJsonBean.getListenitem().get(unitPosition).getAnser()) && bookJsonBean.getListenitem().get(unitPosition).getAnser().size() > i && AppUtils.isUsableString(bookJsonBean.getListenitem().get(unitPosition).getAnser().get(i))) {
						item.setAnser(bookJsonBean.getListenitem().get(unitPosition).getAnser().get(i).replace("#", "\n"));
					}
					items.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure shows a toast, and rows added before the failure stay in the list.
			ToastUtils.showToastIfNotEmpty(mcontext, "\u521d\u59cb\u5316\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u53cd\u9988\u7ed9\u6211\u4eec\uff01");
		}
	}

	/**
	 * 构建播放列表
	 */
	private void buildPlayList() {
		// play, setPlayprogress and isCurrentSongPlaying all address this list by unitPosition.
		playList = new PlayList();
		// One song per listen item, in JSON order, so song index i matches unit i; audio paths are
		// hashed with the same salted md5 as the text files.
		List<Song> songs = new ArrayList<>();
		for (int i = 0; i < bookJsonBean.getListenitem().size(); i++) {
			Song song = new Song();
			song.setPath(subPath + "/" + DesCryptoUtil.md5HexWithSalt(bookJsonBean.getListenitem().get(i).getMp3name(), DesCryptoUtil.buildKey()));
			songs.add(song);
		}
		playList.setSongs(songs);
	}

	/**
	 * 改变播放按钮图标，并且启动或停止顶部图标的转动动画
	 */
	private void updatePlayButton(boolean isPlaying) {
		// Swaps the play/stop icon and starts or clears the disc rotation to match.
		playButton.setImageResource(isPlaying? R.mipmap.readplay : R.mipmap.readstop);
		if (isPlaying) {
			startRecordAnimation();
		} else {
			stopRecordAnimation();
		}
	}


	/**
	 * 文字处理，按空行把文本拆分成段落
	 *
	 * @param text 文本内容
	 * @return 段落列表
	 */
	private List<String> splitParagraphs(String text) {
		// Never returns null; text that is not usable gives an empty list.
		List<String> paragraphs = new ArrayList<>();
		if (AppUtils.isUsableString(text)) {
			// Lines that are empty after trimming end the current paragraph, and each kept line is
			// re-joined with "\n". For example, "a\nb\n\n\nc" gives "a\nb\n" and "c\n".
			String[] lines = text.split("\n");
			if (lines != null && lines.length > 0) {
				String paragraph = "";
				for (int p = 0; p < lines.length; p++) {
					if (AppUtils.isUsableString(lines[p]) && AppUtils.isUsableString(lines[p].trim())) {
						paragraph += lines[p] + "\n";
					} else {
						// Runs of blank lines close a paragraph only once, since an empty buffer
						// is not added.
						if (AppUtils.isUsableString(paragraph.trim())) {
							paragraphs.add(new String(paragraph));
							paragraph = "";
						}
					}
				}
				// Adds the final paragraph, which has no blank line after it.
				if (AppUtils.isUsableString(paragraph.trim())) {
					paragraphs.add(new String(paragraph));
				}
			}
		}
		return paragraphs;
	}

	private void updateTimeProgress(int currentPosition, int totalLength) {
		try {
			// Returns before touching the labels, so a zero duration never reaches the division
			// below.
			if(currentPosition < 0 || totalLength <= 0){
				return;
			}
			// Millisecond counts are wrapped in Date only so they can be formatted as minutes and
			// seconds.
			Date currentDate = new Date(currentPosition);
			Date totalDate = new Date(totalLength);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
			playTimeText.setText(simpleDateFormat.format(currentDate));
			totalTimeText.setText(simpleDateFormat.format(totalDate));
			// A dragged percentage is applied on the next progress callback, and only while
			// playing; -1 means none is pending. For example, 50% of 180000 ms seeks to 90000
			// ms.
			if (pendingSeekPercent >= 0 && pendingSeekPercent <= 100 && PlayServiceConnector.boundService.isPlaying()) {
				PlayServiceConnector.boundService.seekTo((int)(pendingSeekPercent / 100.0 * totalLength));
				pendingSeekPercent = -1;
			} else {
				// Percentage of the duration played; for example, 45000 of 180000 ms sets the bar
				// to 25.
				int progress = (int) (currentPosition * 100 * 1.0f / totalLength);
				progressSeekBar.setProgress(progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动播放图标动画
	 */
	public void startRecordAnimation() {
		// Loads the rotation animation and gives it a linear interpolator so the disc turns at a
		// steady rate.
		Animation rotateAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.version_image_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		if (rotateAnimation != null) {
			discImage.startAnimation(rotateAnimation);
		}
	}
	/**
	 * 停止播放图标动画
	 */
	public void stopRecordAnimation() {
		discImage.clearAnimation();
	}

	/**
	 * 从指定段落开始播放
	 *
	 * @param position 列表数据的索引
	 */
	private void playItem(int position) {
		// Does nothing until the service is bound and the playlist has been built.
		if (PlayServiceConnector.boundService != null && playList != null) {
			if (PlayServiceConnector.boundService.isPlaying() && isCurrentSongPlaying()) {// 状态正在播放且为同一个节点
				// The paragraph start is stored on the song so that a fresh play begins
				// there. When already playing, seekTo moves the position directly.
				playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean)items.get(position)).getStartTime());// 设置媒体播放时间
				PlayServiceConnector.boundService.seekTo(((ReadListenItemBean)items.get(position)).getStartTime());
				applySpeed();
				applySingleMode(playList);
				LogUtil.logDebug("----playItem11111111111111-----"+position);
			} else {// 状态为停止播放或者未播放的不为同一节点，需要重新加载音频列表
				playList.getSongs().get(unitPosition).setPlayprogress(((ReadListenItemBean)items.get(position)).getStartTime());// 设置媒体播放时间
				PlayServiceConnector.boundService.play(playList, unitPosition);
				applySpeed();
				applySingleMode(playList);
			}
			// playIndex and the flags are set at once so the tapped row is highlighted before the
			// next progress event; that event then matches it and leaves it unchanged.
			playIndex = position;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getItemType() == 0) {
					((ReadListenItemBean)items.get(i)).setPlay(false);
				}
			}
			((ReadListenItemBean)items.get(position)).setPlay(true);
			adapter.notifyDataSetChanged();
			updatePlayButton(true);
		}
	}

	@Override
	protected void onPlayerConnected() {
		try {
			if (PlayServiceConnector.boundService != null) {
				// Callbacks are registered only once the service is connected; onPreDestroy and
				// onDestroy both unregister them.
				PlayServiceConnector.boundService.registerCallback(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreDestroy() {
		try {
			if (PlayServiceConnector.boundService != null) {
				PlayServiceConnector.boundService.unregisterCallback(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSongStarted(@Nullable Song song) {

	}

	@Override
	public void onSongUpdated(@Nullable Song song) {

	}

	@Override
	public void onPlaybackCompleted(@Nullable Song song) {
		// Completion fills the bar; the time labels keep their last values.
		progressSeekBar.setProgress(100);
	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {
		// The activity's intent is handed to PlayService only while this unit's song is playing,
		// and it is cleared whenever playback stops.
		if (isPlaying) {
			if (isCurrentSongPlaying()) {
				PlayService.setServiceIntent(getIntent());
			}
		} else {
			PlayService.setServiceIntent(null);
		}
	}
}
