/*
 * Stand-in for the growth log reading part of the app's own server (AppContext.HOST): the dates of
 * a user's log, one date's logs, and a log's comments, answered from the tables "logs" and
 * "comments" (seeded from seed/logs.json; the upload and account parts add to them).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class LogRoutes {

    public static void register() {
        // GrowthLogFragment: the dates that have logs, newest first
        StubServer.route("/log/date/list", req -> {
            String uid = req.p("uid");
            if (!StubServer.signed(req, uid, req.p("key"))) {
                return StubServer.badSign();
            }
            TreeSet<String> dates = new TreeSet<>(Comparator.reverseOrder());
            for (Map<String, Object> row : StubServer.where("logs", "uid", uid)) {
                dates.add(String.valueOf(row.get("date")));
            }
            List<Map<String, Object>> timeline = new ArrayList<>();
            for (String date : dates) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("date", date);
                timeline.add(d);
            }
            return StubServer.ok("timelineList", timeline);
        });

        // GrowthLogItem: one date's logs, newest first
        StubServer.route("/log/list", req -> {
            String uid = req.p("uid");
            String date = req.p("date");
            if (!StubServer.signed(req, uid, date, req.p("key"))) {
                return StubServer.badSign();
            }
            List<Map<String, Object>> logs = new ArrayList<>();
            for (Map<String, Object> row : StubServer.where("logs", "uid", uid)) {
                if (date.equals(String.valueOf(row.get("date")))) {
                    logs.add(row);
                }
            }
            logs.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get("time"))).reversed());
            return StubServer.ok("logList", logs);
        });

        // GrowthLogDetail: a log's comments (type "0"), in the order they were made
        StubServer.route("/log/comment/list", req -> {
            String vid = req.p("vid");
            if (!StubServer.signed(req, vid, req.p("key"))) {
                return StubServer.badSign();
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> row : StubServer.where("comments", "vid", vid)) {
                if ("0".equals(String.valueOf(row.get("type")))) {
                    comments.add(row);
                }
            }
            return StubServer.ok("commentList", comments);
        });
    }
}
