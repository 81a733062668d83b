/*
 * Checks RecordStore over the app's private files and the Utils save and load helpers with
 * DataOutputStreamEx and DataInputStreamEx, each test on a bare Activity set as AppCtrl.context.
 * Record ids start at 1 and keep counting through deletes and reopening.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	@Before
	public void setUp() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void recordsOutliveClosingAndDeleteKeepsTheirIds() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("st_data", true);
		assertEquals(1, rs.addRecord(new byte[] { 1, 2, 3 }, 0, 3));
		// Offset 1, length 2 of {9, 8, 7, 6} stores {8, 7}, as the read below expects.
		assertEquals(2, rs.addRecord(new byte[] { 9, 8, 7, 6 }, 1, 2));
		rs.closeRecordStore();

		rs = RecordStore.openRecordStore("st_data", false);
		assertEquals(2, rs.getNumRecords());
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getRecord(1));
		assertArrayEquals(new byte[] { 8, 7 }, rs.getRecord(2));

		// a deleted record leaves its id in range, reads as size 0 and can't be fetched
		rs.deleteRecord(1);
		assertEquals(2, rs.getNumRecords());
		assertEquals(0, rs.getRecordSize(1));
		try {
			rs.getRecord(1);
			fail();
		} catch (RecordStoreException e) {
		}
		try {
			// Id 3 is past the last id and throws InvalidRecordIDException, where the deleted id 1
			// threw RecordStoreException.
			rs.getRecord(3);
			fail();
		} catch (InvalidRecordIDException e) {
		}
		rs.closeRecordStore();

		RecordStore.deleteRecordStore("st_data");
		try {
			// Once the store is deleted, opening without create fails instead of making a new one.
			RecordStore.openRecordStore("st_data", false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
	}

	@Test
	public void aShortInfoFileKeepsTheRecordsReachable() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("profile", true);
		rs.addRecord(new byte[] { 5 }, 0, 1);
		rs.closeRecordStore();
		// the info file cut short, as an interrupted write leaves it
		java.io.FileOutputStream fos = AppCtrl.context.openFileOutput("profile.datrms", 0);
		fos.write(0);
		fos.close();
		rs = RecordStore.openRecordStore("profile", true);
		assertEquals(1, rs.getNumRecords());
		assertArrayEquals(new byte[] { 5 }, rs.getRecord(1));
		// The next id is still 2, one past the record kept.
		assertEquals(2, rs.addRecord(new byte[] { 6 }, 0, 1));
	}

	@Test
	public void savedDataLoadsBackThroughTheStreams() throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		DataOutputStreamEx out = new DataOutputStreamEx(bytes);
		out.writeXInt(new XInt(2));
		// A null string is written and must read back as null, not empty.
		out.writeXUTF(null);
		assertEquals(true, Utils.saveData("props", bytes.toByteArray()));

		DataInputStreamEx in = Utils.loadData("props");
		assertEquals(2, in.readXInt().get());
		assertEquals(null, in.readXUTF());
		// A name never saved loads as null rather than throwing.
		assertEquals(null, Utils.loadData("never_saved"));
	}
}
