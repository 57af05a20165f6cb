package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.Lap;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class implements the IntTimes section of the hrm file.
 *
 * @see Vector
 * @see Lap
 */
public class SectIntTimes {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectIntTimes.class);
	
	/**
	 * The vector of all laps that will be added.
	 * 
	 * @see Vector
	 */
	private Vector<Lap> laps = new Vector<Lap>();
	
	/**
	 * Version flag for laps.
	 * 
	 * @see SectParams.Versions
	 */
	private SectParams.Versions version;
	
	/**
	 * Monitor flag for laps.
	 * 
	 * @see SectParams.Monitors
	 */
	private SectParams.Monitors monitor;
	
	/**
	 * Constructor.
	 * 
	 * @param v Version used when serializing the laps.
	 * @param m Monitor used when serializing the laps.
	 */
	public SectIntTimes(SectParams.Versions v, SectParams.Monitors m) {
		// Version and monitor are set only here and cannot change afterwards, so every lap in this
		// section is formatted with the same pair.
		version = v;
		monitor = m;
	}
	
	@Override
	public String toString() {
		String s = "[IntTimes]\n";
		
		// Walk through all laps.
		Iterator <Lap> itr = laps.iterator();
		while(itr.hasNext()) {
			// Each Lap formats itself for the version and monitor given at construction, and laps
			// are written in insertion order.
			s+=itr.next().toString(version, monitor);
		}
		
		// Append another line feed and return the section.
		s+="\n";
		return s;
	}
	
	/**
	 * Add a Lap instance to the vector of laps.
	 * 
	 * @param l The Lap instance to add to the vector.
	 * 
	 * @return True if success.
	 * 
	 * @see Lap
	 * @see Vector#add(Object)
	 */
	public boolean addLap(Lap l) {
		return laps.add(l);
	}
	
	// TODO Implement InputStream constructor
	// TODO Implement Outputstream method
}
