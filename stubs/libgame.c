/*
 * Stand-in for libgame, the native game engine: JNI for the com.syderio.util.C methods the Java
 * side calls. It keeps the player's coin and gem counts and the last paid item. Like the engine,
 * it changes them only on its GL thread ("GLThread", see Cocos2dxActivity); calls from any other
 * thread are refused with a message on stderr.
 * The verify URL points at the game-server stand-in named by the system property game.server.url.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long coins = 0, gems = 0;
static int paidItem = 0;

static int onGLThread(JNIEnv *env, const char *what) {
    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
            (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
    jstring name = (*env)->CallObjectMethod(env, thread,
            (*env)->GetMethodID(env, threadClass, "getName", "()Ljava/lang/String;"));
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    int ok = strcmp(chars, "GLThread") == 0;
    if (!ok) fprintf(stderr, "libgame: %s refused off the GL thread (on %s)\n", what, chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return ok;
}

static long long jsonNumber(const char *json, const char *key) {
    char quoted[64];
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    const char *at = strstr(json, quoted);
    if (at == NULL) return -1;
    at = strchr(at + strlen(quoted), ':');
    return at == NULL ? -1 : atoll(at + 1);
}

static void urlEncode(const char *in, char *out) {
    for (; *in; in++) {
        unsigned char ch = (unsigned char) *in;
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || strchr("-_.~", ch)) {
            *out++ = ch;
        } else {
            out += sprintf(out, "%%%02X", ch);
        }
    }
    *out = 0;
}

JNIEXPORT jstring JNICALL Java_com_syderio_util_C_uid(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "1001");
}

JNIEXPORT jboolean JNICALL Java_com_syderio_util_C_tjEnable(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_syderio_util_C_u(JNIEnv *env, jclass cls, jstring data, jstring sign) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jstring base = (*env)->CallStaticObjectMethod(env, system,
            (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "game.server.url"), (*env)->NewStringUTF(env, "http://127.0.0.1:8080"));
    const char *b = (*env)->GetStringUTFChars(env, base, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    const char *s = (*env)->GetStringUTFChars(env, sign, NULL);
    char *encodedData = malloc(strlen(d) * 3 + 1), *encodedSign = malloc(strlen(s) * 3 + 1);
    urlEncode(d, encodedData);
    urlEncode(s, encodedSign);
    char *url = malloc(strlen(b) + strlen(encodedData) + strlen(encodedSign) + 32);
    sprintf(url, "%s/verify?data=%s&sign=%s", b, encodedData, encodedSign);
    jstring result = (*env)->NewStringUTF(env, url);
    free(url);
    free(encodedData);
    free(encodedSign);
    (*env)->ReleaseStringUTFChars(env, base, b);
    (*env)->ReleaseStringUTFChars(env, data, d);
    (*env)->ReleaseStringUTFChars(env, sign, s);
    return result;
}

JNIEXPORT void JNICALL Java_com_syderio_util_C_p2(JNIEnv *env, jclass cls, jstring json) {
    if (!onGLThread(env, "p2")) return;
    const char *j = (*env)->GetStringUTFChars(env, json, NULL);
    long long credits = jsonNumber(j, "newCredits"), newGems = jsonNumber(j, "newGems");
    if (credits >= 0) coins = credits;
    if (newGems >= 0) gems = newGems;
    (*env)->ReleaseStringUTFChars(env, json, j);
}

JNIEXPORT void JNICALL Java_com_syderio_util_C_a(JNIEnv *env, jclass cls, jint item) {
    if (onGLThread(env, "a")) paidItem = item;
}

JNIEXPORT void JNICALL Java_com_syderio_util_C_b(JNIEnv *env, jclass cls, jint amount) {
    if (onGLThread(env, "b")) coins += amount;
}

JNIEXPORT jstring JNICALL Java_com_syderio_util_C_c(JNIEnv *env, jclass cls) {
    char text[96];
    snprintf(text, sizeof text, "coin=%lld,gem=%lld,item=%d", coins, gems, paidItem);
    return (*env)->NewStringUTF(env, text);
}
