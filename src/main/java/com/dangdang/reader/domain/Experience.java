/*
 * Plain holder for three string values: system date, experience and integral. They are set and
 * read through matching accessors with no parsing or checks, and each stays null until set.
 */
package com.dangdang.reader.domain;

public class Experience {
    private String systemDate;
    private String experience;
    private String integral;

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public String getExperience() {
        return experience;
    }

    public String getIntegral() {
        return integral;
    }
}
