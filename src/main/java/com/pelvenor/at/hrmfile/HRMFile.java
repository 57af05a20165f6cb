package com.pelvenor.at.hrmfile;

import com.pelvenor.at.hrmfile.data.Lap;
import com.pelvenor.at.hrmfile.sections.SectCoach;
import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectExtraData;
import com.pelvenor.at.hrmfile.sections.SectIntNotes;
import com.pelvenor.at.hrmfile.sections.SectIntTimes;
import com.pelvenor.at.hrmfile.sections.SectLimitSummary;
import com.pelvenor.at.hrmfile.sections.SectLimitSwaps;
import com.pelvenor.at.hrmfile.sections.SectModeSwaps;
import com.pelvenor.at.hrmfile.sections.SectNote;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.hrmfile.sections.SectParams.Monitors;
import com.pelvenor.at.hrmfile.sections.SectParams.Versions;
import com.pelvenor.at.hrmfile.sections.SectTHSummary;
import com.pelvenor.at.hrmfile.sections.SectTrip;
import com.pelvenor.at.hrmfile.sections.SectZones;
import com.pelvenor.at.tcx2hrm.data.DateTime;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Represents an HRM file.
 */
public class HRMFile {

	/** Debug logger */
	private static final Logger LOG = Logger.getLogger(HRMFile.class);
	
	/** HRM specification version with which this implementation complies */
	private static final String HRM_SPEC_COMP = "1.4";
	
	/** Section Params */
	private SectParams params;
	
	/** Section Coach */
	private SectCoach coach;
	
	/** Section Note */
	private SectNote note;
	
	/** Section Zones */
	private SectZones zones;
	
	/** Section Limit Swaps */
	private SectLimitSwaps lswaps;
	
	/** Section Mode Swaps */
	private SectModeSwaps mswaps;
	
	/** Section Interval Times */
	private SectIntTimes itimes;
	
	/** Section Interval Notes */
	private SectIntNotes inotes;
	
	/** Section Extra Data */
	private SectExtraData edata;
	
	/** Section Limit Summary */
	private SectLimitSummary lsum;
	
	/** Section Top Hit Summary */
	private SectTHSummary tsum;
	
	/** Section Trip */
	private SectTrip trip;
	
	/** Section Data */
	private SectData data;
	
	/** HRM file name */
	private String filename = "";
	
	/** Constructor: Create new HRMFile object */
	public HRMFile(Versions v, Monitors m) {		
		// create parameter section
		params = new SectParams(v);
		if (m != null)
			params.setMonitor(m);
		if (v != null)
			params.setVersion(v);
		// Without a monitor the sections follow the default monitor of params.
		m = params.getMonitor();
		LOG.info("Parameter section initialized (version=" + params.getVersion() + ", monitor=" + params.getMonitor() + ")");
		
		// create coach section
		if (m.equals(Monitors.Coach))
			coach = new SectCoach();

		// create note section
		note = new SectNote();
		
		// create zones section
		zones = new SectZones();
		
		// create limit swaps section
		lswaps = new SectLimitSwaps();
		
		// create mode swaps section
		if (m.equals(Monitors.XTP))
			mswaps = new SectModeSwaps();

		// create interval times section
		itimes = new SectIntTimes(v, m);
		
		// create interval notes section
		inotes = new SectIntNotes();
		
		// create extra data section
		edata = new SectExtraData();
		
		// create limit summary section
		lsum = new SectLimitSummary();
		
		// create top hit summary section
		tsum = new SectTHSummary();
		
		// create trip section
		if (m.equals(Monitors.XTP) || m.equals(Monitors.S710)
				|| m.equals(Monitors.S710i) || m.equals(Monitors.S720i)
				|| m.equals(Monitors.S725) || m.equals(Monitors.S725X))
			trip = new SectTrip(v);

		// create data section
		data = new SectData();		
	}
	
	/** @see java.lang.Object#toString() */
	public String toString() {
		// add all sections as string
		String s;
		// The section order here is the order in the output file. Coach, mode swaps and trip
		// appear only when the constructor created them for the monitor.
		s = params.toString();
		if (coach != null) s = s + coach.toString();
		s = s + note.toString();
		s = s + itimes.toString();
		s = s + inotes.toString();
		s = s + edata.toString();
		s = s + lsum.toString();
		s = s + tsum.toString();
		s = s + zones.toString();
		s = s + lswaps.toString();
		if (mswaps != null) s = s + mswaps.toString();
		if (trip != null) s = s + trip.toString();
		s = s + data.toString();
		return s;
	}
	
	/**
	 * Writes this HRM file data to "filename"
	 * @throws	IOException
	 */
	public void writeToFile() throws IOException {
		// no file name available -> create default
		if (filename.equals("")) createDefaultFileName();
		
		// write data to file
		BufferedWriter out = new BufferedWriter(new FileWriter(filename, false));
		// The writer was opened with append set to false, so an existing file is replaced.
		out.write(toString());
		out.close();
		LOG.info("Stored HRM file " + filename + " successfully.");
	}

