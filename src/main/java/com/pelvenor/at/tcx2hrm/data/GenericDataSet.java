package com.pelvenor.at.tcx2hrm.data;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Logger;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;

/**
 * Generic container class for parsed input data streams.
 * Used for generic storage of recorded sport session activities,
 * that can be used for later conversion tasks. Container class
 * does not check during adding of entries, if e.g. values exist already.
 */
public class GenericDataSet {

	private static final Logger LOG = Logger
			.getLogger(GenericDataSet.class);
	private static final String DUMPFILENAME = "dump.txt";
	
	/**
	 * Types every row should carry; the normalizers and interpolateData iterate this set to decide
	 * which values to fill. Rows themselves are not checked against it when added.
	 */
	private HashSet<GenericDataRow.GenericDataTypes> typeControl;
	private Vector<GenericDataRow> data;
	private Vector<GenericDataRow> lapinfo;
	private boolean normalized = false;

	/**
	 * Generates a new data set.
	 */
	public GenericDataSet() {
		// Sized to the number of GenericDataTypes, since the set can hold at most one entry per
		// type.
		this.typeControl = new HashSet<GenericDataRow.GenericDataTypes>(
				GenericDataTypes.values().length);
		this.data = new Vector<GenericDataRow>();
		this.lapinfo = new Vector<GenericDataRow>();
	}

	/**
	 * Generates a new data set with predefined size.
	 * 
	 * @param size The predefined size of the data set.
	 */
	public GenericDataSet(int size) {
		this.typeControl = new HashSet<GenericDataRow.GenericDataTypes>(
				GenericDataTypes.values().length);
		// size only presets the capacity of the data rows; lap markers always start empty and grow
		// as needed.
		this.data = new Vector<GenericDataRow>(size);
		this.lapinfo = new Vector<GenericDataRow>();
	}

	/**
	 * Add a new type to this data set that should be maintained.
	 * 
	 * @param gdt The new type that will be maintained by this data set from now on.
	 */
	public void addType(GenericDataTypes gdt) {
		this.typeControl.add(gdt);
	}

	/**
	 * Check if the given type is already maintained by this data set.
	 * 
	 * @param gdt The 'GenericDataType' that should be checked.
	 * @return true if the given type is maintained by this data set.
	 */
	public boolean checkType(GenericDataTypes gdt) {
		return this.typeControl.contains(gdt);
	}

	/**
	 * Add a new data row to this data set.
	 * 
	 * @param gdr The new 'GenericDataRow' instance that gets added to this data set.
	 * @return true if the row was added succesfully.
	 */
	public boolean addRow(GenericDataRow gdr) {
		return this.data.add(gdr);
	}

	/**
	 * Add a new lap marker to this data set. This marker contain the same information
	 * as a data row but are separated from the rest of the data rows.
	 * 
	 * @param gdr The 'GenericDataRow' that should be set as a lap marker entry.
	 * @return true if the row was added succesfully.
	 */
	public boolean addLapInfo(GenericDataRow gdr) {
		return this.lapinfo.add(gdr);
	}

	/**
	 * Get the 'GenericDataRow' entry at the defined index from the lap marker entries.
	 * 
	 * @param index The index value where to get the lap marker entry from.
	 * @return The 'GenericDataRow' object from the queried index value.
	 */
	public GenericDataRow getLapInfo(int index) {
		return this.lapinfo.get(index);
	}

	/**
	 * Updates an existing lap marker in this data set, by setting the given
	 * index value entry with the given 'GenericDataRow'.
	 * 
	 * @param index The index position where to update the lap marker entry.
	 * @param marker The 'GenericDataRow' that should be set as a lap marker.
	 */
	public void updateLapInfo(int index, GenericDataRow marker) {
		lapinfo.set(index, marker);
	}

	/**
	 * @return The number of lap markers in this data set.
	 */
	public int countLapMarkers() {
		return lapinfo.size();
	}

	/**
	 * Print this data set.
	 * 
	 * @return The 'String' representation of this data set.
	 */
	public String toString() {
		String s = "";

		s += "DATA:\n";
		s += data.toString();
		s += "\nCONTROL:\n";
		s += typeControl.toString();
		s += "\nLAP MARKERS:\n";
		s += lapinfo.toString();

		return s;
	}
	
	/**
	 * Normalize the data in the set, by adding empty and corretc 
	 * invalid rows of data.
	 * 
	 * @param dm the DataNormalizer that should be used for the normalization.
	 */
	public void normalize(DataNormalizer dm) {
		// Normalization runs at most once per instance, and later calls do nothing even with a
		// different normalizer. The flag is set only after dm.normalize returns, so if it throws,
		// a later call runs it again.
		if(normalized) {
			LOG.info("Data already normalized, hence skipping furhter normalization runs.");
			return;
		} else {
			LOG.info("Normalizing "+ data.size() +" data rows.");
			int count = dm.normalize(this);
			LOG.info("Modified "+ count +" data rows.");
			normalized = true;
		}		
	}

	/**
	 * Dump the data to given file for analysis. This should be used for
	 * debugging processes. If no filename gets specified, the default ones
	 * is used instead.
	 * 
	 * @param fn The name of the file the data should be dumped to.
	 */
	public void dumpToFile(String fn) {
		// An empty name falls back to dump.txt, resolved against the working directory. Write
		// errors are logged, not thrown to the caller.
		if(fn.equals("")) fn = DUMPFILENAME;
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(fn));
            out.write(this.toString());
            out.close();
		} catch (Exception e) {
			LOG.error("Could not dump data to file: "+ e.getMessage());
		}
	}	

	/**
	 * @return true if the data in this container has been normalized already.
	 */
	public boolean isNormalized() {
		return normalized;
	}

	/**
	 * @return The defined data types that are maintained in this data set.
	 */
	public HashSet<GenericDataTypes> getTypeControl() {
		// Returns the live set, not a copy; changes through it affect this data set and any other
		// set sharing it via setTypeControl.
		return typeControl;
	}

	/**
	 * Set or update the type control for this data set. This value should
	 * be specified by the ones importing/parsing the data.
	 * 
	 * @param typeControl The new and/or updated list of maintained types.
	 */
	public void setTypeControl(HashSet<GenericDataTypes> typeControl) {
		// Stores the reference as given; interpolateData relies on this to share type control and
		// lap markers between its input and its result.
		this.typeControl = typeControl;
	}

	/**
	 * @return The current list of defined lap markers in this data set.
	 */
	public Vector<GenericDataRow> getLapInfo() {
		return lapinfo;
	}

	/**
	 * Set the vector of lap markers in this data set. Typically this
	 * should only be done for aggregation purposes.
	 * 
	 * @param lapinfo The vector of 'GenericDataRow's that should be set as lap markers.
	 */
	public void setLapInfo(Vector<GenericDataRow> lapinfo) {
		this.lapinfo = lapinfo;
	}

	/**
	 * @return The list of defined data rows of this data set.
	 */
	public Vector<GenericDataRow> getData() {
		return data;
	}

	/**
	 * Sets the data of this data set. Normally this should
	 * only be done for aggregation purposes.
	 * 
	 * @param data The list of 'GenericDataRow's that should be set as data rows.
	 */
	public void setData(Vector<GenericDataRow> data) {
		this.data = data;
	}
	
}
