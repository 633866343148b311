/*
 * Describes serializable settings for served files: a map from file type to media type, built from
 * the "support" list, and a cache time.
 */
package org.zenritec.server.proxy.http.config;

import java.io.Serializable;
import java.util.Map;

import org.zenritec.sdk.nio.http.common.HttpMediaType;

public interface HttpHtmlOption extends Serializable {

    String HTML_OPTIONS_KEY = "html";
    String OPTION_FILE_TYPE_KEY = "fileType";
    String OPTION_CONTENT_TYPE_KEY = "contentType";

    String SUPPORT_OPTIONS = "support";

    /**
     * The reader converts this value with NumUtil.toInt, passing 0 as the fallback.
     */
    String CACHE_TIME_OPTION = "cacheTime";

    short getId();

    void setId(short id);


    Map<String, HttpMediaType> getSupportMediaTypeMap();

    void setSupportMediaTypeMap(Map<String, HttpMediaType> supportMediaTypeMap);

    int getCacheTime();

    void setCacheTime(int cacheTime);


    HttpHtmlOption addSupportMediaType(String fileType, HttpMediaType mediaType);
}
