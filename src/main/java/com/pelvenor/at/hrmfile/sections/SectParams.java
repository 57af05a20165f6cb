package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.FunctionNotSupportedException;
import com.pelvenor.at.hrmfile.data.ModeFlags;
import com.pelvenor.at.tcx2hrm.data.DateTime;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class implements the Params section of the hrm file.
 * 
 * This is the params section of the hrm file. Its content depends
 * on the version.
 * 
 * All versions contain at least Version, Monitor and Mode, Date, StartTime, Length,
 * Interval, limiting double timer and HR values, max / rest HR and the start delay
 * settings (IBIDelay).
 * 
 * The ModeFlags class allows to access the Mode settings.
 * 
 * @see ModeFlags
 */
public class SectParams {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectParams.class);
	
	/**
	 * Enum with the supported version settings hrm file sections.
	 */
	public enum Versions {

	    /**
	     * This string is written verbatim after Version=.
	     */
	    V102 ("102"),
	    V105 ("105"),
	    V106 ("106"),
	    V107 ("107");
	    
	    /**
	     * String representation of this setting.
	     */
	    private final String value;

	    /**
	     * Locally used constructor for the enum values.
	     * @param vstr String representation of this setting.
	     */
	    private Versions(String vstr) {
	        value = vstr;
	    }
	}
	
	/**
	 * The selected version for this section.
	 * 
	 * @see Versions
	 */
	private Versions version;
	{
		// This is only the initializer default, because the constructor always assigns its
		// argument.
		version = Versions.V102;
	}
		
	/**
	 * Enum with the supported monitors for this section.
	 */
	public enum Monitors {

	    /**
	     * The number, not the name, is written after Monitor=. Several models share a number, for
	     * example S625X and S725X both write 22, so the file cannot tell them apart.
	     */
	    ST (1),
	    VXL (1),
	    VNV (2),
	    AP (3),
	    XTP (4),
	    S520 (6),
	    Coach (7),
	    S210 (8),
	    S410 (9),
	    S510 (10),
	    S610 (11),
	    S610i (11), // CHECK FEATURES OF THIS ^
	    S710 (12),
	    S710i (12), // CHECK FEATURES TO DISABLE ^
	    S720i (12),
	    S810 (13),
	    S810i (13),
	    E600 (15),
	    AXN500 (20),
	    AXN700 (21),
	    S625X (22),
	    S725X (22),
	    S725 (23),
	    CS400 (33),
	    CS600X (34),
	    CS600 (35),
	    RS400 (36),
	    RS800 (37),
	    RS800X (38);
	    
	    /**
	     * Numeric representation of this setting.
	     */
	    private final int value;

	    /**
	     * Locally used constructor for the enum values.
	     * @param mnum Numeric representation of this setting.
	     */
	    private Monitors(int mnum) {
	        value = mnum;
	    }
	}
	
	/**
	 * The selected monitor for this section.
	 * 
	 * @see Monitors
	 */
	private Monitors monitor;
	{
		// This is the default monitor. Only setMonitor changes it, since the constructor takes no
		// monitor.
		monitor = Monitors.S725X;
	}
	
	/**
	 * ModeFlags used within this section.
	 * 
	 * Access the specific ModeFlags to read and write the correct set of mode flags.
	 * 
	 * The default ModeFlags depend on the version used - check the constructor
	 * of SectParams for more information.
	 * 
	 * @see ModeFlags
	 */
	private ModeFlags smode;
	
	/**
	 * DateTime object for the Date keyword.
	 * 
	 * @see DateTime
	 */
	private DateTime date;
	
	/**
	 * DateTime object for the StartTime keyword.
	 * 
	 * @see DateTime
	 */
	private DateTime startTime;
	
	/**
	 * DateTime for the Length keyword.
	 * 
	 * @see DateTime
	 */
	private DateTime length;
	
	/**
	 * Enum with the supported interval settings hrm file sections.
	 */
	public enum Intervals {

	    /**
	     * The number is written after Interval= and returned by getIntervalValue. X1S and I1S both
	     * write 1.
	     */
	    X1S ( 1),
	    I1S ( 1),
	    I2S ( 2),
	    I5S ( 5),
	    I15S ( 15),
	    I30S ( 30),
	    I60S ( 60),
	    I120S ( 120),
	    I240S ( 240),
	    I5M ( 300),
	    I480S ( 480),
	    RRDATA ( 238),
	    INTERM ( 204);
	    
	    /**
	     * Numeric representation of this setting.
	     */
	    private final int value;

	    /**
	     * Locally used constructor for the enum values.
	     * @param ints Numeric representation of this setting.
	     */
	    private Intervals(int ints) {
	        value = ints;
	    }
	}
	
	/**
	 * The selected interval for this section.
	 * 
	 * @see Intervals
	 */
	private Intervals interval;
	{
		// The default is I5S, written as Interval=5.
		interval = Intervals.I5S;
	}
	
	/**
	 * Upper settings for the three monedos included in this hrm file section.
	 * 
	 * Check the official documentation for the meaning of this setting.
	 */
	private int[] upper;
	{
		// The array has three entries for Upper1 to Upper3. toString loops over upper.length and
		// indexes lower with the same i, so the two arrays must keep the same length.
		upper = new int[3];
		upper[0] = 0;
		upper[1] = 0;
		upper[2] = 0;
	}
	
	/**
	 * Lower settings for the three monedos included in this hrm file section.
	 * 
	 * Check the official documentation for the meaning of this setting.
	 */
	private int[] lower;
	{
		lower = new int[3];
		lower[0] = 0;
		lower[1] = 0;
		lower[2] = 0;
	}
	
	/**
	 * Timer settings for the three monedos included in this hrm file section.
	 * 
	 * Check the official documentation for the meaning of this setting.
	 */
	private DateTime[] timer;
	/**
	 * MAX_TIMERS also sizes the timer array, which is written as Timer1 to Timer3, and setTimer
	 * checks against timer.length.
	 */
	public static final int MAX_TIMERS = 3;
	
	/**
	 * Selected limiting type.
	 * 
	 * @see Limits
	 */
	private Limits activeLimit;
	
	/**
	 * Enum for the limiting types.
	 */
	public enum Limits {
		/**
		 * The number, not the name, is written after ActiveLimit=.
		 */
		LIMITS (0),
		THRESHOLD (1);
		
	    /**
	     * Numeric representation of this setting.
	     */
	    private final int value;

	    /**
	     * Locally used constructor for the enum values.
	     * @param ints Numeric representation of this setting.
	     */
	    private Limits(int ints) {
	        value = ints;
	    }
	}
	{
		// The default is written as ActiveLimit=0.
		activeLimit = Limits.LIMITS;
	}
	
	/**
	 * Maximum HR to select
	 */
	private int maxHR;
	{
		maxHR = 0;
	}
	
	/**
	 * Rest HR to select.
	 */
	private int restHR;
	{
		restHR = 0;
	}
	
	/**
	 * Start Dlea - IBIDelay.
	 */
	private int startDelay;
	{
		startDelay = 0;
	}
	
	/**
	 * VO2Max value.
	 */
	private int vo2Max;
	{
		// A zero default is written as is. VO2Max and Weight are only written at all for V106 and
		// V107.
		vo2Max = 0;
	}
	
	/**
	 * Weight setting.
	 */
	private int weight;
	{
		weight = 0;
	}
	
	// TODO Add balance to this class
	// TODO Add pedalling index setting to this class
	
	/**
	 * Constructor.
	 * 
	 * Prepares the objects by allocating working memory.
	 * 
	 * @param v The version which is used.
	 */
	public SectParams(Versions v) {
	    // TODO Check for nullpointers here
		// Prepare DateTime fields.
		date = new DateTime(DateTime.Types.TYPE_HRM_DATE);
		// date and startTime must exist before their setters run, because the setters write into
		// the existing objects. Both start at the current time.
		setDate(new Date()); 
		startTime = new DateTime(DateTime.Types.TYPE_HRM_TIME);
		setStartTime(new Date());
		// Unlike date and startTime, length and the timers are not given a value here.
		length = new DateTime(DateTime.Types.TYPE_HRM_TIME);
		timer = new DateTime[MAX_TIMERS];
		for (int i = 0; i < MAX_TIMERS; i++) {
			timer[i] = new DateTime(DateTime.Types.TYPE_HRM_TIMER);
		}
		
		// Set the version and constructor default for ModeFlags.
    	// For v102/v105: legacy flagmode
    	// For v106: default flagmode
    	// For v107: extended flagmode
		ModeFlags.FlagModes fm = ModeFlags.FlagModes.LEGACY;
    	// The version is assigned first because the checks below read the field. A null v throws
    	// NullPointerException at the equals call.
    	version = v;
    	if (version.equals(Versions.V106)) {
			fm = ModeFlags.FlagModes.DEFAULT;
		} else if (version.equals(Versions.V107)) {
			fm = ModeFlags.FlagModes.EXTENDED;
    	}
    	// This is the same version-to-flag-mode mapping as in setVersion, and the two must be kept
    	// in step.
    	smode = new ModeFlags(fm);
	}
	
	@Override
	public String toString() {
		String s = "[Params]\n";
		
		// Always add the provided fields.
		s += "Version=" + version.value + "\n";
		// Keys are written in a fixed order, and enum fields carry their numeric or string code,
		// not the constant name.
		s += "Monitor=" + monitor.value + "\n";
		s += smode.toString(); // ModeFlags class serializes itself.
		s += "Date=" + date + "\n";
		s += "StartTime=" + startTime + "\n";
		s += "Length=" + length + "\n";
		s += "Interval=" + interval.value + "\n";
		
		// A single loop emits both keys interleaved as Upper1, Lower1, Upper2 and so on, so lower
		// must be at least as long as upper.
		for(int i = 0; i < upper.length; i++) {
			s += "Upper" + (i+1) + "=" + upper[i] + "\n";
			s += "Lower" + (i+1) + "=" + lower[i] + "\n";
		}

		for(int i = 0; i < timer.length; i++) {
			// Timer keys count from 1, matching the index used by setTimer.
			s += "Timer" + (i+1) + "=" + timer[i] + "\n";
		}
		
		s += "ActiveLimit=" + activeLimit.value + "\n";
		s += "MaxHR=" + maxHR + "\n";
		s += "RestHR=" + restHR + "\n";
		s += "StartDelay=" + startDelay + "\n";
		
		// Only add VO2Max and weight fields if neccessary.
		if(version.equals(Versions.V106) || version.equals(Versions.V107))	{
			// Only V106 and V107 get these keys. checkLegacy106 applies the same version split to
			// the setters.
			s += "VO2Max=" + vo2Max + "\n";
			s += "Weight=" + weight + "\n";
		}
		
		// Return section with appended line feed.
		return s + "\n";
	}
		
	/**
	 * Check if a version newer than the legacy versions 102/105 is set.
	 * 
	 * @return False if 1.02/1.05 is used, true otherwise.
	 */
	private boolean checkLegacy106() {
		// Any version other than V102 or V105 counts as non-legacy, including constants added
		// later.
		if(version.equals(Versions.V102) || version.equals(Versions.V105)) {
			return false;
		}
		return true;
	}
	
	// TODO Implement InputStream constructor, use readline from BufferedReader to parse key-value pairs
	// Feed SectParams fields from Key-value pairs of inputstream constructor.
	// Keys and values are the same like written elsewhere in this class.
	
	/**
	 * Accessor for the date/time object included in this section.
	 * 
	 * @param sdate Reference to a java Date.
	 * 
	 * @see Date
	 * @see DateTime
	 */
	public void setDate(Date sdate) {
		// This updates the DateTime created in the constructor rather than replacing it.
		date.set(sdate);
	}
	
	/**
	 * Accessor for the date/time start object included in this section.
	 * 
	 * @param sdate Reference to a java Date.
	 * 
	 * @see Date
	 * @see DateTime
	 */
	public void setStartTime(Date sdate) {
		// This updates the existing object, so a DateTime obtained earlier from getStartTime
		// reflects the change.
		startTime.set(sdate);
	}
	
	/**
	 * Getter for starttime.
	 * 
	 * @return startTime DateTime.
	 * 
	 * @see DateTime
	 */
	public DateTime getStartTime() { return startTime; }
	
	/**
	 * Accessor for the length object included in this section.
	 * 
	 * @param sdate Reference to a java Date.
	 * 
	 * @see Date
	 * @see DateTime
	 */
	public void setLength(Date sdate) {
		length.set(sdate);
	}
	
	/**
	 * This returns the live DateTime, so changing it changes the Length value that is written.
	 */
	public DateTime getLength() {
		return this.length;
	}
	
	
	/**
	 * Set the specified timer.
	 * 
	 * Note: Timers start at 1.
	 * 
	 * TODO different methods to set/get timers
	 * 
	 * @param t Index [counts starting from 1, [1:3]].
	 * @param sdate Date to set.
	 * 
	 * @see Date
	 * @see DateTime
	 */
	public void setTimer(int t, Date sdate) throws IndexOutOfBoundsException {
		// Timers are 1-based, so t=1 maps to timer[0] and t=3 to timer[2]. A t of 0 or 4 throws,
		// with the bad index as the message.
		if(t<1 || t > timer.length) {
			throw new IndexOutOfBoundsException(Integer.valueOf(t).toString());
		}
		timer[t-1].set(sdate);
	}
	
	/**
	 * Getter for version.
	 * 
	 * @return Version string.
	 * 
	 * @see Versions
	 */
	public Versions getVersion() {
		return version;
	}
	
	/**
	 * Setter for version.
	 * 
	 * Also switches the flag mode of the ModeFlags to match the version.
	 * 
	 * @param version Version to set.
	 * 
	 * @see Versions
	 */
	public void setVersion(Versions version) {
		// The field is assigned before the null check that equals implies. A null version
		// therefore throws only after the field is already null.
		this.version = version;
		// This uses the same mapping as the constructor. The existing ModeFlags object is kept,
		// and only its flag mode is switched.
		ModeFlags.FlagModes fm = ModeFlags.FlagModes.LEGACY;
		if (version.equals(Versions.V106)){
			fm = ModeFlags.FlagModes.DEFAULT;
		} else if (version.equals(Versions.V107)){
			fm = ModeFlags.FlagModes.EXTENDED;
		}
		smode.setFlagmode(fm);
	}
	
	/**
	 * Getter for monitor mode.
	 * 
	 * @return Monitor mode as enum.
	 * 
	 * @see Monitors
	 */
	public Monitors getMonitor() {
		return monitor;
	}

	/**
	 * Setter for monitor mode.
	 * 
	 * @param monitor Monitor mode to set.
	 * 
	 * @see Monitors
	 */
	public void setMonitor(Monitors monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Set HRCC mode.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setHRCCSupport() throws FunctionNotSupportedException {
		// getHRCCSupport reads this same flag, which setCyclingSupport sets too.
		smode.setFlag(ModeFlags.MFLAG_HRCC, true);
	}
	
	/**
	 * Return supported HRCC mode.
	 * 
	 * @return True if HRCC is supported, false otherwise.
	 * 
	 * @see ModeFlags
	 */
	public boolean getHRCCSupport() {
		return smode.getFlag(ModeFlags.MFLAG_HRCC);
	}
	
	/**
	 * Set speed support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setSpeedSupport() throws FunctionNotSupportedException {
		// This flag does not control the HRData columns. SectData writes a speed column for any
		// row that holds SPEED.
		smode.setFlag(ModeFlags.MFLAG_SPEED, true);
	}
	
	/**
	 * Return speed support.
	 * 
	 * @return True if speed is supported, false otherwise.
	 * 
	 * @see ModeFlags
	 */
	public boolean getSpeedSupport() {
		return smode.getFlag(ModeFlags.MFLAG_SPEED);
	}
	
	/**
	 * Set cadence support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setCadenceSupport() throws FunctionNotSupportedException {
		// As with speed, the cadence column in HRData depends only on the row data, not on this
		// flag.
		smode.setFlag(ModeFlags.MFLAG_CADENCE, true);
	}
	
	/**
	 * Return cadence support.
	 * 
	 * @return True if cadence is supported, false otherwise.
	 * 
	 * @see ModeFlags
	 */
	public boolean getCadenceSupport() {
		return smode.getFlag(ModeFlags.MFLAG_CADENCE);
	}
	
	/**
	 * Set altitude support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setAltitudeSupport() throws FunctionNotSupportedException {
		// As with speed, the altitude column in HRData depends only on the row data, not on this
		// flag.
		smode.setFlag(ModeFlags.MFLAG_ALTITUDE, true);
	}
	
	/**
	 * Return altitude support.
	 * 
	 * @return True if altitude is supported, false otherwise.
	 * 
	 * @see ModeFlags
	 */
	public boolean getAltitudeSupport() {
		return smode.getFlag(ModeFlags.MFLAG_ALTITUDE);
	}
	
	/**
	 * Set power support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setPowerSupport() throws FunctionNotSupportedException {		
		smode.setFlag(ModeFlags.MFLAG_POWER, true);
	}
	
	/**
	 * Set power balance support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setPowerBalanceSupport() throws FunctionNotSupportedException {		
		smode.setFlag(ModeFlags.MFLAG_POWER_BALANCE, true);
	}
	
	/**
	 * Set power pedalling support.
	 * 
	 * @throws FunctionNotSupportedException From ModeFlags, see documentation.
	 * 
	 * @see ModeFlags
	 */
	public void setPowerPedallingSupport() throws FunctionNotSupportedException {	
		smode.setFlag(ModeFlags.MFLAG_POWER_PEDALLING, true);
	}
	
    /**
     * Sets Cycling support.
     * @throws FunctionNotSupportedException From ModeFlags, see documentation.
     * 
     * @see ModeFlags
     */
    public void setCyclingSupport() throws FunctionNotSupportedException {
        smode.setFlag(ModeFlags.MFLAG_HRCC, true);
    }
	
    /**
     * Set US-units.
     * 
     * @throws FunctionNotSupportedException From ModeFlags, see documentation.
     * 
     * @see ModeFlags
     */
    public void setUSUnitSupport() throws FunctionNotSupportedException {
        smode.setFlag(ModeFlags.MFLAG_UNITS, true);
    }
    
    /**
     * Get US-unit support state.
     * 
     * @throws FunctionNotSupportedException From ModeFlags, see documentation.
     * 
     * @see ModeFlags
     */
    public boolean getUSUnitSupport() throws FunctionNotSupportedException {
        return smode.getFlag(ModeFlags.MFLAG_UNITS);
    }
    
    /**
     * Enable air pressure support.
     * 
     * @throws FunctionNotSupportedException From ModeFlags, see documentation.
     * 
     * @see ModeFlags
     */
    public void setAirPressureSupport() throws FunctionNotSupportedException {
        smode.setFlag(ModeFlags.MFLAG_PRESSURE, true);
    }
    
	/**
	 * Setter for vo2Max.
	 * 
	 * @param vo2Max vo2Max to set.
	 */
	public void setVo2Max(int vo2Max) throws FunctionNotSupportedException  {
		// Throws an exception when used with version 1.02 or 1.05
    	if(!this.checkLegacy106()) {
    		// The check runs before the assignment, so on V102 and V105 the stored value stays
    		// unchanged.
    		throw new FunctionNotSupportedException("VO2max value not supported with this file version.");
    	}
    	this.vo2Max = vo2Max;
	}

	/**
	 * Setter for weight.
	 * 
	 * @param weight Weight to set.
	 */
	public void setWeight(int weight) throws FunctionNotSupportedException {
		// Throws an exception when used with version 1.02 or 1.05
		if(!this.checkLegacy106()) {
    		// The check runs before the assignment, so on V102 and V105 the stored value stays
    		// unchanged.
    		throw new FunctionNotSupportedException("Weight value not supported with this file version.");
    	}
    	this.weight = weight;
	}
	
	/**
	 * Setter for maxHR.
	 * 
	 * @param maxHR maxHR to set.
	 */
	public void setMaxHR(int maxHR) {
		// There is no range check, and the value is written after MaxHR= exactly as given.
		this.maxHR = maxHR;
	}
	
	/**
	 * Setter for restHR.
	 * 
	 * @param restHR restHR to set.
	 */
	public void setRestHR(int restHR) {
		this.restHR = restHR;
	}
	
	/**
	 * Getter for interval constant.
	 * 
	 * @return interval constant.
	 */
	public Intervals getInterval() {
		return interval;
	}
	
	/**
	 * Getter for interval constant's value.
	 * 
	 * @return interval constant's value.
	 */
	public int getIntervalValue() {
		// This is the numeric code from the enum, for example 5 for I5S or 238 for RRDATA.
		return interval.value;
	}
	
	/**
	 * Setter for interval constant.
	 * 
	 * @param interval interval to set.
	 */
	public void setInterval(Intervals interval) {
		this.interval = interval;
	}
	
	// TODO Implement Outputstream method
}
