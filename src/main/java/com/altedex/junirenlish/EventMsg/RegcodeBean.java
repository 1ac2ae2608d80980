/*
 * Verification-code response: the code text arrives as a plain string in data, beside the shared
 * success flag and message.
 */
package com.altedex.junirenlish.EventMsg;

/**
 * Response of /users/regcode: data is the verification code text.
 */
public class RegcodeBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
