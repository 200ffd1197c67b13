// Stand-in for Stunnel; see the README.
package stunnel;

/**
 * Part of the Stunnel stand-in: the "client" option's value.
 */
public final class ClientMode {
}
