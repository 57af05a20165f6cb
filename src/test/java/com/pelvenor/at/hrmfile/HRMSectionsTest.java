/*
 * Builds HRM sections in code and compares their exact text, where each section is a bracketed
 * header, tab-separated rows and a closing blank line. Other tests check what the sections refuse:
 * timer and zone indexes out of range, notes longer than NOTES_MAXSIZE, extra data beyond
 * MAX_ROWS, swap types meant for the other swap section, and flags or values a parameter version
 * lacks. The helpers accepts and supports turn the refusing exception into false, and mode returns
 * the mode line of a fresh SectParams, so each case reads as one assertion.
 */
package com.pelvenor.at.hrmfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvenor.at.hrmfile.data.ExtraData;
import com.pelvenor.at.hrmfile.data.FunctionNotSupportedException;
import com.pelvenor.at.hrmfile.data.IntNotes;
import com.pelvenor.at.hrmfile.data.LimitSummary;
import com.pelvenor.at.hrmfile.data.Swap;
import com.pelvenor.at.hrmfile.data.Swaps;
import com.pelvenor.at.hrmfile.sections.SectExtraData;
import com.pelvenor.at.hrmfile.sections.SectIntNotes;
import com.pelvenor.at.hrmfile.sections.SectLimitSummary;
import com.pelvenor.at.hrmfile.sections.SectLimitSwaps;
import com.pelvenor.at.hrmfile.sections.SectModeSwaps;
import com.pelvenor.at.hrmfile.sections.SectNote;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.hrmfile.sections.SectTHSummary;
import com.pelvenor.at.hrmfile.sections.SectZones;

import java.util.Date;

import org.junit.Test;

/**
 * HRM sections built and written by code.
 */
public class HRMSectionsTest {

	@Test
	public void buildsAndWritesSections() throws Exception {
		SectLimitSwaps ls = new SectLimitSwaps();
		ls.addSwap(new Swap(Swap.SwapTypes.LIMIT_2));
		// A fresh Swap is expected at time 00:00:00.0, and LIMIT_2 is expected as the value 1
		// under the [SwapTimes] header.
		assertEquals("[SwapTimes]\n00:00:00.0\t1\n\n", ls.toString());
		SectModeSwaps ms = new SectModeSwaps();
		ms.addSwap(new Swap(Swap.SwapTypes.HR2CC));
		// Mode swaps use their own header, [HRCCModeCh], and the test expects HR2CC to be written
		// as 32.
		assertEquals("[HRCCModeCh]\n00:00:00.0\t32\n\n", ms.toString());

		SectIntNotes in = new SectIntNotes();
		in.addNote(new IntNotes(2, "Climb"));
		assertEquals("[IntNotes]\n2\tClimb\n\n", in.toString());

		SectExtraData ed = new SectExtraData();
		ed.addData(new ExtraData("Power", "W"));
		// The test expects one extra data entry as two lines: its name, then its unit followed by
		// two tab-separated zeros.
		assertEquals("[ExtraData]\nPower\nW\t0\t0\n\n", ed.toString());

		SectLimitSummary lsum = new SectLimitSummary();
		// A summary with no data writes only its header and the closing blank line.
		assertEquals("[Summary-123]\n\n", lsum.toString());
		lsum.setData(1, new LimitSummary());
		// split drops trailing empty strings, so the closing blank line is not counted; with one
		// LimitSummary set at index 1, the test expects 3 * 2 + 2 = 8 lines.
		assertEquals(3 * 2 + 2, lsum.toString().split("\n").length);
		SectTHSummary tsum = new SectTHSummary();
		tsum.setData(new LimitSummary());
		// A fresh LimitSummary in the TH summary is expected as rows of six, four and two zeros.
		assertEquals("[Summary-TH]\n0\t0\t0\t0\t0\t0\n0\t0\t0\t0\n0\t0\n\n", tsum.toString());

		SectNote note = new SectNote("Ride");
		// appendNote joins the text directly, with no separator, so "Ride" and " home" give "Ride
		// home".
		note.appendNote(" home");
		assertEquals("[Note]\nRide home\n\n", note.toString());

		SectZones zones = new SectZones();
		assertEquals("[HRZones]\n\n", zones.toString());
		zones.setZone(1, 0);
		// A zone set to 0 still leaves the section empty.
		assertEquals("[HRZones]\n\n", zones.toString());
		zones.setZone(11, 100);
		// With zone 11 at 100, the section ends with a 0 line for the unset zone 10 and then 100.
		assertTrue(zones.toString().endsWith("0\n100\n\n"));

		SectParams sp = new SectParams(SectParams.Versions.V107);
		// Timer 3 set to 83000 ms, which is 83 s, is written as 01:23, while the unset timers 1
		// and 2 stay 00:00.
		sp.setTimer(3, new Date(83000L));
		assertTrue(sp.toString().contains("Timer1=00:00\nTimer2=00:00\nTimer3=01:23\n"));

		// without a monitor the file follows the default one, which has a trip computer
		String hrm = new HRMFile(SectParams.Versions.V107, null).toString();
		assertTrue(hrm.contains("Monitor=22\n"));
		assertTrue(hrm.contains("[Trip]"));
	}

