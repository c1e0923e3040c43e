package coroutines;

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

    /**
     * Built once from values(), so it keeps the declaration order above.
     */
    private static final de.a_2 entries = de.b_2.a(SuspendState.values());

}
