/*
 * Window helpers: status-bar colouring, from a colour resource or a raw colour, that does nothing
 * below Android 5.0, and hiding the soft keyboard for a given window token.
 */
package zoo.cswl.com.zoo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ThemeUtils {
	/**
	 * 根据颜色资源直接设置状态栏颜色(仅5.0及以上版本生效)
	 */
    public static void setWindowStatusBarColorRes(Activity activity, int colorId) {
		int color=activity.getResources().getColor(colorId);
		setWindowStatusBarColor(activity,color);
	}
	/**
	 * 直接设置状态栏颜色(仅5.0及以上版本生效)
	 */ 
	public static void setWindowStatusBarColor(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();

				//由窗口绘制状态栏背景
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

								             // The status-bar colour only shows when the window
								             // draws the system bar background, which is why the
								             // flag is added first.
								             window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            // Any failure is only printed, and the status bar keeps its previous colour.
            e.printStackTrace();
        }
    }

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyBoard(Context context, IBinder binder) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
