/*
 * Maps one row of the practice table through xUtils annotations. The @Column fields are filled
 * from the database, while select and selectPos only hold the learner's choice in memory.
 * Questions carry term and unit columns, and answer names which of option1..option4 is right.
 */
package com.altedex.junirenlish.EventMsg;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One multiple-choice question of the shipped practice database. Text columns are stored
 * URL-encoded and shifted; answer is the index (0..3) of the right option.
 */
@Table(name = "practice")
public class PracticeInfo {

    /**
     * isId marks id as the primary key that xUtils uses to identify the row.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "term")
    private int term;
    @Column(name = "unit")
    private int unit;
    @Column(name = "question")
    private String question;
    @Column(name = "option1")
    private String option1;
    @Column(name = "option2")
    private String option2;
    @Column(name = "option3")
    private String option3;
    @Column(name = "option4")
    private String option4;
    /**
     * Zero-based, so answer 2 points at option3.
     */
    @Column(name = "answer")
    private int answer;
    @Column(name = "explain")
    private String explain;

    // UI state, not stored: whether an option was picked, and which one (-1 = none yet)
    private boolean select;
    /**
     * Starts at -1 so an unanswered question never matches any option index 0..3.
     */
    private int selectPos = -1;

    public int getId() {
        return id;
    }

    public int getTerm() {
        return term;
    }

    public int getUnit() {
        return unit;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getAnswer() {
        return answer;
    }

    public String getExplain() {
        return explain;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
