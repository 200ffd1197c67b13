/*
 * Three criteria that a filter can be keyed by: ISP, country and CPU.
 */
package geo;

public enum FilterType {
    ISP,
    COUNTRY,
    CPU
}
