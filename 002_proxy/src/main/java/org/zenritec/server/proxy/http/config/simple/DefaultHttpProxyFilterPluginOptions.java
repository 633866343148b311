/*
 * Container of filter plugin options whose getPatterns simply returns the contents the parent
 * gathers through getPluginOptionContents.
 */
package org.zenritec.server.proxy.http.config.simple;

import java.util.List;

import org.zenritec.server.proxy.http.config.HttpProxyFilterPluginOptions;

public class DefaultHttpProxyFilterPluginOptions
    extends DefaultHttpProxyPluginOptions<DefaultHttpProxyFilterPluginOption>
    implements HttpProxyFilterPluginOptions<DefaultHttpProxyFilterPluginOption> {

    private static final long serialVersionUID = -8908765047436017384L;

    @Override
    public List<String> getPatterns() {
        return getPluginOptionContents();
    }
}
