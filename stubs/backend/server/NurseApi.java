package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The nanny paths of the server stand-in (see MomServer): a mother's demands and the nannies who
 * applied, interviews, contracts, nanny orders with their pay and evaluation, collected nannies.
 *
 * Tables: "nannies" (by userId), "demands" and "interviews" and "moonOrders" and "nannyCollects"
 * (each of the mother of its userId), "demandApplies" (a nanny's application to a demand),
 * "moonPays" (WeChat pay records of nanny orders), "tags" (evaluation tags by type).
 *
 * An application's status: 12 the mother may invite, 20 invited, 21/23 the nanny accepted the
 * interview, 22 she refused, 30 passed (to sign), 40 signed. An interview keeps the same codes.
 * A nanny order: 10 waiting for the nanny, 70 to start, 80 in service, 40 to pay, 50 paid.
 */
final class NurseApi {
    private NurseApi() {}

    static void routes() {
        MomServer.post("api/tk/demand/saveOrUpdateDemand", NurseApi::saveDemand);
        // the lists page by the offset the app sends under pageNo / pageNum
        MomServer.post("api/tk/demand/queryDemandByMother", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject demand : MyApi.mine(store, "demands", req.user())) {
                rows.add(0, demand(store, demand)); // newest first
            }
            if (rows.isEmpty()) {
                throw new MomServer.Fail(MomServer.FAIL, "护理需求不存在");
            }
            return MyApi.list(Store.page(rows, req.param("pageNo"), req.param("pageSize")));
        });
        MomServer.post("api/tk/demand/queryDemandApplyByMother", (req, store) -> {
            JsonObject demand = MyApi.own(store, "demands", req.param("demandId"), req.user(), "护理需求不存在");
            JsonObject shown = demand(store, demand);
            JsonArray applies = new JsonArray();
            for (JsonObject apply : applies(store, demand)) {
                JsonObject row = apply.deepCopy();
                row.add("moon", nanny(store, apply.get("moonId").getAsString()));
                for (String field : new String[]{"dueDate", "babyType", "serviceDay"}) {
                    row.add(field, demand.get(field));
                }
                applies.add(row);
            }
            shown.add("applies", applies);
            return shown;
        });
        MomServer.post("api/tk/demand/suspendDemand", (req, store) -> status(req, store, "1", "2", "需求不在发布中"));
        MomServer.post("api/tk/demand/resumeDemand", (req, store) -> status(req, store, "2", "1", "需求未暂停"));
        MomServer.post("api/tk/demand/stopDemand", (req, store) -> status(req, store, null, "3", "需求已结束"));
        MomServer.post("api/tk/demand/inviteMoon2View", NurseApi::invite);
        MomServer.post("api/tk/demand/passInterview", (req, store) -> {
            JsonObject user = req.user();
            JsonObject demand = MyApi.own(store, "demands", req.param("demandId"), user, "护理需求不存在");
            JsonObject apply = apply(store, demand, req.param("moonId"));
            if (apply == null || !accepted(apply)) {
                throw new MomServer.Fail(MomServer.FAIL, "月嫂还未接受面试");
            }
            apply.addProperty("status", "30");
            for (JsonObject interview : MyApi.mine(store, "interviews", user)) {
                if (interview.get("demandId").equals(demand.get("id")) && interview.get("moonId").equals(apply.get("moonId"))
                        && accepted(interview)) {
                    interview.addProperty("status", "30");
                }
            }
            return null;
        });
        MomServer.post("api/tk/demand/queryViewIntiveByMother", (req, store) -> {
            boolean waiting = "1".equals(req.param("type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject interview : MyApi.mine(store, "interviews", req.user())) {
                String status = interview.get("status").getAsString();
                if (waiting == (status.equals("20") || accepted(interview))) {
                    rows.add(0, interview(store, interview));
                }
            }
            JsonObject content = MyApi.list(Store.page(rows, req.param("pageNo"), req.param("pageSize")));
            content.addProperty("total", rows.size());
            return content;
        });
        MomServer.post("api/tk/demand/signing", NurseApi::sign);
        // The user's interviews by the day they take place ("MM-dd": how many), for the "My" tab.
        MomServer.post("api/tk/demand/interviewsCount", (req, store) -> {
            JsonObject counts = new JsonObject();
            for (JsonObject interview : MyApi.mine(store, "interviews", req.user())) {
                if (interview.has("auditionTime")) {
                    String day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(interview.get("auditionTime").getAsLong());
                    counts.addProperty(day, counts.has(day) ? counts.get(day).getAsInt() + 1 : 1);
                }
            }
            return counts;
        });

        MomServer.post("api/tk/moonOrder/findMoon", (req, store) -> {
            JsonObject nanny = store.find("nannies", "phone", req.param("phone"));
            if (nanny == null) {
                throw new MomServer.Fail(MomServer.FAIL, "没有找到该月嫂");
            }
            return nanny;
        });
        MomServer.post("api/tk/moonOrder/createMoonOrder", NurseApi::createOrder);
        MomServer.post("api/tk/moonOrder/queryOrdersByMotherId", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : MyApi.mine(store, "moonOrders", req.user())) {
                rows.add(0, order(store, order));
            }
            return MyApi.list(Store.page(rows, req.param("pageNum"), req.param("pageSize")));
        });
        MomServer.post("api/tk/moonOrder/getOrder", (req, store) -> {
            JsonObject user = req.user();
            JsonObject order = order(store, MyApi.own(store, "moonOrders", req.param("moonOrderId"), user, "订单不存在"));
            order.add("motherId", user.get("id"));
            order.addProperty("motherName", UserApi.text(user, "name"));
            order.add("motherPhone", user.get("phone"));
            order.addProperty("motherPicUrl", UserApi.text(user, "headUrl"));
            JsonArray babies = new JsonArray();
            for (JsonElement id : order.getAsJsonArray("babies")) {
                babies.add(MyApi.own(store, "babies", id.getAsString(), user, "宝宝不存在"));
            }
            order.add("babies", babies);
            return order;
        });
        MomServer.post("api/tk/moonOrder/startService", (req, store) -> orderStatus(req, store, "70", "80", "订单不是待上户状态"));
        MomServer.post("api/tk/moonOrder/stopServiceByMother", (req, store) -> orderStatus(req, store, "80", "40", "订单不是上户中状态"));
        MomServer.post("api/tk/moonOrder/getPayInfo", NurseApi::pay);
        MomServer.post("api/tk/moonOrder/getTag", (req, store) -> {
            List<JsonObject> tags = new ArrayList<>();
            for (JsonObject tag : store.table("tags")) {
                if (tag.get("type").getAsString().equals(req.param("type"))) {
                    tags.add(tag);
                }
            }
            return tags;
        });
        MomServer.post("api/tk/moonOrder/assessByMother", NurseApi::assess);

        MomServer.post("api/user/collect", (req, store) -> {
            JsonObject user = req.user();
            JsonObject nanny = nanny(store, req.param("collectUserId"));
            for (JsonObject collect : MyApi.mine(store, "nannyCollects", user)) {
                if (collect.get("moonId").equals(nanny.get("userId"))) {
                    throw new MomServer.Fail(MomServer.FAIL, "已经收藏过该月嫂");
                }
            }
            JsonObject row = new JsonObject();
            row.add("userId", user.get("id"));
            row.add("moonId", nanny.get("userId"));
            store.table("nannyCollects").add(row);
            return null;
        });
        MomServer.get("api/user/getCollect", (req, store) -> {
            List<JsonObject> nannies = new ArrayList<>();
            for (JsonObject collect : MyApi.mine(store, "nannyCollects", req.user())) {
                nannies.add(0, nanny(store, collect.get("moonId").getAsString()));
            }
            return MyApi.list(Store.page(nannies, req.param("offset"), req.param("limit")));
        });
    }

    private static JsonObject nanny(Store store, String moonId) {
        JsonObject nanny = store.find("nannies", "userId", moonId);
        if (nanny == null) {
            throw new MomServer.Fail(MomServer.FAIL, "月嫂不存在");
        }
        return nanny;
    }

    private static boolean accepted(JsonObject row) {
        String status = row.get("status").getAsString();
        return status.equals("21") || status.equals("23");
    }

    private static List<JsonObject> applies(Store store, JsonObject demand) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : store.table("demandApplies")) {
            if (apply.get("demandId").equals(demand.get("id"))) {
                rows.add(apply);
            }
        }
        return rows;
    }

    /** The nanny's application to the demand, or null. */
    private static JsonObject apply(Store store, JsonObject demand, String moonId) {
        for (JsonObject apply : applies(store, demand)) {
            if (apply.get("moonId").getAsString().equals(moonId)) {
                return apply;
            }
        }
        return null;
    }

    /** A demand as the app shows it: with its baby count in words and how many applied. */
    private static JsonObject demand(Store store, JsonObject demand) {
        JsonObject shown = demand.deepCopy();
        String[] babies = {"单胞胎", "双胞胎", "多胞胎"};
        shown.addProperty("babyNum", babies[demand.get("babyType").getAsInt() - 1]);
        shown.addProperty("joinCount", applies(store, demand).size());
        return shown;
    }

    /** A number field of the form, or the call fails with the message. */
    private static int number(MomServer.Request req, String name, String message) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (NumberFormatException e) {
            throw new MomServer.Fail(MomServer.FAIL, message);
        }
    }

    private static String required(MomServer.Request req, String name, String message) {
        String value = MyApi.optional(req, name);
        if (value == null || value.trim().isEmpty()) {
            throw new MomServer.Fail(MomServer.FAIL, message);
        }
        return value.trim();
    }

    /** Publishes a demand (no id) or changes the mother's demand of that id. */
    private static Object saveDemand(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        String dueDate = required(req, "dueDate", "请选择预产期");
        int serviceDay = number(req, "serviceDay", "请输入正确的服务天数");
        String babyType = req.param("babyType");
        if (serviceDay <= 0) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入正确的服务天数");
        }
        if (!babyType.matches("[123]")) {
            throw new MomServer.Fail(MomServer.FAIL, "请选择宝宝数量");
        }
        String addr = required(req, "addr", "请输入服务地址");
        String moonAddr = required(req, "moonAddr", "请选择月嫂家乡");
        String costMin = MyApi.optional(req, "costMin");
        String costMax = MyApi.optional(req, "costMax");
        if (costMin != null && costMax != null && number(req, "costMin", "请输入正确的价格") > number(req, "costMax", "请输入正确的价格")) {
            throw new MomServer.Fail(MomServer.FAIL, "价格下限不要高于价格上限");
        }
        JsonObject row;
        String id = MyApi.optional(req, "id");
        if (id == null) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("demands"));
            row.add("userId", user.get("id"));
            row.addProperty("status", "1");
            row.addProperty("viewCount", 0);
            store.table("demands").add(row);
        } else {
            row = MyApi.own(store, "demands", id, user, "护理需求不存在");
        }
        row.addProperty("name", UserApi.text(user, "name"));
        row.add("phone", user.get("phone"));
        row.addProperty("dueDate", dueDate);
        row.addProperty("serviceDay", serviceDay);
        row.addProperty("babyType", babyType);
        row.addProperty("addr", addr);
        row.addProperty("moonAddr", moonAddr);
        row.addProperty("moonExp", MyApi.optional(req, "moonExp"));
        row.addProperty("moonAgeMin", number(req, "moonAgeMin", "请选择月嫂年龄"));
        row.addProperty("moonAgeMax", number(req, "moonAgeMax", "请选择月嫂年龄"));
        for (String field : new String[]{"costMin", "costMax", "takecareBabyMin", "takecareBabyMax"}) {
            row.remove(field);
            if (MyApi.optional(req, field) != null) {
                row.addProperty(field, number(req, field, "请输入正确的数字"));
            }
        }
        return null;
    }

    /** Moves the mother's demand from the status "from" (any but ended when null) to "to". */
    private static Object status(MomServer.Request req, Store store, String from, String to, String wrong) {
        JsonObject demand = MyApi.own(store, "demands", req.param("demandId"), req.user(), "护理需求不存在");
        String status = demand.get("status").getAsString();
        if (from == null ? status.equals(to) : !status.equals(from)) {
            throw new MomServer.Fail(MomServer.FAIL, wrong);
        }
        demand.addProperty("status", to);
        return null;
    }

    /**
     * Invites a nanny to an interview, for a demand of the mother's or none ("" or no demandId):
     * at a time ("yyyy-MM-dd HH:mm:ss"), on site (auditionType 10, at auditionAddr) or by video
     * (20). Her application to the demand becomes "invited".
     */
    private static Object invite(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject nanny = nanny(store, req.param("moonId"));
        String demandId = MyApi.optional(req, "demandId");
        JsonObject demand = demandId == null || demandId.isEmpty() ? null
                : MyApi.own(store, "demands", demandId, user, "护理需求不存在");
        if (demand != null && "3".equals(demand.get("status").getAsString())) {
            throw new MomServer.Fail(MomServer.FAIL, "需求已结束");
        }
        // an invitation without a time (the list's and the card's buttons) is completed by the
        // invitation form, which sends the time, the way and the place
        JsonObject row = null;
        for (JsonObject interview : MyApi.mine(store, "interviews", user)) {
            if (interview.get("moonId").equals(nanny.get("userId")) && !interview.has("auditionTime")
                    && interview.get("demandId").getAsInt() == (demand == null ? 0 : demand.get("id").getAsInt())) {
                row = interview;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("interviews"));
            row.add("userId", user.get("id"));
            row.addProperty("demandId", demand == null ? 0 : demand.get("id").getAsInt());
            row.add("moonId", nanny.get("userId"));
            row.addProperty("status", "20");
            row.addProperty("inviteTime", System.currentTimeMillis());
            store.table("interviews").add(row);
        }
        String timeText = MyApi.optional(req, "auditionTime");
        if (timeText != null) {
            try {
                row.addProperty("auditionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(timeText).getTime());
            } catch (ParseException e) {
                throw new MomServer.Fail(MomServer.FAIL, "请选择面试时间");
            }
            String type = req.param("auditionType");
            row.addProperty("auditionType", type);
            row.addProperty("auditionAddr", "10".equals(type) ? required(req, "auditionAddr", "请输入面试地址") : "");
            row.addProperty("auditionContact", MyApi.optional(req, "auditionContact"));
        }
        JsonObject apply = demand == null ? null : apply(store, demand, nanny.get("userId").getAsString());
        if (apply != null) {
            apply.addProperty("status", "20");
        }
        return null;
    }

    /** An interview as the app shows it: with the nanny, the demand ({} when none) and its state in words. */
    private static JsonObject interview(Store store, JsonObject interview) {
        JsonObject shown = interview.deepCopy();
        shown.add("moon", nanny(store, interview.get("moonId").getAsString()));
        JsonObject demand = store.find("demands", "id", interview.get("demandId").getAsString());
        shown.add("demand", demand == null ? new JsonObject() : demand);
        String status = interview.get("status").getAsString();
        shown.addProperty("showStatus", status.equals("20") ? "待月嫂确认" : accepted(interview) ? "待面试"
                : status.equals("22") ? "月嫂已拒绝" : status.equals("40") ? "已签约" : "已通过");
        return shown;
    }

    /**
     * Signs a contract with a nanny: a nanny order to start, from the first day of the start month
     * ("yyyy年MM月") for the service days. Her application (demandApplyId, when it is hers) becomes
     * signed.
     */
    private static Object sign(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject nanny = nanny(store, req.param("moonId"));
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).parse(req.param("startTime")));
        } catch (ParseException e) {
            throw new MomServer.Fail(MomServer.FAIL, "请选择上户时间");
        }
        int days = number(req, "serviceDay", "请输入正确的服务天数");
        if (days <= 0) {
            throw new MomServer.Fail(MomServer.FAIL, "请输入正确的服务天数");
        }
        if (WalletApi.money(req.param("frontMoney")).compareTo(WalletApi.money(req.param("totalMoney"))) > 0) {
            throw new MomServer.Fail(MomServer.FAIL, "定金不能高于总价");
        }
        JsonObject order = newOrder(store, user, nanny, day(start));
        start.add(Calendar.DAY_OF_MONTH, days);
        order.addProperty("endDate", day(start));
        order.addProperty("status", "70");
        for (String field : new String[]{"hospitalAddr", "moonCode", "addr", "totalMoney", "frontMoney", "remark", "babyCnt"}) {
            order.addProperty(field, req.param(field));
        }
        for (JsonObject apply : store.table("demandApplies")) {
            JsonObject demand = store.find("demands", "id", apply.get("demandId").getAsString());
            if (apply.get("id").getAsString().equals(req.param("demandApplyId")) && apply.get("moonId").equals(nanny.get("userId"))
                    && demand.get("userId").equals(user.get("id"))) {
                apply.addProperty("status", "40");
            }
        }
        return null;
    }

    private static String day(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    private static JsonObject newOrder(Store store, JsonObject user, JsonObject nanny, String startDate) {
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId("moonOrders"));
        order.add("userId", user.get("id"));
        order.add("moonId", nanny.get("userId"));
        order.addProperty("startDate", startDate);
        order.add("babies", new JsonArray());
        order.add("appraisals", new JsonArray());
        store.table("moonOrders").add(order);
        return order;
    }

    /** Invites a nanny found by phone to the mother's home for these babies and days: an order she must accept. */
    private static Object createOrder(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject nanny = nanny(store, req.param("moonId"));
        String startDate = req.param("startDate");
        String endDate = req.param("endDate");
        if (!startDate.matches("\\d{4}-\\d{2}-\\d{2}") || !endDate.matches("\\d{4}-\\d{2}-\\d{2}") || endDate.compareTo(startDate) <= 0) {
            throw new MomServer.Fail(MomServer.FAIL, "截至时间要大于开始时间");
        }
        JsonArray babies = new JsonArray();
        for (String id : req.param("babies").split(",")) {
            if (!id.isEmpty()) {
                babies.add(MyApi.own(store, "babies", id, user, "宝宝不存在").get("id"));
            }
        }
        JsonObject order = newOrder(store, user, nanny, startDate);
        order.addProperty("endDate", endDate);
        order.add("babies", babies);
        order.addProperty("remark", req.param("remark"));
        order.addProperty("status", "10");
        return null;
    }

    /** A nanny order with the nanny's name, phone and picture. */
    private static JsonObject order(Store store, JsonObject order) {
        JsonObject shown = order.deepCopy();
        JsonObject nanny = nanny(store, order.get("moonId").getAsString());
        shown.add("moonName", nanny.get("name"));
        shown.add("moonPhone", nanny.get("phone"));
        shown.add("moonPicUrl", nanny.get("headUrl"));
        return shown;
    }

    private static Object orderStatus(MomServer.Request req, Store store, String from, String to, String wrong) {
        JsonObject order = MyApi.own(store, "moonOrders", req.param("moonOrderId"), req.user(), "订单不存在");
        if (!order.get("status").getAsString().equals(from)) {
            throw new MomServer.Fail(MomServer.FAIL, wrong);
        }
        order.addProperty("status", to);
        return null;
    }

    /**
     * Pays an order that is to pay: offline ("offlinePay", the mother paid the nanny herself: the
     * order is paid), or by WeChat ("APP": a pay record, and what the app hands to WeChat pay; no
     * WeChat is here to mark it paid).
     */
    private static Object pay(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject order = MyApi.own(store, "moonOrders", req.param("moonOrderId"), user, "订单不存在");
        if (!"40".equals(order.get("status").getAsString())) {
            throw new MomServer.Fail(MomServer.FAIL, "订单不是待付款状态");
        }
        String money = WalletApi.money(req.param("money")).toPlainString();
        String channel = req.param("channel");
        if ("offlinePay".equals(channel)) {
            order.addProperty("payMoney", money);
            order.addProperty("status", "50");
            return null;
        }
        if (!"APP".equals(channel)) {
            throw new MomServer.Fail(MomServer.FAIL, "暂不支持该支付方式");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId("moonPays"));
        record.add("userId", user.get("id"));
        record.add("moonOrderId", order.get("id"));
        record.addProperty("money", money);
        record.addProperty("appSource", req.param("appSource"));
        record.addProperty("status", 0);
        store.table("moonPays").add(record);
        return WalletApi.payRequest(record.get("id").getAsString());
    }

    /** The mother rates the nanny of her order once, after the service: stars, tags of type 1 and text. */
    private static Object assess(MomServer.Request req, Store store) {
        JsonObject order = MyApi.own(store, "moonOrders", req.param("moonOrderId"), req.user(), "订单不存在");
        if (!order.get("status").getAsString().matches("40|50|60")) {
            throw new MomServer.Fail(MomServer.FAIL, "服务结束后才能评价");
        }
        for (JsonElement appraisal : order.getAsJsonArray("appraisals")) {
            if ("1".equals(appraisal.getAsJsonObject().get("type").getAsString())) {
                throw new MomServer.Fail(MomServer.FAIL, "您已经评价过了");
            }
        }
        for (String id : req.param("tags").split(",")) {
            JsonObject tag = store.find("tags", "id", id);
            if (tag == null || !"1".equals(tag.get("type").getAsString())) {
                throw new MomServer.Fail(MomServer.FAIL, "请选择标签");
            }
        }
        JsonObject appraisal = new JsonObject();
        appraisal.addProperty("type", "1");
        appraisal.addProperty("star", Math.round(Float.parseFloat(req.param("star"))));
        appraisal.addProperty("tags", req.param("tags"));
        appraisal.addProperty("content", required(req, "context", "请输入评价内容"));
        order.getAsJsonArray("appraisals").add(appraisal);
        return null;
    }
}
