package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.tcx2hrm.data.DateTime;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This class implements the Note section of the hrm file.
 * 
 * This is the note section. For more than one note line, use the linefeed (\n as
 * in java) at the desired location. One section of this kind can contain up to 250
 * characters.
 * The method appendNote allows to append some text freely chosen by the user.
 * 
 * For the tcx2hrm utility, this is the place where some program and timestamp info
 * is stored.
 * 
 * Avoid using special characters in the comments unless you know what exactly you're doing.
 * 
 */
public class SectNote {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectNote.class);
	
	/**
	 * Contains the note as String object.
	 * 
	 * Only 250 characters allows - this is checked.
	 * 
	 * @see #setNote(String)
	 */
	private String note;
	
	/**
	 * Maximum numbers of characters allowed.
	 * 
	 */
	public static final int NOTES_MAXSIZE = 250;
	
	/**
	 * Constructor.
	 *
	 * This is the place where the default timestamp and some tcx2hrm info is stored.
	 */
	public SectNote() {
		// The default note records the time this section was constructed, not the time it is
		// written.
		DateTime dt = new DateTime(DateTime.Types.TYPE_STD_TIMESTAMP, false);
		dt.set(new Date()); 
		
		// Prepare default note.
		note = "Created by tcx2hrm @ "+dt+".\n";
	}

	/**
	 * The text is stored as given. Only setNote and appendNote cut it to NOTES_MAXSIZE.
	 */
	public SectNote(String s){
		note = s;
	}

	@Override
	public String toString() {
		// The note gets one line feed of its own plus the blank line that closes the section. The
		// default note already ends in a line feed, so it is followed by two empty lines.
		return "[Note]\n" + note + "\n\n";
	}
	
	/**
	 * Getter for note.
	 * 
	 * @return note as String.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Setter for note.
	 * 
	 * Specify note to set in this section - note taht the old value gets overwritten, not appended.
	 * 
	 * @param note note to set.
	 * 
	 * @see #appendNote(String)
	 */
	public void setNote(String note) {
		// Truncate to the maximum size.
		this.note = note.length() > NOTES_MAXSIZE ? note.substring(0, NOTES_MAXSIZE) : note;
	}
	
	/**
	 * Append text to the existing note.
	 * 
	 * @param n Text to append
	 */
	public void appendNote(String n) {
		// Append text to note.
		note+=n;
		
		// Check for correct size.
		if(note.length()>NOTES_MAXSIZE) {
			// Text is cut from the end, so the appended text is lost first. For example, a
			// 240-character note plus 20 appended characters keeps only 10 of them.
			note = note.substring(0, NOTES_MAXSIZE);
		}
	}
}
