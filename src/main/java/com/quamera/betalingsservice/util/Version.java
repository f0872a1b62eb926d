/*
 * Holds a dotted numeric version and orders versions segment by segment as integers; equals and
 * hashCode agree with that ordering.
 */
package com.quamera.betalingsservice.util;

public class Version implements Comparable<Version> {

    private String version;

    public final String getVersion() {
        return this.version;
    }

    public Version(String version) {

        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Accepts digits separated by single dots, e.g. "1.2.10"; empty segments such as "1..2" or
        // "1." are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid mVersion format");

        this.version = version;
    }

    @Override
    public int compareTo(Version that) {


        // A null argument sorts below any version.
        if (that == null)
            return 1;

        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        // Missing segments count as 0, so "1.2" equals "1.2.0".
        int length = Math.max(thisParts.length, thatParts.length);

        for (int i = 0; i < length; i++) {
            // Segments compare as numbers: "1.10" is greater than "1.9", and "01" equals "1".
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;

            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (Version.class != that.getClass())
            return false;
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero segments and leading zeros are ignored, matching compareTo.
        String[] parts = this.getVersion().split("\\.");
        int end = parts.length;
        // Scans from the right, so "1.0.2.0.0" keeps three segments.
        while (end > 0 && parts[end - 1].matches("0+"))
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
        return hash;
    }
}
