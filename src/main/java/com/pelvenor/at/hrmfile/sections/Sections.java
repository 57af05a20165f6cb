package com.pelvenor.at.hrmfile.sections;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This abstract class implements a generic common interface to work with Sections.
 */
public abstract class Sections{
	
	/**
	 * Both methods have empty bodies, so calling either does nothing unless a subclass overrides
	 * it.
	 */
	public void writeSectionToStream(OutputStream os) throws Exception{}
	
	public void readSectionFromStream(InputStream is) throws Exception{}
	
}
