/*
 * Holds a CORS setting: an id, an enabled flag, whether credentials are allowed, a max age, and
 * four lists of value options for allowed origins, allowed headers, allowed methods and exposed
 * headers. Two setter families fill the lists. setAllowOrigins and its siblings store the list
 * they get, while setAllowOriginList and its siblings, used through HttpCorsOption, build new
 * DefaultProxyValueOption copies of each item. The getAllowXxx and getXxxList getters return the
 * same stored list. Everything starts disabled, with no credentials, max age 0 and empty lists.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.proxy.config.ProxyValueOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyValueOption;
import org.zenritec.server.proxy.http.config.HttpCorsOption;

public class DefaultHttpCorsOption implements HttpCorsOption {

    private static final long serialVersionUID = 1173643497291592531L;

    /**
     * Set to -127 by the no-argument constructor; included in equals and hashCode, so options that
     * differ only by id are unequal.
     */
    private byte id;


    private boolean enabled = false;

    private boolean allowCredentials = false;

    private long maxAge = 0;


    /**
     * Each list starts empty rather than null until a setter replaces it; the plain setXxx(List)
     * setters store null as given.
     */
    private List<DefaultProxyValueOption> allowOrigins = CollUtil.list();

    private List<DefaultProxyValueOption> allowHeaders = CollUtil.list();

    private List<DefaultProxyValueOption> allowMethods = CollUtil.list();

    private List<DefaultProxyValueOption> exposeHeaders = CollUtil.list();


    public DefaultHttpCorsOption() {
        this((byte) -127);
    }

    public DefaultHttpCorsOption(byte id) {
        this.id = id;
    }

    @Override
    public byte getId() {
        return this.id;
    }

    @Override
    public void setId(byte id) {
        this.id = id;
    }

    /**
     * isEnabled, isAllowCredentials and getMaxAge only report stored values; nothing in this class
     * reads them to decide behavior.
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isAllowCredentials() {
        return this.allowCredentials;
    }

    @Override
    public long getMaxAge() {
        return this.maxAge;
    }

    /**
     * Returns the stored list itself, the same object getAllowOriginList returns, so edits through
     * either show up in this option.
     */
    public List<DefaultProxyValueOption> getAllowOrigins() {
        return this.allowOrigins;
    }

    /**
     * Stores the reference as given, with no copy and no check.
     */
    public void setAllowOrigins(final List<DefaultProxyValueOption> allowOrigins) {
        this.allowOrigins = allowOrigins;
    }

    public List<DefaultProxyValueOption> getAllowHeaders() {
        return this.allowHeaders;
    }

    public void setAllowHeaders(final List<DefaultProxyValueOption> allowHeaders) {
        this.allowHeaders = allowHeaders;
    }

    public List<DefaultProxyValueOption> getAllowMethods() {
        return this.allowMethods;
    }

    public void setAllowMethods(final List<DefaultProxyValueOption> allowMethods) {
        this.allowMethods = allowMethods;
    }

    public List<DefaultProxyValueOption> getExposeHeaders() {
        return this.exposeHeaders;
    }


    public void setExposeHeaders(final List<DefaultProxyValueOption> exposeHeaders) {
        this.exposeHeaders = exposeHeaders;
    }

    /**
     * Same field as getAllowOrigins; the interface name and the bean-style name both read one
     * list.
     */
    @Override
    public List<DefaultProxyValueOption> getAllowOriginList() {
        return allowOrigins;
    }

    @Override
    public List<DefaultProxyValueOption> getAllowHeaderList() {
        return allowHeaders;
    }

    @Override
    public List<DefaultProxyValueOption> getAllowMethodList() {
        return allowMethods;
    }

    @Override
    public List<DefaultProxyValueOption> getExposeHeaderList() {
        return exposeHeaders;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setAllowCredentials(boolean allowCredentials) {
        this.allowCredentials = allowCredentials;
    }

    @Override
    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Only a list that CollUtil.isNotEmptyColl accepts replaces the origins; an input it rejects
     * leaves the current list unchanged. Each item, of any ProxyValueOption type, becomes a new
     * DefaultProxyValueOption carrying its id, name and value, so the stored list holds no
     * references to the given items. For example, two input items give a new two-element list.
     */
    @Override
    public void setAllowOriginList(List<? extends ProxyValueOption> allowOriginList) {
        if (CollUtil.isNotEmptyColl(allowOriginList)) {
            setAllowOrigins(
                allowOriginList.stream().map(item -> {
                    DefaultProxyValueOption option = new DefaultProxyValueOption();
                    option.setId(item.getId());
                    option.setName(item.getName());
                    option.setValue(item.getValue());
                    return option;
                }).collect(Collectors.toList())
            );
        }
    }

    /**
     * Same copy rule as setAllowOriginList, applied to the allowed headers.
     */
    @Override
    public void setAllowHeaderList(List<? extends ProxyValueOption> allowHeaderList) {
        if (CollUtil.isNotEmptyColl(allowHeaderList)) {
            setAllowHeaders(
                allowHeaderList.stream().map(item -> {
                    DefaultProxyValueOption option = new DefaultProxyValueOption();
                    option.setId(item.getId());
                    option.setName(item.getName());
                    option.setValue(item.getValue());
                    return option;
                }).collect(Collectors.toList())
            );
        }
    }

    /**
     * Same copy rule, applied to the allowed methods.
     */
    @Override
    public void setAllowMethodList(List<? extends ProxyValueOption> allowMethodList) {
        if (CollUtil.isNotEmptyColl(allowMethodList)) {
            setAllowMethods(
                allowMethodList.stream().map(item -> {
                    DefaultProxyValueOption option = new DefaultProxyValueOption();
                    option.setId(item.getId());
                    option.setName(item.getName());
                    option.setValue(item.getValue());
                    return option;
                }).collect(Collectors.toList())
            );
        }
    }

    /**
     * Same copy rule, applied to the exposed headers.
     */
    @Override
    public void setExposeHeaderList(List<? extends ProxyValueOption> exposeHeaderList) {
        if (CollUtil.isNotEmptyColl(exposeHeaderList)) {
            setExposeHeaders(
                exposeHeaderList.stream().map(item -> {
                    DefaultProxyValueOption option = new DefaultProxyValueOption();
                    option.setId(item.getId());
                    option.setName(item.getName());
                    option.setValue(item.getValue());
                    return option;
                }).collect(Collectors.toList())
            );
        }
    }

    @Override
    public int hashCode() {
        // Covers all eight fields, matching equals.
        return Objects.hash(allowCredentials, allowHeaders, allowMethods, allowOrigins, enabled, exposeHeaders, id, maxAge);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because getClass() is compared, a subclass instance never equals a
        // DefaultHttpCorsOption.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DefaultHttpCorsOption other = (DefaultHttpCorsOption) obj;
        return allowCredentials == other.allowCredentials && Objects.equals(allowHeaders, other.allowHeaders)
                   && Objects.equals(allowMethods, other.allowMethods) && Objects.equals(allowOrigins, other.allowOrigins) && enabled == other.enabled
                   && Objects.equals(exposeHeaders, other.exposeHeaders) && id == other.id && maxAge == other.maxAge;
    }

    @Override
    public String toString() {
        return "DefaultHttpCorsOption [id=" + id + ", enabled=" + enabled + ", allowCredentials=" + allowCredentials + ", maxAge=" + maxAge
                   + ", allowOrigins=" + allowOrigins + ", allowHeaders=" + allowHeaders + ", allowMethods=" + allowMethods + ", exposeHeaders="
                   + exposeHeaders + "]";
    }

}
