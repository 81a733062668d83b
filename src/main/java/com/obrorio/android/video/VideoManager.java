/*
 * Keeps the current set of offer video configs, has a VideoAssetsManager download their files, and
 * launches VideoContainerActivity for a downloaded, available video. setConfig is the entry point:
 * it stores clones of the configs, marks invalid ones unavailable and requests downloads.
 * getLoadedVideoOfferIds and open then read that stored set together with the files the assets
 * manager reports. Tracking pixels are fired over HTTP on their own threads. The endcap pixel's
 * JSON reply is posted back to the Obrorio thread, and open re-arms the once-only completion
 * pixel.
 */
package com.obrorio.android.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrorio.android.internal.SafeThread;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.videocontainer.VideoContainerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current video offer config, opens videos and fires tracking pixels. Public methods
 * call getObrorioThread().check() first, so config and isCompletionFired are read and written
 * only on that thread. Network requests run on separate SafeThreads.
 */
public class VideoManager {
    public static final String VIDEO_URL_PREFIX = "tpvideo";
    Logger logger = Logger.getRootLogger().createChildLogger(this);

    /**
     * A null argument is treated as an empty set. When the new set matches the stored one, the
     * method returns without requesting downloads again; otherwise the stored set is replaced.
     */
    public void setConfig(Set<OfferVideoDataConfig> videoDataConfig) {
        getObrorioThread().check();

        logger.d("setConfig");

        // Replacing null here keeps areConfigsEqual and the loop below from dereferencing it; a
        // null passed while the stored set is still empty compares equal and is ignored.
        if (videoDataConfig == null) {
            videoDataConfig = new HashSet<OfferVideoDataConfig>();
        }

        if(areConfigsEqual(config, videoDataConfig)) {
            logger.d("nothing to do");
            return;
        }

        // Stores the objects returned by each entry's cloneConfig() rather than the caller's own
        // objects.
        this.config = cloneConfig(videoDataConfig);

        // Keyed by video URL, so two configs sharing one URL produce one entry, and whichever the
        // loop reaches last supplies the expiry seconds.
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (OfferVideoDataConfig cfg : config) {
            // Invalid entries stay in the stored set but are flagged unavailable, so open and
            // getLoadedVideoOfferIds skip them.
            if (!cfg.validate()) {
                cfg.setIsAvailable(false);
                continue;
            }

            map.put(cfg.getVideoUrl(), cfg.getExpSecs());
        }

        // Every valid URL is passed in a single call, including ones whose config did not change.
        videoAssetsManager.requestVideoDownloads(map);
    }

