/*
 * Adapts the Netty-based servlet server to Spring Boot's WebServer contract, forwarding Spring
 * Boot's start, stop and port queries to the inherited startup, shutdown and getServerPort
 * methods.
 */
package org.zenritec.server.http.servlet.simple.spring;

import io.netty.buffer.ByteBufAllocator;

import java.net.InetSocketAddress;

import org.springframework.boot.web.server.WebServer;
import org.springframework.boot.web.server.WebServerException;
import org.zenritec.netty.config.NettyServerInfo;
import org.zenritec.server.http.config.SimpleHttpServerInfo;
import org.zenritec.server.http.servlet.simple.NettyServletContext;
import org.zenritec.server.http.servlet.simple.SimpleWebServer;

public class SimpleWebSpringServer extends SimpleWebServer implements WebServer {

    /**
     * Passes an explicit ByteBufAllocator to the superclass along with the same configuration and
     * servlet context as the shorter constructor.
     */
    public SimpleWebSpringServer(NettyServerInfo nettyServerConfig,
                                 InetSocketAddress inetSocketAddress,
                                 ByteBufAllocator byteBufAllocator,
                                 SimpleHttpServerInfo nettyHttpServerConfig,
                                 NettyServletContext nettyServletContext) {
        super(nettyServerConfig, inetSocketAddress, byteBufAllocator, nettyHttpServerConfig, nettyServletContext);
    }

    /**
     * Omits the allocator, leaving its choice to the superclass constructor.
     */
    public SimpleWebSpringServer(NettyServerInfo nettyServerConfig,
                                 InetSocketAddress inetSocketAddress,
                                 SimpleHttpServerInfo nettyHttpServerConfig,
                                 NettyServletContext nettyServletContext) {
        super(nettyServerConfig, inetSocketAddress, nettyHttpServerConfig, nettyServletContext);
    }

    @Override
    public void start() throws WebServerException {
        // Spring Boot calls this to bring the server up, and the call goes to the inherited
        // startup.
        this.startup();
    }

    @Override
    public void stop() throws WebServerException {
        this.shutdown();
    }

    @Override
    public int getPort() {
        // Reports whatever port the superclass holds.
        return this.getServerPort();
    }
}
