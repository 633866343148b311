/*
 * Turns the parsed configuration map into the HTTP option objects. createObjects runs five
 * builders in a fixed order: protocol, file types, CORS, upstreams, then host rules. Each builder
 * reads one top-level key and writes into the shared HttpProxyConfigOptions. A builder whose key
 * is absent leaves its part untouched. The exception is the rule builder, which always merges its
 * map, empty when there are no hosts. Upstream ids come from one static Snowflake worker.
 */
package org.zenritec.server.proxy.http.config;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.zenritec.sdk.nio.http.common.HttpMediaType;
import org.zenritec.sdk.toolkit.id.SnowflakeIdWorker;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.NumUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyConfigReader;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.config.ProxyUpstreamOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyRuleOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyValueOption;
import org.zenritec.server.proxy.http.config.simple.SingletonHttpConfigOptions;

public class HttpProxyConfigReader extends ProxyConfigReader {
    /**
     * Static, so every reader instance draws upstream ids from the same generator.
     */
    private static final SnowflakeIdWorker UPSTREAM_ID_WORKER = new SnowflakeIdWorker(0, 0);

    /**
     * Target that every builder writes into. It is set only in the constructors.
     */
    private HttpProxyConfigOptions httpProxyConfigOptions;

    /**
     * Binds to SingletonHttpConfigOptions.getInstance(). Readers built with this or the next
     * constructor share whatever object that call returns.
     */
    @Deprecated
    public HttpProxyConfigReader() {
        super();
        this.httpProxyConfigOptions = SingletonHttpConfigOptions.getInstance();
    }

    @Deprecated
    public HttpProxyConfigReader(ProxyConfigOptions proxyConfigOptions) {
        super(proxyConfigOptions);
        this.httpProxyConfigOptions = SingletonHttpConfigOptions.getInstance();
    }

    /**
     * Writes into the caller's options object instead of the singleton, so separate configurations
     * can be kept apart.
     */
    public HttpProxyConfigReader(ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpProxyConfigOptions) {
        super(proxyConfigOptions);
        this.httpProxyConfigOptions = httpProxyConfigOptions;
    }

    /**
     * Each builder fills a distinct part of httpProxyConfigOptions and reads only its own
     * top-level key, so a missing section only skips its builder.
     */
    @Override
    protected void createObjects(Map<String, Object> dataMap) {
        createHttpProtocolObject(dataMap);
        createHttpHtmlObject(dataMap);
        createHttpCorsObject(dataMap);
        createUpstreamObject(dataMap);
        createHttpProxyObject(dataMap);
    }

