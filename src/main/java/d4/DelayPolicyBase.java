/*
 * A single public field that stays zero until set, with no behaviour of its own.
 */
package d4;

/**
 * How long the fetch scheduler waits before it starts one data source.
 */
public abstract class DelayPolicyBase {
    public long delayMillis;
}
