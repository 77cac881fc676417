/*
 * Tracks how much of one view is on screen by polling it on the main thread every 500 ms.
 * sharedInstanceForView keeps one monitor per view in a static WeakHashMap, and each monitor holds
 * its view only weakly. Adding the first listener starts a repeating Runnable, and removing the
 * last one stops it. The loop also stops itself once the view has been garbage collected. Each
 * tick computes the in-view rate and, when positive, the visible rectangle, then hands both to
 * every listener.
 */
package com.amoad;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.amoad.common.ListenerPool;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public final class AMoAdInViewRateMonitor {
	/** ビジビリティチェック間隔 */
	public static final long MONITORING_INTERVAL = TimeUnit.MILLISECONDS.toMillis(500);
	/** VIMP発生とみなす継続表示時間 */
	public static final long VIMP_TIME_REQUIREMENTS = TimeUnit.SECONDS.toMillis(1);
	/** VIMP発生とみなす表示割合 */
	public static final double VIMP_PIXEL_REQUIREMENTS = 0.50;

	/**
	 * <p> {@link #addListener(Listener)}に設定するリスナ
	 * <p> メインスレッドで{@link #MONITORING_INTERVAL}周期で実行
	 */
	public interface Listener {
		public void didUpdateVisibility(View view, Rect visibleRect, float inViewRate);
	}

	/**
	 * Keys are weak, and monitors refer to their view only through a WeakReference, so an entry
	 * does not keep its view alive.
	 */
	private static Map<View, AMoAdInViewRateMonitor> sMonitorsForView = new WeakHashMap<View, AMoAdInViewRateMonitor>();
	private WeakReference<View> mTargetView;
	private ListenerPool<Listener> mListeners;
	private Handler mHandler;

	/** Viewに紐づくMonitorインスタンスを返す。アプリ内でViewあたり一つのMonitorが使われる */
	public static AMoAdInViewRateMonitor sharedInstanceForView(View view) {
		AMoAdInViewRateMonitor monitor = sMonitorsForView.get(view);

		if (monitor == null) {
			monitor = new AMoAdInViewRateMonitor(view);
			sMonitorsForView.put(view, monitor);
		}

		return monitor;
	}

	private AMoAdInViewRateMonitor(View view) {
		mTargetView = new WeakReference<View>(view);
		mListeners = new ListenerPool<AMoAdInViewRateMonitor.Listener>();
	}

	/** Viewの変化を受け取るListenerを追加する */
	public void addListener(@NonNull Listener listener) {
		// Polling starts only when a successful add leaves exactly one listener, so later
		// listeners join the loop already running.
		if (mListeners.add(listener) && mListeners.size() == 1) {
			startMonitoring();
		}
	}

	/** Viewの変化を受け取るListenerを取り除く */
	public void removeListener(@NonNull Listener listener) {
		if (mListeners.remove(listener) && mListeners.size() == 0) {
			stopMonitoring();
		}
	}

	private void startMonitoring() {
		// Removes any loop still posted, so at most one polling Runnable runs per monitor.
		stopMonitoring();

		mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final View view = mTargetView.get();

				if (view == null) {
					stopMonitoring();
					return;
				}

				final float inViewRate = AMoAdUtils.calcInViewRate(view);
				final Rect visibleRect = new Rect();

				// With a rate of zero the rectangle stays empty, with all four edges at 0.
				if (inViewRate > 0) {
					AMoAdUtils.getLocalVisibleRect(view, visibleRect);
				}

				mListeners.enumerateWithHandler(new ListenerPool.Handler<Listener>() {
					@Override
					public void handle(Listener listener) {
						listener.didUpdateVisibility(view, visibleRect, inViewRate);
					}
				});

				// A listener that removes itself during the callback nulls mHandler via
				// stopMonitoring, and this check keeps the loop from being posted again.
				if (mHandler != null) {
					mHandler.postDelayed(this, MONITORING_INTERVAL);
				}
			}
		}, MONITORING_INTERVAL);
	}

	private void stopMonitoring() {
		if (mHandler != null) {
			// A null token removes every pending callback and message on this handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
