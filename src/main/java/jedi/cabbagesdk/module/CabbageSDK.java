/*
 * Loads the channel adapter named by the manifest's channel flag by reflection. It forwards the
 * game's login, logout, pay, report and lifecycle calls to that adapter and turns the adapter's
 * results into the game's callbacks. The singleton keeps the activity, the adapter and two
 * callbacks: the one from onCreate gets only the init result, and mCallback gets everything else.
 * onCreate must run first, because every other method uses mChannel and mActivity. Login successes
 * and orders go to the Cabbage server on a worker thread, and their answers come back on the UI
 * thread.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;
import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of the Cabbage SDK. It drives the channel adapter that the channel flag names
 * (channel.<flag>.sdk.CabbageClientSDK), verifies its logins and makes its orders on the Cabbage
 * server, and hands every result to the game's callback.
 */
public class CabbageSDK {
    /**
     * Marks CabbageSDK's own permission request, so onRequestPermissionsResult knows to init the
     * adapter after it; results for other request codes only reach the adapter.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Created eagerly; adapters reach it through getsInst to report results.
     */
    private static final CabbageSDK sInst = new CabbageSDK();

    private Activity mActivity;
    private CabbageBaseSDK mChannel;
    /**
     * Set by onCreate and used only to answer INIT_SUCCESS.
     */
    private CabbageSDKCallback mAuthCallback;
    /**
     * Gets every result except the init answer and is called without a check, so
     * setCabbageSDKCallback must run before any such result arrives.
     */
    private CabbageSDKCallback mCallback;

    public static CabbageSDK getsInst() {
        return sInst;
    }

    public void setCabbageSDKCallback(CabbageSDKCallback callback) {
        mCallback = callback;
    }

    /**
     * Asks for the permissions not yet granted; once they are answered, or none is missing, the
     * channel adapter inits and its INIT_SUCCESS answers FIRST_AUTHORIZATION_SUCCESS to callback.
     */
    public void onCreate(Activity activity, List<String> permissions, CabbageSDKCallback callback) {
        mActivity = activity;
        mAuthCallback = callback;
        // For the flag "uc" this is channel.uc.sdk.CabbageClientSDK; a null flag gives
        // channel.null.sdk.CabbageClientSDK, which fails to load.
        String adapter = "channel." + CabbageSDKAPP.thirdChannelFlag + ".sdk.CabbageClientSDK";
        try {
            // getInstance is invoked as a static method with no arguments, and its result must be
            // a CabbageBaseSDK or the cast throws ClassCastException, which the catch below does
            // not handle.
            mChannel = (CabbageBaseSDK) Class.forName(adapter).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing class or getInstance method stops onCreate here, before any permission is
            // checked.
            throw new IllegalStateException("no channel adapter " + adapter, e);
        }
        // Collects only the permissions not yet granted, so an empty list, or one that is all
        // granted, skips the request.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing to ask, init runs at once; otherwise onRequestPermissionsResult starts
            // it after the user answers, whatever they grant.
            mChannel.init(activity);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public void login() {
        mChannel.doLogin();
    }

    public void logout() {
        mChannel.doLogout();
    }

    public void exitApp() {
        mChannel.doExitApp();
    }

    /** The Cabbage server makes the order; its sdk_info goes with the bundle to the channel. */
    public void pay(final Bundle bundle) {
        // The game's bundle goes to the server as JSON, and the channel sees the order only after
        // the server answers.
        post("/order", toJson(bundle), new Answer() {
            @Override
            public void onAnswer(JSONObject sdkInfo) {
                // The whole server reply becomes one string extra, added to the same bundle the
                // game passed in.
                bundle.putString("sdk_info", sdkInfo.toString());
                mChannel.doPay(bundle);
            }

            @Override
            public void onRefused(String error) {
                // A server refusal, a network error or an unreadable reply all reach the game as
                // PAY_FAIL, with result -1 and the error text.
                fail("PAY_FAIL", error);
            }
        });
    }

    public void submitACHV(CabbageSDKACHV achv) {
        // The adapter gets the report's fields as string extras under keys such as role_id and
        // role_level.
        mChannel.doSubmitACHV(achv.toBundle());
    }

    /** A result that the channel adapter reports. */
    public void onChannelResult(String name, Bundle bundle) {
        if ("INIT_SUCCESS".equals(name)) {
            // The init answer goes to the callback given to onCreate under another name, with the
            // adapter's bundle as JSON.
            mAuthCallback.onResult("FIRST_AUTHORIZATION_SUCCESS", toJson(bundle));
        } else if ("LOGIN_SUCCESS".equals(name)) {
            // Added so that the server gets the channel flag along with the adapter's login
            // fields.
            bundle.putString("channel_flag", CabbageSDKAPP.thirdChannelFlag);
            post("/login", toJson(bundle), new Answer() {
                @Override
                public void onAnswer(JSONObject user) throws JSONException {
                    // The game gets the whole server user under data, with user_id and
                    // channel_openid copied to the top level; if either is missing, get throws
                    // JSONException, and post turns that into LOGIN_FAIL.
                    mCallback.onResult("LOGIN_SUCCESS", new JSONObject().put("data", user)
                            .put("user_id", user.get("user_id"))
                            .put("channel_openid", user.get("channel_openid")));
                }

                @Override
                public void onRefused(String error) {
                    fail("LOGIN_FAIL", error);
                }
            });
        } else {
            // Any other name passes through unchanged with its bundle as JSON; a null bundle gives
            // {}.
            mCallback.onResult(name, toJson(bundle));
        }
    }

    public void onStart(Activity activity) {
        mChannel.onStart();
    }

    public void onRestart(Activity activity) {
        mChannel.onRestart();
    }

    public void onResume(Activity activity) {
        mChannel.onResume();
    }

    public void onPause(Activity activity) {
        mChannel.onPause();
    }

    public void onStop(Activity activity) {
        mChannel.onStop();
    }

    public void onDestroy(Activity activity) {
        mChannel.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mChannel.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChannel.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mChannel.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter always sees the result first; for CabbageSDK's own request code, init
        // follows no matter which permissions were granted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            mChannel.init(mActivity);
        }
    }

