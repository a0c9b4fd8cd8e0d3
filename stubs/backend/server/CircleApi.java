package server;

import static server.MomServer.FAIL;
import static server.MomServer.get;
import static server.MomServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The paths of the mom circle (api/posts: posts with images, likes and comments), the circle's
 * questions (api/circle: questions with answers, collects and follows), the classroom (api/lesson:
 * lessons, enrolment and comments) and the information articles (api/info).
 *
 * Tables: "posts" and "circles" rows hold their author (userId, nickName, headUrl), content,
 * createDate, imageList and the ids of the users who liked or followed ("attentions") and
 * collected ("collects") them; their comments are in "postComments" (postsId) and
 * "circleComments" (circleId), newest first. "circleBanners" are the banners above the questions.
 * "lessons" hold the ids of the users enrolled ("applies"), their comments are in
 * "lessonComments". "infos" are the articles, by type.
 */
final class CircleApi {
    private CircleApi() {}

    static void routes() {
        get("api/posts/get", (req, store) -> list(req, store, "posts", "postComments", "postsId", store.table("posts")));
        get("api/posts/myPosts", (req, store) -> list(req, store, "posts", "postComments", "postsId",
                rows(store.table("posts"), "userId", req.user().get("id").getAsString())));
        post("api/posts/add", (req, store) -> add(req, store, "posts"));
        get("api/posts/view", (req, store) -> view(req, store, "posts", "postComments", "postsId"));
        post("api/posts/comment", (req, store) -> comment(req, store, "posts", "postComments", "postsId"));
        post("api/posts/attention", (req, store) -> mark(req, store, "posts", "postsId", "attentions", true, "点赞成功", "已经点过赞了"));
        post("api/posts/cancelAttention", (req, store) -> mark(req, store, "posts", "postsId", "attentions", false, "已取消点赞", "还没有点赞"));
        get("api/posts/delete", (req, store) -> {
            JsonObject post = row(store, "posts", req.param("postsId"));
            if (!post.get("userId").equals(req.user().get("id"))) {
                throw new MomServer.Fail(FAIL, "只能删除自己发布的动态");
            }
            store.table("posts").remove(post);
            store.table("postComments").removeAll(rows(store.table("postComments"), "postsId", req.param("postsId")));
            return "删除成功";
        });

        get("api/circle/get", (req, store) -> list(req, store, "circles", "circleComments", "circleId", store.table("circles")));
        get("api/circle/getComment", (req, store) -> {
            String me = req.user().get("id").getAsString();
            List<JsonObject> answered = new ArrayList<>();
            for (JsonObject circle : store.table("circles")) {
                if (!rows(rows(store.table("circleComments"), "circleId", circle.get("id").getAsString()), "userId", me).isEmpty()) {
                    answered.add(circle);
                }
            }
            return list(req, store, "circles", "circleComments", "circleId", answered);
        });
        post("api/circle/add", (req, store) -> add(req, store, "circles"));
        get("api/circle/view", (req, store) -> view(req, store, "circles", "circleComments", "circleId"));
        post("api/circle/comment", (req, store) -> comment(req, store, "circles", "circleComments", "circleId"));
        post("api/circle/attention", (req, store) -> mark(req, store, "circles", "circleId", "attentions", true, "关注成功", "已经关注了"));
        post("api/circle/cancelAttention", (req, store) -> mark(req, store, "circles", "circleId", "attentions", false, "已取消关注", "还没有关注"));
        post("api/circle/collect", (req, store) -> mark(req, store, "circles", "circleId", "collects", true, "收藏成功", "已经收藏了"));
        post("api/circle/cancelCollect", (req, store) -> mark(req, store, "circles", "circleId", "collects", false, "已取消收藏", "还没有收藏"));

        get("api/lesson/get", (req, store) -> lessons(req, rows(store.table("lessons"), "type", req.param("type"))));
        get("api/lesson/myLesson", (req, store) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject lesson : store.table("lessons")) {
                if (ids(lesson, "applies").contains(req.user().get("id"))) {
                    mine.add(lesson);
                }
            }
            return lessons(req, mine);
        });
        get("api/lesson/view", (req, store) -> {
            JsonObject lesson = lesson(row(store, "lessons", req.param("lessonId")), req.user());
            lesson.add("commentList", page(req, rows(store.table("lessonComments"), "lessonId", req.param("lessonId"))));
            return lesson;
        });
        post("api/lesson/apply", (req, store) -> mark(req, store, "lessons", "lessonId", "applies", true, "报名成功", "已经报名了"));
        post("api/lesson/cancelApply", (req, store) -> mark(req, store, "lessons", "lessonId", "applies", false, "已取消报名", "还没有报名"));
        post("api/lesson/comment", (req, store) -> comment(req, store, "lessons", "lessonComments", "lessonId"));

        get("api/info/get", (req, store) -> {
            JsonObject page = new JsonObject();
            page.add("list", page(req, rows(store.table("infos"), "type", req.param("type"))));
            return page;
        });
        post("api/info/updateBrowseQuantity", (req, store) -> {
            JsonObject info = row(store, "infos", req.param("id"));
            info.addProperty("browseQuantity", Integer.parseInt(req.param("browseQuantity")));
            return info;
        });
    }

    /** The row of the table with this id; fails when there is none. */
    private static JsonObject row(Store store, String table, String id) {
        JsonObject row = store.find(table, "id", id);
        if (row == null) {
            throw new MomServer.Fail(FAIL, "内容不存在或已删除");
        }
        return row;
    }

    /** The rows whose field, as text, equals value. */
    private static List<JsonObject> rows(List<JsonObject> rows, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (row.get(field).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The ids of the users in the row's array field (liked, followed, collected, enrolled). */
    static JsonArray ids(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    /** The page of rows the request asks for ("offset", "limit"), as a JSON array. */
    private static JsonArray page(MomServer.Request req, List<JsonObject> rows) {
        JsonArray page = new JsonArray();
        for (JsonObject row : Store.page(rows, req.param("offset"), req.param("limit"))) {
            page.add(row);
        }
        return page;
    }

    /** A page of posts or questions as CommentEntity reads them, with all their comments. */
    private static JsonObject list(MomServer.Request req, Store store, String table, String comments, String key, List<JsonObject> rows) {
        JsonObject user = req.user();
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement row : page(req, rows)) {
            list.add(shown(store, row.getAsJsonObject(), comments, key, user));
        }
        page.add("list", list);
        if (table.equals("circles")) {
            JsonArray banners = new JsonArray();
            for (JsonObject banner : store.table("circleBanners")) {
                banners.add(banner);
            }
            page.add("banners", banners);
        }
        return page;
    }

    /** A post or question with all its comments, the user's like, follow and collect, and the counts. */
    private static JsonObject shown(Store store, JsonObject row, String comments, String key, JsonObject user) {
        JsonObject shown = row.deepCopy();
        JsonArray all = new JsonArray();
        for (JsonObject comment : rows(store.table(comments), key, row.get("id").getAsString())) {
            all.add(comment);
        }
        shown.add("commentList", all);
        shown.addProperty("commentQuantity", all.size());
        shown.addProperty("isAttention", ids(row, "attentions").contains(user.get("id")) ? 1 : 0);
        shown.addProperty("attentionQuantity", ids(row, "attentions").size());
        shown.addProperty("isCollect", ids(row, "collects").contains(user.get("id")) ? 1 : 0);
        shown.addProperty("collectQuantity", ids(row, "collects").size());
        return shown;
    }

    /** One post or question with a page of its comments (CircleDetailEntity). */
    private static JsonObject view(MomServer.Request req, Store store, String table, String comments, String key) {
        JsonObject shown = shown(store, row(store, table, req.param(key)), comments, key, req.user());
        shown.add("commentList", page(req, rows(store.table(comments), key, req.param(key))));
        return shown;
    }

    /** A new row written by the signed-in user, with its id and the time now. */
    private static JsonObject byUser(Store store, String table, JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId(table));
        row.add("userId", user.get("id"));
        // the user's name where the user has one, else the phone number
        row.add("nickName", user.has("name") ? user.get("name") : user.get("phone"));
        row.addProperty("headUrl", user.has("headUrl") ? user.get("headUrl").getAsString() : "");
        row.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return row;
    }

    /** Adds a post or question: its content and the images (a JSON array of {url}, or ""). */
    private static String add(MomServer.Request req, Store store, String table) {
        JsonObject row = byUser(store, table, req.user());
        row.addProperty("content", req.param("content"));
        String images = req.param("images");
        row.add("imageList", images.isEmpty() ? new JsonArray() : JsonParser.parseString(images));
        store.table(table).add(0, row);
        return "发布成功";
    }

    /** Adds a comment to the row of the table that the key names. */
    private static String comment(MomServer.Request req, Store store, String table, String comments, String key) {
        row(store, table, req.param(key));
        if (req.param("content").trim().isEmpty()) {
            throw new MomServer.Fail(FAIL, "评论内容不能为空");
        }
        JsonObject comment = byUser(store, comments, req.user());
        comment.addProperty(key, Integer.parseInt(req.param(key)));
        comment.addProperty("content", req.param("content"));
        store.table(comments).add(0, comment);
        return "评论成功";
    }

    /** Adds (on) or takes away the user's id in the row's array field; fails when it is so already. */
    static String mark(MomServer.Request req, Store store, String table, String key, String field,
                               boolean on, String done, String already) {
        JsonArray ids = ids(row(store, table, req.param(key)), field);
        JsonElement me = req.user().get("id");
        if (ids.contains(me) == on) {
            throw new MomServer.Fail(FAIL, already);
        }
        if (on) {
            ids.add(me);
        } else {
            ids.remove(me);
        }
        return done;
    }

    /** A lesson as LessonEntity and LessonDetailEntity read it, with the user's enrolment. */
    private static JsonObject lesson(JsonObject row, JsonObject user) {
        JsonObject lesson = row.deepCopy();
        lesson.addProperty("isApply", ids(row, "applies").contains(user.get("id")) ? 1 : 0);
        lesson.addProperty("applyQuantity", ids(row, "applies").size());
        return lesson;
    }

    private static JsonObject lessons(MomServer.Request req, List<JsonObject> rows) {
        JsonObject user = req.user();
        JsonArray list = new JsonArray();
        for (JsonElement row : page(req, rows)) {
            list.add(lesson(row.getAsJsonObject(), user));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }
}
