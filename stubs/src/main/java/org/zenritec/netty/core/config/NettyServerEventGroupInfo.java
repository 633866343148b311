/* Stand-in for the maker's base library: the settings of one event loop group. */
package org.zenritec.netty.core.config;

import java.io.Serializable;

/**
 * Thread count and I/O ratio of one event loop group.
 */
public class NettyServerEventGroupInfo implements Serializable {

    private static final long serialVersionUID = 5523049113906497161L;

    private final int threads;

    private final int ioRatio;

    public NettyServerEventGroupInfo(int threads, int ioRatio) {
        this.threads = threads;
        this.ioRatio = ioRatio;
    }

    public int getThreads() {
        return threads;
    }

    public int getIoRatio() {
        return ioRatio;
    }
}
