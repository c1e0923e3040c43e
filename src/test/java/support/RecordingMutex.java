/*
 * A Mutex that never blocks: isLocked is always false, lock returns Unit.INSTANCE at once, and
 * unlock only appends its owner, null included, to unlockedBy in call order.
 */
package support;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import sync.Mutex;

/** A caller's mutex that records the owners it is unlocked with. */
public class RecordingMutex implements Mutex {
    public final List<Object> unlockedBy = new ArrayList<>();

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Object lock(Object o, Continuation<? super Unit> cont) {
        return Unit.INSTANCE;
    }

    @Override
    public void unlock(Object o) {
        unlockedBy.add(o);
    }
}