	/**
	 * Creates a default file name from the start time and assigns it
	 * to the "filename" attribute.
	 */
	protected void createDefaultFileName() {
		DateTime dt = new DateTime(DateTime.Types.TYPE_HRM_FILENAME);
		dt.setTime(params.getStartTime().getTime());
		// This needs the start time in params. The name is that time in the HRM file-name format
		// with "01.hrm" appended.
		filename = dt.toString() + "01.hrm";
		LOG.debug("Output filename set to: " + filename);
	}
	
	/**
	 * Allows to append a string to the note section.
	 * @param s	The string that should be appended to the note section
	 */
	public void addToNote(String s) {
		note.appendNote(s);
	}
	
	/**
	 * Aligns the mode of this HRM file in accordance with the generic data set provided.
	 * Cadence, distance & altitude are considered; any of them enables cycling support.
	 * @param gds	The GenericDataSet that this file is based on.
	 */
	public void alignMode(GenericDataSet gds) {
		// cc records whether cadence, distance or altitude was found; any one of them enables
		// cycling support.
		boolean cc = false;
		try {
			if (gds.getTypeControl().contains(GenericDataTypes.CADENCE)) { params.setCadenceSupport(); cc = true; }
			// Distance data is what turns on speed support.
			if (gds.getTypeControl().contains(GenericDataTypes.DISTANCE)) { params.setSpeedSupport(); cc = true; }
			if (gds.getTypeControl().contains(GenericDataTypes.ALTITUDE)) { params.setAltitudeSupport(); cc = true; }
			if (cc) params.setCyclingSupport();
		} catch (Exception e) {
			// Flags set before a failure stay set.
			LOG.error("Could not set mode parameter: " + e);
		}
	}
	
	/** Getter method for section parameters */
	public SectParams getSectParams() {
		return params;
	}

	/**
	 * Set data section, calculates the corresponding lap and trip information.
	 * @param data	The new Data section
	 */
	public void setSectData(SectData data) {
		this.data = data;
		// Both calculations read this.data, so it must be assigned first. The trip calculation
		// also needs the length in params.
		calcLapData();
		calcTripData();
	}

	/** Getter method for section zones */
	public SectZones getSectZones() {
		return zones;
	}
	
	/** Setter method for section zones */
	public void setSectZones(SectZones zones) {
		this.zones = zones;
	}
	
