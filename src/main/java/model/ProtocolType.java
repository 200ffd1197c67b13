/*
 * ConnectionFactory switches on these constants to choose the connection class.
 */
package model;

/**
 * The tunnel a server config is reached through.
 */
public enum ProtocolType {
    V2Ray,
    OVPN,
    StunnelOVPN,
    SshOVPN
}
