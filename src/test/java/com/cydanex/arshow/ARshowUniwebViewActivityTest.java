/*
 * Robolectric tests drive ARshowUniwebViewActivity the way the Unity side does. send builds an
 * {action, data} JSON string for the static ARShowUnityConnector.sendData2Device and returns its
 * direct reply, while sent reads the last one-way message back from the UnityPlayer log. Each test
 * first starts the activity through start or scan, which also checks the manifest's intent filter.
 * The Mem and Mic shadows apply to every test and UnpreparedRecorder only where a test asks for
 * it. setUp resets Mic's static start result.
 */
package com.cydanex.arshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydanex.arshow.arshowlib.ARShowUnityConnector;
import com.cydanex.arshow.playerlib.video.PlayerDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.MainActivity;

/** The AR activity as the app starts it and Unity drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ARshowUniwebViewActivityTest.Mem.class, ARshowUniwebViewActivityTest.Mic.class})
public class ARshowUniwebViewActivityTest {
    /** A device answers the process memory query (Robolectric's ActivityManager gives null). */
    @Implements(ActivityManager.class)
    public static class Mem extends ShadowActivityManager {
        /**
         * Returns one default MemoryInfo, enough for the debug-info report whose text the query
         * test checks.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    /** The microphone: a buffer of whole stereo frames (Robolectric's is not), and its start result. */
    @Implements(AudioRecord.class)
    public static class Mic {
        /**
         * Static, so it is shared by every AudioRecord and every test; 0 makes HasRecordPermission
         * answer true and -1 makes it answer false.
         */
        static int started;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 4096;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return started;
        }
    }

    /** A recorder whose output cannot be prepared, as for an unwritable path: prepare throws IOException. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // raise infers T as RuntimeException, so the checked IOException escapes even though
            // prepare declares none.
            UnpreparedRecorder.<RuntimeException>raise(new IOException("unwritable"));
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable t) throws T {
            // The cast to T is erased at run time, so t is thrown unchanged.
            throw (T) t;
        }
    }

    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        wifi = app.getSystemService(WifiManager.class);
        // Without this reset, the -1 set in answersUnitysQueries would carry into later tests
        // through the static field.
        Mic.started = 0;
    }

    private static String send(String action, String data) {
        // JSON.toJSONString quotes and escapes data, so it always arrives as a JSON string:
        // send("tel", "01012345") sends {"action":"tel","data":"01012345"}, and WiFi parameters
        // travel as JSON text inside that string.
        String r = ARShowUnityConnector.sendData2Device("{\"action\":\"" + action + "\",\"data\":" + JSON.toJSONString(data) + "}");
        // Runs whatever the activity posted to the main looper, so replies and logs are in place
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** The data of the last one-way message the device sent to Unity. */
    private static JSONObject sent() {
        String m = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Keeps the last matching entry, so each call sees the newest message.
            if (l.msg.contains(".deviceInvokeUnityMethod ")) m = l.msg;
        }
        // The logged JSON starts at the first brace and holds the message as a string in its data
        // field, which is parsed again into the {action, data} object; with no matching log, m
        // stays empty and substring(-1) throws.
        return JSON.parseObject(JSON.parseObject(m.substring(m.indexOf('{'))).getString("data"));
    }

    /** Starts the activity the manifest resolves the intent to. */
    private ARshowUniwebViewActivity start(Intent intent) {
        // Resolving through the package manager checks that the manifest's intent filter accepts
        // the intent, not only that the class exists; setup then runs create, start and resume.
        assertEquals(ARshowUniwebViewActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ARshowUniwebViewActivity.class, intent).setup().get();
    }

    private ARshowUniwebViewActivity scan() {
        return start(new Intent("com.cydanex.sx.andriod.scan"));
    }

    private WifiConfiguration lastEnabled() {
        // getLastEnabledNetwork().first is the network id last passed to enableNetwork.
        return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void discoverZooStartsTheScanWithItsArgsAndScene() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.click(main.findViewById(R.id.radio_page4)); // the Discover tab
        AppTestSupport.click(main.findViewById(R.id.iv_discover_zoo));
        // The Discover screen starts the scan for a result; its args extra is the launch param
        // read back below.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.cydanex.sx.andriod.scan", intent.getAction());
        String args = intent.getStringExtra("args");
        assertEquals("PetParadise", JSON.parseObject(args).getJSONObject("data").getString("scene"));

        start(intent);
        assertEquals(args, send("getLaunchParam", ""));
        // Comparing parsed objects ignores key order and spacing in the reply.
        assertEquals(JSON.parseObject("{\"action\":\"launchScene\",\"data\":{\"scene\":\"PetParadise\"}}"),
                JSON.parseObject(send("getLaunchScene", "")));
    }

    @Test
    public void deepLinkBuildsTheLaunchParam() {
        // apps[p] is the app expected for query parameter p, with sx at both 0 and 3.
        String[] apps = {"sx", "csb", "arshow", "sx", "ai"};
        for (int p = 0; p < 5; p++) {
            // p 0 sends only p, so the asserts expect defaults: a null useruid, an empty
            // sessionid, isdebug false and the built-in server base.
            Uri uri = Uri.parse("arshow://launch?p=" + p + (p > 0 ? "&useruid=u7&sessionid=sess-A1&isdebug=true&showSvrBase=http://svr" : ""));
            start(new Intent(Intent.ACTION_VIEW, uri));
            JSONObject launch = JSON.parseObject(send("getLaunchParam", ""));
            assertEquals("launchParam", launch.getString("action"));
            JSONObject data = launch.getJSONObject("data");
            assertEquals(apps[p], data.getString("app"));
            assertEquals("wex5", data.getString("launcher"));
            assertEquals(p > 0 ? "u7" : null, data.getString("useruid"));
            assertEquals(p > 0 ? "sess-A1" : "", data.getString("sessionid"));
            assertEquals(p > 0 ? "true" : "false", data.getString("isdebug"));
            assertEquals(p > 0 ? "http://svr" : "http://www.demo-host.example", data.getString("showSvrBase"));
            // query and uri are echoed back unparsed from the deep link.
            assertEquals(uri.getQuery(), data.getString("query"));
            assertEquals(uri.toString(), data.getString("uri"));
        }
    }

    @Test
    public void answersUnitysQueries() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1: loopback has no ARP entry
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("ZooNet");
        shadowOf(wifi).setConnectionInfo(info);
        scan();

        assertEquals("android:" + Build.VERSION.SDK_INT, send("getOSInfo", ""));
        assertEquals("true", send("canRecScreen", ""));
        assertEquals("ZooNet", send("getWIFISSID", ""));
        assertEquals("", send("getGatewayMac", ""));
        assertEquals("true", send("HasRecordPermission", ""));
        Mic.started = -1; // the microphone refuses to record
        assertEquals("false", send("HasRecordPermission", ""));
        // An unknown action gets "ok" and an empty message gets an empty reply, not an error.
        assertEquals("ok", send("noSuchAction", ""));
        assertEquals("", ARShowUnityConnector.sendData2Device(""));

        assertEquals("true", send("showDebugInfo", "true"));
        // Debug info arrives later from a timer, so the test waits until a debugInfo log appears
        // before reading it.
        AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(l -> l.msg.contains("debugInfo")));
        assertEquals("debugInfo", sent().getString("action"));
        assertTrue(sent().getString("data").startsWith("<SYS>avail:"));
        send("back", ""); // stops the timer
    }

    @Test
    public void connectsToTheWifiUnityNames() {
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"zoo\"";
        // A saved network with the same quoted SSID, which the connect must remove rather than
        // keep beside the new one.
        wifi.addNetwork(old);
        // WiFi starts off so the test can see the connect turn it on.
        wifi.setWifiEnabled(false);
        scan();

        // The type "WPA2" is expected to give a WPA-PSK setup with the password in quotes.
        send("connet2WIFI", "{\"ssid\":\"zoo\",\"pwd\":\"secret12\",\"type\":\"WPA2\"}");
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, wifi.getConfiguredNetworks().size()); // the old "zoo" gave way
        assertEquals("\"zoo\"", lastEnabled().SSID);
        assertEquals("\"secret12\"", lastEnabled().preSharedKey);
        assertTrue(lastEnabled().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        send("connet2WIFI", "{\"ssid\":\"cage\",\"pwd\":\"k1\",\"type\":\"WEP\"}");
        assertEquals("\"k1\"", lastEnabled().wepKeys[0]);
        // An empty password overrides the WPA type: the network is open, with key management NONE
        // and no preshared key.
        send("connet2WIFI", "{\"ssid\":\"open\",\"pwd\":\"\",\"type\":\"WPA\"}");
        assertTrue(lastEnabled().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(lastEnabled().preSharedKey);
    }

    @Test
    public void backKeyAsksUnityAndBackOrReturnFinishWithResult() {
        ARshowUniwebViewActivity a = scan();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key alone only sends an exit message to Unity, and the activity stays open.
        assertEquals(JSON.parseObject("{\"action\":\"exit\",\"data\":\"phoneBackButton\"}"), sent());
        assertFalse(a.isFinishing());
        for (String action : new String[]{"back", "return"}) {
            // A fresh activity each round, since the previous one finished.
            a = scan();
            send(action, "by " + action);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            // The message's data comes back to the caller in the UnityResult extra, with
            // RESULT_OK.
            assertEquals("by " + action, shadowOf(a).getResultIntent().getStringExtra("UnityResult"));
        }
    }

    @Test
    public void telCallsOnlyWithCallPermission() {
        ARshowUniwebViewActivity a = scan();
        shadowOf(app).denyPermissions(android.Manifest.permission.CALL_PHONE);
        send("tel", "01012345");
        // Without CALL_PHONE no activity is started; with it, tel starts a direct ACTION_CALL to
        // the tel: URI.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        send("tel", "01012345");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:01012345"), call.getData());
    }

    @Test
    public void playVideoPlaysItAndTellsUnityWhenItEnds() {
        ARshowUniwebViewActivity a = scan();
        assertEquals("true", send("playVideo", "/sdcard/zoo/panda.mp4"));
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlayerDemo.class.getName(), play.getComponent().getClassName());
        PlayerDemo player = Robolectric.buildActivity(PlayerDemo.class, play).setup().get();
        // PlayerDemo sets the VideoView itself as its content, so it is the only child of the
        // content frame.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/sdcard/zoo/panda.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Calling the completion listener directly triggers the same finish as playback reaching
        // its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // PlayerDemo finishes without a result, so the AR activity gets RESULT_CANCELED and
        // reports playvideoend to Unity.
        shadowOf(a).receiveResult(play, Activity.RESULT_CANCELED, null);
        assertEquals("playvideoend", sent().getString("action"));
    }

    @Test
    @Config(shadows = UnpreparedRecorder.class)
    public void startRecScreenAsksForCaptureAndStopWithoutRecordingSaysSo() {
        ARshowUniwebViewActivity a = scan();
        send("stopRecScreen", "");
        // Stopping before any start shows the not-recording toast.
        assertEquals("没有开始录制", ShadowToast.getTextOfLatestToast());

        Intent capture = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        // Round 0 declines the capture prompt and round 1 grants it; both times startRecScreen
        // must ask again, matched by the capture intent's component.
        for (int i = 0; i < 2; i++) { // declined: nothing records, the next start asks again
            send("startRecScreen", "");
            IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(capture.getComponent(), ask.intent.getComponent());
            shadowOf(a).receiveResult(ask.intent, i == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent());
        } // granted, but the recorder cannot be prepared: nothing records
        // Clears earlier toasts so the assert sees only one raised by this stop.
        ShadowToast.reset();
        send("stopRecScreen", "");
        assertEquals("没有开始录制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshMediaStoreScansAndInsertsPicturesAndVideos() throws Exception {
        // a device's media provider takes _data from apps targeting SDK 28; Robolectric's refuses it
        ShadowContentResolver.registerProviderInternal("media", null);
        ARshowUniwebViewActivity a = scan();
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // NATIVE graphics make compress write a real 4x4 PNG that the image insert can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String mp4 = "/sdcard/DCIM/Camera/rec.mp4";
        send("refreshMediaStore", "file://" + png.getPath());
        send("refreshMediaStore", mp4);
        send("refreshMediaStore", "/sdcard/notes.txt");

        // TreeSets make the scan checks independent of the order in which paths and types were
        // scanned.
        assertEquals(new TreeSet<>(Arrays.asList(png.getPath(), mp4)), new TreeSet<>(ShadowMediaScannerConnection.getSavedPaths()));
        assertEquals("[image/png, video/mp4]", new TreeSet<>(ShadowMediaScannerConnection.getSavedMimeTypes()) + "");
        String inserts = "";
        for (ShadowContentResolver.InsertStatement s : shadowOf(a.getContentResolver()).getInsertStatements()) {
            inserts += s.getUri() + " " + s.getContentValues().get(MediaStore.MediaColumns.DATA) + ";";
        }
        // Inserts are compared in order: the image from insertImage, then an Images row and a
        // Video row whose DATA is the file's path.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " null;" // insertImage's copy
                + MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " " + png.getPath() + ";"
                + MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " " + mp4 + ";", inserts);
    }
}
