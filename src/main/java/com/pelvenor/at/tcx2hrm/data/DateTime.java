package com.pelvenor.at.tcx2hrm.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Holds one Date plus the format type used to parse and print it. Each instance has its own
 * SimpleDateFormat objects, which are not thread-safe, so one instance must not be used by several
 * threads at once.
 */
public class DateTime {

	// instance logger
	private static final Logger LOG = Logger.getLogger(DateTime.class);
	
	// types of timestamps and intervals used by tcx2hrm
	private static final String HRM_TIME_FORMAT = "HH:mm:ss.S";
	private static final String HRM_TIMER_FORMAT = "mm:ss";
	private static final String HRM_DATE_FORMAT = "yyyyMMdd";
	private static final String HRM_FILENAME_FORMAT = "yyMMdd";
	private static final String TCX_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	// TODO remove
	private static final String STD_TIMESTAMP_FORMAT = "dd.MM.yyyy, HH:mm:ss";

	// enums for public select
	public enum Types {
		TYPE_HRM_TIME, TYPE_HRM_TIMER, TYPE_HRM_DATE, TYPE_HRM_FILENAME, TYPE_TCX_TIMESTAMP, TYPE_STD_TIMESTAMP
	}

	// prepare formats
	// S counts milliseconds, so the formatter reads and prints all three digits; the HRM time
	// keeps the first, the tenth of a second.
	private final SimpleDateFormat HRM_TIME = new SimpleDateFormat(HRM_TIME_FORMAT + "SS");
	private final SimpleDateFormat HRM_TIMER = new SimpleDateFormat(HRM_TIMER_FORMAT);
	private final SimpleDateFormat HRM_DATE = new SimpleDateFormat(HRM_DATE_FORMAT);
	private final SimpleDateFormat HRM_FILENAME = new SimpleDateFormat(HRM_FILENAME_FORMAT);
	private final SimpleDateFormat TCX_TIMESTAMP = new SimpleDateFormat(TCX_TIMESTAMP_FORMAT);
	// TODO remove
	private final SimpleDateFormat STD_TIMESTAMP = new SimpleDateFormat(STD_TIMESTAMP_FORMAT);
	
	private static final String DEFAULT_TIMEZONE_ID = "UTC";
	
	private Date dt;
	private Types type;
	// TODO verify usage
	private String timezone = DEFAULT_TIMEZONE_ID;


	public DateTime(Types stype) {
		init(stype, true);
	}

	/**
	 * With timezonereset false, the formatters keep the JVM default time zone instead of UTC.
	 */
	public DateTime(Types stype, boolean timezonereset) {
		init(stype, timezonereset);
	}

	public DateTime(Types stype, String timezone) {
		// The zone must be set before init, or the formatters get UTC. IDs that TimeZone does not
		// know fall back to GMT.
		setTimezone(timezone);
		init(stype, true);
	}

	public void init(Types stype, boolean timezonereset) {
		this.type = stype;
		// The deprecated constructor counts years from 1900 and day 0 rolls back one day, giving
		// 31 Dec 1899, 00:00 in JVM local time.
		this.dt = new Date(0, 0, 0, 0, 0, 0);  // TODO verify/set default value
		
		if (timezonereset) {
			HRM_TIME.setTimeZone(TimeZone.getTimeZone(timezone));
			HRM_TIMER.setTimeZone(TimeZone.getTimeZone(timezone));
			HRM_DATE.setTimeZone(TimeZone.getTimeZone(timezone));
			HRM_FILENAME.setTimeZone(TimeZone.getTimeZone(timezone));
			TCX_TIMESTAMP.setTimeZone(TimeZone.getTimeZone(timezone));
			// This field is declared at the end of the class, but all field initializers run
			// before the constructor calls init, so it is set here.
			TCX_TIMESTAMP_EXT.setTimeZone(TimeZone.getTimeZone(timezone));
			// TODO remove
			STD_TIMESTAMP.setTimeZone(TimeZone.getTimeZone(timezone));
		}
		
	}

	/*
	 * Setters and Getters
	 */
	
	public void set(Date date) {
		this.dt = date;
	}

	public void setTime(long ms) {
		this.dt.setTime(ms);
	}

