/*
 * Shows a fixed-size dialog with a title image and a content image, which the close icon or a
 * touch outside closes. The views are injected from the inflated layout before setContentView.
 * Tapping either image reloads both images from drawables through Glide.
 */
package zoo.cswl.com.zoo.window;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.DensityUtil;

public class PresentDialog extends Dialog {

    public PresentDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.window_present, null);
        x.view().inject(this, view);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Size and background are set after super.show(), which overrides the window attributes
        // the dialog appeared with: 270x220dp, on a transparent window background so that only the
        // layout's own drawing shows.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dip2px(getContext(),270);
        params.height = DensityUtil.dip2px(getContext(),220);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Event({R.id.iv_present_close, R.id.iv_present_title, R.id.iv_present_content})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_present_close:
                dismiss();
                break;
            case R.id.iv_present_title:
            case R.id.iv_present_content:
                // Each ImageView is passed to Glide.with, so the load is tied to the lifecycle
                // that view belongs to.
                Glide.with(ivContent).load(R.drawable.img_present_jifen).into(ivContent);
                Glide.with(ivTitle).load(R.drawable.img_present_title).into(ivTitle);
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.iv_present_content)
    private ImageView ivContent;
    @ViewInject(R.id.iv_present_title)
    private ImageView ivTitle;

}
