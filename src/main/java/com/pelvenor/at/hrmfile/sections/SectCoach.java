package com.pelvenor.at.hrmfile.sections;

import org.apache.log4j.Logger;

/**
 * This class implements the Coach section of the hrm file.
 * 
 * Note: Not yet fully implemented.
 */
public class SectCoach {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectCoach.class);
	
	/**
	 * Constructor.
	 *
	 */
	public SectCoach() {
		// Nothing yet.
	}
	
	@Override
	public String toString() {
		// Only the header and the blank line that close every section are written, so the section
		// has no body.
		return "[Coach]\n\n";
	}
	
	// TODO Implement Inputstream constructor
	// TODO Implement Outputstream method
}
