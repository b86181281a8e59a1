/*
 * Tests the Mine screens: editing My info, changing the avatar, and the settings screen. The
 * nested Media provider is registered under MediaStore.AUTHORITY in the avatar test, so the camera
 * intent's call to the media provider is answered. The info test edits each row through
 * AlterInfoActivity, then pauses and resumes My info to see the values again. The avatar test goes
 * through the gallery and the camera to the crop intent, writes the cropped picture itself, and
 * checks the upload both locally and on the server. The settings test clears the cache, logs out,
 * and checks that MainActivity goes back to the tab used before Mine.
 */
package zoo.cswl.com.zoo.activity.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zoo.cswl.com.zoo.AppTestSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydanex.arshow.arshowlib.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.util.Arrays;

import zoo.cswl.com.zoo.AppTestSupport;
import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.activity.LoginActivity;
import zoo.cswl.com.zoo.activity.MainActivity;
import zoo.cswl.com.zoo.fragment.GardenFragment;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.window.ZooDialog;

/** My info, the avatar, the settings, and the Mine tab's way back from a log-out. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /** The device's media provider, asked by the camera intent (targetSdk 28), missing in Robolectric. */
    public static class Media extends ContentProvider {
        /**
         * Whatever the method name, the answer is a Bundle whose EXTRA_STREAM is a file: URI built
         * from the file argument.
         */
        @Override public Bundle call(String method, String file, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            return out;
        }
        /**
         * The other operations return null or 0; onCreate returns true so the provider counts as
         * started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /** MainActivity after a tap on each tab given. */
    private static MainActivity mainAfter(int... tabs) {
        // Taps the tabs in the order given, so the last one ends up selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : tabs) {
            click(main.findViewById(tab));
        }
        return main;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myInfoRowsAreAlteredAndShownBack() throws Exception {
        // mine is the number logIn returns, the logged-in user's phone. phone is registered below
        // as a second user so that its number is taken. newPhone is a number used for the phone
        // row's final value.
        String phone = newPhone(), mine = logIn(), newPhone = newPhone();
        post("/user/add", "{\"phone\":\"" + phone + "\",\"password\":\"pw\"}");
        // On the Mine tab, the avatar tap starts MyInfoActivity, built below from that intent.
        MainActivity main = mainAfter(R.id.radio_page5);
        click(main.findViewById(R.id.iv_mine_avatar));
        ActivityController<MyInfoActivity> controller =
                Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MyInfoActivity info = controller.get();
        // My info loads the user from the server; seeing the user's own phone means the load is
        // done.
        waitFor(() -> text(info, R.id.tv_myInfo_phone).equals(mine));

        // rows, shown, titles and values are parallel arrays of seven entries indexed by the same
        // i, so their orders must match.
        int[] rows = {R.id.constLayout_myinfo_nickName, R.id.constLayout_myinfo_sex, R.id.constLayout_myinfo_sign,
                R.id.constLayout_myinfo_address, R.id.constLayout_myinfo_phone, R.id.constLayout_myinfo_wx, R.id.constLayout_myinfo_qq};
        int[] shown = {R.id.tv_myInfo_nickName, R.id.tv_myInfo_sex, R.id.tv_myInfo_sign,
                R.id.tv_myInfo_address, R.id.tv_myInfo_phone, R.id.tv_myInfo_wx, R.id.tv_myInfo_qq};
        String[] titles = {"修改昵称", "修改性别", "修改个性签名", "修改地址", "修改电话", "修改微信", "修改QQ"};
        String[] values = {"阿狸", "女", "爱动物", "北京市", newPhone, "wx_ali", "10086"};
        for (int i = 0; i < rows.length; i++) {
            click(info.findViewById(rows[i]));
            AlterInfoActivity alter = next(info, AlterInfoActivity.class);
            assertEquals(titles[i], text(alter, R.id.tv_title));
            if (i == 0) { // the clear icon empties the field
                type(alter, R.id.edt_myAlterInfo_newName, "x");
                click(alter.findViewById(R.id.iv_myAlterInfo_clear));
                assertEquals("", text(alter, R.id.edt_myAlterInfo_newName));
            }
            if (i == 4) { // another user's phone: the server's message, the screen stays
                type(alter, R.id.edt_myAlterInfo_newName, phone);
                click(alter.findViewById(R.id.btn_myAlterInfo_ok));
                assertEquals("该手机号已注册", waitForToast());
                assertFalse(alter.isFinishing());
            }
            // Every row ends by saving its value; the screen finishes only after the server
            // accepts it, so the test waits for that.
            type(alter, R.id.edt_myAlterInfo_newName, values[i]);
            click(alter.findViewById(R.id.btn_myAlterInfo_ok));
            waitFor(alter::isFinishing);
        }
        // A pause and resume make My info fetch again; the QQ row, saved last, is awaited before
        // all seven rows are compared.
        controller.pause().resume();
        waitFor(() -> text(info, R.id.tv_myInfo_qq).equals("10086"));
        for (int i = 0; i < rows.length; i++) {
            assertEquals(values[i], text(info, shown[i]));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
        logIn();
        // Registered before any camera intent is sent.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        click(info.findViewById(R.id.constLayout_myinfo_avatar));
        MyAvatarActivity avatar = next(info, MyAvatarActivity.class);
        // Waits for the avatar images on both screens to load.
        waitForImages(info.findViewById(R.id.iv_myInfo_avatar), avatar.findViewById(R.id.iv_my_avatar));
        // Opening the avatar screen requests both storage permissions.
        assertTrue(Arrays.asList(shadowOf(avatar).getLastRequestedPermission().requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));

        // picked starts as a gallery content URI; shot stays null until the camera pass.
        Uri picked = Uri.parse("content://media/external/images/media/7"), shot = null;
        IntentForResult crop = null;
        // The gallery goes first. With shot still null, its result carries the picked URI as data.
        // The camera pass then sets shot, and its result has no data, because the photo goes to
        // EXTRA_OUTPUT.
        for (int from : new int[]{R.id.tv_from_gallery, R.id.tv_from_camera}) {
            click(avatar.findViewById(R.id.iv_my_avatar));
            click(ShadowDialog.getLatestDialog().findViewById(from));
            IntentForResult asked = shadowOf(avatar).getNextStartedActivityForResult();
            if (from == R.id.tv_from_camera) {
                assertEquals(Manifest.permission.CAMERA, shadowOf(avatar).getLastRequestedPermission().requestedPermissions[0]);
                // picked becomes the camera's output URI, so the crop check below expects the crop
                // to read that file.
                picked = shot = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            }
            shadowOf(avatar).receiveResult(asked.intent, Activity.RESULT_OK, shot == null ? new Intent().setData(picked) : null);
            crop = shadowOf(avatar).getNextStartedActivityForResult();
            // Both sources lead to a crop intent whose data is the chosen picture.
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(picked, crop.intent.getData());
        }

        // the crop writes its picture where told; its result uploads it
        String out = crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath();
        // A 40×30 all-red picture. PNG is lossless, so the quality of 100 is ignored.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals("头像修改成功", waitForToast());
        assertTrue(avatar.isFinishing());
        // The temporary head path saved by SPUtils is the crop output path.
        assertEquals(out, SPUtils.getHeadTemp(avatar));
        // A new My info screen shows that temporary file; its centre pixel must be red.
        ImageView temporary = Robolectric.buildActivity(MyInfoActivity.class).setup().get().findViewById(R.id.iv_myInfo_avatar);
        waitForImages(temporary); // My info shows the temporary head
        Bitmap shown = ((BitmapDrawable) temporary.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        String uid = SPUtils.getLoginUserInfo(avatar).getLoginData().getUid();
        // The server's user record gives the URL of the uploaded head.
        String head = JSON.parseObject(post("/user/show", "{\"uid\":\"" + uid + "\"}")).getJSONObject("data").getString("head");
        try (InputStream in = new URL(head).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // The served image must keep the 1200-pixel area (40 × 30).
            assertEquals(40 * 30, served.getWidth() * served.getHeight());
            // The centre pixel (20, 15) is checked with a tolerance, not an exact colour, in case
            // the image was re-encoded.
            assertTrue(Color.red(served.getPixel(20, 15)) > 200 && Color.green(served.getPixel(20, 15)) < 60);
        }
    }

    @Test
    public void settingsClearTheCacheAndLogOutBackToTheTabBeforeMine() throws Exception {
        logIn();
        // Garden is selected before Mine, so Garden is the tab expected after the log-out.
        MainActivity main = mainAfter(R.id.radio_garden, R.id.radio_page5);
        click(main.findViewById(R.id.iv_mine_settings));
        // Settings is started for a result; the request is kept so that result can be delivered
        // back later.
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, asked.intent).setup().get();

        click(settings.findViewById(R.id.relativelayout_personalSettings));
        // The personal settings row opens My info for a result.
        assertEquals(MyInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A file in the app's external "artemp" directory, which clearing the cache must delete.
        File cached = new File(settings.getExternalFilesDir("artemp"), "scan.png");
        assertTrue(cached.createNewFile());
        click(settings.findViewById(R.id.relativelayout_clearCache));
        // Nothing is deleted until the confirm button in the dialog is tapped.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_window_attention_confirm));
        assertFalse(cached.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        ZooDialog plain = new ZooDialog(settings); // no caller's listener: either button closes it
        for (int button : new int[]{R.id.tv_window_attention_cancel, R.id.tv_window_attention_confirm}) {
            plain.show();
            click(plain.findViewById(button));
            assertFalse(plain.isShowing());
        }

        // Logging out also asks first; confirming finishes settings and clears both the AppUtil
        // flag and the saved login state.
        click(settings.findViewById(R.id.iv_settings_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_window_attention_confirm));
        assertTrue(settings.isFinishing());
        assertFalse(AppUtil.getInstance().isHasLogin());
        assertFalse(SPUtils.getLoginState(settings));

        // The settings result code is passed to MainActivity by hand.
        shadowOf(main).receiveResult(asked.intent, shadowOf(settings).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity falls back to Garden and asks for no log-in, until Mine is tapped again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(GardenFragment.class.getName()).isVisible());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        click(main.findViewById(R.id.radio_page5)); // logged out, Mine asks for a log-in again
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
