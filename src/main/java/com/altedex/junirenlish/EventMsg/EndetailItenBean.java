/*
 * Holds one piece of English text with an int start and end position, an active flag and an
 * add-space flag. All are plain fields holding Java defaults (null, 0, false) until they are set.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;

public class EndetailItenBean implements Serializable {


    private String english;//英
    private int startPos;//开始位置
    private int endPos;//结束位置
    private boolean isActive;//当前选中
    /**
     * isAddSpace is a separate flag; no accessor here derives it from startPos or endPos.
     */
    private boolean isAddSpace;

    public int getEndPos() {
        return endPos;
    }

    public String getEnglish() {
        return english;
    }

    public int getStartPos() {
        return startPos;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAddSpace() {
        return isAddSpace;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAddSpace(boolean addSpace) {
        isAddSpace = addSpace;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
