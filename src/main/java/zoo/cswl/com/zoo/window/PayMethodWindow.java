/*
 * Shows a popup as wide as the screen in which the user picks one of two payment options, alipay
 * or wx. The constructor inflates the layout and then lets xUtils inject mRadioGroup and bind the
 * click and check-change handlers, so the handlers can rely on mRadioGroup being set. Tapping an
 * option's icon or its label checks that option's radio button, and the cancel icon closes the
 * popup.
 */
package zoo.cswl.com.zoo.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.DensityUtil;

public class PayMethodWindow extends PopupWindow {

    private final Context mContext;

    public PayMethodWindow(Context context) {
        super(context);
        mContext = context;

        setFocusable(true);
        setOutsideTouchable(true);
        // Together with focusable and outside-touchable, a background drawable lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black_translucent)));

        View view = LayoutInflater.from(mContext).inflate(R.layout.window_paymethod, null);
        setContentView(view);

        setWidth((int) DensityUtil.getWidthInPx(context));

        // Falls back to 217dp only when no height has been set yet.
        if (getHeight() == 0) {
            setHeight(DensityUtil.dip2px(mContext,217));
        }

        // Must run after inflation, because it resolves mRadioGroup and the @Event handlers from
        // this view.
        x.view().inject(this,view);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Event({R.id.iv_window_paymethod_cancel, R.id.tv_window_paymethod_alipay, R.id.iv_window_paymethod_alipay, R.id.tv_window_paymethod_wx, R.id.iv_window_paymethod_wx})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_window_paymethod_cancel:
                dismiss();
                break;
            case R.id.iv_window_paymethod_alipay:
            case R.id.tv_window_paymethod_alipay:
                // Checking a button inside the RadioGroup makes the group uncheck the other
                // option.
                RadioButton alipay = (RadioButton) mRadioGroup.findViewById(R.id.radio_window_paymethod_alipay);
                alipay.setChecked(true);
                break;
            case R.id.iv_window_paymethod_wx:
            case R.id.tv_window_paymethod_wx:
                RadioButton wx = (RadioButton) mRadioGroup.findViewById(R.id.radio_window_paymethod_wx);
                wx.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Event(value = R.id.radiogroup_window_paymethod,type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChange(RadioGroup radioGroup,int id){

        switch (id){
            case R.id.radio_window_paymethod_alipay:

                break;
            case R.id.radio_window_paymethod_wx:

                break;
            default:
                break;
        }

    }

    @ViewInject(R.id.radiogroup_window_paymethod)
    private RadioGroup mRadioGroup;

}
