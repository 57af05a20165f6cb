package com.pelvenor.at.tcx2hrm.data;

import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.tcx2hrm.configuration.Configurator;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Basic class that converts a given GDS to the data format of HRM files.
 * Includes support for unit conversion and time interval adaption.
 * Output data is not ready for storing to HRM file without further steps
 * (assembly).
 * 
 */
public class BasicConverter implements DataConverter {

	// instance logger
	private static final Logger LOG = Logger.getLogger(BasicConverter.class);
	
	// constants
	public static final double UNIT_CONVERSION_FACTOR_SPEED = 1.609344;
	/**
	 * Speed and distance are divided by 1.609344 and altitude by 0.3048, so 16.09344 becomes 10.0
	 * and 30.48 becomes 100.0.
	 */
	public static final double UNIT_CONVERSION_FACTOR_ALTITUDE = 0.3048;

	// breaks in data are not deleted by default
	private int keepBreaks = 0;
	
	/* (non-Javadoc)
	 * @see com.pelvenor.at.tcx2hrm.data.DataConverter#convTCX2HRM(com.pelvenor.at.tcx2hrm.data.GenericDataSet, com.pelvenor.at.hrmfile.sections.SectParams)
	 */
	@Override
	public SectData convTCX2HRM(GenericDataSet gds, SectParams sp) {
		GenericDataSet igds;
		
		LOG.info("Converting data initialized.");

		// 1X
		if ( sp.getInterval().equals(SectParams.Intervals.X1S) ) {
			LOG.warn("Interval " + sp.getInterval().toString() + " requested, which is not officially supported.");
		}

		LOG.info("STEP1: converting units.");
		// Order matters: units are converted before shrinking, and speed is recalculated in
		// alignData only after shrinking, so it uses distance steps between the rows that are
		// kept.
		convUnits(gds, sp);

		LOG.info("STEP2: interpolating data.");
		igds = interpolateData(gds);
				
		LOG.info("STEP3: shrinking data.");
		shrinkData(igds, sp);

		LOG.info("STEP 4: aligning data.");
		alignData(igds, sp);
		
		if ( Logger.getRootLogger().getLevel().equals(Level.DEBUG) ) {
			LOG.info("Dumping iGDS to file.");
			igds.dumpToFile("");
		}		
		
		// SectData is sized from the row count left after shrinking.
		SectData sd = new SectData(igds.getData().size());
		sd.setDataSet(igds);		
		
		return sd;	
	}
	

