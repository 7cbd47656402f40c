/*
 * Stand-in for the native PDF engine libddpdf (not part of this project): the native methods of
 * com.dangdang.reader.dread.jni.PDFWrap. It renders nothing and decrypts nothing: it counts the
 * pages of a plain PDF file ("/Type /Page" objects), reads the first /MediaBox as the page size,
 * draws every page as a blank white page and finds no text and no outline.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct {
    int pages;
    int current;
    int encrypted;
    float width;
    float height;
    int lastError;
} Doc;

static Doc *doc_of(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID fid = (*env)->GetFieldID(env, cls, "globals", "J");
    return (Doc *)(intptr_t)(*env)->GetLongField(env, self, fid);
}

static void scan(Doc *doc, const char *buf, long len) {
    long i;
    const char *mb;
    for (i = 0; i + 5 < len; i++) {
        if (buf[i] == '/' && memcmp(buf + i, "/Type", 5) == 0) {
            long j = i + 5;
            while (j < len && (buf[j] == ' ' || buf[j] == '\r' || buf[j] == '\n'))
                j++;
            if (j + 5 <= len && memcmp(buf + j, "/Page", 5) == 0 && (j + 5 == len || buf[j + 5] != 's'))
                doc->pages++;
        } else if (buf[i] == '/' && i + 8 < len && memcmp(buf + i, "/Encrypt", 8) == 0) {
            doc->encrypted = 1;
        }
    }
    mb = NULL;
    for (i = 0; i + 9 < len; i++) {
        if (memcmp(buf + i, "/MediaBox", 9) == 0) {
            mb = buf + i + 9;
            break;
        }
    }
    if (mb != NULL) {
        float x0, y0, x1, y1;
        char tmp[128];
        long n = len - (mb - buf);
        if (n > (long)sizeof(tmp) - 1)
            n = sizeof(tmp) - 1;
        memcpy(tmp, mb, n);
        tmp[n] = 0;
        if (sscanf(tmp, " [ %f %f %f %f", &x0, &y0, &x1, &y1) == 4 && x1 > x0 && y1 > y0) {
            doc->width = x1 - x0;
            doc->height = y1 - y0;
        }
    }
}

JNIEXPORT void JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_setReflowPath(JNIEnv *env, jobject self, jstring path) {
}

JNIEXPORT jlong JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_openFile(JNIEnv *env, jobject self, jstring filepath,
        jstring algorithm, jstring keyPrefix, jstring mimeType, jint w, jint h) {
    const char *path;
    FILE *f;
    long len;
    char *buf;
    Doc *doc;
    if (filepath == NULL)
        return 0;
    path = (*env)->GetStringUTFChars(env, filepath, NULL);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, filepath, path);
    if (f == NULL)
        return 0;
    fseek(f, 0, SEEK_END);
    len = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(len > 0 ? len : 1);
    if (buf == NULL || fread(buf, 1, len, f) != (size_t)len) {
        free(buf);
        fclose(f);
        return 0;
    }
    fclose(f);
    doc = calloc(1, sizeof(Doc));
    doc->width = 595;
    doc->height = 842;
    scan(doc, buf, len);
    free(buf);
    return (jlong)(intptr_t)doc;
}

JNIEXPORT void JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_destroying(JNIEnv *env, jobject self) {
    free(doc_of(env, self));
}

JNIEXPORT jint JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_countPagesInternal(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return doc ? doc->pages : 0;
}

JNIEXPORT jboolean JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_hasOutlineInternal(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT jobjectArray JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getOutlineInternal(JNIEnv *env, jobject self, jint subindex) {
    jclass cls = (*env)->FindClass(env, "com/dangdang/reader/dread/jni/OutlineItem");
    return (*env)->NewObjectArray(env, 0, cls, NULL);
}

/* An encrypted PDF needs a password; the stand-in can check none, so no password opens it. */
JNIEXPORT jboolean JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_needsPasswordInternal(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return doc && doc->encrypted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_authenticatePasswordInternal(JNIEnv *env, jobject self, jstring password) {
    Doc *doc = doc_of(env, self);
    return doc && !doc->encrypted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_gotoPageInternal(JNIEnv *env, jobject self, jint page) {
    Doc *doc = doc_of(env, self);
    if (doc)
        doc->current = page;
}

JNIEXPORT jfloat JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getPageWidth(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return doc ? doc->width : 0;
}

JNIEXPORT jfloat JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getPageHeight(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return doc ? doc->height : 0;
}

JNIEXPORT jboolean JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_isScanVersionPDF(JNIEnv *env, jobject self, jint page) {
    return JNI_FALSE;
}

/* Draws the page as a blank white page (Bitmap.eraseColor). */
JNIEXPORT jboolean JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_drawPage(JNIEnv *env, jobject self, jobject bm,
        jint pageW, jint pageH, jint patchX, jint patchY, jint patchW, jint patchH) {
    Doc *doc = doc_of(env, self);
    jclass cls;
    jmethodID erase;
    if (doc == NULL || bm == NULL || doc->current < 0 || doc->current >= doc->pages) {
        if (doc)
            doc->lastError = 1;
        return JNI_FALSE;
    }
    cls = (*env)->GetObjectClass(env, bm);
    erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
    (*env)->CallVoidMethod(env, bm, erase, (jint)0xFFFFFFFF);
    doc->lastError = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_cancelDrawPage(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getLastErrorInternal(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return doc ? doc->lastError : 1;
}

JNIEXPORT jstring JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getErrorMsgInternal(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    return (*env)->NewStringUTF(env, doc && doc->lastError == 0 ? "" : "page not drawn");
}

JNIEXPORT jobjectArray JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_text(JNIEnv *env, jobject self) {
    jclass cls = (*env)->FindClass(env, "[[[Lcom/dangdang/reader/dread/jni/TextChar;");
    return (*env)->NewObjectArray(env, 0, cls, NULL);
}

/* The clip rectangle of the current page is the whole page. */
JNIEXPORT jobject JNICALL Java_com_dangdang_reader_dread_jni_PDFWrap_getClipRect(JNIEnv *env, jobject self) {
    Doc *doc = doc_of(env, self);
    jclass cls = (*env)->FindClass(env, "com/dangdang/reader/dread/jni/BaseJniWarp$ERect");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(FFFF)V");
    return (*env)->NewObject(env, cls, ctor, 0.0f, 0.0f, doc ? doc->width : 0.0f, doc ? doc->height : 0.0f);
}
