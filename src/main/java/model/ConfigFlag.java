/*
 * A single flag constant, tested through VpnConfig.hasFlag against a config's flag list.
 */
package model;

public enum ConfigFlag {
    FakeFlag
}
