/*
 * Applies a JSON configuration document to a ProxyConfigOptions object whenever a config entry is
 * delivered. onChange parses the entry's text into a map, then fills the general settings and the
 * threadPool, tls, globalThrottle and handlers sections in that order, and finally calls the
 * createObjects hook for subclasses. A setting is applied only when its key is present and its
 * text is non-empty, so a document can update a subset and leave the rest as it was. A value that
 * fails to parse is logged and skipped, and the remaining settings are still processed.
 */
package org.zenritec.server.proxy.config;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.commons.util.serialize.JsonUtil;
import org.zenritec.netty.base.api.TransportProtocol;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.config.simple.SingletonProxyConfigOptions;

/**
 * Acts as a ProxyConfigListener, so a repository can push file contents to it; the options object
 * it writes to is fixed when it is constructed.
 */
public class ProxyConfigReader implements ProxyConfigListener {

    /**
     * The logger is named after the runtime class, so log lines from a subclass carry the subclass
     * name.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Target of all writes: every section method changes this object, or a section object it
     * returns, rather than building a new one.
     */
    private final ProxyConfigOptions proxyConfigOptions;

    /**
     * Writes into the process-wide singleton options instead of an options object supplied by the
     * caller.
     */
    @Deprecated
    public ProxyConfigReader() {
        this(SingletonProxyConfigOptions.getInstance());
    }

    /**
     * The given options object is kept as is and written to on each later onChange call.
     */
    public ProxyConfigReader(ProxyConfigOptions proxyConfigOptions) {
        this.proxyConfigOptions = proxyConfigOptions;
    }

    /**
     * Final, so the parsing order is fixed; subclasses extend it through createObjects, which runs
     * only after every built-in section has been applied.
     */
    @Override
    public final void onChange(ProxyConfig file) {
        String serverJson = file.getData();

        // The whole document becomes one map; nested objects such as threadPool are expected to
        // arrive as maps, which the section methods cast to.
        Map<String, Object> dataMap = JsonUtil.toObject(serverJson, Map.class);
        // When parsing yields null, nothing is applied and the current options stay unchanged.
        if (null == dataMap) {
            return;
        }

        // Each section method reads its own distinct keys, either top-level scalars or one nested
        // object, and a section whose key is absent is simply skipped.
        this.createServerGeneralObject(dataMap);
        this.createThreadPoolObject(dataMap);
        this.createTlsObject(dataMap);
        this.createGlobalThrottleObject(dataMap);
        this.createHandlersObject(dataMap);

        this.createObjects(dataMap);
    }

    /**
     * Hook for subclasses to read further sections of the parsed configuration.
     */
    protected void createObjects(Map<String, Object> dataMap) {

    }

