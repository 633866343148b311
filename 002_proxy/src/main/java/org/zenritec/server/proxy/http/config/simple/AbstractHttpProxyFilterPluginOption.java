/*
 * Holds the settings shared by HTTP proxy filter plugin options. These are an input and an output
 * encoding, both starting at the UTF-8 name from CharsetConstants, plus a set of file patterns and
 * a set of content patterns that start empty. Subclasses supply only proxyPluginType(), and the
 * setters return this so calls can be chained.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

import org.zenritec.sdk.toolkit.constants.CharsetConstants;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.plugin.api.ProxyPluginType;

public abstract class AbstractHttpProxyFilterPluginOption implements Serializable {

    private static final long serialVersionUID = -4498125119074373778L;

    private String inputEncoding = CharsetConstants.UTF_8_NAME;

    private String outputEncoding = CharsetConstants.UTF_8_NAME;

    private Set<String> filePatterns = CollUtil.set();

    private Set<String> contentPatterns = CollUtil.set();


    public String getInputEncoding() {
        return inputEncoding;
    }

    /**
     * Each setter stores the reference it gets, null included, and returns this. The getters hand
     * back that same object, so changing a returned set changes this option.
     */
    public AbstractHttpProxyFilterPluginOption setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
        return this;
    }

    public String getOutputEncoding() {
        return outputEncoding;
    }


    public AbstractHttpProxyFilterPluginOption setOutputEncoding(String outputEncoding) {
        this.outputEncoding = outputEncoding;
        return this;
    }

    public Set<String> getFilePatterns() {
        return filePatterns;
    }

    public AbstractHttpProxyFilterPluginOption setFilePatterns(Set<String> filePatterns) {
        this.filePatterns = filePatterns;
        return this;
    }

    public Set<String> getContentPatterns() {
        return contentPatterns;
    }

    public AbstractHttpProxyFilterPluginOption setContentPatterns(Set<String> contentPatterns) {
        this.contentPatterns = contentPatterns;
        return this;
    }

    /**
     * Returns the content patterns, not the file patterns; it is the same set getContentPatterns
     * gives.
     */
    public Set<String> patterns() {
        return getContentPatterns();
    }

    public abstract ProxyPluginType proxyPluginType();

    @Override
    public int hashCode() {
        // Uses the same four fields as equals; proxyPluginType() is part of neither.
        return Objects.hash(contentPatterns, filePatterns, inputEncoding, outputEncoding);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass() rather than using instanceof makes instances of two different
        // subclasses unequal even when all four fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractHttpProxyFilterPluginOption other = (AbstractHttpProxyFilterPluginOption) obj;
        return Objects.equals(contentPatterns, other.contentPatterns) && Objects.equals(filePatterns, other.filePatterns)
                   && Objects.equals(inputEncoding, other.inputEncoding) && Objects.equals(outputEncoding, other.outputEncoding);
    }

    @Override
    public String toString() {
        // Calls the abstract proxyPluginType(), so the subclass implementation runs whenever an
        // option is printed.
        return "AbstractHttpProxyFilterPluginOption [inputEncoding=" + inputEncoding + ", outputEncoding=" + outputEncoding
                   + ", filePatterns=" + filePatterns + ", contentPatterns=" + contentPatterns + ", proxyPluginType()=" + proxyPluginType()
                   + "]";
    }

}
