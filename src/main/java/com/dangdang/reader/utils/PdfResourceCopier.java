/*
 * Copies the bundled PDF resource zip out of the app's raw resources and unpacks it into the PDF
 * resource root folder. It records that folder through AppInfo. copyPreset() runs the copy only
 * when AppInfo does not report it as done. movePdfResources() writes the zip, unzips it next to
 * itself and deletes the zip whether or not the copy succeeded.
 */
package com.dangdang.reader.utils;

import android.content.Context;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.ZipExecutor;

import java.io.File;
import java.io.InputStream;

/**
 * PDF预设资源拷贝
 * 
 *
 */
public final class PdfResourceCopier {

	private Context context;
	private boolean pdfReady;

	private AppInfo pdfConfig;

	public PdfResourceCopier(Context context) {
		super();
		this.context = context;
		pdfConfig = new AppInfo(context);
	}

    /**
     * Pdf 资源拷贝
     */
    public final void copyPreset() {
    	// 尚未拷贝过时才拷贝
    	if (!pdfConfig.isCopyPdfRes()) {
    		// Nothing in this class marks the copy as done in AppInfo.
    		movePdfResources();
    	} else {
            LogM.i(getClass().getSimpleName(), " already copy pdf res ");
    	}
    }
	
	/**
	 * 
	 * 复制PDF预设资源
	 */
	public final void movePdfResources() {
		InputStream in = null;
		File resourcesPath = null;
		String resourcesRootPath = "";
		try {
			// 复制并解压pdf预设资源zip包
			in = context.getResources().openRawResource(R.raw.resources);
			resourcesRootPath = DangdangFileManager.getPdfResourceRootPath(context);
			if (!"".equals(resourcesRootPath)) {
				// The file name is appended directly, so the root path must already end with a
				// separator.
				resourcesPath = new File(resourcesRootPath + "pdf_resources.zip");
				if (!resourcesPath.getParentFile().exists()) {// 判断目录是否存在
					resourcesPath.getParentFile().mkdirs();
				}
				DangdangFileManager.writeStringToFile(in, resourcesPath);

				ZipExecutor.UnZipOperator zipOperator = new ZipExecutor.UnZipOperator(resourcesPath.toString(), resourcesPath.getParent());
				zipOperator.unZipNormal();
			}

			// This also runs when the root path is empty. Then no files are copied, the URL is
			// stored as "" and pdfReady still becomes true.
			pdfConfig.setPdfResourceUrl(resourcesRootPath);

			pdfReady = true;
		} catch (Exception e) {
			// 拷贝出现异常时记录错误并删除pdf预设资源文件夹
			if (!"".equals(resourcesRootPath)) {
				// Deleting the whole root folder clears any partly unzipped files, and clearing
				// the URL stops later code from pointing at them.
				DangdangFileManager.deleteBook(new File(resourcesRootPath));
				pdfConfig.setPdfResourceUrl("");
			}
			pdfReady = false;
			LogM.e("pdf_error", "pdf_resources_unZip_error");
		} finally {
			try {
				if (in != null)
					in.close();
				// Only the temporary zip is removed. The unzipped resources stay in its parent
				// folder.
				if (resourcesPath != null && resourcesPath.exists())
					resourcesPath.delete();// 删除pdf预设解压包,节省空间
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
