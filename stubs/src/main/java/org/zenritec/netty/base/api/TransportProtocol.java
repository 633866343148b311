/* Stand-in for the maker's base library: transport protocols. */
package org.zenritec.netty.base.api;

/**
 * The transport protocol a server listens on.
 */
public enum TransportProtocol {

    TCP,

    UDP
}
