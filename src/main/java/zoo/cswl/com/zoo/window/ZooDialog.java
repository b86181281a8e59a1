/*
 * Shows a two-button dialog whose title, content and button texts can be set before or after it is
 * shown. Each setter keeps the string and also writes it to its view when that view is present.
 * show() sizes the window to 245dp wide and then writes every stored non-null string again, so
 * values set earlier are not lost. By default both buttons only dismiss, and a listener given to
 * setOnClickListener takes over both buttons at the next show().
 */
package zoo.cswl.com.zoo.window;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.DensityUtil;

public class ZooDialog extends Dialog {
    public ZooDialog(Context activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.window_attention, null);
        setContentView(view);
        x.view().inject(this, view);
    }

    /**
     * Last texts passed to the setters; null means the layout's own text is kept.
     */
    String mTitle;
    String mContent;
    String mCancel;
    String mConfirm;

    public void setTitleString(String title) {
        mTitle = title;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setContentString(String content) {
        mContent = content;
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }

    public void setCancelString(String cancel) {
        mCancel = cancel;

        if (mTvCancel != null) {
            mTvCancel.setText(cancel);
        }
    }

    public void setConfirmString(String confirm) {
        mConfirm = confirm;

        if (mTvConfirm != null) {
            mTvConfirm.setText(confirm);
        }

    }

    @Override
    public void show() {

        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width changes; the height stays as the window already has it.
        params.width = DensityUtil.dip2px(activity, 245);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }
        if (mContent != null) {
            mTvContent.setText(mContent);
        }
        if (mCancel != null) {
            mTvCancel.setText(mCancel);
        }
        if (mConfirm != null) {
            mTvConfirm.setText(mConfirm);
        }
        // A caller's listener replaces the injected dismiss handlers; without one they stay.
        if (mOnClickListener != null) {
            mTvConfirm.setOnClickListener(mOnClickListener);
            mTvCancel.setOnClickListener(mOnClickListener);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Routing through setTitleString also puts the title into the layout's title view; a null
        // title fails on toString().
        setTitleString(title.toString());
    }

    /**
     * Both buttons close the dialog; a listener set through setOnClickListener replaces these
     * handlers.
     */
    @Event({R.id.tv_window_attention_cancel, R.id.tv_window_attention_confirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_window_attention_confirm:
                dismiss();
                break;
            case R.id.tv_window_attention_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves both buttons, so it must tell them apart by view id.
     */
    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Used for the dp-to-pixel conversion in show().
     */
    private Context activity;

    @ViewInject(R.id.tv_window_attention_content)
    private TextView mTvContent;
    @ViewInject(R.id.tv_window_attention_cancel)
    private TextView mTvCancel;
    @ViewInject(R.id.tv_window_attention_confirm)
    private TextView mTvConfirm;
    @ViewInject(R.id.tv_window_attention_title)
    private TextView mTvTitle;
}
