/*
 * Checks the data rules on small hand-built sets. set builds rows of heart rate and cadence with
 * gaps, and track builds timed rows with lap marks. The normalizers fill or drop incomplete rows
 * and return a count, and the converters fill the seconds between rows within a lap. DateTime
 * parses TCX and HRM time formats. configure creates the Configurator once, before any test runs.
 */
package com.pelvenor.at.tcx2hrm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvenor.at.tcx2hrm.configuration.Configurator;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the normalizers, the converters' gap filling and TCX time stamps.
 */
public class DataTest {

	@BeforeClass
	public static void configure() {
		// defaults, or tcx2hrm.cfg of the working directory, which keeps them
		new Configurator();
	}

	/** Rows of heart rate and cadence; null leaves a value out. */
	private GenericDataSet set(String... hrcad) {
		GenericDataSet gds = new GenericDataSet();
		// Both types are declared on the set even when no row holds a value for them.
		gds.addType(GenericDataTypes.HEARTRATE);
		gds.addType(GenericDataTypes.CADENCE);
		// The arguments go in pairs, heart rate then cadence, so their count must be even or the
		// odd index runs past the end.
		for (int i = 0; i < hrcad.length; i += 2) {
			GenericDataRow r = new GenericDataRow();
			if (hrcad[i] != null) r.setValue(GenericDataTypes.HEARTRATE, hrcad[i]);
			if (hrcad[i + 1] != null) r.setValue(GenericDataTypes.CADENCE, hrcad[i + 1]);
			gds.addRow(r);
		}
		return gds;
	}

	private List<String> column(GenericDataSet gds, GenericDataTypes t) {
		List<String> c = new ArrayList<String>();
		for (GenericDataRow r : gds.getData()) {
			// Values are read as doubles and cut to whole numbers, so 13.5 shows as 13, and a
			// missing value shows as null.
			c.add(r.getValue(t) == null ? null : String.valueOf(Double.valueOf(r.getValue(t)).intValue()));
		}
		return c;
	}

	/**
	 * As pairs these are five rows: (null, 80), (10, null), (null, null), (16, 86) and (null, 90).
	 */
	private static final String[] GAPS = {null, "80", "10", null, null, null, "16", "86", null, "90"};

	@Test
	public void normalizesGaps() {
		GenericDataSet gds = set(GAPS);
		assertEquals(4, new LinearMeanNormalizer().normalize(gds));
		// a missing first value is 0, one without a successor ramps toward 0
		assertEquals("[0, 10, 13, 16, 8]", column(gds, GenericDataTypes.HEARTRATE).toString());
		assertEquals("[80, 82, 84, 86, 90]", column(gds, GenericDataTypes.CADENCE).toString());

		gds = set(GAPS);
		assertEquals(5, new ZeroFillerNormalizer().normalize(gds));
		assertEquals("[0, 10, 0, 16, 0]", column(gds, GenericDataTypes.HEARTRATE).toString());
		assertEquals("[80, 0, 0, 86, 90]", column(gds, GenericDataTypes.CADENCE).toString());

		gds = set(GAPS);
		// Extractor removes each row with a missing value, so 4 rows go and only (16, 86) is left.
		assertEquals(4, new ExtractorNormalizer().normalize(gds));
		assertEquals("[16]", column(gds, GenericDataTypes.HEARTRATE).toString());

		// a set is normalized once only
		gds = set(GAPS);
		gds.normalize(new ZeroFillerNormalizer());
		gds.normalize(new ExtractorNormalizer());
		// The second normalize is ignored, so all 5 zero-filled rows remain.
		assertEquals(5, gds.getData().size());
	}

	/** Rows at the given seconds after 08:00:00, lap and heart rate. */
	private GenericDataSet track(String... secLapHr) {
		GenericDataSet gds = new GenericDataSet();
		for (GenericDataTypes t : new GenericDataTypes[] {GenericDataTypes.TIMECODE, GenericDataTypes.LAPMARK,
				GenericDataTypes.TRACKMARK, GenericDataTypes.HEARTRATE}) {
			gds.addType(t);
		}
		for (int i = 0; i < secLapHr.length; i += 3) {
			GenericDataRow r = new GenericDataRow();
			// The seconds are joined after a "0", so each must be a single digit.
			r.setValue(GenericDataTypes.TIMECODE, "2014-05-10T08:00:0" + secLapHr[i] + "Z");
			r.setValue(GenericDataTypes.LAPMARK, secLapHr[i + 1]);
			r.setValue(GenericDataTypes.TRACKMARK, "1");
			r.setValue(GenericDataTypes.HEARTRATE, secLapHr[i + 2]);
			gds.addRow(r);
		}
		return gds;
	}

	/**
	 * As triples: 0 s in lap 1 with 100, 0 s in lap 1 with 101, 3 s in lap 1 with 110, and 6 s in
	 * lap 2 with 120.
	 */
	private static final String[] TRACK = {"0", "1", "100", "0", "1", "101", "3", "1", "110", "6", "2", "120"};

	@Test
	public void fillsGapsWithinLaps() {
		// equal timecodes keep both rows, the lap break stays unfilled, the last row is kept
		GenericDataSet gds = new LinearMeanConverter().interpolateData(track(TRACK));
		// The gap from 0 to 3 s gets rows at 1 and 2 s, stepping from 101 to 110 by 3 through 104
		// and 107, while the gap from 3 to 6 s crosses a lap and stays empty.
		assertEquals("[100, 101, 104, 107, 110, 120]", column(gds, GenericDataTypes.HEARTRATE).toString());
		assertEquals("2014-05-10T08:00:02Z", gds.getData().get(3).getValue(GenericDataTypes.TIMECODE));

		gds = new ReplicationConverter().interpolateData(track(TRACK));
		assertEquals("[100, 101, 101, 101, 110, 120]", column(gds, GenericDataTypes.HEARTRATE).toString());
		assertEquals("2014-05-10T08:00:02Z", gds.getData().get(3).getValue(GenericDataTypes.TIMECODE));

		// A single row has nothing to fill, so it stays as one row.
		assertEquals(1, new LinearMeanConverter().interpolateData(track("0", "1", "100")).getData().size());
	}

	@Test
	public void parsesTimeStampsWithAndWithoutMilliseconds() {
		DateTime dt = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP);
		assertTrue(dt.parse("2012-04-24T10:48:28Z"));
		// The time is read as UTC, in milliseconds since the epoch, and a failed parse returns
		// false and keeps the previous value.
		assertEquals(1335264508000L, dt.getTime());
		assertTrue(dt.parse("2012-04-24T10:48:28.500Z"));
		assertEquals(1335264508500L, dt.getTime());
		assertFalse(dt.parse("24.04.2012"));
		assertEquals(1335264508500L, dt.getTime());
		// whole seconds, truncated
		assertEquals(Long.valueOf(1L),
				new BasicConverter().calcTimeDiff("2012-04-24T10:48:30.400Z", "2012-04-24T10:48:28.500Z"));
		// HRM times show tenths of a second
		DateTime hrm = new DateTime(DateTime.Types.TYPE_HRM_TIME);
		// 3725045 ms is 1 h 2 min 5.045 s, so the tenths digit is 0, and parsing 05.5 gives back
		// 3725500 ms.
		hrm.setTime(3725045L);
		assertEquals("01:02:05.0", hrm.toString());
		assertTrue(hrm.parse("01:02:05.5"));
		assertEquals(3725500L, hrm.getTime());
	}

}
