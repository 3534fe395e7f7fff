/*
 * Stand-in for the native library "flavourmodule" that holds the app's keys and ids.
 * It holds no key and decodes nothing: each getter of com.fenrivel.base.App returns the value of
 * the environment variable FLAVOURMODULE_<getter name without "get">, empty when unset; the array
 * getters split that value at commas (no entries when unset).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char *setting(const char *name) {
  char key[128] = "FLAVOURMODULE_";
  strncat(key, name, sizeof(key) - strlen(key) - 1);
  const char *value = getenv(key);
  return value ? value : "";
}

static jobjectArray split(JNIEnv *env, const char *name) {
  const char *value = setting(name);
  jsize count = 0;
  if (*value) { count = 1; for (const char *c = value; *c; c++) if (*c == ',') count++; }
  jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
  char part[512];
  for (jsize i = 0; i < count; i++) {
    const char *end = strchr(value, ',');
    size_t length = end ? (size_t) (end - value) : strlen(value);
    if (length >= sizeof(part)) length = sizeof(part) - 1;
    memcpy(part, value, length); part[length] = 0;
    (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, part));
    value = end ? end + 1 : value + length;
  }
  return result;
}

#define STRING_GETTER(name) \
  JNIEXPORT jstring JNICALL Java_com_fenrivel_base_App_get##name(JNIEnv *env, jobject self) { \
    return (*env)->NewStringUTF(env, setting(#name)); }
#define ARRAY_GETTER(name) \
  JNIEXPORT jobjectArray JNICALL Java_com_fenrivel_base_App_get##name(JNIEnv *env, jobject self) { \
    return split(env, #name); }

STRING_GETTER(GoogleWebClientId)
ARRAY_GETTER(EMIds)
STRING_GETTER(AdsAppId)
STRING_GETTER(AdBannerId)
STRING_GETTER(AdInterstitialId)
ARRAY_GETTER(AdRewardedVideoIds)
ARRAY_GETTER(AdRewardedVideoContainerIds)
STRING_GETTER(AttributionAppToken)
STRING_GETTER(DeltaDnaCollectionUrl)
STRING_GETTER(DeltaDnaEnvKey)
STRING_GETTER(VivoxDomain)
STRING_GETTER(VivoxIssuer)
STRING_GETTER(VivoxApi)
STRING_GETTER(HelpshiftAppId)
STRING_GETTER(HelpshiftDomain)
STRING_GETTER(TwitterConsumerKey)
STRING_GETTER(TwitterConsumerKeySecret)
