/*
 * Generic envelope with public fields and no logic. A result counts as successful only when
 * status.code is 0.
 */
package com.dangdang.reader.checkin.network;

import java.io.Serializable;
import java.util.Date;

/**
 * Envelope of every reply of the REST calls: the status, the server date and the data of the
 * call. fastjson fills it by matching field names to JSON keys.
 */
public class RequestResult<T> implements Serializable {

    public Status status;
    public Date systemDate;
    /**
     * Because T is erased at runtime, the parser must be given the full generic type for data to
     * be filled as T.
     */
    public T data;

    /**
     * The empty constructor lets the JSON mapper create the object before it sets the fields.
     */
    public RequestResult() {
    }

    /**
     * code 0 means success; any other code comes with a message.
     */
    public static class Status implements Serializable {
        public int code;
        public String message;

        public Status() {
        }

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
