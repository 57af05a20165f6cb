package com.pelvenor.at.tcx2hrm.configuration;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Object containing some (not yet all) configuration relevant data.
 * 
 */
public class Configurator {

	// instance logger
	private static final Logger LOG = Logger.getLogger(Configurator.class);
	
	// type of configuration (file)
	private static final String CONFIGURATION_FILE = "tcx2hrm.cfg";
	
	// configuration container
	private static Properties tcx2hrmprops;
	
	
	// configuration parameters
	// TODO define
	public static final String DC_REMOVE_ADDITIONAL_DATA = "DC_REMOVE_ADDITIONAL_DATA";
	public static final String DC_ADD_HR_DATA = "DC_ADD_HR_DATA";
	public static final String DC_FILL_BREAKS_LAPS = "DC_FILL_BREAKS_LAPS";
	public static final String DC_FILL_BREAKS_TRACKS = "DC_FILL_BREAKS_TRACKS";
	public static final String GP_CONCATENATE_TRACKS = "GP_CONCATENATE_TRACKS";	
	public static final String HRM_MAXHR = "HRM_MAXHR";
	public static final String HRM_RESTHR = "HRM_RESTHR"; 
	public static final String HRM_VO2MAX = "HRM_VO2MAX"; 
	public static final String HRM_WEIGHT = "HRM_WEIGHT";
	/**
	 * No default is set for this prefix, so lookups built from it return null unless the file
	 * defines them.
	 */
	public static final String HRM_HRZONE_PREFIX = "HRM_HRZONE";

	
	/**
	 * Default constructor for configuration object.
	 */
	public Configurator() {
		// init data structures
		tcx2hrmprops = new Properties();
		
		// content
		setDefaultProperties();
		
		// Load runs after the defaults, so values from the file override them and keys missing
		// from the file keep "0".
		loadConfiguration();
	}


	/**
	 * Loads config file if present, fails gracefully otherwise.
	 */
	public void loadConfiguration() {
		LOG.info("Expecting configuration in file " + CONFIGURATION_FILE);
		try {
			// open file stream
			FileInputStream stream = new FileInputStream(CONFIGURATION_FILE);

			// load into Properties object, closing the stream also on failure
			try {
				tcx2hrmprops.load(stream);
			} finally {
				stream.close();
			}
			
			LOG.info("Loaded configuration file successfully.");			
		} catch (Exception e) {
			// Any failure, including a missing file, is only logged. Keys read before the failure
			// stay loaded.
			LOG.warn("Could not load configuration file: " + e);		
			LOG.info("Continuing with default configuration.");
		}
	}
	
	/**
	 * static default properties
	 */
	public void setDefaultProperties() {
		tcx2hrmprops.setProperty(DC_REMOVE_ADDITIONAL_DATA, "0");
		tcx2hrmprops.setProperty(DC_ADD_HR_DATA, "0");
		tcx2hrmprops.setProperty(DC_FILL_BREAKS_LAPS, "0");
		tcx2hrmprops.setProperty(DC_FILL_BREAKS_TRACKS, "0");
		tcx2hrmprops.setProperty(GP_CONCATENATE_TRACKS, "0");
		tcx2hrmprops.setProperty(HRM_MAXHR, "0");
		tcx2hrmprops.setProperty(HRM_RESTHR, "0");
		tcx2hrmprops.setProperty(HRM_VO2MAX, "0");
		tcx2hrmprops.setProperty(HRM_WEIGHT, "0");
	}
	
	
	/**
	 * Get static property by key
	 * 
	 * @param prop Key for requested property
	 * @return String containing the requested property or null if not existent.
	 */
	public static String getProperty(String prop) {
		// Static read of the store that the constructor creates. Before any Configurator exists
		// this throws NullPointerException, and each new instance replaces the store for every
		// caller. Keys set in setDefaultProperties never return null.
		return tcx2hrmprops.getProperty(prop);
	}
	
}
