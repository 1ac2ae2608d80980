/*
 * Shows one word's English text, Chinese meaning, usage and example, taken from the serializable
 * WordInfo in the "worddata" extra. Either double-arrow button closes the screen.
 */
package com.altedex.junirenlish.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altedex.junirenlish.EventMsg.WordInfo;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.base.BaseActivity;

import me.codeboy.android.aligntextview.CBAlignTextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BookWordDiaActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    public TextView titleView;
    @ViewInject(R.id.tv_shiyi)
    public CBAlignTextView meaningView;
    @ViewInject(R.id.tv_yongfa)
    public CBAlignTextView usageView;

    @ViewInject(R.id.tv_liju)public CBAlignTextView exampleView;
    private WordInfo wordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_info);
        // The cast requires the extra to be a WordInfo; a missing extra yields null.
        wordInfo= (WordInfo) getIntent().getSerializableExtra("worddata");
        fillWordInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    protected void fillWordInfo(){
        // With no WordInfo, the views keep whatever the layout gives them.
        if(wordInfo!=null){
            titleView.setText(wordInfo.getEnglish());
            meaningView.setText(wordInfo.getChinese());
            usageView.setText(wordInfo.getUse_method());
            exampleView.setText(wordInfo.getExample());

        }

    }


    /**
     * Both side buttons share this handler and simply finish the activity.
     */
    @Event(value = {R.id.tv_left_double,R.id.tv_right_double},type = View.OnClickListener.class)
    private void onSideButtonClick(View view){
        this.finish();


    }
    @Event(value = {R.id.lt_item},type = View.OnClickListener.class)
    private void onlt_itemClick(View view){

    }
}
