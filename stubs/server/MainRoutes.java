/*
 * Stand-in for the app server's main-screen paths: the chosen videos (seed/chosen.json), the shoot
 * tasks sent to a user, the teachers of a school, the asks that create tasks, and a user's detail.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainRoutes {

    public static void register() {
        // 孕童精选: signed with the key alone
        StubServer.route("/video/chosen/list", req -> {
            if (!StubServer.signed(req, req.p("key"))) {
                return StubServer.badSign();
            }
            return StubServer.ok("cVideos", StubServer.table("chosen"));
        });

        // the shoot tasks sent to user uid (rows whose tid is the user), each naming the asking
        // family: its tname, head (a path, ShootingItemAdapter adds the host) and, to open, tid
        StubServer.route("/message/task/list", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> task : StubServer.where("tasks", "tid", req.p("uid"))) {
                Map<String, Object> row = TaskRoutes.withUser(task, "uid", "");
                row.put("tid", task.get("uid"));
                rows.add(row);
            }
            return StubServer.ok("taskList", rows);
        });

        // the teachers (flag "1") of school sid; TeacherAdaper shows head as a whole address
        StubServer.route("/school/teacher/list", req -> {
            if (!StubServer.signed(req, req.p("sid"), req.p("key"))) {
                return StubServer.badSign();
            }
            List<Map<String, Object>> teachers = new ArrayList<>();
            for (Map<String, Object> user : StubServer.where("users", "sid", req.p("sid"))) {
                if ("1".equals(user.get("flag"))) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("id", user.get("uid"));
                    t.put("authName", user.get("nickname"));
                    t.put("nickName", user.get("nickname"));
                    t.put("head", StubServer.IMG_PREFIX + user.get("head"));
                    teachers.add(t);
                }
            }
            return StubServer.ok("teacherList", teachers);
        });

        // user uid asks the teachers tids (comma-separated) to shoot: one new task ("n") each
        StubServer.route("/task/invite/add", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("tids"), req.p("key"))) {
                return StubServer.badSign();
            }
            if (StubServer.find("users", "uid", req.p("uid")) == null) {
                return StubServer.fail("1002", "用户不存在");
            }
            List<Map<String, Object>> asked = new ArrayList<>();
            for (String tid : req.p("tids").split(",")) {
                Map<String, Object> teacher = StubServer.find("users", "uid", tid);
                if (teacher == null || !"1".equals(teacher.get("flag"))) {
                    return StubServer.fail("1002", "老师不存在");
                }
                asked.add(teacher);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (Map<String, Object> teacher : asked) {
                Map<String, Object> task = new LinkedHashMap<>();
                task.put("id", StubServer.nextId());
                task.put("uid", req.p("uid"));
                task.put("tid", teacher.get("uid"));
                task.put("tname", teacher.get("nickname"));
                task.put("head", teacher.get("head"));
                task.put("time", time);
                task.put("remark", req.p("remark"));
                task.put("status", "n");
                task.put("vCover", "");
                task.put("error", "");
                task.put("coin", "0");
                task.put("size", "");
                task.put("duration", "");
                StubServer.table("tasks").add(task);
            }
            return StubServer.ok();
        });

        // a user's head and name
        StubServer.route("/user/detail", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            Map<String, Object> user = StubServer.find("users", "uid", req.p("uid"));
            if (user == null) {
                return StubServer.fail("1002", "用户不存在");
            }
            return StubServer.ok("uid", user.get("uid"), "nickname", user.get("nickname"), "head", user.get("head"));
        });
    }
}
