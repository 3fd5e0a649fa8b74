/*
 * Stand-in for the UC game SDK, a sign-in and billing service that can't be had here. It logs
 * under the tag "UCGameSdk", and its results go to the registered receiver's private
 * Subscribe(event = N) methods: 1 init ok, 2 init failed, 4 signed in (a new session id),
 * 5 sign-in failed, 8 payment screen left unpaid, 13 logged out, 15 exit.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean inited;
    private String loginFailure;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    /** For a test's own call only: the next sign-in fails with this message. */
    public void failNextLogin(String message) {
        loginFailure = message;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object gameParams = params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            ParamInfo info = (ParamInfo) gameParams;
            Log.i(TAG, "initSdk gameId=" + info.getGameId() + " orientation=" + info.getOrientation());
            inited = true;
            send(1);
        } else {
            send(2, "no game id");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        String failure = loginFailure;
        loginFailure = null;
        if (failure == null) {
            // Sign-in succeeds at once with a random session id and shows no sign-in screen,
            // unless failNextLogin set a message, while the real SDK asks the player to sign in.
            send(4, UUID.randomUUID().toString());
        } else {
            send(5, failure);
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "pay " + params);
        // Every pay ends at once in event 8 with an empty order, so no payment ever goes through
        // here, unlike the real billing service, where the player can complete it.
        send(8, new OrderInfo());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void send(int event, Object... args) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && subscribe.event() == event) {
                method.setAccessible(true);
                try {
                    method.invoke(receiver, Arrays.copyOf(args, method.getParameterCount()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
