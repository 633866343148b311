/*
 * A sharable inbound handler with no overrides, so it passes every event on unchanged; the private
 * constructor leaves INSTANCE as its only instance.
 */
package org.zenritec.server.proxy.http.http2;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;

@ChannelHandler.Sharable
public class Http2ChannelInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

    public static Http2ChannelInboundHandlerAdapter INSTANCE = new Http2ChannelInboundHandlerAdapter();

    /**
     * 防止实例化
     */
    private Http2ChannelInboundHandlerAdapter() {
    }
}
