package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.data.IntNotes;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class implements the IntNotes section of the hrm file.
 *
 * @see Vector
 * @see IntNotes
 */
public class SectIntNotes {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectIntNotes.class);
	
	/**
	 * The vector of all interval notes that will be added.
	 * 
	 * @see Vector
	 */
	private Vector<IntNotes> notes = new Vector<IntNotes>();
	
	/**
	 * Constructor.
	 */
	public SectIntNotes() {
		// Nothing yet.
	}
	
	@Override
	public String toString() {
		String s = "[IntNotes]\n";
		
		// Walk through all notes.
		Iterator <IntNotes> itr = notes.iterator();
		// Notes are written in insertion order. With none added, only the header and the closing
		// blank line appear.
		while(itr.hasNext()) {
			s+=itr.next().toString();
		}
		
		// Append another line feed and return the section.
		s+="\n";
		return s;
	}
	
	/**
	 * Add an IntNotes instance to the vector of notes.
	 * 
	 * @param n The IntNotes instance to add to the vector.
	 * 
	 * @return True if success.
	 * 
	 * @see IntNotes
	 * @see Vector#add(Object)
	 */
	public boolean addNote(IntNotes n) {
		// The number of notes has no limit, unlike SectExtraData, and Vector.add always returns
		// true.
		return notes.add(n);
	}
	
	// TODO Implement InputStream constructor
	// TODO Implement Outputstream method
}
