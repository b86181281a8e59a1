/*
 * An Application subclass. On creation it stores itself as a static singleton and initializes
 * xUtils. It then serves static helpers that read Wi-Fi and DHCP state through WifiManager and
 * look up MAC addresses in the kernel ARP table at /proc/net/arp. Every static helper goes through
 * the singleton, so it works only after onCreate has run. It also keeps a scene name and a login
 * flag in memory only.
 */
package com.cydanex.arshow.arshowlib;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cydanex.ai.baseres.IComponentApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.xutils.x;

public class AppUtil extends Application implements IComponentApplication {
    /**
     * Null until init runs from onCreate.
     */
    private static AppUtil instance;

    public static AppUtil getInstance() {
        return instance;
    }
    private String currentScence;

    private boolean hasLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }



    public static Context getAppContext() {
        return AppUtil.getInstance().getApplicationContext();
    }
    /**
     * Returns the multi-line labelled report from _getNetWorkInfo, unlike getNetworkInfo below,
     * which returns a comma-separated line.
     */
    public static String getNetWorkInfo() {
        return AppUtil.instance._getNetWorkInfo();
    }
    public static WifiManager getWifiManager() {
        return (WifiManager) AppUtil.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
    public static String getGateWayMac() {
        WifiManager mgr = (WifiManager) AppUtil.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = mgr.getDhcpInfo();
        // Gives null when the gateway has no usable entry in the ARP table.
        return getMacFromArpCache(intToIp(dhcpInfo.gateway));
    }
    /**
     * Builds "IP,MAC,gatewayIP,gatewayMAC,SSID". A missing gateway MAC or SSID appears as the text
     * "null" because of string concatenation.
     */
    public static String getNetworkInfo() {
        WifiManager mgr = (WifiManager) AppUtil.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = mgr.getDhcpInfo();
        WifiInfo wifiInfo = mgr.getConnectionInfo();
        String IP = intToIp(dhcpInfo.ipAddress);
        String MAC = getMacFromArpCache(IP);
        // When the ARP table has no entry for this device's own IP, falls back to the MAC that
        // WifiInfo reports.
        if(MAC == null || "".equals(MAC))
            MAC = wifiInfo.getMacAddress();
        String gatewayIP = intToIp(dhcpInfo.gateway);
        String gatewayMAC = getMacFromArpCache(gatewayIP);
        // The SSID is kept exactly as WifiInfo returns it, including any quotes, unlike
        // getWIFISSID.
        String SSID = wifiInfo.getSSID();

        return IP + ',' + MAC + ',' + gatewayIP + ',' + gatewayMAC + ',' + SSID;
    }

    public static String getWIFISSID() {
        WifiManager mgr = (WifiManager) AppUtil.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mgr.getConnectionInfo();
        String ret =  wifiInfo.getSSID();
        if(ret == null) {
            return "";
        }
        else {
            // Removes every double quote, so a quoted name such as "Home" becomes Home.
            return ret.replace("\"", "");
        }
    }

    /**
     * These are overwritten on every _getNetWorkInfo call and are used nowhere else.
     */
    private WifiManager my_wifiManager;
    private DhcpInfo dhcpInfo;
    private WifiInfo wifiInfo;
    protected String _getNetWorkInfo() {
        my_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        dhcpInfo = my_wifiManager.getDhcpInfo();
        wifiInfo = my_wifiManager.getConnectionInfo();
        String ipInfo = "\nipAddress：" + intToIp(dhcpInfo.ipAddress);
        String netmaskInfo = "\nnetmask：" + intToIp(dhcpInfo.netmask);
        String gatewayInfo = "\ngateway：" + intToIp(dhcpInfo.gateway);
        String gatewayMacInfo = "\ngateway MAC：" + getMacFromArpCache(intToIp(dhcpInfo.gateway));
        String serverInfo = "\nserverAddress：" + intToIp(dhcpInfo.serverAddress);
        String dns1Info = "\ndns1：" + intToIp(dhcpInfo.dns1);
        String dns2Info = "\ndns2：" + intToIp(dhcpInfo.dns2);

        // Also prints the raw values to standard output.
        System.out.println(intToIp(dhcpInfo.ipAddress));
        System.out.println(intToIp(dhcpInfo.netmask));
        System.out.println(intToIp(dhcpInfo.gateway));
        System.out.println(intToIp(dhcpInfo.serverAddress));
        System.out.println(intToIp(dhcpInfo.dns1));
        System.out.println(intToIp(dhcpInfo.dns2));
        System.out.println(dhcpInfo.leaseDuration);

        String wifiIpInfo = "\nIpAddress：" + intToIp(wifiInfo.getIpAddress());
        String wifiMacInfo = "\nMacAddress：" + wifiInfo.getMacAddress();
        String networkIdInfo = "\ngetNetworkId：" + wifiInfo.getNetworkId();
        return "网络信息：" + ipInfo + netmaskInfo + gatewayInfo + gatewayMacInfo + serverInfo + dns1Info + dns2Info + "\nWifi信息：" + wifiIpInfo + wifiMacInfo + networkIdInfo;
    }

    /**
     * DhcpInfo packs addresses with the lowest byte first. For example, 0x0101A8C0 gives 0xC0=192,
     * 0xA8=168, 0x01=1 and 0x01=1, so 192.168.1.1. Masking each byte with 0xFF stops sign
     * extension from producing negative octets.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Scans /proc/net/arp lines split on runs of spaces, where column 0 is the IP and column 3 is
     * the hardware address. Returns, for example, "aa:bb:cc:dd:ee:0f" as "AA-BB-CC-DD-EE-0F".
     * Returns null for a null ip, no matching row, a value not in six-pair form, or a read
     * failure.
     */
    public static String getMacFromArpCache(String ip) {
        if (ip == null)
            return null;
        String ret = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] arr = line.split(" +");
                if (arr != null && arr.length >= 4) {
                    if (ip.equals(arr[0])) {
                        ret = line = arr[3];
                        // Accepts only six colon-separated two-character groups. Any other value
                        // at the first matching row yields null, and the search stops there.
                        if (ret.matches("..:..:..:..:..:..")) {
                            ret = ret.replace(":", "-").toUpperCase();
                        }
                        else {
                            ret = null;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader in all cases, including when reading fails partway.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void init(Application application) {
        // Ignores the argument and stores this, which makes the static helpers usable.
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(false); // 不输出debug日志
    }

    @Override
    public String getCurrentScence() {
        return currentScence;
    }

    @Override
    public void setCurrentScence(String currentScence) {
        this.currentScence = currentScence;
    }

    /**
     * Kept in memory only, so it resets to false whenever the process restarts.
     */
    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }
}
