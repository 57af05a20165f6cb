package com.pelvenor.at.tcx2hrm.data;

import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

import org.apache.log4j.Logger;

/**
 * Converter that fills gaps between neighbouring samples by repeating the sample before the gap,
 * under the same rules as LinearMeanConverter.
 */
public class ReplicationConverter extends LinearMeanConverter {

	private static final Logger LOG = Logger
			.getLogger(ReplicationConverter.class);

	/**
	 * Conversion routine to convert GenericDataSet to an HRM section.
	 *
	 * @param gds The GenericDataSet from the parsed input that needs to be
	 * transformed to an HRM suitable format, in this case samples at every
	 * second.
	 * @param sp The SectParams object to the the time offset for calculating
	 * the track and lap times.
	 * @return The filled and initialized SectData object, sourced by the given
	 * data.
	 */
	public SectData convTCX2HRM(GenericDataSet gds, SectParams sp) {
		return super.convTCX2HRM(gds, sp);
	}

	/**
	 * Every filled row repeats the values of the row before the gap.
	 */
	protected String fillValue(GenericDataTypes gdt, GenericDataRow dr1,
			GenericDataRow dr2, long tdiff, int k) {
		return dr1.getValue(gdt);
	}
}
