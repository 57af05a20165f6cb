package com.pelvenor.at.hrmfile.data;

import com.pelvenor.at.hrmfile.InvalidTypeException;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Swaps {
	
  /**
   * Logger
   */
  @SuppressWarnings("unused")
  private static final Logger LOG = Logger.getLogger(Swaps.class);


	/**
	 * Vector holding the Swaps.
	 * Getters, Setters, checkers all done at this level
	 */
	protected Vector<Swap> swaps = new Vector<Swap>();

	/**
	 * accessors for Swaps
	 */
	public Swap getSwap(int index) throws ArrayIndexOutOfBoundsException{
		return swaps.elementAt(index);
	}

	public void setSwap(int index, Swap swap) throws ArrayIndexOutOfBoundsException, InvalidTypeException {
		checkSwapType(swap);
		// Vector.add inserts and shifts later swaps rather than replacing. The index may equal the
		// size, and beyond that it throws ArrayIndexOutOfBoundsException.
		swaps.add(index, swap);
	}

	public boolean addSwap(Swap swap) throws InvalidTypeException{
		checkSwapType(swap);
		return swaps.add(swap);
	}

	/**
	 * The base version accepts every swap, including null.
	 */
	public void checkSwapType(Swap swap) throws InvalidTypeException{
		// no check here; subclasses may override
	}
	

	
}
