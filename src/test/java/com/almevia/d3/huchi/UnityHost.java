/*
 * Runs a scripted session instead of asserting anything. The calls file is read line by line. The
 * first word of each line names a public MainActivity method that takes either no argument or one
 * String, and the rest of the line becomes that String. ShadowLog echoes every log line to
 * standard out next to the session's own output.
 */
package com.almevia.d3.huchi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, left out of the test run: plays Unity's part and no more. Under Robolectric it starts
 * Application and MainActivity with the stand-ins from stubs/, answers the permission request, then
 * makes the calls that the file -Dcalls names list, one a line ("_login", "_pay {...}"), lets the
 * main looper run after each until the answers are in, and prints each UnitySendMessage and the log.
 */
public class UnityHost extends GameTest {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        start();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splits only once, so "_pay {...}" keeps the spaces inside its JSON argument.
            String[] call = line.trim().split(" ", 2);
            // Blank lines give an empty first word and are skipped.
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            Object result = call.length == 1 ? MainActivity.class.getMethod(call[0]).invoke(activity)
                    : MainActivity.class.getMethod(call[0], String.class).invoke(activity, call[1]);
            // Void methods return null, so only calls that return a value, such as GetChannelFlag,
            // print a reply line.
            if (result != null) {
                System.out.println("< " + result);
            }
            // OpenUrl only starts WebActivity by intent, so it is built here to show which URL it
            // loaded.
            if (call[0].equals("OpenUrl")) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
                System.out.println("WebActivity shows " + shadowOf(web.webView).getLastLoadedUrl());
            }
            settle();
        }
        System.out.println("MainActivity finishing: " + activity.isFinishing());
    }

    /** Lets the main looper run until the log has been quiet for half a second. */
    private static void settle() throws InterruptedException {
        int seen = -1;
        // Any new log line resets quiet to 0; the wait ends only after ten 50 ms rounds in a row
        // add no log line.
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now = ShadowLog.getLogs().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }
}
