/*
 * Holds the read state for a comics book on top of PartReadInfo. This covers the page index, last
 * scale and display mode, comics type, resource paths, and memory, cache and outline limits.
 * buildProgressInfo merges the current values into the stored JSON progress string, and
 * parserProgressInfo reads them back. The constructor sets scale 1.0, mode 0, an empty temp path,
 * memory 10 * 1024 * 1024 = 10,485,760, 10 cache entries and outline level 2.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.text.TextUtils;

import com.dangdang.reader.dread.data.PartReadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComicsReadInfo extends PartReadInfo {
    private static final int MAX_MEMORY = 10 * 1024 * 1024;
    private static final int NUM_CACHE = 10;
    private static final int OUTL_LEVEL = 2;//Default Level
	private String appResPath;
	private String sysFontPath;
	private String bookTmpPath;
	private int pageIndex;

    private int maxMemory;
    private int numCache;
    private int outLineLevel;

    private float lastScale;
	private int lastMode;
	private int comicsType;

	public ComicsReadInfo() {
        lastScale = 1.0f;
        lastMode = 0;
        bookTmpPath = "";
        maxMemory = MAX_MEMORY;
        numCache = NUM_CACHE;
        outLineLevel = OUTL_LEVEL;
	}
	
	/**
	 * Starts from the stored progress string, so keys not written here are kept and the listed
	 * keys are overwritten. If a JSONException is thrown, the stored string is returned unchanged.
	 */
	public final String buildProgressInfo() {
		String progressInfo = getProgressInfo();
		try {
			JSONObject obj;
			if (TextUtils.isEmpty(progressInfo)) {
				obj = new JSONObject();
			} else {
				obj = new JSONObject(progressInfo);
			}

			obj.put("pdf_pageindex", getPageIndex());
			obj.put("htmlindex", getChapterIndex());
			obj.put("progress", getProgressFloat());
			obj.put("pdf_scale", getLastScale());
			obj.put("pdf_display_mode",getLastMode());

			obj.put("isClip",isClip());
			// getPageRect is read once per key, so it must not return null here.
			obj.put("pageWidth",getPageRect().pageWidth);
			obj.put("pageHight",getPageRect().pageHeight);
			obj.put("patchX",getPageRect().patchX);
			obj.put("patchY",getPageRect().patchY);
			obj.put("patchWidth",getPageRect().patchWidth);
			obj.put("patchHight",getPageRect().patchHeight);

			obj.put("symmetryType",getSymmetryType());

			obj.put("exitOrientation",getExitOrientation());
			obj.put("autofit",getAutoFitStatus());
			// The reflow status is always written as 0.
			obj.put("reflowstatus",0);

			// The new string is only returned; this method does not store it.
			progressInfo = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return progressInfo;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final float getLastScale() {
		return lastScale;
	}

	public final int getLastMode() {
		return lastMode;
	}

	public final String getSysFontPath() {
		return sysFontPath;
	}

	public final void setSysFontPath(String sysFontPath) {
		this.sysFontPath = sysFontPath;
	}

	public final String getAppResPath() {
		return appResPath;
	}

	public final void setAppResPath(String appResPath) {
		this.appResPath = appResPath;
	}

    public final int getMaxMemory() {
        return maxMemory;
    }

    public final void setMaxMemory(int maxMemory) {
        this.maxMemory = maxMemory;
    }

    public final int getNumCache() {
        return numCache;
    }

    public final void setNumCache(int numCache) {
        this.numCache = numCache;
    }

    public final int getOutLineLevel() {
        return outLineLevel;
    }

    public final void setOutLineLevel(int outLineLevel) {
        this.outLineLevel = outLineLevel;
    }

    /**
     * Null or empty input leaves every field untouched. The raw string is stored only after it
     * parses as JSON, so invalid text is never saved.
     */
    public final void parserProgressInfo(String info) {
		if (!TextUtils.isEmpty(info)) {
			try {
				JSONObject jsonObject = new JSONObject(info);

				setProgressInfo(info);
				// A missing page key resets the page index to 0. Scale, mode and progress, by
				// contrast, keep their previous values when their keys are absent.
				pageIndex = jsonObject.optInt("pdf_pageindex", 0);
				// Progress changes only when its key is present, since optDouble gives NaN otherwise.
				if (jsonObject.has("progress")) {
					setProgressFloat((float) jsonObject.optDouble("progress"));
				}

				if (jsonObject.has("pdf_scale")) {
					lastScale = (float) jsonObject.optDouble("pdf_scale");
				}

				if (jsonObject.has("pdf_display_mode")) {
					lastMode = jsonObject.optInt("pdf_display_mode");
				}

                // The page-rect, symmetry, orientation and similar keys are left to the inherited
                // parser.
                parseProgressFields(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void setLastScale(float scale) {
		this.lastScale = scale;
	}

	public final void setLastMode(int mode) {
		this.lastMode = mode;
	}

	public final String getBookTmpPath() {
		return bookTmpPath;
	}

	public final void setBookTmpPath(String bookTmpPath) {
		this.bookTmpPath = bookTmpPath;
	}

	public final int getComicsType() {
		return comicsType;
	}

	public final void setComicsType(int comicsType) {
		this.comicsType = comicsType;
	}
}
