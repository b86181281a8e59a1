/*
 * Shows one animal's detail screen. The animal passed in the launching intent supplies the title
 * and its lid, which is posted as JSON to the detail endpoint. A successful reply fills the
 * description text and starts an image load whose callback sizes the picture to the screen width.
 * Two check boxes act as an exclusive choice, and their text labels toggle them on click.
 */
package zoo.cswl.com.zoo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.bean.Animal;
import zoo.cswl.com.zoo.bean.AnimalDetail;
import zoo.cswl.com.zoo.bean.CommonResult;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.DensityUtil;
import zoo.cswl.com.zoo.utils.JsonContentUtil;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_animal_detail)
public class AnimalDetailActivity extends BaseActivity {
    public static final String TAG = AnimalDetailActivity.class.getSimpleName();

    private Animal animal;

    public static final String INTENT_ANIMAL = "Animal";

    @ViewInject(R.id.tv_animalDetail_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_animalDetail_divder)
    private ImageView mIvDivder;

    @ViewInject(R.id.tv_animalDetail_detail)
    private TextView mTvDetail;

    @ViewInject(R.id.checkbox_animalDetail_tts)
    private CheckBox mCheckBoxTTS;
    @ViewInject(R.id.checkbox_animalDetail_sound)
    private CheckBox mCheckBoxSound;

    @ViewInject(R.id.iv_animalDetail_pic)
    private ImageView mIvPic;

    private ImageOptions imageOptions;

    private Callback.CommonCallback<Drawable> fitWidthCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // May be null when the extra is absent; the title is set and the detail asked for only when
        // it is present.
        this.animal = intent.getParcelableExtra(INTENT_ANIMAL);

        if (animal != null) {
            mTvTitle.setText(animal.getName());
        }

        // Shared by the image bind in this activity: shows the logo while loading, fades the image
        // in and fits it centred in the view.
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.logo)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFadeIn(true)
                .build();

        // Keeps the aspect ratio at full screen width. For an 800 x 600 image on a 1080 px wide
        // screen, fitHeight is 1080 * 600 / 800 = 810. Multiplying before dividing keeps the
        // integer result exact up to the final truncation.
        fitWidthCallback = new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                // 计算宽高
                int width = result.getIntrinsicWidth();
                int height = result.getIntrinsicHeight();

                int fitWidth = (int) DensityUtil.getWidthInPx(activity);
                int fitHeight = fitWidth * height / width;

                mIvPic.getLayoutParams().width = fitWidth;
                mIvPic.getLayoutParams().height = fitHeight;

                mIvPic.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "加载图片超时");
                Log.e(TAG, "onError: 加载图片超时",ex );
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        if (animal != null) {
            initData();
        }
    }

    private void initData() {
        RequestParams entity = new RequestParams(Constant.SX_ANIMALDETAIL);
        entity.setAsJsonContent(true);

        // The lid is sent as a string value, wrapped in the map that becomes the JSON body below.
        HashMap<String, Object> map = new JsonContentUtil()
                .add("lid", String.valueOf(animal.getLid()))
                .build();

        String content = JSON.toJSONString(map);
        entity.setBodyContent(content);

        // The progress shown here is hidden only in onFinished, which runs once the request has
        // ended.
        showLoadingProgress();

        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: ####" + result);

                CommonResult<AnimalDetail> commonResult = JSON.parseObject(result, new TypeReference<CommonResult<AnimalDetail>>() {
                });

                // Only code 0 counts as success; a reply with any other code leaves the screen
                // unchanged and shows no message.
                if (commonResult != null && commonResult.getCode() == 0) {
                    AnimalDetail animalDetail = commonResult.getData();
                    mTvDetail.setText(animalDetail.getTextdetails());
                    showImage(animalDetail);
                }
            }

            private void showImage(AnimalDetail animalDetail) {
                // The image request reuses the shared options and the fit-to-width callback, so
                // sizing happens only after the drawable has loaded.
                x.image().bind(mIvPic, animalDetail.getImage(), imageOptions, fitWidthCallback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(activity, "获取动物详情失败");
                Log.e(TAG, "onError: " + entity.toString(), ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoadingProgress();
            }
        });
    }

    /**
     * The text label beside each check box flips that box, which in turn fires onCheckedChange.
     */
    @Event({R.id.iv_back, R.id.tv_animalDetail_tts, R.id.tv_animalDetail_sound})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_animalDetail_tts:
                mCheckBoxTTS.setChecked(!mCheckBoxTTS.isChecked());
                break;
            case R.id.tv_animalDetail_sound:
                mCheckBoxSound.setChecked(!mCheckBoxSound.isChecked());
                break;

        }
    }

    /**
     * Keeps the two boxes exclusive: checking one unchecks the other, which re-enters this method
     * with isChecked false and so stops there. Unchecking a box never changes the other, so both
     * may be off.
     */
    @Event(value = {R.id.checkbox_animalDetail_tts, R.id.checkbox_animalDetail_sound}, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_animalDetail_tts:
                if (isChecked) {
                    mCheckBoxSound.setChecked(false);
                }
                break;
            case R.id.checkbox_animalDetail_sound:
                if (isChecked) {
                    mCheckBoxTTS.setChecked(false);
                }
                break;
        }
    }

}
