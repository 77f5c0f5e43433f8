/*
 * Reads the Wi-Fi IPv4 address and the MAC address behind it, plus three telephony identifiers.
 * getMacAddressFromIp builds on getIpAddress and on GetMacIpUtils.toText. The three telephony
 * getters share telephony() and text().
 */
package plugin.demo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * Device data for the token request; each method gives "" where the value can't be read.
 */
public class PhoneInfoUtils {

    /** The dotted IPv4 address of the Wi-Fi connection. */
    public static String getIpAddress(Context context, WifiManager wifiManager) {
        // WifiManager gives the address as an int with the first octet in the low byte; 0 means
        // there is no address.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /** The MAC of the network interface that holds the Wi-Fi IP address. */
    public static String getMacAddressFromIp(Context context, WifiManager wifiManager) {
        String ip = getIpAddress(context, wifiManager);
        try {
            // getByName on a dotted literal does no DNS lookup. When no interface holds the
            // address, getByInetAddress gives null and toText turns that into "".
            return ip.isEmpty() ? "" : GetMacIpUtils.toText(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            // TelephonyManager throws SecurityException when READ_PHONE_STATE is not granted. All
            // three getters catch it and return "".
            return text(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return text(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getICCID(Context context) {
        try {
            return text(telephony(context).getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Turns a null identifier into "", so callers never receive null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
