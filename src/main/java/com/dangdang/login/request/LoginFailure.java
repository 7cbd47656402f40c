/*
 * Holds one reply's outcome. It stores the status code and, on failure, the error code and
 * message, as filled in by BaseLoginRequest.setResponseExpCode.
 */
package com.dangdang.login.request;

public final class LoginFailure {
	public int responseCode;
	public String statusCode; // status.code 响应码
	public String errorCode;// 错误码
	public String errorMessage;// 错误信息

	public final boolean getResultStatus() {
		boolean resultStatus = false;

		// Only the exact string "0" counts. A null status code, as when the reply had no status
		// block, gives false.
		if ("0".equals(this.statusCode)) {
			resultStatus = true;
		}

		return resultStatus;
	}

	public final String getResultErrorCode() {
		return this.errorCode;
	}

	public final String getResultErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("  responseCode[").append(this.responseCode)
				.append("], statusCode[").append(this.statusCode)
				.append("], errorCode[").append(this.errorCode)
				.append("], errorMessage[").append(this.errorMessage)
				.append("]");

		return sb.toString();
	}
}
