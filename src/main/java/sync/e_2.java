package sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Constants of the semaphore's segments.
 */
final class e_2 {
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    private e_2() {
    }

    /**
     * The number of slots in one segment.
     */
    static int f() {
        return SEGMENT_SIZE;
    }

    /**
     * The marker put in a slot whose waiter was cancelled.
     */
    static Symbol c() {
        return CANCELLED;
    }
}
