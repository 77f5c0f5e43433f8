/*
 * Drives the pay screen under Robolectric. UniAppHost plays the host page, the local TokenService
 * answers the token request, and AgreementPay records the params it was started with. Each test
 * checks the request body through TokenService.lastRequest, then checks the outcome through
 * AgreementPay's last params, the latest toast and whether the screen is finishing.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lqzc.zhenhuasuan.R;
import com.reapal.mobile.agreepayment.AgreementPay;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import plugin.demo.AgreementPayActivity;
import reapal.TokenService;

@RunWith(RobolectricTestRunner.class)
public class AgreementPayActivityTest {
    private static String tokenUrl;
    private final Application app = RuntimeEnvironment.getApplication();
    private UniAppHost host;

    @BeforeClass
    public static void startTokenService() throws Exception {
        tokenUrl = TokenService.start();
    }

    @Before
    public void setUp() throws Exception {
        // Set again before every test, because one test points the property at a dead port.
        // Without this, any test that ran after it would fail.
        System.setProperty("reapal.token.url", tokenUrl);
        // Both permissions are granted so the default path reaches the token request; tests that
        // need a denial revoke them afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        host = new UniAppHost();
    }

    private AgreementPayActivity pay(String orderNo, String totalFee) {
        // Rewrites ORDER's order_no "A1" and total_fee "12345" by text replacement. For example,
        // pay("", "100") sends an empty order_no, which TokenService answers with result_code
        // 3001.
        host.show("a|b|c", "zh", ToKlineTest.ORDER.replace("\"A1\"", "\"" + orderNo + "\"")
                .replace("\"12345\"", "\"" + totalFee + "\""));
        return host.payAndWait();
    }

    /**
     * Reads the last request that reached TokenService, so it only makes sense after payAndWait
     * has returned.
     */
    private static JsonObject tokenRequestData() {
        return JsonParser.parseString(TokenService.lastRequest).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void goodOrderGetsTokenAndStartsAgreementPayInYuan() {
        AgreementPayActivity payScreen = pay("A2", "123456789");
        assertNotNull(payScreen.findViewById(R.id.bt_reapal_pay));
        JsonObject data = tokenRequestData();
        assertEquals("A2", data.get("order_no").getAsString());
        assertEquals("123456789", data.get("total_fee").getAsString());
        String deviceInfo = data.get("device_info").getAsString();
        // Seven '|' characters mean eight fields. The "||" ending means the last two fields are
        // empty; with no last-known fix, that includes the seventh, GPS field.
        assertEquals(7, deviceInfo.length() - deviceInfo.replace("|", "").length());
        assertTrue(deviceInfo.endsWith("||"));

        Map<String, String> started = AgreementPay.getInstance().getLastParams();
        String token = JsonParser.parseString(TokenService.lastAnswer).getAsJsonObject().get("token").getAsString();
        assertEquals(token, started.get("token"));
        // The token request carries total_fee unchanged, but AgreementPay receives it divided by
        // 100 with grouping and a trailing space: 123456789 becomes "1,234,567.89 ".
        assertEquals("1,234,567.89 ", started.get("total_fee"));
        assertEquals("A2", started.get("order_no"));
        assertEquals(data.get("transtime").getAsString(), started.get("transtime"));
        // No toast on this path, so the success case raised no failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrUnreachableTokenServiceShowsToastAndDoesNotPay() {
        // assertSame compares identity, so any new params map means AgreementPay was started.
        Map<String, String> before = AgreementPay.getInstance().getLastParams();
        pay("", "100");
        assertEquals("3001", JsonParser.parseString(TokenService.lastAnswer).getAsJsonObject()
                .get("result_code").getAsString());
        assertEquals("获取token 失败", ShadowToast.getTextOfLatestToast());
        assertSame(before, AgreementPay.getInstance().getLastParams());

        // Clears the first toast, so the next assertion must see a toast raised by the second
        // attempt.
        ShadowToast.reset();
        // Nothing listens on port 1, so the connection fails and the failure surfaces as the same
        // toast.
        System.setProperty("reapal.token.url", "http://localhost:1/token");
        pay("A3", "100");
        assertEquals("获取token 失败", ShadowToast.getTextOfLatestToast());
        assertSame(before, AgreementPay.getInstance().getLastParams());
    }

    @Test
    public void gatesForWifiAndPermissions() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the screen finishes at once and Wi-Fi ends up enabled again.
        wifi.setWifiEnabled(false);
        host.show("a|b|c", "zh", ToKlineTest.ORDER);
        assertTrue(host.launchPayScreen().isFinishing());
        assertTrue(wifi.isWifiEnabled());

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        host.show("a|b|c", "zh", ToKlineTest.ORDER);
        AgreementPayActivity noPhone = host.launchPayScreen();
        ShadowActivity.PermissionsRequest asked = shadowOf(noPhone).getLastRequestedPermission();
        // 1008 is the phone-state request. The missing back view shows that the screen has not set
        // its layout while it waits.
        assertEquals(1008, asked.requestCode);
        assertNull(noPhone.findViewById(R.id.back));
        noPhone.onRequestPermissionsResult(1008, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(noPhone.isFinishing());

        host.show("a|b|c", "zh", ToKlineTest.ORDER);
        AgreementPayActivity granted = host.launchPayScreen();
        Map<String, String> before = AgreementPay.getInstance().getLastParams();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        granted.onRequestPermissionsResult(1008, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the permission lets the screen go on to the token request. waitFor returns true
        // once AgreementPay has new params.
        assertTrue(UniAppHost.waitFor(() -> AgreementPay.getInstance().getLastParams() != before));

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AgreementPayActivity noLocation = pay("", "100");
        asked = shadowOf(noLocation).getLastRequestedPermission();
        // 1009 is the location request code used in GPSUtils. Unlike the phone-state gate, the
        // screen stays open until the answer arrives.
        assertEquals(1009, asked.requestCode);
        assertFalse(noLocation.isFinishing());
        noLocation.onRequestPermissionsResult(1009, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(noLocation.isFinishing());
    }

    @Test
    public void lastKnownFixIsSeventhDeviceInfoField() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        // GPSUtils passes this fix to the listener, which writes it as "longitude,latitude".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        pay("A5", "100");
        // The limit -1 keeps trailing empty fields, so the count stays 8. Without it, split would
        // drop those fields.
        String[] fields = tokenRequestData().get("device_info").getAsString().split("[|]", -1);
        assertEquals(8, fields.length);
        assertEquals("116.4,39.9", fields[6]);
    }

    @Test
    public void backImageClosesPayScreen() {
        AgreementPayActivity payScreen = pay("", "100");
        assertFalse(payScreen.isFinishing());
        // Clicking the back view alone is enough to finish the screen.
        payScreen.findViewById(R.id.back).performClick();
        assertTrue(payScreen.isFinishing());
    }
}
