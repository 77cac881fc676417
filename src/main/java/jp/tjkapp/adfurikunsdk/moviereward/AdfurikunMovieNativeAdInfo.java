package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * What a loaded view ad (banner, rectangle or native) is: its ad network, the network's id for
 * it, what it shows, and the worker or parts object that serves it.
 */
public class AdfurikunMovieNativeAdInfo {
    /**
     * Object, because it holds either a worker or a LightAdParts (see AdfurikunNativeAdInfo).
     */
    protected final Object adnWorker;
    private final String adNetworkKey;
    private final String adnId;
    /**
     * Stays Unknown until setMediaTypeStatus is called.
     */
    private String mediaTypeStatus = AdNetworkWorkerCommon.MediaType.Unknown.name();

    public AdfurikunMovieNativeAdInfo(Object adnWorker, String adNetworkKey, String adnId) {
        this.adnWorker = adnWorker;
        this.adNetworkKey = adNetworkKey;
        this.adnId = adnId;
    }

    public String getAdNetworkKey() {
        return adNetworkKey;
    }

    public String getAdnId() {
        return adnId;
    }

    /** A name of AdNetworkWorkerCommon.MediaType. */
    public String getMediaTypeStatus() {
        return mediaTypeStatus;
    }

    public void setMediaTypeStatus(String mediaTypeStatus) {
        this.mediaTypeStatus = mediaTypeStatus;
    }
}
