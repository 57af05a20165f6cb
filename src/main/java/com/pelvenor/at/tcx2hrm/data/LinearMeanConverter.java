package com.pelvenor.at.tcx2hrm.data;

import com.pelvenor.at.hrmfile.sections.SectData;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.tcx2hrm.configuration.Configurator;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Converter that fills gaps between neighbouring samples by straight-line interpolation of each
 * maintained value.
 */
public class LinearMeanConverter extends BasicConverter {

	private static final Logger LOG = Logger
			.getLogger(LinearMeanConverter.class);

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
	 * Interpolate missing data by using a linear aprox. algorithm.
	 * This should be used for fast and base conversions.
	 * 
	 * @param gds The initial fullfilled data set which should be used for
	 * the interpolation.
	 * @return The fully filled and interpolated data set.
	 */
	protected GenericDataSet interpolateData(GenericDataSet gds) {

		LOG.debug("Preparing interim data set.");

		GenericDataSet interim = new GenericDataSet();
		// The result shares type control and lap markers with gds by reference, so a change to
		// either shows in both.
		interim.setTypeControl(gds.getTypeControl());
		interim.setLapInfo(gds.getLapInfo());
		long tdiff = 0;
		Iterator<GenericDataTypes> j;
		GenericDataTypes gdt;
		DateTime dt = new DateTime(DateTime.Types.TYPE_TCX_TIMESTAMP);

		LOG.info("Current data set contains "+ gds.getData().size() +" rows.");
		// Stops one short of the end because each step reads row i and its successor; the last row
		// is added after the loop.
		for (int i = 0; i < gds.getData().size()-1; i++) {
			GenericDataRow dr1 = gds.getData().get(i);
			GenericDataRow dr2 = gds.getData().get(i+1);

			interim.addRow(dr1);

			tdiff = calcTimeDiff(dr2.getValue(GenericDataTypes.TIMECODE),
					dr1.getValue(GenericDataTypes.TIMECODE));

			// Lap changes are checked before track changes. A gap across either boundary stays
			// unfilled unless the matching DC_FILL_BREAKS_ property is "1". Duplicate timecodes
			// keep both rows.
			if (!dr1.getValue(GenericDataTypes.LAPMARK).equals(
					dr2.getValue(GenericDataTypes.LAPMARK)) &&
					! Configurator.getProperty(Configurator.DC_FILL_BREAKS_LAPS).equals("1")) {
				// lap switching, no need to interpolate
				LOG.debug("Lap switching, no interpolation executed.");
			} else if (!dr1.getValue(GenericDataTypes.TRACKMARK).equals(
					dr2.getValue(GenericDataTypes.TRACKMARK)) &&
					! Configurator.getProperty(Configurator.DC_FILL_BREAKS_TRACKS).equals("1")) {
				// track switching, no need to interpolate
				LOG.debug("Track switching, no interpolation executed.");
			} else if (tdiff == 0) {
				LOG.warn("Found multiple entries with same timecode: "+
						dr1.getValue(GenericDataTypes.TIMECODE));
			} else if (tdiff == 1) {
				LOG.debug("No interpolation necessary at "+
						dr1.getValue(GenericDataTypes.TIMECODE));
			} else {
				LOG.debug("Need to interpolate "+ (tdiff-1) +" records at "+
						dr1.getValue(GenericDataTypes.TIMECODE));

				// Adds tdiff-1 rows between dr1 and dr2, each k*1000 past dr1's timestamp; a
				// negative tdiff adds none.
				for (int k = 1; k < tdiff; k++) {
					GenericDataRow ndr = new GenericDataRow();

					j = gds.getTypeControl().iterator();
					while (j.hasNext()) {
						gdt = j.next();

						if (gdt.equals(GenericDataTypes.TIMECODE)) {
							dt.setTime(transformTimeStamp(dr1.getValue(
									GenericDataTypes.TIMECODE)) +
									k*1000);
							ndr.setValue(gdt, dt.toString());
						} else {
							ndr.setValue(gdt, fillValue(gdt, dr1, dr2, tdiff, k));
						}
					}

					interim.addRow(ndr);
				}
			}
		}
		if (!gds.getData().isEmpty())
			interim.addRow(gds.getData().lastElement());

		LOG.info("New data set contains "+ interim.getData().size() +" rows.");
		return interim;
	}

	/**
	 * Value of a type other than the timecode for the k-th row filled between dr1 and dr2.
	 *
	 * @param gdt The type of the value.
	 * @param dr1 The row before the gap.
	 * @param dr2 The row after the gap.
	 * @param tdiff The seconds between dr1 and dr2.
	 * @param k The number of the filled row, 1 to tdiff-1.
	 * @return The value of the filled row.
	 */
	protected String fillValue(GenericDataTypes gdt, GenericDataRow dr1,
			GenericDataRow dr2, long tdiff, int k) {
		Double res;
		if (gdt.equals(GenericDataTypes.LAPMARK) ||
				gdt.equals(GenericDataTypes.TRACKMARK)) {
			// Integer division: for tdiff 5, k=1 keeps dr1's mark and k=2..4 take
			// dr2's.
			if (k < tdiff/2)
				return dr1.getValue(gdt);
			else
				return dr2.getValue(gdt);
		}
		// Divides by tdiff before multiplying by k: going from 100 to 110 with
		// tdiff 5, the new rows get 102, 104, 106, 108. Every other type must
		// parse as a Double.
		res = Double.valueOf(dr1.getValue(gdt)) +
			((Double.valueOf(dr2.getValue(gdt)) -
			  Double.valueOf(dr1.getValue(gdt))) /
			  tdiff*k);
		return res.toString();
	}

}
