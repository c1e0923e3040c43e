package sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * Holds one slot per index; its size comes from e_2.f(), which getNumberOfSlots() also returns.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray<>(e_2.f());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return e_2.f();
    }

    /**
     * Overwrites the slot at index with e_2.c() and then calls onSlotCleaned(). The cause and context are
     * ignored.
     */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol value = e_2.c();
        getSlots().set(index, value);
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
