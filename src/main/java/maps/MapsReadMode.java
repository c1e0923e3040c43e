/*
 * Selects one of three ways to read the process memory map.
 */
package maps;

/**
 * How /proc/self/maps is read: from Java, with libc's calls, or with raw system calls.
 */
public enum MapsReadMode {
    JVM,
    ORIG_SYSCALL,
    CUSTOMIZED_SYSCALL
}
