package com.pelvenor.at.tcx2hrm.data;

import java.util.Iterator;

import org.apache.log4j.Logger;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

public class LinearMeanNormalizer implements DataNormalizer {

	private final static Logger LOG = Logger
			.getLogger(LinearMeanNormalizer.class);

	/**
	 * Normalize the given GenericDataSet by filling empty entries with
	 * an linear approximated mean value.
	 * 
	 * @param gds The GenericDataSet that should be normalized, by filling
	 * all empty data rows.
	 * @return The number of modified data rows, by setting empty data rows
	 * to a sourced value.
	 */
	public int normalize(GenericDataSet gds) {
		int count = 0;
		Double pred, succ, res;
		Iterator<GenericDataTypes> j;
		GenericDataRow dr;
		GenericDataTypes gdt;

		LOG.info("Data normalizing initialized.");
		for (int i = 0; i < gds.getData().size(); i++) {
			dr = gds.getData().get(i);

			j = gds.getTypeControl().iterator();
			while (j.hasNext()) {
				gdt = j.next();

				if (!dr.containsType(gdt)) {
					LOG.debug("Found an invalid data row at "+
							dr.getValue(GenericDataTypes.TIMECODE));

					// With no predecessor, a missing value in the first row becomes "0". Later
					// rows read row i-1, which earlier passes have already filled.
					if (i == 0) {
						// first element needs special handling
						dr.setValue(gdt, "0");
						LOG.debug("Set first element to zero.");
					} else {
						// else we can aproximate
						pred = new Double(gds.getData().get(i-1).getValue(gdt));
						// Finds the next row holding a value for this type; if there is none, the
						// run ramps toward 0.
						int k = i+1;
						while (k < gds.getData().size() &&
							   gds.getData().get(k).getValue(gdt) == null)
							k++;
						if (k == gds.getData().size())
							// no valid successor found
							succ = 0D;
						else {
							succ =  new Double(gds.getData().get(k).getValue(gdt));
							LOG.debug("Found a valid successor at "+
									gds.getData().get(k).getValue(GenericDataTypes.TIMECODE));
						}

						// Fills rows i..k-1 in one pass, so later rows of the run are no longer
						// missing when the outer loop reaches them. With pred 10, succ 16, i=5,
						// k=7: the step is 6/3=2, so rows 5 and 6 get 12 and 14.
						for (int l = i; l < k; l++) {
							res = new Double(pred.doubleValue() +
									((succ.doubleValue() - pred.doubleValue()) /
											(k-i+1)*(l+1-i)));

							gds.getData().get(l).setValue(gdt, res.toString());
							count++;
							LOG.debug("Element "+ gdt.value +" in data row "+
									gds.getData().get(l).
									   getValue(GenericDataTypes.TIMECODE) +
									" has been set to "+ res);
						}
					}
				}
			}
		}
		LOG.info("Data normalizing completed.");

		return count;
	}

}
