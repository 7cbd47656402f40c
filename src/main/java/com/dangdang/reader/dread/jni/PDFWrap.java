/*
 * Wraps a native PDF document handle. openFileWarp opens a file and keeps the returned long in
 * globals, and destroy releases it and zeroes the field. Most native calls depend on a current
 * page set by gotoPageInternal, so methods that first select a page and then read size, pixels,
 * clip or text are synchronized on the instance; this keeps another thread from moving the page in
 * between. Whether a password is needed is asked of the native side once per opened document and
 * then cached.
 */
package com.dangdang.reader.dread.jni;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.format.pdf.PdfDocument;
import com.dangdang.zframework.log.LogM;

public class PDFWrap {
    static {
        System.loadLibrary("ddpdf");
    }
	/**
	 * Cache for needsPassword; openFileWarp clears bHasCheckedPassword so that a newly opened file
	 * is queried again.
	 */
	private boolean 	bHasCheckedPassword = false;
	private boolean 	bNeedPassword		= false;
	/**
	 * Native handle returned by openFile, exposed through getGlobalsPtr and set to 0 after
	 * destroy.
	 */
	private long	globals;

	/**
	 * Defaults describe success (true, code 0, empty message); drawPage overwrites all three
	 * fields.
	 */
	public static class Result {
		public boolean status = true;
		public int statusCode = 0;
		public String statusMsg = "";
	};
	public synchronized long openFileWarp(String filepath, String algorithem, String keyPrefix, String mimeType, int w, int h) {
	    globals = openFile(filepath, algorithem, keyPrefix, mimeType, w, h);
	    bHasCheckedPassword = false;
	    return globals;
	}
	public synchronized void destroy() {
	    destroying();
	    globals = 0;
	}
	public long getGlobalsPtr(){
	    return globals;
	}
	public synchronized int getCountPages() {
		return countPagesInternal();
	}

	public synchronized boolean hasOutLine() {
		return hasOutlineInternal();
	}

	public synchronized OutlineItem[] getOutLines(int subIndex) {
		return getOutlineInternal(subIndex);
	}

	public synchronized boolean needsPassword() {
		if(!bHasCheckedPassword){
			bNeedPassword = needsPasswordInternal();
			bHasCheckedPassword = true;
		}
		return bNeedPassword;
	}

	public synchronized boolean authenticatePassword(String password) {
		return authenticatePasswordInternal(password);
	}

	private synchronized void gotoPage(int pageno) {
		gotoPageInternal(pageno);
	}

	/**
	 * Selecting the page and reading width and height happen under one lock, so the size belongs
	 * to pageno.
	 */
	public synchronized PdfDocument.PageSize getPageSize(int pageno) {
		gotoPage(pageno);
		float w = getPageWidth();
		float h = getPageHeight();
		return new PdfDocument.PageSize(w, h);
	}

    /**
     * The error code and message are read right after drawing while still holding the lock, so
     * they describe this draw.
     */
    public synchronized Result drawPage(Bitmap bm, int pageno, PdfDocument.PageRect rect) {
        Result r = new Result();
        gotoPage(pageno);
        boolean status = drawPage(bm, rect.pageWidth, rect.pageHeight, rect.patchX, rect.patchY, rect.patchWidth, rect.patchHeight);
        r.status = status;
        r.statusCode = getLastError();
        r.statusMsg = getErrorMsg();

        return r;
    }

	/**
	 * Not synchronized, so it can run while drawPage holds the lock, which is the only way to
	 * reach a draw in progress.
	 */
	public void cancelDrawPageWrap() {
		cancelDrawPage();
	}

	public synchronized int getLastError() {
		return getLastErrorInternal();
	}

	public synchronized String getErrorMsg() {
		return getErrorMsgInternal();
	}

	/**
	 * Calls gotoPageInternal directly; the lock is already held.
	 */
	public synchronized BaseJniWarp.ERect getClipRectWrap(int pageno){
		gotoPageInternal(pageno);
		return getClipRect();
	}


    /**
     * Builds a short text preview. Each char goes into a TextWord, and whenever its w is non-empty
     * it is appended and a fresh word is started. Once the buffer passes 80 characters it returns
     * at once, so the result can slightly exceed 80. Any exception, including a null array, is
     * logged and yields "".
     */
    public synchronized String textLines(int pageno) {
        try {
            gotoPage(pageno);
            TextChar[][][][] chars = text();

            StringBuffer buffer=new StringBuffer();
            for (TextChar[][][] strings : chars) {
                for (TextChar[][] strings2 : strings) {
                    TextWord out = new TextWord();

                    for (TextChar[] c : strings2) {
                        for (TextChar aC : c) {
                            out.Add(aC);
                            if (out.w.length() > 0) {
                                buffer.append(out.w);
                                out = new TextWord();
                            }
                            if (buffer.length() > 80) {
                                return buffer.toString();
                            }
                        }
                    }

                    // Flushes what remains of the last word in each line before moving to the
                    // next.
                    if (out.w.length() > 0) {
                        buffer.append(out.w);
                    }
                }
            }
            return buffer.toString();
        }catch (Exception e){
            LogM.e(e.toString());
            return "";
        }
    }

    /**
     * Not synchronized, unlike the document calls above.
     */
    public void setReflowPathWrap(String path){
        setReflowPath(path);
    }

    private native void setReflowPath(String path);
    private native long openFile(String filepath, String algorithem, String keyPrefix, String mimeType, int w, int h);
    private native void destroying();
	private native int countPagesInternal();
	private native boolean hasOutlineInternal();
	private native OutlineItem[] getOutlineInternal(int subindex);
	private native boolean needsPasswordInternal();
	private native boolean authenticatePasswordInternal(String password);
	private native void gotoPageInternal(int local_page);
	private native float getPageWidth();
	private native float getPageHeight();
	public native boolean isScanVersionPDF(int pageno);
	private native boolean drawPage(Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH);
	private native void cancelDrawPage();
	private native int getLastErrorInternal();
	private native String getErrorMsgInternal();
	private native TextChar[][][][] text();
	private native BaseJniWarp.ERect getClipRect();
}