    /**
     * Reads the eight top-level scalar settings. Each value is turned into text with toString and
     * then parsed, so a string such as "8080" is accepted just like any value whose text is plain
     * digits.
     */
    private void createServerGeneralObject(Map<String, Object> dataMap) {
        // If the key is absent, the current protocol is kept; present but empty text is ignored
        // the same way, and every later key follows this pattern.
        if (dataMap.containsKey(ProxyConfigOptions.TRANSPORT_PROTOCOL_OPTION)) {
            String transportProtocol = dataMap.get(ProxyConfigOptions.TRANSPORT_PROTOCOL_OPTION).toString();
            if (StrUtil.isNotEmpty(transportProtocol)) {
                try {
                    // valueOf needs the exact, case-sensitive constant name; an unknown name
                    // throws IllegalArgumentException, which is logged, and the protocol stays
                    // unchanged.
                    TransportProtocol protocol = TransportProtocol.valueOf(transportProtocol);
                    if (null != protocol) {
                        proxyConfigOptions.setTransportProtocol(protocol);
                    }
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.SERVER_PORT_OPTION)) {
            String serverPort = dataMap.get(ProxyConfigOptions.SERVER_PORT_OPTION).toString();
            if (StrUtil.isNotEmpty(serverPort)) {
                try {
                    // parseInt accepts an optional sign followed by decimal digits: "8080" sets
                    // 8080, while "8080.5", "80a" or a number beyond the int range throw
                    // NumberFormatException, which is logged, and the old port is kept.
                    proxyConfigOptions.setServerPort(Integer.parseInt(serverPort));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.TRANSPARENT_OPTION)) {
            String transparent = dataMap.get(ProxyConfigOptions.TRANSPARENT_OPTION).toString();
            if (StrUtil.isNotEmpty(transparent)) {
                try {
                    // parseBoolean never throws: "true" in any letter case gives true, and any
                    // other text, such as "yes" or "1", gives false, so a typo switches the option
                    // off instead of leaving it as it was.
                    proxyConfigOptions.setTransparent(Boolean.parseBoolean(transparent));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.TCP_BACK_LOG_OPTION)) {
            String tcpBackLog = dataMap.get(ProxyConfigOptions.TCP_BACK_LOG_OPTION).toString();
            if (StrUtil.isNotEmpty(tcpBackLog)) {
                try {
                    // No range check is made here; any int, including 0 or a negative number, is
                    // handed to the setter as given, and the UDP backlog below is handled the same
                    // way.
                    proxyConfigOptions.setTcpBackLog(Integer.parseInt(tcpBackLog));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.UDP_BACK_LOG_OPTION)) {
            String udpBackLog = dataMap.get(ProxyConfigOptions.UDP_BACK_LOG_OPTION).toString();
            if (StrUtil.isNotEmpty(udpBackLog)) {
                try {
                    proxyConfigOptions.setUdpBackLog(Integer.parseInt(udpBackLog));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.IDLE_TIMEOUT_OPTION)) {
            String idleTimeout = dataMap.get(ProxyConfigOptions.IDLE_TIMEOUT_OPTION).toString();
            if (StrUtil.isNotEmpty(idleTimeout)) {
                try {
                    proxyConfigOptions.setIdleTimeout(Integer.parseInt(idleTimeout));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.CONNECT_TIMEOUT_OPTION)) {
            String timeout = dataMap.get(ProxyConfigOptions.CONNECT_TIMEOUT_OPTION).toString();
            if (StrUtil.isNotEmpty(timeout)) {
                try {
                    // Stores the "timeout" value as the connect timeout, parsed like the other
                    // integer settings.
                    proxyConfigOptions.setConnectTimeout(Integer.parseInt(timeout));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }

        if (dataMap.containsKey(ProxyConfigOptions.ALLOW_LOCAL_ONLY_OPTION)) {
            String allowLocalOnly = dataMap.get(ProxyConfigOptions.ALLOW_LOCAL_ONLY_OPTION).toString();
            if (StrUtil.isNotEmpty(allowLocalOnly)) {
                try {
                    // Only a case-insensitive "true" enables local-only mode; any other non-empty
                    // text disables it.
                    proxyConfigOptions.setAllowLocalOnly(Boolean.parseBoolean(allowLocalOnly));
                } catch (Exception ex) {
                    log.error("{}", ExceptionUtil.stackTrace(ex));
                }
            }
        }
    }

    /**
     * Reads the optional threadPool object: acceptor and worker thread counts, IO ratios and
     * shutdown timings, all integers except gracefulShutdown. Setters are called on the object
     * returned by getThreadPool, so any keys that are left out keep their previous values.
     */
    private void createThreadPoolObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey("threadPool")) {
            // Unchecked cast; the section is expected to be a JSON object with string keys.
            Map<String, Object> threadPoolMap = (Map<String, Object>) dataMap.get("threadPool");

            ProxyThreadPoolOption threadPoolOptions = proxyConfigOptions.getThreadPool();

            if (threadPoolMap.containsKey("acceptorThreads")) {
                String acceptorThreads = threadPoolMap.get("acceptorThreads").toString();
                if (StrUtil.isNotEmpty(acceptorThreads)) {
                    try {
                        // A non-numeric count such as "four" is logged, and the previous acceptor
                        // count is kept.
                        threadPoolOptions.setAcceptorThreads(Integer.parseInt(acceptorThreads));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            if (threadPoolMap.containsKey("clientToProxyWorkerThreads")) {
                String clientToProxyWorkerThreads = threadPoolMap.get("clientToProxyWorkerThreads").toString();
                if (StrUtil.isNotEmpty(clientToProxyWorkerThreads)) {
                    try {
                        threadPoolOptions.setClientToProxyWorkerThreads(Integer.parseInt(clientToProxyWorkerThreads));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            if (threadPoolMap.containsKey("clientToProxyWorkerIoRatio")) {
                String clientToProxyWorkerIoRatio = threadPoolMap.get("clientToProxyWorkerIoRatio").toString();
                if (StrUtil.isNotEmpty(clientToProxyWorkerIoRatio)) {
                    try {
                        // The ratio is parsed as a whole number, for example "50" gives 50, while
                        // "50%" fails and is logged.
                        threadPoolOptions.setClientToProxyWorkerIoRatio(Integer.parseInt(clientToProxyWorkerIoRatio));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            if (threadPoolMap.containsKey("proxyToServerWorkerThreads")) {
                String proxyToServerWorkerThreads = threadPoolMap.get("proxyToServerWorkerThreads").toString();
                if (StrUtil.isNotEmpty(proxyToServerWorkerThreads)) {
                    try {
                        threadPoolOptions.setProxyToServerWorkerThreads(Integer.parseInt(proxyToServerWorkerThreads));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            if (threadPoolMap.containsKey("proxyToServerWorkerIoRatio")) {
                String proxyToServerWorkerIoRatio = threadPoolMap.get("proxyToServerWorkerIoRatio").toString();
                if (StrUtil.isNotEmpty(proxyToServerWorkerIoRatio)) {
                    try {
                        threadPoolOptions.setProxyToServerWorkerIoRatio(Integer.parseInt(proxyToServerWorkerIoRatio));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            // From this key on, the lookup, toString and parsing all sit inside the try, so any
            // exception raised for this key is logged and the next key is still processed.
            if (threadPoolMap.containsKey("gracefulShutdown")) {
                try {
                    String gracefulShutdown = threadPoolMap.get("gracefulShutdown").toString();
                    if (StrUtil.isNotEmpty(gracefulShutdown)) {
                        threadPoolOptions.setGracefulShutdown(Boolean.parseBoolean(gracefulShutdown));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            // The wait is parsed as whole seconds, for example "30" gives 30.
            if (threadPoolMap.containsKey("shutdownAwaitSeconds")) {
                try {
                    String shutdownAwaitSeconds = threadPoolMap.get("shutdownAwaitSeconds").toString();
                    if (StrUtil.isNotEmpty(shutdownAwaitSeconds)) {
                        threadPoolOptions.setShutdownAwaitSeconds(Integer.parseInt(shutdownAwaitSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            // The three event shutdown timings are each parsed in their own try, so one bad value
            // does not block the others.
            if (threadPoolMap.containsKey("eventShutdownQuietPeriodSeconds")) {
                try {
                    String eventShutdownQuietPeriodSeconds = threadPoolMap.get("eventShutdownQuietPeriodSeconds").toString();
                    if (StrUtil.isNotEmpty(eventShutdownQuietPeriodSeconds)) {
                        threadPoolOptions.setEventShutdownQuietPeriodSeconds(Integer.parseInt(eventShutdownQuietPeriodSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (threadPoolMap.containsKey("eventShutdownTimeoutSeconds")) {
                try {
                    String eventShutdownTimeoutSeconds = threadPoolMap.get("eventShutdownTimeoutSeconds").toString();
                    if (StrUtil.isNotEmpty(eventShutdownTimeoutSeconds)) {
                        threadPoolOptions.setEventShutdownTimeoutSeconds(Integer.parseInt(eventShutdownTimeoutSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (threadPoolMap.containsKey("eventShutdownAwaitSeconds")) {
                try {
                    String eventShutdownAwaitSeconds = threadPoolMap.get("eventShutdownAwaitSeconds").toString();
                    if (StrUtil.isNotEmpty(eventShutdownAwaitSeconds)) {
                        threadPoolOptions.setEventShutdownAwaitSeconds(Integer.parseInt(eventShutdownAwaitSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
        }
    }

    /**
     * Reads the optional tls object. Only enabled is parsed; the certificate path, key path and
     * password are stored as the given text, and this method does not check that the files exist.
     */
    private void createTlsObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey("tls")) {
            Map<String, Object> tlsMap = (Map<String, Object>) dataMap.get("tls");

            ProxyTlsOption tlsOptions = proxyConfigOptions.getTls();

            if (tlsMap.containsKey("enabled")) {
                String enabled = tlsMap.get("enabled").toString();
                if (StrUtil.isNotEmpty(enabled)) {
                    try {
                        tlsOptions.setEnabled(Boolean.parseBoolean(enabled));
                    } catch (Exception ex) {
                        log.error("{}", ExceptionUtil.stackTrace(ex));
                    }
                }
            }

            // An empty string is skipped, so it cannot clear a certificate path that was set
            // earlier.
            if (tlsMap.containsKey("certificateFile")) {
                String certificateFile = tlsMap.get("certificateFile").toString();
                if (StrUtil.isNotEmpty(certificateFile)) {
                    tlsOptions.setCertificateFile(certificateFile);
                }
            }

            if (tlsMap.containsKey("privateKeyFile")) {
                String privateKeyFile = tlsMap.get("privateKeyFile").toString();
                if (StrUtil.isNotEmpty(privateKeyFile)) {
                    tlsOptions.setPrivateKeyFile(privateKeyFile);
                }
            }

            // Like the file paths, an empty password is skipped rather than clearing one set
            // earlier.
            if (tlsMap.containsKey("privateKeyPassword")) {
                String privateKeyPassword = tlsMap.get("privateKeyPassword").toString();
                if (StrUtil.isNotEmpty(privateKeyPassword)) {
                    tlsOptions.setPrivateKeyPassword(privateKeyPassword);
                }
            }
        }
    }

    /**
     * Reads the optional globalThrottle object. The rates and timings are parsed with
     * Long.parseLong, so values beyond the int range, such as "5000000000", are accepted.
     */
    private void createGlobalThrottleObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey("globalThrottle")) {
            Map<String, Object> throttleMap = (Map<String, Object>) dataMap.get("globalThrottle");

            ProxyThrottleOption globalThrottleOptions = proxyConfigOptions.getGlobalThrottle();

            if (throttleMap.containsKey("enabled")) {
                try {
                    String enabled = throttleMap.get("enabled").toString();
                    if (StrUtil.isNotEmpty(enabled)) {
                        globalThrottleOptions.setEnabled(Boolean.parseBoolean(enabled));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (throttleMap.containsKey("readThrottleBytesPerSecond")) {
                try {
                    String readThrottleBytesPerSecond = throttleMap.get("readThrottleBytesPerSecond").toString();
                    if (StrUtil.isNotEmpty(readThrottleBytesPerSecond)) {
                        // A value of "1048576" stores 1048576; the setter receives it without any
                        // range check, and the write rate below is handled the same way.
                        globalThrottleOptions.setReadThrottleBytesPerSecond(Long.parseLong(readThrottleBytesPerSecond));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (throttleMap.containsKey("writeThrottleBytesPerSecond")) {
                try {
                    String writeThrottleBytesPerSecond = throttleMap.get("writeThrottleBytesPerSecond").toString();
                    if (StrUtil.isNotEmpty(writeThrottleBytesPerSecond)) {
                        globalThrottleOptions.setWriteThrottleBytesPerSecond(Long.parseLong(writeThrottleBytesPerSecond));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            // The key must be spelled exactly "throttleCheckIntervalMills" for this setting to be
            // read.
            if (throttleMap.containsKey("throttleCheckIntervalMills")) {
                try {
                    String throttleCheckIntervalMills = throttleMap.get("throttleCheckIntervalMills").toString();
                    if (StrUtil.isNotEmpty(throttleCheckIntervalMills)) {
                        globalThrottleOptions.setThrottleCheckIntervalMills(Long.parseLong(throttleCheckIntervalMills));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (throttleMap.containsKey("maxTrafficDelaySeconds")) {
                try {
                    String maxTrafficDelaySeconds = throttleMap.get("maxTrafficDelaySeconds").toString();
                    if (StrUtil.isNotEmpty(maxTrafficDelaySeconds)) {
                        globalThrottleOptions.setMaxTrafficDelaySeconds(Long.parseLong(maxTrafficDelaySeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
        }
    }

    /**
     * Reads the optional handlers object using the key constants declared on ProxyHandlersOption;
     * idleEnabled is a boolean, and the two idle times are whole seconds.
     */
    private void createHandlersObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey(ProxyHandlersOption.HANDLERS_OPTIONS_KEY)) {
            Map<String, Object> handlersMap = (Map<String, Object>) dataMap.get(ProxyHandlersOption.HANDLERS_OPTIONS_KEY);

            ProxyHandlersOption handlersOptions = proxyConfigOptions.getHandlers();

            if (handlersMap.containsKey(ProxyHandlersOption.IDLE_ENABLED_OPTION)) {
                try {
                    String idleEnabled = handlersMap.get(ProxyHandlersOption.IDLE_ENABLED_OPTION).toString();
                    if (StrUtil.isNotEmpty(idleEnabled)) {
                        handlersOptions.setIdleEnabled(Boolean.parseBoolean(idleEnabled));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (handlersMap.containsKey(ProxyHandlersOption.IDLE_READER_TIME_SECONDS_OPTION)) {
                try {
                    String idleReaderTimeSeconds = handlersMap.get(ProxyHandlersOption.IDLE_READER_TIME_SECONDS_OPTION).toString();
                    if (StrUtil.isNotEmpty(idleReaderTimeSeconds)) {
                        // For example "60" sets 60, while a fractional value such as "1.5" fails,
                        // is logged and leaves the old value.
                        handlersOptions.setIdleReaderTimeSeconds(Integer.parseInt(idleReaderTimeSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }

            if (handlersMap.containsKey(ProxyHandlersOption.IDLE_WRITER_TIME_SECONDS_OPTION)) {
                try {
                    String idleWriterTimeSeconds = handlersMap.get(ProxyHandlersOption.IDLE_WRITER_TIME_SECONDS_OPTION).toString();
                    if (StrUtil.isNotEmpty(idleWriterTimeSeconds)) {
                        handlersOptions.setIdleWriterTimeSeconds(Integer.parseInt(idleWriterTimeSeconds));
                    }
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
        }
    }
}
