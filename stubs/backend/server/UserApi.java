package server;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

/**
 * The user-account paths of the server stand-in (see MomServer): SMS codes, signing in (password,
 * SMS code, WeChat) and binding a phone, the login and pay passwords, the phone, the third-party
 * accounts, the user's own data, the agreement and the app's latest version.
 */
final class UserApi {
    private static final Random RANDOM = new Random();

    private UserApi() {}

    static void routes() {
        // The code for this phone and purpose ("type"); it is printed, as the text message's stand-in.
        MomServer.post("api/sys/sendSms", (req, store) -> {
            String phone = req.param("phone");
            String type = req.param("type");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.table("smsCodes").removeIf(row -> is(row, phone, type));
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("type", type);
            row.addProperty("code", code);
            store.table("smsCodes").add(row);
            System.out.println("短信 " + phone + "（type " + type + "）：验证码 " + code);
            return null;
        });
        // By password, or by the code sent to the phone (type 2), which also signs a new phone up.
        MomServer.post("api/user/login", (req, store) -> {
            String phone = req.param("phone");
            String code = MyApi.optional(req, "code");
            JsonObject user = store.user(phone);
            if (code != null && !code.isEmpty()) {
                checkCode(store, phone, "2", code);
                user = user == null ? signUp(store, phone, null) : user;
            } else if (user == null || text(user, "password").isEmpty() || !text(user, "password").equals(req.param("password"))) {
                throw new MomServer.Fail(MomServer.FAIL, "手机号或密码错误");
            }
            return login(session(user));
        });
        // WeChat sign-in: the code WeChat gave the app is exchanged for the account's openid (the
        // stand-in's "wxCodes" are the codes WeChat issued, each good once); an unknown openid signs
        // up, without a phone until one is bound (here at once when a phone and its code come along).
        MomServer.post("api/user/thirdPartylogin", (req, store) -> {
            JsonObject issued = store.find("wxCodes", "code", req.param("wxcode"));
            if (issued == null) {
                throw new MomServer.Fail(MomServer.FAIL, "微信授权失败，请重试");
            }
            store.table("wxCodes").remove(issued);
            String openid = issued.get("openid").getAsString();
            JsonObject user = store.find("users", "wxOpenid", openid);
            user = session(user == null ? signUp(store, null, openid) : user);
            String phone = MyApi.optional(req, "phone");
            if (text(user, "phone").isEmpty() && phone != null && !phone.isEmpty()) {
                user = bind(store, user, phone, "2", req.param("code"));
            }
            return login(user);
        });
        MomServer.post("api/user/bindPhone",
                (req, store) -> login(bind(store, req.user(), req.param("phone"), "6", req.param("code"))));
        // A new password with the code sent to the phone (type 3).
        MomServer.post("api/user/findPassword", (req, store) -> {
            String phone = req.param("phone");
            checkCode(store, phone, "3", req.param("code"));
            JsonObject user = store.user(phone);
            if (user == null) {
                throw new MomServer.Fail(MomServer.FAIL, "该手机号未注册");
            }
            user.addProperty("password", req.param("password"));
            return null;
        });
        MomServer.get("api/user/agreement", (req, store) -> store.table("agreement").get(0));
        // The newest version published (highest versionCode).
        MomServer.get("api/version/latest", (req, store) -> {
            JsonObject latest = null;
            for (JsonObject version : store.table("versions")) {
                if (latest == null || version.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
                    latest = version;
                }
            }
            return latest;
        });
        MomServer.get("api/user/getUserData", (req, store) -> userData(req.user()));
        MomServer.post("api/user/setPassword", (req, store) -> {
            change(req.user(), "password", req.param("oldPassword"), req.param("password"), "原密码错误");
            return null;
        });
        MomServer.post("api/user/setPayPassword", (req, store) -> {
            change(req.user(), "payPassword", req.param("oldPayPassword"), req.param("payPassword"), "原支付密码错误");
            return null;
        });
        // Rebinds the signed-in user to a new phone with the code sent to it (type 7); a new session.
        MomServer.post("api/user/changePhone", (req, store) -> {
            JsonObject user = req.user();
            String phone = req.param("phone");
            checkCode(store, phone, "7", req.param("code"));
            if (store.user(phone) != null) {
                throw new MomServer.Fail(MomServer.FAIL, "该手机号已绑定其他帐号");
            }
            user.addProperty("phone", phone);
            user.addProperty("token", "token-" + UUID.randomUUID());
            return login(user);
        });
        // Changes the user's own data: each field sent with a value; "" or no field leaves it as it is.
        MomServer.post("api/user/setUserData", (req, store) -> {
            JsonObject user = req.user();
            String[][] fields = {{"headUrl", "headUrl"}, {"nickName", "nickName"}, {"userName", "name"}, {"idcard", "idcard"},
                    {"referrer", "referrer"}, {"identity", "identity"}, {"alipayAccount", "alipayAccount"}, {"wechatAccount", "wechatAccount"},
                    {"maternal", "maternal"}};
            for (String[] field : fields) {
                String value = MyApi.optional(req, field[0]);
                if (value != null && !value.isEmpty()) {
                    user.addProperty(field[1], value);
                }
            }
            String cityId = MyApi.optional(req, "cityId");
            if (cityId != null && !cityId.isEmpty()) {
                JsonObject city = store.find("cities", "id", cityId);
                if (city == null) {
                    throw new MomServer.Fail(MomServer.FAIL, "城市不存在");
                }
                user.add("cityId", city.get("id"));
                user.add("cityName", city.get("name"));
            }
            return null;
        });
        // Sets both accounts as sent ("" unbinds one); the app sends the one it keeps as it stands.
        MomServer.post("api/user/setUserThirdPartyAccount", (req, store) -> {
            for (String field : new String[]{"alipayAccount", "wechatAccount"}) {
                req.user().addProperty(field, req.param(field));
            }
            return null;
        });
    }

