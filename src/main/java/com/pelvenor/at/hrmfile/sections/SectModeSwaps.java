package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.InvalidTypeException;
import com.pelvenor.at.hrmfile.data.Swap;
import com.pelvenor.at.hrmfile.data.Swaps;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class implements the HRCCModeCh - aka ModeSwaps - section of the hrm file.
 * 
 * Allows only a limited set of Swaps (see code below).
 * 
 * @see Swaps
 */
public class SectModeSwaps extends Swaps {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectModeSwaps.class);
	
	/**
	 * Constructor.
	 *
	 */
	public SectModeSwaps() {
		// Nothing yet.
	}
	
	// TODO Implement InputStream constructor
	
	@Override
	public String toString() {
		String s = "[HRCCModeCh]\n";
		// Swaps are written in the order they are held, each serializing itself.
		Iterator <Swap> itr = swaps.iterator();
		while(itr.hasNext()) {
			s+=itr.next().toString();
		}
		s+="\n";
		return s;
	}
	
	@Override
	public void checkSwapType(Swap swap) throws InvalidTypeException {
		// This mirrors SectLimitSwaps.checkSwapType, so no swap type is accepted by both sections.
		if(!(swap.getType() ==  Swap.SwapTypes.CC2HR || swap.getType() ==  Swap.SwapTypes.HR2CC)) {
			// Only allow hr2cc and cc2hr values for HRCCMode.
			throw new InvalidTypeException("Swap type not supported for this section.");
		}
	}
	
	// TODO Implement Outputstream method
}
