/*
 * A BaseBean list item that always reports view type 0 to a multi-type adapter.
 */
package com.altedex.junirenlish.EventMsg;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EveluWordBean extends BaseBean implements MultiItemEntity{

    @Override
    public int getItemType() {
        return 0;
    }
}
