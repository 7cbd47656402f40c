/*
 * A Serializable code and message pair, carried as a Message obj from the detail request to its
 * handler.
 */
package com.dangdang.reader.detail.request;

import java.io.Serializable;

/**
 * The error an article detail request ended with, as the server's status gave it; 22001 means the
 * article was deleted.
 */
public class DetailErrorResult implements Serializable {
    public String errorCode;
    public String errorMessage;

    public DetailErrorResult(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
