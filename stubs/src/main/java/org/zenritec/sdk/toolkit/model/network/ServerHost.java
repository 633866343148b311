/* Stand-in for the maker's base library: URI query reading. */
package org.zenritec.sdk.toolkit.model.network;

import java.util.ArrayList;
import java.util.List;

import org.zenritec.sdk.toolkit.model.KeyValuePair;

/**
 * Server host helpers.
 */
public final class ServerHost {

    private ServerHost() {
    }

    /**
     * The query pairs after the first '?', split on '&' and then on the first '='. A pair
     * without '=' has the value "". Empty parts are skipped; nothing is decoded.
     */
    public static List<KeyValuePair> getKeyValuePairs(String uri) {
        List<KeyValuePair> pairs = new ArrayList<>();
        if (uri == null) {
            return pairs;
        }
        int question = uri.indexOf('?');
        if (question < 0) {
            return pairs;
        }
        for (String part : uri.substring(question + 1).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                pairs.add(new KeyValuePair(part, ""));
            } else {
                pairs.add(new KeyValuePair(part.substring(0, eq), part.substring(eq + 1)));
            }
        }
        return pairs;
    }
}
