package com.reapal.mobile.agreepayment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Reapal agreement-pay SDK, a billing service that can't be had here. It logs
 * what it is started with, then its pay screen closes at once: unpaid (RESULT_CANCELED), unless a
 * test has called setPaid(true), then RESULT_OK with the extra whereResult "1".
 */
public class AgreementPay {
    private static final AgreementPay INSTANCE = new AgreementPay();
    private boolean paid;
    private Map<String, String> lastParams;

    public static AgreementPay getInstance() {
        return INSTANCE;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Map<String, String> getLastParams() {
        return lastParams;
    }

    public void start(Activity activity, Map<String, String> params, boolean isTest) {
        Log.i("AgreementPay", "start(test=" + isTest + ") " + params);
        lastParams = params;
        if (paid) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("whereResult", "1"));
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
