/*
 * Sharable singleton handler that removes itself from the channel pipeline when the first HTTP/2
 * SETTINGS message reaches it.
 */
package org.zenritec.server.proxy.http.http2;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http2.Http2Settings;

@ChannelHandler.Sharable
public class Http2SettingsHandler extends SimpleChannelInboundHandler<Http2Settings> {
    public static final String NAME = "Http2SettingsHandler";
    public static Http2SettingsHandler INSTANCE = new Http2SettingsHandler();

    private Http2SettingsHandler() {
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Http2Settings msg) throws Exception {
        // The message is not passed to the next handler, so the first SETTINGS stops here; later
        // ones bypass this handler because it is gone.
        ctx.pipeline().remove(this);
    }
}
