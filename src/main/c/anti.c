/* Emulator check of NativeEmulatorCheck: the QEMU pipe devices, or a goldfish or ranchu kernel
 * named in the cpu info. */
#include <jni.h>
#include <fcntl.h>
#include <string.h>
#include <unistd.h>

JNIEXPORT jboolean JNICALL Java_nativecheck_NativeEmulatorCheck_detect(JNIEnv *env, jclass cls) {
    if (access("/dev/qemu_pipe", F_OK) == 0 || access("/dev/goldfish_pipe", F_OK) == 0) return JNI_TRUE;
    int fd = open("/proc/cpuinfo", O_RDONLY);
    if (fd < 0) return JNI_FALSE;
    char buf[4097], tail[8] = "       ";
    int found = 0;
    long n;
    /* each chunk is searched with the last bytes of the one before, so no word is cut */
    while (!found && (n = read(fd, buf + 7, sizeof buf - 8)) > 0) {
        memcpy(buf, tail, 7);
        buf[7 + n] = '\0';
        found = strstr(buf, "goldfish") || strstr(buf, "ranchu");
        memcpy(tail, buf + n, 7);
    }
    close(fd);
    return found ? JNI_TRUE : JNI_FALSE;
}
