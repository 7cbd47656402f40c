/*
 * Holds one search suggestion: the text that SearchSuggestAdapter shows in each row, plus an int
 * frequency.
 */
package com.dangdang.reader.search.domain;

public class Suggestion
{
    private String sug;
    private int freq;

    public String getSug()
    {
        return sug;
    }

    public void setSug(String sug)
    {
        this.sug = sug;
    }

    public int getFreq()
    {
        return freq;
    }

    public void setFreq(int freq)
    {
        this.freq = freq;
    }

}
