package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.ExtraData;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class implements the ExtraData section of the hrm file.
 * 
 * It allows to add up to three info sources to a file.
 * 
 * @see ExtraData
 * @see java.util.Vector
 */
public class SectExtraData {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectExtraData.class);
	
	/**
	 * The section contains three rows of data at maximum. Only available rows are transfered.
	 * 
	 * @see java.util.Vector
	 */
	private Vector<ExtraData> data = new Vector<ExtraData>(MAX_ROWS);
	
	/**
	 * The maximum number of rows in this section.
	 */
	public static final int MAX_ROWS = 3;
	
	/**
	 * Constructor.
	 *
	 */
	public SectExtraData() {
		// Nothing yet.
	}
	
	@Override
	public String toString() {
		String s = "[ExtraData]\n";

		// Append all data rows.
		Iterator <ExtraData> itr = data.iterator();
		// Rows are written in the order they were added. With no rows, only the header and the
		// closing blank line appear.
		while(itr.hasNext()) {
			s+=itr.next().toString();
		}
		
		// Append another line feed and return section.
		s+="\n";				
		return s;
	}
	
	/**
	 * Add an instance of ExtraData to the vector of data.
	 * 
	 * @param d Reference to the ExtraData instance to add to the vector.
	 * 
	 * @return True if the instance was added successfully, false if the maximum amount of rows is reached.
	 * 
	 * @see ExtraData
	 */
	public boolean addData(ExtraData d) {
		// Rows past MAX_ROWS are refused with false rather than an exception, so a caller only
		// learns about a dropped row from the result.
		if(data.size()<MAX_ROWS) {
			return data.add(d);
		} else {
			return false;
		}
	}
}
