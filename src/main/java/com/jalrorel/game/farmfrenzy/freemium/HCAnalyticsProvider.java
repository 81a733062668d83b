/*
 * Queues analytics events in memory, saves the queue to device storage, and posts it to a
 * configured URL as one JSON array. init loads the stored queue and turns tracking on. track
 * appends an event, then either starts a background send or saves the queue; it sends when the
 * queue reaches 30 or the event is a critical type. run sends a snapshot of the queue, and only
 * when the server answers "0" does it remove the sent events and save again, so unsent events
 * survive restarts. The queue is a static Vector guarded by its own lock, and save and load also
 * serialize on the storage-name array.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HCAnalyticsProvider implements Runnable {
    /**
     * Queue length at which a tracked event starts a send instead of a save.
     */
    private static final int EVENT_BUFFER_SIZE_TO_SEND = 30;
    /**
     * Upper bound kept after each send attempt; older events beyond it are dropped.
     */
    private static final int EVENTS_LIMIT = 1000;
    /**
     * Event types that start an immediate send, whatever the queue length.
     */
    private static final String[] CRITICAL_EVENTS = {"app_start", "iap_ok", "banner_press"};
    /**
     * Endpoint set by init before bSupported is raised, so no dispatch can start without it; run
     * also locks on this string, so only one send thread at a time works with a given URL object.
     */
    private static String URL = null;
    /**
     * Name of the storage record, kept as bytes and turned into a String each time it is used; the
     * array also serves as the lock that keeps save and load from running at once.
     */
    private static final byte[] RMS_NAME = {104, 99, 97, 57, 48, 52, 54, 49, 57};
    private static final int MAX_PARAM_LEN = 255;
    /**
     * Pending events, oldest first; static, so all instances share it, and every read or change
     * happens under its monitor.
     */
    private static final Vector<Event> EVENTS = new Vector<>();
    /**
     * Set only by init when both flags are true; until then track and dispatch do nothing.
     */
    private static boolean bSupported = false;
    /**
     * Read by load and written back by save alongside the queue.
     */
    private static String lastLangID = null;
    /**
     * Stored user id, read by load and sent as user_id in every header, or as an empty string when
     * null.
     */
    private static String lastUserID = null;
    private String getGameType_cache = null;
    /**
     * True from the start of run until that thread holds the URL lock; while it is set, neither
     * dispatch nor checkDispatchConditions starts another thread.
     */
    private boolean bWaitingForDispatch = false;

    /**
     * Both flags must be true to enable tracking; otherwise only the URL is stored and isSupported
     * stays false. The queue is cleared before load so reloaded events are not added twice, and a
     * send of the reloaded events then starts at once.
     */
    public void init(boolean should, boolean should2, String url) {
        HCAnalyticsProvider.URL = url;
        if (MidletAppConfig.DEBUG) {
            Utils.debug_print("!!! HCAnalytics.init() " + HCAnalyticsProvider.URL, false);
        }
        if (should && should2) {
            synchronized (EVENTS) {
                EVENTS.removeAllElements();
                this.load();
                HCAnalyticsProvider.bSupported = true;
                this.dispatch();
            }
        }
        if (MidletAppConfig.DEBUG) {
            Utils.debug_print("!!! HCAnalytics.init() supported: " + HCAnalyticsProvider.isSupported(), false);
        }
    }

    public void destroy() {
        this.save();
    }

    public static boolean isSupported() {
        return bSupported;
    }

    /**
     * Null event types are ignored. The event is stamped with the current wall-clock time in
     * milliseconds, and the params array is kept by reference.
     */
    public void track(String what, String[] params) {
        if (HCAnalyticsProvider.isSupported()) {
            if (what == null) {
                return;
            }
            synchronized (EVENTS) {
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("!!! (EVENTS.addElement)  HCAnalytics.track(" + what + ", " + params + ")", false);
                }
                Event event = new Event(System.currentTimeMillis(), what, params);
                EVENTS.addElement(event);
                this.checkDispatchConditions(event);
            }
            return;
        }
    }

    /**
     * Starts run on a new thread and yields so it can begin; nothing happens when tracking is off
     * or a thread is already waiting for the URL lock.
     */
    public final void dispatch() {
        if (MidletAppConfig.DEBUG) {
            Utils.debug_print("HCAnalytics.dispatch()...", false);
        }
        if (HCAnalyticsProvider.isSupported()) {
            if (this.bWaitingForDispatch) {
                return;
            }
            new Thread(this).start();
            Thread.yield();
            return;
        }
    }

    /**
     * Called with the EVENTS lock held. It either starts a send (the queue reaches 30, or the
     * event type is in CRITICAL_EVENTS) or saves the queue, never both, since a successful send
     * saves on its own. When a thread is already waiting, it returns without saving. Example: a
     * 12th queued event of type "iap_ok" starts a send, while a 12th event of any other type only
     * saves.
     */
    private final void checkDispatchConditions(Event event) {
        if (!HCAnalyticsProvider.isSupported()) {
            return;
        }
        if (this.bWaitingForDispatch) {
            return;
        }
        if (MidletAppConfig.DEBUG) {
            Utils.debug_print("HCAnalytics.checkDispatchConditions(), EVENTS.size()=" + EVENTS.size(), false);
        }
        if (EVENTS.size() >= EVENT_BUFFER_SIZE_TO_SEND) {
            if (MidletAppConfig.DEBUG) {
                Utils.debug_print("... HCAnalytics.checkDispatchConditions(): EVENTS.size() >= 30", false);
            }
            this.dispatch();
            return;
        }
        if (event != null) {
            boolean found = false;
            int index = 0;
            // Linear match of the event type against the critical list; null entries are skipped.
            while (index < CRITICAL_EVENTS.length) {
                String critical = CRITICAL_EVENTS[index];
                if (critical != null && critical.equals(event.what)) {
                    found = true;
                    break;
                }
                ++index;
            }
            if (found) {
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("... HCAnalytics.checkDispatchConditions(): critical event was found '" + event.what + "'", false);
                }
                this.dispatch();
                return;
            }
        }
        this.save();
    }

    @Override
    public void run() {
        // The flag is raised before blocking on the URL lock and dropped once the lock is held, so
        // a later dispatch can start a new thread while this one sends.
        this.bWaitingForDispatch = true;
        synchronized (URL) {
            this.bWaitingForDispatch = false;
            if (MidletAppConfig.DEBUG) {
                Utils.debug_print("HCAnalytics starting dispatch thread...", false);
            }
            try {
                int size;
                String json;
                // Only the count is snapshotted here; events tracked after this point sit behind
                // the first size entries and are not part of this batch.
                synchronized (EVENTS) {
                    size = EVENTS.size();
                    if (MidletAppConfig.DEBUG) {
                        Utils.debug_print("!!! HCAnalytics send events, size: " + size, false);
                    }
                    json = null;
                    if (size > 0) {
                        JSONArray jSONArray = new JSONArray();
                        // The header object goes first, so the array holds size + 1 objects.
                        jSONArray.put(this.createJSONHeader());
                        int index = 0;
                        while (index < size) {
                            Event event = EVENTS.elementAt(index);
                            jSONArray.put(event.toJSONObject());
                            ++index;
                        }
                        json = jSONArray.toString();
                    }
                }
                if (json != null) {
                    if (MidletAppConfig.DEBUG) {
                        Utils.debug_print("!!! HCAnalytics    send events, json: " + json, false);
                    }
                    String response = null;
                    try {
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("!!! HCAnalytics    send events, URL: " + URL, false);
                        }
                        // The request runs outside the EVENTS lock, so track can keep appending
                        // while it is in flight.
                        byte[] data = Utils.httpRequest(URL, "POST", json.getBytes("UTF-8"), new String[][]{{"Content-type", "application/json; charset=utf-8"}});
                        if (data != null) {
                            response = new String(data);
                        }
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("HCAnalytics    send events, response: " + response, false);
                        }
                        // Only the exact reply "0" counts as accepted; any other reply, null data
                        // or exception leaves the queue as it was for the next attempt.
                        if ("0".equals(response)) {
                            if (MidletAppConfig.DEBUG) {
                                Utils.debug_print("HCAnalytics    EVENTS.remove(0);", false);
                            }
                            synchronized (EVENTS) {
                                int index = 0;
                                // Removes the first size entries, the ones just sent, and stops
                                // early if the queue has become shorter meanwhile.
                                while (index < size) {
                                    if (EVENTS.size() <= 0) break;
                                    EVENTS.remove(0);
                                    ++index;
                                }
                            }
                            this.save();
                        }
                    }
                    catch (UnknownHostException e) {
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("!!! HCAnalytics    httpRequest error", true, e);
                        }
                    }
                    catch (Throwable e) {
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("!!! HCAnalytics    httpRequest error", true, e);
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("!!! HCAnalytics    run() error", true, throwable);
                } else {
                    throwable.printStackTrace();
                }
            }
            // drop the oldest events beyond the queue limit
            synchronized (EVENTS) {
                // This runs after every attempt, sent or not; for example, 1005 events after a
                // failed send lose their 5 oldest. The trimmed queue reaches storage only at the
                // next save.
                while (EVENTS.size() > EVENTS_LIMIT) {
                    EVENTS.remove(0);
                }
            }
        }
    }

    /**
     * Writes the lang id, the user id, the event count, then each event in queue order into one
     * byte array, and stores it under the record name. Locks EVENTS before RMS_NAME; the inner
     * EVENTS lock is reentrant and adds nothing. Any error is logged and swallowed.
     */
    private final void save() {
        synchronized (EVENTS) {
        synchronized (RMS_NAME) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStreamEx dataOutputStreamEx = new DataOutputStreamEx(byteArrayOutputStream);
                synchronized (EVENTS) {
                    int n = EVENTS.size();
                    if (MidletAppConfig.DEBUG) {
                        Utils.debug_print("!!! HCAnalytics save, size: " + n, false);
                    }
                    dataOutputStreamEx.writeXUTF(lastLangID);
                    dataOutputStreamEx.writeXUTF(lastUserID);
                    dataOutputStreamEx.writeInt(n);
                    int index = 0;
                    while (index < n) {
                        Event event = EVENTS.elementAt(index);
                        event.writeTo(dataOutputStreamEx);
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("!!! HCAnalytics save, nom: " + index, false);
                        }
                        ++index;
                    }
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                // The record name is built from the bytes with the platform default charset.
                Utils.saveData(new String(RMS_NAME), data);
            }
            catch (Throwable throwable) {
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("!!! HCAnalytics save error", true, throwable);
                } else {
                    throwable.printStackTrace();
                }
            }
        }
        }
    }

    /**
     * Reads the layout written by save: lang id, user id, count, then that many events. A missing
     * record (null stream) leaves the queue and ids unchanged. If reading fails midway, events
     * already read stay queued and the error is logged; the stream is closed in both paths.
     */
    private final void load() {
        synchronized (RMS_NAME) {
            DataInputStreamEx dataInputStreamEx = null;
            try {
                dataInputStreamEx = Utils.loadData(new String(RMS_NAME));
                synchronized (EVENTS) {
                    if (dataInputStreamEx != null) {
                        lastLangID = dataInputStreamEx.readXUTF();
                        lastUserID = dataInputStreamEx.readXUTF();
                        int n = dataInputStreamEx.readInt();
                        if (MidletAppConfig.DEBUG) {
                            Utils.debug_print("!!! HCAnalytics load, size: " + n, false);
                        }
                        int index = 0;
                        while (index < n) {
                            Event event = new Event();
                            event.readFrom(dataInputStreamEx);
                            EVENTS.add(event);
                            if (MidletAppConfig.DEBUG) {
                                Utils.debug_print("!!! HCAnalytics load, nom: " + index, false);
                            }
                            ++index;
                        }
                    }
                }
                Utils.closeInputStream(dataInputStreamEx);
                return;
            }
            catch (Throwable throwable) {
                Utils.closeInputStream(dataInputStreamEx);
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("HCAnalytics load error", true, throwable);
                } else {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the batch header. Numeric ids become strings and text fields are cut to fixed
     * lengths; for example, a 140-character device name is sent as its first 128.
     */
    private final JSONObject createJSONHeader() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("game_id", "" + HCLib.iAppID);
        jSONObject.put("game_type", HCAnalyticsProvider.normalizeParam(this.getGameType(), 24));
        jSONObject.put("prov_id", "" + HCLib.iProviderID);
        jSONObject.put("port_id", "" + HCLib.iPortID);
        jSONObject.put("user_id", this.getUserID());
        jSONObject.put("device_id", HCAnalyticsProvider.normalizeParam(Utils.getDeviceID(), 64));
        // channel is always sent as an empty string.
        jSONObject.put("channel", HCAnalyticsProvider.normalizeParam("", 32));
        jSONObject.put("phone_sys_id", HCAnalyticsProvider.normalizeParam(Utils.getDeviceName(), 128));
        jSONObject.put("version", HCAnalyticsProvider.normalizeParam(HCLib.strAppVersion, 16));
        jSONObject.put("lang", HCAnalyticsProvider.normalizeParam(HCLib.strAppLangID, 5));
        return jSONObject;
    }

    /**
     * Fixed to "free" on the first call and unchanged afterwards.
     */
    private final String getGameType() {
        if (this.getGameType_cache == null) {
            this.getGameType_cache = "free";
        }
        return this.getGameType_cache;
    }

    private final String getUserID() {
        String userID = lastUserID;
        if (userID == null) {
            userID = "";
        }
        return userID;
    }

    /**
     * Null becomes "", and longer text is cut to its first maxLength characters, for example
     * ("abcdefg", 5) gives "abcde". Shorter text is never padded.
     */
    private static final String normalizeParam(String param, int maxLength) {
        if (param == null) {
            param = "";
        } else if (param.length() > maxLength) {
            param = param.substring(0, maxLength);
        }
        return param;
    }

    /**
     * One queued event: a millisecond timestamp, a type and optional parameters. It turns into
     * JSON for sending and into the stream format used by save and load.
     */
    private static final class Event {
        private static final DateFormat DATE_FORMAT;
        public String[] params;
        public long time;
        public String what;

        public Event() {
            this.time = 0L;
            this.what = null;
            this.params = null;
        }

        public Event(long time, String what, String[] params) {
            this.time = 0L;
            this.what = null;
            this.params = null;
            this.init(time, what, params);
        }

        /**
         * Sends the time as UTC text, the type cut to 255 characters, and at most the first five
         * params as slot1 to slot5. Slot numbers follow array position, so null entries leave
         * gaps; for example, {"a", null, "c"} yields only slot1 and slot3.
         */
        public final JSONObject toJSONObject() throws JSONException {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("time", Event.millisToText(this.time));
            jSONObject.put("type", HCAnalyticsProvider.normalizeParam(this.what, MAX_PARAM_LEN));
            if (this.params != null && this.params.length > 0) {
                int n = 0;
                while (n < this.params.length && n < 5) {
                    if (this.params[n] != null) {
                        jSONObject.put("slot" + (n + 1), HCAnalyticsProvider.normalizeParam(this.params[n], MAX_PARAM_LEN));
                    }
                    ++n;
                }
            }
            return jSONObject;
        }

        /**
         * Field order must match writeTo exactly, since the stored record carries no field tags.
         */
        public final void readFrom(DataInputStreamEx dataInputStreamEx) throws IOException {
            this.time = dataInputStreamEx.readLong();
            this.what = dataInputStreamEx.readXUTF();
            this.params = dataInputStreamEx.readXUTFs();
        }

        public final void writeTo(DataOutputStreamEx dataOutputStreamEx) throws IOException {
            dataOutputStreamEx.writeLong(this.time);
            dataOutputStreamEx.writeXUTF(this.what);
            dataOutputStreamEx.writeXUTFs(this.params);
        }

        private final void init(long time, String what, String[] params) {
            this.time = time;
            this.what = what;
            this.params = params;
        }

        /**
         * Formatting errors are logged and yield an empty string, so one bad time does not fail
         * the whole batch.
         */
        private static final String millisToText(long millis) {
            try {
                return DATE_FORMAT.format(new Date(millis));
            }
            catch (Throwable throwable) {
                if (MidletAppConfig.DEBUG) {
                    Utils.debug_print("HCAnalytics millisToText(" + millis + ") error", true, throwable);
                } else {
                    throwable.printStackTrace();
                }
                return "";
            }
        }

        static {
            // One formatter shared by all events, fixed to UTC so the text does not depend on the
            // device time zone.
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Event.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }
}
