/*
 * Unit tests of the sync package. They check how the default unlock helper handles the owner,
 * recorded by a RecordingMutex, how a SemaphoreSegment treats cancelled slots, and that
 * SuspendState's non-public entries field lists the same constants as values().
 */
package sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import coroutines.SuspendState;
import java.lang.reflect.Field;
import java.util.Arrays;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import support.RecordingMutex;

public class SyncTest {

    @Test
    public void defaultUnlockLeavesOutTheOwnerWhenBitZeroIsSet() {
        RecordingMutex mutex = new RecordingMutex();
        // Flag 1 unlocks with null and flag 0 unlocks with the owner, so the recorded list is
        // [null, "owner"]; a non-null last argument throws.
        Mutex.Defaults.unlock(mutex, "owner", 1, null);
        Mutex.Defaults.unlock(mutex, "owner", 0, null);
        assertArrayEquals(new Object[]{null, "owner"}, mutex.unlockedBy.toArray());
        assertThrows(UnsupportedOperationException.class, () -> Mutex.Defaults.unlock(mutex, "owner", 0, new Object()));
    }

    @Test
    public void cancellationMarksItsSlotCancelledAndCleaned() {
        SemaphoreSegment segment = new SemaphoreSegment(0, null, 0);
        // A next segment is linked so that the first segment's removal shows up as next losing its
        // prev.
        SemaphoreSegment next = new SemaphoreSegment(1, segment, 0);
        segment.trySetNext(next);
        for (int slot = 0; slot < segment.getNumberOfSlots(); slot++) {
            // Each slot, cancelled in turn, must hold the cancelled marker; the last cancellation
            // leaves the segment fully cleaned.
            segment.onCancellation(slot, null, EmptyCoroutineContext.INSTANCE);
            assertSame(SemaphoreConstants.cancelled(), segment.getSlots().get(slot));
        }
        // once every slot is cleaned, the segment is removed from its list
        assertTrue(segment.isRemoved());
        assertNull(next.getPrev());
    }

    @Test
    public void suspendStateEntriesFollowItsValues() throws Exception {
        Field entries = SuspendState.class.getDeclaredField("entries");
        // entries is not public, so it is read by reflection; it is static, hence get(null).
        entries.setAccessible(true);
        assertEquals(Arrays.asList(SuspendState.values()), entries.get(null));
    }
}
