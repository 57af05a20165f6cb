/*
 * Converts a TCX workout file into an HRM file, and optionally a GPX file, from the command line.
 * main first builds an instance, which prints a banner, sets up log4j and creates the
 * Configurator. parseArgs then fills the static settings fields, and run reads them. run loads the
 * TCX file, checks the chosen session, lap and track, extracts one GenericDataSet, aligns the HRM
 * stub to it, normalizes and converts the rows into the HRM data section, and writes the outputs.
 * Each fatal input or parameter problem ends the process through System.exit with one of the
 * EXITCODE constants.
 */
package com.pelvenor.at.tcx2hrm;

import com.pelvenor.at.gpxfile.GPXFile;
import com.pelvenor.at.hrmfile.HRMFile;
import com.pelvenor.at.hrmfile.data.FunctionNotSupportedException;
import com.pelvenor.at.hrmfile.sections.SectParams;
import com.pelvenor.at.tcx2hrm.configuration.Configurator;
import com.pelvenor.at.tcx2hrm.data.DataConverter;
import com.pelvenor.at.tcx2hrm.data.DataNormalizer;
import com.pelvenor.at.tcx2hrm.data.ExtractorNormalizer;
import com.pelvenor.at.tcx2hrm.data.GenericDataRow;
import com.pelvenor.at.tcx2hrm.data.GenericDataSet;
import com.pelvenor.at.tcx2hrm.data.LinearMeanConverter;
import com.pelvenor.at.tcx2hrm.data.LinearMeanNormalizer;
import com.pelvenor.at.tcx2hrm.data.ReplicationConverter;
import com.pelvenor.at.tcx2hrm.data.ZeroFillerNormalizer;
import com.pelvenor.at.tcxfile.TCXFile;

import java.io.IOException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

/**
 * Every field and method is static, so one set of settings serves the whole process. The
 * constructor is used only for its setup side effects.
 */
public class TCX2HRM {

    private final static Logger LOG = Logger.getLogger(TCX2HRM.class);

    private final static Level DEFAULT_LOG_LEVEL = Level.INFO;	// Defines the default log level

    private final static String RESET_TIMEZONE = "GMT";

    /**
     * The settings below hold the defaults and are overwritten by parseArgs or the static setters
     * before run reads them; an empty hrmfile means no name was given on the command line.
     */
    private static String tcxfile = "";
    private static String hrmfile = "";
    /**
     * A track, lap or session of 1 selects the first one, because TCXFile indexes them from 1; for
     * track and lap, 0 means combine all of them.
     */
    private static int track = 1;
    private static int lap = 1;
    private static int session = 1;
    private static Level logLevel = DEFAULT_LOG_LEVEL;
    private static boolean stats = false;
    /**
     * normalizer and converter are plain integer selectors; getDataNormalizer and getDataConverter
     * map each unknown value to the linear mean variant.
     */
    private static int normalizer = 0;
    private static int converter = 0;
    private static SectParams.Monitors monitor = SectParams.Monitors.S725X;
    private static SectParams.Intervals interval = SectParams.Intervals.I1S;
    private static SectParams.Versions version = SectParams.Versions.V107;
    private static boolean usunits = false;
    private static boolean createGPX = false;
    /**
     * These GPX sub-options start enabled and only -G can switch them off; they have no effect
     * unless createGPX becomes true.
     */
    private static boolean createGPX_WPT = true;
    private static boolean createGPX_TRK = true;
    private static boolean createGPX_TRKSEG = true;
    private static boolean createGPX_RTE = true;

    // Exit codes
    public static final int EXITCODE_OK = 0;
    /**
     * Parse failures of integer options exit with PARAMETER_FORMAT, bad enum names or out-of-range
     * selections with PARAMETER_VALUE, and absent arguments or option values with
     * PARAMETER_MISSING.
     */
    public static final int EXITCODE_PARAMETER_MISSING = 10;
    public static final int EXITCODE_PARAMETER_FORMAT = 11;
    public static final int EXITCODE_PARAMETER_VALUE = 12;
    public static final int EXITCODE_INPUT_FILE_LOAD = 20;
    public static final int EXITCODE_INPUT_FILE_EMPTY = 21;

