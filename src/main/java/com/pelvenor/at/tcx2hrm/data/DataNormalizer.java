package com.pelvenor.at.tcx2hrm.data;

/**
 * Interface for objects that can normalize DataSet objects.
 *
 */
public interface DataNormalizer {

	/**
	 * 
	 * @param ds DataSet to work on
	 * 
	 * @return Number of errors
	 */
	public int normalize(GenericDataSet ds);
	
	
}
