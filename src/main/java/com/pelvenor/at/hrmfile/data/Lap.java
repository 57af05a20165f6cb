package com.pelvenor.at.hrmfile.data;

import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.tcx2hrm.data.DateTime;

import org.apache.log4j.Logger;

public class Lap {

	
	/**
	 * Logger
	 */
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(Lap.class);

	/**
	 * Factors applied to values when they are written out
	 */
	private static final double SPEED_CORRECTION_FACTOR = 128.0;
	private static final double ALTITUDE_CORRECTION_FACTOR = 10.0;
	private static final double DISTANCE_CORRECTION_FACTOR = 0.01;
	private static final double ASCENT_CORRECTION_FACTOR = 10.0;

	
	/**
	 * Time at the beginning of the Lap
	 */
	private DateTime time;
	
	
	/**
	 * Heart rate values: current, minimum, average and maximum
	 */
	private double[] hr = {0.0, 0.0, 0.0, 0.0};
	private static final int IDX_HR = 0;			// idx for last lap HR
	private static final int IDX_HRMIN = 1;			// idx for hr min
	private static final int IDX_HRAVG = 2;			// idx for hr avg
	private static final int IDX_HRMAX = 3;			// idx for hr max
	/**
	 * Minimum HR starts at 1000, not 0, so the lap writes 1000 there until setMinimumHR is called.
	 */
	private static final int HRMIN_INITVALUE = 1000;
	
	
	/**
	 * Lap flags
	 */
	private byte flags = 0;
	
	
	/**
	 * Lap Data.
	 */
	private int recsecs = 0;
	private int rechr = 0;
	
	/**
	 * Speed in the lap seen as double speed * 128
	 * and is rounded to an int in the result
	 */
	private double speed = 0.0;
	private double cad = 0.0;
	private double alt = 0.0;	  // altitude
	/**
	 *  Up to 3 values for up to 3 differnt data types
	 */
	private int[] extra = {0, 0, 0};
	private static final int IDX_EXTRA1 = 0;
	private static final int IDX_EXTRA2 = 1;
	private static final int IDX_EXTRA3 = 2;
	
	/**
	 * XTP
	 */
	private double asc = 0.0;
	private double dist = 0.0;
	
	/**
	 * Lap types, written for V106 and V107
	 */
	public static enum LapTypes {
		NORMAL (0),
    INTERVAL (1),  	
  	START (2),
  	FINISH (4),
  	UPHILL (8),
  	DOWNHILL (16),
  	SERVICE (32),
  	STOPPED (64),
  	MARKER (128),
  	UTURN (256),
  	SUMMIT (512),
  	SPRINT (1024),
  	CRASH (2048),
  	TIMEOUT (4096),
  	END (8192),
  	OFFROAD (16384),
  	ROAD (32768),
  	HEADWIND (65536),
  	TAILWIND (131072),
  	SCORE (262144),
  	PENALITY (524288),
  	CITY (1048576),
  	NAVIGATION (2097152),
  	ALTCALIB (4194304),
  	XROADS (8388608),
  	LANDMARK (16777216);

