/*
 * Holds the state shared by the movie-reward and native mediators: setup creates the GetInfo
 * client, a dedicated HandlerThread and the worker collections, and the lifecycle methods gate
 * what the background tasks may do. Settings flow from GetInfo, through getInfoListener or the
 * serverSettingsTask and sdkSettingsTask polling loops, into applyAdInfo, which updates loadMode
 * and stops or restarts polling. A no-fill task reposts itself every three seconds to report when
 * the worker queue stays empty or refills, and failed fetches are retried with growing delays by
 * getRetryAdInfo. setup must run first, since most methods use the handler or collections it
 * creates.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;
import android.os.HandlerThread;

import com.glossomadslib.device.GlossomAdsDevice;
import com.glossomadslib.util.GlossomAdsUtils;
import com.glossomadslib.util.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 動画、ネイティブ広告の共通部分を処理するクラス
 */
abstract class MovieMediatorCommon {
    enum LifeCycleState {
        INIT,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }
    /**
     * Only STOP and DESTROY count as stopped; start, resume, pause and stop each return false when
     * called again in a state they treat as already reached.
     */
    private LifeCycleState lifeCycleState;

    // SDKセッションごとの一意のID
    protected String sessionId;
    // for server
    protected String appKey;
    protected String userAgent;
    protected int adType;
    protected GetInfo getInfo;
    protected AdfurikunViewHolder viewHolder;
    // member define
    protected ArrayList<AdNetworkWorkerCommon> workers;
    protected LinkedList<AdNetworkWorkerCommon> workerQueue;
    // handler, threads
    protected Handler workerHandler;
    protected int loadCounter;
    protected Map<String, AdNetworkReadyInfo> readyInfoMap;
    private boolean testModeCache;
    /**
     * Seconds the queue has been seen empty, advanced by 3 on each no-fill run, which matches the
     * 3000 ms repost delay.
     */
    private int noFillCount;
    /**
     * Threshold in seconds; each no-fill run overwrites it with the interval of the AD_NOFILL
     * event in the current AdInfo.
     */
    private int noFillInterval = 300;
    /**
     * True while the no-fill task is meant to be posted; pause clears it but keeps
     * noFillCheckTask, so resume can repost the same runnable with its count intact.
     */
    private boolean taskScheduled = false;
    /**
     * Makes the fill event fire once per change from an empty to a non-empty queue.
     */
    private boolean fillNotified = false;
    protected boolean loadFailed = false;   // ロード失敗
    protected boolean appInitRequired = true;   // アプリ起動通知が必要か
    protected boolean adEnabled = true;
    protected boolean autoLoad = true;
    protected boolean pendingLoad = false;
    /**
     * Stays -1 until an AdInfo supplies a mode; mode 2 stops the periodic tasks and makes
     * requestAdInfoUpdate return early, and mode 1 lets resume restart the no-fill check.
     */
    protected int loadMode = -1;
    // GetInfoリトライ用カウンタ
    protected int getInfoRetryCount = 0;
    protected int maxRetryCount = 3;
    protected Runnable noFillCheckTask = null;
    // For ServerSettings polling
    protected Runnable serverSettingsTask = new Runnable() {
        @Override
        public void run() {
            if (!loadFailed && !isStopped()) {
                applyAdInfo(getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS), false, false);
            }
            HandlerUtils.postDelayed(workerHandler, new Runnable() {
                @Override
                public void run() {
                    requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
                }
            }, 10000L);
        }
    };
    // For SdkSettings task
    protected Runnable sdkSettingsTask = new Runnable() {
        @Override
        public void run() {
            if (!loadFailed && !isStopped()) {
                AdInfo adInfo = getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SDK_SETTINGS);
                if (adInfo != null) {
                    applyAdInfo(adInfo, true, false);
                }
            }
            HandlerUtils.postDelayed(workerHandler, new Runnable() {
                @Override
                public void run() {
                    requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
                }
            }, 10000L);
        }
    };

    //---------------------------------------------------------------------------------------------
    // lifecycle
    protected void setup(String appKey, int adType) {
        // Hashes the current millisecond time concatenated with the app key, so setups in
        // different milliseconds get different IDs even with the same key.
        sessionId = GlossomAdsUtils.convertToSHA1(System.currentTimeMillis() + appKey);

        this.appKey = appKey;
        this.adType = adType;
        userAgent  = GlossomAdsDevice.getUserAgent();
        getInfo = new GetInfo(this.appKey, userAgent, adType);

        String threadName = "adfurikun_movie_reward";
        // The native ad type selects a separate worker thread name. Each setup starts a new HandlerThread,
        // and destroy quits it.
        if (adType == LightAdMediator.AD_TYPE_NATIVE) {
            threadName = "adfurikun_native_ad_movie";
        }
        HandlerThread worker = new HandlerThread(threadName);
        worker.start();
        // Every task this class posts runs on this one looper, so the no-fill, polling and retry
        // tasks never run at the same time as one another.
        this.workerHandler = new Handler(worker.getLooper());
        workers = new ArrayList<>();
        workerQueue = new LinkedList<>();
        readyInfoMap = new HashMap<>();
        lifeCycleState = LifeCycleState.INIT;
    }

    //---------------------------------------------------------------------------------------------
    // Tracker events
    protected void notifyAppInit() {
        // Sends app init once for the mediator.
        if (appInitRequired) {
            AdfurikunEventTracker.INSTANCE.sendAppInit(this);
            appInitRequired = false;
        }
    }

    protected void notifyNetworkError() {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, null,
            new EventErrorInfo("network_error"));
    }

    protected void notifyQueueEmpty() {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, null,
            new EventErrorInfo("queue_empty"));
    }

    protected void notifyExpired(String networkName) {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, networkName,
            new EventErrorInfo("expired"));
    }

    protected void notifyPlayError(String networkName, int responseCode, String errorDetail) {
        EventErrorInfo errorInfo = new EventErrorInfo("play_error", responseCode, errorDetail);
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, networkName, errorInfo);
    }

    //---------------------------------------------------------------------------------------------
    // NoFill check
    protected void scheduleNoFillCheck() {
        // noFillCheck
        if ( noFillCheckTask == null ) {
            noFillCount = 0;
            taskScheduled = true;
            HandlerUtils.post(workerHandler, getNoFillCheckTask());
        }
    }

    protected void cancelNoFillCheck() {
        // Unlike pause, drops the runnable reference, so the next scheduleNoFillCheck starts a
        // fresh task from a zero count.
        if (noFillCheckTask != null) {
            noFillCount = 0;
            taskScheduled = false;
            HandlerUtils.removeCallbacks(workerHandler, noFillCheckTask);
            noFillCheckTask = null;
        }
    }

    //---------------------------------------------------------------------------------------------
    // Load AdNetwork settings
    /**
     * すでに登録されているかチェックし、未登録の場合は広告ネットワークのルックアップを開始する
     */
    protected void lookupIfUnlisted(AdNetworkWorkerCommon worker, List<AdNetworkWorkerCommon> workers) {
        if (( worker == null ) || ( workers == null ) ) {
            return;
        }
        String adNetworkKey = worker.getAdNetworkKey();
        // contains relies on the workers' equals, so only a worker absent from the given list
        // triggers a non-forced lookup.
        if ( workers.contains(worker) == false) {
            lookupAdNetwork(adNetworkKey, false);
        }
    }

    /**
     * 該当アドネットワークの情報を先読みする
     */
    protected void lookupAdNetwork(String adNetworkKey, boolean forceKickNetwork) {
        // A repeated non-forced lookup for a key still awaiting ready only adds one to its retry
        // count; a forced lookup, or a key not pending, replaces the entry with a new start time
        // and sends a lookup event.
        if (( isAdNetworkPending(adNetworkKey) ) && ( forceKickNetwork == false )) {
            if ( readyInfoMap != null ) {
                AdNetworkReadyInfo readyInfo = readyInfoMap.get(adNetworkKey);
                if (readyInfo != null) {
                    readyInfo.setRetryCount(readyInfo.getRetryCount() + 1);
                }
            }
        } else {
            if ( readyInfoMap != null ) {
                readyInfoMap.put(adNetworkKey, new AdNetworkReadyInfo(adNetworkKey, System.currentTimeMillis()));
            }
            AdfurikunEventTracker.INSTANCE.sendAdLookup(this, adNetworkKey);
        }
    }

    protected void onAdNetworkReady(String adNetworkKey) {
        // Only keys registered by lookupAdNetwork report ready; removing the entry afterwards
        // makes a second ready call for the same key do nothing.
        if (isAdNetworkPending(adNetworkKey)) {
            AdNetworkReadyInfo readyInfo = readyInfoMap.get(adNetworkKey);
            if ( readyInfo != null ) {
                readyInfo.setReadyTime(System.currentTimeMillis());
                AdfurikunEventTracker.INSTANCE.sendAdReady(this, adNetworkKey,
                        readyInfo.getRetryCount(), readyInfo.getTryTime());

                readyInfoMap.remove(adNetworkKey);
            }
        }
    }

    protected boolean isAdNetworkPending(String adNetworkKey ) {
        // After destroy the map is null, so every key reads as not pending and lookups no longer
        // record timing.
        if ( readyInfoMap != null ) {
            return readyInfoMap.containsKey(adNetworkKey);
        }
        return false;
    }

    protected void clearReadyInfo() {
        if ( readyInfoMap != null ) {
            readyInfoMap.clear();
        }
    }

    //---------------------------------------------------------------------------------------------
    // Notify activity events.
    protected boolean start() {
        if ((lifeCycleState == LifeCycleState.START) || (lifeCycleState == LifeCycleState.RESUME)) {
            return false;
        }
        lifeCycleState = LifeCycleState.START;

        // Attaching the listener here means fetch results are only applied after start has been
        // called.
        getInfo.setGetInfoListener(getInfoListener);
        return true;
    }

    protected boolean resume() {
        if (lifeCycleState == LifeCycleState.RESUME) {
            return false;
        }
        lifeCycleState = LifeCycleState.RESUME;

        // 未スケジュールの場合はNoFillチェックを再開する
        if ( ( 1 == loadMode ) && !taskScheduled ) {
            taskScheduled = true;
            HandlerUtils.post(workerHandler, getNoFillCheckTask());
        }
        return true;
    }

    protected boolean pause() {
        if ((lifeCycleState == LifeCycleState.PAUSE) || (lifeCycleState == LifeCycleState.STOP)) {
            return false;
        }
        lifeCycleState = LifeCycleState.PAUSE;

        // Removes the pending post but keeps noFillCheckTask, so scheduleNoFillCheck will not post
        // it again; only resume reposts it.
        if ( noFillCheckTask != null ) {
            taskScheduled = false;
            HandlerUtils.removeCallbacks(workerHandler, noFillCheckTask);
        }
        return true;
    }

    protected boolean stop() {
        if (lifeCycleState == LifeCycleState.STOP) {
            return false;
        }
        lifeCycleState = LifeCycleState.STOP;
        return true;
    }

    protected boolean isStopped() {
        return (lifeCycleState == LifeCycleState.STOP) || (lifeCycleState == LifeCycleState.DESTROY);
    }

    /**
     * Viewのサイズを設定する
     */
    protected void setViewSize(int width, int height) {
        // The first call creates the holder; later calls resize the same instance, which may be
        // one supplied through setViewHolder.
        if (viewHolder == null) {
            viewHolder = new AdfurikunViewHolder(width, height);
        } else {
            viewHolder.setWidth(width);
            viewHolder.setHeight(height);
        }
    }

    /**
     * ViewHolderを差し替える
     */
    protected void setViewHolder(AdfurikunViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    //---------------------------------------------------------------------------------------------
    // GetInfoRetry
    protected void requestAdInfoUpdate(GetInfo.CacheExpirationSettings cacheSettings) {
        // Returns early when GetInfo reports canceled or loadMode is 2; otherwise SERVER_SETTINGS
        // posts serverSettingsTask and any other value posts sdkSettingsTask, entering the 10 s
        // polling loop.
        if (((getInfo != null) && (getInfo.isGetInfoCanceled() == true))
         || (2 == loadMode)) {
            return;
        }
        if ( lifeCycleState != LifeCycleState.DESTROY) {
            if (cacheSettings == GetInfo.CacheExpirationSettings.SERVER_SETTINGS) {
                HandlerUtils.post(workerHandler, serverSettingsTask);
            } else {
                HandlerUtils.post(workerHandler, sdkSettingsTask);
            }
        }
    }

    protected GetInfo.GetInfoListener getInfoListener = new GetInfo.GetInfoListener() {
        @Override
        public void updateSuccess(AdInfo adInfo) {
            // A successful fetch restarts the retry backoff from zero even when no AdInfo came
            // back.
            getInfoRetryCount = 0;
            if (adInfo == null) {
                return;
            }
            applyAdInfo(adInfo, true, false);
        }

        @Override
        public void updateFail(int responseCode, String errorCode, Exception e) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。" + errorCode);

            // While running, getRetryAdInfo either returns the cached AdInfo or schedules another
            // forced fetch and returns null; in the null case loadFailed stops both polling tasks
            // from applying settings until a later apply clears it.
            if (isStopped() == false) {
                AdInfo oldAdInfo = getRetryAdInfo();
                if ( oldAdInfo != null ) {
                    applyAdInfo(oldAdInfo, false, false);
                } else {
                    loadFailed = true;
                }
            }
            else {
                loadFailed = false;
            }
        }
    };

    private Runnable getInfoRetryTask = new Runnable() {
        @Override
        public void run() {
            // Skipping the fetch once stopped ends the retry chain, since nothing else reposts
            // this task.
            if (isStopped()) {
                LogUtil.detail("adfurikun", "アプリ停止中: GetInfoRetryTaskを終了");
                return;
            }

            if (getInfo != null) {
                getInfo.forceUpdate();
            }
        }
    };

    protected AdInfo getCachedAdInfo() {
        AdInfo adInfo = null;
        if ( getInfo != null ) {
            adInfo = getInfo.getSavedAdInfo();
        }
        return adInfo;
    }

    protected void setGetInfoListener(GetInfo.GetInfoListener listener) {
        if (getInfo != null) {
            getInfo.setGetInfoListener(listener);
        }
    }

    protected AdInfo fetchAdInfo(GetInfo.GetInfoListener listener) {
        AdInfo adInfo = null;
        if (getInfo != null) {
            getInfo.setGetInfoListener(listener);
            // Returns whatever GetInfo hands back for SERVER_SETTINGS, which may be null; the
            // listener set just before receives later updates.
            adInfo = getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
        }
        return adInfo;
    }

    protected LinkedList<AdNetworkWorkerCommon> getWorkerQueue() {
        return workerQueue;
    }

    protected void destroy() {
        // Setting DESTROY first makes isStopped true for any task that still runs before the
        // callbacks below are removed.
        lifeCycleState = LifeCycleState.DESTROY;

        // 定期更新タスクの解除
        HandlerUtils.removeCallbacks(workerHandler, serverSettingsTask);
        HandlerUtils.removeCallbacks(workerHandler, sdkSettingsTask);

        if ( getInfo != null ) {
            getInfo.destroy();
        }

        // Nulling the map turns the ready-tracking methods into no-ops for the rest of this
        // object's life.
        if ( readyInfoMap != null ) {
            readyInfoMap.clear();
            readyInfoMap = null;
        }

        HandlerUtils.removeCallbacks(workerHandler, getInfoRetryTask);

        // remove noFillCheck
        if (noFillCheckTask != null) {
            HandlerUtils.removeCallbacks(workerHandler, noFillCheckTask);
            noFillCheckTask = null;
        }

        for (int i = 0; i < workers.size(); i++) {
            AdNetworkWorkerCommon worker = workers.get(i);
            if ( worker != null ) {
                worker.destroy();
            }
        }

        workerQueue.clear();
        workers.clear();
        // quitSafely lets messages already due finish and drops delayed ones; the handler is
        // unusable afterwards, so setup must run again before reuse.
        workerHandler.getLooper().quitSafely();
    }

    public boolean isTestMode() {
        // The head worker's flag is cached so an empty queue still reports the last known value,
        // or false if the queue was never filled.
        if (!workerQueue.isEmpty()) {
            testModeCache = workerQueue.peek().mIsTestMode;
        }
        return testModeCache;
    }


    /**
     * Called on the worker thread each time the queue has stayed empty for the no-fill interval.
     */
    protected void onAdNoFill() {
    }

    //---------------------------------------------------------------------------------------------
    // private methods
    // noFillCheck
    private Runnable getNoFillCheckTask() {
        if ( noFillCheckTask == null ) {
            noFillCheckTask = new Runnable() {
                @Override
                public void run () {
                    // The do-while(false) only gives the checks a common exit; every path falls
                    // through to the repost below.
                    do {
                        // noFillCheckの無駄な処理を減らすチェック
                        if ( getInfo.getCurrentAdInfo() == null ) { // 設定対象となる情報がない
                            break;
                        }
                        AdInfoEvent adInfoEvent = getInfo.getCurrentAdInfo().adInfoEventMap.get(AdInfoEvent.EventType.AD_NOFILL.getKey());
                        if ( adInfoEvent == null ) { // NoFillイベントの設定がない
                            break;
                        }
                        noFillInterval = adInfoEvent.getInterval();

                        if ( workers.isEmpty() ) { // 登録されていない
                            break;
                        }
                        if ( workers.size() <= 0 ) {
                            break;
                        }
                        if ( workerQueue.isEmpty() || workerQueue.size() == 0 ) { // NoFill
                            // With an interval of 10, runs at 3, 6, 9 and 12 s give counts 3, 6,
                            // 9, 12, so the event fires at 12 with elapsedTime 12 and the count
                            // restarts at zero.
                            noFillCount += 3;
                            if ( noFillInterval <= noFillCount ) {
                                // elapsedTime is the span, in seconds, that the queue has
                                // stayed empty.
                                long elapsedTime = noFillCount;
                                noFillCount = 0;
                                AdfurikunEventTracker.INSTANCE.sendAdNoFill(MovieMediatorCommon.this, elapsedTime);
                                onAdNoFill();
                            }
                            fillNotified = false;
                            break;
                        }
                        // キューがNoFillではない場合の処理
                        if ( workerQueue.isEmpty() == false && workerQueue.size() > 0 && fillNotified == false ) { // NoFill解消
                            noFillCount = 0;
                            fillNotified = true;
                            AdfurikunEventTracker.INSTANCE.sendAdFill(MovieMediatorCommon.this);
                        }
                    } while ( false );
                    // Reposts the same runnable, so removeCallbacks with noFillCheckTask in pause,
                    // cancel and destroy stops the chain.
                    HandlerUtils.postDelayed(workerHandler, getNoFillCheckTask(), 3000);
                }
            };
        }
        return noFillCheckTask;
    }

    /**
     * リトライするか判断して可能であればリトライを行う
     */
    protected AdInfo getRetryAdInfo() {
        // リトライ回数が決めた回数までいったかチェックする
        // リトライ待ち時間は 0、1、4、9、16 ×30秒を繰り返す
        AdInfo oldAdInfo = getCachedAdInfo();
        AdInfo retryAdInfo = null;
        // Trace with a cached AdInfo: failures 1, 2 and 3 set the count to 1, 2, 3 and post a
        // forced fetch after 0, 30 and 120 s; failure 4 sees count 3, resets it to 0 and returns
        // the cached info. Without a cache the count keeps rising, giving delays of 270 and 480 s,
        // then 0 again as degree cycles modulo 5.
        if (MovieMediatorCommon.this.getInfoRetryCount > 2 && oldAdInfo != null) {
            MovieMediatorCommon.this.getInfoRetryCount = 0;
            retryAdInfo = oldAdInfo;
        } else {
            MovieMediatorCommon.this.getInfoRetryCount++;
            int degree = (MovieMediatorCommon.this.getInfoRetryCount-1)%5;
            HandlerUtils.postDelayed(workerHandler, MovieMediatorCommon.this.getInfoRetryTask, (30000)*(degree*degree));
        }
        return retryAdInfo;
    }

    /**
     * 受け取ったキャッシュ設定を設定に適用する
     */
    protected void applyAdInfo(AdInfo adInfo, boolean doInitNotify, boolean remakeWorkerInfo) {
        if (doInitNotify) {
            notifyAppInit();
        }

        int oldLoadMode = loadMode;
        if ( adInfo != null ) {
            loadMode = adInfo.getLoadMode();
        }

        // Mode 2 stops the no-fill check and both polling tasks; only a later change from 2 to 1
        // restarts polling, and any other mode change leaves the tasks as they are.
        if (2 == loadMode) {
            // 定期タスクを停止する
            cancelNoFillCheck();
            HandlerUtils.removeCallbacks(workerHandler, serverSettingsTask);
            HandlerUtils.removeCallbacks(workerHandler, sdkSettingsTask);
        } else if (2 == oldLoadMode &&
                1 == loadMode) {
            // ロードモードが2から1に戻った場合は定期更新を再開する
            requestAdInfoUpdate(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
        }

        // Every apply clears the failure flag; app init, once sent, is not sent again.
        loadFailed = false; // 初期化
    }
}
