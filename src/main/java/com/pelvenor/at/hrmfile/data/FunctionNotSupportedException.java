/*
 * Checked exception that ModeFlags.setFlag throws when a flag number falls outside the current
 * mode's range.
 */
package com.pelvenor.at.hrmfile.data;

public class FunctionNotSupportedException extends Exception {

  private static final long serialVersionUID = 1L;

  
  public FunctionNotSupportedException(String message){
    // Call constructor of parent Exception
    super(message);
  }
      
  
}
