package com.pelvenor.at.gpxfile;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow.GenericDataTypes;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Represents an GPX file.
 */
public class GPXFile {
	
	/** Debug logger */
	private static final Logger LOG = Logger.getLogger(GPXFile.class);	
	
	// GPX XML names
	private static final String ELEMENT_ROOT = "gpx";
	private static final String ELEMENT_TRACKROOT = "trk";
	private static final String ELEMENT_ROUTEROOT = "rte";
	private static final String DEFAULTNS = "http://www.topografix.com/GPX/1/1";
	private static final String NAMESPACE_SI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String SCHEMA_LOCATION = "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd";
	
	// GPX XML values
	private static final String VALUE_GPXVERSION = "1.1";
	private static final String VALUE_CREATOR = "tcx2hrm, http://www.tools.example/tcx2hrm";
	
	/** Actual XML content */
	private Document content;
	
	/** The XML document factory */
	private DocumentFactory factory;
	
	/** Indicates desire for creation of the waypoint section */
	private boolean createWaypoints = true;
	
	/** Indicates desire for creation of the track section */
	private boolean createTrack = true;
	
	/** Indicates desire for segmenation of tracks by laps */
	private boolean segmentTrack = true;
	
	/** Indicates desire for creation of the route section */
	private boolean createRoute = true;
	
	// XML node element variables
	Element rootTrack = null;
	Element rootSegTrack = null;
	Element rootWaypoints = null;
	Element rootRoute = null;
	
	/** GPX file name */
	private String filename = "";
	
	/** Constructor: Create new GPXFile object */
	public GPXFile() {
		// create document factory
		factory = DocumentFactory.getInstance();
		
		// create root element
		rootWaypoints = factory.createElement(factory.createQName(ELEMENT_ROOT, "", DEFAULTNS));
		// The gpx root doubles as the waypoint parent. The rte and trk elements are added beneath
		// it as siblings, in the order parseGDS creates them.
		content = factory.createDocument(rootWaypoints);
		rootWaypoints.addAttribute("version", VALUE_GPXVERSION);
		rootWaypoints.addAttribute("creator", VALUE_CREATOR);
		// The xsi prefix in this attribute name is bound by the namespace declaration added next.
		rootWaypoints.addAttribute("xsi:schemaLocation", SCHEMA_LOCATION);
		rootWaypoints.addNamespace("xsi", NAMESPACE_SI);
	}
	
	/**
	 * Parses the given generic data set, creating the relevant waypoint XML data
	 * @param gds	The generic data set containing recorded sport data
	 */
	public void parseGDS(GenericDataSet gds) {
		// Both coordinate types must appear in the set. Otherwise nothing is added and the
		// document keeps only its root element.
		if (!gds.checkType(GenericDataTypes.GPS_LATITUDE) || !gds.checkType(GenericDataTypes.GPS_LONGITUDE))
		{
			LOG.info("Could not find any valid GPS data.");
			return;
		}
		
		LOG.info("Parsing generic data set content.");
		
		if (createWaypoints)
		{
			// Rows lacking either coordinate are skipped inside addGPXElement, so waypoints can be
			// fewer than rows.
			for (int i=0; i<gds.getData().size(); i++)
			{
				// get next row
				GenericDataRow gdr = gds.getData().get(i);
				
				// create waypoint
				addGPXElement(1, gdr);
			}
		}
		if (createRoute)
		{
			// The rte element must exist before any run mode 2 call, because addGPXElement appends
			// route points to rootRoute.
			rootRoute = rootWaypoints.addElement(ELEMENT_ROUTEROOT);
			for (int i=0; i<gds.getData().size(); i++)
			{
				// get next row
				GenericDataRow gdr = gds.getData().get(i);
				
				// create route point
				addGPXElement(2, gdr);
			}
		}
		if (createTrack)
		{
			// One segment is opened up front so that rows before any lap change have a segment to
			// land in.
			rootTrack = rootWaypoints.addElement(ELEMENT_TRACKROOT);
			rootSegTrack = rootTrack.addElement("trkseg");
			// Segments follow changes of the LAPMARK value relative to this start value. A row
			// whose marker differs from 1 opens a new segment.
			int lapmarker = 1;
			for (int i=0; i<gds.getData().size(); i++)
			{
				// get next row
				GenericDataRow gdr = gds.getData().get(i);
				
				// check if new lap
				if (gdr.containsType(GenericDataTypes.LAPMARK) && segmentTrack)
					if (lapmarker != Integer.parseInt(gdr.getValue(GenericDataTypes.LAPMARK)))
					{
						// Any change of marker, up or down, starts a new segment. Integer.parseInt
						// throws NumberFormatException for a value such as "2.0".
						rootSegTrack = rootTrack.addElement("trkseg");
						lapmarker = Integer.parseInt(gdr.getValue(GenericDataTypes.LAPMARK));
					}
				
				// create next track pointt
				addGPXElement(3, gdr);
			}
		}
		
		LOG.info("GPX information parsing completed.");
	}
	
