package creditcard;

/*
 * Android resource identifier.
 */
public final class LayoutIds {
    /**
     * This is a literal layout id; the 0x7f prefix marks an app package resource.
     */
    public static final int layoutId = 0x7f0c0021;
}
