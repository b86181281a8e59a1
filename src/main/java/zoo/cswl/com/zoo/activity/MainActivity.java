/*
 * Main tabbed screen: a RadioGroup selects which fragment is shown in content_main. Each fragment
 * is looked up, or created, using its class name as the tag. mCheckedRadioId and
 * mPreCheckedRadioId track the current and previous tab, so a cancelled login or a logout can
 * return to the tab the user was on before the mine tab. The mine tab is shown only when AppUtil
 * reports a login; otherwise LoginActivity is started, and its result is routed back through
 * onCheckedChange. The AR button launches an external scan activity through an implicit intent
 * carrying JSON launch arguments.
 */
package zoo.cswl.com.zoo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.cydanex.ai.baseres.IComponentApplication;

import java.util.HashMap;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import com.cydanex.arshow.arshowlib.AppUtil;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.fragment.DiscoverFragment;
import zoo.cswl.com.zoo.fragment.GardenFragment;
import zoo.cswl.com.zoo.fragment.KnowledgeFragment;
import zoo.cswl.com.zoo.fragment.MineFragment;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    private static final int REQUEST_SCAN = 101;
    /**
     * These are the tags that hideOtherFrags walks. Each one is also the class name that
     * Fragment.instantiate uses to create the fragment.
     */
    private String[] mFragmentArray = new String[]{MineFragment.class.getName()
            , KnowledgeFragment.class.getName()
            , GardenFragment.class.getName()
            , DiscoverFragment.class.getName()};

    @ViewInject(R.id.radioGroup_main)
    private RadioGroup mRadioGroup;

    @ViewInject(R.id.radio_page1)
    private RadioButton radioPage1;
    @ViewInject(R.id.radio_page4)
    private RadioButton radioPage4;
    @ViewInject(R.id.radio_page5)
    private RadioButton radioPage5;


    public static final int REQUEST_LOGIN = 100;

    private String mUserId = "";
    private String mLoginType = "";
    private String mSesstionId = "";
    private static final int REQ_PERMISSION = 99;
    private String endStr = ",\"showSvrBase\":\"http://www.scanserver.example\"}}";

    public static final String TAG = MainActivity.class.getName();

    private int mCheckedRadioId;// 当前选中的radioId
    private int mPreCheckedRadioId;//之前选中的radioId
    /**
     * This flag is set on logout or when a login returns without RESULT_OK. While it is set,
     * checking the mine tab when logged out opens nothing and only clears the flag.
     */
    private boolean isLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏

        // Both ids start at the first tab. KnowledgeFragment is shown without hiding the others,
        // because no other fragment has been added yet.
        mCheckedRadioId = R.id.radio_page1;
        mPreCheckedRadioId = R.id.radio_page1;
        switchPage(KnowledgeFragment.class.getName());
    }


    /**
     * This runs when the mine tab is checked.
     */
    private void doOnCheckLoginState() {

        Log.d(TAG, "doOnCheckLoginState: " + String.format("###doLogin#### %d %d pre:%d", mCheckedRadioId, mRadioGroup.getCheckedRadioButtonId(), mPreCheckedRadioId));
        boolean isLogin = AppUtil.getInstance().isHasLogin();
        if (!isLogin) {
            // If isLogout is set, this tap opens nothing and only clears the flag, so the next tap
            // on the mine tab opens LoginActivity.
            if (!isLogout) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
            } else {
                isLogout = false;
            }
        } else {
            // When logged in, MineFragment is shown and the other tabs' fragments are hidden.
            switchPage(MineFragment.class.getName());
            hideOtherFrags(MineFragment.class.getName());
        }
    }

    private String getFragmentTagById(int id) {
        String tag = KnowledgeFragment.class.getName();
        switch (id) {
            case R.id.radio_page1:
                tag = KnowledgeFragment.class.getName();
                break;

            case R.id.radio_page4:
                tag = DiscoverFragment.class.getName();
                break;

            case R.id.radio_page5:
                tag = MineFragment.class.getName();
                break;
        }
        return tag;
    }

    /**
     * Marks a logout and re-checks the previous tab, which fires onCheckedChange. If the previous
     * tab was the mine tab itself, it falls back to the first tab so the group really moves away
     * from mine.
     */
    public void doOnMineLogout() {

        Log.d(TAG, "doOnMineLogout: " + String.format("###doLogout##### %d %d pre:%d", mCheckedRadioId, mRadioGroup.getCheckedRadioButtonId(), mPreCheckedRadioId));
        isLogout = true;
        if (mPreCheckedRadioId == R.id.radio_page5) {
            mPreCheckedRadioId = R.id.radio_page1;
        }
        mRadioGroup.check(mPreCheckedRadioId);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(String.format("mCurrentCheckedId:%d", mCheckedRadioId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_LOGIN:
                // Without RESULT_OK, the screen returns to the previous tab and sets isLogout.
                // With RESULT_OK, it selects the mine tab, which now passes the login check.
                if (RESULT_OK != resultCode) {

                    mCheckedRadioId = mPreCheckedRadioId;
                    isLogout = true;
                } else {
                    mCheckedRadioId = R.id.radio_page5;
                }
                // onCheckedChange is also called directly because RadioGroup.check does nothing
                // when the id is already checked. That is the case for the mine tab that started
                // the login. When the id does change, both the listener and this call run.
                mRadioGroup.check(mCheckedRadioId);
                onCheckedChange(mRadioGroup, mCheckedRadioId);

                break;
            case REQUEST_SCAN:
                // goToScanView starts the scan from this activity, so its result lands here.
                // Re-checking the current tab's button restores the selection.
                RadioButton view = (RadioButton) findViewById(mCheckedRadioId);
                view.setChecked(true);

                break;
        }
    }

    @Event({R.id.iv_ar})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ar:
                // The scene name MainAR is stored on the application and also passed in the launch
                // arguments.
                goToScanView(activity, "MainAR");
                break;
        }
    }

    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.radioGroup_main)
    private void onCheckedChange(RadioGroup group, int checkedId) {

        // Only a real change moves the current id into the previous one. Delivering the same id
        // again keeps the previous tab intact, which doOnMineLogout and onActivityResult rely on.
        if (mCheckedRadioId != checkedId) {
            mPreCheckedRadioId = mCheckedRadioId;
            mCheckedRadioId = checkedId;
        }
        Log.d(TAG, String.format("mCurrentCheckedId check: %d, %d, %d :: %d", R.id.radio_page1, R.id.radio_page4, R.id.radio_page5, mCheckedRadioId));

        switch (checkedId) {
            case R.id.radio_page1:
                switchPage(KnowledgeFragment.class.getName());
                hideOtherFrags(KnowledgeFragment.class.getName());
                break;
            case R.id.radio_garden:
                switchPage(GardenFragment.class.getName());
                hideOtherFrags(GardenFragment.class.getName());
                break;
            case R.id.radio_page4:
                switchPage(DiscoverFragment.class.getName());
                hideOtherFrags(DiscoverFragment.class.getName());
                break;
            case R.id.radio_page5:
                doOnCheckLoginState();
                break;

        }
    }

    /**
     * Requests the CAMERA permission at runtime on API 23 and above, and only if it has not been
     * granted. The answer comes back under the REQ_PERMISSION code.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions, REQ_PERMISSION);
            }
        }
    }

    /**
     * Reuses the fragment already registered under the class-name tag, so each tab keeps a single
     * instance. A new fragment is created only when none exists, and added only when not yet
     * added, then shown. This method hides nothing, so callers follow it with hideOtherFrags.
     */
    private void switchPage(String name) {
        LogUtil.d(String.format("mCurrentCheckedId check: %d :: %s", mCheckedRadioId, name));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, name, null);
        }
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.content_main, fragment, name);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Commits one transaction per other tag and hides only fragments that are added and visible. A
     * tag with no fragment still commits an empty transaction.
     */
    private void hideOtherFrags(String currTag) {
        for (String tag : mFragmentArray) {
            if (!tag.equals(currTag)) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    if (fragment.isAdded() && fragment.isVisible()) {
                        fragmentTransaction.hide(fragment);
                    }
                }
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * 扫描方法
     *
     * @param activity 上下文
     * @param scene    场景
     */
    public static void goToScanView(Activity activity, String scene) {

        ((IComponentApplication) activity.getApplication()).setCurrentScence(scene);

        // This is an implicit intent resolved by action and default category, so whichever
        // installed activity declares this action receives it.
        Intent intentScan = new Intent();
        intentScan.setAction("com.cydanex.sx.andriod.scan");
        intentScan.addCategory(Intent.CATEGORY_DEFAULT);


        // Once serialized, the arguments look roughly like
        // {"action":"launchParam","data":{"launcher":"android","scene":"MainAR",...}} and are sent
        // as a string in the args extra.
        HashMap<String, Object> launchArgs = new HashMap<String, Object>();
        launchArgs.put("action", "launchParam");

        HashMap<String, String> launchData = new HashMap<String, String>();
        launchData.put("launcher", "android");
        launchData.put("scene", scene);
        launchData.put("isdebug", "false");
        launchData.put("sessionid", "");
        launchData.put("showSvrBase", "http://www.scanserver.example");


        launchArgs.put("data", launchData);
        String intentValue = JSON.toJSONString(launchArgs);


        Log.i("tag", "app启动showScan未登录传递的参数: " + intentValue);

        intentScan.putExtra("args", intentValue);

        // The scan is started from the given activity, so the result returns to that activity's
        // onActivityResult with the code REQUEST_SCAN.
        activity.startActivityForResult(intentScan, REQUEST_SCAN);

    }


}
