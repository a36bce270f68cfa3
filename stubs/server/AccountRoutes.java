/*
 * Stand-in for the app server's account side: login (LoginFragment) and the current user's comment,
 * like and ring post (UrlRequestCommon). Keeps what is posted in the tables "comments", "likes" and
 * "ringes", which the other areas read.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountRoutes {

    public static void register() {
        // LoginFragment: sign = MD5(mobile + password + key + salt); answers the user's id, head, school and role
        StubServer.route("/user/login", req -> {
            if (!StubServer.signed(req, req.p("mobile"), req.p("password"), StubServer.KEY, StubServer.SALT)) {
                return StubServer.badSign();
            }
            Map<String, Object> user = StubServer.find("users", "mobile", req.p("mobile"));
            if (user == null || !req.p("password").equals(String.valueOf(user.get("password")))) {
                return StubServer.fail("1002", "手机号或密码错误");
            }
            // who logged in, as AppSetting keeps it
            return StubServer.ok("uid", user.get("uid"), "head", user(String.valueOf(user.get("uid"))).get("head"),
                    "sid", user.get("sid"), "flag", user.get("flag"));
        });

        // UrlRequestCommon.addComment: sign = MD5(vid + uid + key); type "0" log, "1" ring post
        StubServer.route("/comment/add", req -> {
            if (!StubServer.signed(req, req.p("vid"), req.p("uid"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            Map<String, Object> user = user(req.p("uid"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", StubServer.nextId());
            row.put("vid", req.p("vid"));
            row.put("type", req.p("type"));
            row.put("uid", req.p("uid"));
            row.put("name", user.get("nickname"));
            row.put("head", user.get("head"));
            row.put("content", req.p("content"));
            row.put("time", now());
            StubServer.table("comments").add(row);
            count(req.p("type"), req.p("vid"), "comment");
            return StubServer.ok("id", row.get("id"));
        });

        // UrlRequestCommon.addLike: sign = MD5(vid + uid + key); one like per user
        StubServer.route("/like/add", req -> {
            if (!StubServer.signed(req, req.p("vid"), req.p("uid"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            for (Map<String, Object> like : StubServer.where("likes", "vid", req.p("vid"))) {
                if (req.p("type").equals(String.valueOf(like.get("type")))
                        && req.p("uid").equals(String.valueOf(like.get("uid")))) {
                    return StubServer.fail("1003", "您已经赞过了");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("vid", req.p("vid"));
            row.put("type", req.p("type"));
            row.put("uid", req.p("uid"));
            StubServer.table("likes").add(row);
            count(req.p("type"), req.p("vid"), "like");
            return StubServer.ok();
        });

        // UrlRequestCommon.addRinge: sign = MD5(uid + key); images are upload keys joined by ","
        StubServer.route("/social/add", req -> {
            if (!StubServer.signed(req, req.p("uid"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            Map<String, Object> user = user(req.p("uid"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", StubServer.nextId());
            row.put("uid", req.p("uid"));
            row.put("name", user.get("nickname"));
            row.put("head", user.get("head"));
            row.put("flag", req.p("flag"));
            row.put("babyName", user.get("babyName"));
            row.put("station", station(user));
            row.put("descriptionCont", req.p("content"));
            row.put("images", StubServer.images(req.p("images")));
            row.put("vUrl", req.p("video").isEmpty() ? "" : StubServer.VIDEO_PREFIX + req.p("video"));
            row.put("vCover", "");
            row.put("like", "0");
            row.put("comment", "0");
            row.put("time", now());
            // newest first
            StubServer.table("ringes").add(0, row);
            return StubServer.ok("id", row.get("id"));
        });
    }

    /** The poster's name, head (a picture host address) and baby, "" when unknown. */
    private static Map<String, Object> user(String uid) {
        Map<String, Object> found = StubServer.find("users", "uid", uid);
        Map<String, Object> user = new LinkedHashMap<>();
        for (String field : new String[] {"nickname", "head", "babyName", "station", "flag"}) {
            Object value = found == null ? null : found.get(field);
            user.put(field, value == null ? "" : String.valueOf(value));
        }
        if (!"".equals(user.get("head"))) {
            user.put("head", StubServer.IMG_PREFIX + user.get("head"));
        }
        return user;
    }

    /** The station as BabyRinge.getDisplayName shows it: 老师 for a teacher, else the relation. */
    private static String station(Map<String, Object> user) {
        if ("1".equals(user.get("flag"))) {
            return "老师";
        }
        switch (String.valueOf(user.get("station"))) {
            case "0": return "爸爸";
            case "1": return "妈妈";
            case "10": return "爷爷";
            case "11": return "奶奶";
            case "20": return "外公";
            case "21": return "外婆";
            default: return "";
        }
    }

    /** Adds one to a count field of the target: a log (type "0") or a ring post (type "1"). */
    private static void count(String type, String id, String field) {
        Map<String, Object> target = StubServer.find("0".equals(type) ? "logs" : "ringes", "id", id);
        if (target != null) {
            Object value = target.get(field);
            String n = value == null ? "" : String.valueOf(value);
            target.put(field, String.valueOf((n.isEmpty() ? 0 : Integer.parseInt(n)) + 1));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
