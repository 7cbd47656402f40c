/*
 * Receives progress and the outcome of a video message's upload and then finishes sending the
 * message. Progress is copied onto the message and forwarded to the listener. On success, the
 * server's JSON response yields the file uuid and an optional share secret. The file at
 * localFilePath is then uploaded synchronously through MessageSender.uploadEncryptedFile, and both
 * uuids become URLs on the VideoMessageBody before MessageSender.sendMessage runs. Each failure
 * path marks the message FAIL, persists it with updateMessage and, if a listener was given,
 * reports onProgress(100) followed by onError(-2, ...).
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.CallResultListener;
import com.easemob.chat.core.EMInternalConfigManager;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadCallbackHandler implements UploadListener {

	private final EMMessage message;

	private final String localFilePath;

	private final CallResultListener listener;

	private final VideoMessageBody videoBody;

	private final String remoteFilePath;

	final MessageSender sender;

	UploadCallbackHandler(MessageSender sender, String remoteFilePath, String localFilePath, EMMessage message,
			CallResultListener listener, VideoMessageBody videoBody) {
		super();
		this.sender = sender;
		this.remoteFilePath = remoteFilePath;
		this.localFilePath = localFilePath;
		this.message = message;
		this.listener = listener;
		this.videoBody = videoBody;
	}

	@Override
	public final void onError(String msg) {
		EMLog.d("sender", "upload error:" + msg);
		message.status = EMMessage.Status.FAIL;
		MessageSender.updateMessage(message);
		if (listener != null) {
			listener.onProgress(100, null);
			listener.onError(-2, msg);
		}
	}

	@Override
	public final void onProgress(int progress) {
		message.progress = progress;
		if (listener != null) {
			listener.onProgress(progress, null);
		}
	}

	@Override
	public final void onSuccess(String response) {
		String fileUuid = "";
		String secret = "";
		// Only the first element of entities is read. A parse failure is only logged: fileUuid
		// stays empty, and the empty check below rejects the send after the second upload has
		// already run.
		try {
			JSONObject json = new JSONObject(response);
			JSONArray entities = json.getJSONArray("entities");
			JSONObject entity = entities.getJSONObject(0);
			fileUuid = entity.getString("uuid");
			if (entity.has("share-secret"))
				secret = entity.getString("share-secret");
		} catch (Exception e) {
			EMLog.e("sender", "json parse exception remotefilePath:" + remoteFilePath);
		}

		try {
			EMLog.d("sender", "start to upload encrypted thumbnail");
			Map upLoadRet = MessageSender.uploadEncryptedFile(sender, new File(localFilePath),
					message);
			String thumbnailFileUuid = (String) upLoadRet.get("uuid");
			String thumbnailSecret = (String) upLoadRet.get("share-secret");
			String thumbnailUrl = EMInternalConfigManager.getInstance().getRemoteFileUrlPrefix() + thumbnailFileUuid;
			EMLog.d("sender", "thumbail uploaded to:" + thumbnailUrl);
			if (TextUtils.isEmpty(fileUuid)) {
				message.status = EMMessage.Status.FAIL;
				MessageSender.updateMessage(message);
				if (this.listener != null) {
					this.listener.onProgress(100, null);
					this.listener.onError(-2, "upload file fail");
				}
				return;
			}
			if (TextUtils.isEmpty(thumbnailFileUuid)) {
				message.status = EMMessage.Status.FAIL;
				MessageSender.updateMessage(message);
				if (this.listener != null) {
					this.listener.onProgress(100, null);
					this.listener.onError(-2, "upload file fail");
				}
				return;
			}
			// Example: uuid "a#b" becomes the configured prefix followed by "a%23b".
			fileUuid = EMInternalConfigManager.getInstance().getRemoteFileUrlPrefix() + fileUuid;
			// escape '#' so it is not taken as a URL fragment
			fileUuid = fileUuid.replaceAll("#", "%23");
			videoBody.remoteUrl = fileUuid;
			// Falls back to the main file URL when the thumbnail URL is empty; otherwise the
			// thumbnail URL gets the same '#' escaping.
			videoBody.thumbnailUrl = TextUtils.isEmpty(thumbnailUrl) ? fileUuid : thumbnailUrl.replaceAll("#", "%23");
			videoBody.secret = secret;
			videoBody.thumbnailSecret = thumbnailSecret;
			MessageSender.sendMessage(sender, message);
			EMLog.d("sender", "sent msg sucessfully:" + message.toString());
		} catch (Exception e) {
			e.printStackTrace();
			message.status = EMMessage.Status.FAIL;
			MessageSender.updateMessage(message);
			if (this.listener != null) {
				this.listener.onProgress(100, null);
				this.listener.onError(-2, e.getMessage());
			}
		}
	}
}