    private void fail(String name, String error) {
        Bundle bundle = new Bundle();
        // result -1 with error_tips is the shape of every failure this class reports, so a game
        // can check result alone.
        bundle.putString("result", "-1");
        bundle.putString("error_tips", error);
        mCallback.onResult(name, toJson(bundle));
    }

    /**
     * Copies each bundle entry under its own key; a null bundle gives an empty object rather than
     * failing.
     */
    private static JSONObject toJson(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return new JSONObject(map);
    }

    /**
     * The two outcomes of a server call; a JSONException thrown by onAnswer is turned into
     * onRefused by post.
     */
    private interface Answer {
        void onAnswer(JSONObject reply) throws JSONException;

        void onRefused(String error);
    }

    /** Posts body to the Cabbage server off the main thread, and answers on it. */
    private void post(final String path, final JSONObject body, final Answer answer) {
        // Each call gets its own thread, so two requests can run at once and answer in either
        // order.
        new Thread(() -> {
            try {
                JSONObject reply = request(path, body);
                // Both outcomes run on mActivity's UI thread, so answers reach the game and the
                // adapter on the main thread.
                mActivity.runOnUiThread(() -> {
                    try {
                        answer.onAnswer(reply);
                    } catch (JSONException e) {
                        answer.onRefused(e.getMessage());
                    }
                });
            } catch (IOException | JSONException e) {
                // Only IOException and JSONException come back as refusals; any other exception
                // ends the thread without an answer.
                mActivity.runOnUiThread(() -> answer.onRefused(e.getMessage()));
            }
        }).start();
    }

    private static JSONObject request(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CabbageSDKAPP.serverUrl + path).openConnection();
        // With doOutput set, HttpURLConnection sends a POST once the output stream is opened.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Closing the stream finishes the body before the response code is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only 200 counts as success; any other status, even 201, is read from the error stream.
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
        // Both success and error bodies must be JSON objects; any other reply throws
        // JSONException, which post reports as a refusal.
        JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        if (!ok) {
            // The refusal text is the reply's error field, or empty if it has none.
            throw new IOException(reply.optString("error"));
        }
        return reply;
    }
}