	public long getTime() {
		return this.dt.getTime();
	}
	
	/**
	 * Returns the internal Date, not a copy. Calling setTime on it changes this instance.
	 */
	public Date get() {
		return this.dt;
	}


	// TODO not sure about use of this... maybe return null on get() if type not fits?
	public Types getType() {
		return type;
	}


	// TODO not sure about use of this... maybe constructors allow type change?
	// TODO delete?
	public void setType(Types type) {
		this.type = type;
	}


	public String getTimezone() {
		return timezone;
	}


	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}



	/*
	 * Conversions
	 */
	
	/**
	 * Prints DateTime in given format.
	 * @return date/time in given format or empty string(!) on problems 
	 */
	@Override
	public String toString() {
		String s = "";
		switch (type) {
		case TYPE_HRM_DATE:
			s = HRM_DATE.format(dt);
			break;
		case TYPE_HRM_TIME:
			// Output is cut to the pattern length of 10 characters, so "01:02:05.123" becomes
			// "01:02:05.1".
			s = HRM_TIME.format(dt).substring(0, HRM_TIME_FORMAT.length());
			break;
		case TYPE_HRM_TIMER:
			s = HRM_TIMER.format(dt);
			break;
		case TYPE_HRM_FILENAME:
			s = HRM_FILENAME.format(dt);
			break;
		case TYPE_TCX_TIMESTAMP:
			s = TCX_TIMESTAMP.format(dt);
			break;
		case TYPE_STD_TIMESTAMP:
			s = STD_TIMESTAMP.format(dt);
			break;
		}
		return s;
	}

	
	/**
	 * Reads string in specified format.
	 * 
	 * @param s in appropriate type of date or time format
	 * @return true on success, false if type mismatch/string format problems.
	 */
	public boolean parse(String s) {
		try {
			// On failure, dt keeps its previous value and only false is returned.
			switch (type) {
			case TYPE_HRM_DATE:
				dt = HRM_DATE.parse(s);
				break;
			case TYPE_HRM_TIME:
				dt = HRM_TIME.parse(s + "00");
				break;
			case TYPE_HRM_TIMER:
				dt = HRM_TIMER.parse(s);
				break;
			case TYPE_HRM_FILENAME:
				dt = HRM_FILENAME.parse(s);
				break;
			case TYPE_TCX_TIMESTAMP:
				tcxTimeStampHack(s);
				break;
			case TYPE_STD_TIMESTAMP:
				dt = STD_TIMESTAMP.parse(s);
				break;
			}

			return true;
		} catch (Exception e) {
			LOG.warn("Could not parse string: " + e);
			return false;
		}
	}


	/**
	 * TCX timestamps may or may not include milliseconds; both formats
	 * are tried.
	 * 
	 * @param s
	 * @throws Exception
	 */
	private void tcxTimeStampHack(String s) throws Exception {
		try {
			// 'Z' is matched as a literal, so the time is read in the formatter's zone (UTC by
			// default). If this fails, the pattern with .SSS is tried, and a second failure
			// propagates to parse.
			dt = TCX_TIMESTAMP.parse(s);
			LOG.trace("No milliseconds found in TCX timestamp, parsed successfully.");
		} catch (Exception e) {
			LOG.debug("Could not parse TCX date with standard format (trying alternative): " + e);
			dt = TCX_TIMESTAMP_EXT.parse(s);
			LOG.trace("Milliseconds found in TCX timestamp, parsed successfully.");
		}
	}


	/**
	 * Calculates the time difference between this and a later DateTime.
	 * @param later DateTime to subtract this one from
	 * @param resultType type of the returned DateTime
	 * @return result value as new DateTime with result Type
	 */
	public DateTime calculateDifference(DateTime later, Types resultType) {
		DateTime res = new DateTime(resultType);
		
		// -> diff. calc
		res.setTime(later.get().getTime() - this.get().getTime());
		
		// res
		return res;
	}
	
	
	
	// TODO remove
	/************************************************ DEV ZONE **********************************************/
	private static final String TCX_TIMESTAMP_FORMAT_EXT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private final SimpleDateFormat TCX_TIMESTAMP_EXT = new SimpleDateFormat(TCX_TIMESTAMP_FORMAT_EXT);

}
