/*
 * Receives each ad state string that CabbageADUtil.report passes on.
 */
package cabbage.ad.report;

public interface CabbageADCallback {
    void callback(String state);
}
