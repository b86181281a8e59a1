/*
 * getConnType picks a cipher type from a password and a free-form type string, and connect uses
 * that type to join a network. connect turns WiFi on if needed and removes every saved
 * configuration with the same quoted SSID. It then adds a fresh configuration built by
 * createConfig and enables it. If the add is rejected, nothing is enabled. Both paths go through
 * the same WifiManager passed in at construction.
 */
package com.cydanex.arshow.arshowlib;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 按 SSID、密码和加密类型连接 WiFi：打开 WiFi，替换同名网络配置，加入并启用该网络
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 无密码为开放网络；类型含 WEP 为 WEP，其余为 WPA/WPA2
     */
    public static WifiCipherType getConnType(String pwd, String type) {
        // An empty or null password wins over the type, so "WPA" with no password still yields an
        // open network.
        if (TextUtils.isEmpty(pwd)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        // A case-insensitive substring test: "wep" or "WEP-128" give WEP, while "WPA2", any other
        // text or null fall through to WPA.
        if (type != null && type.toUpperCase().contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        return WifiCipherType.WIFICIPHER_WPA;
    }

    public void connect(String ssid, String pwd, WifiCipherType type) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // WifiConfiguration keeps SSIDs wrapped in double quotes, so the raw name gets quotes both
        // to match saved entries and to go into the new config.
        String quotedSsid = "\"" + ssid + "\"";
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, in which case there is nothing to remove.
        if (configured != null) {
            for (WifiConfiguration existing : configured) {
                if (quotedSsid.equals(existing.SSID)) {
                    wifiManager.removeNetwork(existing.networkId);
                }
            }
        }
        int netId = wifiManager.addNetwork(createConfig(quotedSsid, pwd, type));
        // addNetwork returns -1 when the configuration is rejected; enabling with true also
        // disables the other saved networks.
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
        }
    }

    private static WifiConfiguration createConfig(String quotedSsid, String pwd, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quotedSsid;
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        return config;
    }
}
