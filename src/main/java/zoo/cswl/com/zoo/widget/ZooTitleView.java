/*
 * Title bar that inflates the back-button layout into itself in every constructor. The back view
 * is then pinned to the left edge and centred vertically.
 */
package zoo.cswl.com.zoo.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import zoo.cswl.com.zoo.R;

/**
 * 自定义TitleView
 */
public class ZooTitleView extends RelativeLayout {

    private View ivBack;

    public ZooTitleView(Context context) {
        super(context);
        initBackView(context, null);
    }

    public ZooTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackView(context, attrs);
    }

    public ZooTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZooTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBackView(context, attrs);
    }

    private void initBackView(Context context, AttributeSet attrs) {
        //加载布局（添加到当前自定义的控件中）
        ivBack = View.inflate(context, R.layout.layout_view_back, this).findViewById(R.id.iv_back);
        //拿到父容器给“返回”组件设置规则
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        // If the back view carries no layout params, new ones are built from the constructor's
        // attributes, which are null for the one-argument constructor.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(context, attrs);
        }
        // The rules are added to any existing params, so rules already set in the layout XML stay
        // alongside these two.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //给“返回”组件设置布局规则
        ivBack.setLayoutParams(layoutParams);
    }
}
