/* Frida checks of ContraMaliciosa: a listener on Frida's port, the text of /proc/self/maps, and
 * a signature's bytes in the library files mapped into this process. */
#define _GNU_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/syscall.h>

#define JNI_NAME(m) Java_com_ps_mpay_flutter_1anti_1reversing_1plugin_contraMaliciosa_ContraMaliciosa_##m

/* open/read/close through libc, or through raw system calls when raw is set */
static int open_file(const char *path, int raw) {
    return raw ? (int) syscall(SYS_openat, AT_FDCWD, path, O_RDONLY) : open(path, O_RDONLY);
}

static long read_file(int fd, char *buf, size_t len, int raw) {
    return raw ? syscall(SYS_read, fd, buf, len) : read(fd, buf, len);
}

static void close_file(int fd, int raw) {
    if (raw) syscall(SYS_close, fd); else close(fd);
}

/* The whole of a file, NUL-terminated; NULL when it can't be read. */
static char *read_all(const char *path, int raw) {
    int fd = open_file(path, raw);
    if (fd < 0) return NULL;
    size_t size = 0, cap = 16384;
    char *buf = malloc(cap);
    long n;
    while (buf && (n = read_file(fd, buf + size, cap - size - 1, raw)) > 0) {
        size += n;
        if (cap - size < 4096) {
            char *grown = realloc(buf, cap *= 2);
            if (!grown) { free(buf); buf = NULL; }
            else buf = grown;
        }
    }
    close_file(fd, raw);
    if (buf) buf[size] = '\0';
    return buf;
}

/* True when the file holds the signature's bytes; read in chunks that overlap by len - 1. */
static int file_contains(const char *path, const char *sig, size_t len, int raw) {
    int fd = open_file(path, raw);
    if (fd < 0) return 0;
    size_t cap = 65536 + len, kept = 0;
    char *buf = malloc(cap);
    int found = 0;
    long n;
    while (buf && !found && (n = read_file(fd, buf + kept, cap - kept, raw)) > 0) {
        size_t have = kept + n;
        found = memmem(buf, have, sig, len) != NULL;
        kept = have < len - 1 ? have : len - 1;
        memmove(buf, buf + have - kept, kept);
    }
    free(buf);
    close_file(fd, raw);
    return found;
}

JNIEXPORT jboolean JNICALL JNI_NAME(checkFridaByPort)(JNIEnv *env, jobject self, jint port) {
    int sock = socket(AF_INET, SOCK_STREAM, 0);
    if (sock < 0) return JNI_FALSE;
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    int open_port = connect(sock, (struct sockaddr *) &addr, sizeof addr) == 0;
    close(sock);
    return open_port ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL JNI_NAME(nativeReadProcMaps)(JNIEnv *env, jobject self, jboolean customized) {
    char *maps = read_all("/proc/self/maps", customized);
    if (!maps) return NULL;
    jstring text = (*env)->NewStringUTF(env, maps);
    free(maps);
    return text;
}

JNIEXPORT jboolean JNICALL JNI_NAME(scanModulesForSignature)(JNIEnv *env, jobject self, jstring signature, jboolean customized) {
    const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
    size_t len = strlen(sig);
    char *maps = len ? read_all("/proc/self/maps", customized) : NULL;
    int found = 0;
    const char *last = "";
    for (char *line = maps ? strtok(maps, "\n") : NULL; line && !found; line = strtok(NULL, "\n")) {
        char *path = strchr(line, '/');
        /* each library once, though the maps list it once for each of its segments */
        if (!path || !strstr(path, ".so") || strcmp(path, last) == 0) continue;
        last = path;
        found = file_contains(path, sig, len, customized);
    }
    free(maps);
    (*env)->ReleaseStringUTFChars(env, signature, sig);
    return found ? JNI_TRUE : JNI_FALSE;
}
