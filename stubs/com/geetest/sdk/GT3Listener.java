// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): the callbacks the captcha dialog reports through.
package com.geetest.sdk;

public abstract class GT3Listener {
    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String statistics);

    public abstract void onClosed(int closeCode);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean error);

    public void onButtonClick() {
    }
}
