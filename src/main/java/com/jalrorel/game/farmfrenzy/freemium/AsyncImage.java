package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AsyncImage {
    /**
     * Values returned by getProtocol() and switched on in loadDataFromURL().
     */
    private final static int PROTOCOL_RESOURCE = 0;
    private final static int PROTOCOL_RMS      = 1;
    private final static int PROTOCOL_WEB      = 2;

    /**
     * Resource identifier prefix
     */
    private final static String PREF_PROTOCOL_RESOURCE = "res://";
    /**
     * RMS resource identifier prefix
     */
    private final static String PREF_PROTOCOL_RMS = "rms://";

    /**
     * Layout of each String[] value in CACHE: slot number, save time in milliseconds as text, and
     * cache id. loadCacheInfo() reads exactly CACHE_PARAMS_LEN strings per entry, so this count
     * must match what saveCacheInfo() writes.
     */
    private static final int CACHE_PARAMS_LEN  = 3;
    private static final int CACHE_IND_SLOT    = 0;
    private static final int CACHE_IND_TIMESTAMP = 1;
    private static final int CACHE_IND_ID      = 2;

    /**
     * Record name of the cache index; slot records use this name followed by the slot number, e.g.
     * slot "3" is stored under this name plus "3".
     */
    private static final String RMS_NAME = "AIRS9067";
    /**
     * 336 hours; loadCacheInfo() multiplies it to 1,209,600,000 ms, which still fits in an int.
     */
    private static final int CACHE_TIMEOUT_HOURS = 14 * 24;

    /**
     * URL to String[] cache parameters, filled lazily by loadCacheInfo(); every access locks on
     * this table.
     */
    private static final Hashtable CACHE   = new Hashtable();
    /**
     * Held by a Loader for its whole run, so a newly started Loader waits until an older one has
     * returned.
     */
    private static final Object ThreadSynch= new Object();
    /**
     * Queue of instances waiting for the loader; also the lock guarding bLoad, the image and
     * animation updates, and the loader field.
     */
    private static final Vector LOADING    = new Vector();

    /**
     * Running loader thread, or null once the queue has drained; set and cleared only while
     * holding LOADING.
     */
    private static Loader loader = null;

    private boolean bAnimation  = false;
    private String URL          = null;
    private String URL_frm      = null;
    private int width           = 0;
    private int height          = 0;
    private Image image         = null;
    /**
     * Two byte arrays for an animation: the data from URL, then the data from URL_frm.
     */
    private byte[][] animation  = null;
    private String cache_id     = null;
    /**
     * Failed attempts so far; only web URLs are retried, and only once.
     */
    private int load_try        = 0;
    /**
     * True between load() and unload(); loadImageData() discards its result when this has turned
     * false.
     */
    private boolean bLoad       = false;
    private boolean bError      = false;

    /**
     * Whether CACHE reflects the stored index; reset() clears it so the next cache access rereads
     * the record.
     */
    private static boolean bLoaded = false;

    /**
     * Used only by createAsyncImageFrom(), so deserialized instances skip the URL check.
     */
    private AsyncImage(){ }

    @SuppressWarnings("unused")
    public AsyncImage(Image img)
    {
        this.image = img;
        bAnimation = false;
    }

    public AsyncImage(String URL, int width, int height, String cache_id_)
    {
        if ((URL == null) || (URL.length() == 0)){
            throw new IllegalArgumentException("null url");
        }
        this.URL = URL;
        this.width = width;
        this.height = height;
        this.cache_id = cache_id_;
        bAnimation = false;
    }

    /**
     * Animation variant: both the main URL and the frame URL must be non-empty, and each is
     * fetched and cached separately.
     */
    public AsyncImage(String URL, String URL_frm, int width, int height, String cache_id_)
    {
        if ((URL == null) || (URL.length() == 0)|| (URL_frm == null)|| (URL_frm.length() == 0)){
            throw new IllegalArgumentException("null url");
        }
        this.URL = URL;
        this.URL_frm = URL_frm;
        this.width = width;
        this.height = height;
        this.cache_id = cache_id_;
        bAnimation = true;
    }

    /**
     * Wraps already loaded animation data; null is accepted, otherwise exactly two arrays are
     * required.
     */
    @SuppressWarnings("unused")
    public AsyncImage(byte[][] animation)
    {
        if (animation != null){
            if (animation.length != 2){
                throw new IllegalArgumentException("anm size: " + animation.length);
            }
        }
        this.animation = animation;
        bAnimation = true;
    }

    /**
     * Optionally queues the load at once and, with wait, blocks the caller until the loader has
     * taken this instance off the queue.
     */
    @SuppressWarnings("unused")
    public AsyncImage(String url, int width, int height, String cache_id, boolean load, boolean wait)
    {
        this(url, width, height, cache_id);

        if (load) {
            load();
            if (wait)
                waitLoad();
        }
    }

    @SuppressWarnings("unused")
    public AsyncImage(String url, String url_frm, int width, int height, String cache_id, boolean load, boolean wait)
    {
        this(url, url_frm, width, height, cache_id);

        if (load) {
            load();
            if (wait)
                waitLoadAnimation();
        }
    }

    /**
     * Idempotent until unload(). The first call clears the error flag and queues the instance
     * unless it is already ready or has no URL; later calls do nothing, even if nothing was
     * queued.
     */
    @SuppressWarnings("unused")
    public void load()
    {
        synchronized(LOADING) {
            if(bLoad == false){
                bError = false;
                if(!isReady() && URL != null && URL.length() > 0){
                    add2LoadQueue(this);
                }
                bLoad = true;
            }
        }
    }

    /**
     * Only URL-backed instances lose their data, so one built from an Image or from byte arrays
     * keeps it. A load already in progress sees bLoad false and drops its result.
     */
    @SuppressWarnings("unused")
    public void unload()
    {
        synchronized(LOADING) {
            if(URL != null && URL.length() > 0){
                LOADING.removeElement(this);
                image = null;
                animation = null;
            }
            bLoad = false;
        }
    }

    /**
     * Polls every 10 ms until this instance is no longer queued, then returns whatever image is
     * set, which is null after a failed load or for an animation.
     */
    @SuppressWarnings("unused")
    public Image waitLoad()
    {
        while (LOADING.contains(this)){
            Utils.sleep(10);
        }
        return getImage();
    }

    @SuppressWarnings("unused")
    public byte[][] waitLoadAnimation()
    {
        waitLoad();
        return getAnimation();
    }

    public boolean isAnimation(){
        return bAnimation;
    }

    public Image getImage(){
        return this.image;
    }

    public byte[][] getAnimation(){
        return this.animation;
    }

    public String getURL(){
        return this.URL;
    }

    /**
     * For a decoded still image the real bitmap size wins; animations and images not yet loaded
     * report the size given at construction.
     */
    public int getWidth(){
        if (!isAnimation()){
            if (image != null){
                return image.getWidth();
            }
        }
        return width;
    }

    public int getHeight(){
        if (!isAnimation()){
            if (image != null){
                return image.getHeight();
            }
        }
        return height;
    }

    /**
     * Ready means the data matching the kind is present: the byte pair for an animation, the
     * decoded Image otherwise.
     */
    public boolean isReady()
    {
        if( (isAnimation() && animation != null) ||
            (!isAnimation() && image != null)){
            return true;
        }
        return false;
    }

    public boolean isLoadingError()
    {
        return bError;
    }

    /**
     * Removes the slot record and index entry for one URL; an unknown URL leaves the stored index
     * untouched.
     */
    public final static void deleteCache(String URL)
    {
        synchronized(CACHE) {
            if (URL != null && URL.length() > 0){
                loadCacheInfo();
                String[] params = (String[])CACHE.get(URL);
                String imageUrl = params != null ? params[CACHE_IND_SLOT] : null;
                if(imageUrl != null) {
                    Utils.deleteData(RMS_NAME + imageUrl);
                    CACHE.remove(URL);
                    saveCacheInfo();
                }
            }
        }
    }

    /**
     * A failure on one entry is logged and skipped, so the remaining slots are still deleted
     * before the index is emptied and saved.
     */
    public final static void deleteAllCache()
    {
        if (MidletAppConfig.DEBUG) Utils.debug_print("AsyncImage.deleteAllCache()", false);
        synchronized(CACHE) {
            loadCacheInfo();
            Enumeration iter = CACHE.keys();
            while(iter.hasMoreElements()){
                try{
                    String key =  (String)iter.nextElement();
                    String imageUrl = ((String[])CACHE.get(key))[CACHE_IND_SLOT];
                    Utils.deleteData(RMS_NAME + imageUrl);
                }catch (Exception ex) {
                    if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.deleteAllCache error:" + ex, true);
                }
            }
            CACHE.clear();
            saveCacheInfo();
        }
    }

    /**
     * Forgets the in-memory index and the queue without touching stored records; the index is
     * reread on next use.
     */
    public final static void reset()
    {
        synchronized(CACHE) {
            CACHE.clear();
            bLoaded = false;
            LOADING.removeAllElements();
        }
    }

    /**
     * Persists only the descriptor, not the loaded pixels or bytes. readFrom() reads the same
     * fields in the same order, so both must change together.
     */
    public void writeTo(DataOutputStreamEx out) throws IOException {
        out.writeBoolean(bAnimation);
        out.writeXUTF(URL);
        out.writeXUTF(URL_frm);
        out.writeInt(width);
        out.writeInt(height);
        out.writeXUTF(cache_id);
    }

    public void readFrom(DataInputStreamEx in) throws IOException {
        bAnimation = in.readBoolean();
        URL        = in.readXUTF();
        URL_frm    = in.readXUTF();
        width      = in.readInt();
        height     = in.readInt();
        cache_id   = in.readXUTF();
    }

    /**
     * Rebuilds a descriptor written by writeTo(); the result holds no data until load() is called.
     */
    public final static AsyncImage createAsyncImageFrom(DataInputStreamEx in) throws IOException {
        AsyncImage ret = new AsyncImage();
        ret.readFrom(in);
        return ret;
    }

    /**
     * Runs on the loader thread. Each URL is tried in the cache first, then at its source; only
     * web downloads are cached, and only when a cache id was given. Any empty part aborts with
     * false, so an animation is stored only when both parts arrived. Returns true also when the
     * instance was unloaded meanwhile, which counts as success for the retry logic.
     */
    private boolean loadImageData(){
        try{
            int dataLength = isAnimation() ? 2 : 1;
            byte[][] data = new byte[dataLength][];
            String[] urls = isAnimation() ? new String[]{URL, URL_frm}:new String[]{URL};

            for (int i = 0; i<data.length; ++i) {
                data[i] = loadDataFromCache(urls[i], cache_id);
                if (data[i] == null || data[i].length == 0) {
                    data[i] = loadDataFromURL(urls[i]);
                    if (data[i] != null && data[i].length > 0) {
                        if (cache_id != null) {
                            if (getProtocol(urls[i]) == PROTOCOL_WEB)
                                saveDataToCache(urls[i], cache_id, data[i]);
                        }
                    }
                }
                if (data[i] == null || data[i].length == 0) return false;
            }

            // Decoding happens before taking LOADING, so other threads can queue or unload
            // meanwhile; a decode exception lands in the catch and reports failure.
            Image decoded = isAnimation() ? null : Image.createImage(data[0],0,data[0].length);
            synchronized(LOADING) {
                // An instance unloaded while its data was loading keeps its data cleared.
                if(!bLoad) return true;
                if(isAnimation()){
                    animation = data;
                }else {
                    image = decoded;
                }
            }
            return true;
        }catch(Exception ex){
            if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.loadImageData()"+ex, true);
            return false;
        }
    }

    /**
     * Strips the prefix for resource and RMS paths. Any exception is logged and yields null, and
     * the stream is closed in every case.
     */
    private static final byte[] loadDataFromURL(String URL_)
    {
        if (MidletAppConfig.DEBUG) Utils.debug_print("   AsynchImage load from URL: " + URL_, false);
        byte[] ret = null;
        DataInputStreamEx is = null;

        try{
            // A protocol of -1, for an empty URL, matches no case and leaves null.
            switch(getProtocol(URL_)){
                case PROTOCOL_RESOURCE:{
                    is = new DataInputStreamEx(AppCtrl.getResourceAsStream(URL_.substring(PREF_PROTOCOL_RESOURCE.length())));
                    ret = is.readStreamToEnd();
                }break;
                case PROTOCOL_RMS:{
                    is = Utils.loadData(URL_.substring(PREF_PROTOCOL_RMS.length()));
                    ret = is.readStreamToEnd();
                }break;
                case PROTOCOL_WEB:{
                    ret = Utils.httpRequest(URL_,"GET",null);
                }break;
            }
        }catch(Exception ex){
            if (MidletAppConfig.DEBUG) Utils.debug_print("   AsyncImage.loadFromURL error!", true, ex);
        }finally{
            Utils.closeInputStream(is);
        }
        if (MidletAppConfig.DEBUG) Utils.debug_print("   AsyncImage.loadFromURL result: " + ret, false);
        return ret;
    }

    /**
     * Returns null when there is no entry, the id differs, or the slot cannot be read. A
     * mismatching id also deletes the cached entry, so the caller refetches and rewrites it.
     */
    private final static byte[] loadDataFromCache(String URL, String idForm){
        byte[] ret = null;
        DataInputStreamEx is = null;
        synchronized(CACHE) {
            if(URL == null || URL.length() == 0 || idForm == null) return null;
            if (MidletAppConfig.DEBUG) Utils.debug_print("   AsynchImage load from cache ...", false);
            loadCacheInfo();
            try{
                String [] params = (String[])CACHE.get(URL);
                if(params == null || params[CACHE_IND_SLOT] == null)
                    return null;

                // cached data belongs to another id: drop it
                if(!idForm.equals(params[CACHE_IND_ID])){
                    deleteCache(URL);
                    return null;
                }

                is = Utils.loadData(RMS_NAME + params[CACHE_IND_SLOT]);
                // Slot records start with the byte count written by saveDataToCache(), followed by
                // the bytes.
                ret = new byte[is.readInt()];
                is.readFully(ret);

            }catch(Exception ex){
                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.loadFromCache error ("+URL+")", true, ex);
            }finally {
                Utils.closeInputStream(is);
            }
        }
        return ret;
    }

    /**
     * Writes length-prefixed bytes to a free slot, then records the slot, current time and id
     * under the URL and saves the whole index; an existing index entry for the URL is replaced.
     */
    private final static void saveDataToCache(String URL, String idForm, byte[] image_bytes){
        synchronized(CACHE) {
            if(URL == null || idForm == null|| image_bytes == null) return;
            if (MidletAppConfig.DEBUG) Utils.debug_print("   AsynchImage saveImageToCache() " + URL, false);
            loadCacheInfo();
            try{
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStreamEx out_data = new DataOutputStreamEx(bos);
                out_data.writeInt(image_bytes.length);
                out_data.write(image_bytes);
                String freeSlot = getFreeSlot();
                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.saveImageToCache FreeSlot: " + freeSlot, false);
                Utils.closeOutputStream(out_data);
                Utils.saveData(RMS_NAME + freeSlot, bos.toByteArray());
                CACHE.put(URL, new String[]{freeSlot, System.currentTimeMillis() + "", idForm});
                saveCacheInfo();
            }catch(Exception ex){
                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.saveImageToCache error:", true, ex);
            }
        }
    }

    public final void setImage(Image img){
        this.image = img;
    }

    /**
     * Reads the index once until reset(). The format is an int count, then per entry the URL and
     * three strings. Entries older than the timeout are dropped and their slot records deleted;
     * Math.abs also drops entries stamped that far in the future. A missing record is caught and
     * leaves an empty cache, still marked loaded.
     */
    private final static void loadCacheInfo()
    {
        synchronized(CACHE) {
            if(bLoaded) return;

            CACHE.clear();
            try{
                DataInputStreamEx in = Utils.loadData(RMS_NAME);
                long currentTime = System.currentTimeMillis();
                int cnt = in.readInt();
                for(int i = 0; i < cnt; i++){
                    String URL = in.readXUTF();
                    String[] params = new String[CACHE_PARAMS_LEN];
                    for(int j = 0; j < params.length; j++){
                        params[j] = in.readXUTF();
                    }
                    // An unparseable time stays 0, so the entry counts as expired and is removed.
                    long timeStamp = 0;
                    try{
                        timeStamp = Long.parseLong(params[CACHE_IND_TIMESTAMP]);
                    }catch(Exception ex){
                    }
                    // keep only entries younger than the cache timeout
                    if(Math.abs(currentTime - timeStamp) < CACHE_TIMEOUT_HOURS * 60 * 60 * 1000){
                        CACHE.put(URL, params);
                    }else{
                        Utils.deleteData(RMS_NAME + params[CACHE_IND_SLOT]);
                    }
                }
                Utils.closeInputStream(in);
            }catch(Exception ex){
                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.load - RECORD NOT FOUND!", false);
            }
            bLoaded = true;
        }
    }

    /**
     * Rewrites the whole index record from CACHE in the format loadCacheInfo() reads.
     */
    private final static void saveCacheInfo()
    {
        synchronized(CACHE) {
            try{
                ByteArrayOutputStream bos_main = new ByteArrayOutputStream();
                DataOutputStreamEx out_main15 = new DataOutputStreamEx(bos_main);
                out_main15.writeInt(CACHE.size());
                Enumeration iter = CACHE.keys();
                while(iter.hasMoreElements()){
                    String key =  (String)iter.nextElement();
                    String[] params = (String [])CACHE.get(key);
                    out_main15.writeXUTF(key);
                    for(int i = 0; i < params.length; i++) out_main15.writeXUTF(params[i]);
                }
                Utils.closeOutputStream(out_main15);
                Utils.saveData(RMS_NAME, bos_main.toByteArray());
            }catch(Exception ex){
                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.save error:", true, ex);
            }
        }
    }

    /**
     * Returns the lowest unused slot number below 100. With slots "0", "1" and "3" taken, 0 and 1
     * each match and restart the scan, 2 matches nothing, and "2" is returned.
     */
    private final static String getFreeSlot()
    {
        synchronized (CACHE) {
            loadCacheInfo();
            int freeId = 0;
            freeLoop:
            while (freeId < 100) {
                for (Enumeration iter = CACHE.keys(); iter.hasMoreElements(); ) {
                    String key = (String) iter.nextElement();
                    String[] params = (String[]) CACHE.get(key);
                    if (("" + freeId).equals(params[CACHE_IND_SLOT])) {
                        freeId += 1;
                        continue freeLoop;
                    }
                }
                return freeId + "";
            }
            // no free slot left: clear the whole cache
            deleteAllCache();
            // Everything was just cleared, so slot 0 is free again.
            return "0";
        }
    }

    private final static int getProtocol(String URL)
    {
        if(URL == null || URL.length() == 0) return -1;
        if (URL.startsWith(PREF_PROTOCOL_RESOURCE)) return PROTOCOL_RESOURCE;
        if (URL.startsWith(PREF_PROTOCOL_RMS)) return PROTOCOL_RMS;
        return PROTOCOL_WEB;
    }

    /**
     * Processes the head of LOADING one item at a time and exits when the queue is empty, clearing
     * the static loader field so the next add2LoadQueue() starts a fresh thread.
     */
    private static final class Loader extends Thread{

        @Override
        public void run() {
            int count = 0;
            if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage start new Loader Thread! 2load="+ LOADING.size(), false);
            synchronized(ThreadSynch) {
                while (true){
                    try{
                        while (true){
                            AsyncImage img = null;
                            synchronized(LOADING) {
                                count = LOADING.size();
                                if (count <= 0){
                                    // Cleared inside the same lock that add2LoadQueue() checks, so
                                    // an item added now is either seen by this loop or starts a
                                    // new loader.
                                    if(AsyncImage.loader == this)
                                        AsyncImage.loader = null;
                                    return;
                                }
                                img = (AsyncImage)LOADING.elementAt(0);
                            }
                            Utils.sleep(5);
                            if(img == null)
                                continue;
                            // Items that became ready meanwhile, or have no URL, are just
                            // dequeued.
                            if(!img.isReady() && img.URL != null){
                                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.Loader start loading: URL: '"+img.URL+"', ani: "+img.isAnimation()+", try: "+img.load_try, false);
                                boolean bLoad = img.loadImageData();
                                if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.Loader loading result: "+bLoad, false);
                                if(bLoad == false ){
                                    // web images get one retry
                                    if(getProtocol(img.URL) == PROTOCOL_WEB && ++img.load_try <= 1){
                                        // The retry entry goes to the end of the queue.
                                        // removeElement() below removes the first occurrence, the
                                        // one just processed, so the retry stays queued.
                                        add2LoadQueue(img);
                                    }else{
                                        img.bError = true;
                                    }
                                }
                            }
                            synchronized(LOADING) {
                                // Dequeueing happens only after loading, which is what waitLoad()
                                // relies on to know the load finished.
                                LOADING.removeElement(img);
                            }
                        }
                    }catch (Exception ex) {
                        // Exceptions are logged and the outer loop resumes with the queue.
                        if (MidletAppConfig.DEBUG) Utils.debug_print("AsynchImage.Loader error:", true, ex);
                    }
                }
            }
        }
    }

    /**
     * Duplicates are allowed; a loader thread is created only when none is running.
     */
    private final static void add2LoadQueue(AsyncImage img){
        synchronized(LOADING) {
            LOADING.addElement(img);
            if(AsyncImage.loader == null){
                AsyncImage.loader = new Loader();
                AsyncImage.loader.start();
            }
        }
    }

    /**
     * Debug builds show the descriptor and load state; otherwise the default Object text is
     * returned.
     */
    public String toString()
    {
        if (MidletAppConfig.DEBUG){
            return "[AsyncImage: {"+
                    isAnimation() + " | " +
                    URL + " | " +
                    width + " | " +
                    height + " | " +
                    cache_id + " | " +
                    image + " | " +
                    animation + " | " +
                    bLoad +
                    "}]";
        }
        return super.toString();
    }
}
