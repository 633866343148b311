package org.zenritec.server.proxy.impl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.http2.Http2CodecUtil;
import io.netty.handler.codec.http2.Http2FrameCodecBuilder;
import io.netty.handler.codec.http2.Http2MultiplexHandler;
import io.netty.handler.codec.http2.Http2SettingsFrame;
import io.netty.handler.codec.http2.Http2StreamChannel;
import io.netty.handler.codec.http2.Http2StreamFrameToHttpObjectCodec;
import io.netty.handler.ssl.ApplicationProtocolNames;
import io.netty.handler.ssl.ApplicationProtocolNegotiationHandler;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.List;

import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.http.HttpProxyManager;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.http2.Http2Exception;
import org.zenritec.server.proxy.http.http2.Http2SettingsHandler;

/**
 * A client connection with HTTP/2 enabled. Over TLS, ALPN picks h2 or HTTP/1.1; on the plain port
 * a connection that opens with the HTTP/2 preface is served as h2c, any other as HTTP/1.1. Each
 * HTTP/2 stream gets a pipeline and handler of its own and is proxied as one HTTP/1 request.
 */
public class ClientToProxyConnectionWithHttp2 extends ClientToProxyConnection {

    private static final String PROTOCOL_HANDLER_NAME = "protocol";

    private static final String CLIENT_TO_PROXY_NAME = "clientToProxy";

    private static final ByteBuf CONNECTION_PREFACE = Http2CodecUtil.connectionPrefaceBuf();

    private final ProxyConfigOptions proxyConfigOptions;

    private final String applicationName;

    public ClientToProxyConnectionWithHttp2( //
            final ProxyConfigOptions proxyConfigOptions, //
            final HttpProxyConfigOptions httpConfigOptions, //
            final HttpProxyManager proxyManager, //
            final String applicationName, //
            final SslEngineSource sslEngineSource, //
            final ChannelPipeline channelPipeline, //
            final GlobalTrafficShapingHandler globalTrafficShapingHandler) {
        super(proxyConfigOptions, httpConfigOptions, proxyManager, applicationName, sslEngineSource, channelPipeline, globalTrafficShapingHandler);
        // Read only by the stream handlers, which are made once streams open, after this constructor.
        this.proxyConfigOptions = proxyConfigOptions;
        this.applicationName = applicationName;
    }

    /**
     * The HTTP/1 pipeline of the superclass with the protocol choice in front of its codec. HTTP/1.1
     * keeps that pipeline; h2 swaps its HTTP/1 handlers for HTTP/2 ones.
     */
    @Override
    protected void initChannelPipeline(ChannelPipeline pipeline) {
        super.initChannelPipeline(pipeline);
        pipeline.addBefore("codec", PROTOCOL_HANDLER_NAME, null == getSslEngineSource() ? new PriorKnowledgeHandler() : new AlpnHandler());
    }

    /**
     * Replaces the handlers between the protocol choice and this handler with the HTTP/2 frame
     * codec and a multiplexer that gives each stream a child pipeline. This handler stays last, for
     * idle events, errors and the connection frames nothing else takes.
     */
    private void configureHttp2(ChannelPipeline pipeline) {
        List<String> names = pipeline.names();
        for (String name : names.subList(names.indexOf(PROTOCOL_HANDLER_NAME) + 1, names.indexOf(CLIENT_TO_PROXY_NAME))) {
            pipeline.remove(name);
        }
        pipeline.addBefore(CLIENT_TO_PROXY_NAME, "http2Codec", Http2FrameCodecBuilder.forServer().build());
        pipeline.addBefore(CLIENT_TO_PROXY_NAME, "http2Multiplex", new Http2MultiplexHandler(new ChannelInitializer<Http2StreamChannel>() {
            @Override
            protected void initChannel(Http2StreamChannel stream) {
                stream.pipeline().addLast("http2ToHttp", new Http2StreamFrameToHttpObjectCodec(true));
                new Http2StreamConnection(proxyConfigOptions, getHttpConfigOptions(), proxyManager, applicationName, getSslEngineSource(),
                        stream.pipeline());
            }
        }));
        // The frame codec gives settings as frames, Http2SettingsHandler takes them as Http2Settings.
        pipeline.addBefore(CLIENT_TO_PROXY_NAME, "http2SettingsFrame", new MessageToMessageDecoder<Http2SettingsFrame>() {
            @Override
            protected void decode(ChannelHandlerContext ctx, Http2SettingsFrame frame, List<Object> out) {
                out.add(frame.settings());
            }
        });
        pipeline.addBefore(CLIENT_TO_PROXY_NAME, Http2SettingsHandler.NAME, Http2SettingsHandler.INSTANCE);
    }

    /**
     * TLS: h2 when the client picks it through ALPN, HTTP/1.1 otherwise.
     */
    private final class AlpnHandler extends ApplicationProtocolNegotiationHandler {

        private AlpnHandler() {
            super(ApplicationProtocolNames.HTTP_1_1);
        }

        @Override
        protected void configurePipeline(ChannelHandlerContext ctx, String protocol) {
            if (ApplicationProtocolNames.HTTP_2.equals(protocol)) {
                configureHttp2(ctx.pipeline());
            } else if (!ApplicationProtocolNames.HTTP_1_1.equals(protocol)) {
                throw new Http2Exception("Unsupported application protocol: " + protocol, null);
            }
        }
    }

    /**
     * Plain port: h2c when the first bytes are the HTTP/2 connection preface (prior knowledge),
     * HTTP/1.1 as soon as they differ from it. The bytes read go on to the chosen codec.
     */
    private final class PriorKnowledgeHandler extends ByteToMessageDecoder {

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            int length = Math.min(in.readableBytes(), CONNECTION_PREFACE.readableBytes());
            if (!ByteBufUtil.equals(in, in.readerIndex(), CONNECTION_PREFACE, CONNECTION_PREFACE.readerIndex(), length)) {
                ctx.pipeline().remove(this);
            } else if (length == CONNECTION_PREFACE.readableBytes()) {
                configureHttp2(ctx.pipeline());
                ctx.pipeline().remove(this);
            }
        }
    }

    /**
     * One HTTP/2 stream, after its frames are turned into HTTP objects: only the request handlers,
     * as the connection holds throttling and idle handling.
     */
    private static final class Http2StreamConnection extends ClientToProxyConnection {

        private Http2StreamConnection(ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpConfigOptions,
                                      HttpProxyManager proxyManager, String applicationName, SslEngineSource sslEngineSource,
                                      ChannelPipeline streamPipeline) {
            super(proxyConfigOptions, httpConfigOptions, proxyManager, applicationName, sslEngineSource, streamPipeline, null);
        }

        @Override
        protected void initChannelPipeline(ChannelPipeline pipeline) {
            addRequestHandlers(pipeline);
        }
    }
}
