/*
 * An empty list entry whose only job is to report ReadDetailItemAdapter.TYPE_SHARE as its item
 * type.
 */
package com.altedex.junirenlish.EventMsg;

import com.altedex.junirenlish.adapter.ReadDetailItemAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReadItemFootBean extends BaseBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return ReadDetailItemAdapter.TYPE_SHARE;
    }
}
