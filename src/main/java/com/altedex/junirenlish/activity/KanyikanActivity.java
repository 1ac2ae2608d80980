/*
 * Shows a static page whose title depends on the "isType2" extra, starts the loading view, and
 * ends it 3 seconds later through a Handler. onDestroy removes the pending task.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class KanyikanActivity extends BaseActivity {


    @ViewInject(R.id.lt_content)
    public LinearLayout contentLayout;

    private boolean isType2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanyikan);
        // A missing extra defaults to false and gives the "一点资讯" title.
        isType2 = getIntent().getBooleanExtra("isType2", false);
        if (isType2) {
            setTitleWithBack("轻松一刻");
        } else {
            setTitleWithBack("一点资讯");
        }
        initData();
        onLoading();
        handler = new Handler();
        // Created on the main thread, so the task runs there after 3000 ms.
        handler.postDelayed(loadCompleteTask,3000);
    }

    private Handler handler;
    private Runnable loadCompleteTask = new Runnable() {
        @Override
        public void run() {
            try {
                onLoadComplete();
            }catch (Exception e){

            }
        }
    };

    @Override
    protected void onDestroy() {
        try{
            if (null!=handler) {
                // Removing the task keeps onLoadComplete from running after the activity has been
                // destroyed.
                handler.removeCallbacks(loadCompleteTask);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void initData() {
    }
}
