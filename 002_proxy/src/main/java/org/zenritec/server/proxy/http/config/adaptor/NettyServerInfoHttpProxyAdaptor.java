/*
 * Turns the Netty server settings held by the parent adaptor into one HTTP proxy options tree,
 * built on the first call and then cached per instance. toHttpProxyConfigOptions reads each
 * settings group (handler, thread groups, TLS, HTTP, proxy, listen and socket), copies its values
 * into a fresh option object, and assembles those objects into a DefaultHttpProxyConfigOptions.
 * Each option object takes an id from a static counter of its own kind, so ids run across every
 * adaptor instance in the class loader. toProxyConfigOptions sends the generic request to that
 * same cached result.
 */
package org.zenritec.server.proxy.http.config.adaptor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.core.protocol.http.config.NettyHttpCorsInfo;
import org.zenritec.sdk.toolkit.concurrent.atomic.AtomicPositiveByte;
import org.zenritec.sdk.toolkit.concurrent.atomic.AtomicPositiveShort;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.adaptor.NettyServerInfoProxyAdaptor;
import org.zenritec.server.proxy.config.simple.DefaultGlobalProxyThrottleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyHandlersOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyThreadPoolOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyTlsOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyValueOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpCorsOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpHtmlOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProtocolHttp20Option;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProtocolHttpOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProtocolOptions;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProtocolWebSocketOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProxyConfigOptions;

public class NettyServerInfoHttpProxyAdaptor extends NettyServerInfoProxyAdaptor implements HttpProxyConfigOptionsAdaptable {


    private static final long serialVersionUID = -2308153827871398410L;

    /**
     * One static counter per option kind hands out the ids passed to each option constructor; a
     * build draws one id from each of the eleven counters, and because the counters are static,
     * two adaptors never share the numbering of a build.
     */
    private static volatile AtomicPositiveShort globalProxyThrottleOptionsCounter = new AtomicPositiveShort();
    private static volatile AtomicPositiveShort proxyHandlersOptionsCounter = new AtomicPositiveShort();
    private static volatile AtomicPositiveByte proxyThreadPoolOptionsCounter = new AtomicPositiveByte();
    private static volatile AtomicPositiveShort proxyTlsOptionsCounter = new AtomicPositiveShort();

    private static volatile AtomicPositiveByte httpCorsOptionsCounter = new AtomicPositiveByte();
    private static volatile AtomicPositiveShort httpHtmlOptionsCounter = new AtomicPositiveShort();
    private static volatile AtomicPositiveShort httpProtocolHttpOptionsCounter = new AtomicPositiveShort();
    private static volatile AtomicPositiveByte httpProtocolWebSocketOptionsCounter = new AtomicPositiveByte();
    private static volatile AtomicPositiveByte httpProtocolHttp20OptionsCounter = new AtomicPositiveByte();
    private static volatile AtomicPositiveShort httpProtocolOptionsCounter = new AtomicPositiveShort();

    /**
     * Counter for the top-level aggregate id, drawn last in a build, after all the nested options
     * already hold their ids.
     */
    private static volatile AtomicPositiveByte proxyConfigOptionsCounter = new AtomicPositiveByte();

    /**
     * This flag guards the one-time build. Only the caller that moves it from false to true does
     * the mapping; the method is synchronized, so another caller waits for that build.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Cached result of the build; it stays null until the first successful build and is set back
     * to null when a build fails.
     */
    private HttpProxyConfigOptions proxyConfigOptions;


    /**
     * Only stores the server settings; no options are built until toHttpProxyConfigOptions is
     * first called.
     */
    public NettyServerInfoHttpProxyAdaptor(NettyServerInfo nettyServerInfo) {
        super(nettyServerInfo);
    }


