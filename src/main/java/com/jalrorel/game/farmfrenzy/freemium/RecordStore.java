/*
 * Keeps a named store of byte records as app-private files through the Android Context held by
 * AppCtrl. One info file, named after the store, holds the record count as a single int, and
 * record n lives in its own file, the store name plus "_n" plus the extension. Opened stores are
 * shared through a static table keyed by name, with an open counter, so repeated opens return the
 * same object and only the last close removes it. Changes to that table and all file work run
 * while locked on the table. Each add, change or delete rewrites the info file and then calls the
 * registered listeners.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RecordStore {

  /**
   * Event codes passed to notifyRecordListeners to pick which listener callback runs.
   */
  private static final int EVENT_RECORD_ADDED = 0;
  private static final int EVENT_RECORD_CHANGED = 1;
  private static final int EVENT_RECORD_DELETED = 2;

  /**
   * Auth modes accepted by openRecordStore and setMode; any other value throws
   * IllegalArgumentException, and neither mode changes how files are read or written.
   */
  public static final int AUTHMODE_PRIVATE = 0;
  public static final int AUTHMODE_ANY = 1;

  /**
   * Shared by every instance: maps a store name to its open instance and is also the lock for
   * opening, closing and file access.
   */
  private static final Hashtable htRSOpened = new Hashtable();
  private String strRecordStoreName = null;
  /**
   * Highest record id handed out so far; ids run from 1 to this value and a new record gets this
   * plus one, while deleting a record leaves it unchanged.
   */
  private int iRecordsCounter = 0;
  /**
   * Opens not yet matched by a close; at zero or less the getters and writers throw
   * RecordStoreNotOpenException.
   */
  private int iOpenedCounter = 0;
  private final Vector vRecordListeners = new Vector();

  /**
   * Suffix for the info file and for every record file.
   */
  private static String EXT = ".datrms";
  private static String DEBUG_TAG = "RS";

  /////////////////////////////////////////////////////////////////////

  private RecordStore(String _strName, boolean _bCreateIfNecessary) throws RecordStoreException, RecordStoreNotFoundException {
    strRecordStoreName = _strName;
    iRecordsCounter = 0;

    // A missing info file either creates a fresh one with count 0 or throws not-found. Any other
    // load failure, such as a short file, counts the record files that still stand: with create
    // allowed, that count is saved, else it throws.
    try {
      loadRSInfo();
    } catch (FileNotFoundException fnfe) {
      if (_bCreateIfNecessary == true) {
        saveRSInfo();
      } else {
        throw new RecordStoreNotFoundException();
      }
    } catch (Exception e) {
      System.out.println("!!! TUT !!! strRecordStoreName = " + strRecordStoreName + "  iRecordsCounter = " + iRecordsCounter + " createIfNecessary =  " + _bCreateIfNecessary);
      if (_bCreateIfNecessary == true) {
        // Counts up from 1 while each numbered record file exists and stops at the first gap, so
        // files _1, _2 and _4 give a count of 2.
        while (AppCtrl.context.getFileStreamPath(strRecordStoreName + "_" + (iRecordsCounter + 1) + EXT).exists()) {
          ++iRecordsCounter;
        }
        saveRSInfo();
      } else {
        throw new RecordStoreException("constr "+e);
      }
    }
  }

  /////////////////////////////////////////////////////////////////////

  public static void deleteRecordStore(String _strRecordStoreName) throws RecordStoreException, RecordStoreNotFoundException {
    synchronized (htRSOpened) {
      htRSOpened.get(_strRecordStoreName);
      // Opening with create off makes a missing store throw RecordStoreNotFoundException before
      // anything is deleted.
      RecordStore rs = openRecordStore(_strRecordStoreName, false);

      // deleteRecord does not lower the count, so this visits every id from 1 to the stored count.
      for (int iIn = 1; iIn <= rs.getNumRecords(); ++iIn) {
        rs.deleteRecord(iIn);
      }
      // Forcing the counter to 1 lets the single close below drop the store from the table,
      // however many opens were outstanding.
      rs.iOpenedCounter = 1;
      rs.closeRecordStore();
      AppCtrl.context.deleteFile(_strRecordStoreName + EXT);
    }
  }

  public static RecordStore openRecordStore(String _strRecordStoreName, boolean _bCreateIfNeccessary) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    return openRecordStore(_strRecordStoreName, _bCreateIfNeccessary, AUTHMODE_PRIVATE, true);
  }

  public static RecordStore openRecordStore(String _strRecordStoreName, boolean _bCreateIfNecessary, int _iAuthMode, boolean _bWritable) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
    // A null name, a name outside 1 to 32 characters or an unknown auth mode is rejected before
    // the table is touched; the writable flag is not used.
    if ((_strRecordStoreName == null) ||
            (_strRecordStoreName.length() < 1) ||
            (_strRecordStoreName.length() > 32) ||
            ((_iAuthMode != AUTHMODE_PRIVATE) &&
                    (_iAuthMode != AUTHMODE_ANY))) {
      throw new IllegalArgumentException();
    }

    synchronized (htRSOpened) {
      // A store already in the table is reused and its counter raised, so the create flag only
      // matters on the first open; if the constructor throws, nothing is added to the table.
      RecordStore rs = (RecordStore) htRSOpened.get(_strRecordStoreName);
      if (rs == null) {
        rs = new RecordStore(_strRecordStoreName, _bCreateIfNecessary);
        rs.iOpenedCounter = 1;
        htRSOpened.put(_strRecordStoreName, rs);
      } else {
        ++rs.iOpenedCounter;
      }

      return rs;
    }
  }

  public static RecordStore openRecordStore(String _strRecordStoreName, String _strVendorName, String _strSuiteName) throws RecordStoreException, RecordStoreNotFoundException {
    // Vendor and suite names are ignored; only an existing store is opened.
    return openRecordStore(_strRecordStoreName, false);
  }

  /////////////////////////////////////////////////////////////////////

  public void setMode(int _iAuthMode, boolean _bWritable) throws RecordStoreException {

    // Only validates the mode; nothing is stored.
    if ((_iAuthMode != AUTHMODE_PRIVATE) &&
            (_iAuthMode != AUTHMODE_ANY)) {
      throw new IllegalArgumentException();
    }
  }

  public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
    synchronized (htRSOpened) {
      if (iOpenedCounter <= 0) {
        throw new RecordStoreNotOpenException();
      } else {
        // Each close undoes one open; on the last one the store leaves the table and its listeners
        // are dropped, so the next open builds a fresh instance from the info file.
        --iOpenedCounter;
        if (iOpenedCounter <= 0) {
          htRSOpened.remove(strRecordStoreName);

          vRecordListeners.removeAllElements();
        }
      }
    }
  }

  public String getName() throws RecordStoreNotOpenException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }
    return strRecordStoreName;
  }

  public int getNumRecords() throws RecordStoreNotOpenException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }
    return iRecordsCounter;
  }

  public int getSize() throws RecordStoreNotOpenException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    // Starts at 2 and adds each record file's length; a missing file adds 0. Records of 10 and 5
    // bytes give 17.
    int size = 2;
    // record ids start at 1
    for (int i = 1; i <= iRecordsCounter; ++i) {
      try {
        size += getRecordSize(i);
      } catch (Exception e) {
      }
    }
    return size;
  }

  public int getSizeAvailable() throws RecordStoreNotOpenException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }
    // A fixed 10 MB, 10485760 bytes, not measured from the device.
    return 10 * 1024 * 1024;
  }

  public void addRecordListener(RecordListener _listener) {

    // Adds and removes lock the vector that notifyRecordListeners holds while it loops; adding the
    // same listener twice makes it be called twice per event.
    synchronized (vRecordListeners) {
      vRecordListeners.add(_listener);
    }
  }

  public void removeRecordListener(RecordListener _listener) {

    synchronized (vRecordListeners) {
      vRecordListeners.remove(_listener);
    }
  }

  public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }
    // Ids are not reused, so the next id is always the count plus one.
    return iRecordsCounter + 1;
  }

  public int addRecord(byte[] _arrData,
                       int _iOffset,
                       int _iNumBytes) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    int iNewId = 0;
    synchronized (htRSOpened) {
      FileOutputStream fos = null;

      try {
        // The slice is copied before any file is opened, so a bad offset or length throws here and
        // is turned into a RecordStoreException without using up an id.
        byte[] arrNewData = new byte[_iNumBytes];
        System.arraycopy(_arrData, _iOffset, arrNewData, 0, _iNumBytes);

        fos = AppCtrl.context.openFileOutput(strRecordStoreName + "_" + (iRecordsCounter + 1) + EXT, Context.MODE_PRIVATE);

        fos.write(arrNewData);
        fos.flush();
        Utils.closeOutputStream(fos);
        fos = null;

        // The counter moves only after the file is written and closed, so a failed write does not
        // take an id.
        ++iRecordsCounter;
        iNewId = iRecordsCounter;
        saveRSInfo();
        notifyRecordListeners(EVENT_RECORD_ADDED, iRecordsCounter);

      } catch (Exception e) {
        throw new RecordStoreException("aR "+e.getMessage());
      } finally {
        // Closes the stream on the failure path; on success fos is already null here.
        Utils.closeOutputStream(fos);
        fos = null;
      }
    }
    return iNewId;
  }

  public void deleteRecord(int _recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    // Valid ids run from 1 to the count; only the file is removed and the count stays, so a later
    // getRecord on this id throws a RecordStoreException for the missing file.
    if ((_recordId < 1) || (_recordId > iRecordsCounter)) {
      throw new InvalidRecordIDException();
    }

    synchronized (htRSOpened) {
      AppCtrl.context.deleteFile(strRecordStoreName + "_" + _recordId + EXT);
      saveRSInfo();
      notifyRecordListeners(EVENT_RECORD_DELETED, _recordId);
    }
  }

  public int getRecordSize(int _recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    if ((_recordId < 1) || (_recordId > iRecordsCounter)) {
      throw new InvalidRecordIDException();
    }

    synchronized (htRSOpened) {
      int res = 0;
      try {
        // File.length gives 0 for a missing file, and any error also leaves 0.
        res = (int) AppCtrl.context.getFileStreamPath(strRecordStoreName + "_" + _recordId + EXT).length();

      } catch (Exception e) {
      }
      return res;
    }
  }

  public int getRecord(int _recordId,
                       byte[] _arrBuffer,
                       int _iOffset) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    // Reads the whole record and then copies it in one piece. An empty record returns 0 without
    // touching the buffer, and too little room throws rather than copying part of it. A 6-byte
    // record fits a buffer of length 10 at offset 4, since 10 - 4 = 6.
    byte[] arrRecord = getRecord(_recordId);

    if ((arrRecord == null) || (arrRecord.length == 0)) {
      return 0;
    }

    if ((_arrBuffer.length - _iOffset) >= arrRecord.length) {
      System.arraycopy(arrRecord, 0, _arrBuffer, _iOffset, arrRecord.length);
    } else {
      throw new ArrayIndexOutOfBoundsException();
    }
    return arrRecord.length;
  }

  public byte[] getRecord(int _recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    if ((_recordId < 1) || (_recordId > iRecordsCounter)) {
      throw new InvalidRecordIDException();
    }

    byte[] arrResult = null;

    synchronized (htRSOpened) {
      DataInputStream dis = null;
      try {
        dis = new DataInputStream(AppCtrl.context.openFileInput(strRecordStoreName + "_" + _recordId + EXT));
        // The array is sized by available() on the freshly opened stream and then filled by
        // readFully.
        arrResult = new byte[dis.available()];
        dis.readFully(arrResult);
        Utils.closeInputStream(dis);
        dis = null;
      } catch (FileNotFoundException fnfe) {
          fnfe.printStackTrace();
          throw new RecordStoreException("gR FNF "+fnfe.getMessage());
      } catch (Exception e) {
        throw new RecordStoreException("gR "+e.getMessage());
      } finally {
        Utils.closeInputStream(dis);
        dis = null;
      }
    }
    return arrResult;
  }

  public void setRecord(int _recordId,
                        byte[] _arrNewData,
                        int _iOffset,
                        int _iNumBytes) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
    if (iOpenedCounter <= 0) {
      throw new RecordStoreNotOpenException();
    }

    if ((_recordId < 1) || (_recordId > iRecordsCounter)) {
      throw new InvalidRecordIDException();
    }

    synchronized (htRSOpened) {
      FileOutputStream fos = null;
      try {
        // Opening in private mode replaces the old file content, so the record's size becomes
        // _iNumBytes.
        fos = AppCtrl.context.openFileOutput(strRecordStoreName + "_" + _recordId + EXT, Context.MODE_PRIVATE);
        fos.write(_arrNewData, _iOffset, _iNumBytes);
        fos.flush();
        Utils.closeOutputStream(fos);
        fos = null;

        // The count is unchanged; the info file is rewritten before listeners get the changed
        // event.
        saveRSInfo();
        notifyRecordListeners(EVENT_RECORD_CHANGED, _recordId);
      } catch (Exception e) {
        throw new RecordStoreException("sR "+e.getMessage());
      } finally {
        Utils.closeOutputStream(fos);
        fos = null;
      }
    }
  }

  /////////////////////////////////////////////////////////////////////

  private void saveRSInfo() throws RecordStoreException {
    DataOutputStream dos = null;
    try {
      // The info file holds only the count, as a 4-byte big-endian int, and replaces any earlier
      // content.
      dos = new DataOutputStream(AppCtrl.context.openFileOutput(strRecordStoreName + EXT, Context.MODE_PRIVATE));
      dos.writeInt(iRecordsCounter);
      dos.flush();
      Utils.closeOutputStream(dos);
      dos = null;
    } catch (IOException ioe) {
      Log.e(DEBUG_TAG, "sRSI '" + strRecordStoreName + "' w error!");
      throw new RecordStoreException("" + ioe.getMessage());
    } finally {
      Utils.closeOutputStream(dos);
      dos = null;
    }

  }

  private void loadRSInfo() throws RecordStoreException, FileNotFoundException {
    DataInputStream dis = null;
    try {
      // A missing file is passed through unchanged so the constructor can tell a new store from a
      // broken one; other IO errors, such as an EOFException from a file shorter than 4 bytes,
      // become RecordStoreException.
      dis = new DataInputStream(AppCtrl.context.openFileInput(strRecordStoreName + EXT));
      iRecordsCounter = dis.readInt();
      Utils.closeInputStream(dis);
      dis = null;
    } catch (FileNotFoundException fnfe) {
      throw fnfe;
    } catch (IOException ioe) {
      throw new RecordStoreException("" + ioe.getMessage());
    } finally {
      Utils.closeInputStream(dis);
      dis = null;
    }
  }

  private void notifyRecordListeners(int _iEvent, int _iRecordId) {
    synchronized (vRecordListeners) {
      RecordListener listener;

      // Runs under the vector lock and calls each non-null listener in the order added; event
      // codes other than the three are ignored.
      for (int i = 0; i < vRecordListeners.size(); ++i) {
        listener = (RecordListener) vRecordListeners.elementAt(i);
        if (listener != null) {
          switch (_iEvent) {
            case EVENT_RECORD_ADDED: {
              listener.recordAdded(this, _iRecordId);
              break;
            }
            case EVENT_RECORD_CHANGED: {
              listener.recordChanged(this, _iRecordId);
              break;
            }
            case EVENT_RECORD_DELETED: {
              listener.recordDeleted(this, _iRecordId);
              break;
            }
            default:
              break;
          }
        }
      }
    }
  }

}
