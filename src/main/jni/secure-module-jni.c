/*
 * The app's native module "secure-module-jni": loadSecureAppKey asks the splash screen for the
 * key of the current operator (getAppSecretId(OPERATOR_INDEX)) and returns APP_SECURE_KEY.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_weldevio_android_chargy_SplashScreen_loadSecureAppKey(JNIEnv *env, jobject self)
{
	jclass cls = (*env)->GetObjectClass(env, self);
	jfieldID index = (*env)->GetStaticFieldID(env, cls, "OPERATOR_INDEX", "I");
	jmethodID secret = (*env)->GetMethodID(env, cls, "getAppSecretId", "(I)V");
	(*env)->CallVoidMethod(env, self, secret, (*env)->GetStaticIntField(env, cls, index));
	jfieldID key = (*env)->GetStaticFieldID(env, cls, "APP_SECURE_KEY", "Ljava/lang/String;");
	return (jstring) (*env)->GetStaticObjectField(env, cls, key);
}
