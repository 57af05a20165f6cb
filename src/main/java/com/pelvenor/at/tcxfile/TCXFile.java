package com.pelvenor.at.tcxfile;

import com.pelvenor.at.tcx2hrm.data.GenericDataRow;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Represents a tcx (Garmin Training Center XML) file.
 */
public class TCXFile {

	private Document content;
	private DocumentFactory factory;

	/**
	 * Every lap and track query is appended to this path, so it must end with "/" and point at the
	 * parent of g:Activity.
	 */
	private String xpath = XPATH_ROOT; // set default
	
	public static final String XPATH_ROOT = "/TrainingCenterDatabase/g:Activities/";

	private static final Logger LOG = Logger.getLogger(TCXFile.class);

	/**
	 * loads tcx file and sets namespaces for xpath
	 * 
	 * @param fileName
	 * @throws DocumentException
	 */
	public void loadFile(String fileName) throws DocumentException {

		// default namespace for xpath
		HashMap<String, String> uri = new HashMap<String, String>();

		// file is parsed into Document object

		factory = new DocumentFactory();

		SAXReader reader = new SAXReader();
		try {
			// These features stop the parser from fetching external entities or an external DTD,
			// so reading a file never pulls in other resources.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		reader.setDocumentFactory(factory);
		content = reader.read(new File(fileName));

		// TCX elements live in the root's default namespace, and XPath names without a prefix
		// match only elements in no namespace. Binding "g" to the root's URI lets every "g:" path
		// below match.
		uri.put("g", content.getRootElement().getNamespaceURI());
		// This can only happen after read(), because the URI comes from the parsed root. It works
		// because this factory was given to the reader before parsing.
		factory.setXPathNamespaceURIs(uri);

		// A multisport file starts on its first sport, so the per-session queries work without
		// calling selectSportSession; any other file starts at the root.
		xpath = XPATH_ROOT;
		if (checkForMultisportSession()) {
			LOG.info("MultiSportSession identified.");
			xpath = "/TrainingCenterDatabase/g:Activities/g:MultiSportSession/g:FirstSport/";
		}
	}

	/**
	 * generate creator information for file footer
	 * 
	 * @return String with file creator information
	 */
	public String getCreatorInformation() {
		// Missing elements give "", so the separators still appear, e.g. " v. b. UID: PID:".
		return content.valueOf(this.xpath + "g:Activity/g:Creator/g:Name") + " v"
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:Version/g:VersionMajor") + "."
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:Version/g:VersionMinor") + " b"
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:Version/g:BuildMajor") + "."
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:Version/g:BuildMinor") + " UID:"
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:UnitId") + " PID:"
				+ content.valueOf(this.xpath + "g:Activity/g:Creator/g:ProductID");
	}

	/** 
	 * Configure verbosity of Xml parsing 
	 * @param extendedSAXDebug
	 */
	public void setExtendedSAXDebug(Boolean extendedSAXDebug) {
		// This is a JVM-wide system property, so it affects every dom4j use in the process, not
		// only this instance.
		System.setProperty("org.dom4j.verbose", extendedSAXDebug.toString());
	}
	
	/** 
	 * check if a MultiSportSession is in the document 
	 * */	
	public boolean checkForMultisportSession() {

		// This always checks from the document root, whatever session is currently selected.
		return (content.selectSingleNode("/TrainingCenterDatabase/g:Activities/g:MultiSportSession") != null);

	}

	/** there can be more than on sport session within a Garmin tcx file.
	 *  this method switches to a sport session for further processing.
	 *  does nothing if the file contains no MultiSportSession.
	 * 
	 * @param ssindex
	 *            sport session index (1 for first sport session; 2 and following: 2nd, 3rd, ...) 
	 */
	public void selectSportSession(int ssindex) {
		
		if (!this.checkForMultisportSession()) {
			LOG.info("No MultiSessionSports recognized.");
			return;
		}
		
		if  ( ssindex == 1 ) {
			this.xpath = "/TrainingCenterDatabase/g:Activities/g:MultiSportSession/g:FirstSport/";
		} else {
			// XPath positions are 1-based and FirstSport is separate from NextSport, so session 2
			// maps to NextSport[1] and session 3 to NextSport[2]. With 0 or a negative index the
			// path matches nothing, and later reads return "" or 0.
			this.xpath = "/TrainingCenterDatabase/g:Activities/g:MultiSportSession/g:NextSport[" + (ssindex-1) + "]/";
		}
		LOG.debug("Selected sport session " + ssindex + "(" + this.xpath  + ")");
	}

	/**
	 * count sport sessions in a multi session sport
	 */
	public int countSportSessions() {
		if (this.checkForMultisportSession()) {
			List<?> results = content.selectNodes("/TrainingCenterDatabase/g:Activities/g:MultiSportSession/g:NextSport");
			// For example, two NextSport elements plus FirstSport give 3. A file without
			// MultiSportSession gives 0, even though it still has an activity.
			return results.size() + 1; // NextSport just counts up from 2nd sport
		} else {
			return 0;
		}
	}
	
	/** reports sport type for current sport session 
	 * @return Sport type */
	public String getSportType() {

		return content.valueOf(this.xpath + "g:Activity/@Sport");
	}

	/** reads starttime for a lap 
	 * @param lapindex
	 * @return String containing time in xml time format.
	 * (ie 2012-04-24T10:48:28.000Z)
	 */
	public String getLapStartTime(int lapindex) {
		// lapindex is 1-based; a lap that does not exist yields "" rather than an error.
		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/@StartTime");
	}

	/** reads duration of lap in seconds
	 * @param lapindex
	 * @return String containing seconds 
	 */
	public String getLapDuration(int lapindex) {

		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:TotalTimeSeconds");

	}

	/** reads distance of lap in meters 
	 * @param lapindex
	 * @return String containing distance in meters
	 *
	*/
	public String getLapDistance(int lapindex) {

		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:DistanceMeters");

	}

	/** reads maximum speed in m/s for lap
	 * @param lapindex
	 * @return String containing a number
	 *
	*/
	public String getLapMaxSpeed(int lapindex) {

		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:MaximumSpeed");
	}

	/** reads calories burned of lap
	 * @param lapindex
	 * @return String containing calories  
	 */
	public String getLapCalories(int lapindex) {
		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Calories");
	}

	
	/** reads average heart rate for lap
	 * @param lapindex
	 * @return String containing heartrate
	 */
	public String getLapAvgHR(int lapindex) {
		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:AverageHeartRateBpm/g:Value");
	}

	
	/** reads maximum heart rate for lap
	 * @param lapindex
	 * @return String containing heartrate
	 */
	public String getLapMaxHR(int lapindex) {
		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:MaximumHeartRateBpm/g:Value");
	}

	
	/** reads average cadence for lap
	 * @param lapindex
	 * @return String containing cadence
	 */
	public String getLapCadence(int lapindex) {
		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Cadence");
	}

	/** checks if cadence is part of the lap information 
	 * @param lapindex
	 * @return true if the lap has a cadence value
	 * */
	public boolean checkForLapCadence(int lapindex) {
		// ... in lap information?
		if ( !"".equals(getLapCadence(lapindex)) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * count laps in current session sport 
	 * @return int number of laps 
	 */
	public int countLaps() {

		List<?> results = content.selectNodes(this.xpath + "g:Activity/g:Lap");

		return results.size();
	}

	/** read start time of first available track point 
	 * @param lapindex
	 * @param trackindex
	 * @return String containing time in format 2012-04-24T08:50:46.000Z */
	public String getTrackStartTime(int lapindex, int trackindex) {

		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track[" + trackindex
				+ "]/g:Trackpoint[1]/g:Time");
	}

	/** read end time of last available track point
	 * @param lapindex
	 * @param trackindex
	 * @return String containing time in format 2012-04-24T08:50:46.000Z  
	 */
	public String getTrackEndTime(int lapindex, int trackindex) {

		return content.valueOf(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track[" + trackindex
				+ "]/g:Trackpoint[last()]/g:Time");

	}
	
	/** count tracks in current sport session lap
	 * @param lapindex
	 * @return int
	 */
	public int countTracks(int lapindex) {
		List<?> results = content.selectNodes(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track");
		return results.size();
	}

	/** count trackpoints in current session sport lap/track
	 * @param lapindex
	 * @param trackindex
	 * @return number of trackpoints
	 */
	public int countTrackpoints(int lapindex, int trackindex) {
		List<?> results = content.selectNodes(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track["
				+ trackindex + "]/g:Trackpoint");
		return results.size();
	}

	/** count all trackpoints for all tracks in one single lap 
	 * @param lapindex
	 * @return sum of trackpoints
	 */
	public int countLapTrackpoints(int lapindex) {
		int size = 0;
		// countTracks is evaluated again on each pass; the loop sums the trackpoints of tracks
		// 1..n.
		for (int i = 1; i <= this.countTracks(lapindex); i++) {
			size += this.countTrackpoints(lapindex, i);
		}

		return size;
	}

	/** count all trackpoints for current sport session  
	 * @return int
	 */
	public int countSessionTrackpoints() {
		int size = 0;

		for (int i = 1; i <= this.countLaps(); i++) {
			size += this.countLapTrackpoints(i);
		}

		return size;
	}
	
	/** count all trackpoints within file
	 * @return number of trackpoints
	 */
	public int countTotalTrackpoints() {
		// This counts trackpoints across the whole document, ignoring the selected sport session.
		return Integer.valueOf(content.valueOf("count(//g:Trackpoint)"));
	}

	/**
	 * Read information for a lap, that is not part of the Trackpoint data
	 * 
	 * @param lapindex
	 * @return GenericDataRow containing lap information (currently unused!)
	 */
	public GenericDataRow getLapInfo(int lapindex) {
		GenericDataRow gdr = new GenericDataRow();

		return gdr;
	}

	/**
	 * Read all Trackpoints for a track of a lap including Garmin specific data (heart
	 * rate,...)
	 * 
	 * @param lapindex
	 * @param trackindex
	 * @return GenericDataSet containing List with trackpoints
	 */
	public GenericDataSet getTrackDataRows(int lapindex, int trackindex) {
		GenericDataSet gds = new GenericDataSet(countTrackpoints(lapindex, trackindex));

		// lapindex and trackindex must name an existing track, because treeWalk reads the returned
		// element directly.
		treeWalk(
				(Element) content.selectSingleNode(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track["
						+ trackindex + "]"), gds, lapindex, trackindex);

		return gds;
	}

	/**
	 * loads lap data (= trackpoint incl. info from lap) to dataset
	 * 
	 * @param lapindex
	 * @return GenericDataSet containing all trackpoints for one lap
	 */
	public GenericDataSet getLapDataRows(int lapindex) {

		GenericDataSet gds = new GenericDataSet(this.countLapTrackpoints(lapindex));
		
		// The dataset gets the trackpoints of every track in order, then one lap info row.
		for (int i = 1; i <= this.countTracks(lapindex); i++) {
			this.treeWalk(
					(Element) content.selectSingleNode(this.xpath + "g:Activity/g:Lap[" + lapindex + "]/g:Track["
							+ i + "]"), gds, lapindex, i);
			LOG.info("Reading track " + i + ".");
		}

		
		
		gds.addLapInfo(this.getLapInfo(lapindex));

		return gds;
	}

	/**
	 * Read all Trackpoints for a sport session including Garmin specific data
	 * (heart rate,...) 
	 * @param ssindex
	 * @return List with all trackpoints and laps from the given sport session, which it selects
	 */
	public GenericDataSet getSessionDataRows(int ssindex ) {

		this.selectSportSession(ssindex);
		// Rows are in document order, lap by lap; each lap's info row follows that lap's
		// trackpoints.
		GenericDataSet gds = new GenericDataSet(this.countSessionTrackpoints());

		for (int i = 1; i <= this.countLaps(); i++) {
			LOG.info( "Reading lap " + i + "." );
			
			for (int j = 1; j <= this.countTracks(i); j++ ) {
			
				LOG.info("Reading track " + j + ".");
				
				treeWalk( (Element) content.selectSingleNode(this.xpath + "g:Activity/g:Lap[" + i + "]/g:Track[" + j + "]"), gds, i, j );
			}
			gds.addLapInfo(this.getLapInfo(i));
		}
		LOG.info("Recognized " + gds.countLapMarkers()+ " lap markers.");
		
		return gds;
	}

	/**
	 * Walk through the tree - called by getTrackDataRows, getLapDataRows and getSessionDataRows
	 * 
	 * @param element
	 */
	private void treeWalk(Element element, GenericDataSet gds, int lapnr, int tracknr) {

		for (int i = 0, size = element.nodeCount(); i < size; i++) {
			Node node = element.node(i);
			if (node instanceof Element) {
				// Trackpoints are matched by local name only. Any other element is searched
				// recursively, so trackpoints nested deeper under the track are still found.
				if (node.getName().equals("Trackpoint")) {

					GenericDataRow dr = new GenericDataRow();

					nodeWalk((Element) node, dr, gds);

					// Each row is tagged with the 1-based lap and track it came from. addType
					// records that the dataset has this column.
					dr.setValue(GenericDataRow.GenericDataTypes.LAPMARK, Integer.toString(lapnr));
					gds.addType(GenericDataRow.GenericDataTypes.LAPMARK);
					
					dr.setValue(GenericDataRow.GenericDataTypes.TRACKMARK, Integer.toString(tracknr));
					gds.addType(GenericDataRow.GenericDataTypes.TRACKMARK);
					
					
					gds.addRow(dr);

				} else {
					this.treeWalk((Element) node, gds, lapnr, tracknr);
				}
			}

		}
	}

	/**
	 * Walk through all child nodes of a trackpoint Add not empty fields to
	 * dataset of trackpoints
	 * 
	 * @param element
	 * @param dr
	 * @param gds
	 */
	private void nodeWalk(Element element, GenericDataRow dr, GenericDataSet gds) {

		for (int i = 0, size = element.nodeCount(); i < size; i++) {
			Node node = element.node(i);
			if (node instanceof Element) {
				if ( node.getName().equals("Time") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.TIMECODE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.TIMECODE );

				} else if ( node.getName().equals("AltitudeMeters") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.ALTITUDE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.ALTITUDE );


				} else if ( node.getName().equals("DistanceMeters") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.DISTANCE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.DISTANCE );


				} else if ( node.getName().equals("Cadence") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.CADENCE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.CADENCE );


				} else if ( node.getName().equals("LatitudeDegrees") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.GPS_LATITUDE,node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.GPS_LATITUDE );


				} else if ( node.getName().equals("LongitudeDegrees") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.GPS_LONGITUDE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.GPS_LONGITUDE );


				} else if ( node.getName().equals("Value") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.HEARTRATE, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.HEARTRATE );


				} else if ( node.getName().equals("Speed") ) {
					dr.setValue(GenericDataRow.GenericDataTypes.SPEED, node.getText());
					gds.addType( GenericDataRow.GenericDataTypes.SPEED );

				} else {
					// Only elements whose names are not listed above are descended into, so a
					// matched element's own children are never read.
					nodeWalk( (Element) node, dr, gds );
	
				}
			}
		}
	}
	
	/** returns filename of tcx file
	 * @return document name without its first 8 characters, or "" if no file is loaded
	 */
	public String getFileName() {
		
		// Before loadFile there is no document, and this returns "".
		return ( content != null ? content.getName().substring(8) : "" ); 		
	}

}
