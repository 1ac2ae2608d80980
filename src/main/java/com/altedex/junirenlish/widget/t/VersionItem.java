package com.altedex.junirenlish.widget.t;

/**
 * One textbook edition in the picker.
 */
public class VersionItem {
    public String id;
    public String parentId;
    public String name;
}
