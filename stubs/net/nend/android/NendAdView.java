/*
 * Stand-in for Nend's SDK, written for this project from how the project calls it,
 * not the vendor's code.
 */
package net.nend.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.StandIn;

/**
 * A banner is itself the view it shows. loadAd() answers later with onReceiveAd(this), or with
 * onFailedToReceiveAd(this) after StandIn.failNextLoad("nend"), getNendError() then telling why.
 * performClick() on a received banner reports onClick.
 */
public class NendAdView extends FrameLayout {
    private final int spotId;
    private NendAdInformationListener listener;
    private NendError nendError;
    private boolean received;

    /** Why the last load failed. */
    public static final class NendError {
        private final String message;

        NendError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * apiKey is ignored here; the real Nend SDK uses it with spotId to request the banner.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.spotId = spotId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NendAdInformationListener current = listener;
                if (received && current != null) {
                    current.onClick(NendAdView.this);
                }
            }
        });
    }

    public void setListener(NendAdInformationListener listener) {
        this.listener = listener;
    }

    public NendError getNendError() {
        return nendError;
    }

    public void loadAd() {
        final boolean fail = StandIn.takeFailure("nend");
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                NendAdInformationListener current = listener;
                if (fail) {
                    received = false;
                    nendError = new NendError("No ad to deliver for spot " + spotId);
                    if (current != null) {
                        current.onFailedToReceiveAd(NendAdView.this);
                    }
                    return;
                }
                received = true;
                if (current != null) {
                    current.onReceiveAd(NendAdView.this);
                }
            }
        });
    }

    /** The stand-in's banner does not rotate ads, so there is nothing to resume. */
    public void resume() {
    }

    /** The stand-in's banner does not rotate ads, so there is nothing to pause. */
    public void pause() {
    }
}
