/*
 * Stand-in for Five's SDK (public API, com.elvovia.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.elvovia.ad;

import java.util.EnumSet;

public class FiveAdConfig {
    private final String appId;
    public EnumSet<FiveAdFormat> formats;
    public boolean isTest;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
