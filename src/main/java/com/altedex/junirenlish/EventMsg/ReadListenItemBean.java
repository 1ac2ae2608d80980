/*
 * Holds one listening question with listenquestion, listenyuan and listentxt strings, a list of
 * option strings, an image path, a time range and an answer string. It also keeps view state: the
 * isPlay, isShowYuanwen and isShowAnser flags and the chosen option index. It reports item type 0
 * to a multi-type adapter, and its accessors do no validation.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ReadListenItemBean extends BaseBean implements MultiItemEntity {


    private final String ReadListenItemBean = "ReadListenItemBean";
    private String listenquestion;
    private List<String> listenoption;
    private String listenyuan;
    private String listentxt;

    /**
     * startTime and endTime start at -1 rather than 0, so an item whose times were never set can
     * be told apart from one starting at offset 0.
     */
    private int startTime = -1;
    private int endTime = -1;
    private boolean isPlay = false;

    /**
     * anser starts as an empty string, not null, so calls such as length() or equals() on
     * getAnser() work before any answer is set.
     */
    private String anser = "";
    private String ImagPath;
    private boolean isShowYuanwen = false;
    private boolean isShowAnser = false;
    /**
     * This field is -1 until an option is picked. setLitenOptionSelectPos stores any int without
     * checking it against the size of listenoption.
     */
    private int litenOptionSelectPos = -1;

    public String getAnser() {
        return anser;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getImagPath() {
        return ImagPath;
    }

    public List<String> getListenoption() {
        return listenoption;
    }

    public String getListenquestion() {
        return listenquestion;
    }

    public String getListentxt() {
        return listentxt;
    }

    public String getListenyuan() {
        return listenyuan;
    }

    public int getStartTime() {
        return startTime;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isShowAnser() {
        return isShowAnser;
    }

    public boolean isShowYuanwen() {
        return isShowYuanwen;
    }

    public void setAnser(String anser) {
        this.anser = anser;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setImagPath(String imagPath) {
        ImagPath = imagPath;
    }

    public void setListenoption(List<String> listenoption) {
        this.listenoption = listenoption;
    }

    public void setListenquestion(String listenquestion) {
        this.listenquestion = listenquestion;
    }

    public void setListentxt(String listentxt) {
        this.listentxt = listentxt;
    }

    public void setListenyuan(String listenyuan) {
        this.listenyuan = listenyuan;
    }

    public int getLitenOptionSelectPos() {
        return litenOptionSelectPos;
    }

    public void setLitenOptionSelectPos(int litenOptionSelectPos) {
        this.litenOptionSelectPos = litenOptionSelectPos;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setShowAnser(boolean showAnser) {
        isShowAnser = showAnser;
    }

    public void setShowYuanwen(boolean showYuanwen) {
        isShowYuanwen = showYuanwen;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Returns the fixed string ReadListenItemBean from the private constant, identical for all
     * instances.
     */
    public String getReadListenItemBean() {
        return ReadListenItemBean;
    }
}
