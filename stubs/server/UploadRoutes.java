/*
 * Stand-in for the upload side of the app's own server (AppContext.HOST) and for the upload host
 * (http://upload.example/, the old Qiniu upload service): upload tokens (each remembers the key it
 * was issued for, "" for any key), the multipart upload that stores the file in StubServer.FILES
 * under its key (served back by the picture and video hosts), and adding and modifying growth logs
 * (table "logs", rows with GrowthLog's JSON names plus uid and date).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadRoutes {

    /** Issued tokens: token -> the key it was issued for ("" for any key). */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void register() {
        // GrowthLogResourceManager.getUploadToken: sign = MD5(uid + type + fileName + key)
        StubServer.route("/upload/token", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("type"), req.p("fileName"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, req.p("fileName"));
            return StubServer.ok("token", token);
        });

        // the upload host (IO.putFile): multipart token, key, x: params, file
        StubServer.route("/", req -> {
            String issuedFor = TOKENS.get(req.p("token"));
            String key = req.p("key");
            byte[] file = req.files.get("file");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (issuedFor == null) {
                answer.put("error", "unknown token");
            } else if (!issuedFor.isEmpty() && !issuedFor.equals(key)) {
                answer.put("error", "the token is for another file");
            } else if (key.isEmpty() || file == null) {
                answer.put("error", "no file");
            } else {
                StubServer.FILES.put(key, file);
                answer.put("key", key);
                answer.put("hash", StubServer.md5(file));
            }
            return answer;
        });

        // GrowthLogManager.addLog: sign = MD5(uid + type + key); type "0" video, "1" pictures
        StubServer.route("/log/add", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("type"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            Date now = new Date();
            String video = req.p("video");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", StubServer.nextId());
            row.put("uid", req.p("uid"));
            row.put("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
            row.put("title", req.p("title"));
            row.put("log", req.p("log"));
            row.put("flag", req.p("type"));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            row.put("like", "0");
            row.put("comment", "0");
            row.put("vUrl", video.isEmpty() ? "" : StubServer.VIDEO_PREFIX + video);
            row.put("vCover", "");
            row.put("vSize", video.isEmpty() ? "" : StubServer.size(StubServer.FILES.get(video)));
            row.put("images", StubServer.images(req.p("images")));
            StubServer.table("logs").add(row);
            return StubServer.ok("id", row.get("id"));
        });

        // GrowthLogManager.modifyLog: sign = MD5(uid + id + key); only the owner's log
        StubServer.route("/log/modify", req -> {
            if (!StubServer.signed(req, req.p("uid"), req.p("id"), StubServer.KEY)) {
                return StubServer.badSign();
            }
            Map<String, Object> row = StubServer.find("logs", "id", req.p("id"));
            if (row == null || !req.p("uid").equals(String.valueOf(row.get("uid")))) {
                return StubServer.fail("1003", "日志不存在");
            }
            row.put("title", req.p("title"));
            row.put("log", req.p("log"));
            row.put("images", StubServer.images(req.p("images")));
            return StubServer.ok();
        });
    }
}
