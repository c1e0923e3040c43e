/*
 * Pairs a property name with the value to match. Both fields are final and are set only by the
 * constructor.
 */
package sysprops;

/**
 * A system property name with the value that marks an emulator; null means any value does.
 */
public class SystemProperty {
    public final String name;
    public final String value;

    public SystemProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
