package com.pelvenor.at.hrmfile.data;

import com.pelvenor.at.tcx2hrm.data.DateTime;

import org.apache.log4j.Logger;

public class Swap {

  /**
   * Logger
   */
  private static final Logger LOG = Logger.getLogger(Swap.class);


  /**
   * Swap types with the value written for each
   */
  public static enum SwapTypes{
    LIMIT_1 (0),
    LIMIT_2 (1),
    LIMIT_3 (2),
    CC2HR (16),
    HR2CC (32);
    private final int value;
    private SwapTypes(int mnum){
      value = mnum;
    }
  };

  /**
   * what is the time of the swap?
   * what is the swap value?
   */
  private DateTime swap;
  private SwapTypes type;

  /**
   * Constructors, then Getters & Setters
   */
  public Swap(DateTime dt, SwapTypes t){
    this.swap = dt;
    // The caller's DateTime is stored, not copied, and switched to the HRM time type in place. A
    // null dt throws here.
    swap.setType(DateTime.Types.TYPE_HRM_TIME);
    this.type = t;
  }
  public Swap(SwapTypes t){
    this.swap = new DateTime(DateTime.Types.TYPE_HRM_TIME);
    this.type = t;
  }

  @Override
  public String toString() {
    // Written as time, tab and numeric code: 0 to 2 for limits, 16 for CC2HR, 32 for HR2CC.
    return swap.toString() + "\t" + type.value + "\n";
  }


  public DateTime getSwap() {
    return swap;
  }
  public void setSwap(DateTime swap) {
    // Unlike the constructor, this does not set the HRM time type.
    this.swap = swap;
  }


  public SwapTypes getType() {
    return type;
  }
  public void setType(SwapTypes type) {
    this.type = type;
  }
}