    /**
     * This method prepares the environment, such as initialzing and configurating the logging
     * framework.
     *
     * - Enables the default log level and the logging framework.
     * - Reads in the configuration
     */
    public TCX2HRM() {

        // Display start banner
        String revision = "$Rev: 716 $";
        // "$Rev: " is six characters and the string ends with " $", so for "$Rev: 716 $" (length
        // 11) substring(6, 9) leaves "716".
        revision = revision.substring(6, revision.length() - 2);
        System.out.println("TCX2HRM v0.46r" + revision + " " + (char) 169 + " by Jane Doe 2014 arr");
        System.out.println("Java: " + System.getProperty("java.vendor")
                + " version " + System.getProperty("java.version")
                + " OS: " + System.getProperty("os.name")
                + " version " + System.getProperty("os.version")
                );
        System.out.println("Built using log4j v1.2.16 and dom4j 1.6.1 upon jdk 1.6.");
        System.out.println("Please refer to www.sportconv.example/tcx2hrm for further information.\n");

        // Initialize default logging environment.
        if (logLevel.equals(Level.DEBUG)) {
            BasicConfigurator.configure();		// Use a simple format
        } else {
            // Removing the existing root appenders first keeps messages from being printed twice
            // when another appender was already configured.
            Logger.getRootLogger().removeAllAppenders();
            WriterAppender def = new WriterAppender(new SimpleLayout(),System.out);
            Logger.getRootLogger().addAppender(def);		// create simple output format
        }
        Logger.getRootLogger().setLevel(logLevel);

        LOG.debug("Java classpath: " + System.getProperty("java.class.path"));

        LOG.info("Checking for configuration.");
        // The Configurator is created before run is called, because run reads the HRM and
        // conversion properties from it.
        new Configurator();
    }


