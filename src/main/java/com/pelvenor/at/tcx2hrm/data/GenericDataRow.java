package com.pelvenor.at.tcx2hrm.data;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Row in GenericDataSet.
 * 
 * TODO fill with logic for nD get() accesses
 * 
 *
 */
public class GenericDataRow {

	// types of data that can be stored in a row, indexed with short names
	public enum GenericDataTypes {
		//enum( short )
		TIMECODE("DAT"),
		ALTITUDE("ALT"),
		SPEED("SPD"),
		DISTANCE("DST"),
		CADENCE("CAD"),
		HEARTRATE("HRM"),
		GPS_LATITUDE("GLT"),
		GPS_LONGITUDE("GLL"),
		POWER("POW"),
		POWERBALANCE("PWB"),
		AIRPRESSURE("AIR"),
		LAPMARK("LAP"),
		TRACKMARK("TRK");
		
		// could be .ordinal, but short is quite fine
		final String value;  
    
		GenericDataTypes(String t) {
			this.value = t;
		}
	}

	// instance logger
	private static final Logger LOG = Logger.getLogger(GenericDataRow.class);
	
	/**
	 * One value per type. Setting a type again replaces its value.
	 */
	private HashMap<GenericDataTypes, String> hm =
		new HashMap<GenericDataTypes, String>(GenericDataTypes.values().length);
	
	
	/*
	 * wrappers for internal hashmap
	 */
	
	/**
	 * Sets value for give data type.
	 * Can add new data types and modify existing types.
	 * 
	 * @param type
	 * @param value as String, no type checks
	 */
	public void setValue(GenericDataTypes type, String value) {
		hm.put(type, value);
	}


	/**
	 * Deletes a value from current row from hash if it exists.
	 * 
	 * @param type to remove
	 */
	public void removeValue(GenericDataTypes type) {
		hm.remove(type);
	}

	/**
	 * Returns a value from hashmap.
	 * 
	 * @param type of data
	 * @return value requested
	 */
	public String getValue(GenericDataTypes type) {
		// Returns null when the type is not present.
		return hm.get(type);
	}

	/**
	 * Checks if type of data is in hashmap.
	 * 
	 * @param type of data
	 * @return true if in map
	 */
	public boolean containsType(GenericDataTypes type) {
		return hm.containsKey(type);
	}

	
	/*
	 *  others
	 */
	
	/**
	 * Dumps contents of GenericDataRow to String for presentation.
	 * Each entry is the type shorthand joined by '=' to the value, entries
	 * separated by tabs.
	 */
	@Override
	public String toString() {
		String s = "";
		// Output follows the enum declaration order, not insertion order. For example,
		// "DAT=x\tSPD=18.0\n". An empty row gives just "\n".
		for (GenericDataTypes dt : GenericDataTypes.values()) {
			if ( hm.containsKey(dt) ) {
				// A type stored with a null value makes this throw NullPointerException.
				s += dt.value + "=" + hm.get(dt).toString() + "\t";
			}
		}
		
		if ( !s.equals("") ){
			s = s.substring(0, s.length() - 1);
		}

		return s.concat("\n");
	}
	
}
