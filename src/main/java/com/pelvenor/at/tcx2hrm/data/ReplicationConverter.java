package com.pelvenor.at.tcx2hrm.data;

import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectParams;

import org.apache.log4j.Logger;

public class ReplicationConverter extends BasicConverter {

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
		// The section built by BasicConverter is discarded, and this method always returns null,
		// so callers must not dereference the result.
		super.convTCX2HRM(gds, sp);
		
		return null;
	}
}
