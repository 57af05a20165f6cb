package com.pelvenor.at.hrmfile.sections;

import org.apache.log4j.Logger;

/**
 * This class implements the HRZone section of the hrm file.
 * 
 * This section sets the colored zones inside the HRM file.
 * 
 */
public class SectZones {

    /**
     * Local Log object.
     */
    private static final Logger LOG = Logger.getLogger(SectZones.class);

    /**
     * Array of available zones (MAX_ZONES entries).
     */
    private int[] zones; // TODO Allow for up to 100 user zones here

    /**
     * Flag to decide to print the data to this HRM file.
     */
    private boolean used = false; // TODO This can also be done easily by comparing the values

    /**
     * Enum with the allowed number of zones by Heart Rate Manager.
     */
    public enum Zones {

        ZONE1_UL(1), ZONE1_LL(2), ZONE2_UL(2), ZONE3_UL(3), ZONE4_UL(4), ZONE5_UL(5), ZONE6_UL(6), ZONE7_UL(7),
        ZONE8_UL(8), ZONE9_UL(9), ZONE10_UL(10), ZONE10_LL(11);

        /**
         * Numeric representation of this setting.
         */
        private final int value;

        /**
         * Locally used constructor for the enum values.
         *
         * @param ints Numeric representation of this setting.
         */
        Zones(int ints) {
            value = ints;
        }
    }

    public int MAX_ZONES = 11;

    /**
     * Constructor.
     */
    public SectZones() {
        // There are eleven slots, all zero until set, and toString writes one value per line.
        zones = new int[MAX_ZONES];
    }

    @Override
    public String toString() {
        String s = "[HRZones]\n";
        // Only the header is written until setZones or a positive setZone value marks the section
        // used.
        if (used) {
            // This writes zones.length values. After setZones, that is the caller's array length,
            // not necessarily MAX_ZONES.
            for (int i = 0; i < zones.length; i++) {
                s += zones[i] + "\n";
            }
        }

        // Add another trailing line feed.
        return s + "\n";
    }

    /**
     * Retrieve the specified zone with the given index.
     *
     * @param index The index to access the zones (1 - MAX_ZONES)
     * @return The zone as integer at the specified index.
     * @throws IndexOutOfBoundsException Thrown if the provided index exceeds allowed limits.
     */
    public int getZone(int index) throws IndexOutOfBoundsException {
        // Indexes are 1-based, so 1 reads zones[0] and 11 reads zones[10]. An index of 0 or 12
        // throws, with the index as the message.
        if (index < 1 || index > MAX_ZONES) {
            throw new IndexOutOfBoundsException(Integer.valueOf(index).toString());
        }
        return zones[index - 1];
    }

    /**
     * Get the field of zones.
     * 
     * @return The array of zones.
     * @see com.pelvenor.at.hrmfile.sections.SectZones.Zones
     */
    public int[] getZones() {
        // This returns the live array. Writing through it changes the output but does not set
        // used.
        return zones;
    }

    /**
     * Set the field of zones.
     * 
     * @param zones
     *            The array to set.
     * @see com.pelvenor.at.hrmfile.sections.SectZones.Zones
     */
    public void setZones(int[] zones) {
        // The caller's array is kept as is, and the section is marked used even if every entry is
        // zero.
        this.zones = zones;
        used = true;
    }

    /**
     * Set the specified zone with the provided value.
     * <p>
     * After this, the section will be written into the hrm file if the value is positive.
     *
     * @param index Index to access the zones.
     * @param zone  HR value to set
     * @throws IndexOutOfBoundsException if index is outside the range
     */
    public void setZone(int index, int zone) throws IndexOutOfBoundsException {
        if (index < 1 || index > MAX_ZONES) {
            throw new IndexOutOfBoundsException(Integer.valueOf(index).toString());
        }
        // A zero or negative value is stored but does not mark the section used, and once used is
        // true it never returns to false.
        zones[index - 1] = zone;

        // Do not print the section if no values are set.
        if (zone > 0) used = true;
    }
    // TODO Implement InputStream constructor
    // TODO Implement OutputStream method
}
