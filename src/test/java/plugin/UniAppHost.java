package plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.reapal.mobile.agreepayment.AgreementPay;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import plugin.demo.AgreementPayActivity;

/**
 * Does the uni-app host's part for the tests and the start example: takes the module class that
 * MyApplication registered, gives it a page, calls show(), launches the pay screen that the module
 * started and hands its result back through onActivityResult.
 */
class UniAppHost {
    final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    final List<Object> sent = new ArrayList<>();
    final ToKline module;

    UniAppHost() throws Exception {
        module = (ToKline) WXSDKEngine.getModule("ToKline").getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    void show(String title, String language, String data) {
        JSONObject options = new JSONObject();
        options.put("title", title);
        options.put("Language", language);
        options.put("data", data);
        module.show(options, sent::add);
    }

    /** Launches the pay screen that the module started, as Android would, or gives null. */
    AgreementPayActivity launchPayScreen() {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        return started == null ? null
                : Robolectric.buildActivity(AgreementPayActivity.class, started.intent).setup().get();
    }

    /** Launches the pay screen and waits until its token exchange has started AgreementPay or failed. */
    AgreementPayActivity payAndWait() {
        Map<String, String> before = AgreementPay.getInstance().getLastParams();
        AgreementPayActivity payScreen = launchPayScreen();
        waitFor(() -> AgreementPay.getInstance().getLastParams() != before
                || ShadowToast.getTextOfLatestToast() != null);
        return payScreen;
    }

    void returnResult(Activity payScreen) {
        module.onActivityResult(1, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
    }

    static boolean waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }
}
