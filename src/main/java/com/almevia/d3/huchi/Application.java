/*
 * Runs CabbageApplication's startup unchanged; the override adds nothing of its own.
 */
package com.almevia.d3.huchi;

import jedi.cabbagesdk.module.proxy.CabbageApplication;

public class Application extends CabbageApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
