// Part of the stand-in for the app's HTTP API server (see StubApiServer): one call's parameters.
package com.dangdang.stubserver;

import java.util.Map;

/** The action, its parameters (query and form body), the server state and the server's URL. */
final class Call {
    final String action;
    final Map<String, String> params;
    final State state;
    final String baseUrl;

    Call(String action, Map<String, String> params, State state, String baseUrl) {
        this.action = action;
        this.params = params;
        this.state = state;
        this.baseUrl = baseUrl;
    }

    /** The parameter, or null when absent, empty or the text "null". */
    String get(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    String need(String name) {
        String v = get(name);
        if (v == null) {
            throw ApiError.badParam(name);
        }
        return v;
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long getLong(String name, long def) {
        try {
            return Long.parseLong(get(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in user that the call's token names, or null. */
    State.User user() {
        return state.userByToken(get("token"));
    }

    /** The logged-in user; no token answers 10001, an unknown token 10003 (token invalid). */
    State.User needUser() {
        String token = get("token");
        if (token == null) {
            throw new ApiError("10001", "please log in");
        }
        State.User u = state.userByToken(token);
        if (u == null) {
            throw new ApiError("10003", "token invalid");
        }
        return u;
    }

    /** The user whose pubId the parameter holds; none given is a bad parameter, an unknown one answers 10002. */
    State.User needUserByPubId(String name) {
        State.User u = state.userByPubId(need(name));
        if (u == null) {
            throw new ApiError("10002", "no such user");
        }
        return u;
    }
}
