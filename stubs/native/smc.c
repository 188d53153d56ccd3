/*
 * Stand-in for libsmc, the native smc engine that JscBridge loads. It keeps the APK path, posts the
 * device's info as one message on nativeInit, and queues the JSON of debug requests and events until
 * JscBridge runs them on the JS queue thread, where each one is handed to JscBridge.postMessage.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define BRIDGE "com/velrilor/smc/JscBridge"
#define DEVICE_INFO "com/velrilor/smc/DeviceInfo"

typedef struct message { char *json; struct message *next; } message;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static message *head, *tail;
static char *apk_path;

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void enqueue(char *json) {
    message *m = malloc(sizeof *m);
    m->json = json;
    m->next = NULL;
    pthread_mutex_lock(&lock);
    if (tail) tail->next = m; else head = m;
    tail = m;
    pthread_mutex_unlock(&lock);
}

static void call_bridge(JNIEnv *env, const char *name, const char *sig, jstring arg) {
    jclass bridge = (*env)->FindClass(env, BRIDGE);
    jmethodID method = (*env)->GetStaticMethodID(env, bridge, name, sig);
    if (arg) (*env)->CallStaticVoidMethod(env, bridge, method, arg);
    else (*env)->CallStaticVoidMethod(env, bridge, method);
}

static jstring device_string(JNIEnv *env, const char *getter) {
    jclass info = (*env)->FindClass(env, DEVICE_INFO);
    jmethodID method = (*env)->GetStaticMethodID(env, info, getter, "()Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, info, method);
}

/* appends "key":"value" with the value's quotes and backslashes escaped, or "key":null */
static void append_pair(char *out, const char *key, const char *value, int raw) {
    strcat(out, "\""); strcat(out, key); strcat(out, "\":");
    if (value == NULL) { strcat(out, "null"); return; }
    if (raw) { strcat(out, value); return; }
    char *p = out + strlen(out);
    *p++ = '"';
    for (; *value; value++) {
        if (*value == '"' || *value == '\\') *p++ = '\\';
        *p++ = *value;
    }
    *p++ = '"';
    *p = 0;
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeSetApkPath(JNIEnv *env, jclass cls, jstring path) {
    free(apk_path);
    apk_path = copy_string(env, path);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeInit(JNIEnv *env, jclass cls, jlong js_context) {
    char *info = copy_string(env, device_string(env, "getDeviceInfo"));
    char *writable = copy_string(env, device_string(env, "getWritablePath"));
    char *shared = copy_string(env, device_string(env, "getSharedPath"));
    if ((*env)->ExceptionCheck(env)) return;
    size_t size = 128 + strlen(info) + 2 * ((writable ? strlen(writable) : 0)
            + (shared ? strlen(shared) : 0) + (apk_path ? strlen(apk_path) : 0));
    char *json = calloc(size, 1);
    strcat(json, "{\"msg\":\"init\",");
    append_pair(json, "deviceInfo", info, 1);
    strcat(json, ",");
    append_pair(json, "writablePath", writable, 0);
    strcat(json, ",");
    append_pair(json, "sharedPath", shared, 0);
    strcat(json, ",");
    append_pair(json, "apkPath", apk_path, 0);
    strcat(json, "}");
    free(info); free(writable); free(shared);
    enqueue(json);
    call_bridge(env, "runOnJsQueueThread", "()V", NULL);
}

static void queue_and_run(JNIEnv *env, jstring json) {
    enqueue(copy_string(env, json));
    call_bridge(env, "runOnJsQueueThread", "()V", NULL);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeDebugRequest(JNIEnv *env, jclass cls, jstring json) {
    queue_and_run(env, json);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeDebugDispatchEvent(JNIEnv *env, jclass cls, jstring json) {
    queue_and_run(env, json);
}

JNIEXPORT void JNICALL Java_com_velrilor_smc_JscBridge_nativeRunOnJsQueueThread(JNIEnv *env, jclass cls) {
    for (;;) {
        pthread_mutex_lock(&lock);
        message *m = head;
        if (m) { head = m->next; if (!head) tail = NULL; }
        pthread_mutex_unlock(&lock);
        if (!m) return;
        jstring json = (*env)->NewStringUTF(env, m->json);
        free(m->json);
        free(m);
        call_bridge(env, "postMessage", "(Ljava/lang/String;)V", json);
        (*env)->DeleteLocalRef(env, json);
        if ((*env)->ExceptionCheck(env)) return;
    }
}
