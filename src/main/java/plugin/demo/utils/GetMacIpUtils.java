package plugin.demo.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;

public class GetMacIpUtils {

    /** The MAC of the Wi-Fi interface (wlan0), or "" if there is none. */
    public static String readMac(Context context) {
        try {
            return toText(NetworkInterface.getByName("wlan0"));
        } catch (SocketException e) {
            return "";
        }
    }

    /** The interface's MAC as "aa:bb:cc:dd:ee:ff", or "" if it has none. */
    static String toText(NetworkInterface networkInterface) throws SocketException {
        byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
