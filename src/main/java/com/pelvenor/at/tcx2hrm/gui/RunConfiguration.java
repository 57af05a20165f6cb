/*
 * Holds the values a conversion run takes from the UI, each starting at a fixed default until a
 * setter replaces it. Getters and setters only read and write single fields without checks, and
 * getApplicationVersion builds a version label from two constants and a revision keyword string.
 */
package com.pelvenor.at.tcx2hrm.gui;

import com.pelvenor.at.hrmfile.sections.SectParams.Intervals;
import com.pelvenor.at.hrmfile.sections.SectParams.Monitors;
import com.pelvenor.at.hrmfile.sections.SectParams.Versions;

/**
 * Configuration class, holding all the values needed from the UI
 * to proceed with a successful run.
 * 
 */
public class RunConfiguration {
	
	// consts
	private static final String APP_VERSION_MAJ = "0";
	private static final String APP_VERSION_MIN = "22";
	/**
	 * Joins major and minor with a dot, giving "0.22".
	 */
	private static final String APP_VERSION = APP_VERSION_MAJ +"."
			+ APP_VERSION_MIN;
	
	// fields
	private String tcxfile = "";
	private String hrmfile = "";
	private int track = 1;
	private int lap = 1;
	private boolean stats = false;
	private int normalizer = 0;
	private int converter = 0;
	private Monitors monitor = Monitors.S725X;
	private Intervals interval = Intervals.I5S;
	private Versions version = Versions.V107;
	private boolean usunits = false;
	private int maxHR = 190;
	private int restHR = 80;
	private int weight = 80;
	private int vo2max = 60;
	
	public String getApplicationVersion() {
		String s = "$Rev: 327 $";
		// Cuts the six characters of "$Rev: " and the trailing " $" from the keyword, leaving
		// "327", so the label reads "v0.22r327"; a keyword shorter than eight characters would
		// make substring throw.
		s = "v"+ APP_VERSION +"r"+ s.substring(6, s.length()-2);
		return s;
	}

	public String getTcxfile() {
		return tcxfile;
	}
	public void setTcxfile(String tcxfile) {
		this.tcxfile = tcxfile;
	}
	public String getHrmfile() {
		return hrmfile;
	}
	public void setHrmfile(String hrmfile) {
		this.hrmfile = hrmfile;
	}
	public Monitors getMonitor() {
		return monitor;
	}
	/**
	 * Stores the value as given, null included; no setter here validates its input.
	 */
	public void setMonitor(Monitors monitor) {
		this.monitor = monitor;
	}
	public Intervals getInterval() {
		return interval;
	}
	public void setInterval(Intervals interval) {
		this.interval = interval;
	}
	public Versions getVersion() {
		return version;
	}
	public void setVersion(Versions version) {
		this.version = version;
	}
	public int getMaxHR() {
		return maxHR;
	}
	public void setMaxHR(int maxHR) {
		this.maxHR = maxHR;
	}
	public int getRestHR() {
		return restHR;
	}
	public void setRestHR(int restHR) {
		this.restHR = restHR;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getVo2max() {
		return vo2max;
	}
	public void setVo2max(int vo2max) {
		this.vo2max = vo2max;
	}

}
