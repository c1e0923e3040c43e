package sync;

import be.g_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import ye.e0_2;
import ye.h0_2;

final class SemaphoreSegment extends e0_2<SemaphoreSegment> {
    /**
     * Holds one slot per index; its size comes from e_2.f(), which n() also returns.
     */
    private final AtomicReferenceArray slots = new AtomicReferenceArray<>(e_2.f());

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int n() {
        return e_2.f();
    }

    /**
     * Overwrites the slot at index with e_2.c() and then calls p(). The cause and context are
     * ignored.
     */
    @Override
    public void o(int index, Throwable cause, g_2 context) {
        h0_2 value = e_2.c();
        getSlots().set(index, value);
        p();
    }

    public final AtomicReferenceArray getSlots() {
        return slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + h + ", hashCode=" + this.hashCode() + "]";
    }

}
