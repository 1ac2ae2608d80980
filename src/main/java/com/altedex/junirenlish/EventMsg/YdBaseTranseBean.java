/*
 * Carries one translation result between the HTTP layer and the screens. The class-level xUtils
 * @HttpResponse annotation names NoOpResponseParser as the parser xUtils uses when a request asks
 * for this type, and Serializable lets the object travel in an Intent or Bundle. Every member is a
 * plain getter or setter.
 */
package com.altedex.junirenlish.EventMsg;

import com.altedex.junirenlish.base.NoOpResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = NoOpResponseParser.class)
public class YdBaseTranseBean implements Serializable {


    /**
     * 基本翻译
     */
    private List<String> basic;

    /**
     * 查询语言
     */
    private String ltype;

    private String rq;


    /**
     * 自己格式化的结果
     */
    private String myFormitResult;

    /**
     * 推荐词
     */
    private List<String> rec;

    /**
     * 美式发音
     */
    private String ussm;

    /**
     * 英式发音
     */
    private String uksm;


    public List<String> getBasic() {
        return basic;
    }

    public String getLtype() {
        return ltype;
    }

    public String getMyFormitResult() {
        return myFormitResult;
    }

    public List<String> getRec() {
        return rec;
    }

    public String getRq() {
        return rq;
    }

    public String getUksm() {
        return uksm;
    }

    public String getUssm() {
        return ussm;
    }

    public void setBasic(List<String> basic) {
        this.basic = basic;
    }

    public void setLtype(String ltype) {
        this.ltype = ltype;
    }

    public void setMyFormitResult(String myFormitResult) {
        this.myFormitResult = myFormitResult;
    }

    public void setRec(List<String> rec) {
        this.rec = rec;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public void setUksm(String uksm) {
        this.uksm = uksm;
    }

    public void setUssm(String ussm) {
        this.ussm = ussm;
    }
}