	/**
	 * Takes a GDS and calculates unit conversion from metric to US.
	 * 
	 * @param gds
	 */
	protected void convUnits(GenericDataSet gds, SectParams sp) {
		GenericDataRow gdr;

		// Any exception while reading the flag is treated the same as "no US units".
		try {
			if (sp.getUSUnitSupport() == false)	{
				LOG.info("No unit conversion necessary.");
				return;			
			}		
		} catch (Exception e) {
			LOG.warn("Could not check for unit flag, hence assuming no conversion required. " + e);
			return;	
		}
		
		LOG.info("Unit conversion required.");

		// Every row must hold a numeric string for each type in the type control. A missing or
		// non-numeric value makes Double.valueOf throw.
		for (int i = 0; i < gds.getData().size(); i++) {
			gdr = gds.getData().get(i);
									
			if (gds.getTypeControl().contains(GenericDataRow.GenericDataTypes.SPEED)) {
				gdr.setValue(GenericDataRow.GenericDataTypes.SPEED, 
						((Double) (Double.valueOf(
								gdr.getValue(GenericDataRow.GenericDataTypes.SPEED)
						) / UNIT_CONVERSION_FACTOR_SPEED)).toString()
				);				
			}
	
			if (gds.getTypeControl().contains(GenericDataRow.GenericDataTypes.ALTITUDE)) {
				gdr.setValue(GenericDataRow.GenericDataTypes.ALTITUDE, 
						((Double) (Double.valueOf(
								gdr.getValue(GenericDataRow.GenericDataTypes.ALTITUDE)
						) / UNIT_CONVERSION_FACTOR_ALTITUDE)).toString()
				);				
			}

			if (gds.getTypeControl().contains(GenericDataRow.GenericDataTypes.DISTANCE)) {
				gdr.setValue(GenericDataRow.GenericDataTypes.DISTANCE, 
						((Double) (Double.valueOf(
								gdr.getValue(GenericDataRow.GenericDataTypes.DISTANCE)
						) / UNIT_CONVERSION_FACTOR_SPEED)).toString()
				);				
			}

		}
		
		LOG.info("Unit conversion finished, all data values are now in US units.");
		
		return;
	}
	
	
	/**
	 *  Process data for alignment with HRM structure or to deactivate unsupported features.
	 *  
	 *  TODO space optimization (cadence requirements, column naming, data types)
	 * 
	 * @param gds input
	 * @param sp requested HRM settings
	 */
	protected void alignData(GenericDataSet gds, SectParams sp) {
		boolean speed = sp.getSpeedSupport();
		GenericDataRow gdr;
		
		// check for speed support
		if (speed) {
			// speed without distance or timecode can't be provided
			if (gds.checkType(GenericDataRow.GenericDataTypes.DISTANCE) == false ) {
				LOG.warn("No distance information available, hence skipping speed calculation.");
			} else
			if (gds.checkType(GenericDataRow.GenericDataTypes.TIMECODE) == false ) {
				LOG.warn("No timecodeinformation available, hence skipping speed calculation.");
			} else {
				LOG.info("Data checks successfully passed, calculating speed data for each row.");
				calcSpeed(gds, sp);
			}
			
			// still not supported, disabling just to be sure
			if (speed && (
					gds.checkType(GenericDataRow.GenericDataTypes.DISTANCE) == false || 
					gds.checkType(GenericDataRow.GenericDataTypes.TIMECODE) == false )) {
				LOG.warn("Removing speed, as recalculation is not possible.");
				speed = false;
			}
		} 

		// removing unused data types
		if ( Configurator.getProperty(Configurator.DC_REMOVE_ADDITIONAL_DATA).equals("1") ) {
			for (int i = 0; i < gds.getData().size(); i++) {
				gdr = gds.getData().get(i);

				// cadence only if not desired
				if ( (sp.getCadenceSupport() == false) && gdr.containsType(GenericDataRow.GenericDataTypes.CADENCE)) {
					gdr.removeValue(GenericDataRow.GenericDataTypes.CADENCE);
					// The type control is updated only when the first row holds the type. Later
					// rows are cleaned either way.
					if (i == 0) { 
						gds.getTypeControl().remove(GenericDataRow.GenericDataTypes.CADENCE);
						LOG.info("Removing cadence data, as not required.");
					}
				}

				// altitude only if not desired
				if ( (sp.getAltitudeSupport() == false) && gdr.containsType(GenericDataRow.GenericDataTypes.ALTITUDE)) {
					gdr.removeValue(GenericDataRow.GenericDataTypes.ALTITUDE);
					if (i == 0) { 
						gds.getTypeControl().remove(GenericDataRow.GenericDataTypes.ALTITUDE);
						LOG.info("Removing altitude data, as not required.");
					}
				}
				
				// speed only if not desired
				if ( (speed == false) && gdr.containsType(GenericDataRow.GenericDataTypes.SPEED)) {
					gdr.removeValue(GenericDataRow.GenericDataTypes.SPEED);
					if (i == 0) { 
						gds.getTypeControl().remove(GenericDataRow.GenericDataTypes.SPEED);
						LOG.info("Removing speed data, as not required.");
					}
				}
			}
		}
		
		
		// insert empty heartrate column
		if ( Configurator.getProperty(Configurator.DC_ADD_HR_DATA).equals("1") &&
				! gds.getTypeControl().contains(GenericDataRow.GenericDataTypes.HEARTRATE) ) {
			LOG.info("No heartrate information found, filling with zeros.");
			
			// Every row gets "0", so the row count stays the same and later normalization does not
			// drop rows.
			for (int i = 0; i < gds.getData().size(); i++) {
				gds.getData().get(i).setValue(GenericDataRow.GenericDataTypes.HEARTRATE, "0");
			}
			gds.addType(GenericDataRow.GenericDataTypes.HEARTRATE);
		}
	}

	/**
	 * Interpolates data on gaps in the input gds.
	 * 
	 * TODO to be implemented
	 * 
	 * @param gds
	 * @return 
	 */
	protected GenericDataSet interpolateData(GenericDataSet gds) {		
		// TODO instead of fixed 1s intervals an iterator over the difference timing should be used
		return gds;
	}

	/**
	 * Reduces gds to intervals.
	 * 
	 * @param sp for configuration data
	 */
	protected void shrinkData(GenericDataSet gds, SectParams sp) {

		LOG.info("Preparing summarized control records.");
		
		//// finding and setting parameters for summarization

		// start time
		DateTime start = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP);
		// Needs at least one row, and the first row needs a timecode. An empty set throws
		// IndexOutOfBoundsException.
		String starts = gds.getData().get(0).getValue(GenericDataRow.GenericDataTypes.TIMECODE);
		start.parse(starts);
		sp.setStartTime(start.get());
		sp.setDate(start.get());

