/*
 * Holds only int constants: the PLUGIN_ names alias the TAG_ values, so PLUGIN_FANPIAN is 0 and
 * PLUGIN_QIANGXIANDU is 1.
 */
package com.dangdang.reader.find;

/**
 * Page ids of the find plugin: MainActivity.jumpToPlugin passes one as the plugin's "TAG" extra.
 */
public class FindActivity {

    /** 翻篇: the article pages */
    public static final int TAG_ARTICLE = 0;
    /** 抢先读: the first-read pages */
    public static final int TAG_FIRST_READ = 1;

    public static final int PLUGIN_FANPIAN = TAG_ARTICLE;
    public static final int PLUGIN_QIANGXIANDU = TAG_FIRST_READ;
}
