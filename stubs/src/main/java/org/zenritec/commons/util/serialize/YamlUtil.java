/* Stand-in for the maker's base library: YAML binding, handed on to jackson-dataformat-yaml. */
package org.zenritec.commons.util.serialize;

import java.io.IOException;
import java.io.InputStream;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.ExceptionUtil;

/**
 * YAML helpers on one shared Jackson YAML mapper that ignores unknown properties.
 */
public final class YamlUtil {

    private static final Logger LOG = LoggerFactory.getLogger(YamlUtil.class);

    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory())
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private YamlUtil() {
    }

    /**
     * Binds the YAML stream to the class and closes the stream. A null stream gives null; content
     * that does not bind is logged and gives null.
     */
    public static <T> T yaml2Object(InputStream in, Class<T> clazz) {
        if (in == null) {
            return null;
        }
        try {
            return MAPPER.readValue(in, clazz);
        } catch (IOException e) {
            LOG.error("Cannot bind YAML to {}: {}", clazz.getName(), ExceptionUtil.stackTrace(e));
            return null;
        }
    }
}
