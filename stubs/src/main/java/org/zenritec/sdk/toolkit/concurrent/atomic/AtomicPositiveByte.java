/* Stand-in for the maker's base library: a byte counter that never goes negative. */
package org.zenritec.sdk.toolkit.concurrent.atomic;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counter from 0 to Byte.MAX_VALUE that wraps back to 0.
 */
public class AtomicPositiveByte {

    private final AtomicInteger value = new AtomicInteger();

    /**
     * Returns the current value and advances it, wrapping to 0 after Byte.MAX_VALUE.
     */
    public byte getAndIncrement() {
        return (byte) value.getAndUpdate(v -> v >= Byte.MAX_VALUE ? 0 : v + 1);
    }
}
