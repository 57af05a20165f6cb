package com.pelvenor.at.hrmfile.sections;

import com.pelvenor.at.hrmfile.InvalidTypeException;
import com.pelvenor.at.hrmfile.data.Swap;
import com.pelvenor.at.hrmfile.data.Swaps;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class implements the SwapTimes section of the hrm file.
 * 
 * @see Swaps
 */
public class SectLimitSwaps extends Swaps {
	
	/**
	 * Local Log object.
	 */
	private static final Logger LOG = Logger.getLogger(SectLimitSwaps.class);
	
	/**
	 * Constructor.
	 */
	public SectLimitSwaps() {
		// Nothing yet.
	}
	
	// TODO Implement InputStream constructor
	
	@Override
	public String toString() {
		String s = "[SwapTimes]\n";
		// Swaps are written in the order they are held, each serializing itself.
		Iterator <Swap> itr = swaps.iterator();
		while(itr.hasNext()) {
			s+=itr.next().toString();
		}
		s+="\n";
		return s;
	}
	
	/**
	 * Every other swap type is accepted here. This is the exact complement of SectModeSwaps, so
	 * each type is valid in exactly one of the two sections.
	 */
	@Override
	public void checkSwapType(Swap swap) throws InvalidTypeException {
		// HR2CC and CC2HR swaps belong to the HRCCModeCh section.
		if(swap.getType() ==  Swap.SwapTypes.CC2HR || swap.getType() ==  Swap.SwapTypes.HR2CC) {
			throw new InvalidTypeException("Swap type not supported for this section.");
		}
	}
	
	// TODO Implement Outputstream method
}
