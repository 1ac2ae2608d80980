/*
 * Holds the success flag and message carried by every response of the app's own API. Each subclass
 * adds a typed data field, and Serializable lets a whole response object be serialized.
 */
package com.altedex.junirenlish.EventMsg;

import java.io.Serializable;

/**
 * Common envelope of the app's own API responses: {"success":bool,"msg":str,"data":...}.
 * The data field is declared by each subclass.
 */
public class BaseBean implements Serializable {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
