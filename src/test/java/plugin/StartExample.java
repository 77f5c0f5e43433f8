/*
 * Makes one show() call from the title, Language and data system properties. If the module starts
 * no pay screen, it waits for the callback and prints it. Otherwise it prints the start extras,
 * then launches the screen and prints the token answer, AgreementPay's params and any toast. Last,
 * it returns the screen's result and prints the callback.
 */
package plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.reapal.mobile.agreepayment.AgreementPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import reapal.TokenService;

/**
 * The start: does the uni-app host's part under Robolectric, with title, Language and data from
 * the command line, and prints what the module does. Left out of the plain test run; the README
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // The server has to be running, and the property set, before show() starts the pay screen.
        System.setProperty("reapal.token.url", TokenService.start());
        // With both permissions granted, the pay screen goes straight on to the token request
        // instead of stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        UniAppHost host = new UniAppHost();
        host.show(System.getProperty("title"), System.getProperty("Language"), System.getProperty("data"));
        // peek leaves the start in place, so launchPayScreen inside payAndWait can still take it.
        ShadowActivity.IntentForResult started = shadowOf(host.page).peekNextStartedActivityForResult();
        // No start means the module answered the callback itself, as it does for aliPayInfo data.
        if (started == null) {
            UniAppHost.waitFor(() -> !host.sent.isEmpty());
            System.out.println("callback: " + host.sent);
            return;
        }
        Bundle extras = started.intent.getExtras();
        for (String key : extras.keySet()) {
            System.out.println("pay screen extra " + key + " = " + extras.get(key));
        }
        Activity payScreen = host.payAndWait();
        System.out.println("token service answered: " + TokenService.lastAnswer);
        System.out.println("AgreementPay got: " + AgreementPay.getInstance().getLastParams());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Hands the screen's result code and intent to the module's onActivityResult under request
        // code 1.
        host.returnResult(payScreen);
        System.out.println("callback after the pay screen: " + host.sent);
    }
}
