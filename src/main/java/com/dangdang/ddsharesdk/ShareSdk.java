package com.dangdang.ddsharesdk;

/**
 * The share entry under the name some screens use; see {@link DDShareSdk}.
 */
public class ShareSdk extends DDShareSdk {
}
