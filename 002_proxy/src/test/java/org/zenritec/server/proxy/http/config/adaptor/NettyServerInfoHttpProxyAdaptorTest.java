/*
 * Checks that each adaptor, HTTP or plain, returns one options object on every call. Separate
 * adaptors must give distinct ids for their options and for the protocol, thread pool and global
 * throttle parts. The second test starts a caller on another thread just before the main thread
 * calls, so the two builds can overlap.
 */
package org.zenritec.server.proxy.http.config.adaptor;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.adaptor.NettyServerInfoProxyAdaptor;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

/**
 * Each adaptor builds its options once, and ids come from the shared counters.
 */
class NettyServerInfoHttpProxyAdaptorTest {

    @Test
    void buildsOnceWithIdsFromCounters() {
        NettyServerInfoHttpProxyAdaptor first = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo());
        HttpProxyConfigOptions a = first.toHttpProxyConfigOptions();
        assertSame(a, first.toHttpProxyConfigOptions());
        // toProxyConfigOptions must return the very object toHttpProxyConfigOptions built, not a
        // second build.
        assertSame(a, first.toProxyConfigOptions());

        HttpProxyConfigOptions b = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo()).toHttpProxyConfigOptions();
        // Ids come from counters shared by all adaptors, so two fresh adaptors never match, even
        // though both start from an empty NettyServerInfo.
        assertNotEquals(a.getId(), b.getId());
        assertNotEquals(a.getProtocol().getId(), b.getProtocol().getId());
        assertNotEquals(a.getThreadPool().getId(), b.getThreadPool().getId());

        NettyServerInfoProxyAdaptor plain = new NettyServerInfoProxyAdaptor(new NettyServerInfo());
        ProxyConfigOptions c = plain.toProxyConfigOptions();
        assertSame(c, plain.toProxyConfigOptions());
        assertNotEquals(c.getGlobalThrottle().getId(),
            new NettyServerInfoProxyAdaptor(new NettyServerInfo()).toProxyConfigOptions().getGlobalThrottle().getId());
    }

    /**
     * A caller that comes while another builds waits for that build instead of getting null.
     */
    @Test
    void callersAtOnceGetTheSameOptions() throws Exception {
        // The test runs ten rounds, since a single round may not make the two calls overlap.
        for (int i = 0; i < 10; i++) {
            NettyServerInfoHttpProxyAdaptor adaptor = new NettyServerInfoHttpProxyAdaptor(new NettyServerInfo());
            CountDownLatch go = new CountDownLatch(1);
            // The other thread counts down just before it calls, and the main thread waits for
            // that, so both calls start close together.
            CompletableFuture<HttpProxyConfigOptions> other = CompletableFuture.supplyAsync(() -> {
                go.countDown();
                return adaptor.toHttpProxyConfigOptions();
            });
            go.await();
            HttpProxyConfigOptions options = adaptor.toHttpProxyConfigOptions();
            assertNotNull(options);
            // Both callers must end up with the single instance, neither a null nor a second
            // build.
            assertSame(options, other.get());
        }
    }
}
