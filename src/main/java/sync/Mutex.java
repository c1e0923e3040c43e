package sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Mutex {

    /**
     * Returns true if this mutex is locked.
     */
    boolean isLocked();

    /**
     * Locks this mutex for the given owner; suspends through the given continuation.
     */
    Object lock(Object owner, Continuation<? super Unit> cont);

    /**
     * Unlocks this mutex held by the given owner.
     */
    void unlock(Object owner);

    final class Defaults {
        /**
         * Bit 0 of mask means the owner was omitted, so unlock gets null. Any non-null marker is
         * rejected.
         */
        public static void unlock(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            mutex.unlock((mask & 1) != 0 ? null : owner);
        }
    }

}