    /**
     * *** This is the main method of the application. ***
     *
     * The processing of the tcx file is performed to expected HRM data right here.
     */
    public static void run() {

        LOG.debug("Initizializing file handling objects.");
        TCXFile tf = new TCXFile();
        GPXFile gf = new GPXFile();

        // Extended SAX debugging is enabled on the TCX reader before any file is loaded, so it
        // applies to the whole parse.
        tf.setExtendedSAXDebug(true);

        // prepare HRM file
        LOG.info("Preparing HRM file.");
        // The HRM stub takes its version and monitor at construction, so -v and -m must be parsed
        // before this point; the interval is set on its params section right after.
        HRMFile hrm = new HRMFile(version, monitor);
        hrm.getSectParams().setInterval(interval);

        // Accept the data from the configuration into the new HRM file.
        LOG.info("Setting personal fitness values.");
        // All four values share one try block, so the first property that is absent or not an
        // integer stops the rest from being set. Only a warning is logged, and the conversion
        // continues with whatever was set.
        try {
            hrm.getSectParams().setMaxHR(Integer.valueOf(Configurator.getProperty(Configurator.HRM_MAXHR)));
            hrm.getSectParams().setRestHR(Integer.valueOf(Configurator.getProperty(Configurator.HRM_RESTHR)));
            hrm.getSectParams().setVo2Max(Integer.valueOf(Configurator.getProperty(Configurator.HRM_VO2MAX)));
            hrm.getSectParams().setWeight(Integer.valueOf(Configurator.getProperty(Configurator.HRM_WEIGHT)));
        } catch (Exception e) {
            LOG.warn("Could not set value: " + e);
        }

        LOG.info("Setting HR zones.");
        try {
            // Zone keys are the prefix plus 1 up to MAX_ZONES; a missing key is skipped, but a key
            // holding a non-integer stops the loop and leaves the later zones unset.
            for (int i = 1; i <= hrm.getSectZones().MAX_ZONES; i++) {
                if (Configurator.getProperty(Configurator.HRM_HRZONE_PREFIX + i) != null) {
                    hrm.getSectZones().setZone(i, Integer.valueOf(Configurator.getProperty(Configurator.HRM_HRZONE_PREFIX + i)));
                }
            }
        } catch (Exception e) {
            LOG.warn("Could not set value: " + e);
        }

        LOG.info("HRM file stub created, according to HRM spec v" + hrm.getHRMSpecificationVersion() + ".");

        // Load tcx file
        LOG.info("Loading TCX file " + tcxfile + "...");
        try {
            // A load failure is fatal and ends the process with EXITCODE_INPUT_FILE_LOAD.
            tf.loadFile(tcxfile);
            LOG.info("File has been loaded successfully.");
        } catch (Exception e) {
            LOG.error("Could not load TCX file: " + e);
            System.exit(EXITCODE_INPUT_FILE_LOAD);
        }

        // With -s only statistics are printed and the process exits with EXITCODE_OK, before any
        // session selection or conversion.
        if (stats) {
            printStats(tf);
            System.exit(EXITCODE_OK);
        }

        // Checking/setting multisport session
        if (tf.checkForMultisportSession()) {
            // Only multisport files check the session, which must lie in 1..countSportSessions.
            // For example, session 3 in a file with two sessions exits with
            // EXITCODE_PARAMETER_VALUE. The session is selected before trackpoints and laps are
            // counted, so those counts refer to it.
            if (session > tf.countSportSessions() || session < 1) {
                LOG.error("Selected session (" + session + ") is not available.");
                System.exit(EXITCODE_PARAMETER_VALUE);
            } else {
                tf.selectSportSession(session);
                LOG.info("File contains " + tf.countSportSessions() + " sport sessions.");
            }
        }

        // check for empty file
        int tp = tf.countTotalTrackpoints();
        // The trackpoint total is checked before the lap and track limits, so an empty file exits
        // with EXITCODE_INPUT_FILE_EMPTY whatever was selected.
        if (tp <= 0) {
            LOG.error("File does not contain any trackpoints to be converted.");
            System.exit(EXITCODE_INPUT_FILE_EMPTY);
        }
        LOG.info("File contains of " + tp + " trackpoints in total.");

        // check file for its laps and tracks
        if (lap > tf.countLaps() || lap < 0) {
            LOG.error("Selected lap (" + lap + ") is not available.");
            System.exit(EXITCODE_PARAMETER_VALUE);
        }
        if (lap > 0) {
            if (track > tf.countTracks(lap) || track < 0) {
                LOG.error("Selected track (" + track + ") is not available.");
                System.exit(EXITCODE_PARAMETER_VALUE);
            }
        }

        // combine trackpoints to one data set, if needed
        GenericDataSet gds;
        // Lap 0 takes precedence over track, so "-l 0 -t 2" still combines the whole session.
        // Track 0 with a real lap combines that lap's tracks, and otherwise the single track is
        // used.
        if (lap == 0) {
            LOG.info("Combining all laps of session " + session + ".");
            gds = tf.getSessionDataRows(session);
        } else if (track == 0) {
            LOG.info("Combining all tracks of lap " + lap + ".");
            gds = tf.getLapDataRows(lap);
        } else {
            gds = tf.getTrackDataRows(lap, track);
        }
        LOG.info("Found " + gds.getData().size() + " data rows in total.");

        // Checking for type control
        if (!gds.getTypeControl().contains(GenericDataRow.GenericDataTypes.HEARTRATE) && Configurator.getProperty(Configurator.DC_ADD_HR_DATA).equals("0")) {
            LOG.error("Could not find any heartrate information, hence conversion not possible. Change configuration to override.");
            System.exit(EXITCODE_INPUT_FILE_EMPTY);
        }

        // Align the HRM file to the imported data
        hrm.alignMode(gds);

        if (usunits) {
            try {
                // A monitor or version that does not support US units raises
                // FunctionNotSupportedException; this is logged and the conversion continues in SI
                // units.
                hrm.getSectParams().setUSUnitSupport();
            } catch (FunctionNotSupportedException e) {
                LOG.error("Could not set US unit support: " + e);
            }
        }

        LOG.info("Preparing GPX file content...");
        // The GPX content is parsed from the selected rows before they are normalized; the
        // sub-flags must be set before parseGDS is called.
        if (createGPX) {
            gf.setCreateWaypoints(createGPX_WPT);
            gf.setCreateRoute(createGPX_RTE);
            gf.setCreateTrack(createGPX_TRK);
            gf.setSegmentTrack(createGPX_TRKSEG);
            gf.parseGDS(gds);
        }

        LOG.info("Normalizing data...");
        // Normalization runs on the data set before conversion, so the converter gets the rows as
        // prepared by the selected normalizer.
        DataNormalizer dn = getDataNormalizer();
        gds.normalize(dn);
        LOG.info("Finished, data normalized.");

        LOG.info("Converting data...");
        DataConverter dc = getDataConverter();
        // The converter is given the HRM params so that it can use the configured interval and
        // units; its result replaces the HRM data section.
        hrm.setSectData(dc.convTCX2HRM(gds, hrm.getSectParams()));
        LOG.info("Finished, data converted.");

        LOG.info("Storing HRM file.");
        hrm.setFilename(hrmfile);
        try {
            // A write failure is only logged, so the GPX file is still attempted afterwards and
            // main still logs "Finished.".
            hrm.writeToFile();
        } catch (IOException e) {
            LOG.error("Could not store HRM file: " + e);
        }

        if (createGPX) {
            LOG.info("Storing GPX file.");
            // The GPX name reuses the HRM name up to and including its last dot. For example,
            // "ride.hrm" has its last dot at index 4, so substring(0, 5) gives "ride." and the GPX
            // name is "ride.gpx". A name without a dot gives lastIndexOf of -1, so the result is
            // just "gpx".
            gf.setFilename(hrm.getFilename().substring(0, hrm.getFilename().lastIndexOf(".") + 1) + "gpx");
            try {
                gf.writeToFile();
            } catch (IOException e) {
                LOG.error("Could not store GPX file: " + e);
            }
        }
    }


