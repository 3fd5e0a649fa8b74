/*
 * The game's receiver for every named SDK result and its JSON data.
 */
package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

public interface CabbageSDKCallback {
    void onResult(String name, JSONObject jsonObject);
}
