package com.dangdang.reader.dread.core.loader.chapter;

import com.dangdang.zframework.task.TaskManager;

/**
 * Runs the chapter loading tasks of a reader one after another off the main thread, with their
 * results handled on the main thread.
 */
public class ChapterTaskRunner extends TaskManager {
}
