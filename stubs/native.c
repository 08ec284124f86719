/*
 * Stand-in for the game's native library (the C++ game and the cocos2d-x engine are not in this
 * repository): AppActivity's queries answer landscape and a debug build; each native callback of
 * CCPushClientReceiver writes one android.util.Log line, tag "native", with its name and the
 * values it got (a list as its toString()), so a run sees what reached the native side.
 */
#include <jni.h>
#include <stdio.h>

#define LINE(...) do { char line[8192]; snprintf(line, sizeof line, __VA_ARGS__); say(env, line); } while (0)

static void say(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "native"), (*env)->NewStringUTF(env, line));
}

/* The object's toString() into buf, or "null". */
static const char *text(JNIEnv *env, jobject o, char *buf, size_t n) {
	if (o == NULL) return "null";
	jclass object = (*env)->FindClass(env, "java/lang/Object");
	jstring s = (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, n, "%s", utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return buf;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_warofpower_AppActivity_nativeIsLandScape(JNIEnv *env, jclass c) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_tmgp_warofpower_AppActivity_nativeIsDebug(JNIEnv *env, jclass c) {
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativePushSwitchState(JNIEnv *env, jclass c, jint stat) {
	LINE("nativePushSwitchState stat=%d", stat);
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeSetTags(JNIEnv *env, jclass c, jint retCode, jobject failTags) {
	char a[4000];
	LINE("nativeSetTags retCode=%d failTags=%s", retCode, text(env, failTags, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeDelTags(JNIEnv *env, jclass c, jint retCode, jobject failTags) {
	char a[4000];
	LINE("nativeDelTags retCode=%d failTags=%s", retCode, text(env, failTags, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeSetAccount(JNIEnv *env, jclass c, jint retCode, jstring account) {
	char a[4000];
	LINE("nativeSetAccount retCode=%d account=%s", retCode, text(env, account, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeOnMessage(JNIEnv *env, jclass c, jstring customContent) {
	char a[4000];
	LINE("nativeOnMessage customContent=%s", text(env, customContent, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeOnLocalTimer(JNIEnv *env, jclass c, jstring param) {
	char a[4000];
	LINE("nativeOnLocalTimer param=%s", text(env, param, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeReceiveImMessage(JNIEnv *env, jclass c, jstring sender, jstring content) {
	char a[4000], b[4000];
	LINE("nativeReceiveImMessage sender=%s content=%s", text(env, sender, a, sizeof a), text(env, content, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_cocos_CCPushClientReceiver_nativeSendImMessage(JNIEnv *env, jclass c, jstring msgId, jint retCode, jstring retMsg) {
	char a[4000], b[4000];
	LINE("nativeSendImMessage msgId=%s retCode=%d retMsg=%s", text(env, msgId, a, sizeof a), retCode, text(env, retMsg, b, sizeof b));
}
