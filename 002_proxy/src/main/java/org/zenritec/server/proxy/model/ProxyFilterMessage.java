package org.zenritec.server.proxy.model;

/**
 * What a filter answers instead of letting a message pass: the text of its answer.
 */
public class ProxyFilterMessage {

    private final String message;

    protected ProxyFilterMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
