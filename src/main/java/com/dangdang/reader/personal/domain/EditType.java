/*
 * Two-value enum that tells whether a book action is following or editing.
 */
package com.dangdang.reader.personal.domain;

public enum EditType {
    FOLLOW_BOOK, // 关注
    EDIT_BOOK    // 编辑
}
