package sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * Holds one slot per index; its size comes from SemaphoreConstants.segmentSize(), which
     * getNumberOfSlots() also returns.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray<>(SemaphoreConstants.segmentSize());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreConstants.segmentSize();
    }

    /**
     * Overwrites the slot at index with SemaphoreConstants.cancelled() and then calls
     * onSlotCleaned(). The cause and context are ignored.
     */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        getSlots().set(index, SemaphoreConstants.cancelled());
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + this.hashCode() + "]";
    }

}
