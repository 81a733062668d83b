/*
 * Gathers static helpers used across the game: image transform matrices, word wrapping to a pixel
 * width, dialogs and toasts marshalled onto the UI thread, activity listener registries,
 * record-store persistence, blocking HTTP requests with a timeout, and string conversions
 * (modified UTF-8 with or without a length prefix, XOR-masked hex, URL encoding). UI work is
 * carried by private Utils instances, which are Runnables: startAction posts one to the UI thread
 * or to a new thread, and doAction spins until run() resets that instance's action to ACT_NONE in
 * its finally block. The volatile static currentDialog is the shared dialog state: it is set once
 * a dialog is shown, cleared by the button listener or the hide action, and polled by
 * showModalDialog and hideDialog. HTTP calls run httpRequestProc on a worker thread and hand a
 * result/exception pair back through a CommonResultListener.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

public final class Utils implements Runnable {

    /**
     * Action codes that run() switches on; each Utils instance carries exactly one of them until
     * run() finishes.
     */
    private static final int ACT_SHOW_DIALOG = 0;
    private static final int ACT_HIDE_DIALOG = 1;
    private static final int ACT_SHOW_TOAST = 2;

    /**
     * Volatile because the UI thread writes it while a caller thread polls it in a sleep loop.
     */
    private static volatile Dialog currentDialog = null;
    /**
     * Written by the button listener just before currentDialog is cleared, so a poller that sees
     * null reads the matching result.
     */
    private static boolean currentDialogResultPositive = false;
    private static final CurrentDialogListener currentDialogListener = new CurrentDialogListener();

    /**
     * Marks a finished action; run() sets it in its finally block and doAction waits for it.
     */
    private static final int ACT_NONE = -1;

    /**
     * 1 * 60 * 1000 = 60000 ms, the longest httpRequest waits for its worker thread.
     */
    private static final long HTTP_REQUEST_TIMEOUT = 1 * 60 * 1000;

    /**
     * Sentinel that stands for null in string fields, since writeUTF cannot write a null
     * reference; fromNullUTF maps it back.
     */
    private static final String NULL_UTF = "_nullUTFnull_";

    /**
     * Length-prefixed modified UTF-8 bytes, decoded with the length field on by
     * getAM_BASE64_PUBLIC_KEY.
     */
    private static final byte[] AM_BASE64_PUBLIC_KEY = new byte[]{0, 11, 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82};
    /**
     * When set, overrides the value decoded from the built-in byte table.
     */
    public static String AM_KEY = null;

    public static final String getAM_BASE64_PUBLIC_KEY() {
        return (AM_KEY != null) ? AM_KEY : Font.UTFBytes2String(AM_BASE64_PUBLIC_KEY, true);
    }

    /**
     * Resets the matrix, optionally mirrors it horizontally about (rotX, rotY), then rotates about
     * the same point. Type 0 and any value outside 1..7 leave the identity. Types 1, 2, 4 and 7
     * mirror; 5 and 7 rotate 90 degrees, 1 and 3 rotate 180, 4 and 6 rotate 270. Example type 1:
     * the mirror maps x to 2*rotX - x, and the 180 turn then maps that back to x and y to 2*rotY -
     * y, giving a vertical flip about rotY.
     */
    public static final void fillTransformMatrix(Matrix matrix, int transformType, int rotX, int rotY) {
        matrix.reset();

        if (transformType != 0) {
            // flip
            if (transformType == 2 || transformType == 7
                    || transformType == 1
                    || transformType == 4) {
                // preScale puts the mirror before the rotations that postRotate appends, so points
                // are mirrored first and rotated second.
                matrix.preScale(-1.0f, 1.0f, rotX, rotY);
            }

            if (transformType == 5 || transformType == 7) {
                matrix.postRotate(90f, rotX, rotY);
            } else {
                if (transformType == 3
                        || (transformType == 1)) {
                    matrix.postRotate(180f, rotX, rotY);
                } else if (transformType == 6
                        || transformType == 4) {
                    matrix.postRotate(270f, rotX, rotY);
                }
            }
        }
    }

    /**
     * Returns a new Matrix on each call, so callers may keep or modify the result.
     */
    public static final Matrix getTransformMatrix(int transformType, int rotX, int rotY) {
        Matrix m = new Matrix();
        fillTransformMatrix(m, transformType, rotX, rotY);

        return m;
    }

    /**
     * Prints only when MidletAppConfig.DEBUG is on; errors get an extra prefix.
     */
    public static final void debug_print(String msg, boolean error) {
        if (MidletAppConfig.DEBUG) {
            System.out.println(((error) ? "ERROR: " : "") + "!!! " + msg);
        }
    }

    public static final void debug_print(String msg, boolean error, Object obj) {
        if (MidletAppConfig.DEBUG) {
            debug_print(msg, error);
            System.out.println("\tdebug object: " + obj);
        }
    }

    /**
     * Wraps text into a Vector of lines no wider than width pixels as measured by font. Lines
     * break at spaces and newlines, and the break character is dropped from the next line. A
     * single word wider than width is cut after the last additionStop character that still fits,
     * or at the longest prefix that fits. A width of zero or less yields an empty Vector, and any
     * exception ends wrapping with the lines gathered so far.
     */
    public static final Vector splitText(String string, Font font, int width, char[] additionStop) {
        if (additionStop == null) {
            additionStop = new char[]{'.', '-', ',', '@', '/', ':'};
        }

        Vector s = new Vector();

        // ax is the break position that ended the previous line, bx the last accepted break on the
        // current line, and today flags that the previous line was a forced cut inside a word.
        if (width > 0) {
            int ax, bx, today, a;
            ax = -1;
            bx = -1;
            today = 0;

            while (true) {
                // After a normal break the next line starts one past the space or newline; after a
                // forced cut it starts exactly at the cut, and bx is stepped back so scanning
                // resumes from that start.
                if (today == 0) {
                    a = ax + 1;
                } else {
                    a = ax;
                    bx--;
                    today = 0;
                }

                try {
                    while (true) {
                        int f = bx + 1;
                        int f1 = string.indexOf(" ", f);

                        if (f1 == -1) {
                            f1 = string.length();
                        }

                        int f2 = string.indexOf("\n", f);

                        if (f2 == -1) {
                            f2 = string.length();
                        }

                        // Measures up to the nearer of the next space or newline. Example "the cat
                        // sat" where only "the cat" fits: bx goes 3, then 7, the test to 11 is too
                        // wide, so "the cat" is emitted; the next pass starts at 8 and emits
                        // "sat".
                        int nn = (f2 < f1) ? f2 : f1;
                        int sw = font.stringWidth(string.substring(a, nn));

                        // Too wide: if a break was already accepted on this line (bx >= a), the
                        // line simply ends at it.
                        if (sw > width) {
                            // No break fits yet, so the word itself must be cut.
                            if (bx < a) {
                                int z = 0;

                                // Grows z until the prefix reaches width or the text ends, so the
                                // prefix of z - 1 characters is the longest that fits.
                                while ((a + z < string.length()) && (font.stringWidth(string.substring(a, a + z)) < width)) {
                                    z++;
                                }

                                String t_string = string.substring(a, a + z - 1);

                                // Searches backwards for a stop character; finding one at offset i
                                // - 1 sets z so that the line ends right after it.
                                for (int i = z - 1; i > 0; i--) {
                                    for (int j = 0; j < additionStop.length; j++) {
                                        if (t_string.charAt(i - 1) == additionStop[j]) {
                                            z = i + 1;
                                            i = 0;
                                            break;
                                        }
                                    }
                                }
                                // Sets today so the following line begins at the cut with no
                                // character skipped.
                                bx = a + z - 1;
                                today = 1;
                            }
                            break;
                        } else if (nn == f2 || nn == string.length()) {
                            bx = nn;
                            break;
                        } else {
                            // The word fits and a space follows, so the line may extend past it.
                            bx = f1;
                        }
                    }
                    s.addElement(string.substring(a, bx));

                    // A line that ends exactly at the text length is the last one.
                    if (bx < string.length()) {
                        ax = bx;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
            }
        }

        return s;
    }

    /**
     * Requests a collection, then pauses 5 ms to give it a chance to run.
     */
    public static final void gc() {
        System.gc();
        sleep(5);
    }

    /**
     * An interrupted sleep is ignored and simply returns early.
     */
    public static final void sleep(long i) {
        try {
            Thread.sleep(i);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog, then blocks, polling every 30 ms, until a button press clears currentDialog,
     * and returns whether the positive button was pressed. The caller must be off the UI thread,
     * since the click that clears currentDialog is dispatched on that thread.
     */
    public static final boolean showModalDialog(String title, String text,
            String yes, String no) {
        showDialog(title, text, yes, no);

        while (currentDialog != null) {
            SystemClock.sleep(30);
        }

        return currentDialogResultPositive;
    }

    /**
     * Posts the toast without waiting for it; the Integer carries the Toast length constant chosen
     * from longDuration.
     */
    public static final void showToast(final String text, final boolean longDuration) {
        startAction(ACT_SHOW_TOAST, new Object[]{text, new Integer(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)}, true);
    }

    /**
     * Hides any current dialog first, then waits until the UI thread has built and shown the new
     * one, so currentDialog is set on return.
     */
    public static final void showDialog(final String title, final String text,
            final String yes, final String no) {
        if (currentDialog != null) {
            hideDialog();
        }
        doAction(ACT_SHOW_DIALOG, new String[]{title, text, yes, no}, true);
    }

    /**
     * Posts the hide action and then waits until currentDialog reads null.
     */
    public static final void hideDialog() {
        if (currentDialog != null) {
            doAction(ACT_HIDE_DIALOG, null, true);

            while (currentDialog != null) {
                SystemClock.sleep(30);
            }
        }
    }

    /**
     * Event codes handed to callActivityStatusListeners and passed on unchanged to each
     * ActivityEventListener.
     */
    public static final int ACTIVITY_EVENT_ON_CREATE = 0;
    public static final int ACTIVITY_EVENT_ON_DESTROY = 1;
    public static final int ACTIVITY_EVENT_ON_PAUSE = 2;
    public static final int ACTIVITY_EVENT_ON_RESUME = 3;
    public static final int ACTIVITY_EVENT_ON_START = 4;
    public static final int ACTIVITY_EVENT_ON_STOP = 5;
    public static final int ACTIVITY_EVENT_ON_RESTART = 6;
    public static final int ACTIVITY_EVENT_ON_NEWINTENT = 7;

    public interface ActivityResultListener {

        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface ActivityEventListener {

        public void onActivityEvent(int eventCode);
    }
    /**
     * The LinkedHashSet keeps registration order and ignores a second add of the same listener;
     * the Vector keeps duplicates, so a status listener added twice is called twice.
     */
    private static final Set<ActivityResultListener> activityResultListeners = new LinkedHashSet<ActivityResultListener>();
    private static final Vector<ActivityEventListener> activityStatusListeners = new Vector<ActivityEventListener>();

    public static final void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public static final void removeActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    /**
     * Calls result listeners in registration order; a listener must not add or remove result
     * listeners during the callback, because the set is being iterated.
     */
    public static final void callActivityResultListeners(int requestCode, int resultCode, Intent data) {
        synchronized (activityResultListeners) {
            for (final ActivityResultListener l : activityResultListeners) {
                l.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static final void addActivityStatusListener(final ActivityEventListener listener) {
        activityStatusListeners.addElement(listener);
    }

    public static final void removeActivityStatusListener(final ActivityEventListener listener) {
        activityStatusListeners.removeElement(listener);
    }

    /**
     * Reads size() on each pass, so a listener removed during the loop shifts later ones down by
     * one index.
     */
    public static final void callActivityStatusListeners(int eventCode) {
        synchronized (activityStatusListeners) {
            for (int i = 0; i < activityStatusListeners.size(); i++) {
                activityStatusListeners.elementAt(i).onActivityEvent(eventCode);
            }
        }
    }

    /**
     * Asks the package manager about this app's own package; any exception, such as an unset
     * context, yields false.
     */
    public static final boolean checkPermission(String permission) {
        try {
            return (AppCtrl.context.getPackageManager().checkPermission(permission,
                    AppCtrl.context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Volatile because doAction polls it on another thread until run() sets ACT_NONE.
     */
    private volatile int action;
    /**
     * Payload whose type depends on action: a String[4] for showing a dialog, an Object[2] for a
     * toast, and null for hiding.
     */
    private Object input_data;
    private Object output_data = null;
    /**
     * Length-prefixed modified UTF-8 names of the system properties that getDeviceID queries, in
     * field order.
     */
    private static final byte[] phone_imei = new byte[]{0, 10, 112, 104, 111, 110, 101, 46, 105, 109, 101, 105};
    private static final byte[] com_nokia_IMEI = new byte[]{0, 14, 99, 111, 109, 46, 110, 111, 107, 105, 97, 46, 73, 77, 69, 73};
    private static final byte[] com_sonyericsson_imei = new byte[]{0, 21, 99, 111, 109, 46, 115, 111, 110, 121, 101, 114, 105, 99, 115, 115, 111, 110, 46, 105, 109, 101, 105};
    private static final byte[] IMEI = new byte[]{0, 4, 73, 77, 69, 73};
    private static final byte[] com_motorola_IMEI = new byte[]{0, 17, 99, 111, 109, 46, 109, 111, 116, 111, 114, 111, 108, 97, 46, 73, 77, 69, 73};
    private static final byte[] com_samsung_imei = new byte[]{0, 16, 99, 111, 109, 46, 115, 97, 109, 115, 117, 110, 103, 46, 105, 109, 101, 105};

    /**
     * Null-tolerant and silent on failure, so it can be called in cleanup paths whatever state the
     * store is in.
     */
    public static final void closeRecordStore(final RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (final Exception e) {
        }
    }

    public static final void closeInputStream(final InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (final Exception e) {
        }
    }

    public static final void closeOutputStream(final OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Each action gets its own Utils instance, and therefore its own completion flag. On Android,
     * runOnUiThread runs the action at once when already called on the UI thread and queues it
     * otherwise.
     */
    private static final Utils startAction(final int action, final Object input_data, final boolean is_ui_thread) {
        final Utils p = new Utils(action, input_data);
        if (is_ui_thread) {
            AppCtrl.context.runOnUiThread(p);
        } else {
            new Thread(p).start();
        }
        Thread.yield();
        return p;
    }
    /**
     * Polls every 30 ms until run() has reset this instance's action, so on return the UI work has
     * finished.
     */
    private static final Utils doAction(final int action, final Object input_data, final boolean is_ui_thread) {
        final Utils p = startAction(action, input_data, is_ui_thread);
        while (p.action != ACT_NONE) {
            SystemClock.sleep(30);
        }
        return p;
    }

    private Utils(int _actionEnum, Object _input_data) {
        action = _actionEnum;
        input_data = _input_data;
    }
    /**
     * A single shared listener serves both dialog buttons and the key events of every dialog built
     * in run().
     */
    protected static final class CurrentDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

        public void onClick(DialogInterface dialog, int which) {
            // Any button other than the positive one, such as the negative button, records false.
            // The flag is written before the volatile currentDialog is cleared, so a thread that
            // then reads null also sees this value.
            currentDialogResultPositive = (which == DialogInterface.BUTTON_POSITIVE);
            Utils.currentDialog = null;
        }

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // consume every key event, the dialog is closed only by its buttons
            return true;
        }
    }

    /**
     * Executes the queued action; the finally block marks completion even if a cast or UI call
     * throws, so waiting callers always return.
     */
    public void run() {
        try {
            switch (action) {
                case ACT_SHOW_TOAST: {
                    final Object[] o = (Object[]) input_data;
                    Toast.makeText(AppCtrl.context, (String) o[0],
                            ((Integer) o[1]).intValue()).show();
                    break;
                }

                case ACT_HIDE_DIALOG: {
                    try {
                        // Waits 50 ms after dismiss before clearing currentDialog, so pollers in
                        // hideDialog resume only after the dialog is gone.
                        currentDialog.dismiss();
                        SystemClock.sleep(50);
                        currentDialog = null;
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                }

                case ACT_SHOW_DIALOG: {
                    try {
                        if (currentDialog != null) {
                            // close previous dialog, show new dialog
                            final Utils p = new Utils(ACT_HIDE_DIALOG, null);
                            p.run(); // run in calling thread
                            while (p.action != ACT_NONE) {
                                SystemClock.sleep(30);
                            }
                        }

                        // Expects title, text, positive label and negative label in that order; a
                        // null entry leaves that part out.
                        final String[] o = (String[]) input_data;
                        final String title = o[0];
                        final String text = o[1];
                        final String yes = o[2];
                        final String no = o[3];

                        AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.context);
                        builder.setOnKeyListener(Utils.currentDialogListener);
                        if (title != null) {
                            builder.setTitle(title);
                        }
                        if (text != null) {
                            // The text is parsed as HTML, so markup in it is rendered and plain
                            // angle brackets must be escaped.
                            final Spanned spanned = Html.fromHtml(text);
                            builder.setMessage(spanned);
                        }
                        if (yes != null) {
                            builder.setPositiveButton(yes, Utils.currentDialogListener);
                        }
                        if (no != null) {
                            builder.setNegativeButton(no, Utils.currentDialogListener);
                        }
                        final Dialog dialog = builder.create();
                        // Not cancelable, so back presses and outside touches do not close it.
                        // Only a button can clear currentDialog; a dialog built with neither
                        // button stays until hideDialog is called.
                        dialog.setCancelable(false);
                        dialog.show();
                        // Assigned only after show(), so showDialog's wait ends with currentDialog
                        // already set.
                        currentDialog = dialog;
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                }
            }
        } finally {
            action = ACT_NONE;
        }
    }

    /**
     * writeUTF emits a two-byte big-endian length and then modified UTF-8 bytes; with withLenField
     * false those two bytes are dropped. Example "AB": {0, 2, 65, 66} with the field, {65, 66}
     * without.
     */
    public static byte[] string2UtfBytes(String str, boolean withLenField) {
        if (str == null) {
            // null is written as an empty string
            str = "";
        }
        byte[] outputBytes = null;
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(str);
            outputBytes = baos.toByteArray();

            dos.close();
            baos.close();
        } catch (final IOException e) {
        }
        if (!withLenField) {
            final byte[] outputBytes_new = new byte[outputBytes.length - 2];
            System.arraycopy(outputBytes, 2, outputBytes_new, 0, outputBytes_new.length);
            outputBytes = outputBytes_new;
        }

        return outputBytes;
    }

    /**
     * Size is a count of ints, so 10 gives a 40-byte direct buffer; native byte order matches how
     * the platform lays out ints in memory.
     */
    public static final IntBuffer createDirectIntBuffer(int size) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 4); /* each int contains 4 bytes */
        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.asIntBuffer();
    }

    /**
     * A store that is missing or cannot be deleted is ignored.
     */
    public static final void deleteData(final String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (final Exception e) {
        }
    }

    /**
     * Keeps each store as a single record: record 1 is overwritten when any record exists,
     * otherwise the data is added as the first record. Null data writes nothing and still returns
     * true; any failure returns false, and the store is closed either way.
     */
    public static final boolean saveData(String recordStoreName, byte[] data) {
        boolean res = true;
        if (data != null) {
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore(recordStoreName, true);
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } catch (final Exception e) {
                res = false;
            }
            closeRecordStore(rs);
        }

        return res;
    }
    /**
     * Decoded once at class load; used as a 16-entry digit table indexed by a nibble value 0..15.
     */
    private static final String HEXES = utfBytes2String(new byte[]{0, 16, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70}, true);

    /**
     * XORs each byte with the low 8 bits of key, then appends two digits from HEXES, high nibble
     * first, so the output is twice the input length. Key 0 leaves the bytes unchanged. Null input
     * returns null.
     */
    public static String bytesToHex(byte[] raw, int key) {
        if (raw == null) {
            return null;
        }
        final StringBuffer hex = new StringBuffer(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            final byte d = (byte) (raw[i] ^ key);
            hex.append(HEXES.charAt((d & 0xF0) >> 4)).append(HEXES.charAt((d & 0x0F)));
        }
        return hex.toString();
    }

    /**
     * readUTF needs the two-byte big-endian length, so one is built from the array length when the
     * input lacks it. Null input gives an empty string; malformed data prints the trace and
     * returns null.
     */
    public static String utfBytes2String(final byte[] bytes, boolean withLenField) {
        if (bytes == null) {
            return "";
        }
        byte[] newBytes = bytes;
        if (!withLenField) {
            final int dataLength = bytes.length;
            newBytes = new byte[bytes.length + 2];
            newBytes[0] = (byte) ((dataLength >> 8) & 0xFF);
            newBytes[1] = (byte) ((dataLength) & 0xFF);
            System.arraycopy(bytes, 0, newBytes, 2, bytes.length);
        }
        try {
            final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(newBytes));
            return dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps '0'..'9' to 0..9 and letters to 10..35 regardless of case, so 'f' gives 15 and 'g'
     * gives 16; any other character gives 0.
     */
    public static int getHexValue(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 10;
        } else {
            return 0;
        }
    }

    /**
     * Reverses bytesToHex: each digit pair becomes one byte, which is XORed with the same key.
     * With withLenField true, a two-byte big-endian length is prepended so the result can go
     * straight to utfBytes2String(..., true). Example "4142", key 0, with the field: {0, 2, 0x41,
     * 0x42}.
     */
    public static byte[] hexToBytes(String hex, final int key, boolean withLenField) {
        int length = hex.length() >> 1;

        byte[] newBytes = new byte[(withLenField ? 2 : 0) + length];
        int shiftedDataLength = 0;
        if (withLenField) {
            shiftedDataLength = 2;
            newBytes[0] = (byte) ((length & 0xFF00) >> 8);
            newBytes[1] = (byte) ((length & 0xFF));
        }

        for (int i = 0; i < hex.length(); i += 2) {
            // The masks keep one nibble from each digit, so digit values above 15 lose their upper
            // bits.
            final int value = ((getHexValue(hex.charAt(i)) << 4) & 0xF0) | (getHexValue(hex.charAt(i + 1)) & 0x0F);
            newBytes[i / 2 + shiftedDataLength] = (byte) (value ^ key);
        }
        return newBytes;
    }

    /**
     * Opens an existing store (false means it is not created) and wraps record 1 in a stream.
     * Returns null if the store is missing or the read fails; the store is closed before
     * returning, and the stream reads only from the array already fetched.
     */
    public static final DataInputStreamEx loadData(final String key) {
        RecordStore rs = null;
        DataInputStreamEx dis = null;
        try {
            rs = RecordStore.openRecordStore(key, false);
            dis = new DataInputStreamEx(new ByteArrayInputStream(rs.getRecord(1)));
        } catch (final Exception e) {
        }
        closeRecordStore(rs);
        return dis;
    }

    public static final byte[] httpRequest(final String url,
            final String httpMethod, final byte[] binaryContent) throws Exception {
        return httpRequest(url, httpMethod, binaryContent, null);
    }

    /**
     * Runs the request on a new thread and waits for its result pair for up to
     * HTTP_REQUEST_TIMEOUT. The worker always sends a non-null pair, so a null wait result means
     * the time ran out, which is reported as an IOException. An exception from the worker is
     * rethrown here. A non-200 response returns null. The worker is not stopped after a timeout.
     */
    public static final byte[] httpRequest(final String url,
            final String httpMethod, final byte[] binaryContent, final String[][] addParams) throws Exception {
        final CommonResultListener resultListener = new CommonResultListener();

        new Thread(new Runnable() {
            public void run() {
                Exception addException = null;
                byte[] addResult = null;

                try {
                    addResult = httpRequestProc(url, httpMethod, binaryContent, addParams);
                } catch (Exception ex) {
                    addException = ex;
                } catch (Throwable t) {
                    if (MidletAppConfig.DEBUG) {
                        debug_print("httpRequest(" + url + ", "
                                + httpMethod + ", " + binaryContent
                                + ") error:", true, t);
                    } else {
                        t.printStackTrace();
                    }
                    // Errors that are not Exceptions are wrapped so the caller can rethrow them
                    // through the Exception-typed slot.
                    addException = new Exception("" + t);
                }
                final Object[] data = new Object[]{addResult, addException};
                resultListener.onResult(data);
            }
        }).start();

        final Object resultWaitData = resultListener.waitResult(HTTP_REQUEST_TIMEOUT);
        if (resultWaitData == null) {
            throw new IOException("timeout");
        }
        final Object[] result = (Object[]) resultWaitData;
        final byte[] resultData = (byte[]) result[0];
        final Exception addException = (Exception) result[1];

        if (addException != null) {
            throw addException;
        }
        return resultData;
    }

    private static final byte[] httpRequestProc(final String url,
            final String httpMethod, final byte[] binaryContent, final String[][] addParams) throws Exception {
        if (MidletAppConfig.DEBUG) {
            debug_print("httpRequest(" + url + ", " + httpMethod + ", "
                    + binaryContent + ")", false);
        }
        HttpConnection hc = null;
        DataInputStream in = null;
        byte[] result = null;
        try {
            if (MidletAppConfig.DEBUG && url != null && url.startsWith("res://")) {
                in = new DataInputStreamEx(AppCtrl.getResourceAsStream(url.substring("res://".length())));
                result = ((DataInputStreamEx) in).readStreamToEnd();
            } else {
                hc = Utils.httpConnection(url, httpMethod, binaryContent, addParams);
                debug_print("httpRequest() hc.getResponseCode() = "
                        + hc.getResponseCode(), false);
                // Only status 200 yields data; any other status leaves result null.
                if (hc.getResponseCode() == 200) {
                    // getLength reports -1 when the response length is unknown, which selects the
                    // byte-by-byte read below.
                    final int len = (int) hc.getLength();
                    in = hc.openDataInputStream();
                    if (len < 0) {
                        // unknown length: read until end of stream
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        final DataOutputStream out = new DataOutputStream(bout);
                        byte buf[];
                        for (int c = in.read(); c >= 0; c = in.read()) {
                            out.write(c);
                        }
                        buf = bout.toByteArray();
                        result = buf;
                    } else if (len >= 0) {
                        final byte[] buf = new byte[len];
                        // readFully blocks until exactly len bytes arrive and throws if the stream
                        // ends sooner.
                        in.readFully(buf);
                        result = buf;
                    }
                }
            }
        } catch (final Exception e) {
            if (MidletAppConfig.DEBUG) {
                debug_print("   httpRequest", true, e);
            }
            throw e;
        } finally {
            // The stream and connection are closed on every path; the data has already been copied
            // into result.
            closeInputStream(in);
            closeConnection(hc);
        }

        if (MidletAppConfig.DEBUG) {
            debug_print("5    httpRequest return:" + result, false);
        }
        return result;
    }
    /**
     * Opens an HTTP connection to a URL and sends the given data, if any.
     *
     * @param url the URL to connect to
     * @return HttpConnection object
     * @throws Exception is thrown if any error appeared
     */

    public static final HttpConnection httpConnection(final String url, final String httpMethod, final byte[] postData) throws Exception {
        return httpConnection(url, httpMethod, postData, null);
    }

    /**
     * Opens the connection, sets the method and headers, and writes any body before returning; the
     * caller reads the response and owns the connection, which it should release with
     * closeConnection. On failure the connection is closed here and the exception rethrown.
     */
    public static final HttpConnection httpConnection(final String url, final String httpMethod, final byte[] postData,
            final String[][] addParams) throws Exception {
        if (MidletAppConfig.DEBUG) {
            debug_print("6 httpConnection(" + url + ", " + httpMethod + ", " + postData + ")", false);
        }
        HttpConnection conn = null;
        try {
            // mode 3: read and write
            conn = (HttpConnection) Utils.openConnection(url, 3);

            conn.setRequestMethod(httpMethod);

            // POST bodies are labelled as form-encoded; other methods get no content type.
            if ("POST".equals(httpMethod)) {
                conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            }
            conn.setRequestProperty("Connection", "close");

            // add additional params
            if ((addParams != null) && (addParams.length > 0)) {
                for (int i = 0; i < addParams.length; i++) {
                    final String[] param = addParams[i];
                    // An extra header is applied only when given as a two-element pair with a
                    // non-blank name; any other entry is skipped.
                    if ((param != null) && (param.length == 2) && (param[0] != null) && (param[0].trim().length() > 0)) {
                        conn.setRequestProperty(param[0], param[1]);
                    }
                }
            }

            // stream to the server
            if (postData != null) {
                // The body is written and its stream closed before the connection is returned.
                final DataOutputStream os = conn.openDataOutputStream();
                os.write(postData);
                os.close();
            }
        } catch (final Exception e) {
            if (MidletAppConfig.DEBUG) {
                debug_print("httpConnection", false, e);
            }
            closeConnection(conn);
            throw e;
        }
        if (MidletAppConfig.DEBUG) {
            debug_print("8    httpConnection return:" + conn, false);
        }
        debug_print("9 httpConnection(" + url + ") ----->", false);

        return conn;
    }

    /**
     * Null-tolerant and silent, like the other close helpers, so it fits in finally blocks.
     */
    public static final void closeConnection(final Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Joins the manufacturer and model with one space.
     */
    public static final String getDeviceName() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MANUFACTURER);
            sb.append(' ');
            sb.append(Build.MODEL);

            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the system properties named by the six byte tables, in field order, stopping at the
     * first value with at least two characters after trimming. Returns that trimmed value, or null
     * when none qualifies or a lookup throws.
     */
    public static String getDeviceID() {
        String devID = null;
        String devIDRes = null;
        try {
            devIDRes = System
                    .getProperty(Utils.utfBytes2String(Utils.phone_imei, true));
            if ((devIDRes == null) || (devIDRes.trim().length() < 2)) {
                devIDRes = System.getProperty(Utils.utfBytes2String(
                        Utils.com_nokia_IMEI, true));
            }
            if ((devIDRes == null) || (devIDRes.trim().length() < 2)) {
                devIDRes = System.getProperty(Utils.utfBytes2String(
                        Utils.com_sonyericsson_imei, true));
            }
            if ((devIDRes == null) || (devIDRes.trim().length() < 2)) {
                devIDRes = System.getProperty(Utils.utfBytes2String(Utils.IMEI,
                        true));
            }
            if ((devIDRes == null) || (devIDRes.trim().length() < 2)) {
                devIDRes = System.getProperty(Utils.utfBytes2String(
                        Utils.com_motorola_IMEI, true));
            }
            if ((devIDRes == null) || (devIDRes.trim().length() < 2)) {
                devIDRes = System
                        .getProperty(Utils.utfBytes2String(
                                Utils.com_samsung_imei, true));
            }
        } catch (Exception e) {

            if (MidletAppConfig.DEBUG) {
                debug_print("getDeviceID error", true);
            }
        }
        if (devIDRes != null) {
            devIDRes = devIDRes.trim();
            if (devIDRes.length() >= 2) {
                devID = devIDRes;
            }
        }
        if (MidletAppConfig.DEBUG) {
            debug_print("getDeviceID(): " + devID, false);
        }
        return devID;
    }

    /**
     * Opens a connection to the given URL in the given mode.
     *
     * @param url of server
     * @return opened connection
     */
    public static final Connection openConnection(final String url, int mode) throws IOException {
        return Http.openConnection(url, mode);
    }

    /**
     * Null and already mutable images are returned as is. An immutable one is drawn onto a new
     * bitmap of the same size and config and wrapped again; a failure prints the trace and returns
     * null.
     */
    public static final Image convertImageToMutable(final Image image) {
        Image mImage = image;
        if (mImage != null) {
            if (!mImage.isMutable()) {
                try {
                    final Bitmap mb = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), mImage.bitmap.getConfig());
                    final android.graphics.Canvas c = new android.graphics.Canvas(mb);
                    c.drawBitmap(mImage.bitmap, 0, 0, new Paint());
                    mImage = createImage(mb);
                } catch (final Exception e) {
                    e.printStackTrace();
                    mImage = null;
                }
            }
        }
        return mImage;
    }

    /**
     * Picks the image class from ENABLE_OPENGL; the bitmap must be set before init() runs.
     */
    public static Image createImage(final Bitmap bitmap) {
        final Image image = MidletAppConfig.ENABLE_OPENGL ? new ImageOGL() : new Image();
        image.bitmap = bitmap;
        image.init();
        return image;
    }

    /**
     * Null or unparsable input returns defaultValue.
     */
    public static final int str2int(final String s, final int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(s);
        } catch (final Exception e) {
        }
        return value;
    }

    /**
     * Null or unparsable input returns defaultValue.
     */
    public static final long str2long(final String s, final long defaultValue) {
        long value = defaultValue;
        try {
            value = Long.parseLong(s);
        } catch (final Exception e) {
        }
        return value;
    }

    public static final String toNullUTF(final String value) {
        return (value == null) ? NULL_UTF : value;
    }

    public static final String fromNullUTF(final String value) {
        return (NULL_UTF.equals(value)) ? null : value;
    }

    /**
     * Replaces every non-overlapping occurrence from left to right; a null newString deletes
     * matches. The index skips past the inserted text, so a replacement containing oldString is
     * not scanned again. Example "aaa", "a" to "ba": "baaa", then "babaa", then "bababa".
     */
    public static String stringReplace(String source, final String oldString,
            final String newString) {
        if (source == null) {
            return null;
        } else if (oldString == null) {
            return source;
        }

        final String result = newString != null ? newString : "";
        try {
            // The loop test both bounds i and moves it to the next match, ending when none
            // remains.
            for (int i = 0; i < source.length()
                    && (i = source.indexOf(oldString, i)) >= 0; i += result.length()) {
                source = source.substring(0, i) + result
                        + source.substring(i + oldString.length());
            }
        } catch (final Exception e) {
        }
        return source;
    }

    /**
     * Applies the pairs in order, so later pairs also see text inserted by earlier ones; arrNew
     * must be at least as long as arrOld.
     */
    public static String stringReplace(String string,
            final String arrOld[], final String arrNew[]) {
        for (int i = 0; i < arrOld.length; i++) {
            string = stringReplace(string, arrOld[i], arrNew[i]);
        }

        return string;
    }

    public static final void track(final String metkaName) {
        track(metkaName, null);
    }

    /**
     * Splits params on commas (null gives null) and hands the name and pieces to the app's analit
     * tracker.
     */
    public static final void track(final String metkaName, final String params) {
        if (MidletAppConfig.DEBUG) {
            debug_print(
                    "Utils.track('" + metkaName + "', '" + params + "') enabled: ",
                    false);
        }
        String vps[] = null;
        try {
            vps = (params != null) ? splitString(params, ',') : null;
        } catch (final Exception e) {
        }
        AppCtrl.appcontrol.analit.track(metkaName, vps);
    }

    /**
     * Produces one more piece than there are separators, peeling pieces off from the right.
     * Example "a,b,,c" with ',': {"a", "b", "", "c"}. An empty source gives {""}, and a trailing
     * separator gives a trailing empty piece.
     */
    public static final String[] splitString(String source, final char separator) {
        int count = 1;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == separator) {
                ++count;
            }
        }

        final String parts[] = new String[count];

        for (int i = count - 1; i > 0; i--) {
            parts[i] = source.substring(source.lastIndexOf(separator) + 1);
            source = source.substring(0, source.lastIndexOf(separator));
        }
        parts[0] = source;

        return parts;
    }

    /**
     * Builds the table of "%XX" strings for all byte values.
     */
    private static String[] generateHexTable() {
        // Entry c is '%' followed by the two HEXES digits of c, high nibble first, covering every
        // byte value 0..255.
        final String[] hexes = new String[0x100];
        final StringBuffer sb = new StringBuffer();
        for (int c = 0; c < hexes.length; c++) {
            sb.setLength(0);
            sb.append('%');
            sb.append(HEXES.charAt((c & 0xF0) >> 4)).append(HEXES.charAt(c & 0xF));
            hexes[c] = sb.toString();
        }
        return hexes;
    }

    /**
     * Converts a string to its URL-encoded form, encoding other characters
     * as UTF-8 byte sequences.
     *
     * @param value - the string being encoded
     */
    public static final String urlEncode(final String value) {
        if (value == null) {
            return null;
        }

        String[] outputTable = null;

        // The table is rebuilt on every call.
        outputTable = generateHexTable();
        final StringBuffer sb = new StringBuffer();

        final int len = value.length();
        for (int i = 0; i < len; i++) {
            final char c = value.charAt(i);
            if ('A' <= c && c <= 'Z') {
                sb.append((char) c);
            } else if ('a' <= c && c <= 'z') {
                sb.append((char) c);
            } else if ('0' <= c && c <= '9') {
                sb.append((char) c);
            } else if (('-' == c) || ('_' == c) || ('.' == c) || ('!' == c)
                    || ('~' == c) || ('*' == c) || ('\'' == c) || ('(' == c)
                    || (')' == c)) {
                sb.append((char) c);
            } else {
                // Up to 0x7f a character is one escaped byte; up to 0x7ff it becomes two UTF-8
                // bytes; higher values become three. Example 0xE9: 0xC0 | (0xE9 >> 6) = 0xC3 and
                // 0x80 | (0xE9 & 0x3F) = 0xA9, giving two escapes.
                if (c <= 0x7f) {
                    sb.append(outputTable[c]);
                } else if (c <= 0x7ff) {
                    sb.append(outputTable[0xc0 | (c >> 6)]);
                    sb.append(outputTable[0x80 | (c & 0x3f)]);
                } else {
                    sb.append(outputTable[0xe0 | (c >> 12)]);
                    sb.append(outputTable[0x80 | ((c >> 6) & 0x3f)]);
                    sb.append(outputTable[0x80 | (c & 0x3f)]);
                }
            }
        }
        return sb.toString();
    }
}
