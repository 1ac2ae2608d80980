/*
 * Maps one row of the xUtils table word to a Java object. Each annotated field is bound to the
 * column of the given name, with _id as the primary key. The class adds getters, setters, two
 * constructors and a text form.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name and each Column name must match the database schema, because the mapping binds by
 * these strings, not by the field names.
 */
@Table(name = "word")
public class WordInfo implements Serializable{

    // 主键列
    @Column(name = "_id", isId = true)
    private int _id;
    @Column(name = "english")
    private String english;
    @Column(name = "use_method")
    private String use_method;
    @Column(name = "remember")
    private String remember;
    @Column(name = "chinese")
    private String chinese;
    @Column(name = "form")
    private String form;
    @Column(name = "initial")
    private String initial;
    @Column(name = "phrase")
    private String phrase;
    @Column(name = "example")
    private String example;



    /**
     * Declaring WordInfo(String) removes Java's implicit default constructor, so this empty one is
     * needed for any code that builds instances without arguments.
     */
    public WordInfo() {
    }


    public String getChinese() {
        return chinese;
    }

    public String getEnglish() {
        return english;
    }

    public String getExample() {
        return example;
    }

    public String getForm() {
        return form;
    }

    public String getInitial() {
        return initial;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getRemember() {
        return remember;
    }

    public String getUse_method() {
        return use_method;
    }
    public int get_id() {
        return _id;
    }
    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    public void setUse_method(String use_method) {
        this.use_method = use_method;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
    /**
     * Lists _id, english, chinese, remember, form, phrase and example; use_method and initial are
     * left out, and null fields print as null.
     */
    @Override
    public String toString() {
        return "ChildInfo{" +
                "id=" + _id +
                ",english='" + english + '\'' +
                ",chinese='" + chinese + '\'' +
                ",remember='" + remember + '\'' +
                ",form='" + form + '\'' +
                ",phrase='" + phrase + '\'' +
                ",example='" + example + '\'' +
                '}';
    }


    /**
     * Sets only english; _id stays 0 and the other strings stay null.
     */
    public WordInfo(String english) {
        this.english = english;
    }


}
