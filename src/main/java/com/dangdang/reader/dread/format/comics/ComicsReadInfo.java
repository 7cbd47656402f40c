/*
 * Serializes comics reading progress as JSON. It merges into the existing progress string, so keys
 * written elsewhere are kept and the ones set here are overwritten.
 */
package com.dangdang.reader.dread.format.comics;

import android.text.TextUtils;

import com.dangdang.reader.dread.format.pdf.PdfReadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comic读取的信息(保存、获取)
 */
public final class ComicsReadInfo extends PdfReadInfo {

    @Override
    public final String buildProgressInfo() {
        String progressInfo = getProgressInfo();
        try {
            JSONObject object;
            // Empty or null progress starts a fresh object; an unparsable string throws
            // JSONException, and the method then returns the old string unchanged.
            if (TextUtils.isEmpty(progressInfo)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(progressInfo);
            }

            object.put("pdf_pageindex", getPageIndex());
            object.put("htmlindex", getChapterIndex());
            object.put("progress", getProgressFloat());
            object.put("pdf_scale", getLastScale());
            object.put("pdf_display_mode", getLastMode());
            object.put("isClip", isClip());

            // add for clip
            object.put("pageWidth", getPageRect().pageWidth);
            object.put("pageHight", getPageRect().pageHeight);
            object.put("patchX", getPageRect().patchX);
            object.put("patchY", getPageRect().patchY);
            object.put("patchWidth", getPageRect().patchWidth);
            object.put("patchHight", getPageRect().patchHeight);

            object.put("symmetryType", getSymmetryType());
            object.put("exitOrientation", getExitOrientation());
            object.put("autofit", getAutoFitStatus());
            // reflow
            object.put("reflowstatus", 0);

            progressInfo = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return progressInfo;
    }
}
