package com.pelvenor.at.tcx2hrm.data;

import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectParams;

/**
 * Interface for objects that take GDS objects and convert them to SectData objects.
 * 
 *
 */
public interface DataConverter {

	/**
	 * Takes data previously imported by a DataExtractor object and prepares
	 * the given data type lists for storage in a HRM file.
	 * 
	 * @param gds GenericDataSet to convert
	 * @param sp requested HRM settings
	 * 
	 * @return SectData object
	 */
	public SectData convTCX2HRM(GenericDataSet gds, SectParams sp);
	
}
