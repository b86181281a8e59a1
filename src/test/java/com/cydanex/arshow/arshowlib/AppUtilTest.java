/*
 * Feeds made-up DHCP and Wi-Fi state into Robolectric's Wi-Fi manager and checks the three
 * summaries AppUtil builds from it. It then compares AppUtil's ARP lookup with the host's own
 * /proc/net/arp. Loopback addresses keep the gateway out of any ARP table, so its MAC reads as
 * null on every machine.
 */
package com.cydanex.arshow.arshowlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Network facts from the Wi-Fi manager and the ARP cache. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    @Before
    public void setUp() throws Exception {
        zoo.cswl.com.zoo.AppTestSupport.setUp();
    }

    @Test
    public void networkInfoJoinsDhcpWifiAndArpFacts() throws Exception {
        // loopback addresses (127.x) never have ARP entries, whatever the machine
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0500007F; // 127.0.0.5, lowest byte first
        dhcp.gateway = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x04040808;
        shadowOf(AppUtil.getWifiManager()).setDhcpInfo(dhcp);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("ZooNet");
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf(wifi).setNetworkId(3);
        shadowOf(AppUtil.getWifiManager()).setConnectionInfo(wifi);

        // The compact form joins IP, MAC, gateway, gateway MAC and SSID with commas; the SSID
        // comes back wrapped in quotes.
        assertEquals("127.0.0.5,02:00:00:aa:bb:cc,127.0.0.1,null,\"ZooNet\"", AppUtil.getNetworkInfo());
        assertNull(AppUtil.getGateWayMac());
        // serverAddress and dns2 were never set in DhcpInfo, so they render as 0.0.0.0.
        assertEquals("网络信息：\nipAddress：127.0.0.5\nnetmask：255.255.255.0\ngateway：127.0.0.1"
                + "\ngateway MAC：null\nserverAddress：0.0.0.0\ndns1：8.8.4.4\ndns2：0.0.0.0"
                + "\nWifi信息：\nIpAddress：127.0.0.5\nMacAddress：02:00:00:aa:bb:cc\ngetNetworkId：3",
                AppUtil.getNetWorkInfo());

        // A null IP yields null rather than an exception.
        assertNull(AppUtil.getMacFromArpCache(null));
        // whatever /proc/net/arp holds: an entry's address comes back upper-case with dashes
        List<String> arp = Files.readAllLines(Paths.get("/proc/net/arp"));
        Set<String> seen = new HashSet<>();
        // Skips the header row. Each IP is checked once, and rows whose address column is not six
        // hex pairs, such as incomplete entries, are left out.
        for (String line : arp.subList(1, arp.size())) {
            String[] f = line.trim().split("\\s+");
            if (seen.add(f[0]) && f[3].matches("(\\p{XDigit}{2}:){5}\\p{XDigit}{2}")) {
                // For example, aa:bb:cc:dd:ee:0f must come back as AA-BB-CC-DD-EE-0F.
                assertEquals(f[3].replace(':', '-').toUpperCase(), AppUtil.getMacFromArpCache(f[0]));
            }
        }
    }
}
