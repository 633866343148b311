/*
 * Unit tests of the simple option classes: whether rule mappings hand out copies or live lists,
 * when an upstream entry is replaced, and how filter plugin option lists sort and expose their
 * contents.
 */
package org.zenritec.server.proxy.config.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.zenritec.server.proxy.config.ProxyRuleOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProxyFilterPluginOption;
import org.zenritec.server.proxy.http.config.simple.DefaultHttpProxyFilterPluginOptions;

/**
 * Rule mappings, upstream mapping and plugin option lists.
 */
class OptionsMappingTest {

    @Test
    @SuppressWarnings("deprecation")
    void typedRuleMappingCopiesWhileBaseTypedMappingIsLive() {
        DefaultProxyRulesMapping copying = new DefaultProxyRulesMapping();
        copying.addServerNameProxyOptions("h", new ArrayList<>(List.of(new DefaultProxyRuleOption())));
        // Clearing the list returned by getAllServerNameProxy leaves the stored one intact, so the
        // count stays 1: this mapping hands out a copy.
        copying.getAllServerNameProxy().get("h").clear();
        assertEquals(1, copying.getServerNameProxyOptions("h").size());

        DefaultProxyRulesOptionsMapping live = new DefaultProxyRulesOptionsMapping();
        live.addServerNameProxyOptions("h", new ArrayList<ProxyRuleOption>(List.of(new DefaultProxyRuleOption())));
        // Here the same clear empties the stored list, giving 0, and a name never added gives
        // null.
        live.getAllServerNameProxy().get("h").clear();
        assertEquals(0, live.getServerNameProxyOptions("h").size());
        assertNull(live.getServerNameProxyOptions("other"));
    }

    @Test
    void upstreamSetPropertyReplacesOnlyWithForce() {
        DefaultProxyUpstreamOption first = new DefaultProxyUpstreamOption();
        DefaultProxyUpstreamOption second = new DefaultProxyUpstreamOption();
        second.setHosts("b:1");
        DefaultProxyUpstreamOptionsMapping mapping = new DefaultProxyUpstreamOptionsMapping().addUpstreamOptions("u", first);
        // With force false the existing entry stays; only force true replaces it.
        mapping.setProperty("u", second, false);
        assertSame(first, mapping.getUpstreamOptions("u"));
        mapping.setProperty("u", second, true);
        assertSame(second, mapping.getUpstreamOptions("u"));
    }

    @Test
    void pluginOptionsSortByOrderAndListContents() {
        DefaultHttpProxyFilterPluginOptions late = ordered(5);
        DefaultHttpProxyFilterPluginOptions early = ordered(1);
        List<DefaultHttpProxyFilterPluginOptions> all = new ArrayList<>(List.of(late, early));
        // Sorting puts the lower order first, so order 1 comes before order 5.
        Collections.sort(all);
        assertSame(early, all.get(0));

        DefaultHttpProxyFilterPluginOption a = new DefaultHttpProxyFilterPluginOption(1);
        DefaultHttpProxyFilterPluginOption b = new DefaultHttpProxyFilterPluginOption(2);
        a.setContent("a.*");
        b.setContent("b.*");
        late.addPluginOption(a).addPluginOption(b);
        // Contents come back in the order the options were added.
        assertEquals(List.of("a.*", "b.*"), late.getPatterns());
        // removePluginOption(0) drops a and returns the options, so only "b.*" is left.
        assertEquals(List.of("b.*"), late.removePluginOption(0).getPluginOptionContents());
        // A key that is blank after trimming makes setPluginKey throw NullPointerException.
        assertThrows(NullPointerException.class, () -> late.setPluginKey("  "));
    }

    private static DefaultHttpProxyFilterPluginOptions ordered(int order) {
        // An anonymous subclass fixes the order without a setter; serialVersionUID is declared
        // because the parent is serializable.
        return new DefaultHttpProxyFilterPluginOptions() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getOrder() {
                return order;
            }
        };
    }
}
