/*
 * Edits a book's reading and playback preferences: font type, text size, repeat count, playback
 * speed, play style and a stop timer. onCreate runs one init method per setting. Each init reads
 * the stored int, replaces an out-of-range value with a default and writes that default back, then
 * selects the matching control and attaches a listener that only updates the activity's field.
 * Nothing else is stored until the save button writes the fields that pass their range checks,
 * notifies listeners and closes the screen. When started with isFromListen true, the play mode
 * section is hidden.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.ToastUtils;
import com.xw.repo.BubbleSeekBar;

import lib.common.rx.bus.RxBus;
import lib.common.rx.bus.event.ListRefreshEvent;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BookSettingActivity extends BaseActivity {
    @ViewInject(R.id.playdialog_rg_font)
    public RadioGroup fontGroup;
    @ViewInject(R.id.playdialog_rg_size)
    public RadioGroup sizeGroup;
    @ViewInject(R.id.fufunum)
    public TextView repeatCountText;
    @ViewInject(R.id.speed_bar)
    public BubbleSeekBar speedBar;
    @ViewInject(R.id.playdialog_rg_play_style)
    public RadioGroup playStyleGroup;
    @ViewInject(R.id.playdialog_rg_time)
    public RadioGroup timeGroup;
    @ViewInject(R.id.lt_playmode_set)public LinearLayout playModeLayout;



    /**
     * These fields hold the pending choices as 1-based indexes (font 1–3, size 1–4, style 1–3).
     * onsaveClick is the only place that writes user changes to them back to preferences.
     */
    private int fontType=0;
    private int sizeType=0;
    /**
     * The minus button keeps the repeat count at 1 or more.
     */
    private int repeatCount=1;
    /**
     * Holds the raw progress value of speedBar, with no scaling either way.
     */
    private int speed=0;
    private int playStyle=0;
    /**
     * -1 means no timer; otherwise 15, 30 or 45 minutes, matching the four timer buttons.
     */
    private int timerMinutes=0;
    /**
     * Set from the intent extra and defaults to false when the extra is absent; true hides
     * playModeLayout.
     */
    boolean isFromListen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playset_book);
        setTitleWithBack("偏好设置");
        isFromListen=getIntent().getBooleanExtra("isFromListen",false);
        if(isFromListen){
            playModeLayout.setVisibility(View.GONE);
        }else {
            playModeLayout.setVisibility(View.VISIBLE);
        }
        initFont();
        initSize();
        initRepeatCount();
        initSpeed();
        initPlayStyle();
        initTimer();

    }




    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void initRepeatCount(){
        // A stored count of zero or below becomes 1 and is written back at once, so the key holds
        // a usable count even if the screen is left without saving.
        repeatCount= PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.fuduTimesKey);
        if(repeatCount<=0){
            repeatCount=1;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.fuduTimesKey,repeatCount);
        }
        // Concatenating with "" passes a String; TextView.setText(int) would instead treat the
        // number as a resource id.
        repeatCountText.setText(repeatCount+"");
    }
    protected void initSize(){
        sizeType= PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.textFontSizeKey);
        // Size 2 is the default whenever the stored value is zero or below.
        if(sizeType<=0){
            sizeType=2;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.textFontSizeKey,sizeType);
        }
        int[]sizeIds=new int[]{R.id.playdialog_size01,R.id.playdialog_size02,R.id.playdialog_size03,R.id.playdialog_size04};
        // sizeType indexes the array 1-based: a stored 3 checks sizeIds[2], playdialog_size03. The
        // stored value must therefore be 1 to 4 for this lookup.
        sizeGroup.check(sizeIds[sizeType-1]);
        // The listener is attached after check(), so the initial selection does not pass through
        // it. Later taps only change sizeType, and nothing is stored until save.
        sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.playdialog_size01){
                    sizeType=1;
                }else if(checkedId==R.id.playdialog_size02){
                    sizeType=2;
                }else if(checkedId==R.id.playdialog_size03){
                    sizeType=3;
                }else if(checkedId==R.id.playdialog_size04){
                    sizeType=4;
                }
            }
        });
    }

    protected void initFont(){
       fontType= PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.textFontTypeKey);
        if(fontType<=0){
            // Font 1 is the default whenever the stored value is zero or below.
            fontType=1;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.textFontTypeKey,fontType);
        }
       int [] fonts=new int[]{R.id.playdialog_font01,R.id.playdialog_font02,R.id.playdialog_font03};
       // fontType 1 selects fonts[0], fontType 3 selects fonts[2]; the stored value must be 1 to
       // 3.
       fontGroup.check(fonts[fontType-1]);
        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.playdialog_font01){
                    fontType=1;
                }else if(checkedId==R.id.playdialog_font02){
                    fontType=2;
                }else if(checkedId==R.id.playdialog_font03){
                    fontType=3;
                }
            }
        });

    }

    /**
     * Each value is written only when it is in its range: font 1–3, size 1–4, repeat at least 1,
     * speed at least -5, style 1–3. The timer is written unconditionally, so -1 stores the
     * no-timer choice.
     */
    @Event(value = {R.id.go_save},type = View.OnClickListener.class)
    private void onsaveClick(View view){
        if(fontType>0&&fontType<=3){
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.textFontTypeKey,fontType);
        }
        if (sizeType>0&&sizeType<=4){
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.textFontSizeKey,sizeType);
        }
        if(repeatCount>=1){
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.fuduTimesKey,repeatCount);
        }
        if (speed>=-5){
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.bofangSpeedKey,speed);
        }
        if(playStyle>0&&playStyle<=3){
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.bofangModeKey,playStyle);
        }
        PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.timeStopKey,timerMinutes);
        LogUtil.logDebug("==================="+timerMinutes);
        ToastUtils.showToastIfNotEmpty(currentActivity,"保存成功");
        // Every preference is stored before the RxBus ListRefreshEvent and the SETTINGREFESH
        // broadcast go out, so anything that reads preferences on receipt sees the new values.
        RxBus.getInstance().post(new ListRefreshEvent());
        Intent intent=new Intent();
        intent.setAction("SETTINGREFESH");
        BookSettingActivity.this.sendBroadcast(intent);
        this.finish();

    }

    @Event(value = R.id.male_tv_minus,type = View.OnClickListener.class)
    private void onminusClick(View view){
        // The count is decremented only while above 1, so it never drops below 1; at 1 a toast is
        // shown instead.
        if(repeatCount>1){
            repeatCount-=1;
            repeatCountText.setText(repeatCount+"");
           }else {
            ToastUtils.showToastIfNotEmpty(currentActivity,"复读次数最小为1哦");
        }
        return;
    }

    @Event(value = R.id.male_tv_plus,type = View.OnClickListener.class)
    private void onplusClick(View view){
        // Each tap adds one, and the label is refreshed from the field so the text and the value
        // stay equal.
        repeatCount+=1;
        repeatCountText.setText(repeatCount+"");
        return;
    }

    protected void initSpeed(){
        speed=PreferenceUtils.getInt(currentActivity.getApplicationContext(),PrefKeys.bofangSpeedKey);
        // A stored speed of -5 or below is reset to 0 and written back.
        if(speed<=-5){
            speed=0;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.bofangSpeedKey,speed);
        }
        speedBar.setProgress(speed);
        speedBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
            }

            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                LogUtil.logDebug("progress---="+progress+"==="+progressFloat);
                // Only onProgressChanged records the value; the action-up and final callbacks are
                // left empty.
                speed=progress;
            }
        });
    }
    protected void initPlayStyle(){
        playStyle=PreferenceUtils.getInt(currentActivity.getApplicationContext(), PrefKeys.bofangModeKey);
        // Style 1 is the default for a stored value of zero or below; ids[playStyle-1] then needs
        // a value of 1 to 3.
        if(playStyle<=0){
            playStyle=1;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.bofangModeKey,playStyle);
        }
        int ids[]=new int[]{R.id.playdialog_playstyle01,R.id.playdialog_playstyle02,R.id.playdialog_playstyle03};
        playStyleGroup.check(ids[playStyle-1]);
        playStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.playdialog_playstyle01){
                    playStyle=1;
                }else if(checkedId==R.id.playdialog_playstyle02){
                    playStyle=2;
                }else if(checkedId==R.id.playdialog_playstyle03){
                    playStyle=3;
                }
            }
        });
    }

    protected void initTimer(){
        timerMinutes=PreferenceUtils.getInt(currentActivity.getApplicationContext(), PrefKeys.timeStopKey);
        if(timerMinutes<=0){
            // A stored zero or negative becomes -1, the no-timer marker, and is written back.
            timerMinutes=-1;
            PreferenceUtils.putInt(currentActivity.getApplicationContext(),PrefKeys.timeStopKey,timerMinutes);
        }
        // Only -1, 15, 30 and 45 map to a button; any other positive value leaves this method
        // checking none.
        if(timerMinutes<=0){
            timeGroup.check(R.id.playdialog_time01);
        }else if(timerMinutes==15){
            timeGroup.check(R.id.playdialog_time02);
        }else if(timerMinutes==30){
            timeGroup.check(R.id.playdialog_time03);
        }else if(timerMinutes==45){
            timeGroup.check(R.id.playdialog_time04);
        }
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.playdialog_time01){
                    timerMinutes=-1;
                }else if(checkedId==R.id.playdialog_time02){
                    timerMinutes=15;
                }else if(checkedId==R.id.playdialog_time03){
                    timerMinutes=30;
                }else if(checkedId==R.id.playdialog_time04){
                    timerMinutes=45;
                }
            }
        });
    }
}
