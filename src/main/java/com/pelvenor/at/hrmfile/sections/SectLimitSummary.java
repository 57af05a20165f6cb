package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.LimitSummary;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class implements the LimitSummary section of the hrm file.
 * 
 * @see Vector
 * @see LimitSummary
 */
public class SectLimitSummary {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectLimitSummary.class);
	
	/**
	 * Reserved for three summary rows.
	 */
	private Vector<LimitSummary> data;
	
	/**
	 * The section always contains three rows.
	 */
	public static final int MAX_ROWS = 3;
	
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
	public SectLimitSummary() {
		// Init values.
		sel_start = 0;
		sel_end = 0;
		inuse = false;
		
		// Pre-allocate empty rows.
		data = new Vector<LimitSummary>(MAX_ROWS);
		// Three placeholder rows exist from the start so setData can replace any index from 0 to 2
		// in any order, because Vector.set cannot grow the list.
		for(int i = 0; i < MAX_ROWS; i++) {
			data.add(new LimitSummary());
		}
	}
	
	@Override
	public String toString() {
		// The rows and the selection line appear only after a setData call. Until then the section
		// is just its header and the blank line.
		String s = "[Summary-123]\n";
		
		// Check for valid data, output to section if true.
		if(inuse) {
			// Walk through all summary rows (3 at maximum).
			Iterator <LimitSummary> itr = data.iterator();
			while(itr.hasNext()) {
				s+=itr.next().toString();
			}
			
			// Append the selection info (start/end)
			s += sel_start + "\t" + sel_end + "\n";
		}
		
		// Finally return section.
		s+="\n";
		return s;
	}
	
	/**
	 * Replace the specified summary row with the instance provided.
	 * 
	 * @param index Index of target row [0-2]
	 * @param l Instance of a summary row ot set as a new value.
	 * @throws ArrayIndexOutOfBoundsException if the provided index is not 0, 1 or 2.
	 * 
	 * @see LimitSummary
	 */
	public void setData(int index, LimitSummary l) throws ArrayIndexOutOfBoundsException {
		// An index outside 0 to 2 makes Vector.set throw before inuse is changed.
		data.set(index, l);
		// Setting a single row is enough to output all three rows, and rows that were never set
		// keep their default LimitSummary values.
		inuse = true;
	}
	
	// TODO Implement InputStream constructor
	// TODO Implement Outputstream method
}
