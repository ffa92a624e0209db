package com.teltavex.craptv.model.others;

/**
 * One brand or event logo: the same fields as a team member's picture, plus a header flag.
 * Ordered by sequenceId as a number (a non-numeric id counts as 0).
 */
public class Brand extends OurTeamModel implements Comparable<Brand> {

    private boolean header;

    public void setHeader(boolean header) {
        this.header = header;
    }

    @Override
    public int compareTo(Brand other) {
        return Long.compare(sequenceNumber(), other.sequenceNumber());
    }

    private long sequenceNumber() {
        try {
            return Long.parseLong(sequenceId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
