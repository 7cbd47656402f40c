/*
 * Maps a PDF error code to a string resource id; only -1 has its own message.
 */
package com.dangdang.reader.dread.holder;

import com.dangdang.reader.R;

public final class PdfErrorMessages {
	/**
	 * 获取相关错误信息.
	 */
	public static int getPdfErrorMsg(int errorCode) {
		int msg = R.string.parser_pdf_error;
		switch (errorCode) {
		case -1:
			msg = R.string.fileerror_openfailed;
			break;
		}
		return msg;
	}

}