	/**
	 * Utility function for adding GPX element to XML content
	 * @param runmode	The run mode that determines which element is being constructed
	 * @param gdr		The generic data row that contains required data
	 */
	public void addGPXElement(int runmode, GenericDataRow gdr) {
		// check if GPS data is valid
		if (!gdr.containsType(GenericDataTypes.GPS_LONGITUDE) || !gdr.containsType(GenericDataTypes.GPS_LATITUDE))
			return;
		
		Element root;
		// add new element, depending on run mode -
		// 1: Recorded waypoint
		// 2: Defined route point
		// 3: Track point in the current track segment
		switch (runmode)
		{
		// Runs 2 and 3 need parseGDS to have created rootRoute and rootSegTrack first.
		case 1:
			root = rootWaypoints.addElement("wpt");
			break;
		case 2:
			root = rootRoute.addElement("rtept");
			break;
		case 3:
			root = rootSegTrack.addElement("trkpt");
			break;
		default:
			// no valid run mode selected
			return;
		}
		
		// set attributes and content
		root.addAttribute("lon", gdr.getValue(GenericDataTypes.GPS_LONGITUDE));
		// Coordinates and the values below are copied verbatim as strings, with no numeric
		// formatting.
		root.addAttribute("lat", gdr.getValue(GenericDataTypes.GPS_LATITUDE));
		if (gdr.containsType(GenericDataTypes.ALTITUDE))
			root.addElement("ele").setText(gdr.getValue(GenericDataTypes.ALTITUDE));
		if (gdr.containsType(GenericDataTypes.TIMECODE))
			root.addElement("time").setText(gdr.getValue(GenericDataTypes.TIMECODE));
	}
	
	/** @see java.lang.Object#toString() */
	public String toString() { 
		return "GPX:\n" + asString() + "\n";
	}
	
	/**
	 * Writes this GPX file data to "filename"
	 * @throws	IOException
	 */
	public void writeToFile() throws IOException {		
		// write data to file
		BufferedWriter out = new BufferedWriter(new FileWriter(filename));
		// The whole document is serialized before writing. If serialization fails, the text
		// "ERROR" is what gets written.
		out.write(asString());
		out.close();
		LOG.info("Stored GPX file " + filename + " successfully.");
	}
	
	/**
	 * Exports current GPX XML structure to string
	 * @return the XML structure as string
	 */
	protected String asString() {
		try {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// Pretty printing indents each element on its own line.
			XMLWriter writer = new XMLWriter(bs, OutputFormat.createPrettyPrint());
			writer.write(content);
			writer.flush();
			return bs.toString();
		} catch (Exception e) {
			LOG.error("Error in creating XML output: " + e);
			// Failures are reported as this literal text rather than as an exception, so callers
			// get a string either way.
			return "ERROR";
		}
	}
	
	public Document getContent() {
		return content;
	}
	
	public void setContent(Document content) {
		this.content = content;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public boolean isCreateWaypoints() {
		return createWaypoints;
	}
	
	public void setCreateWaypoints(boolean createWaypoints) {
		this.createWaypoints = createWaypoints;
	}
	
	public boolean isCreateTrack() {
		return createTrack;
	}
	
	public void setCreateTrack(boolean createTrack) {
		this.createTrack = createTrack;
	}
	
	public boolean isSegmentTrack() {
		return segmentTrack;
	}
	
	public void setSegmentTrack(boolean segmentTrack) {
		this.segmentTrack = segmentTrack;
	}
	
	public boolean isCreateRoute() {
		return createRoute;
	}
	
	public void setCreateRoute(boolean createRoute) {
		this.createRoute = createRoute;
	}
	
}
