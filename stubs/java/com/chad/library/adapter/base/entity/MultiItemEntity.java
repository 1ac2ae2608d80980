// Stand-in for BRVAH 2.x MultiItemEntity (not served by the registry): only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