      private final int value;
      private LapTypes(int mnum){
          value = mnum;
      }
      
  	
	};
	private LapTypes laptype = LapTypes.NORMAL; 
	private double lapdist = 0.0;
	private double power = 0.0;
	private int temperature = 0;
	private int phaselap = 0;
	private int airpressure = 0;
	private int strideavg = 0;
	/**
	 * Stored as an int; getAutomaticLap reports true only for exactly 1.
	 */
	private int automlap = 0;   // effectively a boolean flag 1 for true, 0 for false
	/**
	 * 4 special entries
	 */
	private int[] fillers = {0, 0, 0, 0};   
	
	
	/**
	 * constructor for lap
	 */
	public Lap(){
		this.time = new DateTime(DateTime.Types.TYPE_HRM_TIME);
		setMinimumHR(HRMIN_INITVALUE);
	}

	
	/**
	 * quick method for converting Lap data to string 
	 * @param version
	 * @param monitor
	 * @return
	 */
	public String toString(SectParams.Versions version, SectParams.Monitors monitor){
		// non-optional settings
		String s = time  +"\t";
		for (int i = 0; i< hr.length; i++){
			// intValue truncates toward zero, e.g. 142.9 bpm is written as 142.
			s = s + Double.valueOf(hr[i]).intValue();
			if (i != hr.length - 1){
				s=s+"\t";
			}
		}
		s = s+"\n";		
		s = s  + flags +"\t"+ 
		recsecs +"\t"+ 
		rechr +"\t";  // no new line here as following depends on monitor type
		
		// Speed is written as speed * 128, truncated, e.g. 3.5 becomes 448.
		s = s + Double.valueOf((Double.valueOf(speed) * SPEED_CORRECTION_FACTOR)).intValue();
		s = s + "\t" + Double.valueOf(cad).intValue() + "\t";
		if (SectParams.Versions.V102.equals(version)){
			// V102 gets altitude times 10, e.g. 123.4 becomes 1234; other versions get 123.
			s = s + Double.valueOf(Double.valueOf(alt) * ALTITUDE_CORRECTION_FACTOR).intValue();
		}else {
			s = s + Double.valueOf(alt).intValue();
		}
		s = s +"\n";
		
		// extra 3 values
		for (int i = 0; i< extra.length; i++){
			// Every extra value ends with a tab, so the two following fields stay on this line.
			s= s + extra[i] +"\t";
		}
		// XTP writes ascent and distance scaled by their factors and truncated; other monitors write
		// two zeros, so the line always has five fields.
		if (SectParams.Monitors.XTP.equals(monitor)){
			s = s + Double.valueOf(Double.valueOf(asc) * ASCENT_CORRECTION_FACTOR).intValue() + "\t";
			s = s + Double.valueOf(Double.valueOf(dist) * DISTANCE_CORRECTION_FACTOR).intValue() + "\n";
		}else {
			s = s +"0\t0\n";
		}
		// optional settings
		if (SectParams.Versions.V106.equals(version) || SectParams.Versions.V107.equals(version)){
			// Lap type is written as its bit value, e.g. SUMMIT as 512.
			s =s + laptype.value +"\t"+ Double.valueOf(lapdist).intValue();
			s= s+"\t"+ Double.valueOf(power).intValue() +"\t";
			s= s + temperature +"\t"+ phaselap +"\t"+ airpressure+" \n"; 
			s= s + strideavg + "\t" + automlap + "\t";
			for (int i = 0; i<fillers.length; i++){
				s= s+ fillers[i];
				if (i != fillers.length - 1)
					s =s+"\t";
			}
			s=s+"\n";
		}
		return s;
	}
	
	
	
	
	/**
	 * @methods Getters & Setters for the extended Lap data values
	 */
	
	public void setCurrentHR(double hr) {
		this.hr[IDX_HR] = hr;
	}
	public double getCurrentHR() {
		return this.hr[IDX_HR];
	}
	
	public void setMinimumHR(double hr) {
		this.hr[IDX_HRMIN] = hr;
	}
	public double getMinimumHR() {
		return this.hr[IDX_HRMIN];
	}

	public void setAverageHR(double hr) {
		this.hr[IDX_HRAVG] = hr;
	}
	public double getAverageHR() {
		return this.hr[IDX_HRAVG];
	}

	public void setMaximumHR(double hr) {
		this.hr[IDX_HRMAX] = hr;
	}
	public double getMaximumHR() {
		return this.hr[IDX_HRMAX];
	}
	
	
	public double getSpeed() {
		return this.speed;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	
	
	public double getDistance() {
		return this.dist;
	}
	public void setDistance(double dist) {
		this.dist = dist;
	}
	
	public double getCadence() {
		return this.cad;
	}
	public void setCadence(double cad) {
		this.cad = cad;
	}
	
	public double getLapDistance() {
		return this.lapdist;
	}
	public void setLapDistance(double lapdist) {
		this.lapdist = lapdist;
	}
	
	public double getPower() {
		return this.power;
	}
	public void setPower(double power) {
		this.power = power;
	}
	
	public double getAscent() {
		return this.asc;
	}
	public void setAscent(double asc) {
		this.asc = asc;
	}
	
	
	public DateTime getTime() {
		return time;
	}
	public void setTime(DateTime time) {
		this.time = time;
	}
	
	
	public double getAltitude() {
		return this.alt;
	}
	public void setAltitude(double alt) {
		this.alt = alt;
	}
	
	

	public int getTemperature() {
		return this.temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	
	
	
	public int getPhaselap() {
		return this.phaselap;
	}
	public void setPhaselap(int phaselap) {
		this.phaselap = phaselap;
	}
	
	
	public int getAirpressure() {
		return this.airpressure;
	}
	public void setAirpressure(int airpressure) {
		this.airpressure = airpressure;
	}
	
	
	public int getStrideavg() {
		return this.strideavg;
	}
	
	public void setStrideavg(int strideavg) {
		this.strideavg = strideavg;
	}
	
	
	public boolean getAutomaticLap() {
		return (this.automlap == 1)? true : false;
	}
	public void setAutomaticLap(boolean automlap) {
		this.automlap = (automlap)? 1:0;
	}




}
