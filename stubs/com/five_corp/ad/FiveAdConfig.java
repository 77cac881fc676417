/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {
    private final String appId;
    public EnumSet<FiveAdFormat> formats;
    public boolean isTest;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
