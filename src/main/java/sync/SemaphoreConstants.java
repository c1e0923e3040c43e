/*
 * Keeps the semaphore's segment size of 16 and its single CANCELLED marker Symbol behind
 * package-private getters. The private constructor stops instances from being made, so only the
 * static getters are used.
 */
package sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Constants of the semaphore's segments.
 */
final class SemaphoreConstants {
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    private SemaphoreConstants() {
    }

    /**
     * The number of slots in one segment.
     */
    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    /**
     * The marker put in a slot whose waiter was cancelled.
     */
    static Symbol cancelled() {
        return CANCELLED;
    }
}
