/* Stand-in for the maker's base library: the remote protocol settings of a Netty server (no members used here). */
package org.zenritec.netty.core.protocol.remote.config;

/**
 * The remote protocol settings of a Netty server.
 */
public class NettyServerRemoteInfo {
}
