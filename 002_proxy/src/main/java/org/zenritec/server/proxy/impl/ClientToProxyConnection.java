/*
 * Handles one client connection, from its bytes to the answer. The constructor builds the
 * pipeline, which ends with a decoder and then this handler; the decoder turns each aggregated
 * request into an HttpRequestWrapper holding its matched rule and rewritten URI. channelRead0
 * answers a malformed request with an error status and lets the filters answer first. Otherwise it
 * forwards the request to the upstream, serves a file from the rule's root, or returns 404. Each
 * request arrives holding one extra reference that the chosen path must release exactly once.
 * Forwarding stops reading from the client until the upstream has answered.
 */
package org.zenritec.server.proxy.impl;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.TooLongHttpHeaderException;
import io.netty.handler.codec.http.TooLongHttpLineException;
import io.netty.handler.codec.http.cors.CorsConfig;
import io.netty.handler.codec.http.cors.CorsConfigBuilder;
import io.netty.handler.codec.http.cors.CorsHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.traffic.GlobalTrafficShapingHandler;
import io.netty.util.concurrent.Promise;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.sdk.nio.http.common.HttpMediaType;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.FlowContext;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyHandlersOption;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyValueOption;
import org.zenritec.server.proxy.http.HttpFilters;
import org.zenritec.server.proxy.http.HttpFiltersSource;
import org.zenritec.server.proxy.http.HttpProxyManager;
import org.zenritec.server.proxy.http.config.HttpCorsOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.constants.ResultConstants;
import org.zenritec.server.proxy.http.model.HttpFilterMessage;
import org.zenritec.server.proxy.http.model.HttpRequestWrapper;

/**
 * One client connection. It sets up the channel's pipeline, then for each whole request runs the
 * activity trackers, picks the rule by Host and the longest matching location path, runs the
 * request filters, and either proxies the request to the rule's upstream or serves a file under
 * the rule's root.
 */
