/* Stand-in for the maker's base library: a short counter that never goes negative. */
package org.zenritec.sdk.toolkit.concurrent.atomic;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counter from 0 to Short.MAX_VALUE that wraps back to 0.
 */
public class AtomicPositiveShort {

    private final AtomicInteger value = new AtomicInteger();

    /**
     * Returns the current value and advances it, wrapping to 0 after Short.MAX_VALUE.
     */
    public short getAndIncrement() {
        return (short) value.getAndUpdate(v -> v >= Short.MAX_VALUE ? 0 : v + 1);
    }
}
