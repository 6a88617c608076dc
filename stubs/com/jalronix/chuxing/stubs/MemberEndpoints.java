package com.jalronix.chuxing.stubs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: members. SMS codes for registering and for resetting the
 * password are printed on the server's console (that is where a person reads the "SMS"); login
 * issues a new token per login; logout, checkLogin and singleLogin work on those tokens.
 */
final class MemberEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    /** Pending SMS codes by mobile. */
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();

    private MemberEndpoints(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        MemberEndpoints m = new MemberEndpoints(server.store);
        server.route("/member/sendRegisterCode", m::sendRegisterCode);
        server.route("/member/register", m::register);
        server.route("/member/login", m::login);
        server.route("/member/sendModifypwCode", m::sendModifypwCode);
        server.route("/member/modifyPw", m::modifyPw);
        server.route("/member/logout", m::logout);
        server.route("/member/checkLogin", m::checkLogin);
        server.route("/member/singleLogin", m::singleLogin);
    }

    private Object sendRegisterCode(Req req) {
        String mobile = mobile(req);
        if (store.byMobile(mobile) != null) {
            throw new Resp.Refused("该手机号已注册");
        }
        registerCodes.put(mobile, sms(mobile, "注册"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", "用户" + mobile.substring(7));
        return Resp.ok(data);
    }

    private Object register(Req req) {
        String mobile = mobile(req);
        String pwd = req.need("pwd");
        String code = req.need("vercode");
        if (store.byMobile(mobile) != null) {
            throw new Resp.Refused("该手机号已注册");
        }
        if (!code.equals(registerCodes.get(mobile))) {
            throw new Resp.Refused("验证码错误");
        }
        if (pwd.length() < 6) {
            throw new Resp.Refused("密码至少6位");
        }
        registerCodes.remove(mobile);
        String username = req.p("username") == null ? "用户" + mobile.substring(7) : req.p("username");
        store.members.add(new Store.Member(hex(8), store.nextId(), mobile, pwd, username));
        return Resp.ok(null);
    }

    private Object login(Req req) {
        Store.Member m = store.byMobile(req.need("mobile"));
        if (m == null || !m.pwd.equals(req.need("pwd"))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("errmsg", m == null ? "该手机号未注册" : "密码错误");
            return Resp.envelope(1, (String) data.get("errmsg"), data);
        }
        String token = hex(16);
        m.tokens.add(token);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("accBalance", m.balance);
        Map<String, Object> usercenter = new LinkedHashMap<>();
        usercenter.put("memberId", String.valueOf(m.memberId));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", m.uid);
        data.put("token", token);
        data.put("errmsg", null);
        data.put("account", account);
        data.put("usercenter", usercenter);
        return Resp.ok(data);
    }

    private Object sendModifypwCode(Req req) {
        String mobile = mobile(req);
        if (store.byMobile(mobile) == null) {
            throw new Resp.Refused("该手机号未注册");
        }
        resetCodes.put(mobile, sms(mobile, "找回密码"));
        return Resp.ok(null);
    }

    /** Sets a new password by SMS code; the member's tokens end, so every device logs in again. */
    private Object modifyPw(Req req) {
        String mobile = req.p("mobile");
        Store.Member m = mobile == null ? null : store.byMobile(mobile);
        String npasswd = req.p("npasswd");
        String error = null;
        if (m == null) {
            throw new Resp.Refused("该手机号未注册");
        } else if (req.p("code") == null || !req.p("code").equals(resetCodes.get(mobile))) {
            error = "验证码错误";
        } else if (npasswd == null || npasswd.length() < 6) {
            error = "密码至少6位";
        } else if (!npasswd.equals(req.p("rnpasswd"))) {
            error = "两次输入的密码不一致";
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("errmsg", error);
        if (error != null) {
            return Resp.envelope(1, error, data);
        }
        resetCodes.remove(mobile);
        m.pwd = npasswd;
        m.tokens.clear();
        return Resp.ok(data);
    }

    private Object logout(Req req) {
        Store.Member m = store.auth(req);
        m.tokens.remove(req.p("token"));
        return Resp.ok(null);
    }

    private Object checkLogin(Req req) {
        store.auth(req);
        return Resp.ok(null);
    }

    /** Keeps only this token: other devices of the member are logged out. */
    private Object singleLogin(Req req) {
        Store.Member m = store.auth(req);
        m.tokens.clear();
        m.tokens.add(req.p("token"));
        return Resp.ok(null);
    }

    private static String mobile(Req req) {
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Resp.Refused("手机号格式不正确");
        }
        return mobile;
    }

    /** Issues a 6-digit code and "sends" it: prints it on the console and puts it in the store's inbox. */
    private String sms(String mobile, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("[SMS] " + mobile + " " + purpose + "验证码: " + code);
        store.sms.put(mobile, code);
        return code;
    }

    /** Random hex text of the given number of bytes (uids, tokens, nonces). */
    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
