package org.zenritec.server.proxy.http.model;

import io.netty.handler.codec.http.FullHttpRequest;

import org.zenritec.server.proxy.config.ProxyRuleOption;

/**
 * A whole request read from a client, with the rule its Host and path picked (null when none
 * matched) and the path the rule rewrites it to.
 */
public class HttpRequestWrapper {

    private final FullHttpRequest request;

    private final ProxyRuleOption rule;

    private final String rewrittenUri;

    public HttpRequestWrapper(FullHttpRequest request, ProxyRuleOption rule, String rewrittenUri) {
        this.request = request;
        this.rule = rule;
        this.rewrittenUri = rewrittenUri;
    }

    public FullHttpRequest getRequest() {
        return request;
    }

    public ProxyRuleOption getRule() {
        return rule;
    }

    /**
     * The request's uri with the rule's location prefix replaced by its rewrite, query kept.
     */
    public String getRewrittenUri() {
        return rewrittenUri;
    }
}
