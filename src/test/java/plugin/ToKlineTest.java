/*
 * Tests the ToKline module through UniAppHost. The tests cover its registration by MyApplication
 * and the aliPayInfo path, which calls back without starting an activity. They also cover the
 * order path, which starts AgreementPayActivity for result, the mapping of pay results to the
 * callback, and a page whose context is not an Activity.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.reapal.mobile.agreepayment.AgreementPay;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

import plugin.demo.AgreementPayActivity;
import reapal.TokenService;

@RunWith(RobolectricTestRunner.class)
public class ToKlineTest {
    /**
     * Shared with AgreementPayActivityTest, which rewrites "A1" and "12345". Its eight keys match
     * the eight extras checked below.
     */
    static final String ORDER = "{\"merchant_id\":\"100000000000147\",\"seller_email\":\"s@example.com\","
            + "\"member_id\":\"m1\",\"order_no\":\"A1\",\"total_fee\":\"12345\",\"title\":\"t\","
            + "\"body\":\"b\",\"notify_url\":\"https://example.com/n\"}";

    @BeforeClass
    public static void startTokenService() throws Exception {
        // Set once for the class, since no test here changes the property.
        System.setProperty("reapal.token.url", TokenService.start());
    }

    @After
    public void unpaid() {
        // AgreementPay is a singleton that keeps the paid flag, so the flag is cleared after each
        // test to stop it leaking into later tests.
        AgreementPay.getInstance().setPaid(false);
    }

    @Test
    public void applicationKeepsContextAndRegistersModule() {
        // MyApplication stores itself in MyApplication.context and registers ToKline under the
        // name UniAppHost looks up.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.context);
        assertSame(ToKline.class, WXSDKEngine.getModule("ToKline"));
    }

    @Test
    public void aliPayInfoGoesToAlipayAndItsResultToTheCallback() throws Exception {
        UniAppHost host = new UniAppHost();
        host.show("a|b|c", "zh", "{\"aliPayInfo\":\"app_id=1&biz_content=x&sign=y\"}");
        // The callback may arrive after show() returns; waitFor runs the main looper until it
        // does, for up to 20 seconds.
        assertTrue(UniAppHost.waitFor(() -> !host.sent.isEmpty()));
        assertTrue(((Map<?, ?>) host.sent.get(0)).get("resultStatus").toString().matches("\\d+"));
        assertNull(shadowOf(host.page).getNextStartedActivity());
    }

    @Test
    public void orderStartsPayScreenOnceForResult() throws Exception {
        UniAppHost host = new UniAppHost();
        host.show("a|b|c", "zh", ORDER);
        ShadowActivity.IntentForResult started = shadowOf(host.page).getNextStartedActivityForResult();
        // Request code 1 is the one onActivityResult acts on. The later test shows that a result
        // under code 2 sends nothing.
        assertEquals(1, started.requestCode);
        assertEquals(AgreementPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(8, started.intent.getExtras().size());
        assertEquals("12345", started.intent.getStringExtra("total_fee"));
        assertEquals("https://example.com/n", started.intent.getStringExtra("notify_url"));
        // The start for result stands in the plain list too; a second start would follow it.
        assertSame(started.intent, shadowOf(host.page).getNextStartedActivity());
        // Exactly one start: the next read after the intent is null.
        assertNull(shadowOf(host.page).getNextStartedActivity());
        // The callback waits for the pay result.
        assertTrue(host.sent.isEmpty());
    }

    @Test
    public void paidResultSendsThirdTitlePartAndOthersSendNothing() throws Exception {
        UniAppHost host = new UniAppHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        host.show("a|b|c", "zh", ORDER);
        // A paid AgreementPay finishes the screen with RESULT_OK and the extra whereResult "1".
        AgreementPay.getInstance().setPaid(true);
        Activity payScreen = host.payAndWait();
        assertTrue(payScreen.isFinishing());
        host.returnResult(payScreen);
        // The title "a|b|c" yields its third part, so the callback gets {"type":"c"}.
        assertEquals(Collections.singletonList(Collections.singletonMap("type", "c")), host.sent);

        host.sent.clear();
        host.show(null, "zh", ORDER);
        host.returnResult(host.payAndWait());
        // A null title gives a null type rather than an error.
        assertEquals(Collections.singletonList(Collections.singletonMap("type", null)), host.sent);

        host.sent.clear();
        // Each of these three results sends nothing: no intent, whereResult "0", and request code
        // 2.
        host.module.onActivityResult(1, Activity.RESULT_OK, null);
        host.module.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("whereResult", "0"));
        host.module.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("whereResult", "1"));
        assertTrue(host.sent.isEmpty());
    }

    @Test
    public void contextThatIsNoActivityDoesNothing() throws Exception {
        UniAppHost host = new UniAppHost();
        // Replaces the page instance with one that holds the Application, which is not an
        // Activity.
        host.module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        host.show("a|b|c", "zh", ORDER);
        // Runs any work posted to the main looper, so a late start or callback would show up in
        // the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(host.page).getNextStartedActivity());
        assertTrue(host.sent.isEmpty());
    }
}
