package com.pelvenor.at.tcx2hrm.data;

import java.util.Iterator;

import org.apache.log4j.Logger;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

public class ZeroFillerNormalizer implements DataNormalizer {

	private final static Logger LOG = Logger
			.getLogger(ZeroFillerNormalizer.class);

	/**
	 * Normalize the given GenericDataSet by filling empty entries with
	 * "0" values.
	 * 
	 * @param gds The GenericDataSet that should be normalized, by filling
	 * all empty data rows.
	 * @return The number of modified data rows, by substituting empty data rows
	 * with zero values.
	 */
	public int normalize(GenericDataSet gds) {
		// Counts filled values, not rows: a row missing two maintained types adds 2.
		int count = 0;
		Iterator<?> i, j;
		GenericDataRow dr;
		
		i = gds.getData().iterator();
		while (i.hasNext()) {
			dr = (GenericDataRow)i.next();

			j = gds.getTypeControl().iterator();
			while (j.hasNext()) {
				GenericDataTypes gdt = (GenericDataTypes)j.next();
				
				// Every row is treated alike, including the first, and no neighbouring values are
				// used.
				if (!dr.containsType(gdt)) {
					dr.setValue(gdt, "0");
					LOG.debug("Set "+ gdt.value +" to 0 in data row: "+
							dr.getValue(GenericDataTypes.TIMECODE));
					count++;
				}
			}
		}

		return count;
	}

}
