/*
 * Holds HTML serving settings: an id, a cache time that starts at 60, and a map from file
 * extension to HttpMediaType. A static table of defaults for script, style, image and HTML
 * extensions is built once at class load. setSupportMediaTypeMap merges those defaults into the
 * map it receives, while addSupportMediaType only adds extensions not yet present.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.nio.http.common.HttpMediaType;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.http.config.HttpHtmlOption;

public class DefaultHttpHtmlOption implements HttpHtmlOption {

    private static final long serialVersionUID = -7914150583486244645L;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpHtmlOption.class);

    /**
     * Shared by every instance and filled only by the static block; its HttpMediaType objects are
     * put by reference into each map given to setSupportMediaTypeMap.
     */
    private static final Map<String, HttpMediaType> DEFAULT_MEDIA_TYPE_MAP = CollUtil.map();

    static {
        // A parse failure jumps to the catch, so entries after the failing one are never added.
        // The error is logged and class loading goes on with a partial table.
        try {
            DEFAULT_MEDIA_TYPE_MAP.put("js", HttpMediaType.parse("application/javascript"));
            DEFAULT_MEDIA_TYPE_MAP.put("css", HttpMediaType.parse("text/css"));
            DEFAULT_MEDIA_TYPE_MAP.put("jpe", HttpMediaType.parse("image/jpeg"));
            DEFAULT_MEDIA_TYPE_MAP.put("jpeg", HttpMediaType.parse("image/jpeg"));
            DEFAULT_MEDIA_TYPE_MAP.put("jpg", HttpMediaType.parse("image/jpeg"));
            DEFAULT_MEDIA_TYPE_MAP.put("gif", HttpMediaType.parse("image/gif"));
            DEFAULT_MEDIA_TYPE_MAP.put("png", HttpMediaType.parse("image/png"));
            DEFAULT_MEDIA_TYPE_MAP.put("ppm", HttpMediaType.parse("image/x-portable-pixmap"));
            DEFAULT_MEDIA_TYPE_MAP.put("tif", HttpMediaType.parse("image/tiff"));
            DEFAULT_MEDIA_TYPE_MAP.put("tiff", HttpMediaType.parse("image/tiff"));
            DEFAULT_MEDIA_TYPE_MAP.put("xht", HttpMediaType.parse("application/xhtml+xml"));
            DEFAULT_MEDIA_TYPE_MAP.put("xhtml", HttpMediaType.parse("application/xhtml+xml"));
            DEFAULT_MEDIA_TYPE_MAP.put("html", HttpMediaType.parse("text/html"));
            DEFAULT_MEDIA_TYPE_MAP.put("htm", HttpMediaType.parse("text/html"));
        } catch (IOException e) {
            LOG.error("{}", ExceptionUtil.stackTrace(e));
        }
    }

    private short id;

    /**
     * Starts empty, without the defaults; they appear only after setSupportMediaTypeMap runs.
     */
    private Map<String, HttpMediaType> supportMediaTypeMap = CollUtil.map();

    private int cacheTime = 60;


    public DefaultHttpHtmlOption() {
        this((short) -32767);
    }

    public DefaultHttpHtmlOption(short id) {
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    @Override
    public void setId(short id) {
        this.id = id;
    }

    @Override
    public Map<String, HttpMediaType> getSupportMediaTypeMap() {
        return supportMediaTypeMap;
    }

    /**
     * Changes the caller's map in place before storing it, so the caller sees the added defaults.
     * A key the caller already set keeps its value: a map with only "js" mapped to text/plain
     * keeps that entry and gains the other default extensions. A null map throws
     * NullPointerException once the loop reaches the first default entry.
     */
    @Override
    public void setSupportMediaTypeMap(Map<String, HttpMediaType> supportMediaTypeMap) {
        /* Add the default media types that the given map does not define. */
        for (Map.Entry<String, HttpMediaType> entry : DEFAULT_MEDIA_TYPE_MAP.entrySet()) {
            supportMediaTypeMap.putIfAbsent(entry.getKey(), entry.getValue());
        }
        this.supportMediaTypeMap = supportMediaTypeMap;
    }

    @Override
    public int getCacheTime() {
        return cacheTime;
    }

    @Override
    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Because of putIfAbsent, an extension already mapped keeps its first media type; returns this
     * for chaining.
     */
    @Override
    public HttpHtmlOption addSupportMediaType(String ext, HttpMediaType mediaType) {
        this.getSupportMediaTypeMap().putIfAbsent(ext, mediaType);
        return this;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so two options with equal maps, ids and cache
        // times hash alike.
        return Objects.hash(cacheTime, id, supportMediaTypeMap);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpHtmlOption other = (DefaultHttpHtmlOption) obj;
        return cacheTime == other.cacheTime && id == other.id && Objects.equals(supportMediaTypeMap, other.supportMediaTypeMap);
    }

    @Override
    public String toString() {
        return "DefaultHttpHtmlOption [id=" + id + ", supportMediaTypeMap=" + supportMediaTypeMap + ", cacheTime=" + cacheTime + "]";
    }

}
