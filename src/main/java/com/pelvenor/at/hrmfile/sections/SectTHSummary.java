package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.LimitSummary;

import org.apache.log4j.Logger;

/**
 * This class implements the THSummary section of the hrm file.
 */
public class SectTHSummary {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectTHSummary.class);
	
	/**
	 * Reserved for one summary row.
	 */
	private LimitSummary data;
	
	/**
	 * Start of selection with selection function.
	 */
	private int sel_start;
	
	/**
	 * End of selection with selection function.
	 */
	private int sel_end;
	
	/**
	 * If true, this section contains data.
	 */
	private boolean inuse;
		
	/**
	 * Constructor.
	 *
	 */
	public SectTHSummary() {
		// Init values.
		sel_start = 0;
		sel_end = 0;
		inuse = false;
		
		// Pre-allocate row.
		data = new LimitSummary();
	}
	
	@Override
	public String toString() {
		// Unlike SectLimitSummary, this section has a single row. The row and the selection line
		// appear only after setData.
		String s = "[Summary-TH]\n";
		
		// Check for valid data, output to section if true.
		if(inuse) {
			// Serialize summary row.
			s+=data.toString();
			
			// Append the selection info (start/end)
			s += sel_start + "\t" + sel_end + "\n";
		}
		
		// Finally return section.
		s+="\n";
		return s;
	}
	
	/**
	 * Set a new Summary row.
	 * 
	 * @param l Instance of a summary row ot set as a new value.
	 * 
	 * @see LimitSummary
	 */
	public void setData(LimitSummary l) {
		// The passed reference is kept, so later changes to l appear in the output. A null l makes
		// toString throw once inuse is set.
		data = l;
		inuse = true;
	}
	
	// TODO Implement InputStream constructor
	// TODO Implement Outputstream method
}
