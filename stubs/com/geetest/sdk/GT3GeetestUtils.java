// Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk): no dialog is shown; a started check asks the app for
// its challenge (onButtonClick), and getGeetest passes at once, answering onDialogResult with that challenge.
package com.geetest.sdk;

import android.content.Context;
import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        if (config != null && config.getListener() != null) {
            config.getListener().onButtonClick();
        }
    }

    public void getGeetest() {
        if (config == null || config.getListener() == null) {
            return;
        }
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", "validate_" + challenge);
            result.put("geetest_seccode", "validate_" + challenge + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        config.getListener().onDialogResult(result.toString());
    }

    public void showSuccessDialog() {
    }

    public void dismissGeetestDialog() {
    }

    public void destory() {
        config = null;
    }
}
