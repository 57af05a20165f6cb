package com.pelvenor.at.gpxfile;

import static org.junit.Assert.assertEquals;

import com.pelvenor.at.tcxfile.TCXFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A GPX file built from the data set of a TCX track.
 */
public class GPXFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void writesEveryTrackpoint() throws Exception {
		TCXFile tf = new TCXFile();
		tf.loadFile(getClass().getResource("/ride.tcx").getPath());
		GPXFile gf = new GPXFile();
		gf.parseGDS(tf.getTrackDataRows(1, 1));
		File f = tmp.newFile("ride.gpx");
		gf.setFilename(f.getPath());
		gf.writeToFile();
		String gpx = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertEquals(6, count(gpx, "<wpt "));
		assertEquals(6, count(gpx, "<rtept "));
		assertEquals(6, count(gpx, "<trkpt "));
		// the last trackpoint stands in each of the three
		assertEquals(3, count(gpx, "<time>2014-05-10T08:00:12Z</time>"));
	}

}
