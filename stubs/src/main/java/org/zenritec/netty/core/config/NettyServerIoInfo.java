/* Stand-in for the maker's base library: the I/O settings of a Netty server (no members used here). */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * The I/O settings of a Netty server.
 */
public class NettyServerIoInfo implements Serializable {

    private static final long serialVersionUID = 7707318464215203127L;
}