    /**
     * Sets of different size are unequal at once. Otherwise both are grouped by oid and each entry
     * of a must be found, by equals, in b's list for the same oid; for example a = {X with oid 1}
     * and b = {Y with oid 1} are unequal unless X.equals(Y).
     */
    private static boolean areConfigsEqual(Set<OfferVideoDataConfig> a, Set<OfferVideoDataConfig> b) {
        if(a.size() != b.size()) {
            return false;
        }

        Map<String, List<OfferVideoDataConfig>> aGroupedByOid = groupVideosByOid(a);
        Map<String, List<OfferVideoDataConfig>> bGroupedByOid = groupVideosByOid(b);

        // Equal totals can still split into different numbers of oids, e.g. two videos under one
        // oid versus one video under each of two oids.
        if(aGroupedByOid.size() != bGroupedByOid.size()) {
            return false;
        }

        for(Map.Entry<String, List<OfferVideoDataConfig>> kv : aGroupedByOid.entrySet()) {
            String oid = kv.getKey();
            List<OfferVideoDataConfig> aVideos = kv.getValue();
            List<OfferVideoDataConfig> bVideos = bGroupedByOid.get(oid);

            if (bVideos == null) {
                return false;
            }

            if (aVideos.size() != bVideos.size()) {
                return false;
            }

            for(OfferVideoDataConfig videoConfig : aVideos) {
                if(bVideos.contains(videoConfig) == false) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds oid → list of configs in the set's iteration order; a null oid becomes an ordinary
     * HashMap key.
     */
    private static Map<String, List<OfferVideoDataConfig>> groupVideosByOid(Set<OfferVideoDataConfig> config) {
        Map<String, List<OfferVideoDataConfig>> result = new HashMap<String, List<OfferVideoDataConfig>>();
        for(OfferVideoDataConfig videoConfig : config) {
            String oid = videoConfig.getOid();
            List<OfferVideoDataConfig> videos = result.get(oid);
            if(videos == null) {
                videos = new LinkedList<OfferVideoDataConfig>();
                result.put(oid, videos);
            }

            videos.add(videoConfig);
        }

        return result;
    }

    private static Set<OfferVideoDataConfig> cloneConfig(Set<OfferVideoDataConfig> config) {
        Set<OfferVideoDataConfig> result = new HashSet<OfferVideoDataConfig>();
        for(OfferVideoDataConfig videoConfig : config) {
            result.add(videoConfig.cloneConfig());
        }

        return result;
    }

    /**
     * Collects the oids of available configs whose video file the assets manager can locate. It is
     * a set, so an oid with several loaded videos appears once, and an empty config yields an
     * empty set.
     */
    public Set<String> getLoadedVideoOfferIds() {
        getObrorioThread().check();

        Set<String> result = new HashSet<String>();

        for (OfferVideoDataConfig cfg : config) {
            if (!cfg.getIsAvailable(true)) {
                continue;
            }

            if (videoAssetsManager.getVideoFilePath(cfg.getVideoUrl()) != null) {
                result.add(cfg.getOid());
            }
        }

        return result;
    }


    /**
     * Launches VideoContainerActivity view.
     */
    public boolean open(String videoUrl, String vic, boolean shouldFireImpressionOnStart) {
        // Returns false when no available config has this URL, when its file is not yet on disk,
        // or when the config cannot be written to the bundle. It returns true once the activity
        // start has been requested.
        getObrorioThread().check();

        logger.d("open");
        logger.v("videoUrl", videoUrl);

        OfferVideoDataConfig videoData = null;
        // The first available config with an equal URL is used; any others with that URL are
        // ignored.
        for (OfferVideoDataConfig cfg : config) {
            if (cfg.getVideoUrl().equals(videoUrl) && cfg.getIsAvailable(true)) {
                videoData = cfg;
                break;
            }
        }

        if(videoData == null) {
            logger.e("video not found");
            return false;
        }


        File video = videoAssetsManager.getVideoFilePath(videoUrl);
        if(video == null) {
            return false;
        }

        VideoContainerActivity.Config mConfig = new VideoContainerActivity.Config();
        mConfig.setVic(vic);
        mConfig.setShouldFireImpressionOnStart(shouldFireImpressionOnStart);
        // An empty path is sent when the font file is not present.
        mConfig.setFontAwesomeFilePath(videoAssetsManager.getFontAwesomeFile() == null ? "" : videoAssetsManager.getFontAwesomeFile().getAbsolutePath());
        mConfig.setVideoFilePath(videoAssetsManager.getVideoFilePath(videoUrl).getAbsolutePath());
        mConfig.setVideoMetaInfo(videoData);

        // Re-armed before the activity starts, so the next completion pixel is sent once for this
        // playback.
        isCompletionFired = false;

        Bundle bundle = new Bundle();
        try {
            mConfig.saveToBundle(bundle);
        } catch (JSONException e) {
            logger.e(e);
            return false;
        }
        Intent intent = new Intent(context, VideoContainerActivity.class);
        intent.putExtras(bundle);

        // Android requires this flag when the context used to start the activity is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return true;
    }

    public void markVideoAsInvalid(String videoDownloadUrl) {
        getObrorioThread().check();

        videoAssetsManager.markVideoAsInvalid(videoDownloadUrl);
    }


    /**
     * Receives the endcap pixel's response body parsed as a JSON object.
     */
    public interface FirePixelCallback {
        void onPixelFired(JSONObject o);
    }

    /**
     * Fires video pixel.
     */
    public void fireVideoPixel(String url) {
        firePixel(url, false);
    }

    /**
     * Only the first call after each open sends a request; later calls are logged and dropped.
     */
    public void fireCompletionPixel(String url) {
        firePixel(url, true);
    }

    /**
     * The completion flag is set on the Obrorio thread before the request is made, so a completion
     * pixel whose request fails still counts as fired.
     */
    private void firePixel(final String url, boolean isCompletionPixel) {
        getObrorioThread().check();

        logger.d("fireVideoPixel");
        logger.v("url", url);
        logger.v("isCompletion", isCompletionPixel);

        if (isCompletionPixel) {
            if (isCompletionFired) {
                logger.w("ignore completion pixel, fired before");
                return;
            }
            isCompletionFired = true;
        }

        // Each pixel gets its own thread; the response body is never read, and only the status
        // code is checked.
        new SafeThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();

                    // getResponseCode() sends the request, which fires the pixel
                    int respCode = urlConnection.getResponseCode();
                    // Any 2xx or 3xx code is logged as success; other codes are not logged.
                    if (respCode >= 200 && respCode < 400) {
                        logger.d("Successfully fired pixel to " + url);
                    }
                } catch (Exception e) {
                    logger.d("Pixel firing failed (url: " + url + ")");
                    logger.e(e);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Fires endcap pixel and passes the JSON response to the callback on the Obrorio thread.
     *
     * @param endcapPixelUrl url to fire
     */
    public void fireEndcapPixel(String endcapPixelUrl, FirePixelCallback firePixelCallback) {
        // The request runs on a new SafeThread, and the wrapped callback moves the result back to
        // the Obrorio thread.
        getObrorioThread().check();

        logger.d("fireEndcapPixel");
        logger.v("endcapPixelUrl", endcapPixelUrl);

        final FirePixelCallback callback = firePixelCallback;

        // Wraps the caller's callback so onPixelFired runs on the Obrorio thread, not on the
        // download thread.
        Runnable firePixel = new FirePixelTask(endcapPixelUrl, new FirePixelCallback() {
            @Override
            public void onPixelFired(final JSONObject response) {
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPixelFired(response);
                    }
                });
            }
        });

        new SafeThread(firePixel).start();
    }

    /**
     * Reads the whole reply to a GET on the URL as UTF-8, parses it as a JSON object and hands it
     * to the callback. Any failure, such as a network error or a body that is not a JSON object,
     * is only logged, and the callback is not called.
     */
    private static class FirePixelTask implements Runnable {
        private String endcapPixelUrl;
        private FirePixelCallback callback;
        private Logger logger = Logger.getRootLogger().createChildLogger(VideoManager.class);

        public FirePixelTask(final String endcapPixelUrl, FirePixelCallback callback) {
            this.endcapPixelUrl = endcapPixelUrl;
            this.callback = callback;
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            try {
                URL url = new URL(endcapPixelUrl);
                InputStream input = url.openStream();
                reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
                int ch;
                StringBuilder sb = new StringBuilder();
                while ((ch = reader.read()) != -1) {
                    sb.append((char) ch);
                }

                String strResponse = sb.toString();
                // Throws JSONException for a body such as "[]" or plain text, which skips the
                // callback.
                JSONObject response = new JSONObject(strResponse);
                callback.onPixelFired(response);
            }
            catch (Exception e) {
                logger.e("Endcap click pixel firing failed");
                logger.e(e);
            }
            finally {
                // Closing the reader also closes the underlying stream.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Every thread check and post in this class goes through this singleton.
     */
    final ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    private final Context context;
    /**
     * Provides download requests, file lookups and invalidation for all video and font files used
     * here.
     */
    private final VideoAssetsManager videoAssetsManager;

    /**
     * Must be constructed on the Obrorio thread. It starts the font download right away.
     */
    public VideoManager(Context context, final VideoAssetsManager videoAssetsManager) {
        // Throws unless called on the Obrorio thread, as each public method here does.
        getObrorioThread().check();

        this.context = context;
        this.videoAssetsManager = videoAssetsManager;

        // Start downloading font awesome

        videoAssetsManager.downloadFontAwesome();
    }

    /**
     * Starts empty, so open returns false and getLoadedVideoOfferIds returns nothing until
     * setConfig stores configs.
     */
    private Set<OfferVideoDataConfig> config = new HashSet<OfferVideoDataConfig>();
    /**
     * Set by the first completion pixel and cleared by open.
     */
    private boolean isCompletionFired;
}
