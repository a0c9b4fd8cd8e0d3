package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The paths of the home screen and its tabs (see MomServer): the home's data, the activities with
 * their applications and sign-ins, the award sign-in, the lesson types, the jaundice records of a
 * baby and linking a baby scanned from a QR code, and the token for the other jaundice app.
 *
 * Tables: "homeBanners" (the home's banners), "infoTypes" (the names of the information groups, by
 * the type of "infos"), "lessonTypes" (the classroom's tabs, by the type of "lessons"),
 * "activities" (the ids of the users who applied, "applies", and signed in, "signIns"),
 * "extensionActivities" (award tasks: the reward a sign-in earns, who signed in) and "analyses" (a
 * baby's jaundice records: its forehead, neck and chest photos, as uploaded to the Qiniu stand-in).
 */
final class HomeApi {
    private HomeApi() {}

    static void routes() {
        MomServer.get("api/home/getAppMotherHome", HomeApi::home);
        MomServer.get("api/lesson/getType", (req, store) -> store.table("lessonTypes"));
        MomServer.get("api/tk/babyJaundice/getNZBBToken", (req, store) -> {
            JsonObject user = req.user();
            if (!user.has("nzbbToken")) {
                user.addProperty("nzbbToken", "nzbb-" + UUID.randomUUID());
            }
            return user.get("nzbbToken").getAsString();
        });

        MomServer.get("api/activity/get", (req, store) -> {
            JsonObject user = req.user();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject activity : Store.page(store.table("activities"), req.param("offset"), req.param("limit"))) {
                shown.add(activity(activity, user));
            }
            return MyApi.list(shown);
        });
        MomServer.post("api/activity/apply", (req, store) ->
                CircleApi.mark(req, store, "activities", "activityId", "applies", true, "报名成功", "已经报名了"));
        MomServer.post("api/activity/cancelApply", (req, store) ->
                CircleApi.mark(req, store, "activities", "activityId", "applies", false, "已取消报名", "还没有报名"));
        MomServer.post("api/activity/signIn", (req, store) -> {
            JsonObject activity = store.find("activities", "id", req.param("activityId"));
            if (activity != null && !CircleApi.ids(activity, "applies").contains(req.user().get("id"))) {
                throw new MomServer.Fail(MomServer.FAIL, "您还没有报名该活动");
            }
            return CircleApi.mark(req, store, "activities", "activityId", "signIns", true, "签到成功", "您已签到");
        });
        MomServer.post("api/tk/extensionActivity/signIn", HomeApi::awardSignIn);

        MomServer.post("api/tk/baby/linkBaby", (req, store) -> {
            JsonObject user = req.user();
            JsonObject baby = store.find("babies", "id", req.param("babyId"));
            if (baby == null) {
                throw new MomServer.Fail(MomServer.FAIL, "宝宝不存在");
            }
            if (!req.param("motherId").equals(user.get("id").getAsString())) {
                throw new MomServer.Fail(MomServer.FAIL, "只能关联到自己的账号");
            }
            if (!baby.get("userId").isJsonNull() && !baby.get("userId").equals(user.get("id"))) {
                throw new MomServer.Fail(MomServer.FAIL, "该宝宝已关联其他妈妈");
            }
            baby.add("userId", user.get("id"));
            return null;
        });
        MomServer.post("api/tk/moonOrder/jaundice/queryCurrentDay", (req, store) -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject record : records(req, store)) {
                if (record.get("createDate").getAsString().startsWith(today)) {
                    rows.add(record);
                }
            }
            return rows;
        });
        MomServer.post("api/tk/moonOrder/jaundice/queryAll", (req, store) ->
                MyApi.list(Store.page(records(req, store), req.param("offset"), req.param("limit"))));
        MomServer.post("api/tk/moonOrder/jaundice/createRecord", (req, store) -> {
            JsonObject baby = MyApi.own(store, "babies", req.param("babyId"), req.user(), "宝宝不存在");
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId("analyses"));
            record.add("babyId", baby.get("id"));
            for (String photo : new String[]{"headPicUrl", "neckPicUrl", "chestPicUrl"}) {
                // the photo must be one uploaded to the Qiniu stand-in (its key after the host)
                if (store.file(req.param(photo).replaceFirst("^https?://[^/]+/", "")) == null) {
                    throw new MomServer.Fail(MomServer.FAIL, "请先上传额头、颈部和胸口照片");
                }
                record.addProperty(photo, req.param(photo));
            }
            record.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store.table("analyses").add(0, record);
            return "提交成功";
        });
    }

    /**
     * The home: the banners, the information groups, the activities, the nannies' new applications
     * to the user's demands (unViewCount), and by the user's identity the days to the due date
     * (identity "2", the "maternal" date set as yyyyMMdd) or since the first baby's birth ("3").
     */
    private static Object home(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject home = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject banner : store.table("homeBanners")) {
            banners.add(banner);
        }
        home.add("banners", banners);
        JsonArray groups = new JsonArray();
        for (JsonObject type : store.table("infoTypes")) {
            JsonArray infos = new JsonArray();
            for (JsonObject info : store.table("infos")) {
                if (info.get("type").equals(type.get("id"))) {
                    infos.add(info);
                }
            }
            JsonObject group = new JsonObject();
            group.add("name", type.get("name"));
            group.add("infos", infos);
            groups.add(group);
        }
        home.add("infoList", groups);
        JsonArray activities = new JsonArray();
        for (JsonObject activity : store.table("activities")) {
            activities.add(activity(activity, user));
        }
        home.add("activitys", activities);
        int unviewed = 0;
        for (JsonObject demand : MyApi.mine(store, "demands", user)) {
            for (JsonObject apply : store.table("demandApplies")) {
                unviewed += apply.get("demandId").equals(demand.get("id")) && "12".equals(apply.get("status").getAsString()) ? 1 : 0;
            }
        }
        home.addProperty("unViewCount", "" + unviewed);
        String identity = user.has("identity") ? user.get("identity").getAsString() : "";
        home.addProperty("identity", identity);
        LocalDate today = LocalDate.now();
        if ("2".equals(identity) && user.has("maternal")) {
            LocalDate due = LocalDate.parse(user.get("maternal").getAsString(), DateTimeFormatter.BASIC_ISO_DATE);
            home.addProperty("days", "" + ChronoUnit.DAYS.between(today, due));
        }
        List<JsonObject> babies = MyApi.mine(store, "babies", user);
        if ("3".equals(identity) && !babies.isEmpty()) {
            LocalDate birth = LocalDate.parse(babies.get(0).get("babyBirthday").getAsString());
            home.addProperty("babyBirthdays", "" + ChronoUnit.DAYS.between(birth, today));
        }
        return home;
    }

    /** An activity as ActivityEntity reads it, with the user's application and the count. */
    private static JsonObject activity(JsonObject row, JsonObject user) {
        JsonObject shown = row.deepCopy();
        shown.addProperty("isApply", CircleApi.ids(row, "applies").contains(user.get("id")) ? 1 : 0);
        shown.addProperty("applyQuantity", CircleApi.ids(row, "applies").size());
        return shown;
    }

    /** Signs the user in to an award task once: its reward goes to the user's rewards. */
    private static Object awardSignIn(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject task = store.find("extensionActivities", "id", req.param("activityId"));
        if (task == null) {
            throw new MomServer.Fail(MomServer.FAIL, "活动不存在");
        }
        String done = CircleApi.mark(req, store, "extensionActivities", "activityId", "signIns", true, "签到成功", "您已签到");
        JsonObject reward = new JsonObject();
        reward.addProperty("id", store.nextId("rewards"));
        reward.add("userId", user.get("id"));
        reward.addProperty("title", "签到奖励");
        reward.add("content", task.get("title"));
        reward.add("money", task.get("reward"));
        reward.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.table("rewards").add(reward);
        user.addProperty("rewardMoney", new BigDecimal(user.get("rewardMoney").getAsString())
                .add(task.get("reward").getAsBigDecimal()).setScale(2).toPlainString());
        return done;
    }

    /** The jaundice records of the user's own baby, newest first. */
    private static List<JsonObject> records(MomServer.Request req, Store store) {
        JsonElement babyId = MyApi.own(store, "babies", req.param("babyId"), req.user(), "宝宝不存在").get("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.table("analyses")) {
            if (record.get("babyId").equals(babyId)) {
                rows.add(record);
            }
        }
        return rows;
    }
}
