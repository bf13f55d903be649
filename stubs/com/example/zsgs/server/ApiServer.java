/*
 * Routes every request under / to answer by the value after service= in the query. answer unwraps
 * an optional param object and builds a code/msg/data JSON, which is always sent with HTTP 200, so
 * failures show only in code. The calls depend on order: getImgCode stores a four-digit code under
 * a new verifyId, and sendSms removes that entry whether or not imgCode matches, so each captcha
 * allows one try. sendSms then stores a six-digit code for a mobile of 1 plus ten digits, and
 * User.login accepts it once. Consult.submit reads top-level fields and needs a name plus a mobile
 * or a username.
 */
package com.example.zsgs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves {@link #baseUrl()} + service for the services the app calls, replying
 * {"code":…,"msg":…,"data":…}. It makes image captchas (a random code drawn into a PNG, kept under a
 * new verifyId), sends SMS codes (a random code for the phone, written to the console in place of
 * the SMS gateway), checks logins against them and keeps each submission.
 */
public class ApiServer {
    /** SMS codes sent, by phone number: what the user's phone would receive. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Submissions kept, as the app sent them. */
    public final List<JsonObject> submissions = new CopyOnWriteArrayList<>();
    /** The code drawn in the last captcha: what the user reads off the picture. */
    public volatile String lastCaptcha;

    // segments a-g of a seven-segment digit in a 10 x 20 box: x, y, width, height
    private static final int[][] SEGMENTS = {{2, 0, 6, 2}, {8, 2, 2, 7}, {8, 11, 2, 7}, {2, 18, 6, 2},
            {0, 11, 2, 7}, {0, 2, 2, 7}, {2, 9, 6, 2}};
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                String json = new String(body.toByteArray(), StandardCharsets.UTF_8);
                String service = exchange.getRequestURI().getQuery().replace("service=", "");
                byte[] reply = answer(service, json.isEmpty() ? new JsonObject()
                        : JsonParser.parseString(json).getAsJsonObject()).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    /** What CallUrls.PFURL is set to, for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/?service=";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject answer(String service, JsonObject request) throws IOException {
        JsonObject param = request.has("param") ? request.getAsJsonObject("param") : request;
        switch (service) {
            case "Smsend.getImgCode": {
                String code = digits(4);
                String verifyId = UUID.randomUUID().toString();
                captchas.put(verifyId, code);
                lastCaptcha = code;
                JsonObject data = new JsonObject();
                data.addProperty("verifyId", verifyId);
                data.addProperty("imgBase64Str", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(code)));
                return reply(200, "获取成功", data);
            }
            case "Smsend.sendSms": {
                String expected = captchas.remove(text(param, "verifyId"));
                String mobile = text(param, "mobile");
                if (expected == null || !expected.equals(text(param, "imgCode"))) {
                    return reply(400, "图形验证码错误", null);
                }
                if (!mobile.matches("1\\d{10}")) {
                    return reply(400, "手机号格式不正确", null);
                }
                String code = digits(6);
                smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return reply(200, "验证码已发送", null);
            }
            case "User.login": {
                String code = smsCodes.get(text(param, "mobile"));
                if (code == null || !code.equals(text(param, "smsCode"))) {
                    return reply(400, "短信验证码错误", null);
                }
                smsCodes.remove(text(param, "mobile"));
                return reply(200, "登录成功", null);
            }
            case "Consult.submit":
                if (text(request, "name").isEmpty() || text(request, "mobile").isEmpty() && text(request, "username").isEmpty()) {
                    return reply(400, "姓名和电话不能为空", null);
                }
                submissions.add(request);
                return reply(200, "提交成功", null);
            default:
                return reply(404, "没有这个接口: " + service, null);
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    /** The code in seven-segment digits, twice the box size, dark on light. */
    private static byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage(16 + 28 * code.length(), 56, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1A237E));
        for (int i = 0; i < code.length(); i++) {
            int lit = DIGITS[code.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((lit >> s & 1) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(12 + 28 * i + 2 * r[0], 8 + 2 * r[1], 2 * r[2], 2 * r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
