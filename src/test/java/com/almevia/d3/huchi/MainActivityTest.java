/*
 * Drives MainActivity through the calls the game makes and checks two things: what the game
 * receives under the Unity log tag, and what the UC SDK and the adapter log. Each test gets a
 * fresh server from GameTest. The login helper starts the app and signs in.
 */
package com.almevia.d3.huchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import channel.uc.sdk.CabbageClientSDK;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends GameTest {
    /**
     * Order fields as the game sends them; price 6.00 and cpOrderId cp-77 come back in UC's pay
     * call as amount and callbackInfo.
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"roleId\":\"r1\","
            + "\"roleLevel\":\"12\",\"roleName\":\"Hero\",\"price\":\"6.00\",\"cpOrderId\":\"cp-77\","
            + "\"serverId\":\"s1\",\"serverName\":\"One\"}";

    /**
     * Returns the data object, which is the server's user as CabbageSDK wraps it on LOGIN_SUCCESS.
     */
    private JSONObject login() throws Exception {
        start()._login();
        return new JSONObject(await("OnLoginSuccess")).getJSONObject("data");
    }

    @Test
    public void startInitsTheChannelAndTellsTheGame() {
        start();
        // An empty message means InitOk arrived with no payload; null would mean it never came.
        assertEquals("", unity("InitOk"));
        assertTrue(log("UCGameSdk").contains("initSdk gameId=1234567 orientation="));
    }

    @Test
    public void loginAndPayBeforeInitOkAreRefused() {
        // Built without start, so the permission request is never answered and the adapter never
        // inits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity._login();
        activity._pay(PAY);
        // Each refused call logs the same line under XCC, so two in a row means both calls were
        // refused.
        assertTrue(log("XCC").contains("sdk未初始化\nsdk未初始化"));
        assertNull(unity("InitOk"));
        // No UC SDK log at all shows that neither call reached the channel.
        assertTrue(log("UCGameSdk").isEmpty());
    }

    @Test
    public void loginGivesTheServersUserAndMainActivityKeepsIt() throws Exception {
        JSONObject user = login();
        // The server builds channel_openid from the channel flag, an underscore and a random id.
        assertTrue(user.getString("channel_openid").startsWith("uc_"));
        activity._showAD();
        assertEquals("true", unity("OnPlayAdComplete"));
        // The ad module logs the userId it was given, which shows MainActivity kept the login's
        // user_id.
        assertTrue(log("CabbageADModule").contains("userId=" + user.getInt("user_id")));
    }

    @Test
    public void failedSignInGivesLoginFail() throws Exception {
        start();
        // Makes the UC SDK's next sign-in fail with this message, which reaches the game as
        // error_tips.
        UCGameSdk.defaultSdk().failNextLogin("cancelled");
        activity._login();
        assertEquals("cancelled", new JSONObject(await("OnLoginFail")).getString("error_tips"));
    }

    @Test
    public void unreachableServerGivesLoginFail() throws Exception {
        // With the server stopped, the LOGIN_SUCCESS request fails with IOException, and
        // CabbageSDK reports LOGIN_FAIL with result -1.
        server.stop();
        start()._login();
        assertEquals("-1", new JSONObject(await("OnLoginFail")).getString("result"));
    }

    @Test
    public void logout() {
        start()._logout();
        assertEquals("null", unity("OnLogoutSuccess"));
    }

    @Test
    public void payHandsUcTheServersOrderAndStaysUnpaid() throws Exception {
        String openid = login().getString("channel_openid");
        activity._pay(PAY);
        // OnPayFail with result -1 still arrives after the order reached UC, so the order is
        // handed over but never paid.
        assertEquals("-1", new JSONObject(await("OnPayFail")).getString("result"));
        String pay = log("UCGameSdk");
        // Every sdk_info field from the server's order must reach UC's pay call, and sign must be
        // 32 lowercase hex digits.
        assertTrue(pay, pay.contains("amount=6.00") && pay.contains("accountId=" + openid)
                && pay.contains("callbackInfo=cp-77") && pay.contains("notifyUrl=" + server.url())
                && pay.contains("cpOrderId=") && pay.matches("(?s).*sign=[0-9a-f]{32}.*"));
    }

    @Test
    public void orderBeforeLoginIsRefusedAndBadJsonSendsNothing() throws Exception {
        // Without price, this first call is rejected before any request; the second is made before
        // login and is refused by the server for lacking channel_openid.
        start()._pay(PAY.replace("\"price\":\"6.00\",", ""));
        activity._pay(PAY);
        assertTrue(new JSONObject(await("OnPayFail")).getString("error_tips").contains("channel_openid"));
        // split gives n+1 pieces for n matches, so this checks that exactly one OnPayFail arrived.
        assertEquals(1, log("Unity").split("OnPayFail").length - 1);
        // No pay call reached UC for either order.
        assertTrue(log("UCGameSdk").indexOf("pay ") < 0);
    }

    /**
     * Builds a role report's JSON; report adds dataType and the event's own fields inside the same
     * object.
     */
    private static String role(String level, String report) {
        return "{\"roleId\":\"r1\",\"roleLevel\":\"" + level + "\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"vip\":\"2\",\"yuanbao\":\"30\",\"roleCreateTime\":\"1700000000\","
                + report + "}";
    }

    @Test
    public void reportReachesUcWithEveryField() {
        // Three reports: dataType 1, then 3 with the level change fields, then an empty dataType,
        // which the adapter logs as 0.
        start()._report(role("1", "\"dataType\":\"1\""));
        activity._report(role("5",
                "\"dataType\":\"3\",\"oldValue\":\"4\",\"newValue\":\"5\",\"timestamp\":\"1700000500\""));
        activity._report(role("5", "\"dataType\":\"\""));
        String uc = log("UCGameSdk");
        for (String field : new String[] {"roleId=r1", "roleName=Hero", "roleLevel=1,", "roleLevel=5",
                "roleCTime=1700000000", "zoneId=s1", "zoneName=One"}) {
            assertTrue(field, uc.contains(field));
        }
        String adapter = log("XCC_UC");
        // The adapter logs its bundle as key => value; lines, so these check the keys that
        // CabbageSDKACHV stores.
        for (String field : new String[] {"vip => 2;", "yuanbao => 30;", "data_type => 1;", "level_old => 4;",
                "level_new => 5;", "level_time => 1700000500;", "data_type => 0;"}) {
            assertTrue(field, adapter.contains(field));
        }
    }

    @Test
    public void exitFinishesTheActivity() {
        start()._exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelFlagComesFromTheManifest() {
        // The flag reaches MainActivity from the manifest's CHANNEL_FLAG, which CabbageApplication
        // reads.
        assertEquals("uc", start().GetChannelFlag());
    }

    @Test
    public void lifecycleReachesTheAdapter() {
        // mRepeatCreate makes the UC adapter log each lifecycle hook as a repeat activity, which
        // the assertions search for; finally resets this static so other tests are unaffected.
        CabbageClientSDK.mRepeatCreate = true;
        try {
            start();
            activity.onActivityResult(1, 0, null);
            // Drives the rest of the lifecycle in order, and each step must reach the adapter
            // through MainActivity and CabbageSDK.
            controller.newIntent(new Intent()).configurationChange(new Configuration())
                    .pause().stop().restart().destroy();
        } finally {
            CabbageClientSDK.mRepeatCreate = false;
        }
        String adapter = log("XCC_UC");
        for (String call : new String[] {"onStart", "onResume", "onActivityResult", "onNewIntent", "onPause",
                "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, adapter.contains(call + " is repeat activity!"));
        }
    }
}
