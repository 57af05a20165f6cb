/*
 * Loads the test TCX files from the class path and checks what the read calls return: lap values
 * as text, counts of laps, tracks and trackpoints, and the rows of a GenericDataSet. The first
 * test reads one plain file. The second selects a sport session, and later calls then read that
 * session, until another file is loaded.
 */
package com.pelvenor.at.tcxfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;

import org.junit.Test;

/**
 * Read calls on the TCX files shipped with the tests.
 */
public class TCXFileTest {

	private TCXFile load(String name) throws Exception {
		TCXFile tf = new TCXFile();
		tf.loadFile(getClass().getResource("/" + name).getPath());
		return tf;
	}

	@Test
	public void readsLapsTracksAndTrackpoints() throws Exception {
		TCXFile tf = load("ride.tcx");
		assertEquals("2014-05-10T08:00:30Z", tf.getLapStartTime(2));
		// Lap values come back as text, such as "30.0" seconds and "150.0" metres.
		assertEquals("30.0", tf.getLapDuration(1));
		assertEquals("150.0", tf.getLapDistance(1));
		assertEquals("24", tf.getLapCalories(2));
		assertEquals("121", tf.getLapAvgHR(1));
		assertEquals("132", tf.getLapMaxHR(1));
		assertEquals("85", tf.getLapCadence(1));
		assertTrue(tf.checkForLapCadence(2));
		assertEquals(2, tf.countLaps());
		assertEquals(2, tf.countTracks(1));
		// 2 laps of 2 tracks with 6 trackpoints each give 12 per lap and 24 in all.
		assertEquals(6, tf.countTrackpoints(2, 1));
		assertEquals(12, tf.countLapTrackpoints(2));
		assertEquals(24, tf.countTotalTrackpoints());
		assertFalse(tf.checkForMultisportSession());
		// A file without a multisport session counts 0 sport sessions.
		assertEquals(0, tf.countSportSessions());

		// On a plain file, session 1 returns all 24 rows with 2 lap markers, and the last row
		// carries track mark 2.
		GenericDataSet gds = tf.getSessionDataRows(1);
		assertEquals(24, gds.getData().size());
		assertEquals(2, gds.countLapMarkers());
		// the sample at 7 s has no cadence, but the set keeps the type
		assertFalse(gds.getData().get(3).containsType(GenericDataTypes.CADENCE));
		assertTrue(gds.checkType(GenericDataTypes.CADENCE));
		assertEquals("2", gds.getData().get(23).getValue(GenericDataTypes.TRACKMARK));
	}

	@Test
	public void selectsSportSessions() throws Exception {
		TCXFile tf = load("multisport.tcx");
		assertTrue(tf.checkForMultisportSession());
		assertEquals(3, tf.countSportSessions());
		assertEquals("Running", tf.getSportType());
		// Selecting session 3 changes the sport type and the rows that getTrackDataRows reads,
		// while getSessionDataRows picks its session by argument.
		tf.selectSportSession(3);
		assertEquals("Other", tf.getSportType());
		assertEquals("150", tf.getTrackDataRows(1, 1).getData().get(0).getValue(GenericDataTypes.HEARTRATE));
		assertEquals("130", tf.getSessionDataRows(2).getData().get(0).getValue(GenericDataTypes.HEARTRATE));

		// a plain file loaded next is read from its root
		tf.loadFile(getClass().getResource("/ride.tcx").getPath());
		assertEquals(2, tf.countLaps());
	}

}
