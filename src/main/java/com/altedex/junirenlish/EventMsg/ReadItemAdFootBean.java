/*
 * An empty list entry whose only job is to report ReadDetailItemAdapter.TYPE_FOOT as its item
 * type.
 */
package com.altedex.junirenlish.EventMsg;

import com.altedex.junirenlish.adapter.ReadDetailItemAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReadItemAdFootBean  extends BaseBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return ReadDetailItemAdapter.TYPE_FOOT;//Item广告的类型
    }
}
