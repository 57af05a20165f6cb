package com.pelvenor.at.hrmfile.data;

import org.apache.log4j.Logger;

/**
 * One mode flag of the ModeFlags, written as the digit 1 (set) or 0 (not set).
 */
public class Flag {

	/**
	 * Logger
	 */
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(Flag.class);

	private boolean value = false;

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return value ? "1" : "0";
	}

}
