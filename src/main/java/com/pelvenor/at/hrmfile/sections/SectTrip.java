package com.pelvenor.at.hrmfile.sections;

import org.apache.log4j.Logger;

/**
 * This class implements the Trip section of the hrm file.
 * 
 * Using this section makes only sense for hrm files with data.
 * 
 * The Trip section in hrm files records data from a moving bike computer.
 * 
 * It contains distance, ascent, altitude, speed and so on. Check the official
 * documentation for more information and values.
 * 
 * The values are stored as doubles - however, the data itself is converted
 * into int values when written to the hrm file due to limitations of the format.
 * 
 */
public class SectTrip {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectTrip.class);
	
	/**
	 * Distance.
	 */
	private double dist;
	
	/**
	 * Ascent.
	 */
	private double asc;
	
	/**
	 * Total time in seconds.
	 */
	private long total_secs;
	
	/**
	 * Average altitude.
	 */
	private double alt_avg;
	
	/**
	 * Maximum altitude.
	 */
	private double alt_max;
	
	/**
	 * Average speed.
	 */
	private double speed_avg;
	
	/**
	 * Maximum Speed.
	 */
	private double speed_max;
	
	/**
	 * Odometer value.
	 */
	private double odo;
	
	/**
	 * If this is true, data from this file is transfered on write.
	 */
	private boolean inuse;
	
	/**
	 * Correction factors applied when the section is serialized.
	 */
	private static final double DISTANCE_CORRECTION_FACTOR = 0.01;
	/**
	 * Stored values are scaled only when written: distance times 0.01, ascent and altitude times
	 * ten only for V102, speed always times 128. Total seconds and odometer are written unscaled.
	 */
	private static final double ASCENT_CORRECTION_FACTOR = 10.0;
	private static final double ALTITUDE_CORRECTION_FACTOR = 10.0;
	/**
	 * For example, a speed of 25.3 becomes 3238.4 and is written as 3238. Products beyond int
	 * range clamp to Integer.MAX_VALUE or MIN_VALUE.
	 */
	private static final double SPEED_CORRECTION_FACTOR = 128.0;
	
	/**
	 * Version value.
	 */
	private SectParams.Versions version;
	
	/**
	 * Constructor.
	 * 
	 * @param v Version used by this file.
	 */
	public SectTrip(SectParams.Versions v) {
		// A null version is allowed, because V102.equals(null) is false, so it serializes like the
		// newer versions.
		version = v;
	}

	@Override
	public String toString() {
		// With inuse false, only the header and the blank line are written. Otherwise eight lines
		// follow: distance, ascent, total seconds, average and maximum altitude, average and
		// maximum speed, odometer.
		String s = "[Trip]\n";
		
		// Output doubles as ints with factors applied.
		if(inuse) {
			// Distance
			s+= Double.valueOf(dist*DISTANCE_CORRECTION_FACTOR).intValue() + "\n";
			
			// Ascent
			if(SectParams.Versions.V102.equals(version)) {
				// For V102, an ascent of 150.5 is written as 1505. Other versions write 150.
				s+= Double.valueOf(asc*ASCENT_CORRECTION_FACTOR).intValue();
			} else {
				s+= Double.valueOf(asc).intValue();
			}
			// Total seconds is a long and is written between ascent and altitude without scaling.
			s+="\n"+total_secs+"\n";
			
			// Altitude
			if(SectParams.Versions.V102.equals(version)) {
				// The average is written before the maximum, and both are scaled by ten only for
				// V102.
				s+= Double.valueOf(alt_avg*ALTITUDE_CORRECTION_FACTOR).intValue()
				+ "\n" + Double.valueOf(alt_max*ALTITUDE_CORRECTION_FACTOR).intValue() + "\n";
			} else {
				// Truncation goes toward zero, so an altitude of -3.7 is written as -3.
				s+= Double.valueOf(alt_avg).intValue()
				+ "\n" + Double.valueOf(alt_max).intValue() + "\n";
			}
			
			// Speed + odometer
			s+= Double.valueOf(speed_avg*SPEED_CORRECTION_FACTOR).intValue() 
			+ "\n" + Double.valueOf(speed_max*SPEED_CORRECTION_FACTOR).intValue() 
			+ "\n" + Double.valueOf(odo).intValue() + "\n";
		}
		
		// Return the string with appended line feed.
		return s + "\n";
	}
	
	/**
	 * Initialize values to zero.
	 * 
	 * Note: Does not set the version.
	 */
	public void initValues() {
		// This resets every value and clears inuse, so the section writes as empty again.
		dist = 0.0;
		asc = 0.0;
		total_secs = 0;
		alt_avg = 0.0;
		alt_max = 0.0;
		speed_avg = 0.0;
		speed_max = 0.0;
		odo = 0.0;
		// inuse is cleared so the zeros above are not written unless a setter runs again.
		inuse = false;
	}
	
	/**
	 * Getter for distance.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The distance value.
	 */
	public double getDistance() {
		// Getters return the unscaled value, because scaling happens only in toString.
		return dist;
	}
	
	/**
	 * Setter for distance.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param dist The new distance value.
	 */
	public void setDistance(double dist) {
		this.dist = dist;
		// Every setter sets inuse, even for zero, so setting any single value makes all eight
		// lines appear.
		inuse = true;
	}
	
	/**
	 * Getter for ascent.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The ascent value.
	 */
	public double getAscent() {
		return asc;
	}

	/**
	 * Setter for ascent.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param asc The new ascent value.
	 */
	public void setAscent(double asc) {
		this.asc = asc;
		inuse = true;
	}

	/**
	 * Getter for total seconds.
	 * 
	 * @return total_secs value as long.
	 */
	public long getTotalSeconds() {
		return total_secs;
	}
	
	/**
	 * Setter for total seconds.
	 * 
	 * @param total_secs Value to set seconds to - you should make certain it matches the session time!
	 */
	public void setTotalSeconds(long total_secs) {
		// This value is written exactly as given, with no scaling.
		this.total_secs = total_secs;
		inuse = true;
	}
	
	/**
	 * Getter for average altitute.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The average_altitute value.
	 */
	public double getAverageAltitute() {
		return alt_avg;
	}
	
	/**
	 * Setter for average altitude.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param alt_avg The new average altitude.
	 */
	public void setAverageAltitute(double alt_avg) {
		this.alt_avg = alt_avg;
		inuse = true;
	}
	
	/**
	 * Getter for maximum altitute.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The maximum_altitute value.
	 */
	public double getMaximumAltitute() {
		return alt_max;
	}
	
	/**
	 * Setter for maximum altitude.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param alt_max The new maximum altitude.
	 */
	public void setMaximumAltitute(double alt_max) {
		this.alt_max = alt_max;
		inuse = true;
	}
	
	/**
	 * Getter for the average speed.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The average_speed value.
	 */
	public double getAverageSpeed() {
		return speed_avg;
	}
	
	/**
	 * Setter for average speed.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param speed_avg The new average speed.
	 */
	public void setAverageSpeed(double speed_avg) {
		this.speed_avg = speed_avg;
		inuse = true;
	}
	
	/**
	 * Getter for the maximum speed.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The maximum_speed value.
	 */
	public double getMaximumSpeed() {
		return speed_max;
	}
	
	/**
	 * Setter for maximum speed.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param speed_max The new maximum speed.
	 */
	public void setMaximumSpeed(double speed_max) {
		this.speed_max = speed_max;
		inuse = true;
	}
	
	/**
	 * Getter for odometer value.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @return The odo value.
	 */
	public double getOdometer() {
		return odo;
	}

	/**
	 * Setter for odometer.
	 * 
	 * Note that conversion factors of 1 are expected for the Getters / Setters!
	 * Accordingly, stored values have to be multiplied / divided by these constants
	 * for storing distance, speed and so on!
	 * 
	 * @param odo The new odometer value.
	 */
	public void setOdometer(double odo) {
		this.odo = odo;
		inuse = true;
	}
	
	/**
	 * Getter for version.
	 * 
	 * @return version.
	 * 
	 * @see SectParams.Versions
	 */
	public SectParams.Versions getVersion() {
		return version;
	}
	
	/**
	 * Setter for version.
	 * 
	 * @param version The version value.
	 */
	public void setVersion(SectParams.Versions version) {
		// This changes only the scaling of ascent and altitude here. SectParams keeps its own
		// version, so the two can differ.
		this.version = version;
	}
	
	// TODO Implement InputStream constructor
	// TODO Implement Outputstream method
}
