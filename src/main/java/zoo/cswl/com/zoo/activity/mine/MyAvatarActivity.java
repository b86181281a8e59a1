/*
 * Replaces the user's avatar with a photo taken by the camera or picked from the gallery, then
 * cropped and uploaded. onCreate shows the stored temporary head image and asks for storage
 * permissions. Tapping the avatar opens a small dialog whose two choices both start an activity
 * with request code TAKE_PHOTO. That result starts the system crop action, which writes to
 * tempImage.jpg in the app's external files directory. The CROP_PHOTO result decodes that file,
 * shows it, saves its path through SPUtils.setHeadTemp and posts it with the uid. imageUri carries
 * the image location across these steps.
 */
package zoo.cswl.com.zoo.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.bean.LoginData;
import zoo.cswl.com.zoo.bean.UserInfo;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.DensityUtil;
import zoo.cswl.com.zoo.utils.ImageUtil;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_my_avatar)
public class MyAvatarActivity extends BaseActivity implements Callback.CommonCallback<String> {
    public static final String TAG = MyAvatarActivity.class.getSimpleName();
    @ViewInject(R.id.iv_my_avatar)
    ImageView ivMyAvatar;

    /**
     * Request code shared by the camera and gallery launches, so both go through the same crop
     * step.
     */
    public static final int TAKE_PHOTO = 1;
    /**
     * Request code for the crop launched after TAKE_PHOTO; its result triggers the upload.
     */
    public static final int CROP_PHOTO = 2;
    /**
     * Request code for the runtime CAMERA permission request.
     */
    private static final int REQUEST_PERMISSION = 3;
    private AlertDialog picPhotoDialog;  // 选择拍照或相册的窗口
    /**
     * Set to the camera output file or to null for a gallery pick, then replaced by the crop
     * output file before CROP_PHOTO.
     */
    private Uri imageUri;

    /**
     * Loaded in onCreate; its uid goes into the upload body.
     */
    private LoginData loginData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfo loginUserInfo = SPUtils.getLoginUserInfo(activity);
        loginData = loginUserInfo.getLoginData();
        // Shows the stored temporary head image cropped to a circle; if loading fails, the default
        // avatar drawable is shown.
        x.image().bind(ivMyAvatar, loginUserInfo.getHead_temp(),
               new ImageOptions.Builder().setFadeIn(true)
                       .setFailureDrawableId(R.drawable.ic_avatar_default)
                       .setCircular(true).build());

        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // Asks for both storage permissions through EasyPermissions with request code 100.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 100, perms).build());

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    @Event({R.id.iv_my_avatar, R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back: finish(); break;

            case R.id.iv_my_avatar:
                // The dialog is built on the first tap and reused on later taps.
                if (picPhotoDialog == null) {
                    picPhotoDialog = new AlertDialog.Builder(activity).create();
                    View contentview = LayoutInflater.from(activity).inflate(R.layout.window_pick_photo_from, null);
                    // The 220 by 145 dp content size is converted to pixels for the current screen
                    // density.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            DensityUtil.dip2px(activity, 220),
                            DensityUtil.dip2px(activity, 145));
                    contentview.setLayoutParams(params);
                    picPhotoDialog.setView(contentview);
                }
                // show() comes before findViewById because a dialog's views exist only after it
                // has been created. The listeners are set again on every tap.
                picPhotoDialog.show();
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first, whichever choice was made.
                        picPhotoDialog.dismiss();
                        switch (v.getId()){
                            case R.id.tv_from_camera:
                                // 创建File对象，用于存放拍照后的图片
                                // 运行时权限
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    List<String> permissions = new ArrayList<>();
                                    permissions.add(Manifest.permission.CAMERA);
                                    activity.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION);
                                }
                                File outputImage = new File(activity.getExternalFilesDir("").getAbsolutePath() +
                                        File.separator + "tempImage.jpg");
                                // Deleting and recreating the file gives the camera an empty
                                // target. An IOException is only printed, and the launch
                                // continues.
                                try {
                                    if (outputImage.exists()) {
                                        outputImage.delete();
                                    }
                                    outputImage.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                               // 指定的储存位置
                                imageUri = Uri.fromFile(outputImage);
                                Intent intent  = new Intent("android.media.action.IMAGE_CAPTURE");
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, TAKE_PHOTO);
                                break;

                            case R.id.tv_from_gallery:
                                // 打开系统的图片，所选图片的Uri在结果中取得
                                imageUri = null;
                                Intent openAlbum = new Intent(Intent.ACTION_PICK);
                                openAlbum.setType("image/*");
                                startActivityForResult(openAlbum, TAKE_PHOTO);
                                break;
                        }
                    }
                };
                picPhotoDialog.findViewById(R.id.tv_from_camera).setOnClickListener(clickListener);
                picPhotoDialog.findViewById(R.id.tv_from_gallery).setOnClickListener(clickListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only TAKE_PHOTO and CROP_PHOTO are handled; results that are not RESULT_OK are ignored
        // and leave imageUri as it was.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Null marks the gallery path, where data holds the picked URI. For the
                    // camera, imageUri already points at tempImage.jpg.
                    if (imageUri == null) {
                        imageUri = data.getData();
                    }
                    // 对照片裁切
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("scale", true);
                    File newFile = new File(activity.getExternalFilesDir("").getAbsolutePath() +
                            File.separator + "tempImage.jpg");
                    imageUri = Uri.fromFile(newFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CROP_PHOTO);
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The stream is closed by try-with-resources; an IOException is printed and
                    // nothing is uploaded.
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        ivMyAvatar.setImageBitmap(bitmap);
                        String imgPath = null;
                        // After the crop step imageUri comes from Uri.fromFile, so the path is
                        // taken from it directly. The content branch resolves a path through
                        // ImageUtil.
                        if (imageUri.getScheme().equals("content")) {
                            imgPath = ImageUtil.getFilePathFromContentUri(imageUri, getContentResolver());
                        }else {
                            imgPath = imageUri.getPath();
                        }
                        // The local temporary head path is saved before the upload starts, whether
                        // or not the upload later succeeds.
                        SPUtils.setHeadTemp(activity, imgPath);  // 设置临时头像
                        String base64Img = ImageUtil.bitmapToString(imgPath);
                        RequestParams params = new RequestParams(Constant.SX_CHANGEPHOTO);
                        params.setAsJsonContent(true);
                        // The body holds the uid and the image as the string returned by
                        // ImageUtil.bitmapToString.
                        HashMap<String, Object> bodyMap = new JsonContentUtil().add("uid", loginData.getUid())
                                 .add("image", base64Img)
                                 .build();
                        String content = JSON.toJSONString(bodyMap);
                        params.setBodyContent(content);
                        showLoadingProgress();
                        x.http().post(params, this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String result) {
        Log.d(TAG, "onSuccess: " + result);
        CommonResult<LoginData> commonResult =
                JSON.parseObject(result, new TypeReference<CommonResult<LoginData>>(){});
        if (commonResult == null) {
            ToastUtils.show(activity, "服务器出错！");
        }else if (commonResult.getCode() == 0) {
            ToastUtils.show(activity, commonResult.getMsg());
            setResult(RESULT_OK);
            finish();
        }else {
            ToastUtils.show(activity, commonResult.getMsg());
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.show(activity, "头像修改失败");
        Log.e(TAG, "onError: ", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        hideLoadingProgress();
    }

}
