/*
 * Immutable byte counts for one tunnel traffic report.
 */
package traffic;

/**
 * Bytes moved through the tunnel in total and since the previous report.
 */
public final class TrafficStats {
    public final long byteIn;
    public final long byteOut;
    /**
     * Difference from the previous report; for example, totals of 5000 after 3000 give a diffIn of
     * 2000.
     */
    public final long diffIn;
    public final long diffOut;

    public TrafficStats(long byteIn, long byteOut, long diffIn, long diffOut) {
        this.byteIn = byteIn;
        this.byteOut = byteOut;
        this.diffIn = diffIn;
        this.diffOut = diffOut;
    }
}