    /**
     * Copies each recognised section of the "protocol" map into HttpProtocolOptions, then calls
     * initProtocol once. Names are compared exactly. Example: {"http": {...}, "http20": {...},
     * "other": {...}} sets the HTTP and HTTP/2 maps and ignores "other".
     */
    @SuppressWarnings("unchecked")
    private void createHttpProtocolObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey(HttpProtocolOptions.PROTOCOL_OPTIONS_KEY)) {
            // The cast is unchecked, and the section maps are passed on as they are.
            Map<String, Map<String, String>> protocolMap = (Map<String, Map<String, String>>) dataMap.get(HttpProtocolOptions.PROTOCOL_OPTIONS_KEY);
            for (Map.Entry<String, Map<String, String>> protocolEntry : protocolMap.entrySet()) {
                String name = protocolEntry.getKey();
                if (name.equals(HttpProtocolOptions.HTTP_OPTIONS)) {
                    httpProxyConfigOptions.getProtocol().setHttpMap(protocolEntry.getValue());
                } else if (name.equals(HttpProtocolOptions.HTTP11_OPTIONS)) {
                    httpProxyConfigOptions.getProtocol().setHttp11Map(protocolEntry.getValue());
                } else if (name.equals(HttpProtocolOptions.HTTP20_OPTIONS)) {
                    httpProxyConfigOptions.getProtocol().setHttp20Map(protocolEntry.getValue());
                } else if (name.equals(HttpProtocolOptions.WEB_SOCKET_OPTIONS)) {
                    httpProxyConfigOptions.getProtocol().setWebSocketMap(protocolEntry.getValue());
                }
            }
            // Called once after the loop, also when no section name matched.
            httpProxyConfigOptions.getProtocol().initProtocol();
        }
    }

    /**
     * Reads the scalar and list settings of the "cors" section. Each scalar is parsed in its own
     * try block, so a bad value is logged and only that setter is skipped. For example, maxAge
     * "abc" makes Long.parseLong throw and leaves maxAge as it was, while enabled is still
     * applied. The list settings have no such guard.
     */
    @SuppressWarnings("unchecked")
    private void createHttpCorsObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey(HttpCorsOption.CORS_OPTIONS_KEY)) {
            Map<String, Object> corsMap = (Map<String, Object>) dataMap.get(HttpCorsOption.CORS_OPTIONS_KEY);
            if (corsMap.containsKey(HttpCorsOption.ENABLED_OPTION)) {
                try {
                    // The value is turned into a string first. Boolean.parseBoolean yields true
                    // only for "true" in any letter case, so "yes" or "1" set false.
                    httpProxyConfigOptions.getCors().setEnabled(Boolean.parseBoolean(corsMap.get(HttpCorsOption.ENABLED_OPTION).toString()));
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
            if (corsMap.containsKey(HttpCorsOption.ALLOW_CREDENTIALS_OPTION)) {
                try {
                    httpProxyConfigOptions.getCors().setAllowCredentials(Boolean.parseBoolean(corsMap.get(HttpCorsOption.ALLOW_CREDENTIALS_OPTION).toString()));
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
            if (corsMap.containsKey(HttpCorsOption.MAX_AGE_OPTION)) {
                try {
                    // Long.parseLong on the string form, so a value such as "3600.5" throws and is
                    // logged.
                    httpProxyConfigOptions.getCors().setMaxAge(Long.parseLong(corsMap.get(HttpCorsOption.MAX_AGE_OPTION).toString()));
                } catch (Exception e) {
                    log.error("{}", ExceptionUtil.stackTrace(e));
                }
            }
            if (corsMap.containsKey(HttpCorsOption.ALLOW_ORIGIN_OPTIONS)) {
                // Unchecked cast: the option must be a list of maps, each holding its value under
                // the "value" key.
                List<Map<String, String>> parameterList = (List<Map<String, String>>) corsMap.get(HttpCorsOption.ALLOW_ORIGIN_OPTIONS);
                List<String> resultList = CollUtil.list();
                createCorsElement(parameterList, resultList);
                // Each surviving string is wrapped in a new DefaultProxyValueOption, and the
                // resulting list goes to the setter in one call. The three blocks below do the
                // same for allowed headers, methods and exposed headers.
                httpProxyConfigOptions.getCors().setAllowOriginList(
                        resultList
                                .stream()
                                .map(v -> {
                                    DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                                    proxyValue.setValue(v);
                                    return proxyValue;
                                })
                                .collect(Collectors.toList())
                );
            }
            if (corsMap.containsKey(HttpCorsOption.ALLOW_HEADERS_OPTIONS)) {
                List<Map<String, String>> parameterList = (List<Map<String, String>>) corsMap.get(HttpCorsOption.ALLOW_HEADERS_OPTIONS);
                List<String> resultList = CollUtil.list();
                createCorsElement(parameterList, resultList);
                httpProxyConfigOptions.getCors().setAllowHeaderList(
                        resultList
                                .stream()
                                .map(v -> {
                                    DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                                    proxyValue.setValue(v);
                                    return proxyValue;
                                })
                                .collect(Collectors.toList())
                );
            }
            if (corsMap.containsKey(HttpCorsOption.ALLOW_METHODS_OPTIONS)) {
                List<Map<String, String>> parameterList = (List<Map<String, String>>) corsMap.get(HttpCorsOption.ALLOW_METHODS_OPTIONS);
                List<String> resultList = CollUtil.list();
                createCorsElement(parameterList, resultList);
                httpProxyConfigOptions.getCors().setAllowMethodList(
                        resultList
                                .stream()
                                .map(v -> {
                                    DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                                    proxyValue.setValue(v);
                                    return proxyValue;
                                })
                                .collect(Collectors.toList())
                );
            }
            if (corsMap.containsKey(HttpCorsOption.EXPOSE_HEADERS_OPTIONS)) {
                List<Map<String, String>> parameterList = (List<Map<String, String>>) corsMap.get(HttpCorsOption.EXPOSE_HEADERS_OPTIONS);
                List<String> resultList = CollUtil.list();
                createCorsElement(parameterList, resultList);
                httpProxyConfigOptions.getCors().setExposeHeaderList(
                        resultList
                                .stream()
                                .map(v -> {
                                    DefaultProxyValueOption proxyValue = new DefaultProxyValueOption();
                                    proxyValue.setValue(v);
                                    return proxyValue;
                                })
                                .collect(Collectors.toList())
                );
            }
        }

    }

    /**
     * Appends the trimmed "value" of each parameter map to resultList, skipping entries that
     * StrUtil.isNotEmpty rejects. Example: [{"value": " GET "}, {"value": ""}] adds only "GET".
     * The trimming happens after the emptiness check.
     */
    private void createCorsElement(List<Map<String, String>> parameterList, List<String> resultList) {
        for (Map<String, String> parameter : parameterList) {
            String value = parameter.get(HttpCorsOption.OPTION_VALUE_KEY);
            if (StrUtil.isNotEmpty(value)) {
                resultList.add(value.trim());
            }
        }
    }

    /**
     * Builds the map from file type to media type out of the "support" list, then reads the cache
     * time of the "html" section. The map comes from CollUtil.linkedHashMap. A later element with
     * the same file type overwrites the earlier entry.
     */
    @SuppressWarnings("unchecked")
    private void createHttpHtmlObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey(HttpHtmlOption.HTML_OPTIONS_KEY)) {
            Map<String, Object> htmlMap = (Map<String, Object>) dataMap.get(HttpHtmlOption.HTML_OPTIONS_KEY);
            if (htmlMap.containsKey(HttpHtmlOption.SUPPORT_OPTIONS)) {
                Map<String, HttpMediaType> htmlSupportMediaTypeMap = CollUtil.linkedHashMap();
                List<Map<String, String>> elements = (List<Map<String, String>>) htmlMap.get(HttpHtmlOption.SUPPORT_OPTIONS);
                for (Map<String, String> element : elements) {
                    String fileTypeString = null;
                    String mediaTypeString = null;
                    // Each element is parsed on its own. A media type that fails with IOException
                    // is logged and dropped while the rest are kept. Other exception types are not
                    // caught here.
                    try {
                        fileTypeString = element.get(HttpHtmlOption.OPTION_FILE_TYPE_KEY);
                        mediaTypeString = element.get(HttpHtmlOption.OPTION_CONTENT_TYPE_KEY);
                        htmlSupportMediaTypeMap.put(
                                fileTypeString,
                                HttpMediaType.parse(mediaTypeString)
                        );
                    } catch (IOException e) {
                        log.error("Parse media type {} for file type {} failed, caused by {}.", mediaTypeString, fileTypeString, ExceptionUtil.stackTrace(e));
                    }
                }
                // The map is handed over even when every element failed, in which case it is
                // empty.
                httpProxyConfigOptions.getHtml().setSupportMediaTypeMap(htmlSupportMediaTypeMap);
            }
            if (htmlMap.containsKey(HttpHtmlOption.CACHE_TIME_OPTION)) {
                // toString is called on the raw value, so numbers and numeric strings are read
                // alike. 0 is passed to NumUtil.toInt as the fallback.
                httpProxyConfigOptions.getHtml().setCacheTime(NumUtil.toInt(htmlMap.get(HttpHtmlOption.CACHE_TIME_OPTION).toString(), 0));
            }
        }
    }

    /**
     * Turns each entry of every map in the "proxyUpstreams" list into one upstream. The key
     * becomes its name, and the value becomes its hosts string, stored without parsing. Example:
     * [{"api": "h1:80,h2:80"}, {"web": "h3:80"}] registers two upstreams, each with a fresh id. No
     * check is made for repeated names, so a repeated name is added again.
     */
    @SuppressWarnings("unchecked")
    private void createUpstreamObject(Map<String, Object> dataMap) {
        if (dataMap.containsKey("proxyUpstreams")) {
            List<Map<String, String>> upstreamList = (List<Map<String, String>>) dataMap.get("proxyUpstreams");
            for (Map<String, String> upstreamElement : upstreamList) {
                Map<String, ProxyUpstreamOption> upstreamMapping = CollUtil.concurrentMap();
                for (Map.Entry<String, String> upstreamEntry : upstreamElement.entrySet()) {
                    String name = upstreamEntry.getKey();
                    DefaultProxyUpstreamOption upstream = new DefaultProxyUpstreamOption();
                    upstream.setId(nextUpstreamId());
                    upstream.setName(name);
                    upstream.setHosts(upstreamEntry.getValue());
                    httpProxyConfigOptions.addProxyUpstreams(upstream);
                    upstreamMapping.put(name, upstream);
                }
            }
        }
    }

    /**
     * For each entry of "proxyHosts", builds a map from location path to rule and merges it into
     * the shared rule mapping by host name. Hosts already present but absent from this input stay
     * in the shared map. A host listed again replaces its earlier rule map, and a repeated path
     * within one host keeps its last rule.
     */
    @SuppressWarnings("unchecked")
    private void createHttpProxyObject(Map<String, Object> dataMap) {
        Map<String, Map<String, ProxyRuleOption>> proxyRulesMapping = CollUtil.concurrentMap();
        if (dataMap.containsKey("proxyHosts")) {
            List<Map<String, Object>> hostList = (List<Map<String, Object>>) dataMap.get("proxyHosts");
            List<ProxyRuleOption> ruleList = CollUtil.list();
            for (Map<String, Object> hostElement : hostList) {
                // serverHost, locations and each location's rule are cast without checks. A host
                // without a locations list, or a location without a rule map, stops the read with
                // an exception.
                String serverHost = (String) hostElement.get("serverHost");
                List<Map<String, Object>> locationsList = (List<Map<String, Object>>) hostElement.get("locations");
                Map<String, ProxyRuleOption> ruleMap = CollUtil.concurrentMap();
                for (Map<String, Object> locationsMap : locationsList) {
                    String locationPath = (String) locationsMap.get("path");
                    Map<String, String> locationRule = (Map<String, String>) locationsMap.get("rule");
                    String index = locationRule.get("index");
                    String root = locationRule.get("root");
                    String proxy = locationRule.get("proxy");
                    String rewrite = locationRule.get("rewrite");
                    String notFound = locationRule.get("notFound");
                    String error = locationRule.get("error");
                    DefaultProxyRuleOption proxyRule = new DefaultProxyRuleOption();
                    proxyRule.setName(serverHost);
                    proxyRule.setContext(locationPath);
                    proxyRule.setIndex(index);
                    proxyRule.setRoot(root);
                    proxyRule.setProxy(proxy);
                    // An empty or missing rewrite falls back to the location path. For example,
                    // path "/api/" with no rewrite gives rewrite "/api/".
                    proxyRule.setRewrite(StrUtil.isEmpty(rewrite) ? locationPath : rewrite);
                    // Stored as suppliers, so trimming notFound and error runs each time the value
                    // is read, not now.
                    proxyRule.setNotFound(() -> StrUtil.trimToNull(notFound));
                    proxyRule.setError(() -> StrUtil.trimToNull(error));
                    ruleList.add(proxyRule);
                    ruleMap.put(locationPath, proxyRule);
                }
                proxyRulesMapping.put(serverHost, ruleMap);
            }
        }
        // The map returned by getProxyRulesMapping must be mutable for putAll. Merging happens
        // once, after all hosts are read, so a failure partway through the loop leaves the shared
        // mapping unchanged.
        httpProxyConfigOptions.getProxyRulesMapping().putAll(proxyRulesMapping);
    }

    private static long nextUpstreamId() {
        return UPSTREAM_ID_WORKER.nextId();
    }

    /**
     * Builds a reader with the deprecated no-argument constructor and discards it. Any effect
     * comes from construction alone.
     */
    public static void main(String[] args) throws Exception {
        new HttpProxyConfigReader();
    }
}
