/*
 * Holds four JSON config layers (user, sdk, app, default) in one array, merges them into a single
 * ConfigJson, and keeps that result current as layers change. Layers arrive from storage at
 * startup, from a built-in default when storage is empty or unreadable, from the assets manager
 * when a named asset updates, and from edits made through the merged ConfigJson, which are
 * collected as a patch and applied to the sdk layer. Every change that replaces a layer schedules
 * a delayed write through StaticConfigSaver, and listeners hear about full rebuilds (null diff)
 * and partial updates (diff plus patch). Nearly all work is checked to run on the single Obrorio
 * thread, and only the pending patch is shared across threads under a lock.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration implements Router.Delegate {

    /**
     * Endpoint placed under urls.default_config in the default scope that is built when storage
     * has no config data or a stored scope cannot be read.
     */
    static String DEFAULT_CONFIG_URL = "https://cdn.example/api/config/default/";

    public enum Scope {
        /**
         * The second argument is the slot in the scopes array: USER_CONFIG 0, SDK_CONFIG 1,
         * APP_CONFIG 2, DEFAULT_CONFIG 3, so the array has 4 slots.
         */
        DEFAULT_CONFIG("default_config", 3),
        APP_CONFIG("app_config", 2),
        SDK_CONFIG("sdk_config", 1),
        USER_CONFIG("user_config", 0);

        private String level;
        private int mergeNodeIdx;

        Scope(String level, int mergeNodeIdx) {
            this.level = level;
            this.mergeNodeIdx = mergeNodeIdx;
        }

        // looks up a scope by its level name
        public static Scope resolveScope(String scope) {
            // Matches on the level string, not the constant name, so "app_config" resolves but
            // "APP_CONFIG" gives null.
            for (Scope i : Scope.values()) {
                if (i.toString().equals(scope)) {
                    return i;
                }
            }
            return null;
        }

        public int getMergeNodeIdx() {
            return mergeNodeIdx;
        }

        public String toString() {
            return level;
        }

        /**
         * For example DEFAULT_CONFIG gives "ttl_default_config", the key setScope copies a scope's
         * "ttl" into.
         */
        public String getTtlKey() {
            return "ttl_" + toString();
        }
    }

    public interface OnConfigChangeListener {
        void onChange(ConfigJson config, JSONObject changes, JSONObject patches);
    }

    /**
     * Batches storage writes: scheduleFlush marks a scope dirty and re-posts one shared doFlush,
     * which writes each dirty scope using the data supplied by ScopeProvider.
     */
    public static class StaticConfigSaver {
        /*
         Dirty scopes are collected and written to storage with a delay
         of up to 30 seconds since the last flush.
         */
        Logger logger = Logger.getRootLogger().createChildLogger(this);

        Set<Scope> dirtyStorageScopes = new HashSet<Scope>();
        Long lastExecutedTimeStamp = null;
        Runnable doFlush = new Runnable() {
            @Override
            public void run() {
                getObrorioThread().check();
                logger.d("flush!");
                // A failed save of one scope is logged and the loop goes on with the remaining
                // scopes.
                for (Scope scope : dirtyStorageScopes) {
                    IOException exception;
                    try {
                        logger.v("scope", scope);
                        storage.saveConfigScope(scope, scopeProvider.getScope(scope));
                        exception = null;
                    } catch (IOException e) {
                        exception = e;
                    }
                    if (exception != null) {
                        logger.e(exception);
                    }
                }
                // Restarts the 30 second window that scheduleFlush measures from.
                lastExecutedTimeStamp = new Date().getTime();
            }
        };
        final Storage storage;
        final ScopeProvider scopeProvider;

        interface ScopeProvider {
            JSONObject getScope(Scope scope);
        }

        /**
         * Both the constructor and every method here check for the Obrorio thread, so the dirty
         * set and timestamp need no locking.
         */
        public StaticConfigSaver(Storage storage, ScopeProvider scopeProvider) {
            getObrorioThread().check();
            logger.d("saver");
            this.storage = storage;
            this.scopeProvider = scopeProvider;
        }

        public Storage getStorage() {
            return storage;
        }

        public void scheduleFlush(final Scope configType) {
            getObrorioThread().check();
            logger.v("scheduleFlush", configType);

            dirtyStorageScopes.add(configType);

            // Before the first flush the window starts now, so the first call waits the full 30000
            // ms.
            if (lastExecutedTimeStamp == null) {
                lastExecutedTimeStamp = new Date().getTime();
            }
            // The delay counts from the last flush, not from this call: a flush at t=0 followed by
            // a call at t=12 s gives 18000 ms, and more calls inside the window keep the same
            // deadline.
            long delta = lastExecutedTimeStamp + 1000 * 30 - new Date().getTime();
            logger.v("delta", delta);
            // Removing the earlier post first keeps at most one pending doFlush however often this
            // is called.
            getObrorioThread().removeCallback(doFlush);
            getObrorioThread().postDelayed(doFlush, delta);

        }

        public void forceFlush() {
            // Posted so callers on any thread are served; the body runs on the Obrorio thread.
            ObrorioThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getObrorioThread().check();
                    logger.d("forceFlush");
                    // Adds SDK_CONFIG to the pending scopes and writes them all now.
                    dirtyStorageScopes.add(Scope.SDK_CONFIG);
                    doFlush.run();
                }
            });
        }

        protected ObrorioThread getObrorioThread() {
            return ObrorioThread.getInstance();
        }
    }


    /**
     * readConfigScope may return null, which the restore step turns into an empty object; an
     * exception there makes startup fall back to the default config.
     */
    public interface Storage {
        boolean hasConfigData();
        JSONObject readConfigScope(Scope scope) throws IOException, JSONException;
        void saveConfigScope(Scope scope, JSONObject configJson) throws IOException;
    }


    /**
     * One slot per Scope, indexed by getMergeNodeIdx; the constructor fills each with an empty
     * object.
     */
    JSONObject[] scopes = new JSONObject[Scope.DEFAULT_CONFIG.getMergeNodeIdx() + 1];


    Logger logger;
    // merged config
    JSONObject mergedJson;
    /**
     * Rebuilt by initMergedConfig every time the merged JSON changes, so callers holding an older
     * instance stop seeing updates.
     */
    ConfigJson mergedConfig;

    // just for partial updates
    JSONObject syncPartialChanges; /* set of partial changes from the config. it belongs to SDK_CONFIG */

    // runnables
    Runnable initialCallback;
    /**
     * Reads every scope from storage in enum order; on the first failure it stops and builds the
     * default config instead, so scopes read before the failure keep their stored data.
     */
    private Runnable restoreStateCallback;
    /**
     * Built for first start: fills only the default scope, then rebuilds the merged config.
     */
    Runnable initDefaultConfigRunnable;
    /**
     * Posted at the head of the queue whenever a patch is pending, and takes that patch as one
     * batch.
     */
    Runnable partialUpdateCallback;

    // listeners
    ArrayList<OnConfigChangeListener> listeners;

    private AssetsManager assetsManager;

    final StaticConfigSaver saver;

    public Configuration(Router router, AssetsManager assetsManager, Storage storage) {
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = new JSONObject();
        }
        logger = Logger.getRootLogger().createChildLogger(this);
        mergedJson = new JSONObject();
        mergedConfig = new ConfigJson();
        syncPartialChanges = null;


        initialCallback = null;
        restoreStateCallback = new Runnable() {
            @Override
            public void run() {

                boolean needToDownload = false;
                // Cleared before anything else so partialUpdateCallback does not run this step a
                // second time.
                initialCallback = null;
                getObrorioThread().check();
                logger.d("restore state");
                for (Scope scope : Scope.values()) {
                    int idx = scope.getMergeNodeIdx();
                    scopes[idx] = null;
                    try {
                        scopes[idx] = saver.getStorage().readConfigScope(scope);
                    } catch (Exception e) {
                        logger.e(e);
                        needToDownload = true;
                        break;
                    }

                    if (scopes[idx] == null) {
                        scopes[idx] = new JSONObject();
                    }
                }

                if (needToDownload) {
                    initDefaultConfigRunnable.run();
                } else {
                    regenerateMergedConfig();
                }
            }
        };

        initDefaultConfigRunnable = new Runnable() {
            @Override
            public void run() {
                /*
                 At first initialization we need to populate default config.
                 */
                initialCallback = null;
                getObrorioThread().check();
                logger.d("populate default(init) config");
                String sDefaultConfig = null;
                try {
                    UrlConfig urlConfig = new UrlConfig(null);
                    urlConfig.setUrl(DEFAULT_CONFIG_URL);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.System);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.DeviceIds);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.User);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.App);

                    DownloaderConfig downloaderConfig = new DownloaderConfig(null);
                    downloaderConfig.setRetryCoef(2);
                    downloaderConfig.setRetryInitialDelaySecs(10);
                    downloaderConfig.setRetryMaxCount(-1);
                    downloaderConfig.setRetryMaxDelaySecs(30);
                    downloaderConfig.setTimeout(10);

                    // Produces {"ttl_default_config" : 60, "urls" : {"default_config" : <url
                    // config>}, "download" : <downloader config>}.
                    sDefaultConfig =
                            "{\"" +  Scope.DEFAULT_CONFIG.getTtlKey() +"\" : " + 60 * 1 + ", \"urls\" : {" +
                            "               \"default_config\" : "+urlConfig.toJSONString()+"}, "+
                            "\"download\" : " + downloaderConfig.toJSONString() +"}";


                    JSONObject json = new JSONObject(sDefaultConfig);
                    setScope(Scope.DEFAULT_CONFIG, json);
                    logger.v("initial config", scopes[Scope.DEFAULT_CONFIG.getMergeNodeIdx()]);
                    regenerateMergedConfig();
                } catch (JSONException e) {
                    logger.e(e);
                }
            }
        };

        partialUpdateCallback = new Runnable() { // run from Thread Queue like handler
            @Override
            public void run() {
                getObrorioThread().check();
                // The initial step is still queued, so it runs now and this callback re-posts
                // itself at the head; the patch is then applied on top of restored scopes rather
                // than the empty placeholders.
                if (initialCallback != null) {
                    getObrorioThread().removeCallback(initialCallback);
                    initialCallback.run(); // restores or populates the initial config first
                    initialCallback = null;
                    getObrorioThread().removeCallback(partialUpdateCallback);
                    getObrorioThread().postHead(partialUpdateCallback);
                } else {
                    logger.v("partial update");
                    JSONObject changes;
                    // The patch is taken and cleared under the same lock that onChanged writes
                    // under, so edits made during this run start a new patch.
                    synchronized (Configuration.this) {
                        changes = syncPartialChanges;
                        syncPartialChanges = null;
                    }

                    JSONObject diff = null;
                    if (changes != null) {
                        logger.v("syncPartialChanges", changes);
                        try {
                            if (scopes[Scope.SDK_CONFIG.getMergeNodeIdx()] == null) {
                                scopes[Scope.SDK_CONFIG.getMergeNodeIdx()] = new JSONObject();
                            }

                            // Writes the patch into the sdk slot and the merged JSON together and
                            // returns the diff that listeners receive.
                            diff = DummyJson.updateMergedJSON(mergedJson, scopes,
                                Scope.SDK_CONFIG.getMergeNodeIdx(), changes, logger);
                            saver.scheduleFlush(Scope.SDK_CONFIG);
                        } catch (JSONException e) {
                            logger.e(e);
                            // On a failed update listeners are not called and mergedConfig is not
                            // rebuilt.
                            return;
                        }
                        logger.v("theChange", diff);

                    } else {
                        logger.v("nothing to do");
                    }

                    // onChange implementations run here on the Obrorio thread.
                    if (diff != null) {
                        // A new ConfigJson is built from the updated merged JSON before listeners
                        // see it.
                        initMergedConfig();
                        for (OnConfigChangeListener i : listeners) {
                            i.onChange(mergedConfig, diff, changes);
                        }
                    }
                }
            }
        };

        // Must exist before regenerateMergedConfig at the end of the constructor walks it.
        listeners = new ArrayList<OnConfigChangeListener>();

        // Construction must happen on the Obrorio thread, which StaticConfigSaver's constructor
        // also checks.
        getObrorioThread().check();
        logger.d("new Configuration");


        this.assetsManager = assetsManager;
        this.saver = new StaticConfigSaver(storage, new StaticConfigSaver.ScopeProvider() {
            @Override
            public JSONObject getScope(Scope scope) {
                return scopes[scope.getMergeNodeIdx()];
            }
        });


        // Only one of the two initial steps is posted; it runs after the constructor returns, by
        // which time saver has been assigned.
        if (storage.hasConfigData()) {
            initialCallback = restoreStateCallback;
        } else {
            initialCallback = initDefaultConfigRunnable;
        }
        getObrorioThread().post(initialCallback);


        for (final Scope scope : Scope.values()) {
            // The sdk scope gets its data only from partial updates and storage, so no asset
            // subscription is made for it.
            if (scope != Scope.SDK_CONFIG) {
                assetsManager.subscribeOnAssetUpdated(scope.toString(), new AssetsManager.OnAssetUpdatedListener() {
                    @Override
                    public void onUpdated(final String scopeName) {

                        getObrorioThread().post(new Runnable() {
                            @Override
                            public void run() {
                                getObrorioThread().check();
                                logger.d("update scope " + scopeName);
                                JSONObject newJson = null;
                                try {
                                    // The asset name is "config." plus the level, for example
                                    // "config.app_config".
                                    newJson = assetsManager.getDataJson("config." + scope.toString());
                                } catch (JSONException e) {
                                    logger.e(e);
                                }
                                if (newJson != null) {

                                    JSONObject adjustedJson = newJson;
                                    Scope resolvedScope = Scope.resolveScope(scopeName);


                                    // A body wrapped under its own scope name is unwrapped:
                                    // {"app_config": {...}} stores only the inner object, while a
                                    // body without that key is stored whole.
                                    if (newJson.has(resolvedScope.toString())) {
                                        try {
                                            adjustedJson = (JSONObject)DummyJson.getAtPath(newJson, new String[]{resolvedScope.toString()});
                                        } catch (JSONException e) {
                                            logger.e(e);
                                        }
                                    }

                                    setScope(resolvedScope, adjustedJson);
                                    regenerateMergedConfig();
                                }
                            }
                        });

                    }
                });
            }
        }

        ComBusDownloadConfigMsg.subscribe(router, this);
        ComBusUpdateConfigMsg.subscribe(router, this);

        // Merges the four empty slots so getMergedConfig returns a usable object before the posted
        // initial step has run.
        regenerateMergedConfig();
    }

    protected ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Also schedules a storage write for the scope, so every layer replaced here gets persisted.
     */
    protected void setScope(Configuration.Scope scope, JSONObject newJson) {

        getObrorioThread().check();


        logger.d("set scope " + scope.toString());
        logger.v("newJson", newJson);


        // The passed object is changed in place: in the app scope {"ttl": 120} gains
        // "ttl_app_config": 120, giving each scope's ttl a key of its own.
        if (newJson.has("ttl")) {
            try {
                newJson.put(scope.getTtlKey(), newJson.get("ttl"));
            } catch (JSONException e) {
                logger.e(e);
            }
        }

        scopes[scope.getMergeNodeIdx()] = newJson;
        saver.scheduleFlush(scope);
    }

    protected void regenerateMergedConfig() {
        getObrorioThread().check();
        logger.v("regenerate merged config");

        try {
            // On a merge failure the old merged JSON and ConfigJson stay in place and listeners
            // are not told.
            mergedJson = (JSONObject)DummyJson.getMergedJSON(scopes);
            if (mergedJson == null) {
                mergedJson = new JSONObject();
            }
            initMergedConfig();
        } catch (JSONException e) {
            logger.e("Unable to merge scopes");
            logger.e(e);
            return;
        }

        for (OnConfigChangeListener i : listeners) {
            // Null diff and patch tell listeners the whole config was rebuilt rather than
            // partially updated.
            i.onChange(mergedConfig, null, null);
        }
    }

    /**
     * Each new ConfigJson gets a listener that turns edits into the pending sdk patch; edits may
     * come from any thread, hence the lock.
     */
    final void initMergedConfig() {
        mergedConfig = new ConfigJson(mergedJson);
        mergedConfig.addOnChangeListener(new ConfigJson.OnChangeListener() {
            @Override
            public void onChanged(String[] path, String key, Object value) {
                logger.d("onChanged");
                logger.v("path", Arrays.toString(path) + " key " + key + " val " + value);
                synchronized (Configuration.this) {
                    if (syncPartialChanges == null) {
                        syncPartialChanges = new JSONObject();
                    }
                    try {
                        // pack as patch for sync
                        JSONObject target = DummyJson.initPath(syncPartialChanges, path);
                        if (value == null) {
                            // A removal is recorded as JSONObject.NULL, since put with a null
                            // value would drop the key from the patch and lose the deletion.
                            target.put(key, JSONObject.NULL);
                        } else {
                            target.put(key, value);
                        }

                    } catch (JSONException e) {
                        logger.e(e);
                    }
                }
                // Removing before posting at the head means a run of edits queues only one partial
                // update.
                getObrorioThread().removeCallback(partialUpdateCallback);
                getObrorioThread().postHead(partialUpdateCallback);
            }
        });
    }


    /**
     * Clears from the sdk scope object paths that the given scope just removed, unless another
     * non-sdk scope still has an object at that path.
     */
    protected void runSdkScopeGc(Scope scope, JSONObject oldJson, JSONObject newJson) throws JSONException {

        boolean didChanges = false;

        JSONObject sdkJson = scopes[Scope.SDK_CONFIG.getMergeNodeIdx()];

        if (sdkJson != null) {
            ArrayList<String[]> paths = DummyJson.getRemovedPaths(oldJson, newJson);
            if (paths.size() > 0) {
                // Changes go to a clone, so the sdk slot is replaced in one step through setScope
                // only when something was removed.
                sdkJson = (JSONObject)DummyJson.cloneJSON(sdkJson);

                for (String[] path : paths) {
                    Object value = DummyJson.getAtPath(sdkJson, path);
                    if (value != null && value instanceof JSONObject) {

                        boolean otherHasPath = false;

                        for (Scope s : Scope.values()) {
                            // The scope whose data changed is skipped because its old content is
                            // what is being removed.
                            if (s == Scope.SDK_CONFIG || s == scope) {
                                continue;
                            }
                            JSONObject jo = scopes[s.getMergeNodeIdx()];
                            if (jo == null) {
                                continue;
                            }

                            Object sb = DummyJson.getAtPath(jo, path);
                            if (sb != null && sb instanceof JSONObject) {
                                otherHasPath = true;
                            }
                        }
                        if (otherHasPath == false) {
                            DummyJson.removePathAndEmptyParents(sdkJson, path);
                            didChanges = true;
                            String sPath = "";
                            for (String _path : path) {
                                // Builds a dotted string for the log, for example ["a","b"]
                                // becomes ".a.b".
                                sPath += "." +_path;
                            }
                            logger.v("gc", sPath);
                        }
                    }

                }
            }

            if (didChanges) {
                setScope(Scope.SDK_CONFIG, sdkJson);
            }

        }
    }


    @Override
    public void gotMessage(String type, JSONObject message) {


        getObrorioThread().check();

        logger.d("gotMessage(" + type +"): updating");

        if (ComBusUpdateConfigMsg.isValid(type, message) == true) {
            ComBusUpdateConfigMsg msg = new ComBusUpdateConfigMsg(type, message);
            // An update message writes the whole message as the asset of the named scope.
            assetsManager.forceRewrite(msg.getScope().toString(), message.toString().getBytes());
        } else if (ComBusDownloadConfigMsg.isValid(type, message) == true) {
            ComBusDownloadConfigMsg msg = new ComBusDownloadConfigMsg(type, message);
            assetsManager.forceDownload(msg.getScope().toString()) ;
        }
    }

    public boolean hasAppConfig() {
        // An app scope that is present but empty counts as no app config.
        return scopes[Scope.APP_CONFIG.getMergeNodeIdx()] != null && scopes[Scope.APP_CONFIG.getMergeNodeIdx()].length() > 0;
    }

    /**
     * Combines an outside patch with any pending one and posts the same partial update that
     * ConfigJson edits trigger.
     */
    public void mergePartialChanges(JSONObject patch) {
        try {
            syncPartialChanges = (JSONObject)DummyJson.getMergedJSON(new JSONObject[]{patch, syncPartialChanges});
        } catch (JSONException e) {
            logger.e(e);
        }

        getObrorioThread().removeCallback(partialUpdateCallback);
        getObrorioThread().postHead(partialUpdateCallback);

    }

    public void subscribeOnChangeListener(OnConfigChangeListener listener) {
        getObrorioThread().check();
        listeners.add(listener);
    }

    /**
     * Returns the current instance, which gets replaced on every rebuild; re-fetch it after
     * listeners fire.
     */
    public ConfigJson getMergedConfig() {
        getObrorioThread().check();
        return mergedConfig;
    }

    /**
     * Writes now instead of waiting for the 30 second window, and includes the sdk scope even if
     * nothing marked it.
     */
    public void forceFlush() {
        saver.forceFlush();
    }

}
