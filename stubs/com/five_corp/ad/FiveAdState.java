/*
 * Stand-in for Five's SDK (public API, com.five_corp.ad), written for this project from how the project calls it,
 * not the vendor's code.
 */
package com.five_corp.ad;

/** LOADING from loadAdAsync() until the load answers; a shown ad goes back to NOT_LOADED. */
public enum FiveAdState {
    NOT_LOADED,
    LOADING,
    LOADED
}
