/*
 * Before each test, copyFixtures copies three TCX files into a fresh temporary directory. run
 * starts the program in that directory, waits for it to end, stores its console output in out and
 * returns its exit code. The other helpers read the files the program wrote there: section cuts
 * one HRM section into trimmed lines, heartRates takes the first column of [HRData], and count
 * counts the matches of a pattern. dir and out are shared by all of them, so a test must call run
 * before it reads an output file or out.
 */
package com.pelvenor.at.tcx2hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvenor.at.tcx2hrm.gui.RunConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command line program in a child JVM, since it ends with System.exit, in a temporary
 * working directory that holds the test TCX files.
 */
public class TCX2HRMTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	/** Console output of the last run */
	private String out;

	@Before
	public void copyFixtures() throws IOException {
		// The temporary folder is new for each test, so files written by one test never reach
		// another.
		dir = tmp.getRoot();
		for (String f : new String[] {"ride.tcx", "multisport.tcx", "nohr.tcx"}) {
			InputStream in = getClass().getResourceAsStream("/" + f);
			// Files.copy fails when the target already exists; it never does here, because the
			// folder starts empty.
			Files.copy(in, new File(dir, f).toPath());
			in.close();
		}
	}

	/** Runs the program with the given arguments and returns its exit code. */
	private int run(String... args) throws Exception {
		// The class path comes from surefire.test.class.path when that property is set, and
		// otherwise from java.class.path, so the child JVM sees the program classes and the test
		// resources.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				TCX2HRM.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File log = new File(dir, "out.txt");
		// redirectErrorStream merges standard error into standard output, so log lines such as
		// DEBUG reach out.txt and out together with the printed output.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(log).start();
		// If the program has not ended after 60 seconds, waitFor returns false and the test fails
		// here, before it reads the exit value.
		assertTrue("program did not end", p.waitFor(60, TimeUnit.SECONDS));
		out = read("out.txt");
		return p.exitValue();
	}

	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String file, String text) throws IOException {
		Files.write(new File(dir, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Lines of an HRM section between its header and the blank line that closes it, trimmed. */
	private List<String> section(String file, String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(dir, file).toPath());
		// indexOf finds the first line that exactly equals the header; the loop starts at the line
		// after it and stops at the first empty line or at the end of the file.
		int i = lines.indexOf("[" + name + "]");
		assertTrue("[" + name + "] missing", i >= 0);
		List<String> s = new ArrayList<String>();
		while (++i < lines.size() && !lines.get(i).isEmpty()) {
			s.add(lines.get(i).trim());
		}
		return s;
	}

	/** The first column (heart rate) of each [HRData] row. */
	private List<String> heartRates(String file) throws IOException {
		List<String> hr = new ArrayList<String>();
		for (String row : section(file, "HRData")) {
			hr.add(row.split("\t")[0]);
		}
		return hr;
	}

	private int count(String text, String part) {
		// The limit -1 keeps trailing empty strings, so a match at the very end is still counted;
		// part is a regular expression, so regex special characters would need quoting.
		return text.split(part, -1).length - 1;
	}

	@Test
	public void convertsRideToHrm() throws Exception {
		assertEquals(0, run("ride.tcx", "ride.hrm"));
		String hrm = read("ride.hrm");
		String[] order = {"[Params]", "[Note]", "[IntTimes]", "[IntNotes]", "[ExtraData]", "[Summary-123]",
				"[Summary-TH]", "[HRZones]", "[SwapTimes]", "[Trip]", "[HRData]"};
		int last = -1;
		for (String s : order) {
			// Each header must be found after the previous one, and a missing header gives -1 and
			// fails.
			assertTrue(s + " out of order", hrm.indexOf(s) > last);
			last = hrm.indexOf(s);
		}
		List<String> params = section("ride.hrm", "Params");
		assertTrue(params.containsAll(Arrays.asList("Version=107", "Monitor=22", "SMode=111000100",
				"Date=20140510", "StartTime=08:00:00.0", "Length=00:00:12.0", "Interval=1", "VO2Max=0")));
		// samples at 0, 2, 5, 7, 10 and 12 s give a row a second, the last sample included
		List<String> data = section("ride.hrm", "HRData");
		// Rows every second from 0 to 12 s make 13 rows.
		assertEquals(13, data.size());
		assertEquals("110\t0\t80\t200", data.get(0));
		assertEquals("111\t180\t80\t200", data.get(1));
		assertEquals("116\t180\t83\t203", data.get(7));
		assertEquals("120\t180\t85\t205", data.get(12));
		assertEquals("12", section("ride.hrm", "Trip").get(2));
	}

	@Test
	public void picksLapsAndTracks() throws Exception {
		// Lap 2, track 2 is chosen alone; its first heart rate is 146, and the test expects no
		// [IntTimes] rows.
		assertEquals(0, run("ride.tcx", "lt.hrm", "-l", "2", "-t", "2"));
		assertEquals("146", heartRates("lt.hrm").get(0));
		assertEquals(0, section("lt.hrm", "IntTimes").size());

		assertEquals(0, run("ride.tcx", "t0.hrm", "-t", "0"));
		// With -t 0 all tracks of lap 1 are taken, giving 26 rows and five [IntTimes] lines.
		assertEquals(26, section("t0.hrm", "HRData").size());
		assertEquals(5, section("t0.hrm", "IntTimes").size());

		assertEquals(0, run("ride.tcx", "l0.hrm", "-l", "0"));
		List<String> laps = section("l0.hrm", "IntTimes");
		// Two laps give ten [IntTimes] lines, five per lap, so index 5 starts lap 2, and indexes 3
		// and 8 are the fourth line of each lap.
		assertEquals(10, laps.size());
		// time, HR, minimum, average and maximum HR of a lap whose HR only rises
		assertEquals("00:00:30.0\t132\t110\t121\t132", laps.get(0));
		// lap distance is what the lap covered: 0 to 150 m, then 150 to 285 m
		assertEquals("150", laps.get(3).split("\t")[1]);
		assertEquals("00:00:57.0\t156\t134\t145\t156", laps.get(5));
		assertEquals("135", laps.get(8).split("\t")[1]);
		// stride, automatic lap and the four fillers
		assertEquals(6, laps.get(4).split("\t").length);
	}

	@Test
	public void picksSportSession() throws Exception {
		// -a 2 takes the second sport session of the multisport file, which has three samples.
		assertEquals(0, run("multisport.tcx", "ms.hrm", "-a", "2"));
		assertEquals(Arrays.asList("130", "131", "132"), heartRates("ms.hrm"));
	}

	@Test
	public void printsStatistics() throws Exception {
		// -s only prints statistics: no HRM file is written, and "Trackpoints: 6" appears once for
		// each of the 2 laps times 2 tracks.
		assertEquals(0, run("ride.tcx", "stats.hrm", "-s"));
		assertTrue(out.contains("Author: Bike Computer v3.20 b1.2 UID:123 PID:1036"));
		assertTrue(out.contains("SportType: Biking"));
		assertTrue(out.contains("Laps included: 2"));
		assertTrue(out.contains("MulitSportSession: no"));
		assertEquals(4, count(out, "Trackpoints: 6"));
		assertFalse(new File(dir, "stats.hrm").exists());

		assertEquals(0, run("multisport.tcx", "-s"));
		assertTrue(out.contains("MulitSportSession: yes (3)"));
		assertTrue(out.contains("SESSION: 3"));
	}

	@Test
	public void printsHelpOrRefusesNoArgument() throws Exception {
		// -h ends with code 0, and a call with no arguments ends with code 10.
		assertEquals(0, run("-h"));
		assertTrue(out.contains("Call: java -jar tcx2hrm.jar tcxfilename [hrmfilename]"));
		assertTrue(out.contains("I1S, I2S, I5S"));
		assertEquals(10, run());
		assertTrue(out.contains("Use -h"));
	}

	@Test
	public void writesGpx() throws Exception {
		// -g writes the GPX file under the HRM name with a .gpx ending, and all 24 trackpoints are
		// written as waypoints, as route points and as track points.
		assertEquals(0, run("ride.tcx", "all.hrm", "-l", "0", "-g"));
		String gpx = read("all.gpx");
		assertEquals(24, count(gpx, "<wpt "));
		assertEquals(24, count(gpx, "<rtept "));
		assertEquals(2, count(gpx, "<trkseg>"));
		assertEquals(24, count(gpx, "<trkpt "));

		// With -G 002 the test expects no waypoints and no route, only one track segment holding
		// all 24 points.
		assertEquals(0, run("ride.tcx", "trk.hrm", "-l", "0", "-G", "002"));
		gpx = read("trk.gpx");
		assertEquals(0, count(gpx, "<wpt "));
		assertEquals(0, count(gpx, "<rte>"));
		assertEquals(1, count(gpx, "<trkseg>"));
		assertEquals(24, count(gpx, "<trkpt "));
	}

	@Test
	public void shrinksToInterval() throws Exception {
		// Interval 5 keeps the rows at 0, 5 and 10 of the 13 one-second rows, so three heart rates
		// remain.
		assertEquals(0, run("ride.tcx", "i5.hrm", "-i", "I5S"));
		assertTrue(section("i5.hrm", "Params").contains("Interval=5"));
		assertEquals(Arrays.asList("110", "114", "118"), heartRates("i5.hrm"));
		// the first row of track 2 (15 s) is kept and the interval restarts there
		assertEquals(0, run("ride.tcx", "i2.hrm", "-t", "0", "-i", "I2S"));
		List<String> hr = heartRates("i2.hrm");
		// At 2 s steps, track 1 gives rows at 0, 2 and so on up to 12 s, seven rows, so index 6 is
		// the 12 s row with heart rate 120 and index 7 is the 15 s start of track 2.
		assertEquals(Arrays.asList("120", "122", "124"), hr.subList(6, 9));
		assertEquals("132", hr.get(hr.size() - 1));
	}

	@Test
	public void writesMonitorSections() throws Exception {
		// The Coach monitor is written as Monitor=7 and gets a [Coach] section in place of [Trip].
		assertEquals(0, run("ride.tcx", "coach.hrm", "-m", "Coach"));
		String hrm = read("coach.hrm");
		assertTrue(hrm.contains("Monitor=7\n"));
		assertTrue(hrm.contains("[Coach]"));
		assertFalse(hrm.contains("[Trip]"));

		assertEquals(0, run("ride.tcx", "xtp.hrm", "-m", "XTP", "-l", "0"));
		hrm = read("xtp.hrm");
		assertTrue(hrm.contains("Monitor=4\n"));
		assertTrue(hrm.contains("[HRCCModeCh]"));
		assertTrue(hrm.contains("[Trip]"));
		// lap 1: ascent 12 m times 10, distance 135 m times 0.01
		assertEquals("0\t0\t0\t120\t1", section("xtp.hrm", "IntTimes").get(2));
	}

	@Test
	public void writesLegacyVersion() throws Exception {
		// V102 writes Mode= in place of SMode= and leaves out VO2Max and Weight.
		assertEquals(0, run("ride.tcx", "v102.hrm", "-v", "V102"));
		List<String> params = section("v102.hrm", "Params");
		assertTrue(params.contains("Version=102"));
		// cadence is recorded, so the mode digit is 0
		assertTrue(params.contains("Mode=000"));
		assertFalse(read("v102.hrm").contains("SMode="));
		assertFalse(read("v102.hrm").contains("VO2Max="));
		assertFalse(read("v102.hrm").contains("Weight="));
	}

	@Test
	public void convertsToUSUnits() throws Exception {
		assertEquals(0, run("ride.tcx", "us.hrm", "-u"));
		// -u sets the eighth SMode digit, the one the section tests call flag 8; the altitude
		// column becomes 656 where it was 200, and the speed column 111 where it was 180.
		assertTrue(section("us.hrm", "Params").contains("SMode=111000110"));
		// 200 m are 656 ft, 18 km/h are 11.1 mph
		assertEquals("110\t0\t80\t656", section("us.hrm", "HRData").get(0));
		assertEquals("111", section("us.hrm", "HRData").get(1).split("\t")[1]);
	}

	@Test
	public void normalizesIncompleteRows() throws Exception {
		// the sample at 7 s has no cadence; the linear mean gives 83 (convertsRideToHrm)
		assertEquals(0, run("ride.tcx", "n1.hrm", "-n", "1"));
		// -n 1 changes row 7 to heart rate 115 and cadence 82, while -n 2 keeps heart rate 116 and
		// writes cadence 0 for the missing value.
		assertEquals("115\t180\t82\t202", section("n1.hrm", "HRData").get(7));
		assertEquals(0, run("ride.tcx", "n2.hrm", "-n", "2"));
		assertEquals("116\t180\t0\t203", section("n2.hrm", "HRData").get(7));
	}

	@Test
	public void replicatesSamples() throws Exception {
		assertEquals(0, run("ride.tcx", "c1.hrm", "-c", "1"));
		// -c 1 repeats each sample until the next one: heart rate 110 at 0 and 1 s, 112 from 2 to
		// 4 s, 114 at 5 s, and still 13 rows in all.
		assertEquals(Arrays.asList("110", "110", "112", "112", "112", "114"), heartRates("c1.hrm").subList(0, 6));
		assertEquals(13, section("c1.hrm", "HRData").size());

		assertEquals(0, run("ride.tcx", "c1l0.hrm", "-c", "1", "-l", "0"));
		// Replication keeps the ten [IntTimes] lines of the two laps.
		assertEquals(10, section("c1l0.hrm", "IntTimes").size());
	}

	@Test
	public void debugLevelDumpsData() throws Exception {
		assertEquals(0, run("ride.tcx", "o0.hrm", "-o", "0"));
		// Level 0 prints DEBUG lines and writes dump.txt, which holds the last time stamp; level 3
		// no longer prints the storing message.
		assertTrue(out.contains("DEBUG"));
		assertTrue(read("dump.txt").contains("DAT=2014-05-10T08:00:12Z"));

		assertEquals(0, run("ride.tcx", "o3.hrm", "-o", "3"));
		assertFalse(out.contains("Storing HRM file"));
	}

	@Test
	public void readsConfiguration() throws Exception {
		// The program reads tcx2hrm.cfg from its working directory; DC_ADD_HR_DATA lets nohr.tcx
		// convert, where it otherwise ends with code 21.
		write("tcx2hrm.cfg", "HRM_MAXHR=185\nHRM_RESTHR=50\nHRM_VO2MAX=55\nHRM_WEIGHT=70\n"
				+ "HRM_HRZONE1=180\nHRM_HRZONE2=160\nDC_ADD_HR_DATA=1\nDC_FILL_BREAKS_TRACKS=1\n");
		assertEquals(0, run("nohr.tcx", "nohr.hrm"));
		assertTrue(section("nohr.hrm", "Params").containsAll(
				Arrays.asList("MaxHR=185", "RestHR=50", "VO2Max=55", "Weight=70")));
		// The configured zones 180 and 160 come first, and the zone that is not set is 0.
		assertEquals(Arrays.asList("180", "160", "0"), section("nohr.hrm", "HRZones").subList(0, 3));
		assertEquals("0\t70\t300", section("nohr.hrm", "HRData").get(0));

		// track breaks are filled, the lap break is not: 0..27 s and 30..57 s
		assertEquals(0, run("ride.tcx", "fill.hrm", "-l", "0"));
		// Filling gives 28 rows for 0 to 27 s and 28 rows for 30 to 57 s, 56 in all, with nothing
		// added for 28 and 29 s.
		assertEquals(56, section("fill.hrm", "HRData").size());
	}

	@Test
	public void namesFilesFromStartDate() throws Exception {
		assertEquals(0, run("ride.tcx", "-g"));
		// Without an HRM name, both output names are made from the start date of the ride.
		assertTrue(new File(dir, "14051001.hrm").exists());
		assertTrue(new File(dir, "14051001.gpx").exists());
	}

	@Test
	public void endsWithErrorCodes() throws Exception {
		// The test expects these exit codes: 20 for a missing input file, 11 for a value that is
		// not a number, 12 for a lap, track, session or monitor out of range, 10 for an option
		// without its value, and 21 for a file without heart rate or without laps.
		assertEquals(20, run("missing.tcx"));
		assertEquals(11, run("ride.tcx", "-l", "x"));
		assertEquals(12, run("ride.tcx", "-l", "3"));
		assertEquals(12, run("ride.tcx", "-t", "3"));
		assertEquals(12, run("multisport.tcx", "-a", "4"));
		assertEquals(12, run("ride.tcx", "-m", "S999"));
		assertEquals(10, run("ride.tcx", "-l"));
		assertEquals(21, run("nohr.tcx"));
		write("empty.tcx", "<TrainingCenterDatabase xmlns=\"http://www.garmin.com/xmlschemas/"
				+ "TrainingCenterDatabase/v2\"><Activities><Activity Sport=\"Biking\"/></Activities>"
				+ "</TrainingCenterDatabase>");
		assertEquals(21, run("empty.tcx"));
	}

	@Test
	public void reportsVersions() {
		// Both version strings are compared against fixed values.
		assertEquals("v0.22r327", new RunConfiguration().getApplicationVersion());
		assertEquals("1", new BuildVersion().getBuildVersion());
	}

}