    /** Passes when sendSms made this code for the phone and type; each code is good once. */
    static void checkCode(Store store, String phone, String type, String code) {
        for (Iterator<JsonObject> it = store.table("smsCodes").iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (is(row, phone, type) && row.get("code").getAsString().equals(code)) {
                it.remove();
                return;
            }
        }
        throw new MomServer.Fail(MomServer.FAIL, "验证码错误");
    }

    /** A new account: a phone, or a WeChat openid with no phone yet. */
    private static JsonObject signUp(Store store, String phone, String openid) {
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId("users"));
        user.addProperty("phone", phone);
        user.addProperty("wxOpenid", openid == null ? "" : openid);
        for (String field : new String[]{"password", "status", "identity", "payPassword", "wechatAccount", "alipayAccount"}) {
            user.addProperty(field, "");
        }
        user.addProperty("userStatus", "1");
        user.addProperty("rewardMoney", "0");
        user.addProperty("balance", "0.00");
        store.table("users").add(user);
        return user;
    }

    /** A new token: the sign-in's session. */
    private static JsonObject session(JsonObject user) {
        user.addProperty("token", "token-" + UUID.randomUUID());
        return user;
    }

    /**
     * Binds the phone (with its code) to the WeChat-only account; when the phone already has an
     * account, that one takes the WeChat openid and the session over and the WeChat-only one goes.
     */
    private static JsonObject bind(Store store, JsonObject user, String phone, String type, String code) {
        checkCode(store, phone, type, code);
        JsonObject owner = store.user(phone);
        if (owner == null || owner == user) {
            user.addProperty("phone", phone);
            return user;
        }
        if (!text(owner, "wxOpenid").isEmpty()) {
            throw new MomServer.Fail(MomServer.FAIL, "该手机号已绑定其他微信");
        }
        owner.add("wxOpenid", user.get("wxOpenid"));
        owner.add("token", user.get("token"));
        store.table("users").remove(user);
        return owner;
    }

    /** What a sign-in answers (LoginEntity). */
    static JsonObject login(JsonObject user) {
        JsonObject login = new JsonObject();
        for (String field : new String[]{"token", "wxOpenid", "userStatus", "phone"}) {
            login.add(field, user.get(field));
        }
        return login;
    }

    /** The user as UserInfoEntity reads it: no token, and a set password only as set. */
    static JsonObject userData(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("token");
        for (String field : new String[]{"password", "payPassword"}) {
            data.addProperty(field, text(user, field).isEmpty() ? "" : "******");
        }
        return data;
    }

    private static void change(JsonObject user, String field, String old, String now, String wrongOld) {
        String current = text(user, field);
        if (!current.isEmpty() && !current.equals(old)) {
            throw new MomServer.Fail(MomServer.FAIL, wrongOld);
        }
        user.addProperty(field, now);
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static boolean is(JsonObject row, String phone, String type) {
        return row.get("phone").getAsString().equals(phone) && row.get("type").getAsString().equals(type);
    }
}
