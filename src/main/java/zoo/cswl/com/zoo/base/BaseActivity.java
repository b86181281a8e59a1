/*
 * Common base for the app's activities. It applies one shared font to every TextView inflated
 * through the activity, hides the window title, injects views with xUtils, and tints the status
 * bar to match the title view's background color when the layout has one. Subclasses get a loading
 * dialog that is created on first use, and an onCheckLoginState hook that runs on every resume.
 */
package zoo.cswl.com.zoo.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.xutils.x;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.utils.ThemeUtils;

public class BaseActivity extends AppCompatActivity
{
    protected BaseActivity  activity;
    protected ProgressDialog progressDialog;
    /**
     * Loaded from assets once and kept static, so every activity in the process reuses the same
     * Typeface.
     */
    public static Typeface  typeface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate: a LayoutInflater accepts only one factory, and
        // AppCompat's onCreate installs its own if none is set yet.
        setTypeface();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        // Injection sets the content view, so the title lookup below finds nothing before this
        // call.
        x.view().inject(activity);
        View titleView = findViewById(R.id.title);
        if (titleView != null && titleView.getBackground()
                != null) {
            // The title background must be a ColorDrawable for this cast to succeed; its color
            // becomes the status bar color.
            ColorDrawable titleBackgroundDrawable = (ColorDrawable) titleView.getBackground()
                    .mutate();
            ThemeUtils.setWindowStatusBarColor(activity, titleBackgroundDrawable.getColor());
        }
    }

    private void setTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(
                    getAssets(),
                    getString(R.string.fontFileName));
        }
        LayoutInflaterCompat.setFactory(
                LayoutInflater.from(this),
                new LayoutInflaterFactory() {
                    @Override
                    public View onCreateView(
                            View parent,
                            String name,
                            Context context,
                            AttributeSet attrs) {
                        // Delegating keeps AppCompat's widget substitution; any view the delegate
                        // returns null for is left to the inflater and does not get the font.
                        AppCompatDelegate delegate = getDelegate();
                        View view = delegate.createView(parent, name, context, attrs);
                        if (view != null && view instanceof TextView) {
                            ((TextView) view).setTypeface(typeface);
                        }
                        return view;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; the base version does
        // nothing.
        onCheckLoginState();
    }

    public void onCheckLoginState() {

    }

    public void showLoadingProgress() {
        // Created only on the first call and reused afterwards, so repeated calls show the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("全力加载中。。。。。。");
        }
        progressDialog.show();
    }

    public void hideLoadingProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
