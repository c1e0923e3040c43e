/*
 * Exposes the native emulator check as one static boolean call.
 */
package nativecheck;

/**
 * Emulator check in native code (library "anti"): the QEMU pipe devices, or a goldfish or ranchu
 * kernel in the cpu info.
 */
public class NativeEmulatorCheck {
    public static native boolean detect();
}