    /**
     * Parse all command line arguments
     *
     * @param args the command arguments
     * @return 0 on success
     */
    private static int parseArgs(String[] args) {

        // Options start after the TCX name, or after the HRM name when one is given.
        int start = 1;

        // main has already ensured that args is not empty, so args[0] exists; -h is recognised
        // only as the first argument.
        if (args[0].equals("-h")) {
            printHelp();
            System.exit(EXITCODE_OK);
        }

        if (args[0].charAt(0) == '-') {		// filter TCX file
            LOG.error("Missing TCX filename.");
            System.exit(EXITCODE_PARAMETER_MISSING);
        } else {
            tcxfile = args[0];
        }

        // The second argument counts as the HRM file name only if it does not start with '-', so
        // "in.tcx -g" leaves hrmfile empty.
        if (args.length > 1 && args[1].charAt(0) != '-') {	// filter HRM file
            hrmfile = args[1];
            start=2;
        }

        // The loop steps one argument at a time. An option value such as "2" in "-l 2" is
        // therefore visited again on the next pass, where it matches no branch and is ignored;
        // unknown flags are skipped the same way.
        for (int i=start; i<args.length; i++) {

            if (args[i].equals("-a")) {
                try {
                    session = Integer.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse session selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_FORMAT);
                }

            } else if (args[i].equals("-c")) {
                try {
                    converter = Integer.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse data converter selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_FORMAT);
                }

            } else if (args[i].equals("-g")) {
                createGPX = true;

            } else if (args[i].equals("-G")) {
                String options = nextOption(args, i);
                // Each of the three digits must be 0, 1 or 2. Only 0 switches a part off, and a
                // third digit of 2 keeps the track but drops the lap segmentation. For example,
                // "102" gives waypoints on, route off, track on and segmentation off. Any valid -G
                // also enables GPX output, like -g.
                if (options.matches("[012]{3}")) {
                    if (options.substring(0, 1).equals("0")) {
                        createGPX_WPT = false;
                    }
                    if (options.substring(1, 2).equals("0")) {
                        createGPX_RTE = false;
                    }
                    if (options.substring(2, 3).equals("0")) {
                        createGPX_TRK = false;
                    }
                    if (options.substring(2, 3).equals("2")) {
                        createGPX_TRKSEG = false;
                    }
                    createGPX = true;
                    LOG.info("GPX options: " + createGPX_WPT + "," + createGPX_RTE + "," + createGPX_TRK);
                } else {
                    LOG.error("Could not parse GPX options parameter (" + options + ").");
                    System.exit(EXITCODE_PARAMETER_VALUE);
                }

            } else if (args[i].equals("-i")) {
                try {
                    // Enum names must match exactly, because valueOf is case-sensitive, so "i1s"
                    // fails where "I1S" succeeds.
                    interval = SectParams.Intervals.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse interval selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_VALUE);
                }

            } else if (args[i].equals("-l")) {
                try {
                    lap = Integer.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse lapnumber (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_FORMAT);
                }

            } else if (args[i].equals("-m")) {
                try {
                    monitor = SectParams.Monitors.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse monitor selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_VALUE);
                }

            } else if (args[i].equals("-n")) {
                try {
                    normalizer = Integer.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse data normalizing selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_FORMAT);
                }

            } else if (args[i].equals("-o")) {
                try {
                    // Values 0 to 3 map to DEBUG, INFO, WARN and ERROR. Any other number, or a
                    // value that is not a number, is only warned about, and the previous level
                    // stays in place.
                    switch(Integer.valueOf(nextOption(args, i))) {
                        case 0:
                            logLevel = Level.DEBUG;
                            break;
                        case 1:
                            logLevel = Level.INFO;
                            break;
                        case 2:
                            logLevel = Level.WARN;
                            break;
                        case 3:
                            logLevel = Level.ERROR;
                            break;
                        default:
                            throw new IndexOutOfBoundsException("Value not supported.");
                    }
                } catch (Exception e) {
                    LOG.warn("Could not parse loglevel (" + args[i] + "): " + e);
                }
                // The root logger is updated right away, so the new level applies to the remaining
                // parsing and to run.
                Logger.getRootLogger().setLevel(logLevel);

            } else if (args[i].equals("-s")) {
                stats = true;

            } else if (args[i].equals("-t")) {
                try {
                    track = Integer.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse tracknumber (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_FORMAT);
                }

            } else if (args[i].equals("-u")) {
                usunits = true;

            } else if (args[i].equals("-v")) {
                try {
                    version = SectParams.Versions.valueOf(nextOption(args, i));
                } catch (Exception e) {
                    LOG.error("Could not parse version selector (" + args[i] + "): " + e);
                    System.exit(EXITCODE_PARAMETER_VALUE);
                }
            }
        }

        // Each failure path exits the process, so any return from this method is EXITCODE_OK.
        return EXITCODE_OK;
    }


    /**
     * Retrieve the next option of a multiple command line string.
     *
     * However, if no such option exists, report this and finish.
     *
     * @param args the command arguments
     * @param position index of the option whose value is requested
     * @return the value following the option
     */
    private static String nextOption(String[] args, int position) {
        // The value must follow the option directly; "-l" as the last argument exits with
        // EXITCODE_PARAMETER_MISSING.
        if (position + 1 >= args.length) {
            LOG.error("Missing option value for " + args[position]);
            System.exit(EXITCODE_PARAMETER_MISSING);
        }
        return args[position + 1];
    }


    /**
     * Returns a DataNormalizer based on the configuration of normalizer
     */
    private static DataNormalizer getDataNormalizer() {
        // 1 selects the extractor, 2 the zero filler, and every other value, including the default
        // 0, selects linear mean.
        switch (normalizer) {
            case 1:
                return new ExtractorNormalizer();
            case 2:
                return new ZeroFillerNormalizer();
            default:	// also using default
                return new LinearMeanNormalizer();
        }
    }


    /**
     * Returns a DataConverter based on the configuration of converter
     */
    private static DataConverter getDataConverter() {
        // Only 1 selects replication; every other value, including the default 0, selects linear
        // mean.
        switch (converter) {
            case 1:
                return new ReplicationConverter();
            default:	// also using default
                return new LinearMeanConverter();
        }
    }


    /**
     * Internal method for printing out statistical data informations about lap and track (-s option).
     */
    private static String printLap(TCXFile tf, String tabs) {
        // Laps and tracks are walked from 1 up to their counts. The tabs prefix indents the block
        // under its session heading when called for a multisport file.
        String s = "";
        for(int i=1;i<=tf.countLaps();i++) {
            s += tabs + "LAP: " + i + "\n" +
                tabs + "StartTime: " + tf.getLapStartTime(i) + "\n" +
                tabs + "Duration: " + tf.getLapDuration(i) + "\n";
            for(int j=1;j<=tf.countTracks(i);j++) {
                s += tabs + "\tTRACK: " + j + "\n" +
                    tabs + "\tStartTime: " + tf.getTrackStartTime(i, j) + "\n" +
                    tabs + "\tEndTime: " + tf.getTrackEndTime(i, j) + "\n" +
                    tabs + "\tTrackpoints: " + tf.countTrackpoints(i, j) + "\n";
            }
        }
        return s;
    }


    /**
     * Outputs statistical information about the TCX file (-s option).
     */
    private static void printStats(TCXFile tf) {
        String s = "\n*** STATS ***\n";
        s += "Author: " + tf.getCreatorInformation() + "\n" +
                "SportType: " + tf.getSportType() + "\n" +
                "Laps included: " + tf.countLaps() + "\n" +
                "MulitSportSession: ";
        if(tf.checkForMultisportSession()) {
            s += "yes (" + tf.countSportSessions() + ")\n";
            // Each session is selected in turn so that the lap and track counts refer to it; this
            // changes the file's current session, which is harmless because run exits after the
            // statistics.
            for(int k=1;k<=tf.countSportSessions();k++) {
                tf.selectSportSession(k);
                s += "SESSION: " + k + "\n";
                s += printLap(tf, "\t");
            }
        } else {
            s += "no\n";
            s += printLap(tf, "");
        }
        s += "*** END ***";
        // The report goes through the logger at INFO, so it is hidden when -o sets WARN or ERROR.
        LOG.info(s);
    }


    /**
     * Prints output for command help (-h option), including a short description of the command arguments.
     */
    private static void printHelp() {
        System.out.println("Call: java -jar tcx2hrm.jar tcxfilename [hrmfilename] [-a N] [-c N] [-g] [-G XYZ] [-i Interval] [-l N] [-m Monitor] [-o N] [-s] [-t N] [-u] [-v Version]\n");
        String s = "tcxfilename\n"
                + "\tThe manadtory, fully qualified file name of the TCX file to be processed.\n"
                + "hrmfilename\n"
                + "\tYou may provide an optional filename for the HRM file which will be created. If no name\n"
                + "\tis provided, the PPP default name schema will be applied (YYYYMMDD.hrm) and the file will\n"
                + "\tbe created in the local directory.\n"
                + "-a N\n"
                + "\tSelects the sport session to use in a MultiSportSession record. Defaults to 1. Only\n"
                + "\tapplicable, if the input file supports MSS.\n"
                + "-c N\n"
                + "\tSelects the data conversion method. Use 1 (replicator) or any other integer value\n"
                + "\t(linear mean). Defaults to linear mean.\n"
                + "-g\n"
                + "\tSwitches on the extraction of GPS information into a separate GPX file. Filename =\n"
                + "\thrmfile.gpx\n"
                + "-G XYZ\n"
                + "\tA more advanced version of option -g. Followed by a three digit value, where\n"
                + "\t\tX ... 0 turns generation of waypoints off, default = 1\n"
                + "\t\tY ... 0 turns generation of routepoints off, default = 1\n"
                + "\t\tZ ... 0 turns generation of trackpoints off, default = 1, 2 = without lap\n"
                + "\t\tsegmentation\n"
                + "-i Interval\n"
                + "\tSelects the time interval for the HRM data. String Interval can be:\n"
                + "\t";
        // Each enum name is appended with ", ", and the trailing two characters are cut off
        // afterwards. For example, two values A and B give "A, B, ", which becomes "A, B".
        for(SectParams.Intervals i : SectParams.Intervals.values()) {
            s += i.name() + ", ";
        }
        s = s.substring(0, s.length()-2) + "\n"
                + "\tDefault is I1S, X1S is maintained for backward compatbility only.\n";
        s +=  "-l N\n"
                + "\tDefines the lap N which should be taken for conversion. Use 0 in case you require all\n"
                + "\tlaps to be combined in the output file (with separate lap info). Defaults to 1.\n"
                + "-m Monitor\n"
                + "\tSets the Polar device to be specified as data source. String Monitor can be:\n"
                + "\t";
        for(SectParams.Monitors m : SectParams.Monitors.values()) {
            s += m.name() + ", ";
        }
        s = s.substring(0, s.length()-2) + "\n"
                + "\tDefault is S725X.\n";
        s += "-n N\n"
                + "\tSelects the data normalization method. Use 1 (extractor), 2 (zero filler)\n"
                + "\tor any other integer value (linear mean). Defaults to linear mean.\n"
                + "-o N\n"
                + "\tDefining the log level. Use 0 (debug), 1 (info), 2 (warn) and 3 (error). Default is 1.\n"
                + "-s\n"
                + "\tPrints out statistical data about the file on minor cost of performance. Default is off.\n"
                + "-t N\n"
                + "\tOptionally you can pass the track number N to be used for the conversion. Use 0 in case\n"
                + "\tyou require all tracks of a lap to be combined in the output file. Default is 1.\n"
                + "-u\n"
                + "\tRequests tcx2hrm to convert data values from SI to US units (miles, mp/h, ft). Default\n"
                + "\tis off.\n"
                + "-v Version\n"
                + "\tSets the HRM file version to be used as output format. String Version can be:\n"
                + "\t";
        for(SectParams.Versions v : SectParams.Versions.values()) {
            s += v.name() + ", ";
        }
        s = s.substring(0, s.length()-2) + "\n"
                + "\tDefault is V107.\n";
        s += "\n"
                + "Note, that some paramenters are exclusive and for advanced users only. See documentation.";
        System.out.println(s);
    }


    /**
     * Main method. Starts the application, calls the class constructor and delegates the
     * (further) control over the application to the run method.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {

        // The instance is created first so that the banner, logging and Configurator exist before
        // argument errors are reported or run reads the configuration.
        new TCX2HRM();

        if (args.length==0) {
            LOG.error("Parameters missing.");
            System.out.println("\nUse -h to display a short help on available command options.");
            System.exit(EXITCODE_PARAMETER_MISSING);
        }

        // The return value is not checked, because parseArgs exits on its own whenever an argument
        // is invalid.
        parseArgs(args);

        run();

        LOG.info("Finished.");
    }


    /**
     * These static accessors expose the same fields that parseArgs fills, so a caller can set them
     * directly before calling run instead of passing command line arguments.
     */
    public static String getTcxfile() {
        return tcxfile;
    }


    public static void setTcxfile(String tcxfile) {
        TCX2HRM.tcxfile = tcxfile;
    }


    public static String getHrmfile() {
        return hrmfile;
    }


    public static void setHrmfile(String hrmfile) {
        TCX2HRM.hrmfile = hrmfile;
    }


    public static int getTrack() {
        return track;
    }


    public static void setTrack(int track) {
        TCX2HRM.track = track;
    }


    public static int getLap() {
        return lap;
    }


    public static void setLap(int lap) {
        TCX2HRM.lap = lap;
    }


    public static Level getLogLevel() {
        return logLevel;
    }


    /**
     * A level set here before construction is applied by the constructor. After construction it
     * only changes the field, and the root logger keeps its current level.
     */
    public static void setLogLevel(Level logLevel) {
        TCX2HRM.logLevel = logLevel;
    }


    public static boolean isStats() {
        return stats;
    }


    public static void setStats(boolean stats) {
        TCX2HRM.stats = stats;
    }


    public static int getNormalizer() {
        return normalizer;
    }


    public static void setNormalizer(int normalizer) {
        TCX2HRM.normalizer = normalizer;
    }


    public static int getConverter() {
        return converter;
    }


    public static void setConverter(int converter) {
        TCX2HRM.converter = converter;
    }


    public static SectParams.Monitors getMonitor() {
        return monitor;
    }


    public static void setMonitor(SectParams.Monitors monitor) {
        TCX2HRM.monitor = monitor;
    }


    public static SectParams.Intervals getInterval() {
        return interval;
    }


    public static void setInterval(SectParams.Intervals interval) {
        TCX2HRM.interval = interval;
    }


    public static SectParams.Versions getVersion() {
        return version;
    }


    public static void setVersion(SectParams.Versions version) {
        TCX2HRM.version = version;
    }


    public static boolean isUsunits() {
        return usunits;
    }


    public static void setUsunits(boolean usunits) {
        TCX2HRM.usunits = usunits;
    }


    /**
     * Returns the class logger, which writes through the root appender configured in the
     * constructor.
     */
    public static Logger getLog() {
        return LOG;
    }

}
