package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The paths of the "My" screens: delivery addresses, babies, rewards and coupons. Each row of
 * "addresses", "babies", "rewards" and "userCoupons" belongs to the user of its "userId";
 * "coupons" are the coupons on offer, a "userCoupons" row one the user claimed (its code, used or
 * not).
 */
final class MyApi {
    private MyApi() {}

    static void routes() {
        MomServer.post("api/tk/goodsOrder/getUserAddrList", (req, store) -> mine(store, "addresses", req.user()));
        MomServer.post("api/tk/goodsOrder/createOrUpdateAddr", MyApi::saveAddress);
        MomServer.post("api/tk/goodsOrder/deleteAddr", (req, store) -> {
            store.table("addresses").remove(own(store, "addresses", req.param("addrId"), req.user(), "地址不存在"));
            return null;
        });

        MomServer.post("api/tk/baby/getAllBaby", (req, store) -> mine(store, "babies", req.user()));
        MomServer.get("api/tk/babyJaundice/babyInfo",
                (req, store) -> own(store, "babies", req.param("babyId"), req.user(), "宝宝不存在"));
        MomServer.post("api/tk/babyJaundice/savePrettyBaby", MyApi::saveBaby);
        // The mother's first baby, entered at sign-up (name, sex, birthday as "yyyy-MM-dd").
        MomServer.post("api/tk/baby/saveBaby", (req, store) -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("babies"));
            row.add("userId", req.user().get("id"));
            row.addProperty("name", req.param("name"));
            row.addProperty("babySex", req.param("babySex"));
            row.addProperty("babyBirthday", req.param("babyBirthday"));
            row.addProperty("relationShip", req.param("relationShip"));
            row.addProperty("headUrl", "");
            store.table("babies").add(row);
            return null;
        });

        MomServer.get("api/user/getRewardDetail", (req, store) ->
                list(Store.page(mine(store, "rewards", req.user()), req.param("offset"), req.param("limit"))));

        MomServer.post("api/coupon/get", MyApi::couponsOnOffer);
        MomServer.post("api/coupon/claim", MyApi::claimCoupon);
        MomServer.post("api/coupon/myCoupon", MyApi::myCoupons);
    }

    /** The rows of the table that belong to the user. */
    static List<JsonObject> mine(Store store, String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (row.get("userId").equals(user.get("id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's row with this id; fails with the message when there is none. */
    static JsonObject own(Store store, String table, String id, JsonObject user, String missing) {
        JsonObject row = store.find(table, "id", id);
        if (row == null || !row.get("userId").equals(user.get("id"))) {
            throw new MomServer.Fail(MomServer.FAIL, missing);
        }
        return row;
    }

    static JsonObject list(List<JsonObject> rows) {
        JsonObject content = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        content.add("list", list);
        return content;
    }

    /** A field of the JSON body as text, "" when absent or null. */
    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A form or query field that the app may leave out (Retrofit omits a null), or null. */
    static String optional(MomServer.Request req, String name) {
        try {
            return req.param(name);
        } catch (MomServer.Fail absent) {
            return null;
        }
    }

    /** Adds an address (no id) or changes the user's address of that id; one default at most. */
    private static Object saveAddress(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject province = store.find("cities", "id", text(body, "province"));
        JsonObject city = store.find("cities", "id", text(body, "city"));
        if (text(body, "consignee").trim().isEmpty()) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入收货人姓名");
        }
        if (!text(body, "phone").matches("1\\d{10}")) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入正确的手机号码");
        }
        if (province == null || city == null || !city.get("parentId").equals(province.get("id"))) {
            throw new MomServer.Fail(MomServer.FAIL, "请选择所在地区");
        }
        if (text(body, "addr").trim().isEmpty()) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入详细地址");
        }
        JsonObject row;
        if (text(body, "id").isEmpty()) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("addresses"));
            row.add("userId", user.get("id"));
            store.table("addresses").add(row);
        } else {
            row = own(store, "addresses", text(body, "id"), user, "地址不存在");
        }
        boolean isDefault = "1".equals(text(body, "isDefault"));
        if (isDefault) {
            for (JsonObject other : mine(store, "addresses", user)) {
                other.addProperty("isDefault", "0");
            }
        }
        row.addProperty("consignee", text(body, "consignee"));
        row.addProperty("phone", text(body, "phone"));
        row.add("province", province.get("id"));
        row.add("city", city.get("id"));
        row.add("provinceName", province.get("name"));
        row.add("cityName", city.get("name"));
        row.addProperty("addr", text(body, "addr"));
        row.addProperty("fullAddress", province.get("name").getAsString() + city.get("name").getAsString() + text(body, "addr"));
        row.addProperty("isDefault", isDefault ? "1" : "0");
        return row;
    }

    /** Adds a baby (no babyId) or changes the user's baby of that id; answers its id. */
    private static Object saveBaby(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        String babyId = optional(req, "babyId");
        String name = req.param("name").trim();
        if (name.isEmpty()) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入宝宝乳名");
        }
        JsonObject row;
        if (babyId == null) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("babies"));
            row.add("userId", user.get("id"));
            store.table("babies").add(row);
        } else {
            row = own(store, "babies", babyId, user, "宝宝不存在");
        }
        row.addProperty("name", name);
        row.addProperty("headUrl", req.param("headUrl"));
        row.addProperty("babySex", req.param("sex"));
        row.addProperty("babyBirthday", req.param("birthday"));
        row.addProperty("birthWeight", req.param("birthWeight"));
        row.addProperty("fetusWeek", req.param("fetusWeek"));
        row.addProperty("fetusDay", req.param("fetusDay"));
        row.addProperty("motherId", optional(req, "motherId"));
        return row.get("id").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean expired(JsonObject coupon) {
        return coupon.get("endTime").getAsString().compareTo(now()) < 0;
    }

    /** The coupons that can still be claimed, each with how many of it the user holds. */
    private static Object couponsOnOffer(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : store.table("coupons")) {
            if (!expired(coupon)) {
                int claimed = 0;
                for (JsonObject held : mine(store, "userCoupons", user)) {
                    claimed += held.get("couponId").equals(coupon.get("id")) ? 1 : 0;
                }
                JsonObject row = coupon.deepCopy();
                row.addProperty("claimedQuantity", String.valueOf(claimed));
                rows.add(row);
            }
        }
        return list(Store.page(rows, req.param("offset"), req.param("limit")));
    }

    /** Gives the user one of the coupon, with a code of its own; once per user. */
    private static Object claimCoupon(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject coupon = store.find("coupons", "id", req.param("couponId"));
        if (coupon == null) {
            throw new MomServer.Fail(MomServer.FAIL, "优惠券不存在");
        }
        if (expired(coupon)) {
            throw new MomServer.Fail(MomServer.FAIL, "优惠券已过期");
        }
        for (JsonObject held : mine(store, "userCoupons", user)) {
            if (held.get("couponId").equals(coupon.get("id"))) {
                throw new MomServer.Fail(MomServer.FAIL, "您已领取过该优惠券");
            }
        }
        int id = store.nextId("userCoupons");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.add("userId", user.get("id"));
        row.add("couponId", coupon.get("id"));
        row.addProperty("couponCode", String.format("%04d%04d%04d", coupon.get("id").getAsInt(), user.get("id").getAsInt(), id));
        row.addProperty("isUse", 0);
        store.table("userCoupons").add(row);
        return null;
    }

    /**
     * The user's coupons of a type ("1" gift pack, "2" coupon; "" any) in a state ("1" unused,
     * "2" used, "3" expired unused; "" any), each as its coupon with the held one's id, code and
     * state.
     */
    private static Object myCoupons(MomServer.Request req, Store store) {
        String enabled = req.param("enabled");
        String type = req.param("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject held : mine(store, "userCoupons", req.user())) {
            JsonObject row = store.find("coupons", "id", held.get("couponId").getAsString()).deepCopy();
            boolean used = held.get("isUse").getAsInt() == 1;
            String state = used ? "2" : expired(row) ? "3" : "1";
            if ((type.isEmpty() || type.equals(row.get("type").getAsString()))
                    && (enabled.isEmpty() || enabled.equals(state))) {
                row.add("id", held.get("id"));
                row.add("couponCode", held.get("couponCode"));
                row.add("isUse", held.get("isUse"));
                row.addProperty("isTodayExpire", expired(row) ? 1 : 0);
                rows.add(row);
            }
        }
        return list(Store.page(rows, req.param("offset"), req.param("limit")));
    }
}
