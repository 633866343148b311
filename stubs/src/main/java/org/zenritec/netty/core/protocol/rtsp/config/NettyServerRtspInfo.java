/* Stand-in for the maker's base library: the RTSP protocol settings of a Netty server (no members used here). */
package org.zenritec.netty.core.protocol.rtsp.config;

/**
 * The RTSP protocol settings of a Netty server.
 */
public class NettyServerRtspInfo {
}
