/*
 * Stand-in for the old Qiniu upload SDK's uploader (com.qiniu.io.IO), which no registry serves. It
 * really POSTs the file to the upload host as multipart form data (token, key, the x: params of
 * PutExtra, file) and calls the JSONObjectRet back on the main thread: onProcess while the file is
 * sent, then onSuccess with the host's JSON answer, or onFailure.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class IO {

    /** The upload host. */
    public static final String UP_HOST = "http://upload.example/";

    private static final int CHUNK = 64 * 1024;

    /**
     * Uploads the file (a file path, file:// or content://) under name with the token.
     */
    public static void putFile(final Context context, final String token, final String name,
            final Uri file, final PutExtra fields, final JSONObjectRet done) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("upload") {
            @Override
            public void run() {
                try {
                    final JSONObject resp = post(context, token, name, file, fields, done, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            done.onSuccess(resp);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            done.onFailure(new QiniuException(String.valueOf(e.getMessage()), e));
                        }
                    });
                }
            }
        }.start();
    }

    private static JSONObject post(Context context, String token, String key, Uri uri,
            PutExtra extra, final JSONObjectRet ret, Handler main) throws Exception {
        InputStream in;
        final long total;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            total = file.length();
            in = new FileInputStream(file);
        } else {
            InputStream cin = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            copy(cin, buf);
            cin.close();
            byte[] data = buf.toByteArray();
            total = data.length;
            in = new java.io.ByteArrayInputStream(data);
        }
        String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder head = new StringBuilder();
        field(head, boundary, "token", token == null ? "" : token);
        if (key != null) {
            field(head, boundary, "key", key);
        }
        if (extra != null && extra.params != null) {
            for (Map.Entry<String, String> e : extra.params.entrySet()) {
                field(head, boundary, e.getKey(), e.getValue());
            }
        }
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                .append(key == null ? "file" : key).append("\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

        // Sends every upload to this stub's fixed UP_HOST, whereas the real Qiniu SDK sends
        // uploads to Qiniu's own upload service.
        HttpURLConnection conn = (HttpURLConnection) new URL(UP_HOST).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            byte[] buf = new byte[CHUNK];
            long sent = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent += n;
                final long current = sent;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ret.onProcess(current, total);
                    }
                });
            }
            in.close();
            out.write(tailBytes);
            out.close();
            int code = conn.getResponseCode();
            InputStream answer = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (answer != null) {
                copy(answer, body);
                answer.close();
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
            if (code != 200 || json.has("error")) {
                throw new Exception(json.optString("error", "HTTP " + code));
            }
            return json;
        } finally {
            conn.disconnect();
        }
    }

    private static void field(StringBuilder sb, String boundary, String name, String value) {
        sb.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value).append("\r\n");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[CHUNK];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