	/**
	 * Calculates the lap information (interval times section data)
	 * from the predefined set of data.
	 */
	private void calcLapData()
	{
		GenericDataSet gds = data.getDataSet();
		Lap lap = new Lap();
		LOG.info("Calculating lap data.");
		
		// skip unless there are any lap markers
		int lmks = gds.countLapMarkers();
		// Without lap markers no interval times are added.
		if (lmks < 1) {
			LOG.info("No lap markers found, hence skipping calculation.");
			return;
		} 
		
		// initialize data
		int lapmarker = Double.valueOf(gds.getData().get(0).getValue(GenericDataTypes.LAPMARK)).intValue();
		DateTime start = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP);
		start.parse(gds.getData().get(0).getValue(GenericDataTypes.TIMECODE));
		DateTime end = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP);
		int recperlap = 0;
		for (int i=0; i<gds.getData().size(); i++) {
			GenericDataRow gdr = gds.getData().get(i);
			// A lap closes when a row's marker exceeds the current one. That row then counts
			// toward the new lap.
			if (lapmarker < Double.valueOf(gdr.getValue(GenericDataTypes.LAPMARK)).intValue()) {
				// save lap data
				end.parse(gdr.getValue(GenericDataTypes.TIMECODE));
				// start is never reset, so each lap time is the elapsed time from the first row to
				// the lap's end. For example, start 10:00:00 and end 10:05:00 give 00:05:00.
				lap.setTime(start.calculateDifference(end, DateTime.Types.TYPE_HRM_TIME));
				// The heart-rate sum is divided by the row count. For example, 120, 130 and 140
				// give 390 / 3 = 130.
				lap.setAverageHR(lap.getAverageHR() / recperlap);
				LOG.debug("Calculated lap data for lap " + lapmarker);
				itimes.addLap(lap);
				
				// prepare new lap
				lap = new Lap();
				lapmarker++;
				recperlap = 0;
			}
			
			// calculate HR
			double hr = Double.valueOf(gdr.getValue(GenericDataTypes.HEARTRATE));
			lap.setCurrentHR(hr);
			if (hr > lap.getMaximumHR())
				lap.setMaximumHR(hr);
			if (hr < lap.getMinimumHR())
				lap.setMinimumHR(hr);
			// This holds a running sum until the lap closes.
			lap.setAverageHR(lap.getAverageHR() + hr);
			
			// optional settings
			if (gds.checkType(GenericDataTypes.SPEED))
				lap.setSpeed(Double.valueOf(gdr.getValue(GenericDataTypes.SPEED)));
			if (gds.checkType(GenericDataTypes.DISTANCE))
				lap.setDistance(Double.valueOf(gdr.getValue(GenericDataTypes.DISTANCE)));
			if (gds.checkType(GenericDataTypes.CADENCE))
				lap.setCadence(Double.valueOf(gdr.getValue(GenericDataTypes.CADENCE)));
			if (gds.checkType(GenericDataTypes.POWER))
				lap.setPower(Double.valueOf(gdr.getValue(GenericDataTypes.POWER)));
			// TCX distance is cumulative, so the lap adds the step to the next row, as ascent does
			// below.
			if (gds.checkType(GenericDataTypes.DISTANCE) && i != gds.getData().size()-1)
				lap.setLapDistance(lap.getLapDistance() + Double.valueOf(gds.getData().get(i+1).getValue(GenericDataTypes.DISTANCE))
						- Double.valueOf(gdr.getValue(GenericDataTypes.DISTANCE)));
			if (gds.checkType(GenericDataTypes.ALTITUDE))
			{
				double alt = Double.valueOf(gdr.getValue(GenericDataTypes.ALTITUDE));
				lap.setAltitude(alt);
				// The last row has no successor to compare with.
				if (i != gds.getData().size()-1)
				{
					// Only rises count. For example, 100, 105, 103, 110 gives 5 + 7 = 12. The
					// successor may already belong to the next lap.
					double diff = Double.valueOf(gds.getData().get(i+1).getValue(GenericDataTypes.ALTITUDE)) - alt;
					if (diff > 0)
						lap.setAscent(lap.getAscent() + diff);
				}
			}
			
			recperlap++;
		}
		// The final lap has no following marker, so it is closed here using the last row's time.
		end.parse(gds.getData().get(gds.getData().size()-1).getValue(GenericDataTypes.TIMECODE));
		lap.setTime(start.calculateDifference(end, DateTime.Types.TYPE_HRM_TIME));
		lap.setAverageHR(lap.getAverageHR() / recperlap);
		LOG.debug("Calculated lap data for lap " + lapmarker);
		itimes.addLap(lap);
	}
	
	/**
	 * Calculates the trip data set given the current Data section information.
	 */
	private void calcTripData()
	{
		GenericDataSet gds = data.getDataSet();
		LOG.info("Calculating trip data.");
		
		// monitors without trip section
		if (trip == null)
			return;
		
		// initialize data
		trip.initValues();
		
		// limited, optional data
		for (int i=0; i<gds.getData().size(); i++) {
			GenericDataRow gdr = gds.getData().get(i);
			if (gds.checkType(GenericDataTypes.ALTITUDE))
			{
				double alt = Double.valueOf(gdr.getValue(GenericDataTypes.ALTITUDE));
				if (i != gds.getData().size()-1)
				{
					// Only rises between consecutive rows count toward ascent.
					double diff = Double.valueOf(gds.getData().get(i+1).getValue(GenericDataTypes.ALTITUDE)) - alt;
					if (diff > 0)
						trip.setAscent(trip.getAscent() + diff);
				}
				// This holds a sum that is divided by the row count after the loop.
				trip.setAverageAltitute(trip.getAverageAltitute() + alt);
				if (trip.getMaximumAltitute() < alt)
					trip.setMaximumAltitute(alt);
			}
			if (gds.checkType(GenericDataTypes.SPEED))
			{
				double spd = Double.valueOf(gdr.getValue(GenericDataTypes.SPEED));
				trip.setAverageSpeed(trip.getAverageSpeed() + spd);
				if (trip.getMaximumSpeed() < spd)
					trip.setMaximumSpeed(spd);
			}
		}
		if (gds.checkType(GenericDataTypes.DISTANCE))
			trip.setDistance(Double.valueOf(gds.getData().get(gds.getData().size()-1).getValue(GenericDataTypes.DISTANCE)));
		if (gds.checkType(GenericDataTypes.ALTITUDE))
			trip.setAverageAltitute(trip.getAverageAltitute()/gds.getData().size());
		if (gds.checkType(GenericDataTypes.SPEED))
			trip.setAverageSpeed(trip.getAverageSpeed()/gds.getData().size());
		// The length's getTime value is divided by 1000, so 3723000 becomes 3723 seconds.
		trip.setTotalSeconds(params.getLength().getTime() / 1000L);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/** Returns the HRM specification version with which this implementation complies */
	public String getHRMSpecificationVersion() {
		return HRM_SPEC_COMP;
	}

}
