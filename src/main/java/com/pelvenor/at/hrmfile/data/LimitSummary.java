/*
 * Keeps ten integer fields, each starting at zero, and toString writes them as two tab-separated
 * lines.
 */
package com.pelvenor.at.hrmfile.data;

import org.apache.log4j.Logger;

public class LimitSummary {

  /**
   * Logger
   */
  private static final Logger LOG = Logger.getLogger(LimitSummary.class);
  
  
  /**
   * limit summary statistics
   */
  private int total = 0;
  private int abovemax = 0;
  private int ul_max = 0;
  private int ul_ll = 0;
  private int ll_rest = 0;
  private int below_rest = 0;
  
  private int max = 0;
  private int upper = 0;
  private int lower = 0;
  private int rest = 0;
 
  
  
  
  
  @Override
  public String toString() {
    // Output follows declaration order: the first six fields make the first line and the last four
    // the second, with each line ending in a newline.
    return total + "\t" + 
           abovemax + "\t" + 
           ul_max + "\t" + 
           ul_ll + "\t" + 
           ll_rest + "\t" + 
           below_rest + "\n" + 
           max + "\t" + 
           upper + "\t" + 
           lower + "\t" +
           rest + "\n";
  }
  
  
  
}
