/*
 * Names profile types; Optimal is the only value defined.
 */
package a4;

public enum ProfileType {
    Optimal
}
