/*
 * Names the three states a suspension can be in, with an entries list built once from values().
 */
package coroutines;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SuspendState {

    /**
     * 已经暂停
     */
    COROUTINE_SUSPENDED,

    /**
     * 未决定
     */
    UNDECIDED,

    /**
     * 已恢复
     */
    RESUMED,
    ;

    private static final EnumEntries<SuspendState> entries = EnumEntriesKt.enumEntries(SuspendState.values());

}
