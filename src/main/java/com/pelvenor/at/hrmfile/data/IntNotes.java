package com.pelvenor.at.hrmfile.data;

import org.apache.log4j.Logger;

/**
 * One lap time note of the [IntNotes] section.
 */
public class IntNotes {

  /**
   * Logger
   */
  @SuppressWarnings("unused")
  private static final Logger LOG = Logger.getLogger(IntNotes.class);

  /**
   * the lap the note belongs to and its text
   */
  private int lap = 0;
  private String note = "";

  /**
   * constructor requires lap number and note text
   */
  public IntNotes(int lap, String note) {
    this.lap = lap;
    this.note = note;
  }

  @Override
  public String toString() {
    return lap + "\t" + note + "\n";
  }

}
