/* Stand-in for the maker's base library: JSON binding, handed on to Jackson. */
package org.zenritec.commons.util.serialize;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;

/**
 * JSON helpers on one shared Jackson ObjectMapper that ignores unknown properties.
 */
public final class JsonUtil {

    private static final Logger LOG = LoggerFactory.getLogger(JsonUtil.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    /**
     * Binds the JSON text to the class. Null or blank text gives null; text that does not bind is
     * logged and gives null.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        if (json == null || json.isBlank()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            LOG.error("Cannot bind JSON to {}: {}", clazz.getName(), ExceptionUtil.stackTrace(e));
            return null;
        }
    }

    /**
     * The object as JSON text; an object that cannot be written is logged and gives null.
     */
    public static String object2json(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            LOG.error("Cannot write JSON: {}", ExceptionUtil.stackTrace(e));
            return null;
        }
    }
}
