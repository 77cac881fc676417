package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

/**
 * What every ad network worker shares, whatever the format it serves: its network's identity,
 * the options and test flag that the app's settings give it, the activity it shows in, and the
 * link to the mediator that created it.
 */
public abstract class AdNetworkWorkerCommon {
    /** What a loaded view ad shows. */
    public enum MediaType {
        Movie,
        Image,
        Unknown
    }

    // From the app's settings, and only where the network offers test ads.
    public boolean mIsTestMode;
    // Set by preload() and cleared when the network answers the load.
    protected boolean mIsLoading;
    protected MovieMediatorCommon mediatorCommon;
    private Activity activity;
    private Bundle options;
    /**
     * Starts empty, so getSdkVersionText never shows "null".
     */
    private String sdkVersion = "";
    private String packageName;

    /**
     * Called once by the mediator before any other call.
     */
    void init(MovieMediatorCommon mediator, Activity activity, Bundle options, boolean testMode) {
        this.mediatorCommon = mediator;
        this.activity = activity;
        this.options = options;
        // isProvideTestMode runs before initWorker, so it must not rely on state that initWorker
        // sets.
        this.mIsTestMode = testMode && isProvideTestMode();
        // Runs last, so initWorker can read the mediator, activity, options and test flag.
        initWorker();
    }

    public abstract String getAdNetworkKey();

    public abstract String getAdNetworkName();

    /** True when the network's SDK is in the app. */
    public abstract boolean isEnable();

    /** True when the network can be asked for test ads. */
    public abstract boolean isProvideTestMode();

    public abstract void initWorker();

    public abstract boolean isPrepared();

    public void preload() {
        mIsLoading = true;
    }

    public void play() {
    }

    public void destroy() {
    }

    protected boolean isEnable(String adNetworkKey, String className) {
        try {
            // True whenever the class is on the classpath. Loading also runs its static
            // initializer.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.debug("adfurikun", adNetworkKey + ": " + className + " is not in the app");
            return false;
        }
    }

    public String getLogPrefix() {
        // For example, "AMoAd(6010)".
        return getAdNetworkName() + "(" + getAdNetworkKey() + ")";
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Bundle getOptions() {
        return options;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersionText() {
        // For example, "AMoAd " while no version has been set.
        return getAdNetworkName() + " " + sdkVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Reports a load that the network refused, with its code and message, to the event server. */
    protected void sendLoadFail(String adNetworkKey, int errorCode) {
        // Sent with no message.
        sendLoadFail(adNetworkKey, errorCode, null);
    }

    protected void sendLoadFail(String adNetworkKey, int errorCode, String errorMessage) {
        AdfurikunEventTracker.INSTANCE.sendLoadError(mediatorCommon, adNetworkKey, errorCode, errorMessage);
    }
}
