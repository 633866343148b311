package org.zenritec.server.proxy.plugin.api;

/**
 * What a filter plugin is given: the message to filter and the encoding of its input, null when
 * the message names none.
 */
public class HttpProxyFilterPluginContext<T> {

    private final T filterRequest;

    private final String inputEncoding;

    public HttpProxyFilterPluginContext(T filterRequest, String inputEncoding) {
        this.filterRequest = filterRequest;
        this.inputEncoding = inputEncoding;
    }

    public T getFilterRequest() {
        return filterRequest;
    }

    public String getInputEncoding() {
        return inputEncoding;
    }

}
