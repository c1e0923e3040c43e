/* Debugging and root checks of AntiDebuggingDetection and RootDetector. */
#include <jni.h>
#include <dlfcn.h>
#include <unistd.h>

static const char *const SU_PATHS[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

/* Switches JDWP off where the runtime offers that (ART's art::Dbg::SetJdwpAllowed), else nothing. */
JNIEXPORT void JNICALL
Java_com_ps_mpay_flutter_1anti_1reversing_1plugin_antiDebugging_AntiDebuggingDetection_JDWPfun(JNIEnv *env, jclass cls) {
    void *art = dlopen("libart.so", RTLD_NOW);
    if (!art) return;
    void (*set_jdwp_allowed)(int) = (void (*)(int)) dlsym(art, "_ZN3art3Dbg14SetJdwpAllowedEb");
    if (set_jdwp_allowed) set_jdwp_allowed(0);
    dlclose(art);
}

JNIEXPORT jboolean JNICALL Java_rootcheck_RootDetector_isRootedNative(JNIEnv *env, jclass cls) {
    for (unsigned i = 0; i < sizeof SU_PATHS / sizeof SU_PATHS[0]; i++) {
        if (access(SU_PATHS[i], F_OK) == 0) return JNI_TRUE;
    }
    return JNI_FALSE;
}
