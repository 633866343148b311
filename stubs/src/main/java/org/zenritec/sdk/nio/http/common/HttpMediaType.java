/* Stand-in for the maker's base library: an HTTP media type such as "text/html; charset=UTF-8". */
package org.zenritec.sdk.nio.http.common;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A parsed media type: type, subtype and parameters. Type, subtype and parameter names are kept
 * in lower case; parameter values as given.
 */
public final class HttpMediaType implements Serializable {

    private static final long serialVersionUID = 2497863591462305437L;

    private static final String SEPARATORS = "()<>@,;:\\\"/[]?={} \t";

    private final String type;

    private final String subtype;

    private final Map<String, String> parameters;

    private HttpMediaType(String type, String subtype, Map<String, String> parameters) {
        this.type = type;
        this.subtype = subtype;
        this.parameters = parameters;
    }

    /**
     * Parses "type/subtype[; name=value]...". Throws IOException for blank text, a missing type
     * or subtype, or a parameter without '='.
     */
    public static HttpMediaType parse(String text) throws IOException {
        if (text == null || text.isBlank()) {
            throw new IOException("Media type is empty.");
        }
        String[] parts = text.split(";");
        String fullType = parts[0].trim();
        int slash = fullType.indexOf('/');
        if (slash <= 0 || slash == fullType.length() - 1) {
            throw new IOException("Invalid media type: " + text);
        }
        String type = fullType.substring(0, slash).trim().toLowerCase(Locale.ROOT);
        String subtype = fullType.substring(slash + 1).trim().toLowerCase(Locale.ROOT);
        if (type.isEmpty() || subtype.isEmpty() || subtype.indexOf('/') >= 0) {
            throw new IOException("Invalid media type: " + text);
        }
        Map<String, String> parameters = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new IOException("Invalid media type parameter '" + part + "' in: " + text);
            }
            String value = part.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            parameters.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT), value);
        }
        return new HttpMediaType(type, subtype, parameters);
    }

    /**
     * The media type text, e.g. "text/html; charset=UTF-8"; values that need it are quoted.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type).append('/').append(subtype);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            text.append("; ").append(parameter.getKey()).append('=');
            String value = parameter.getValue();
            if (needsQuotes(value)) {
                text.append('"').append(value).append('"');
            } else {
                text.append(value);
            }
        }
        return text.toString();
    }

    private static boolean needsQuotes(String value) {
        if (value.isEmpty()) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            if (SEPARATORS.indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, subtype, parameters);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpMediaType)) {
            return false;
        }
        HttpMediaType other = (HttpMediaType) obj;
        return type.equals(other.type) && subtype.equals(other.subtype) && parameters.equals(other.parameters);
    }
}
