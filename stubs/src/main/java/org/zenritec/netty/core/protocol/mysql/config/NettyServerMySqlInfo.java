/* Stand-in for the maker's base library: the MySQL protocol settings of a Netty server (no members used here). */
package org.zenritec.netty.core.protocol.mysql.config;

/**
 * The MySQL protocol settings of a Netty server.
 */
public class NettyServerMySqlInfo {
}
