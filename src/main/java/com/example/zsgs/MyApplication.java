/*
 * At process start, finds the device's IPv4 address and keeps it in a static field; the located
 * city and province sit beside it, and any class can read or set them.
 */
package com.example.zsgs;

import android.app.Application;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MyApplication extends Application {
    /** 本机 IPv4 地址，随每个请求发送 */
    public static String IP = "";
    /** 服务器不下发 token，保持为空 */
    public static String TOKEN = "";
    /** 定位得到的城市和省份 */
    public static String city = "";
    public static String locationProvince = "";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Every interface and every address is visited, and each match overwrites IP, so the
            // last non-loopback IPv4 address found wins. With no match, or when listing the
            // interfaces throws, IP stays "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        IP = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
