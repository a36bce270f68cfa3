/*
 * Stand-in for the app server's task and family paths: a family's asks (table "tasks", uid = the
 * family) and a teacher's tasks (tid = the teacher) by page flag ("1" not yet shot: n, t, c; "0"
 * shot: y), one task, a teacher submitting the video uploaded for a task, and a family's members
 * (table "family": one row per family account uid, Family's JSON names) read and saved.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskRoutes {

    /** Family's station codes (UsersBean.station) and the role field each fills. */
    private static final Map<String, String> ROLES = new LinkedHashMap<>();

    static {
        ROLES.put("0", "dad");
        ROLES.put("1", "mum");
        ROLES.put("10", "yeye");
        ROLES.put("11", "nainai");
        ROLES.put("20", "waigong");
        ROLES.put("21", "waipo");
    }

    public static void register() {
        // FamilyApplyBuild: sign = MD5(uid + key); tname/head are the asked teacher's (head a
        // whole address: ShootingLogApplyItemAdapter shows it as it is)
        StubServer.route("/task/family/list", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            return StubServer.ok("taskList", list("uid", "tid", req));
        });

        // TeacherApplyBuild: sign = MD5(uid + key); tname/head are the asking family's
        StubServer.route("/task/teacher/list", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            return StubServer.ok("taskList", list("tid", "uid", req));
        });

        // TeacherApplyActivity: sign = MD5(taskId + key); tname/head are the asking family's
        StubServer.route("/task/detail", req -> {
            if (!StubServer.signed(req, req.p("taskId"), req.p("key"))) {
                return StubServer.badSign();
            }
            Map<String, Object> task = StubServer.find("tasks", "id", req.p("taskId"));
            if (task == null) {
                return StubServer.fail("1002", "任务不存在");
            }
            return StubServer.ok("task", withUser(task, "uid", StubServer.IMG_PREFIX));
        });

        // the teacher of the task submits the uploaded video: sign = MD5(taskId + uid + key)
        StubServer.route("/task/submit", req -> {
            if (!StubServer.signed(req, req.p("taskId"), req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            Map<String, Object> task = StubServer.find("tasks", "id", req.p("taskId"));
            if (task == null || !req.p("uid").equals(String.valueOf(task.get("tid")))) {
                return StubServer.fail("1002", "任务不存在");
            }
            byte[] video = StubServer.FILES.get(req.p("video"));
            if (video == null) {
                return StubServer.fail("1003", "视频未上传");
            }
            task.put("status", "y");
            task.put("vUrl", StubServer.VIDEO_PREFIX + req.p("video"));
            // no cover is made from the video
            task.put("vCover", "");
            task.put("error", "");
            task.put("size", StubServer.size(video));
            return StubServer.ok();
        });

        // FamilyAddActivity: the family of uid as a Family (sign = MD5(uid + key))
        StubServer.route("/family/members", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            Map<String, Object> answer = StubServer.ok();
            Map<String, Object> family = StubServer.find("family", "uid", req.p("uid"));
            if (family != null) {
                answer.putAll(family);
            }
            return answer;
        });

        // FamilyAddActivity saves its members (users: UsersBean JSON array): each role a member
        // holds gets the user of its phone (or the phone itself when nobody has it), or keeps its id
        StubServer.route("/family/save", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("key"))) {
                return StubServer.badSign();
            }
            Map<String, Object> family = StubServer.find("family", "uid", req.p("uid"));
            if (family == null) {
                family = new LinkedHashMap<>();
                family.put("id", StubServer.nextId());
                family.put("uid", req.p("uid"));
                StubServer.table("family").add(family);
            }
            Map<String, Object> roles = new LinkedHashMap<>();
            for (Object o : JSON.parseArray(req.p("users"))) {
                JSONObject member = (JSONObject) o;
                String role = ROLES.get(member.getString("station"));
                if (role == null) {
                    continue;
                }
                String mobile = member.getString("mobile");
                String id = member.getString("id");
                Map<String, Object> user = mobile == null || mobile.isEmpty()
                        ? StubServer.find("users", "uid", id) : StubServer.find("users", "mobile", mobile);
                if (user != null) {
                    roles.put(role, user.get("uid"));
                    roles.put(role + "img", user.get("head"));
                    roles.put(role + "name", user.get("nickname"));
                } else {
                    roles.put(role, mobile == null || mobile.isEmpty() ? id : mobile);
                    roles.put(role + "img", "");
                    roles.put(role + "name", "");
                }
            }
            for (String role : ROLES.values()) {
                family.remove(role);
                family.remove(role + "img");
                family.remove(role + "name");
            }
            family.putAll(roles);
            return StubServer.ok();
        });
    }

    /**
     * The tasks whose field own is the user, of the page flag, newest first, one page; each a copy
     * whose tname/head are those of the user in field other.
     */
    private static List<Map<String, Object>> list(String own, String other, StubServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> task : StubServer.where("tasks", own, req.p("uid"))) {
            if ("y".equals(task.get("status")) == "0".equals(req.p("flag"))) {
                rows.add(withUser(task, other, StubServer.IMG_PREFIX));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("time"))).reversed());
        return StubServer.page(rows, req.p("page"), req.p("count"));
    }

    /** A copy of the task whose tname/head are those of the user in field, head after prefix. */
    static Map<String, Object> withUser(Map<String, Object> task, String field, String prefix) {
        Map<String, Object> copy = new LinkedHashMap<>(task);
        Map<String, Object> user = StubServer.find("users", "uid", task.get(field));
        if (user != null) {
            copy.put("tname", user.get("nickname"));
            copy.put("head", prefix + user.get("head"));
        }
        return copy;
    }
}
