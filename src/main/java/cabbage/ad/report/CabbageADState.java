/*
 * Four ad state strings, each equal to its own field name, which CabbageADUtil.report hands on to
 * the game's callback.
 */
package cabbage.ad.report;

/**
 * The states an ad reports. Callers compare them with ==, so only these constants are passed.
 */
public class CabbageADState {
    public static final String AD_LOAD_SUCCESS = "AD_LOAD_SUCCESS";
    public static final String AD_DISPLAY = "AD_DISPLAY";
    public static final String AD_CLOSE = "AD_CLOSE";
    public static final String AD_REWARD = "AD_REWARD";
}
