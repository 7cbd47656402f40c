package com.dangdang.reader.dread.view;

public interface MarkActionCallback
{
    /**
     * Reset its position
     */
    void resetScrollState();

    /**
     * Add or Delete markers
     */
    void addOrDelete();
    
    /**
     * Toggles whether the mark is shown.
     */
    void setMarkVisiable(boolean b);
}