	@Test
	public void checksSwapTypes() throws Exception {
		// One instance of each swap section is reused for every constant, so a swap that is added
		// stays in the section and the next type is checked against it.
		Swaps limits = new SectLimitSwaps();
		Swaps modes = new SectModeSwaps();
		for (Swap.SwapTypes t : Swap.SwapTypes.values()) {
			boolean mode = t == Swap.SwapTypes.CC2HR || t == Swap.SwapTypes.HR2CC;
			// The type name is the assertion message, so a failure names the swap type; only CC2HR
			// and HR2CC may go to the mode swaps, and every other type only to the limit swaps.
			assertEquals(t.name(), !mode, accepts(limits, new Swap(t)));
			assertEquals(t.name(), mode, accepts(modes, new Swap(t)));
		}
	}

	private boolean accepts(Swaps swaps, Swap swap) {
		try {
			swaps.addSwap(swap);
			return true;
		} catch (InvalidTypeException e) {
			return false;
		}
	}

	@Test
	public void limitsNoteAndExtraData() {
		StringBuilder text = new StringBuilder();
		// Thirty blocks of ten digits make 300 characters, more than NOTES_MAXSIZE, so setNote has
		// to cut the text to that size.
		for (int i = 0; i < 30; i++) {
			text.append("0123456789");
		}
		SectNote note = new SectNote("");
		note.setNote(text.toString());
		assertEquals(SectNote.NOTES_MAXSIZE, note.getNote().length());
		note.setNote("Morning ride");
		// Appending past the limit keeps the existing text at the front and cuts the end of the
		// appended text.
		note.appendNote(text.toString());
		assertEquals(SectNote.NOTES_MAXSIZE, note.getNote().length());
		assertTrue(note.getNote().startsWith("Morning ride0123"));

		SectExtraData ed = new SectExtraData();
		// The section takes rows up to MAX_ROWS; one more returns false and is not written.
		for (int i = 1; i <= SectExtraData.MAX_ROWS; i++) {
			assertTrue(ed.addData(new ExtraData("X" + i, "u")));
		}
		assertFalse(ed.addData(new ExtraData("X4", "u")));
		assertFalse(ed.toString().contains("X4"));
	}

	@Test
	public void refusesIndexesOutOfRange() {
		SectParams sp = new SectParams(SectParams.Versions.V107);
		SectZones zones = new SectZones();
		// Timers take indexes 1 to 3, so 0 and 4 throw, and the exception message is the refused
		// index as text.
		for (int i : new int[] {0, 4}) {
			try {
				sp.setTimer(i, new Date());
				fail("timer " + i);
			} catch (IndexOutOfBoundsException e) {
				assertEquals(Integer.toString(i), e.getMessage());
			}
		}
		// Zones take indexes 1 to 11, so 0 and 12 throw in the same way.
		for (int i : new int[] {0, 12}) {
			try {
				zones.setZone(i, 120);
				fail("zone " + i);
			} catch (IndexOutOfBoundsException e) {
				assertEquals(Integer.toString(i), e.getMessage());
			}
		}
	}

	@Test
	public void writesModeFlagsPerVersion() throws Exception {
		// V102 and V105 write a three-digit Mode line whose first digit changes with cadence and
		// altitude, while V106 and V107 write a nine-digit SMode line in which cadence sets the
		// second digit and altitude the third.
		assertEquals("Mode=300", mode(SectParams.Versions.V102, false, false));
		assertEquals("Mode=100", mode(SectParams.Versions.V105, false, true));
		assertEquals("Mode=000", mode(SectParams.Versions.V102, true, true));
		assertEquals("SMode=011000000", mode(SectParams.Versions.V106, true, true));
		assertEquals("SMode=010000000", mode(SectParams.Versions.V107, true, false));

		// flags and values beyond a version's range are refused
		assertFalse(supports(SectParams.Versions.V105, 8));
		// V105 refuses flag 8, V106 takes flag 8 but not flag 9, and V107 takes both.
		assertFalse(supports(SectParams.Versions.V106, 9));
		assertTrue(supports(SectParams.Versions.V106, 8));
		assertTrue(supports(SectParams.Versions.V107, 9));
		SectParams legacy = new SectParams(SectParams.Versions.V102);
		try {
			// V102 refuses the weight with FunctionNotSupportedException, and the section then has
			// no Weight= line at all.
			legacy.setWeight(70);
			fail("weight on V102");
		} catch (FunctionNotSupportedException e) {
			assertFalse(legacy.toString().contains("Weight="));
		}
	}

	private String mode(SectParams.Versions v, boolean cadence, boolean altitude) throws Exception {
		SectParams sp = new SectParams(v);
		if (cadence) sp.setCadenceSupport();
		if (altitude) sp.setAltitudeSupport();
		// The mode line is expected as the fourth line of the section text, at index 3.
		return sp.toString().split("\n")[3];
	}

	/** Whether a version takes flag 8 (US units) or 9 (air pressure). */
	private boolean supports(SectParams.Versions v, int flag) {
		SectParams sp = new SectParams(v);
		try {
			// Any flag other than 8 takes the air pressure path.
			if (flag == 8) sp.setUSUnitSupport();
			else sp.setAirPressureSupport();
			return true;
		} catch (FunctionNotSupportedException e) {
			return false;
		}
	}

}
