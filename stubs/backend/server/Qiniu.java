package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Qiniu part of the stand-in for the app's own server (see MomServer): the upload token that
 * api/sys/getUpToken gives a logged-in user, and the form upload that the Qiniu Android SDK
 * (UploadManager.put, QiniuHelper) sends to the upload host, here the server's root.
 *
 * As Qiniu's: the token is "accessKey:sign:putPolicy", putPolicy the URL-safe Base64 of
 * {"scope", "deadline", "endUser"} and sign its HMAC-SHA1 (the SDK reads scope and deadline from
 * it). The upload is a multipart/form-data POST with the fields token, key, crc32 and file; it is
 * answered with status 200, Content-Type application/json, an X-Reqid header and {"hash", "key"},
 * which the SDK's ResponseInfo.isOK() needs, and failures with an HTTP error status and {"error"}.
 */
final class Qiniu {
    private static final String ACCESS_KEY = "mom-access-key";
    private static final String SECRET_KEY = "mom-secret-key";
    private static final String BUCKET = "mom";

    static String upToken(JsonObject user) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        policy.addProperty("endUser", user.get("id").getAsString());
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** Checks the token, stores the file's bytes under its key and answers as Qiniu does. */
    static void upload(MomServer.Request req, Store store, HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = multipart(req.header("Content-Type"), req.body);
        String token = fields.containsKey("token") ? text(fields.get("token")) : "";
        String[] parts = token.split(":");
        byte[] file = fields.get("file");
        // Only the access key, the signature and, below, the deadline are checked. Qiniu also
        // holds an upload to the policy's scope (a bucket, or bucket:key), but this stub never
        // reads the scope, so any key is taken.
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) {
            answer(exchange, 401, "error", "bad token");
            return;
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            answer(exchange, 401, "error", "expired token");
            return;
        }
        if (file == null) {
            answer(exchange, 400, "error", "file not specified");
            return;
        }
        if (fields.containsKey("crc32") && Long.parseLong(text(fields.get("crc32"))) != crc32(file)) {
            answer(exchange, 406, "error", "crc32 not match");
            return;
        }
        String hash = etag(file);
        // Without a key Qiniu names the file by its hash; an existing key takes only the same bytes.
        String key = fields.containsKey("key") ? text(fields.get("key")) : hash;
        byte[] old = store.file(key);
        if (old != null && !Arrays.equals(old, file)) {
            answer(exchange, 614, "error", "file exists");
            return;
        }
        store.putFile(key, file);
        answer(exchange, 200, "hash", hash, "key", key);
    }

    private static void answer(HttpExchange exchange, int status, String... namesAndValues) throws IOException {
        JsonObject json = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        MomServer.send(exchange, status, json.toString());
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            return fields;
        }
        // With a line break in front, every delimiter is "\r\n--boundary".
        byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the line break after the delimiter
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break; // the closing "--boundary--"
            }
            Matcher m = name.matcher(new String(data, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                fields.put(m.group(1), Arrays.copyOfRange(data, headersEnd + blankLine.length, next));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Qiniu's hash: SHA-1 of the file, or of the SHA-1s of its 4 MB blocks, behind a marker byte. */
    private static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            if (data.length <= block) {
                return base64(concat(new byte[]{0x16}, all.digest(data)));
            }
            for (int i = 0; i < data.length; i += block) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, i, Math.min(block, data.length - i));
                all.update(one.digest());
            }
            return base64(concat(new byte[]{(byte) 0x96}, all.digest()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
