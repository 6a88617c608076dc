package com.jalronix.chuxing.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: the response envelope the app parses,
 * {"code": int, "mes": String, "num": String, "version": String, "data": ...}. Success is code 0.
 */
public final class Resp {
    private Resp() {
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(0, "成功", data);
    }

    public static Map<String, Object> fail(int code, String mes) {
        return envelope(code, mes, null);
    }

    public static Map<String, Object> envelope(int code, String mes, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("mes", mes);
        m.put("num", "");
        m.put("version", "1");
        m.put("data", data);
        return m;
    }

    /** Thrown by an endpoint to answer with code 1 and the given message. */
    public static class Refused extends RuntimeException {
        public Refused(String mes) {
            super(mes);
        }
    }
}
