/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh CabbageServer on
 * loopback and points CabbageSDKAPP.serverUrl at it, and it stops that server after each test.
 * start builds MainActivity and grants every permission it asked for, which lets the channel
 * adapter init. await and unity read the game's answers back from the Unity log tag.
 */
package com.almevia.d3.huchi;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import cabbage.server.CabbageServer;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part, as the game's start does: the Cabbage server stand-in on loopback,
 * MainActivity started and its permission request answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected CabbageServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new CabbageServer();
        // Overrides the server address, so CabbageSDK's requests go to this test's server.
        CabbageSDKAPP.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Requires MainActivity to have asked for permissions during setup; otherwise request is
        // null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] grants = new int[request.requestedPermissions.length];
        Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        // Granting everything with the request's own code runs MainActivity's permission handling
        // as after a real prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        return activity;
    }

    /** Lets the main looper run until the game gets method, for ten seconds at most. */
    protected static String await(String method) throws InterruptedException {
        // Each round drains the main looper, where post delivers server answers, then sleeps so
        // the worker threads can make progress.
        for (int i = 0; i < 500 && unity(method) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return unity(method);
    }

    /** The last message the game got for method, or null. */
    protected static String unity(String method) {
        String prefix = "CabbageSDKCallback." + method + ": ";
        String found = null;
        // found is overwritten on each match, so the last message wins; a message with nothing
        // after the prefix gives "" rather than null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg.substring(prefix.length());
            }
        }
        return found;
    }

    protected static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}
