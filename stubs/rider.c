/* Stand-in for the game's native library librider.so, whose code is not in this project:
   the JNI functions for the natives that RiderActivity calls, each printing what the game receives. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_elrara_rider_RiderActivity_native_1reportBillingStatus(JNIEnv *env, jobject activity, jint status)
{
    fprintf(stderr, "rider: billing status %d\n", status);
}

JNIEXPORT void JNICALL Java_com_elrara_rider_RiderActivity_native_1onResume(JNIEnv *env, jobject activity)
{
    fprintf(stderr, "rider: resumed\n");
}
