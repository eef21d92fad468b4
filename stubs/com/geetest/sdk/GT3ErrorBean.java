// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): an error the captcha reports.
package com.geetest.sdk;

public class GT3ErrorBean {
    public String errorCode = "";
    public String errorDesc = "";

    @Override
    public String toString() {
        return "GT3ErrorBean{errorCode='" + errorCode + "', errorDesc='" + errorDesc + "'}";
    }
}
