/*
 * Supplies a fixed build version string through one getter that always returns "1".
 */
package com.pelvenor.at.tcx2hrm;

public class BuildVersion {

    public String getBuildVersion() {
        return "1";
    }

}
