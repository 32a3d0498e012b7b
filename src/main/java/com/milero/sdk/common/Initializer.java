package com.milero.sdk.common;

import com.milero.sdk.cp.SdkCore;

/**
 * Makes sure the SDK core singleton exists before SDK classes that rely on it are used.
 */
public class Initializer {

    /**
     * The returned core is thrown away. The call exists only so that SdkCore.get() has run and the
     * core exists.
     */
    public static void ensureInitialized() {
        SdkCore.get();
    }
}
