/*
 * Reading state of a PDF book on top of BookInfo2: the page, zoom and display mode last used,
 * render cache limits, font and resource paths, and the scale the renderer computed.
 * buildProgressInfo writes these, plus the inherited clip, symmetry, orientation and autofit
 * fields, into the progress JSON. parserProgressInfo reads that JSON back and sets the page to 0
 * when its key is absent. Scale and mode keep their current values when their keys are absent.
 */
package com.dangdang.reader.dread.format.pdf;

import android.text.TextUtils;

import com.dangdang.reader.dread.data.BookInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfReadInfo extends BookInfo2 {
    /**
     * Page to restore; it is saved under both pdf_pageindex and htmlindex.
     */
    private int pageIndex;
    private float lastScale = 1.0F;
    private int lastMode = 0;
    private String bookTmpPath = "";
    private int maxMemory = 10485760;
    private int numCache = 10;
    private int outLineLevel = 2;
    private String sysFontPath;
    private String appResPath;
    /** The scale at which the page is rendered to fit the view, as the renderer last set it. */
    private float sourceScale = 1.0F;

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public float getLastScale() {
        return this.lastScale;
    }

    public int getLastMode() {
        return this.lastMode;
    }

    public String getSysFontPath() {
        return this.sysFontPath;
    }

    public void setSysFontPath(String sysFontPath) {
        this.sysFontPath = sysFontPath;
    }

    public String getAppResPath() {
        return this.appResPath;
    }

    public void setAppResPath(String appResPath) {
        this.appResPath = appResPath;
    }

    public int getMaxMemory() {
        return this.maxMemory;
    }

    public void setMaxMemory(int maxMemory) {
        this.maxMemory = maxMemory;
    }

    public int getNumCache() {
        return this.numCache;
    }

    public void setNumCache(int numCache) {
        this.numCache = numCache;
    }

    public int getOutLineLevel() {
        return this.outLineLevel;
    }

    public void setOutLineLevel(int outLineLevel) {
        this.outLineLevel = outLineLevel;
    }

    /**
     * Starts from the existing progress string, so keys this method does not write are kept; if
     * that string is not valid JSON or a put fails, the old string is returned unchanged.
     */
    public String buildProgressInfo() {
        String progressInfo = this.getProgressInfo();

        try {
            JSONObject object;
            if (TextUtils.isEmpty(progressInfo)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(progressInfo);
            }

            object.put("pdf_pageindex", this.getPageIndex());
            object.put("htmlindex", this.getPageIndex());
            object.put("progress", this.getProgressFloat());
            // pdf_scale and pdf_display_mode hold lastScale and lastMode, which parserProgressInfo
            // restores only when those keys exist.
            object.put("pdf_scale", this.getLastScale());
            object.put("pdf_display_mode", this.getLastMode());
            object.put("isClip", this.isClip());
            // Keys such as pageHight and patchHight are spelled exactly as written here, so any
            // code reading this JSON must use the same spellings.
            object.put("pageWidth", this.getPageRect().pageWidth);
            object.put("pageHight", this.getPageRect().pageHeight);
            object.put("patchX", this.getPageRect().patchX);
            object.put("patchY", this.getPageRect().patchY);
            object.put("patchWidth", this.getPageRect().patchWidth);
            object.put("patchHight", this.getPageRect().patchHeight);
            object.put("symmetryType", this.getSymmetryType());
            object.put("exitOrientation", this.getExitOrientation());
            object.put("autofit", this.getAutoFitStatus());
            object.put("reflowstatus", 0);
            progressInfo = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return progressInfo;
    }

    /**
     * A null or empty string changes nothing.
     */
    public void parserProgressInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            try {
                // The raw string is stored only after it parses, so invalid JSON leaves every
                // field untouched.
                JSONObject object = new JSONObject(info);
                this.setProgressInfo(info);
                // Unlike scale and mode, a missing page key resets the page to 0.
                this.pageIndex = object.optInt("pdf_pageindex", 0);
                // Progress changes only when its key is present, since optDouble gives NaN otherwise.
                if (object.has("progress")) {
                    this.setProgressFloat((float) object.optDouble("progress"));
                }
                if (object.has("pdf_scale")) {
                    this.lastScale = (float) object.optDouble("pdf_scale");
                }

                if (object.has("pdf_display_mode")) {
                    this.lastMode = object.optInt("pdf_display_mode");
                }

                this.parseProgressFields(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void setLastScale(float lastScale) {
        this.lastScale = lastScale;
    }

    public void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public String getBookTmpPath() {
        return this.bookTmpPath;
    }

    public void setBookTmpPath(String bookTmpPath) {
        this.bookTmpPath = bookTmpPath;
    }

    public float getSourceScale() {
        return sourceScale;
    }

    public void setSourceScale(float sourceScale) {
        this.sourceScale = sourceScale;
    }
}
