package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;

/**
 * This class implements the HRData section of the hrm file.
 *
 */
public class SectData {
	
	/* Constants */
	/**
	 * Speed is stored multiplied with this factor in the hrm file.
	 */
	public static final double SPEED_CORRECTION_FACTOR = 10.0;
	
	/**
	 * The recorded data itself.
	 * 
	 * @see GenericDataSet
	 * @see GenericDataRow
	 */
	private GenericDataSet gds;
	
	/**
	 * Constructor.
	 *
	 */
	public SectData() {
		// Prepare an empty dataset.
		gds = new GenericDataSet();
	}
	
	/**
	 * Constructor.
	 * Allows to prepare the size of the dataset.
	 *
	 * @param size Size to allocate.
	 * 
	 * @see GenericDataSet
	 * @see GenericDataSet#GenericDataSet(int)
	 */
	public SectData(int size) {
		// Prepare the dataset at fixed size.
		gds = new GenericDataSet(size);
	}
	
	@Override
	public String toString() {
		String s = "[HRData]\n";
		
		// Walk through all rows.
		GenericDataRow gdr;
		// Each row becomes one line, with columns only for the types that row holds, always in the
		// order heart rate, speed, cadence, altitude.
		for(int i = 0; i < gds.getData().size(); i++) {
			// Fetch the row.
			gdr = gds.getData().get(i);
			
			// Serialize the data.
			if(gdr.containsType(GenericDataRow.GenericDataTypes.HEARTRATE)) {
				// Values are truncated toward zero rather than rounded, so 142.9 is written as
				// 142.
				s += Double.valueOf(gdr.getValue(GenericDataRow.GenericDataTypes.HEARTRATE)).intValue() + "\t";
			}
			if(gdr.containsType(GenericDataRow.GenericDataTypes.SPEED)) {
				// Speed is scaled by ten and then truncated, so 27.46 becomes 274.6 and is written
				// as 274.
				s += Double.valueOf(Double.valueOf(gdr.getValue(GenericDataRow.GenericDataTypes.SPEED))*SPEED_CORRECTION_FACTOR).intValue() + "\t";
			}
			if(gdr.containsType(GenericDataRow.GenericDataTypes.CADENCE)) {
				s += Double.valueOf(gdr.getValue(GenericDataRow.GenericDataTypes.CADENCE)).intValue() + "\t";
			}
			if(gdr.containsType(GenericDataRow.GenericDataTypes.ALTITUDE)) {
				s += Double.valueOf(gdr.getValue(GenericDataRow.GenericDataTypes.ALTITUDE)).intValue() + "\t";
			}

			// Replace the tab after the last value with a line feed.
			s = s.substring(0, s.length() - 1) + "\n";
		}
		
		// Append another line feed and return the section as string.
		s+="\n";		
		return s;
	}
	
	/**
	 * Getter for DataSet object.
	 * 
	 * @return The set of data.
	 */
	public GenericDataSet getDataSet() {
		// This returns the live dataset, so changes made through it show up in the next toString.
		return gds;
	}
	
	/**
	 * Setter for DataSet object.
	 * 
	 * @param gds The new set of data.
	 */
	public void setDataSet(GenericDataSet gds) {
		this.gds = gds;
	}	
	
	// TODO Implement Inputstream constructor
	// TODO Implement Outputstream method
}
