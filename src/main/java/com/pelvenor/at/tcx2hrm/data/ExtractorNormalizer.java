package com.pelvenor.at.tcx2hrm.data;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Removes all rows in DataSet that do not contain all types in type control
 * record of the data set.
 *
 */
public class ExtractorNormalizer implements DataNormalizer{

	// instance logger
	private static final Logger LOG = Logger.getLogger(ExtractorNormalizer.class);
	
	@Override
	public int normalize(GenericDataSet ds) {
		int count = 0; 
		Iterator<GenericDataRow> i = ds.getData().iterator();
		
		while (i.hasNext()) {
			// iterator removal (write access) required
			GenericDataRow dr = i.next();
			
			Iterator<GenericDataRow.GenericDataTypes> j = ds.getTypeControl().iterator();
			while (j.hasNext()) {
				GenericDataRow.GenericDataTypes gdt = j.next();
				
				// A row missing several types is removed once. Further i.remove() calls throw
				// IllegalStateException and are caught, so count counts rows, not missing values.
				if ( ! dr.containsType(gdt) ) {
					try {
						i.remove();
						LOG.debug("Removed data row to missing " + gdt.value + ": " + dr.getValue(GenericDataRow.GenericDataTypes.TIMECODE));
						count++;
					} catch (IllegalStateException e) {
						LOG.warn("Problem with removing: " + e);
					}
				}
			}

		}
		
		return count;
	}
	
}
