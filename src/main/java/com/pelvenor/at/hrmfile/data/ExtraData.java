package com.pelvenor.at.hrmfile.data;

import org.apache.log4j.Logger;

public class ExtraData {

  /**
   * Logger
   */
  @SuppressWarnings("unused")
  private static final Logger LOG = Logger.getLogger(ExtraData.class);

  
  
  
  /**
   * extended data for the [ExtraData] type
   */
  private String name = "";
  private String unit = "";
  private int maxvalue = 0;
  private int minvalue = 0;
  
  
  
  /**
   * constructor requires name and unit parameters
   */
  public ExtraData(String n, String u) {
    this.name = n;
    this.unit = u;
  }
  
  
  

  @Override
  public String toString() {
    // Name sits on its own line, then unit, maximum and minimum tab-separated on the next; both
    // limits print 0 until assigned.
    return name +"\n"+ unit +"\t"+ maxvalue +"\t"+ minvalue +"\n";
  }

}
