/*
 * Serializable holder for an area record: an int id, a display name and a zip format string, each
 * read and written through a plain getter and setter pair.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class Area implements Serializable {

    private int id;
    private String name;
    private String zip_format;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZip_format() {
        return zip_format;
    }

    public void setZip_format(String zip_format) {
        this.zip_format = zip_format;
    }
}
