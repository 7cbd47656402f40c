/*
 * Serves a small HTTP site for moving books between a browser and the phone's wifi book folder.
 * GET requests go to getResponse, which dispatches on action queries for listing, deleting,
 * existence checks and upload progress, on .txt, .pdf and .epub endings for downloads from that
 * folder, and on asset endings for the page's own files, falling back to index.html.
 * Request-derived file paths are passed through isInWifiFolder before a file is read, reported or
 * deleted. The upload counters and the running flag read here are inherited state. addBookToShelf
 * overrides a superclass hook that adds a path to the shelf.
 */
package com.dangdang.reader.personal.wifi;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.dangdang.reader.database.ShelfBookDao2;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.ShelfBookAdder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public final class WifiBookServer extends WifiManager {
	/**
	 * Kept for the package name of the broadcast, the asset manager and the shelf database.
	 */
	private Context context;
	
    public WifiBookServer(Context context, int port) {
        super(context, port);
        this.context = context;
    }

    /**
     * Maps a request path onto the wifi book folder by plain concatenation, so the uri is expected
     * to start with a slash; an empty uri gives the folder itself.
     */
    public String getFilePath(String uri) {
		return DangdangFileManager.getWifiFilePath() + uri;
	}
	
	/**
	 * Asset paths live under the wifi asset folder, e.g. '/index.html' becomes 'wifi/index.html'.
	 */
	public String getResourcePath(String uri) {
		return "wifi" + uri;
	}
	
	/**
	 * The broadcast is limited to this app's own package, so only receivers inside the app get
	 * wifi_connecting.
	 */
	@Override
	protected void notifyWifiConnecting() {
		final Intent intent = new Intent("wifi_connecting");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Only GET requests get real content; every other method is answered with the plain text '0'.
	 */
	@Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        if (Method.GET.equals(method)) {
            return getResponse(uri, headers);
        }
        return new Response(Response.Status.OK, "text/plain", "0");
    }

	/**
	 * The uri is lowercased first, so action names match in any case and the book names handed to
	 * the file helpers are lowercase too. Action queries are tested before file endings: an action
	 * uri such as '?action=deletebook&bookname=a.txt' also ends in .txt and would otherwise be
	 * served as a download.
	 */
	public Response getResponse(String uri, Map<String, String> headers) {
	    Response rsp = null;
	    uri = uri.toLowerCase();
	    if (uri.contains("action=getbooklist")) {
	        //返回手机版电子书
        	StringBuilder sb = new StringBuilder("");
        	
        	// The folder is created on demand so a fresh install lists zero books; listFiles can
        	// still return null, which is counted as zero.
        	File systemFolder = new File(getFilePath(""));
        	if (!systemFolder.exists()) {
        		systemFolder.mkdirs();
        	}
  			// 得到手机里有多少文档
  			File[] addPdfs = systemFolder.listFiles(new BookFileFilter());
  			int len = addPdfs == null ? 0 : addPdfs.length;
            // With no books the reply is {"status":0,"filenum":0}; otherwise each entry carries
            // name, time, size in bytes and a url equal to the file name, with commas between
            // entries but none after the last.
            if (len == 0) {
                sb.append("{\"status\":0" + ",\"filenum\":" + len + "}");
            } else {
            	sb.append("{\"status\":" + 0 + "," + "\"filenum\":" + addPdfs.length + ", \"filelist\":[");
            	
            	for (int i = 0; i < len; i++) {
            		long bookSize = addPdfs[i].length();
            		String bookName = addPdfs[i].getName();
            		String bookDate = long2DateString(addPdfs[i].lastModified());
            		if (i < len - 1) {
            			sb.append("{\"name\":\"" + bookName + "\", \"time\":\"" + bookDate + "\",\"size\":" + bookSize + ",\"url\":\"" + bookName + "\"},");
            		} else {
            			sb.append("{\"name\":\"" + bookName + "\", \"time\":\"" + bookDate + "\",\"size\":" + bookSize + ",\"url\":\"" + bookName + "\"}");
            		}
            	}
            	sb.append("]}");
            }
  			rsp = new Response(Response.Status.OK, "text/plain", sb.toString());
        } else if (uri.contains("action=getprogress")) {
        	rsp = getFileProgress(uri, "text/plain");
        } else if (uri.contains("action=deletebook")) {
        	rsp = deleteFile(uri, "text/plain");
        } else if (uri.contains("action=isbookexit")) {
        	rsp = isBookExist(uri, "text/plain");
        } else if (uri.contains("action=beforeupload")) {
        	//if 当前网络有其他用户连接,不允许上传; else 
        	//if 重名拒绝上传; else允许上传
        	if (running) {
        		// While the inherited running flag is set the answer is status 2, before any name
        		// check; WifiServerHolder.initRunningState clears the flag.
        		rsp = new Response(Response.Status.OK, "text/plain", "{\"status\":2}");
        	} else {
        		// Here status 1 means a file of that name already exists in the folder and 0 means
        		// the name is free, the opposite coding to isBookExist.
        		String bokname = uri.substring(uri.indexOf("bookname=") + "bookname=".length());
        		File file = new File(getFilePath("/" + bokname));
        		rsp = (isInWifiFolder(file) && file.exists()) ? new Response(Response.Status.OK, "text/plain", "{\"status\":1}") : new Response(Response.Status.OK, "text/plain", "{\"status\":0}");
        	}
        } else if (uri.endsWith(".txt")) {
        	//下载txt
			rsp = serveFile(uri, headers, "application/octet-stream");
		} else if (uri.endsWith(".pdf")) {
			//下载pdf
			rsp = serveFile(uri, headers, "application/octet-stream");
		} else if (uri.endsWith(".epub")) {
			//下载epub
			rsp = serveFile(uri, headers, "application/octet-stream");
		} else if (uri.endsWith(".css")) {
			//返回网页css
			rsp = serveAsset(uri, "text/css");
		}  else if (uri.endsWith(".js")) {
			//返回网页js
			rsp = serveAsset(uri, "application/x-javascript");
		} else if (uri.endsWith(".jpg")) {
			//返回网页jpg
			rsp = serveAsset(uri, "image/jpeg");
		} else if (uri.endsWith(".gif")) {
			//返回网页gif
			rsp = serveAsset(uri, "image/gif");
		} else {
			//返回网页主体
			InputStream mbuffer = openAsset(getResourcePath("/index.html"));
			// Any other path, including '/', gets the page body from assets; if the asset cannot
			// be opened, openAsset returns null and that null stream is passed on.
			rsp = new Response(Response.Status.OK, "text/html", mbuffer);
		}
	    return rsp;
	}
	
	/**
	 * 将时间戳格式化为日期字符串
	 */
	public String long2DateString(long date) {
		return DateFormat.format("yyyy-MM-dd kk:mm", date).toString();
	}
	
	/**
	 * Status 0 means the named file exists inside the wifi folder, 1 that it does not or that its
	 * path leaves the folder. If 'bookname=' is absent, indexOf gives -1 and the name becomes
	 * everything from index 8 of the uri. Synchronized with deleteFile on this instance, so a
	 * check never interleaves with a delete.
	 */
	public synchronized Response isBookExist(String uri, String mimeTypeForFile) {
		Response rsp = null;
        String bokname = uri.substring(uri.indexOf("bookname=") + "bookname=".length());
		File file = new File(getFilePath("/" + bokname));
		String msg = null;
		if (isInWifiFolder(file) && file.exists()) {
			msg = "{\"status\":0}";
		} else {
			msg = "{\"status\":1}";
		}
		rsp = new Response(Response.Status.OK, mimeTypeForFile, msg);
		return rsp;
	}
	
	/**
	 * Status 0 is returned when the file was deleted or was already gone, status 1 when the path
	 * resolves outside the wifi folder or File.delete fails.
	 */
	public synchronized Response deleteFile(String uri, String mimeTypeForFile) {
		Response rsp = null;
		String bokname = uri.substring(uri.indexOf("bookname=") + "bookname=".length());
		File file = new File(getFilePath("/" + bokname));
		String msg = null;
		if (!isInWifiFolder(file)) {
			msg = "{\"status\":1}";
		} else if (file.exists()) {
			if(file.delete()){
				//删除成功后，同步更新到书架表
				msg = "{\"status\":0}";
				// The shelf is updated only after a successful delete, using the lowercased
				// absolute path of the removed file, so a failed delete leaves the shelf entry in
				// place.
				String bookPath = file.getAbsolutePath().toLowerCase();
				ShelfBookAdder adder = new ShelfBookAdder(context, ShelfBookDao2.getInstance(context));
				adder.deleteBookOnShelf(bookPath);
			} else{
				msg = "{\"status\":1}";
			}
		} else {
			//文件已经不存在，也认为删除成功
			msg = "{\"status\":0}";
		}
		rsp = new Response(Response.Status.OK, mimeTypeForFile, msg);
		return rsp;
	}
	
	/**
	 * A file already present in the folder is reported as complete, with booksize and progress
	 * both equal to its length.
	 */
	public Response getFileProgress(String uri, String mimeTypeForFile) {
		Response rsp = null;
		// remainingUploadBytes is clamped so the reported progress never exceeds totalUploadBytes.
		if (remainingUploadBytes < 0) {
			remainingUploadBytes = 0;
		}
		String bokname = uri.substring(uri.indexOf("bookname=") + "bookname=".length());
		File file = new File(getFilePath("/" + bokname));
		String msg = null;
		if (isInWifiFolder(file) && file.exists()) {
			msg = "{\"status\":0, \"booksize\":" + file.length() + ",\"progress\":" + file.length() + "}";
		} else {
			// Otherwise progress comes from the shared upload counters, whatever file they belong
			// to; e.g. totalUploadBytes 1000 and remainingUploadBytes 300 give progress 700.
			msg = "{\"status\":0, \"booksize\":" + totalUploadBytes + ",\"progress\":" + (totalUploadBytes - remainingUploadBytes) + "}";
		}
		rsp = new Response(Response.Status.OK, mimeTypeForFile, msg);
		return rsp;
	}

	/**
	 * http请求返回assets里的数据
	 */
    private Response serveAsset(String uri, String mimeTypeForAsset) {
    	// The uri is used as given apart from the 'wifi' prefix; no folder check applies because
    	// the data comes from the app's packaged assets.
    	return new Response(Response.Status.OK, mimeTypeForAsset, openAsset(getResourcePath(uri)));
    }
    
    /**
     * http服务器下载返回sdcard上的txt和pdf文件
     */
	private Response serveFile(String uri, Map<String, String> headers, String mimeTypeForAsset) {
		// The stream is opened only when the canonical path lies inside the wifi folder and the
		// file exists; otherwise the response carries a null stream.
		File file = new File(getFilePath(uri));
		Response rsp = new Response(Response.Status.OK, mimeTypeForAsset, isInWifiFolder(file) ? openFileStream(file.getPath()) : null);
		try {
			// 文件名通过bookname头返回，按User-Agent决定是否编码
			String bookName = uri.substring(1);
			String userAgent = headers.get("User-Agent");
			String headerValue;
			if (userAgent == null || "".equals(userAgent)) {
				headerValue = URLEncoder.encode(bookName, "utf-8");
			} else if (userAgent.contains("Mozilla") || userAgent.contains("Chrome") || userAgent.contains("Safari")) {
				headerValue = URLEncoder.encode(bookName, "utf-8");
			} else if (userAgent.contains("")) {
				headerValue = URLEncoder.encode(bookName, "utf-8");
			} else {
				headerValue = bookName;
			}
			rsp.addHeader("bookname", headerValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rsp;
	}
	
	/**
	 * Accepts names ending in .txt, .pdf or .epub in any case, the same three endings getResponse
	 * serves as downloads.
	 */
	final class BookFileFilter implements FilenameFilter {
  		@Override
  		public boolean accept(File dir, String filename) {
  			if (filename.toLowerCase().endsWith(".txt") || filename.toLowerCase().endsWith(".pdf") || filename.toLowerCase().endsWith(".epub")) {
  				return true;
  			} else {
  				return false;
  			}
  		}
  	}
	
	/**
	 * Uses a fresh ShelfBookAdder on each call, as deleteFile does for removals.
	 */
	@Override
    protected void addBookToShelf(String bookPath) {
		ShelfBookAdder adder = new ShelfBookAdder(context, ShelfBookDao2.getInstance(context));
		adder.addBookToShelf(bookPath);
	}
	
	/**
	 * Canonical paths resolve '..' segments and symbolic links before the comparison. The base
	 * gets a trailing separator, so neither a sibling folder whose name merely starts with the
	 * base name nor the folder itself matches. Any IOException counts as outside.
	 */
	private boolean isInWifiFolder(File file) {
		try {
			String base = new File(getFilePath("")).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Returns null after printing the stack trace when the asset cannot be opened; callers put
	 * that null into the response.
	 */
	private InputStream openAsset(String uri) {
		InputStream in = null;
		try {
			in = context.getAssets().open(uri);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return in;
	}
	
	/**
	 * Returns null when the file is missing or opening fails, and serveFile passes that on as the
	 * response body.
	 */
	private static InputStream openFileStream(String uri) {
		InputStream in = null;
		try {
			File file = new File(uri);
			if (file.exists()) {
				in = new FileInputStream(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