public class ClientToProxyConnection extends SimpleChannelInboundHandler<Object> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final HttpProxyManager proxyManager;

    private final ProxyConfigOptions proxyConfigOptions;

    private final HttpProxyConfigOptions httpConfigOptions;

    private final SslEngineSource sslEngineSource;

    private final GlobalTrafficShapingHandler globalTrafficShapingHandler;

    /**
     * Set by handlerAdded; getHttpFiltersFromProxyServer passes it to the filters source.
     */
    private ChannelHandlerContext ctx;

    public ClientToProxyConnection( //
            final ProxyConfigOptions proxyConfigOptions, //
            final HttpProxyConfigOptions httpConfigOptions, //
            final HttpProxyManager proxyManager, //
            final String applicationName, //
            final SslEngineSource sslEngineSource, //
            final ChannelPipeline channelPipeline, //
            final GlobalTrafficShapingHandler globalTrafficShapingHandler) {
        this.proxyConfigOptions = proxyConfigOptions;
        this.httpConfigOptions = httpConfigOptions;
        this.proxyManager = proxyManager;
        this.sslEngineSource = sslEngineSource;
        this.globalTrafficShapingHandler = globalTrafficShapingHandler;
        // Runs last because it adds this handler and reads the fields set above. An override of it
        // in a subclass runs before that subclass's own fields are assigned.
        initChannelPipeline(channelPipeline);
    }

    /**
     * Called by the constructor, after the fields above are set: throttling, idle handling, the
     * HTTP/1 codec with the manager's decoder limits, then the request handlers.
     */
    protected void initChannelPipeline(ChannelPipeline pipeline) {
        // Added first, so it sees the raw bytes before any decoding.
        if (null != globalTrafficShapingHandler) {
            pipeline.addLast("globalTrafficShaping", globalTrafficShapingHandler);
        }
        ProxyHandlersOption handlersOption = proxyConfigOptions.getHandlers();
        if (null != handlersOption && handlersOption.isIdleEnabled()) {
            // Optional reader and writer idle checks; the all-idle check is 0, which Netty treats
            // as disabled.
            pipeline.addLast("idle", new IdleStateHandler(handlersOption.getIdleReaderTimeSeconds(),
                    handlersOption.getIdleWriterTimeSeconds(), 0));
        }
        // Added on every connection, counting both reads and writes. A timeout that is not
        // positive disables it. Every IdleStateEvent ends in userEventTriggered, which closes the
        // connection.
        pipeline.addLast("idleConnection", new IdleStateHandler(0, 0, proxyManager.getIdleConnectionTimeout()));
        pipeline.addLast("codec", new HttpServerCodec(proxyManager.getMaxInitialLineLength(), proxyManager.getMaxHeaderSize(),
                proxyManager.getMaxChunkSize(), proxyManager.isValidateHeaders(), proxyManager.getInitialBufferSize(),
                proxyManager.isAllowDuplicateContentLengths()));
        addRequestHandlers(pipeline);
    }

    /**
     * Adds what follows a codec that gives HttpObjects: aggregation, CORS when enabled, the step
     * that wraps each whole request with its rule, and this handler.
     */
    protected void addRequestHandlers(ChannelPipeline pipeline) {
        // Bodies are aggregated up to the same limit that ProxyToServerConnection uses, so
        // channelRead0 only ever receives whole requests.
        pipeline.addLast("aggregator", new HttpObjectAggregator(ProxyToServerConnection.MAX_CONTENT_LENGTH));
        if (httpConfigOptions.getCors().isEnabled()) {
            // Placed before the wrapper, so Netty's CorsHandler can answer a preflight request
            // itself, before any rule is matched.
            pipeline.addLast("cors", new CorsHandler(corsConfig(httpConfigOptions.getCors())));
        }
        pipeline.addLast("wrapper", new MessageToMessageDecoder<FullHttpRequest>() {
            @Override
            protected void decode(ChannelHandlerContext ctx, FullHttpRequest request, List<Object> out) {
                // MessageToMessageDecoder releases its input after decode, so the request is
                // retained first. The wrapper then owns that one reference, and every branch of
                // channelRead0 or proxyToServer must release it.
                out.add(wrap(ctx, request.retain()));
            }
        });
        pipeline.addLast("clientToProxy", this);
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public HttpProxyConfigOptions getHttpConfigOptions() {
        return httpConfigOptions;
    }

    protected SslEngineSource getSslEngineSource() {
        return sslEngineSource;
    }

    protected HttpFilters getHttpFiltersFromProxyServer(HttpRequestWrapper httpRequestWrapper) {
        HttpFiltersSource filtersSource = proxyManager.getFiltersSource();
        // Null when the manager has no filters source; callers then skip filtering.
        return null == filtersSource ? null : filtersSource.filterRequest(httpRequestWrapper.getRequest(), ctx);
    }

    /**
     * Runs the trackers on a well-formed request, then picks its rule.
     */
    private HttpRequestWrapper wrap(ChannelHandlerContext ctx, FullHttpRequest request) {
        // Malformed requests skip the trackers but are still wrapped, so channelRead0 can answer
        // them with a matching error status.
        if (request.decoderResult().isSuccess()) {
            FlowContext flowContext = new FlowContext((InetSocketAddress) ctx.channel().remoteAddress());
            for (ActivityTracker activityTracker : proxyManager.getActivityTrackers()) {
                activityTracker.requestReceivedFromClient(flowContext, request);
            }
        }
        String host = request.headers().get(HttpHeaderNames.HOST);
        // A request without a Host header matches no rule and ends as 404. The port is stripped
        // before the lookup, so "example.com:8080" uses the rules of "example.com".
        Map<String, ? extends ProxyRuleOption> rules = null == host ? null : httpConfigOptions.getProxyRules(hostName(host));
        // The raw path leaves out the query and is not percent-decoded, so location keys are
        // compared against the path exactly as it was sent.
        String path = new QueryStringDecoder(request.uri()).rawPath();
        ProxyRuleOption rule = null;
        if (null != rules) {
            for (Map.Entry<String, ? extends ProxyRuleOption> entry : rules.entrySet()) {
                // Picks the longest key that is a plain string prefix. For the path "/api/v1/x"
                // with keys "/api" and "/api/v1", the rule of "/api/v1" wins. The length of the
                // key is compared with the chosen rule's context, and "/app" would also match
                // "/apple".
                if (path.startsWith(entry.getKey()) && (null == rule || entry.getKey().length() > rule.getContext().length())) {
                    rule = entry.getValue();
                }
            }
        }
        if (null == rule) {
            return new HttpRequestWrapper(request, null, request.uri());
        }
        // rest keeps the query string. Example: context "/api", rewrite "/v2/" and uri
        // "/api/users?id=1" give rest "/users?id=1". The doubled slash is dropped, which gives
        // "/v2/users?id=1". With an empty rewrite the context is kept, so the URI comes out
        // unchanged.
        String rest = request.uri().substring(rule.getContext().length());
        String rewrite = StrUtil.isEmpty(rule.getRewrite()) ? rule.getContext() : rule.getRewrite();
        if (rewrite.endsWith("/") && rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return new HttpRequestWrapper(request, rule, rewrite + rest);
    }

    /**
     * The Host header without its port; [::1]:80 gives ::1.
     */
    private static String hostName(String host) {
        if (host.startsWith("[")) {
            // "[::1]:80" has its ']' at index 4 and gives substring(1, 4) = "::1". Without a ']',
            // Math.max keeps the end index at 1, so "[::1" gives an empty name rather than
            // throwing.
            return host.substring(1, Math.max(1, host.indexOf(']')));
        }
        int colon = host.indexOf(':');
        // Cuts at the first colon, so "example.com:8080" gives "example.com".
        return colon < 0 ? host : host.substring(0, colon);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof HttpRequestWrapper)) {
            return;
        }
        HttpRequestWrapper wrapper = (HttpRequestWrapper) msg;
        FullHttpRequest request = wrapper.getRequest();
        // Read before proxyToServer removes the Connection header. This keeps the client's own
        // keep-alive choice for the final answer.
        boolean keepAlive = HttpUtil.isKeepAlive(request);
        if (request.decoderResult().isFailure()) {
            Throwable cause = request.decoderResult().cause();
            logger.debug("Bad request from {}: {}", ctx.channel().remoteAddress(), cause.getMessage());
            request.release();
            // 414 for an overlong request line, 431 for oversized headers, 400 for any other
            // decoding failure; the connection is closed after this answer.
            HttpResponseStatus status = cause instanceof TooLongHttpLineException ? HttpResponseStatus.REQUEST_URI_TOO_LONG
                    : cause instanceof TooLongHttpHeaderException ? HttpResponseStatus.REQUEST_HEADER_FIELDS_TOO_LARGE
                    : HttpResponseStatus.BAD_REQUEST;
            writeResponse(ctx, HttpFilterMessage.of(status).toResponse(), false);
            return;
        }
        HttpFilters filters = getHttpFiltersFromProxyServer(wrapper);
        HttpResponse filtered = null == filters ? null : filters.clientToProxyRequest(request);
        // A response from the filters answers the request, and the request is not forwarded.
        if (null != filtered) {
            request.release();
            writeResponse(ctx, filtered, keepAlive);
            return;
        }
        ProxyRuleOption rule = wrapper.getRule();
        if (null != rule && StrUtil.isNotEmpty(rule.getProxy())) {
            // The request is handed on unreleased; proxyToServer now holds its reference.
            proxyToServer(ctx, wrapper, filters, keepAlive);
            return;
        }
        // File and 404 answers only need the rewritten URI string, so the request buffer can be
        // freed here.
        request.release();
        if (null != rule && StrUtil.isNotEmpty(rule.getRoot())) {
            serveFile(ctx, wrapper, keepAlive);
        } else {
            writePage(ctx, HttpResponseStatus.NOT_FOUND, null, null, keepAlive);
        }
    }

    private void proxyToServer(ChannelHandlerContext ctx, HttpRequestWrapper wrapper, HttpFilters filters, boolean keepAlive) {
        FullHttpRequest request = wrapper.getRequest();
        ProxyRuleOption rule = wrapper.getRule();
        InetSocketAddress address;
        try {
            // Resolution may throw, for example when no upstream is available. The client then
            // gets 502, using the rule's error page if one is set.
            address = proxyManager.getServerResolver().resolve(rule);
        } catch (Exception e) {
            logger.warn("No upstream for {}: {}", rule.getProxy(), e.getMessage());
            request.release();
            writePage(ctx, HttpResponseStatus.BAD_GATEWAY, rule.getError(), rule, keepAlive);
            return;
        }
        request.setUri(wrapper.getRewrittenUri());
        request.headers().set(HttpHeaderNames.HOST, address.getHostString() + ":" + address.getPort());
        // Removed so the client's connection header is not passed on; writeResponse sets
        // keep-alive separately for each side.
        request.headers().remove(HttpHeaderNames.CONNECTION);
        addVia(request, request.protocolVersion());
        // One exchange at a time: the next request of this connection is read after the answer.
        ctx.channel().config().setAutoRead(false);
        // The promise comes from the client's executor, so the listener below runs on the client's
        // event loop.
        Promise<FullHttpResponse> promise = ProxyToServerConnection.send(ctx.executor(),
                proxyManager.getProxyToServerWorkerFor(TransportProtocol.TCP), address, proxyManager.getConnectTimeout(), request);
        promise.addListener(future -> {
            // Reading is turned back on before either outcome is written, so the connection can
            // take its next request.
            ctx.channel().config().setAutoRead(true);
            if (!future.isSuccess()) {
                logger.warn("Upstream {} failed: {}", address, future.cause().toString());
                writePage(ctx, HttpResponseStatus.BAD_GATEWAY, rule.getError(), rule, keepAlive);
                return;
            }
            FullHttpResponse response = promise.getNow();
            HttpObject answer = null == filters ? response : filters.serverToProxyResponse(response);
            // When a filter replaces the response, the upstream's original is released here,
            // because only the replacement is written.
            if (answer != response) {
                response.release();
            }
            HttpResponse httpResponse = (HttpResponse) answer;
            // The upstream's Connection header is dropped; writeResponse then sets keep-alive from
            // the client's request.
            httpResponse.headers().remove(HttpHeaderNames.CONNECTION);
            addVia(httpResponse, httpResponse.protocolVersion());
            writeResponse(ctx, httpResponse, keepAlive);
        });
    }

    private void addVia(io.netty.handler.codec.http.HttpMessage message, HttpVersion version) {
        if (!proxyManager.isTransparent()) {
            // For HTTP/1.1 and the alias "edge", this adds "Via: 1.1 edge"; a transparent proxy
            // adds nothing.
            message.headers().add(HttpHeaderNames.VIA,
                    version.majorVersion() + "." + version.minorVersion() + " " + proxyManager.getProxyAlias());
        }
    }

    /**
     * Serves the file the rewritten path names under the rule's root, or the rule's index file
     * for a folder.
     */
    private void serveFile(ChannelHandlerContext ctx, HttpRequestWrapper wrapper, boolean keepAlive) throws IOException {
        ProxyRuleOption rule = wrapper.getRule();
        Path root = Paths.get(rule.getRoot()).toAbsolutePath().normalize();
        // path() percent-decodes, so "%2e%2e" becomes ".." before normalize. The startsWith check
        // that follows sees the real target.
        String path = new QueryStringDecoder(wrapper.getRewrittenUri()).path();
        // With root /srv/www, the path "/../etc/passwd" normalizes to /srv/etc/passwd. That fails
        // startsWith(root) below and ends as 404.
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (file.startsWith(root) && Files.isDirectory(file) && StrUtil.isNotEmpty(rule.getIndex())) {
            file = file.resolve(rule.getIndex());
        }
        // A folder without an index, or with a missing index file, is not a regular file, so it
        // also gives 404.
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            writePage(ctx, HttpResponseStatus.NOT_FOUND, rule.getNotFound(), rule, keepAlive);
            return;
        }
        FullHttpResponse response = fileResponse(HttpResponseStatus.OK, file);
        // Only files served here get the cache time; error pages and proxied answers don't.
        response.headers().set(HttpHeaderNames.CACHE_CONTROL, "max-age=" + httpConfigOptions.getHtml().getCacheTime());
        writeResponse(ctx, response, keepAlive);
    }

    /**
     * Answers with the page file when it is set and readable (a relative path is taken under the
     * rule's root), else with a short text: the global error message for 502, the reason phrase
     * otherwise.
     */
    private void writePage(ChannelHandlerContext ctx, HttpResponseStatus status, String page, ProxyRuleOption rule, boolean keepAlive) {
        if (StrUtil.isNotEmpty(page)) {
            Path file = Paths.get(page);
            // Every caller that passes a page also passes its rule, so rule is non-null here;
            // without a root, a relative page is resolved from the working directory.
            if (!file.isAbsolute() && StrUtil.isNotEmpty(rule.getRoot())) {
                file = Paths.get(rule.getRoot()).resolve(page.replaceFirst("^/+", ""));
            }
            if (Files.isRegularFile(file)) {
                try {
                    writeResponse(ctx, fileResponse(status, file), keepAlive);
                    return;
                } catch (IOException e) {
                    logger.warn("Page {} can't be read: {}", file, e.getMessage());
                }
            }
        }
        // Also the fallback when the page is missing or can't be read.
        String text = HttpResponseStatus.BAD_GATEWAY.equals(status) ? ResultConstants.MESSAGE_GLOBAL_ERROR : status.reasonPhrase();
        writeResponse(ctx, HttpFilterMessage.of(status, text).toResponse(), keepAlive);
    }

    private FullHttpResponse fileResponse(HttpResponseStatus status, Path file) throws IOException {
        // The whole file is read into memory and sent as one full response.
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.wrappedBuffer(Files.readAllBytes(file)));
        String name = file.getFileName().toString();
        HttpMediaType mediaType = httpConfigOptions.getHtml().getSupportMediaTypeMap()
                .get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, null == mediaType ? "application/octet-stream" : mediaType.toString());
        HttpUtil.setContentLength(response, response.content().readableBytes());
        return response;
    }


    private void writeResponse(ChannelHandlerContext ctx, HttpResponse response, boolean keepAlive) {
        // Sets or clears keep-alive on the response to match the client's request. When it is
        // false, the connection closes once the write completes.
        HttpUtil.setKeepAlive(response, keepAlive);
        ChannelFuture future = ctx.writeAndFlush(response);
        if (!keepAlive) {
            future.addListener(ChannelFutureListener.CLOSE);
        }
    }

    private static CorsConfig corsConfig(HttpCorsOption cors) {
        List<String> origins = values(cors.getAllowOriginList());
        // An empty origin list, or one that contains "*", allows any origin.
        CorsConfigBuilder builder = origins.isEmpty() || origins.contains("*") ? CorsConfigBuilder.forAnyOrigin()
                : CorsConfigBuilder.forOrigins(origins.toArray(new String[0]));
        builder.allowedRequestHeaders(values(cors.getAllowHeaderList()).toArray(new String[0]))
                .allowedRequestMethods(values(cors.getAllowMethodList()).stream().map(HttpMethod::valueOf).toArray(HttpMethod[]::new))
                .exposeHeaders(values(cors.getExposeHeaderList()).toArray(new String[0]))
                .maxAge(cors.getMaxAge());
        if (cors.isAllowCredentials()) {
            builder.allowCredentials();
        }
        return builder.build();
    }

    private static List<String> values(List<? extends ProxyValueOption> options) {
        return options.stream().map(ProxyValueOption::getValue).collect(Collectors.toList());
    }

    /**
     * An idle connection is closed, whichever idle handler saw it.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            logger.debug("Closing idle connection {}", ctx.channel().remoteAddress());
            ctx.close();
            return;
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Any pipeline exception is logged at debug level and closes the connection.
        logger.debug("Connection {} failed: {}", ctx.channel().remoteAddress(), cause.toString());
        ctx.close();
    }
}
