/*
 * Stand-in support shared by the ad network SDK stand-ins in stubs/ (not any vendor's code).
 * Every stand-in answers on the main looper, as the real SDKs do, and fills each load unless
 * a test's own call to failNextLoad(network) has asked that network's next load to fail; likewise
 * failNextShow(network) makes that network's next show answer with its show error.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {
    private static final Set<String> failing = new HashSet<>();
    private static Runnable shownAdClick;

    private StandIn() {
    }

    /** Called by a test: the next load of that network's stand-in answers with its no-fill error. */
    public static synchronized void failNextLoad(String network) {
        failing.add(network);
    }

    /** Called by a stand-in when a load starts: true once after failNextLoad(network). */
    public static synchronized boolean takeFailure(String network) {
        return failing.remove(network);
    }

    /** Called by a test: the next show of that network's stand-in answers with its show error. */
    public static synchronized void failNextShow(String network) {
        failing.add(network + " show");
    }

    /** Called by a stand-in when a show starts: true once after failNextShow(network). */
    public static synchronized boolean takeShowFailure(String network) {
        return failing.remove(network + " show");
    }

    /** Runs the callback later on the main looper. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** A full-screen stand-in records how a click on the ad it shows is reported. */
    public static synchronized void setShownAdClick(Runnable click) {
        shownAdClick = click;
    }

    /** Performs a click on the full-screen ad shown last, as a user's tap would. */
    public static void clickShownAd() {
        Runnable click;
        synchronized (StandIn.class) {
            click = shownAdClick;
        }
        if (click != null) {
            click.run();
        }
    }
}
