/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

/** The reward a completed rewarded video gives. */
public class NendAdRewardItem {
    /**
     * No currency name or amount, unlike Nend's item.
     */
    NendAdRewardItem() {
    }
}
