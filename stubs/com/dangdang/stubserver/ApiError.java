// Part of the stand-in for the app's HTTP API server (see StubApiServer): a failure answer.
package com.dangdang.stubserver;

/** Thrown by an action to answer a non-zero status code with a message (and optional data). */
final class ApiError extends RuntimeException {
    final String code;
    final Object data;

    ApiError(String code, String message) {
        this(code, message, null);
    }

    ApiError(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    /** A parameter that the action needs is missing or malformed. */
    static ApiError badParam(String name) {
        return new ApiError("10001", "bad or missing parameter: " + name);
    }
}
