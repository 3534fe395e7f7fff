/*
 * Version-string helpers: one compares two versions through VersionComparator, and the other
 * derives an integer build number from the last segment.
 */
package com.fenrivel.utils.helpers;

import versioning.VersionComparator;

import java.util.Arrays;
import java.util.List;

public class VersionUtils {

    /**
     * Either string being empty gives false before any comparison, and the result is true only
     * when compare returns exactly 1. A null argument throws.
     */
    public static Boolean isNewerVersion(String remoteVersion, String localVersion) {

        if (remoteVersion.isEmpty() || localVersion.isEmpty()) {
            return false;
        }

        return VersionComparator.compare(remoteVersion, localVersion) == 1;
    }

    // Last dot-separated segment of the version, offset by 21000
    public static int parseBuildNumber(String remoteVersion) {
        // For example, "1.2.45" gives 45+21000=21045. A trailing dot is dropped by split, and an
        // empty or non-numeric last segment throws NumberFormatException.
        List<String> versionParts = Arrays.asList(remoteVersion.split("\\."));
        return Integer.parseInt(versionParts.get(versionParts.size() - 1)) + 21000;
    }

}
