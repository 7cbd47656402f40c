/*
 * Stand-in for the native PDF reflow engine libddpdfreflow (not part of this project): the native
 * methods of com.dangdang.reader.dread.jni.PDFReflowWrap. It reflows nothing: every PDF page
 * gives one reflowed page holding no text elements, drawn as a blank page in the background
 * colour set by setBkForeColor; searches and selections find nothing.
 */
#include <jni.h>
#include <stdint.h>

#define P(name) Java_com_dangdang_reader_dread_jni_PDFReflowWrap_##name

static jlong engine;
static jint pdfPageCount;
static jint backColor = (jint)0xFFFFFFFF;

static jobjectArray no_rects(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/dangdang/reader/dread/jni/BaseJniWarp$ERect");
    return (*env)->NewObjectArray(env, 0, cls, NULL);
}

static void set_reflow_page(JNIEnv *env, jobject page, jint pdfPage, jint indexInPdfPage) {
    jclass cls;
    jmethodID set;
    if (page == NULL)
        return;
    cls = (*env)->GetObjectClass(env, page);
    set = (*env)->GetMethodID(env, cls, "setPdfReflowPage", "(II)V");
    (*env)->CallVoidMethod(env, page, set, pdfPage, indexInPdfPage);
}

JNIEXPORT void JNICALL P(clearData)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL P(resetData)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL P(destoryData)(JNIEnv *env, jclass cls) {
    engine = 0;
    pdfPageCount = 0;
}

JNIEXPORT void JNICALL P(getPageStartAndEndIndex)(JNIEnv *env, jobject self, jint pdfPageIndex, jint pageIndexInPdfPage, jobject range) {
    jclass cls;
    jmethodID first, last;
    if (range == NULL)
        return;
    cls = (*env)->GetObjectClass(env, range);
    first = (*env)->GetMethodID(env, cls, "setPageFirstElementFlag", "(II)V");
    last = (*env)->GetMethodID(env, cls, "setPageLastElementFlag", "(II)V");
    (*env)->CallVoidMethod(env, range, first, pdfPageIndex, 0);
    (*env)->CallVoidMethod(env, range, last, pdfPageIndex, 0);
}

JNIEXPORT jstring JNICALL P(getText)(JNIEnv *env, jobject self, jobject start, jobject end) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jboolean JNICALL P(getElementIndexByPoint)(JNIEnv *env, jobject self, jint x, jint y, jobject point, jobject outIndex) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL P(getPageCount)(JNIEnv *env, jobject self, jint pdfStartIndex, jboolean isCache) {
    return engine != 0 && pdfStartIndex >= 0 && pdfStartIndex < pdfPageCount ? 1 : 0;
}

JNIEXPORT jint JNICALL P(getPageByIndex)(JNIEnv *env, jobject self, jint index, jint pdfIndex, jobject reflowPage) {
    set_reflow_page(env, reflowPage, index, 0);
    return 0;
}

JNIEXPORT jboolean JNICALL P(getPdfReflowPage)(JNIEnv *env, jobject self, jint index, jobject reflowPage) {
    if (engine == 0 || index < 0 || index >= pdfPageCount)
        return JNI_FALSE;
    set_reflow_page(env, reflowPage, index, 0);
    return JNI_TRUE;
}

/* Returns the drawn width: the bitmap's width, or 0 when nothing was drawn. */
JNIEXPORT jint JNICALL P(drawPage)(JNIEnv *env, jobject self, jint index, jint pdfPageIndex, jobject bitmap) {
    jclass cls;
    if (engine == 0 || bitmap == NULL)
        return 0;
    cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "eraseColor", "(I)V"), backColor);
    return (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
}

JNIEXPORT void JNICALL P(initPageRange)(JNIEnv *env, jobject self, jobjectArray pageRanges) {
}

JNIEXPORT jboolean JNICALL P(isInBookCache)(JNIEnv *env, jobject self, jint index) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL P(isInPageInfoCache)(JNIEnv *env, jobject self, jint index) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL P(search)(JNIEnv *env, jobject self, jint index, jstring key, jobject searchHandler) {
    return 0;
}

JNIEXPORT jboolean JNICALL P(setBkForeColor)(JNIEnv *env, jobject self, jint back, jint fore) {
    backColor = back;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL P(isScanVersionPDF)(JNIEnv *env, jobject self, jint pageIndex) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL P(initPdfParseEngine)(JNIEnv *env, jobject self, jlong globalsPtr, jobjectArray rects, jint rectCount,
        jint pageCount, jobject wrap) {
    engine = globalsPtr;
    pdfPageCount = pageCount;
    return globalsPtr != 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL P(getPdfPageInfo)(JNIEnv *env, jobject self, jint index, jobject handler) {
    return 0;
}

/* One reflowed page per PDF page: the range covers that one page. */
JNIEXPORT jint JNICALL P(orderLayout)(JNIEnv *env, jobject self, jint pageIndex, jboolean threadStates, jobject pageRange) {
    jclass cls;
    if (pageRange == NULL)
        return -1;
    cls = (*env)->GetObjectClass(env, pageRange);
    (*env)->CallVoidMethod(env, pageRange, (*env)->GetMethodID(env, cls, "setStartPageIndex", "(I)V"), pageIndex);
    (*env)->CallVoidMethod(env, pageRange, (*env)->GetMethodID(env, cls, "setEndPageIndex", "(I)V"), pageIndex);
    (*env)->CallVoidMethod(env, pageRange, (*env)->GetMethodID(env, cls, "setPageCount", "(I)V"),
            engine != 0 && pageIndex >= 0 && pageIndex < pdfPageCount ? 1 : 0);
    return 0;
}

JNIEXPORT jobjectArray JNICALL P(getWordRectsByPoint)(JNIEnv *env, jobject self, jint sx, jint sy, jobject point) {
    return no_rects(env);
}

JNIEXPORT jobjectArray JNICALL P(getSelectedRectsByPoint)(JNIEnv *env, jobject self, jint x, jint y, jobject start, jobject end) {
    return no_rects(env);
}
