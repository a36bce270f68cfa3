/*
 * Stand-in for the app server's baby ring paths (the ring feed and a post's comments), which can't
 * be had here. Answers from the tables it shares with the other routes: "ringes" (posts, newest
 * first, fields as bean/BabyRinge names them; the ring post route adds to it) and "comments" (type
 * "1": comments on a ring post; the comment route adds to it and counts them on the post).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingRoutes {

    public static void register() {
        // BabyRingeBuild: the ring feed; sign = MD5(uid + key)
        StubServer.route("/social/list", req -> {
            if (!StubServer.signed(req, req.p("uid"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            return StubServer.ok("socialList", StubServer.table("ringes"));
        });

        // BabyRingeCommentActivity: a post's comments, newest first, a page at a time;
        // sign = MD5(vid + key)
        StubServer.route("/social/comment/list", req -> {
            String vid = req.p("vid");
            if (!StubServer.signed(req, vid, StubServer.KEY)) {
                return StubServer.badSign();
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> row : StubServer.where("comments", "vid", vid)) {
                if ("1".equals(String.valueOf(row.get("type")))) {
                    comments.add(0, row);
                }
            }
            return StubServer.ok("commList", StubServer.page(comments, req.p("page"), req.p("count")));
        });
    }
}
