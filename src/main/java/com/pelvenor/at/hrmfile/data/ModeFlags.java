package com.pelvenor.at.hrmfile.data;

import org.apache.log4j.Logger;

public class ModeFlags {



	/**
	 * Logger
	 */
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(ModeFlags.class);




	private Flag [] status;

	/**
	 * the various modes, each defined by the number of flags it supports
	 */
	public static enum FlagModes {
		LEGACY(3),
		DEFAULT(8),
		EXTENDED(9);

		private final int value;
		private FlagModes(int ints){
			value = ints;
		}
	};
	private FlagModes flagmode = FlagModes.DEFAULT;

	/**
	 * Actual Flag identifiers
	 */
	public static final byte MFLAG_SPEED = 0x01;
	public static final byte MFLAG_CADENCE = 0x02; 
	public static final byte MFLAG_ALTITUDE = 0x03;
	public static final byte MFLAG_POWER = 0x04;
	public static final byte MFLAG_POWER_BALANCE = 0x05;
	public static final byte MFLAG_POWER_PEDALLING = 0x06; 
	public static final byte MFLAG_HRCC = 0x07;
	public static final byte MFLAG_UNITS = 0x08;
	public static final byte MFLAG_PRESSURE = 0x09;

	/**
	 *  values for the units and hrcc flags
	 */
	public static final boolean MFLAG_UNITS_EURO = false;
	public static final boolean MFLAG_UNITS_US = true;
	public static final boolean MFLAG_HRCC_HRONLY = false;
	public static final boolean MFLAG_HRCC_CYCLE = true;



	public ModeFlags(FlagModes fm){
		this.flagmode = fm;
		// Always sized for EXTENDED (nine flags) whatever the mode, so setFlagmode never needs to
		// reallocate and values survive mode changes.
		this.status = new Flag[FlagModes.EXTENDED.value];
		for (int i = 0; i<this.status.length; i++){
			status[i] = new Flag();
		}
	}


	/**
	 * setters for data of a specific function
	 * 2 parameters
	 */
	public void setFlag(int f, boolean value) throws FunctionNotSupportedException {
		// Flag ids are 1-based and map to status[f-1]. The valid range is 1 up to the mode's
		// count, e.g. LEGACY accepts only 1 to 3, so MFLAG_UNITS throws there.
		if ((f >= MFLAG_SPEED )&& f<= this.flagmode.value ){
			status[f-1].setValue(value);
		}
		else{
			throw new FunctionNotSupportedException("Cannot set flag, as not supported by current mode.");
		}
	}


	/**
	 * getters for the data of a specific function / flag
	 * @param f
	 * @return
	 */
	public boolean getFlag(int f){
		// Out-of-range ids read as false instead of throwing.
		if ((f >= MFLAG_SPEED) && f<= this.flagmode.value ){
			return status[f-1].getValue();
		}
		else return false;
	}






	public void setFlagmode(FlagModes flagmode) {
		this.flagmode = flagmode;
	}



	public FlagModes getFlagmode() {
		return this.flagmode;
	}



	@Override
	public String toString(){

		// generate the string, only depends on the mode
		String s ="";
		if (this.flagmode.equals(FlagModes.LEGACY)){
			// mode digit derived from the cadence and altitude flags
			s= "Mode=";
			// If cadence (status[1]) is set, the digit is 0. Otherwise it is 1 if altitude
			// (status[2]) is set, and 3 if neither is.
			if (status[1].getValue() == false){     // Three Modes 0 or 3 or 1
				if(status[2].getValue() == false){
					s= s + "3";
				}
				else s=s+"1";
			}
			else s= s+"0"; 
			// HRCC and units lie beyond LEGACY's range, so here they keep whatever was set in a
			// wider mode.
			s= s + status[6].toString() + status[7].toString();
		}
		else // default and extended modes
		{
			s= "SMode=";
			// Writes all nine flags, even in DEFAULT mode where the ninth cannot be set.
			for (int i =0; i<this.status.length; i++){
				s= s + status[i].toString();
			}
		}
		return s + "\n";
	}



	public int getRequiredDataColums() {
		return 0; // TODO determine the max number of ahrm data colums for a monitor supporting a given flagmode
	}


}
