/*
 * Shows multiple-choice questions, one per row, each with four radio options. Choices are written
 * back into the shared PracticeInfo list, and that list is the only state. Binding reads it to
 * draw a row as either unanswered or answered, with marks, colours, a result line and an
 * explanation. Picking an option stores the index and rebinds every row, so the answered view
 * appears at once.
 */
package com.altedex.junirenlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.PracticeInfo;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.AppUtils;

import java.util.List;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the select state written by the radio listener lives in
     * these objects and survives view recycling.
     */
    private List<PracticeInfo> items;

    public interface OnPracticeListClick {
        void onItemClick(int pos);
    }

    private PracticeAdapter.OnPracticeListClick listener = null;


    public PracticeAdapter(Context context, List<PracticeInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    public PracticeAdapter.OnPracticeListClick getListener() {
        return listener;
    }

    @Override
    public PracticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout take its size rules from the
        // RecyclerView while the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_practice, parent, false);
        return new PracticeViewHolder(view);
    }

    public void setListener(PracticeAdapter.OnPracticeListClick listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PracticeViewHolder practiceViewHolder, int position) {
        // detach the old listener so restoring the checked state below does not trigger it
        practiceViewHolder.optionGroup.setOnCheckedChangeListener(null);
        // Each shown string passes through AppUtils.decodeUrl first and then
        // AppUtils.shiftCharsDown.
        practiceViewHolder.questionView.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getQuestion())));
        // Both conditions are needed: a row with isSelect() true but selectPos -1 still draws as
        // unanswered.
        if (items.get(position).isSelect() && items.get(position).getSelectPos() >= 0) {
            practiceViewHolder.resultView.setVisibility(View.VISIBLE);
            practiceViewHolder.explainView.setVisibility(View.VISIBLE);
            // Each option is checked in the same three ways. The correct answer always gets "√" in
            // green, the picked wrong option gets "×" in red, and all others are plain. For answer
            // 2 and selectPos 0, option 1 is red, option 3 is green, and options 2 and 4 are
            // plain.
            if (items.get(position).getAnswer() == 0) {
                practiceViewHolder.option1Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption1())) + "  √ ");
                practiceViewHolder.option1Button.setTextColor(context.getResources().getColor(R.color.textgreen));
            } else if (items.get(position).getSelectPos() == 0 && items.get(position).getAnswer() != 0) {
                practiceViewHolder.option1Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption1())) + "  × ");
                practiceViewHolder.option1Button.setTextColor(context.getResources().getColor(R.color.color_red));
            } else {
                practiceViewHolder.option1Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption1())));
                practiceViewHolder.option1Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if (items.get(position).getAnswer() == 1) {
                practiceViewHolder.option2Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption2())) + "  √ ");
                practiceViewHolder.option2Button.setTextColor(context.getResources().getColor(R.color.textgreen));
            } else if (items.get(position).getSelectPos() == 1 && items.get(position).getAnswer() != 1) {
                practiceViewHolder.option2Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption2())) + "  × ");
                practiceViewHolder.option2Button.setTextColor(context.getResources().getColor(R.color.color_red));
            } else {
                practiceViewHolder.option2Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption2())));
                practiceViewHolder.option2Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if (items.get(position).getAnswer() == 2) {
                practiceViewHolder.option3Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption3())) + "  √ ");
                practiceViewHolder.option3Button.setTextColor(context.getResources().getColor(R.color.textgreen));
            } else if (items.get(position).getSelectPos() == 2 && items.get(position).getAnswer() != 2) {
                practiceViewHolder.option3Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption3())) + "  × ");
                practiceViewHolder.option3Button.setTextColor(context.getResources().getColor(R.color.color_red));
            } else {
                practiceViewHolder.option3Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption3())));
                practiceViewHolder.option3Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if (items.get(position).getAnswer() == 3) {
                practiceViewHolder.option4Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption4())) + "  √ ");
                practiceViewHolder.option4Button.setTextColor(context.getResources().getColor(R.color.textgreen));
            } else if (items.get(position).getSelectPos() == 3 && items.get(position).getAnswer() != 3) {
                practiceViewHolder.option4Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption4())) + "  × ");
                practiceViewHolder.option4Button.setTextColor(context.getResources().getColor(R.color.color_red));
            } else {
                practiceViewHolder.option4Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption4())));
                practiceViewHolder.option4Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }

            // getAnswer() and getSelectPos() are both zero-based option indexes, so equal values
            // mean the pick was right.
            if (items.get(position).getAnswer() == items.get(position).getSelectPos()) {
                practiceViewHolder.resultView.setText("回答正确");
                practiceViewHolder.resultView.setTextColor(context.getResources().getColor(R.color.textgreen));
            } else {
                String[] optionLetters = new String[]{"A", "B", "C", "D"};
                // getAnswer() must be 0 to 3 to index optionLetters; answer 1 with selectPos 3
                // shows "B" as the correct answer, and any other value throws
                // ArrayIndexOutOfBoundsException.
                practiceViewHolder.resultView.setText("回答错误，正确答案是：" + optionLetters[items.get(position).getAnswer()]);
                practiceViewHolder.resultView.setTextColor(context.getResources().getColor(R.color.color_red));
            }
            practiceViewHolder.explainView.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getExplain())));
            int selectPos = items.get(position).getSelectPos();
            int[] groupIdList = new int[]{R.id.item_practice_rb01, R.id.item_practice_rb02, R.id.item_practice_rb03, R.id.item_practice_rb04};
            // selectPos is 0 or more here, but it must also be 3 or less to index groupIdList;
            // restoring the check runs while no listener is attached.
            practiceViewHolder.optionGroup.check(groupIdList[selectPos]);
        } else {
            // Text, colour and check are all reset because this holder may have been recycled from
            // an answered row that still carries marks and a checked button.
            practiceViewHolder.resultView.setVisibility(View.GONE);
            practiceViewHolder.explainView.setVisibility(View.GONE);
            practiceViewHolder.option1Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption1())));
            practiceViewHolder.option2Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption2())));
            practiceViewHolder.option3Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption3())));
            practiceViewHolder.option4Button.setText(AppUtils.shiftCharsDown(AppUtils.decodeUrl(items.get(position).getOption4())));
            practiceViewHolder.option1Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            practiceViewHolder.option2Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            practiceViewHolder.option3Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            practiceViewHolder.option4Button.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            practiceViewHolder.optionGroup.clearCheck();
        }
        // The listener uses the position passed to this bind call and updates the matching
        // PracticeInfo in items.
        practiceViewHolder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking any option marks the question answered, even before the index below is
                // stored.
                items.get(position).setSelect(true);
                final int[] groupIdList = new int[]{R.id.item_practice_rb01, R.id.item_practice_rb02, R.id.item_practice_rb03, R.id.item_practice_rb04};
                for (int j = 0; j < groupIdList.length; j++) {
                    // The refresh runs only when the picked index differs from the stored one, so
                    // reporting the same option again does not rebind.
                    if (groupIdList[j] == checkedId && j != items.get(position).getSelectPos()) {
                        items.get(position).setSelectPos(j);
                        // Rebinding every row redraws this row in its answered state with the
                        // result and explanation shown.
                        notifyDataSetChanged();
                    }
                }
                LogUtil.logDebug("----------pos----" + position + "====setSelectPos============" + items.get(position).getSelectPos());
            }
        });
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    static class PracticeViewHolder extends RecyclerView.ViewHolder {

        public TextView fromView;
        public TextView questionView;
        public TextView resultView;
        public TextView explainView;
        public RadioGroup optionGroup;
        public RadioButton option1Button;
        public RadioButton option2Button;
        public RadioButton option3Button;
        public RadioButton option4Button;

        public PracticeViewHolder(View itemView) {
            super(itemView);
            this.fromView = itemView.findViewById(R.id.item_practice_from);
            this.questionView = itemView.findViewById(R.id.item_practice_question);
            this.resultView = itemView.findViewById(R.id.item_practice_answer_result_tv);
            this.explainView = itemView.findViewById(R.id.item_practice_explain_tv);
            this.optionGroup = itemView.findViewById(R.id.item_practice_radiogroup);
            this.option1Button = itemView.findViewById(R.id.item_practice_rb01);
            this.option2Button = itemView.findViewById(R.id.item_practice_rb02);
            this.option3Button = itemView.findViewById(R.id.item_practice_rb03);
            this.option4Button = itemView.findViewById(R.id.item_practice_rb04);
        }
    }
}