		// end time
		DateTime length = new DateTime(DateTime.Types.TYPE_HRM_TIME);
		String ends = gds.getData().get(gds.getData().size() - 1).getValue(GenericDataRow.GenericDataTypes.TIMECODE);
		// Length is last minus first in whole seconds, as milliseconds. For example, 3725 s
		// becomes 3,725,000 ms, which prints as 01:02:05.0.
		length.get().setTime(calcTimeDiff(ends, starts) * 1000L);
		sp.setLength(length.get());

		LOG.info("Shrinking data rows according to requested interval.");

		// reduce all elements
		int lastlap = 0;
		int lasttrack = 0;
		Iterator<GenericDataRow> i = gds.getData().iterator();

		while (i.hasNext()) {
			GenericDataRow gdr = i.next();
			ends = gdr.getValue(GenericDataRow.GenericDataTypes.TIMECODE);
						
			// a row that turns lap/track is kept, and the interval restarts with it
			if (
					!gdr.getValue(GenericDataRow.GenericDataTypes.LAPMARK).equals(Integer.toString(lastlap)) || 
					!gdr.getValue(GenericDataRow.GenericDataTypes.TRACKMARK).equals(Integer.toString(lasttrack))
				) {
				lastlap = Integer.parseInt(gdr.getValue(GenericDataRow.GenericDataTypes.LAPMARK));
				lasttrack = Integer.parseInt(gdr.getValue(GenericDataRow.GenericDataTypes.TRACKMARK));
				starts = ends;
				continue;
			}
			
			// only if modulo is zero, otherwise ignore -> remove
			if (calcTimeDiff(ends, starts) % sp.getIntervalValue() != 0 ) {
				i.remove();
			}
		}

		LOG.info("Data set now contains " + gds.getData().size() + " elements.");

		return;		
	}

	/**
	 * Calculates the difference between two TCX timestamps in seconds.
	 *  
	 * @param ots later timestamp
	 * @param sts earlier timestamp
	 * @return difference in seconds
	 */
	public Long calcTimeDiff(String ots, String sts) {
		// Integer division truncates, so 1999 ms gives 1. The result is negative if ots is the
		// earlier time.
		return (transformTimeStamp(ots) - transformTimeStamp(sts)) / 1000L;
	}

	
	/**
	 * Calculates speed data per row in gds
	 * 
	 */
	protected void calcSpeed(GenericDataSet gds, SectParams sp) {  
		Double f1 = new Double(0);
		Double f2 = new Double(0);
		Double result = new Double(0);
		String s1;
		String s2 = "";

		for (int i = 0; i < gds.getData().size(); i++) {
			f1 = Double.valueOf(gds.getData().get(i).getValue(GenericDataRow.GenericDataTypes.DISTANCE));
			s1 = gds.getData().get(i).getValue(GenericDataRow.GenericDataTypes.TIMECODE);

			// A row with distance 0 always gets speed 0.
			if (f1.doubleValue() != 0.0D) {
				if (i > 0) {
					f2 = Double.valueOf(gds.getData().get(i - 1).getValue(GenericDataRow.GenericDataTypes.DISTANCE));
					s2 = gds.getData().get(i - 1).getValue(GenericDataRow.GenericDataTypes.TIMECODE);
				} else {
					f2 = Double.valueOf(gds.getData().get(i).getValue(GenericDataRow.GenericDataTypes.DISTANCE));
					s2 = gds.getData().get(i).getValue(GenericDataRow.GenericDataTypes.TIMECODE);
				}
				
				// The distance change per second, times 3.6. For example, 50 over 10 s gives 5 ×
				// 3.6 = 18.0. The first row is compared with itself (0/0), and rows with no time
				// gap divide by zero; both give NaN or Infinity, which becomes 0.
				result = Double.valueOf((f1.doubleValue() - f2.doubleValue()) / calcTimeDiff(s1, s2).longValue() * 3.6D);
				if (result.isNaN() || result.isInfinite()) {
					result = new Double(0.0D);
				}
			} else {
				result = new Double(0.0D);
			}
			gds.getData().get(i).setValue(GenericDataRow.GenericDataTypes.SPEED, result.toString());
		}
		
		LOG.debug("Updating data control record.");
		gds.getTypeControl().add(GenericDataRow.GenericDataTypes.SPEED);		

		return;
	}
	
	/**
	 * Transforms a timestamp String to a Long value containing milliseconds 
	 * since 1970-01-01T00:00:00Z (usual computer standard).  
	 * 
	 * @param ts Timestamp in string format: yyyy-MM-dd'T'HH:mm:ss'Z' or yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
	 * 
	 * @return Milliseconds since 1970
	 */
	public Long transformTimeStamp(String ts) {
		DateTime dt = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP); 
		dt.parse(ts);
		// A parse failure only shows in parse's return value, which is ignored here. An unparsable
		// string yields the default date set in init.
		return dt.getTime();
	}
}
