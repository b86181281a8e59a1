/*
 * Hosts a web page in a WebView and connects it to the app. The logged-in user's uid is read from
 * saved preferences and passed to the page by calling its initApp script function. JavaScript, DOM
 * storage, and file and content access are enabled, and cached copies are preferred over the
 * network. The page can close the screen in two ways: by calling invokeAppExit on the object
 * registered under the name window, or by writing a console message that contains invokeAppExit.
 * The web client pairs the loading indicator with page start and finish; the other callbacks log
 * and keep the default behaviour.
 */
package zoo.cswl.com.zoo.activity.discover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import zoo.cswl.com.zoo.R;
import zoo.cswl.com.zoo.base.BaseActivity;
import zoo.cswl.com.zoo.consts.Constant;
import zoo.cswl.com.zoo.utils.SPUtils;
import zoo.cswl.com.zoo.utils.ToastUtils;

@ContentView(R.layout.activity_draw)
public class DrawWebActivity extends BaseActivity {
    @ViewInject(R.id.web_draw)
    private WebView mWeb;

    public static final String TAG = DrawWebActivity.class.getSimpleName() + "##########";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uid comes from the stored login info and is final so the anonymous client below can
        // use it in both page callbacks.
        final String  uid = SPUtils.getLoginUserInfo(activity).getLoginData().getUid();
        WebSettings wSettings = mWeb.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setAllowContentAccess(true);
        wSettings.setAllowFileAccess(true);
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when there is none.
        wSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales the page width to fit the screen.
        wSettings.setUseWideViewPort(true);
        wSettings.setLoadWithOverviewMode(true);
        // A JsInterface instance is handed to page scripts under the name window.
        mWeb.addJavascriptInterface(new JsInterface(), "window");
        mWeb.loadUrl(Constant.SX_DRAWINFO);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The uid goes into the script call exactly as written, so a uid of 12345 runs
                // initApp(12345). The same call is made again in onPageFinished, so the page
                // receives it both at start and after loading.
                mWeb.loadUrl(String.format("javascript:initApp(%s)", uid));
                showLoadingProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the indicator that onPageStarted opened for this load.
                hideLoadingProgress();
                super.onPageFinished(view, url);
                mWeb.loadUrl(String.format("javascript:initApp(%s)", uid));
                ToastUtils.show(activity, "加载完毕");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                // Only logs the URL; returning the default result leaves link handling to the
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(TAG, "shouldInterceptRequest: " + url);
                // Only logs each requested URL; returning the default lets the WebView load it as
                // usual.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError: " + description + "\n\tfailingUrl:" + failingUrl);
                // The error description is shown in a short toast as well as being logged.
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        mWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "onConsoleMessage: " + consoleMessage.message());
                // This is the second exit path. Any console line containing invokeAppExit finishes
                // the activity, and the message still goes on to the default handler.
                if (consoleMessage.message().contains("invokeAppExit")){
                    finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: " + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "onReceivedTitle: " + title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                Log.d(TAG, "onReceivedIcon: ");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // The alert, confirm and prompt callbacks only log their arguments and keep the
                // default dialog handling.
                Log.d(TAG, "onJsAlert: " + url + " \n\tmsg:" + message + "\n\tresult" + result);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsConfirm: " + url + " \n\tmsg:" + message + "\n\tresult" + result);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt: " + url + " \n\tmsg:" + message + "\n\tresult:" + result + "\n\tdefaultValue:" + defaultValue);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                Log.d(TAG, "onShowCustomView: " + view);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d(TAG, "onCreateWindow: ");
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });


    }


    private class JsInterface {

        @JavascriptInterface
        public void invokeAppExit() {
            finish();
        }
    }
}
