/*
 * Message with no readable data, so its class alone carries the meaning.
 */
package com.altedex.junirenlish.EventMsg;

public class ReadSettingRefesh extends BaseBean {
    private final String ReadSettingRefesh = "ReadSettingRefesh";
}
