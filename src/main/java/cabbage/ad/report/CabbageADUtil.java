/*
 * Keeps one static callback, replaced by each setCallback, and forwards report's state to it;
 * reports made while none is set are dropped.
 */
package cabbage.ad.report;

/**
 * Hands the states that the ad SDK reports to the game's callback.
 */
public class CabbageADUtil {
    private static CabbageADCallback sCallback;

    public static void setCallback(CabbageADCallback callback) {
        sCallback = callback;
    }

    public static void report(String state) {
        if (sCallback != null) {
            sCallback.callback(state);
        }
    }
}
