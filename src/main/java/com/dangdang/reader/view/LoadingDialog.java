package com.dangdang.reader.view;

/**
 * The app's loading dialog under the name the continue-borrow screen uses.
 */
public class LoadingDialog extends LoadingDialogUtil {
}
