/*
 * Checks a round trip through the Jackson converter. A map holding a list comes back equal, and an
 * array with a null keeps its order, types and null when written again without spaces.
 */
package org.zenritec.server.simple.http.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JacksonHttpJsonMessageConverterTest {

    @Test
    void turnsObjectIntoJsonAndBack() throws Exception {
        HttpJsonMessageConverter converter = new JacksonHttpJsonMessageConverter();
        String json = converter.toJson(Map.of("name", "tea", "sizes", List.of(1, 2)));
        assertEquals(Map.of("name", "tea", "sizes", List.of(1, 2)), converter.fromJson(json));
        assertEquals("[1,\"a\",null]", converter.toJson(converter.fromJson("[1, \"a\", null]")));
    }
}
