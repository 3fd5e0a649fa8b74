/*
 * Shows the page named by the url extra in a WebView with JavaScript enabled, turning page alerts
 * into native dialogs and logging console output. When the page opens a file picker,
 * onShowFileChooser keeps the page's callback, and take and openPhoto launch a system image
 * chooser. onActivityResult and onActivityResultAboveL then hand the picked URIs back and clear
 * the callback. The back key steps through the web history before leaving, and the WebView is
 * destroyed together with the activity.
 */
package com.almevia.d3.huchi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import jedi.cabbagesdk.module.util.CabbageResFinder;

public class WebActivity extends Activity {
    /**
     * Request code for the image chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 4010;


    /**
     * Pending upload callbacks from the page; each is answered once in onActivityResult and then
     * set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private File file;
    WebView webView;
    private Context mContext;
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout and view ids are looked up by resource name through CabbageResFinder, not
        // through generated R constants.
        setContentView(CabbageResFinder.getId(this, "layout", "activity_web"));
        String url = getIntent().getStringExtra("url");

        webView = findViewById(CabbageResFinder.getId(getBaseContext(), "id", "webview"));

        // The URL is loaded before the clients and settings below are applied.
        webView.loadUrl(url);
        // Exposes this activity's @JavascriptInterface methods, such as getClient, to page scripts
        // as window.android.
        webView.addJavascriptInterface(this, "android");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess (true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false); // 更安全，禁止WebView内容访问其他文件
        settings.setAllowUniversalAccessFromFileURLs(false); // 同上，增强安全性

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            Log.e("打印Scheme",uri.getScheme() + "==" + url);
            if ("http".equals(uri.getScheme()) && "https".equals(uri.getScheme())) {
                webView.loadUrl(url);
            }
            // Returning false lets the WebView load the URL itself, so every link opens inside
            // this view.
            return false;

        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {}
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is shown and the alert confirmed at once, so page scripts resume without
            // waiting for the button. Returning true stops the WebView's own alert handling.
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton("确定",null)
                    .setCancelable(false)
                    .create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("xccH5", "consoleMessage =" + consoleMessage.toString());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.message());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.lineNumber());
            Log.d("xccH5", "consoleMessage =" + consoleMessage.sourceId());
            // Returning the superclass result keeps the default console handling after the four
            // log lines.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            take();
            return true;
        }
    };


    /**
     * Runs openPhoto on the UI thread; mContext is this activity, set in onCreate.
     */
    public void take(){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openPhoto();
            }
        });
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only images that can be opened as streams.
     * The result comes back through onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity)mContext).startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE) {
            return;
        }

        Uri result = null; // 文件的uri
        // With no pending callback there is nothing to answer, so the result is dropped.
        if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
        if (intent != null) {
            result = intent.getData(); // 打开文件的uri
        }
        if (mUploadCallbackAboveL != null) {
            // A cancelled or failed pick is reported as null, so the page receives an answer
            // either way.
            if (RESULT_OK == resultCode) {
                onActivityResultAboveL(intent);
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            // Clearing the field means the next chooser request starts fresh.
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            if (RESULT_OK == resultCode) {
                mUploadMessage.onReceiveValue(result);
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        }
    }

    /**
     * Returns true only when the path exists. Any exception, such as the NullPointerException that
     * File throws for a null path, is logged and gives false.
     */
    public static boolean hasFile(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            Log.i("error", e.toString());
            return false;
        }
        return true;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(Intent intent) {
        Uri[] results = null;
        if (intent != null) {
            final String dataString = intent.getDataString();
            final ClipData clipData = intent.getClipData();
            // A multi-pick result lists its URIs in ClipData; if the intent also carries a data
            // string, that single parsed URI replaces the list. For example, two images in
            // ClipData and no data string give a two-element array, while a null intent gives
            // null.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ansen", "是否有上一个页面:" + webView.canGoBack());
        // Back first steps through the WebView history; only when there is none does the key fall
        // to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 与js交互时用到的方法，在js里直接调用的 */
    @JavascriptInterface
    public void getClient(String str) {
        // Only logs the string passed from the page.
        Log.i("ansen", "html调用客户端:" + str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field cleared when the activity ends.
        webView.destroy();
        webView = null;
    }

}
