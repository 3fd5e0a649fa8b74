/*
 * Opens WebActivity the way the game does, through MainActivity.OpenUrl and the intent it starts.
 * It then checks the WebView: the loaded URL, back navigation through its history, the JavaScript
 * bridge named android, alert dialogs and the image file chooser.
 */
package com.almevia.d3.huchi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends GameTest {
    /**
     * The last value the file chooser's callback handed over; null after a cancelled pick.
     */
    private Uri[] picked;

    private WebActivity open(String url) {
        start().OpenUrl(url);
        // OpenUrl only starts an activity, so the test builds WebActivity from the captured
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private ShadowActivity.IntentForResult choose(WebActivity web, WebChromeClient client) {
        // True means WebActivity handles the chooser; the lambda stores what it later passes back.
        assertTrue(client.onShowFileChooser(web.webView, uris -> picked = uris, null));
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps an inner intent that asks for images only.
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        return chooser;
    }

    @Test
    public void showsTheUrlAndGoesBackInItsHistory() throws NoSuchMethodException {
        WebActivity web = open("https://example.com/a");
        ShadowWebView view = shadowOf(web.webView);
        assertEquals("https://example.com/a", view.getLastLoadedUrl());
        view.pushEntryToHistory("https://example.com/a");
        view.pushEntryToHistory("https://example.com/b");
        // With two history entries the WebView can go back, so the back key is consumed and goBack
        // runs once.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, view.getGoBackInvocations());
        // The history moves back, so the current URL is the first page again.
        assertEquals("https://example.com/a", web.webView.getUrl());
        // getClient logs what the page sent under the tag ansen.
        web.getClient("hello");
        assertTrue(log("ansen").contains("html调用客户端:hello"));
        // Only methods marked @JavascriptInterface can be called from the page, so pages can call
        // getClient but not onKeyDown.
        Class<?> bridge = view.getJavascriptInterface("android").getClass();
        assertTrue(bridge.getMethod("getClient", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertFalse(bridge.getMethod("onKeyDown", int.class, KeyEvent.class).isAnnotationPresent(JavascriptInterface.class));
    }

    @Test
    public void alertShowsADialogAndIsConfirmed() {
        WebActivity web = open("https://example.com/a");
        boolean[] confirmed = {false};
        // JsResult reports its outcome through this receiver, and confirmed records it.
        JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
        assertTrue(shadowOf(web.webView).getWebChromeClient()
                .onJsAlert(web.webView, "https://example.com/a", "Saved", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The result is confirmed as soon as the dialog shows, before OK is pressed.
        assertTrue(confirmed[0]);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileChooserHandsThePickedImageOrNull() {
        WebActivity web = open("https://example.com/a");
        WebChromeClient client = shadowOf(web.webView).getWebChromeClient();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // An OK result whose data is a URI hands over a one-element array of that URI.
        shadowOf(web).receiveResult(choose(web, client).intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked);
        // A second chooser, this time cancelled, overwrites picked with null.
        shadowOf(web).receiveResult(choose(web, client).intent, Activity.RESULT_CANCELED, null);
        assertNull(picked);
    }
}