    /**
     * Builds the full options tree once and returns the same instance on every later call, so
     * changes made to the server settings after the first successful call are not reflected. If
     * any step throws, the flag is cleared and null is returned, so the next call tries again from
     * scratch.
     */
    @Override
    public synchronized HttpProxyConfigOptions toHttpProxyConfigOptions() {
        // Only the call that flips the flag from false to true runs the mapping; a call that finds
        // it already true skips straight to returning the cached field.
        if (initialized.compareAndSet(false, true)) {
            try {
                // global proxy throttle options.
                DefaultGlobalProxyThrottleOption globalProxyThrottleOptions =
                    new DefaultGlobalProxyThrottleOption(obtainGlobalProxyThrottleOptionsId());
                globalProxyThrottleOptions.setEnabled(getHandler().isEnableGlobalThrottle());
                globalProxyThrottleOptions.setMaxTrafficDelaySeconds(getHandler().getGlobalThrottleMaxDelaySeconds());
                globalProxyThrottleOptions.setReadThrottleBytesPerSecond(getHandler().getGlobalThrottleReadBps());
                globalProxyThrottleOptions
                    .setThrottleCheckIntervalMills(getHandler().getGlobalThrottleCheckIntervalMills());
                globalProxyThrottleOptions.setWriteThrottleBytesPerSecond(getHandler().getGlobalThrottleWriteBps());

                // proxy handlers options.
                DefaultProxyHandlersOption proxyHandlersOptions =
                    new DefaultProxyHandlersOption(obtainProxyHandlersOptionsId());
                // Idle detection takes its enable flag and separate reader and writer timeouts,
                // all in seconds, from the handler settings.
                proxyHandlersOptions.setIdleEnabled(getHandler().isEnableIdle());
                proxyHandlersOptions.setIdleReaderTimeSeconds(getHandler().getIdleReaderTimeSeconds());
                proxyHandlersOptions.setIdleWriterTimeSeconds(getHandler().getIdleWriterTimeSeconds());

                // proxy thread pool options.
                DefaultProxyThreadPoolOption proxyThreadPoolOptions =
                    new DefaultProxyThreadPoolOption(obtainProxyThreadPoolOptionsId());
                // Acceptor threads come from the boss group, client-to-proxy workers from the
                // worker group, and proxy-to-server workers from the processor group; the shutdown
                // timings come from the mastery settings.
                proxyThreadPoolOptions.setAcceptorThreads(getBoss().getThreads());
                proxyThreadPoolOptions.setClientToProxyWorkerIoRatio(getWorker().getIoRatio());
                proxyThreadPoolOptions.setClientToProxyWorkerThreads(getWorker().getThreads());
                proxyThreadPoolOptions.setProxyToServerWorkerIoRatio(getProcessor().getIoRatio());
                proxyThreadPoolOptions.setProxyToServerWorkerThreads(getProcessor().getThreads());
                proxyThreadPoolOptions.setEventShutdownAwaitSeconds(getMastery().getEventShutdownAwaitSeconds());
                proxyThreadPoolOptions
                    .setEventShutdownQuietPeriodSeconds(getMastery().getEventShutdownQuietPeriodSeconds());
                proxyThreadPoolOptions.setEventShutdownTimeoutSeconds(getMastery().getEventShutdownTimeoutSeconds());
                proxyThreadPoolOptions.setGracefulShutdown(getMastery().isGracefulShutdown());
                proxyThreadPoolOptions.setShutdownAwaitSeconds(getMastery().getShutdownAwaitSeconds());

                // proxy tls options.
                DefaultProxyTlsOption proxyTlsOptions = new DefaultProxyTlsOption(obtainProxyTlsOptionsId());
                // The key password is copied as given, next to the certificate and key file paths.
                proxyTlsOptions.setEnabled(getTls().isEnabled());
                proxyTlsOptions.setCertificateFile(getTls().getCertificateFile());
                proxyTlsOptions.setPrivateKeyFile(getTls().getPrivateKeyFile());
                proxyTlsOptions.setPrivateKeyPassword(getTls().getPrivateKeyPassword());

                // http cors options.
                NettyHttpCorsInfo corsInfo = getHttp().getCors();
                // The enable flag, credentials flag and max age are always copied, while each list
                // below is copied only when it is not empty, so an empty list leaves that option
                // at whatever the option object holds by default.
                DefaultHttpCorsOption httpCorsOptions = new DefaultHttpCorsOption(obtainHttpCorsOptionsId());
                httpCorsOptions.setEnabled(corsInfo.isEnabled());
                httpCorsOptions.setAllowCredentials(corsInfo.isAllowCredentials());

                if (CollUtil.isNotEmptyColl(corsInfo.getAllowHeaders())) {
                    // Every allowed header string is wrapped in its own value option, so
                    // ["X-Token", "X-Id"] becomes two DefaultProxyValueOption entries in the same
                    // order.
                    httpCorsOptions.setAllowHeaders(corsInfo.getAllowHeaders().stream().map(v -> {
                        DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                        proxyValue.setValue(v);
                        return proxyValue;
                    }).collect(Collectors.toList()));
                }

                if (CollUtil.isNotEmptyColl(corsInfo.getAllowMethods())) {
                    httpCorsOptions.setAllowMethods(corsInfo.getAllowMethods().stream().map(v -> {
                        DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                        // Allowed methods are stored by their name() string, so a GET entry
                        // becomes the value "GET".
                        proxyValue.setValue(v.name());
                        return proxyValue;
                    }).collect(Collectors.toList()));
                }

                if (CollUtil.isNotEmptyColl(corsInfo.getAllowOrigin())) {
                    // The source getter is getAllowOrigin while the target setter is
                    // setAllowOrigins; both carry the same list of origins.
                    httpCorsOptions.setAllowOrigins(corsInfo.getAllowOrigin().stream().map(v -> {
                        DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                        proxyValue.setValue(v);
                        return proxyValue;
                    }).collect(Collectors.toList()));
                }

                if (CollUtil.isNotEmptyColl(corsInfo.getExposeHeaders())) {
                    httpCorsOptions.setExposeHeaders(corsInfo.getExposeHeaders().stream().map(v -> {
                        DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                        proxyValue.setValue(v);
                        return proxyValue;
                    }).collect(Collectors.toList()));
                }

                httpCorsOptions.setMaxAge(corsInfo.getMaxAge());

                // http html options.
                DefaultHttpHtmlOption httpHtmlOptions = new DefaultHttpHtmlOption(obtainHttpHtmlOptionsId());
                // The HTML cache time is taken from a value counted in seconds, and the media type
                // map is passed on directly.
                httpHtmlOptions.setCacheTime(getHttp().getHtml().getCacheSeconds());
                httpHtmlOptions.setSupportMediaTypeMap(getHttp().getHtml().getSupportMediaTypes());

                // http protocol http options.
                DefaultHttpProtocolHttpOption httpProtocolHttpOptions =
                    new DefaultHttpProtocolHttpOption(obtainHttpProtocolHttpOptionsId());
                httpProtocolHttpOptions.setAllowDuplicateContentLengths(getHttp().isAllowDuplicateContentLengths());
                httpProtocolHttpOptions.setInitialBufferSize(getHttp().getInitialBufferSize());
                httpProtocolHttpOptions.setMaxChunkSize(getHttp().getMaxChunkSize());
                // The header size limit comes from the request header size, and the initial line
                // length limit comes from the request header line size.
                httpProtocolHttpOptions.setMaxHeaderSize(getHttp().getMaxRequestHeaderSize());
                httpProtocolHttpOptions.setMaxInitialLineLength(getHttp().getMaxRequestHeaderLineSize());
                httpProtocolHttpOptions.setValidateHeaders(getHttp().isValidateHeaders());
                // The alias written into the Via header comes from the HTTP settings.
                httpProtocolHttpOptions.setViaProxyAlias(getHttp().getViaHeaderAlias());

                // http protocol web socket options.
                DefaultHttpProtocolWebSocketOption httpProtocolWebSocketOptions =
                    new DefaultHttpProtocolWebSocketOption(obtainHttpProtocolWebSocketOptionsId());
                // WebSocket idle timeout and maximum frame payload length are copied as they
                // stand.
                httpProtocolWebSocketOptions.setIdleTimeout(getHttp().getWebSocket().getIdleTimeout());
                httpProtocolWebSocketOptions
                    .setMaxFramePayloadLength(getHttp().getWebSocket().getMaxFramePayloadLength());

                // http protocol http2 options.
                DefaultHttpProtocolHttp20Option httpProtocolHttp20Options =
                    new DefaultHttpProtocolHttp20Option(obtainHttpProtocolHttp20OptionsId());
                httpProtocolHttp20Options.setEnabled(getHttp().getHttp20().isEnabled());

                // The protocol group wraps the HTTP, WebSocket and HTTP/2 options built just
                // above, so it has to be created after them.
                DefaultHttpProtocolOptions httpProtocolOptions =
                    new DefaultHttpProtocolOptions(obtainHttpProtocolOptionsId());
                httpProtocolOptions.setHttp20(httpProtocolHttp20Options);
                httpProtocolOptions.setHttp(httpProtocolHttpOptions);
                httpProtocolOptions.setWebSocket(httpProtocolWebSocketOptions);

                // all.
                DefaultHttpProxyConfigOptions defaultProxyConfigOptions =
                    new DefaultHttpProxyConfigOptions(obtainProxyConfigOptionsId());
                // The aggregate takes each finished option object, so every nested option must be
                // fully filled in before this point.
                defaultProxyConfigOptions.setGlobalThrottle(globalProxyThrottleOptions);
                defaultProxyConfigOptions.setHandlers(proxyHandlersOptions);
                defaultProxyConfigOptions.setThreadPool(proxyThreadPoolOptions);
                defaultProxyConfigOptions.setTls(proxyTlsOptions);
                defaultProxyConfigOptions.setCors(httpCorsOptions);
                defaultProxyConfigOptions.setHtml(httpHtmlOptions);
                defaultProxyConfigOptions.setProtocol(httpProtocolOptions);

                // Upstream and host definitions are handed over from the proxy settings as they
                // are returned.
                defaultProxyConfigOptions.setProxyUpstreams(getProxy().getProxyUpstreams());
                defaultProxyConfigOptions.setProxyHosts(getProxy().getProxyHosts());

                defaultProxyConfigOptions.setAllowLocalOnly(getListen().isAllowLocalOnly());
                // The connect timeout is fed by the socket timeout, while the separate idle
                // timeout also comes from the socket settings.
                defaultProxyConfigOptions.setConnectTimeout(getSocket().getTimeout());
                defaultProxyConfigOptions.setIdleTimeout(getSocket().getIdleTimeout());
                defaultProxyConfigOptions.setServerPort(getListen().getServerPort());
                defaultProxyConfigOptions.setTcpBackLog(getSocket().getTcpBackLog());
                defaultProxyConfigOptions.setUdpBackLog(getSocket().getUdpBackLog());
                defaultProxyConfigOptions.setTransportProtocol(getListen().getTransportProtocol());
                defaultProxyConfigOptions.setTransparent(getListen().isTransparent());


                // The field is assigned only after every step has succeeded, so a partly built
                // tree is never cached.
                this.proxyConfigOptions = defaultProxyConfigOptions;
            } catch(Exception e) {
                // Clearing the flag lets a later call retry; ids already drawn by the failed
                // attempt are not given back, so the retry draws new ones.
                initialized.lazySet(false);
                proxyConfigOptions = null;
                // The failure is logged as a stack trace and not rethrown, so callers see it only
                // as a null result.
                log.error("{}", ExceptionUtil.stackTrace(e));
            }
        }

        // Returns the cached tree, or null if no build has succeeded yet.
        return this.proxyConfigOptions;
    }

