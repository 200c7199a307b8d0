/*
 * Stand-in for libiRidium.so, the vendor's native core (engine and renderer) that draws the panels
 * and talks to the controlled equipment. It is not rebuilt here: this file defines every native
 * method of workdata.IridiumLib with its exact signature so that the app's Java code runs, and
 * computes nothing the core would. Each call reports itself as one line through android.util.Log
 * (tag iRidiumCore): the method's name and its arguments, arrays by their length. Methods that
 * return something return false, 0 or null. The per-frame calls coreRedraw and coreWork report
 * only their first call after init, pause or resume. Nothing is written to stdout.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "iRidiumCore"
#define TEXT 1024
#define BOOL(b) ((b) ? "true" : "false")

static int mRedrawReported = 0;
static int mWorkReported = 0;

static void report(JNIEnv *env, const char *format, ...)
{
    char line[8 * TEXT];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring message = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* The string as given, or null; copied into text, which holds TEXT bytes. */
static const char *str(JNIEnv *env, jstring string, char *text)
{
    if (string == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(text, TEXT, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return text;
}

/* An array by its element type and length, such as byte[16], or null. */
static const char *arr(JNIEnv *env, jarray array, const char *type, char *text)
{
    if (array == NULL)
        return "null";
    snprintf(text, TEXT, "%s[%d]", type, (int) (*env)->GetArrayLength(env, array));
    return text;
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_backPress(JNIEnv *env, jclass cls)
{
    report(env, "backPress()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_recieveNotify(JNIEnv *env, jclass cls, jstring name,
        jstring message)
{
    char s0[TEXT], s1[TEXT];
    report(env, "recieveNotify(%s, %s)", str(env, name, s0), str(env, message, s1));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_accelerometer(JNIEnv *env, jclass cls, jfloat inAx,
        jfloat inAy, jfloat inAz)
{
    report(env, "accelerometer(%g, %g, %g)", inAx, inAy, inAz);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_compas(JNIEnv *env, jclass cls, jfloat inCx,
        jfloat inCy, jfloat inCz)
{
    report(env, "compas(%g, %g, %g)", inCx, inCy, inCz);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_gyroscope(JNIEnv *env, jclass cls, jfloat inGx,
        jfloat inGy, jfloat inGz)
{
    report(env, "gyroscope(%g, %g, %g)", inGx, inGy, inGz);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_magnetic(JNIEnv *env, jclass cls, jfloat inMx,
        jfloat inMy, jfloat inMz)
{
    report(env, "magnetic(%g, %g, %g)", inMx, inMy, inMz);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_light(JNIEnv *env, jclass cls, jfloat inLightLVL)
{
    report(env, "light(%g)", inLightLVL);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_location(JNIEnv *env, jclass cls,
        jdouble inLatitude, jdouble inLongitude, jdouble inAltitude, jdouble inAccuracy,
        jdouble inAccuracyAlt)
{
    report(env, "location(%.15g, %.15g, %.15g, %.15g, %.15g)", inLatitude, inLongitude, inAltitude,
           inAccuracy, inAccuracyAlt);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_netStatus(JNIEnv *env, jclass cls, jint inNet,
        jboolean isConnect)
{
    report(env, "netStatus(%d, %s)", inNet, BOOL(isConnect));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_battery(JNIEnv *env, jclass cls, jint status,
        jint level)
{
    report(env, "battery(%d, %d)", status, level);
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_menuPress(JNIEnv *env, jclass cls)
{
    report(env, "menuPress()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_setBrightness(JNIEnv *env, jclass cls,
        jint brightness)
{
    report(env, "setBrightness(%d)", brightness);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_setVolume(JNIEnv *env, jclass cls, jint volume)
{
    report(env, "setVolume(%d)", volume);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_init(JNIEnv *env, jclass cls, jint width, jint height,
        jfloat xdpi, jfloat ydpi, jint deviceType, jstring documentDir, jstring resourceDir,
        jstring devID, jstring devName)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT];
    mRedrawReported = 0;
    mWorkReported = 0;
    report(env, "init(%d, %d, %g, %g, %d, %s, %s, %s, %s)", width, height, xdpi, ydpi, deviceType,
           str(env, documentDir, s0), str(env, resourceDir, s1), str(env, devID, s2),
           str(env, devName, s3));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_coreWork(JNIEnv *env, jclass cls)
{
    if (mWorkReported)
        return;
    mWorkReported = 1;
    report(env, "coreWork()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_coreRedraw(JNIEnv *env, jclass cls)
{
    if (mRedrawReported)
        return;
    mRedrawReported = 1;
    report(env, "coreRedraw()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_deinit(JNIEnv *env, jclass cls)
{
    report(env, "deinit()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_pause(JNIEnv *env, jclass cls)
{
    mRedrawReported = 0;
    mWorkReported = 0;
    report(env, "pause()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_touch(JNIEnv *env, jclass cls, jint inID,
        jfloat inWindowX, jfloat inWindowY)
{
    report(env, "touch(%d, %g, %g)", inID, inWindowX, inWindowY);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_multitouch(JNIEnv *env, jclass cls, jint inID,
        jint inPointerID, jfloat inX, jfloat inY, jint type)
{
    report(env, "multitouch(%d, %d, %g, %g, %d)", inID, inPointerID, inX, inY, type);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onTouchCancel(JNIEnv *env, jclass cls)
{
    report(env, "onTouchCancel()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_resume(JNIEnv *env, jclass cls)
{
    mRedrawReported = 0;
    mWorkReported = 0;
    report(env, "resume()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_willTerminate(JNIEnv *env, jclass cls)
{
    report(env, "willTerminate()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_becomeActive(JNIEnv *env, jclass cls)
{
    report(env, "becomeActive()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_willResignActive(JNIEnv *env, jclass cls)
{
    report(env, "willResignActive()");
}

JNIEXPORT jstring JNICALL Java_workdata_IridiumLib_getNotify(JNIEnv *env, jclass cls)
{
    report(env, "getNotify()");
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_getNeedRedraw(JNIEnv *env, jclass cls)
{
    report(env, "getNeedRedraw()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_getBLE(JNIEnv *env, jclass cls, jboolean isEnable)
{
    report(env, "getBLE(%s)", BOOL(isEnable));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onSurfaceChanged(JNIEnv *env, jclass cls, jint w,
        jint h)
{
    report(env, "onSurfaceChanged(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onSurfaceChangedWidthHeight(JNIEnv *env, jclass cls,
        jint w, jint h, jint iOri)
{
    report(env, "onSurfaceChangedWidthHeight(%d, %d, %d)", w, h, iOri);
}

JNIEXPORT jstring JNICALL Java_workdata_IridiumLib_getStyleVersionFromZIP(JNIEnv *env, jclass cls,
        jstring zipPath)
{
    char s0[TEXT];
    report(env, "getStyleVersionFromZIP(%s)", str(env, zipPath, s0));
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_isCoreStarted(JNIEnv *env, jclass cls)
{
    report(env, "isCoreStarted()");
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_workdata_IridiumLib_getToast(JNIEnv *env, jclass cls)
{
    report(env, "getToast()");
    return NULL;
}

JNIEXPORT jint JNICALL Java_workdata_IridiumLib_getVibro(JNIEnv *env, jclass cls)
{
    report(env, "getVibro()");
    return 0;
}

JNIEXPORT jint JNICALL Java_workdata_IridiumLib_getVibrate(JNIEnv *env, jclass cls)
{
    report(env, "getVibrate()");
    return 0;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_callSystemMenu(JNIEnv *env, jclass cls)
{
    report(env, "callSystemMenu()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_cameraFrame(JNIEnv *env, jclass cls, jint width, jint height,
        jint pitch, jint format, jbyteArray data, jint orientation, jint cameraOrientation,
        jint deviceType)
{
    char s0[TEXT];
    report(env, "cameraFrame(%d, %d, %d, %d, %s, %d, %d, %d)", width, height, pitch, format,
           arr(env, data, "byte", s0), orientation, cameraOrientation, deviceType);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_setForceRedraw(JNIEnv *env, jclass cls,
        jboolean inNeedForce)
{
    report(env, "setForceRedraw(%s)", BOOL(inNeedForce));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleDiscover(JNIEnv *env, jclass cls, jstring sid,
        jint state)
{
    char s0[TEXT];
    report(env, "bleDiscover(%s, %d)", str(env, sid, s0), state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_recieveScheme(JNIEnv *env, jclass cls, jstring path,
        jint type, jstring method, jstring connact)
{
    char s0[TEXT], s1[TEXT], s2[TEXT];
    report(env, "recieveScheme(%s, %d, %s, %s)", str(env, path, s0), type, str(env, method, s1),
           str(env, connact, s2));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleConnect(JNIEnv *env, jclass cls, jstring did,
        jint status, jint state)
{
    char s0[TEXT];
    report(env, "bleConnect(%s, %d, %d)", str(env, did, s0), status, state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleCharacteristicRead(JNIEnv *env, jclass cls,
        jstring did, jstring sid, jstring cid, jbyteArray data, jint state)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT];
    report(env, "bleCharacteristicRead(%s, %s, %s, %s, %d)", str(env, did, s0), str(env, sid, s1),
           str(env, cid, s2), arr(env, data, "byte", s3), state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleCharacteristicWrite(JNIEnv *env, jclass cls,
        jstring did, jstring sid, jstring cid, jint state)
{
    char s0[TEXT], s1[TEXT], s2[TEXT];
    report(env, "bleCharacteristicWrite(%s, %s, %s, %d)", str(env, did, s0), str(env, sid, s1),
           str(env, cid, s2), state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleCharacteristicChanged(JNIEnv *env, jclass cls,
        jstring did, jstring sid, jstring cid, jbyteArray data)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT];
    report(env, "bleCharacteristicChanged(%s, %s, %s, %s)", str(env, did, s0), str(env, sid, s1),
           str(env, cid, s2), arr(env, data, "byte", s3));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleDescriptorRead(JNIEnv *env, jclass cls,
        jstring did, jstring sid, jstring cid, jstring descId, jbyteArray data, jint state)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT], s4[TEXT];
    report(env, "bleDescriptorRead(%s, %s, %s, %s, %s, %d)", str(env, did, s0), str(env, sid, s1),
           str(env, cid, s2), str(env, descId, s3), arr(env, data, "byte", s4), state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleDescriptorWrite(JNIEnv *env, jclass cls,
        jstring did, jstring sid, jstring cid, jstring descId, jint state)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT];
    report(env, "bleDescriptorWrite(%s, %s, %s, %s, %d)", str(env, did, s0), str(env, sid, s1),
           str(env, cid, s2), str(env, descId, s3), state);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_bleScan(JNIEnv *env, jclass cls, jstring did,
        jstring name, jint rssi, jobjectArray uuids16, jobjectArray uuids32,
        jobjectArray uuids128, jbyteArray manufacturerData, jint txPower, jstring serviceUuid,
        jstring serviceData, jstring localName)
{
    char s0[TEXT], s1[TEXT], s2[TEXT], s3[TEXT], s4[TEXT], s5[TEXT], s6[TEXT], s7[TEXT], s8[TEXT];
    report(env, "bleScan(%s, %s, %d, %s, %s, %s, %s, %d, %s, %s, %s)", str(env, did, s0),
           str(env, name, s1), rssi, arr(env, uuids16, "String", s2),
           arr(env, uuids32, "String", s3), arr(env, uuids128, "String", s4),
           arr(env, manufacturerData, "byte", s5), txPower, str(env, serviceUuid, s6),
           str(env, serviceData, s7), str(env, localName, s8));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_keepAlive(JNIEnv *env, jclass cls)
{
    report(env, "keepAlive()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onBrowserClosed(JNIEnv *env, jclass cls)
{
    report(env, "onBrowserClosed()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onBrowserGetData(JNIEnv *env, jclass cls,
        jstring url, jstring js_data)
{
    char s0[TEXT], s1[TEXT];
    report(env, "onBrowserGetData(%s, %s)", str(env, url, s0), str(env, js_data, s1));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onPageError(JNIEnv *env, jclass cls, jstring url,
        jint errCode, jstring errMessage)
{
    char s0[TEXT], s1[TEXT];
    report(env, "onPageError(%s, %d, %s)", str(env, url, s0), errCode, str(env, errMessage, s1));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onPageStarted(JNIEnv *env, jclass cls, jstring url)
{
    char s0[TEXT];
    report(env, "onPageStarted(%s)", str(env, url, s0));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onPageFinished(JNIEnv *env, jclass cls, jstring url)
{
    char s0[TEXT];
    report(env, "onPageFinished(%s)", str(env, url, s0));
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_record(JNIEnv *env, jclass cls,
        jshortArray buffer, jint len)
{
    char s0[TEXT];
    report(env, "record(%s, %d)", arr(env, buffer, "short", s0), len);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_workdata_IridiumLib_requestBackGround(JNIEnv *env, jclass cls)
{
    report(env, "requestBackGround()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onClearText(JNIEnv *env, jclass cls)
{
    report(env, "onClearText()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onKeyDown(JNIEnv *env, jclass cls, jint keyCode,
        jchar unicodeChar, jint metaState)
{
    report(env, "onKeyDown(%d, %d, %d)", keyCode, (int) unicodeChar, metaState);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onKeyUp(JNIEnv *env, jclass cls, jint keyCode,
        jchar unicodeChar, jint metaState)
{
    report(env, "onKeyUp(%d, %d, %d)", keyCode, (int) unicodeChar, metaState);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onInsertText(JNIEnv *env, jclass cls, jstring text,
        jint Action)
{
    char s0[TEXT];
    report(env, "onInsertText(%s, %d)", str(env, text, s0), Action);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_keyboardWillShow(JNIEnv *env, jclass cls)
{
    report(env, "keyboardWillShow()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_keyboardWillHide(JNIEnv *env, jclass cls)
{
    report(env, "keyboardWillHide()");
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onNFCScan(JNIEnv *env, jclass cls, jbyteArray an,
        jbyteArray pn, jbyteArray tn)
{
    char s0[TEXT], s1[TEXT], s2[TEXT];
    report(env, "onNFCScan(%s, %s, %s)", arr(env, an, "byte", s0), arr(env, pn, "byte", s1),
           arr(env, tn, "byte", s2));
}

JNIEXPORT jint JNICALL Java_workdata_IridiumLib_irpzProjectVersion(JNIEnv *env, jclass cls,
        jstring tempDir, jstring engineFile)
{
    char s0[TEXT], s1[TEXT];
    report(env, "irpzProjectVersion(%s, %s)", str(env, tempDir, s0), str(env, engineFile, s1));
    return 0;
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_setOrientation(JNIEnv *env, jclass cls, jint o)
{
    report(env, "setOrientation(%d)", o);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onReceivePushKey(JNIEnv *env, jclass cls,
        jstring newToken)
{
    char s0[TEXT];
    report(env, "onReceivePushKey(%s)", str(env, newToken, s0));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onReceiveNotification(JNIEnv *env, jclass cls,
        jstring body, jstring data, jstring group)
{
    char s0[TEXT], s1[TEXT], s2[TEXT];
    report(env, "onReceiveNotification(%s, %s, %s)", str(env, body, s0), str(env, data, s1),
           str(env, group, s2));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onOrientation(JNIEnv *env, jclass cls,
        jint orientation)
{
    report(env, "onOrientation(%d)", orientation);
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_onPicture(JNIEnv *env, jclass cls, jstring path)
{
    char s0[TEXT];
    report(env, "onPicture(%s)", str(env, path, s0));
}

JNIEXPORT void JNICALL Java_workdata_IridiumLib_shake(JNIEnv *env, jclass cls, jboolean isShake)
{
    report(env, "shake(%s)", BOOL(isShake));
}
