/*
 * Android side of a bridge between this web-view plugin activity and Unity. Unity calls
 * processMessageFromUnity with a JSON message whose action selects a device feature: a reply
 * value, a phone call, Wi-Fi connection, video playback or screen recording. Device events such as
 * the back key, low memory, debug memory stats and the end of video playback go the other way.
 * They are built as {"action","data"} maps and passed to ARShowUnityConnector.invokeUnity for the
 * Device object's deviceSendData2Unity method. Screen recording runs as a chain: startRecording
 * posts SHOW, the handler asks for capture consent, onActivityResult builds the recorder and
 * virtual display, and stopRecordin posts CANCEL to tear it all down. Launch arguments from a VIEW
 * URI are encoded in onCreate and read back in onResume.
 */
package com.cydanex.arshow;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydanex.ai.baseres.IComponentApplication;
import com.cydanex.arshow.arshowlib.ARShowUnityConnector;
import com.cydanex.arshow.arshowlib.AppUtil;
import com.cydanex.arshow.arshowlib.UnityMessage;
import com.cydanex.arshow.arshowlib.WifiAutoConnectManager;
import com.cydanex.arshow.playerlib.video.PlayerDemo;
import com.dralanix.uniwebview.AndroidPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ARshowUniwebViewActivity extends AndroidPlugin {

    /**
     * Static handle to the most recently created instance, assigned at the start of onCreate.
     */
    public static ARshowUniwebViewActivity instance;
    public static Context currentActivity;
    public static final String TAG = ARshowUniwebViewActivity.class.getName();
    private static final int PLAYVIDEO_REQUEST_CODE = 888;
    private static final int RECORD_REQUEST_CODE = 101;
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean isRecording;
    private int screenWidth;

    private int screenHeight;
    private int screenDpi;
    private String videoName;
    private DisplayMetrics metrics;
    private static final int SHOW = 1;
    private static final int CANCEL = 2;
    private RelativeLayout mU3d;

    /**
     * Both the initial delay and the repeat period of the memory task, in milliseconds.
     */
    private int TIME_INVERTVAL=3*1000;
    Timer timer = new Timer();
    ActivityManager activityManager;
    String prenetworkInfo =null;
    public static boolean wifichanged = false;
    /**
     * Runs on the Timer's own background thread, not the UI thread, every TIME_INVERTVAL ms once
     * scheduled in onCreate. It does nothing unless Unity has switched debug info on.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (showDebugInfo) {
                String infoStr = ARshowUniwebViewActivity.this.handleMemInfo();
                ARshowUniwebViewActivity.this.forMemInfo(infoStr);
            }

        }
    };
    /**
     * Toggled only by the showDebugInfo action from Unity, where the data string "true" enables it
     * and any other value disables it.
     */
    boolean showDebugInfo=false;
    /**
     * Recomputed on every handleMemInfo call and read by forGC; it is true when memory looks
     * tight.
     */
    boolean need2GC =false;
    /**
     * While true, forGC suppresses further GC notices until informedCount passes informInterval.
     */
    boolean informed = false;
    int informedCount =0;
    /**
     * Number of forGC calls after a notice before another notice may be sent.
     */
    int informInterval =5;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the static handle is already set while the base
        // plugin initialises.
        instance=this;
        super.onCreate(savedInstanceState);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scheduling happens once per activity. The timer is cancelled in onDestroy,
        // closeAndReturn and back, and a cancelled Timer cannot be rescheduled.
        timer.schedule(task,TIME_INVERTVAL,TIME_INVERTVAL);
        registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            // Forwards the system low-memory callback to Unity as a GC action with empty data,
            // with no throttling, unlike forGC.
            @Override
            public void onLowMemory() {
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("action", "GC");
                map.put("data", "");
                ARShowUnityConnector.invokeUnity("Device","Device","deviceSendData2Unity", JSON.toJSONString(map));
            }
        });
        //带参启动处理
        Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();
        // Only VIEW intents that carry a data URI produce launch arguments. Other launches leave
        // the "args" extra unset, so launchParam later becomes null.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = i_getvalue.getData();
            if (uri != null) {
                HashMap<String,Object> arg = new HashMap<String,Object>();
                arg.put("action", "launchParam");
                HashMap<String,Object> data = new HashMap<String,Object>();
                arg.put("data", data);
                data.put("launcher","wex5");
                data.put("app","sx");
                String p =uri.getQueryParameter("p");
                // Maps the p query value to an app name. For example, "1" gives csb, "2" arshow,
                // "3" sx and "4" ai, while a missing or other value keeps the default sx.
                if("1".equals(p)){
                    data.put("app","csb");
                }else if("2".equals(p)){
                    data.put("app","arshow");
                }else if("3".equals(p)){
                    data.put("app","sx");
                }else if("4".equals(p)){
                    data.put("app","ai");
                }
                String useruid =uri.getQueryParameter("useruid");
                if(useruid!=null&&!"".equals(useruid)){
                    data.put("useruid",useruid);
                }
                // sessionid is always present in the output, as an empty string unless a non-empty
                // query value replaces it.
                data.put("sessionid","");
                String sessionid=uri.getQueryParameter("sessionid");
                if(sessionid!=null&&!"".equals(sessionid)){
                    data.put("sessionid",sessionid);
                }
                // A missing or empty isdebug becomes the string "false", so Unity always receives
                // this key as a string.
                String isdebug =uri.getQueryParameter("isdebug");
                if(isdebug==null||"".equals(isdebug)){
                    isdebug ="false";
                }
                data.put("isdebug",isdebug);
                String showSvrBase =uri.getQueryParameter("showSvrBase");
                if(showSvrBase==null||"".equals(showSvrBase)){
                    showSvrBase ="http://www.demo-host.example";
                }
                data.put("showSvrBase",showSvrBase);
                // The raw query and the full URI are forwarded as well, so Unity can read
                // parameters not extracted above.
                data.put("query",uri.getQuery());
                data.put("uri",uri.toString());
                String args = com.alibaba.fastjson.JSON.toJSONString(arg);
                // The JSON is stored back into the launching intent so onResume can pick it up.
                // For example, p=2&useruid=7 yields data with app arshow, useruid 7, empty
                // sessionid and isdebug false.
                this.getIntent().putExtra("args", args);
            }
        }
        if ("com.cydanex.arshow.android.SCAN".equals(action)) {
        }
        // One recorder serves every recording; the CANCEL path and a failed prepare call reset()
        // so it can be configured again.
        mediaRecorder = new MediaRecorder();
    }

    /**
     * Normalises a null network description to an empty string. Because prenetworkInfo starts as
     * null, the first call always sends a wifichanged event, and later calls send one only when
     * the text differs from the last value sent.
     */
    private void forWifiChange(){
        String networkInfo=AppUtil.getNetworkInfo();
        if(networkInfo==null){
            networkInfo="";
        }
        if(!networkInfo.equals(prenetworkInfo)){
            prenetworkInfo =networkInfo;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "wifichanged");
            map.put("data", networkInfo);
            ARShowUnityConnector.invokeUnity("Device","Device","deviceSendData2Unity", JSON.toJSONString(map));
        }
    }

    /**
     * Guards on showDebugInfo again because the flag can change between the timer check and this
     * call.
     */
    private void forMemInfo(String infoStr){
        if(showDebugInfo) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "debugInfo");
            map.put("data", infoStr);
            ARShowUnityConnector.invokeUnity("Device", "Device", "deviceSendData2Unity", JSON.toJSONString(map));
        }
    }

    /**
     * Reads system, process and Java-runtime memory figures, sets need2GC from them and builds a
     * three-line debug report. It returns null when debug info is off, though need2GC is still
     * updated.
     */
    private String handleMemInfo(){
        /**获取系统可用内存 (with less 1M precision )*/
        /**
         Total Mem = Used Mem + Free Mem.
         Available Mem = Free Mem + Inactive apps memory (uncleared apps) ~= Inactive apps memory (uncleared apps).
         availMem < threshold = isLowMemory
         */
        need2GC =false;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes divided by 1048576 give whole MiB, truncated.
        long availMem = memoryInfo.availMem / 1048576L;
        boolean isLowMem = memoryInfo.lowMemory;
        long threshold= memoryInfo.threshold / 1048576L;
        long totalMem= 0;
        // totalMem exists only from API 16, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            totalMem=memoryInfo.totalMem / 1048576L;
        }
        String sys = "<SYS>"+"avail:"+availMem+",isLowMem:"+isLowMem+",threshold:"+threshold+",totalMem:"+totalMem;
        int pid = android.os.Process.myPid();
        // A single pid is requested, so the result array has exactly one entry for this process.
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
        Debug.MemoryInfo appinfo = infos[0];
        String app= "<PID>"+"dalvMem:"+appinfo.dalvikPrivateDirty/1024+",nativeMem:"+appinfo.nativePrivateDirty/1024+",totalMem:"+ appinfo.getTotalPrivateDirty()/1024;
        Runtime rt = Runtime.getRuntime();
        String rtstr = "<RT>"+"freeMem:"+rt.freeMemory()/1048576L+",maxMem:"+rt.maxMemory()/1048576L+",totalMem:"+rt.totalMemory()/1048576L;

        // Ratio of available memory to the system low-memory threshold. For example, 1100 MiB over
        // 1000 MiB gives 1.1, below 1.15, so need2GC becomes true, while 1150 MiB gives exactly
        // 1.15 and does not.
        float av = availMem/(float)threshold;
        // Private dirty is reported in kB, so multiplying by 1024 gives bytes. Dividing by the
        // heap limit gives the share of the maximum heap in use; above 0.95 triggers a GC request.
        float mm = appinfo.getTotalPrivateDirty()*1024.0F/rt.maxMemory();
        if(isLowMem || mm > 0.95 || av < 1.15){
            need2GC =true;
        }
        // Format: lines tagged <SYS>, <PID> and <RT>, with values in MB.
        return showDebugInfo?sys+"\n"+app+"\n"+rtstr:null;
    }

    /**
     * Throttles GC notices. Trace with informInterval 5: the sending call sets informed and counts
     * 1, the next calls count 2 to 5, the sixth call counts 6, clears informed and resets the
     * count to 0. The following call may send again if need2GC is still true.
     */
    private void forGC(){
        if(need2GC&&!informed){
            informed =true;
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("action", "GC");
            map.put("data", "");
            ARShowUnityConnector.invokeUnity("Device","Device","deviceSendData2Unity", JSON.toJSONString(map));
        }
        if(informed){
            informedCount = informedCount+1;
            if(informedCount>informInterval){
                informed =false;
            }
        }
        if(!informed){
            informedCount =0;
        }
    }

    /**
     * Becomes null in onResume when the intent has no "args" extra, and that null is what
     * getLaunchParam returns.
     */
    public String launchParam="" ;

    @Override
    public void onResume() {


        super.onResume();
        if(this.getIntent()!=null){
            // Re-read on every resume, so a later intent set on the activity replaces the value.
            launchParam =this.getIntent().getStringExtra("args");
        }
        Log.d(TAG, String.format("onResume: \n" +
                "\tlaunchParam length: \t%d\n",launchParam==null?0:launchParam.length()));
    }

    @Override
    protected void onDestroy() {
        // Stops the memory task so it does not fire after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret=false;
        // The back key is consumed and reported to Unity as an exit action with data
        // phoneBackButton. Returning true keeps the default back handling, which would finish the
        // activity, from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", "exit");
            map.put("data", "phoneBackButton");
            ARShowUnityConnector.invokeUnity("Device","Device","deviceSendData2Unity", JSON.toJSONString(map));
            ret= true;
        } else {
            ret=super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Stops the timer, returns the Unity string to the caller under the extra UnityResult with
     * RESULT_OK, then finishes the activity.
     */
    protected void closeAndReturn(String string) {
        if (timer!=null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        intent.putExtra("UnityResult",string);
        this.setResult(Activity.RESULT_OK,intent);
        this.finish();
    }

    protected void back(String string) {
        if (timer!=null) {
            timer.cancel();
        }
        Intent intent = new Intent();
        intent.putExtra("UnityResult",string);
        this.setResult(Activity.RESULT_OK,intent);
        this.finish();
    }

    /**
     * Parses the message with fastjson into UnityMessage and dispatches on its action. Actions
     * that do not return early, including unknown ones, fall through to "ok". Work such as
     * recording is only queued, so "ok" does not mean it has finished.
     */
    public String processMessageFromUnity(String param){
        UnityMessage utyMsg = JSON.parseObject(param,UnityMessage.class);
        // Null parse results, for example from a null or empty input, are answered with an empty
        // string.
        if(utyMsg==null){
            return "";
        }else {
            if("back".equals(utyMsg.action)){
                back(utyMsg.data);
            }else if("return".equals(utyMsg.action)){
                closeAndReturn(utyMsg.data);
            }else if("tel".equals(utyMsg.action)){
                tel(utyMsg.data);
            }else if("getLaunchParam".equals(utyMsg.action)){
                // May be null, as noted on launchParam.
                return launchParam;
            }else if("getLaunchScene".equals(utyMsg.action)){
                // Assumes the Application class implements IComponentApplication; otherwise this
                // cast throws ClassCastException.
                String sence =((IComponentApplication)this.getApplication()).getCurrentScence();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("action", "launchScene");
                HashMap<String, Object> mapdata = new HashMap<String, Object>();
                mapdata.put("scene", sence);
                map.put("data", mapdata);
                return com.alibaba.fastjson.JSON.toJSONString(map);
            }else if("getGatewayMac".equals(utyMsg.action)) {
                String mac =  AppUtil.getGateWayMac();
                // A null MAC is turned into an empty string so Unity always receives text.
                return mac==null?"":mac;
            }else if("getWIFISSID".equals(utyMsg.action)) {
                return AppUtil.getWIFISSID();
            }else if("connet2WIFI".equals(utyMsg.action)) {
                //connet2WIFI 		ssid 网络SSID
                //					pwd 网络密码
                //					type 网络加密类型
                JSONObject m = JSON.parseObject(utyMsg.data);
                // data must itself be a JSON object with ssid, pwd and type keys; the cipher type
                // is derived from pwd and type together.
                String ssid = m.getString("ssid");
                String pwd = m.getString("pwd");
                String type = m.getString("type");
                WifiAutoConnectManager mgr = new WifiAutoConnectManager(AppUtil.getWifiManager());
                WifiAutoConnectManager.WifiCipherType wifitype =  WifiAutoConnectManager.getConnType(pwd,type);
                mgr.connect(ssid, pwd, wifitype);
            }else if("startRecScreen".equals(utyMsg.action)){
                // Only posts SHOW to mHandler, which asks the user for capture consent later on
                // the handler's thread.
                startRecording();
            }else if("stopRecScreen".equals(utyMsg.action)){
                stopRecordin();
            }else if("refreshMediaStore".equals(utyMsg.action)){
                refreshMediaStore(utyMsg.data);
            }else if("getOSInfo".equals(utyMsg.action)){
                return "android"+":"+Build.VERSION.SDK_INT;
            }else if("canRecScreen".equals(utyMsg.action)){
                // Answered "true" without checking the device.
                return "true";
            }else if("showDebugInfo".equals(utyMsg.action)){
                showDebugInfo = "true".equals(utyMsg.data);
                return "true";
            }else if("playVideo".equals(utyMsg.action)){
                // Returns "true" once the player activity is started; completion is reported
                // separately as playvideoend.
                playVideo(utyMsg.data);
                return "true";
            }else if("HasRecordPermission".equals(utyMsg.action)){
                return HasRecordPermission()? "true": "false";
            }
            return "ok";

        }
    }
    /**
     * Starts the player for a result with request code 888, so onActivityResult can notify Unity
     * when it closes.
     */
    public void playVideo(String path){
        Intent intent=new Intent(ARshowUniwebViewActivity.this, PlayerDemo.class);
        if (intent != null) {
            intent.putExtra("videopath",path);
            startActivityForResult(intent, PLAYVIDEO_REQUEST_CODE);
        }
    }
    public void tel(String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // From API 23 the call is placed only if CALL_PHONE is already granted; otherwise nothing
        // happens and no permission request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if(checkCallPhonePermission == PackageManager.PERMISSION_GRANTED){
                startActivity(intent);
            }

        } else {
            startActivity(intent);
        }

    }
    public void stopRecordin(){
        mHandler.sendEmptyMessage(CANCEL);
    }
    public void refreshMediaStore(String filename){
        insertVideoToMediaStore(filename);
    }
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity. isRecording makes SHOW a no-op while recording and CANCEL a no-op
     * apart from a toast when idle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW:
                    if (!isRecording) {
                        startScreenCapture();
                    }
                    break;
                case CANCEL:
                    if (isRecording) {
                        // Stop before reset, then end the projection and release the display.
                        // reset lets initRecorder configure the same recorder for the next
                        // recording.
                        mediaRecorder.stop();
                        mediaRecorder.reset();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            mediaProjection.stop();
                        }
                        virtualDisplay.release();
                        isRecording =false;
                        // The saved file path is rebuilt from the same directory and videoName
                        // used in initRecorder.
                        insertVideoToMediaStore(getSaveDirectory() + videoName);
                        Toast.makeText(AppUtil.getAppContext(), "录制结束，已存储到您的本地相册中", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AppUtil.getAppContext(), "没有开始录制", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Gives the eight-digit year-month-day part of recorded file names.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

    /**
     * Checks microphone access by actually starting an AudioRecord at 44100 Hz, stereo, 16-bit
     * PCM. If it does not reach the recording state, the result is false. The recorder is released
     * on both paths.
     */
    private boolean checkAudioPermissionOldMethod() {
        int bufferSizeInBytes = 0;
        int audioSource = MediaRecorder.AudioSource.MIC;
        //设置采样频率,这里我们设置44100.即CD音质
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO; //立体声道
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Uses the minimum buffer size the platform reports for this configuration.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A failed start leaves the state not recording, because the exception is only logged
        // above.
        if (audioRecord.getRecordingState() != audioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    public boolean HasRecordPermission(){
        return checkAudioPermissionOldMethod();
    }

    public void startRecording(){
        mHandler.sendEmptyMessage(SHOW);
    }

    /**
     * 开始录屏录制的流程：
     * 1.获取录屏配置信息
     * 2.创建MediaRecorder并设置参数
     * 3.创建VirtualDisPlay
     * 4.开始录制 所有代码
     */
    private void startScreenCapture() {

        // The projection manager produces a consent intent. The answer arrives in onActivityResult
        // under RECORD_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        Intent captureIntent=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, RECORD_REQUEST_CODE);

    }

    /**
     * Stores the dimensions that initRecorder uses for the video size and createVirtualDisplay
     * uses for the mirrored display.
     */
    public void setConfig(int width, int height, int dpi) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.screenDpi = dpi;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recording starts only when the user granted capture. A refusal leaves isRecording false
        // and sends nothing to Unity.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            }

            // Records at the full display size and density taken from the default display.
            setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            isRecording = startRecord();
        }else if(requestCode==PLAYVIDEO_REQUEST_CODE){
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("action", "playvideoend");
            map.put("data", "");
            ARShowUnityConnector.invokeUnity("Device","Device","deviceSendData2Unity",JSON.toJSONString(map));
        }
    }

    /**
     * The order is required: the recorder's input surface exists only after prepare, the virtual
     * display must draw into it, and start comes last. A failed prepare returns false, which
     * leaves isRecording false.
     */
    public boolean startRecord() {
        if (!initRecorder()) {
            return false;
        }
        createVirtualDisplay();
        mediaRecorder.start();
        return true;
    }

    private void createVirtualDisplay() {
        // AUTO_MIRROR makes the display copy the main screen into the recorder's surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", screenWidth, screenHeight, screenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    /**
     * MediaRecorder requires sources before the output format and encoders, size and frame rate
     * after it, with prepare last.
     */
    private boolean initRecorder() {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Names follow VID_, the eight-digit date, an underscore, the epoch milliseconds and .mp4,
        // so names stay distinct within a day.
        videoName = "VID_"+df.format(new Date())+"_"+System.currentTimeMillis()+".mp4";
        mediaRecorder.setOutputFile(getSaveDirectory() + videoName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoFrameRate(20);
        try {
            // If prepare fails, the recorder is reset so it can be configured again on the next
            // attempt.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.reset();
            return false;
        }
        return true;
    }

    /**
     * Returns the DCIM/Camera path on external storage, ending in a separator so a file name can
     * be appended. It returns null when storage is not mounted.
     */
    public String getSaveDirectory() {
        String path =  null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path =  Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        }
        return path;
    }
    //#region 通知系统多媒体库，增加图片视频文件
    public void insertVideoToMediaStoreOld(String type,String filePath, String mine_type){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mine_type);
        // Only "image" and "video" insert a row; any other type is ignored.
        if(type.equals("image")) {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }else if(type.equals("video")) {
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
    /**
     * Registers a media file with the system gallery according to its extension.
     */
    public void insertVideoToMediaStore(String filePath){
        if(filePath==null||filePath.length()==0){
            return;
        }
        if (filePath.startsWith("file://")){
            filePath = filePath.replace("file://","");
        }
        File file =null;
        // Extension matching is case-sensitive, so ".JPG" and extensions other than jpg, jpeg, png
        // and mp4 are skipped without any action.
        if(filePath.endsWith(".jpg")||filePath.endsWith(".jpeg")) {
            file = new File(filePath);
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), "样例公司截图");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            MediaScanner ms = new MediaScanner(this);
            // The scanner call runs even when insertImage failed, since that exception is only
            // logged.
            ms.scanFile(file, "image/jpeg");
            insertVideoToMediaStoreOld("image", filePath, "image/jpeg");
        } else if(filePath.endsWith(".png")) {
            file = new File(filePath);
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), "样例公司截图");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            MediaScanner ms = new MediaScanner(this);
            ms.scanFile(file, "image/png");
            insertVideoToMediaStoreOld("image", filePath, "image/png");
        }else if(filePath.endsWith(".mp4")){
            file = new File(filePath);
            MediaScanner ms = new MediaScanner(this);
            ms.scanFile(file, "video/mp4");
            insertVideoToMediaStoreOld("video", filePath, "video/mp4");
        }
    }
    //#endregion

    public void openAlbum() {
        // Started without a result request, so no selection comes back to this activity.
        Intent i = new Intent(Intent.ACTION_PICK);
        this.startActivity(i);
    }
}