    @Override
    public final ProxyConfigOptions toProxyConfigOptions() {
        return this.toHttpProxyConfigOptions();
    }


    /**
     * Each obtain method reads and advances its own static counter; the short or byte return type
     * matches the counter kind and the id type of the option it feeds.
     */
    private static short obtainGlobalProxyThrottleOptionsId() {
        return globalProxyThrottleOptionsCounter.getAndIncrement();
    }

    private static short obtainProxyHandlersOptionsId() {
        return proxyHandlersOptionsCounter.getAndIncrement();
    }

    /**
     * The thread pool, CORS, WebSocket, HTTP/2 and aggregate ids are byte-sized, while the others
     * are short-sized.
     */
    private static byte obtainProxyThreadPoolOptionsId() {
        return proxyThreadPoolOptionsCounter.getAndIncrement();
    }

    private static short obtainProxyTlsOptionsId() {
        return proxyTlsOptionsCounter.getAndIncrement();
    }

    private static byte obtainHttpCorsOptionsId() {
        return httpCorsOptionsCounter.getAndIncrement();
    }

    private static short obtainHttpHtmlOptionsId() {
        return httpHtmlOptionsCounter.getAndIncrement();
    }

    private static short obtainHttpProtocolHttpOptionsId() {
        return httpProtocolHttpOptionsCounter.getAndIncrement();
    }

    private static byte obtainHttpProtocolWebSocketOptionsId() {
        return httpProtocolWebSocketOptionsCounter.getAndIncrement();
    }

    private static byte obtainHttpProtocolHttp20OptionsId() {
        return httpProtocolHttp20OptionsCounter.getAndIncrement();
    }

    private static short obtainHttpProtocolOptionsId() {
        return httpProtocolOptionsCounter.getAndIncrement();
    }

    private static byte obtainProxyConfigOptionsId() {
        return proxyConfigOptionsCounter.getAndIncrement();
    }

}
