/*
 * Declares callbacks for login, payment, logout, rewarded-ad and exit results, named like the
 * Unity messages MainActivity sends.
 */
package com.almevia.d3.huchi;

public interface SDKCallback {
    void OnLoginSuccess(String data);
    void OnLoginFail(String msg);
    void OnPaySuccess();
    void OnPayFail(String msg);
    void OnLogoutSuccess();
    void OnLogoutFail();
    void OnPlayAdComplete(boolean state);
    void OnGameExit(boolean state);
}
