// ZooBackend: the stand-in of the zoo app's backend for local runs and tests (not the real server).
// It speaks the app's protocol (POST {"jsonStr":{...}} -> {"code","msg","data"}), keeps users,
// sign-ins, page views, feedback and uploaded heads in memory, and reads the notices, animals,
// stories and scan records from the class-path resource backend/zoo-data.json (images: backend/img/).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZooBackend {
    private static final String DATA = "backend/zoo-data.json";
    private static final List<String> POST_PATHS = Arrays.asList("/user/add", "/user/login", "/user/show",
            "/user/Uuser", "/user/photo", "/inform/list", "/inform/byid", "/sign/detail", "/sign/sign",
            "/category/list", "/category/detaild", "/suggest/insert", "/story/list", "/story/text");
    /** LoginData's fields, in the bean's order. */
    private static final String[] USER_FIELDS = {"uid", "address", "head", "nickName", "password", "phone",
            "qq", "sex", "signature", "wx"};
    /** The Chinese field names AlterInfoActivity sends as kname, and the LoginData field each one sets. */
    private static final Map<String, String> KNAMES = new HashMap<String, String>();
    static {
        String[] pairs = {"昵称", "nickName", "性别", "sex", "签名", "signature", "地址", "address",
                "手机号", "phone", "微信号", "wx", "QQ号", "qq"};
        for (int i = 0; i < pairs.length; i += 2) KNAMES.put(pairs[i], pairs[i + 1]);
    }

    private final JSONArray notices, animals, stories, scanRecords;
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, TreeSet<LocalDate>> signIns = new HashMap<String, TreeSet<LocalDate>>();
    private final Map<Long, Integer> pageViews = new HashMap<Long, Integer>();
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();
    private final Map<String, byte[]> heads = new HashMap<String, byte[]>(); // "1001.jpg" -> bytes
    private int nextUid = 1001, headVersion; // the next uid; a counter that makes each head URL new
    private HttpServer server;
    private ExecutorService pool;

    /** A refusal of the request: code 1 with a message the app shows. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refusal(String msg) { super(msg, null, false, false); }
    }

    private ZooBackend() throws IOException {
        JSONObject data = JSON.parseObject(new String(resource(DATA), StandardCharsets.UTF_8));
        notices = data.getJSONArray("notices");
        animals = data.getJSONArray("animals");
        stories = data.getJSONArray("stories");
        scanRecords = data.getJSONArray("scanRecords");
        if (stories.size() == 0 || stories.size() % 5 != 0)
            throw new IllegalStateException(DATA + ": the stories must fill rows of five");
        for (JSONArray list : Arrays.asList(notices, animals, stories, scanRecords)) // load every image named
            for (Object o : list)
                for (String key : new String[] {"image", "status", "url"}) {
                    String name = ((JSONObject) o).getString(key);
                    if (name != null && name.endsWith(".png") && !images.containsKey(name))
                        images.put(name, resource("backend/img/" + name));
                }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = ZooBackend.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException("resource not on the class path: " + name);
        try { return readAll(in); } finally { in.close(); }
    }

    public static ZooBackend start(String host, int port) {
        try {
            ZooBackend b = new ZooBackend();
            b.server = HttpServer.create(new InetSocketAddress(host, port), 0);
            b.pool = Executors.newCachedThreadPool();
            b.server.setExecutor(b.pool);
            b.server.createContext("/", b::handle);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the zoo backend stand-in: " + e.getMessage(), e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("zoo.port", "8000"));
        ZooBackend b = start("127.0.0.1", port);
        System.out.println("Zoo backend stand-in running at http://127.0.0.1:" + b.getPort() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
            if (POST_PATHS.contains(path)) {
                if (!"POST".equals(method)) { sendJson(ex, 405, reply(405, "请使用POST请求", null)); return; }
                byte[] body = readAll(ex.getRequestBody());
                JSONObject out;
                try {
                    JSONObject p = params(body);
                    synchronized (this) { out = call(path, p, base); }
                } catch (Refusal r) {
                    out = reply(1, r.getMessage(), null);
                }
                sendJson(ex, 200, out);
            } else if ("GET".equals(method) && path.startsWith("/img/") && images.containsKey(path.substring(5))) {
                send(ex, 200, "image/png", images.get(path.substring(5)));
            } else if ("GET".equals(method) && path.startsWith("/head/")) {
                byte[] bytes;
                synchronized (this) { bytes = heads.get(path.substring(6)); }
                if (bytes == null) sendJson(ex, 404, reply(404, "头像不存在", null));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
            } else if ("GET".equals(method) && path.equals("/scrawl/scrawl.html")) {
                send(ex, 200, "text/html; charset=utf-8", SCRAWL_HTML.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/show/app/scan/getUserReadRUid")) {
                sendJson(ex, 200, scanRecords(query(ex.getRequestURI().getRawQuery()), base));
            } else {
                sendJson(ex, 404, reply(404, "接口不存在：" + path, null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, reply(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    /** The request's parameters: the object under "jsonStr" (an object, or a string holding one). */
    private static JSONObject params(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JSONObject();
        Object o = parse(text);
        if (!(o instanceof JSONObject)) throw new Refusal("请求格式不对，应为JSON对象");
        Object inner = ((JSONObject) o).get("jsonStr");
        if (inner instanceof String) inner = ((String) inner).trim().isEmpty() ? null : parse((String) inner);
        if (inner == null) return (JSONObject) o;
        if (!(inner instanceof JSONObject)) throw new Refusal("请求格式不对，jsonStr应为JSON对象");
        return (JSONObject) inner;
    }

    private static Object parse(String text) {
        try {
            return JSON.parse(text);
        } catch (RuntimeException e) {
            throw new Refusal("请求格式不对，不是JSON");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return q;
    }

    private static JSONObject reply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    /** An ordered JSON object of key, value, key, value... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        String text = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue);
        send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject call(String path, JSONObject p, String base) {
        switch (path) {
            case "/user/add": return addUser(str(p, "phone"), str(p, "password"), base);
            case "/user/login": return login(str(p, "phone"), str(p, "password"), base);
            case "/user/show": return reply(0, "获取成功", loginData(user(str(p, "uid")), base));
            case "/user/Uuser": return updateUser(user(str(p, "uid")), str(p, "kname"), str(p, "value"), base);
            case "/user/photo": return setHead(user(str(p, "uid")), str(p, "image"), base);
            case "/inform/list": return noticeList();
            case "/inform/byid": return noticeDetail(str(p, "iid"), base);
            case "/sign/detail": return signDetail(user(str(p, "uid")).getString("uid"));
            case "/sign/sign": return signIn(user(str(p, "uid")).getString("uid"));
            case "/category/list": return animalGroups(str(p, "Kname"), base);
            case "/category/detaild": return animalDetail(str(p, "lid"), base);
            case "/suggest/insert": return addFeedback(str(p, "uid"), str(p, "content"), str(p, "image"));
            case "/story/list": return storyRows(base);
            case "/story/text": return storyText(str(p, "sid"));
            default: throw new IllegalStateException(path);
        }
    }

    private static String str(JSONObject p, String key) {
        String v = p.getString(key);
        return v == null ? "" : v;
    }

    private JSONObject addUser(String phone, String password, String base) {
        if (phone.trim().isEmpty() || password.isEmpty()) throw new Refusal("手机号和密码不能为空");
        if (byPhone(phone) != null) throw new Refusal("该手机号已注册");
        JSONObject u = new JSONObject(true);
        for (String f : USER_FIELDS) u.put(f, "");
        u.put("uid", String.valueOf(nextUid++));
        u.put("phone", phone);
        u.put("password", password);
        users.put(u.getString("uid"), u);
        return reply(0, "注册成功", loginData(u, base));
    }

    private JSONObject login(String phone, String password, String base) {
        JSONObject u = byPhone(phone);
        if (u == null) throw new Refusal("用户不存在");
        if (!u.getString("password").equals(password)) throw new Refusal("密码错误");
        return reply(0, "登录成功", loginData(u, base));
    }

    private JSONObject updateUser(JSONObject u, String kname, String value, String base) {
        String field = KNAMES.get(kname);
        if (field == null) throw new Refusal("不能修改的资料项：" + kname);
        if (field.equals("phone")) {
            if (value.trim().isEmpty()) throw new Refusal("手机号不能为空");
            JSONObject other = byPhone(value);
            if (other != null && other != u) throw new Refusal("该手机号已注册");
        }
        u.put(field, value);
        return reply(0, "修改成功", loginData(u, base));
    }

    private JSONObject setHead(JSONObject u, String image, String base) {
        byte[] bytes = decodeImage(image);
        if (bytes == null) throw new Refusal("图片格式不对");
        String uid = u.getString("uid"), file = uid + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        heads.remove(uid + ".png");
        heads.remove(uid + ".jpg");
        heads.put(file, bytes);
        u.put("head", "/head/" + file + "?v=" + (++headVersion)); // a new URL, so image caches reload
        return reply(0, "头像修改成功", loginData(u, base));
    }

    /** The bytes of a base64 JPEG or PNG; null when empty; a refusal when not such an image. */
    private static byte[] decodeImage(String base64) {
        String s = base64.replaceAll("\\s", "");
        if (s.isEmpty()) return null;
        byte[] b;
        try {
            b = Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Refusal("图片格式不对");
        }
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        if (!jpeg && !png) throw new Refusal("图片格式不对");
        return b;
    }

    private JSONObject noticeList() {
        JSONArray list = new JSONArray();
        for (JSONObject n : notices.toJavaList(JSONObject.class))
            list.add(obj("iid", n.getLongValue("iid"), "title", n.getString("title")));
        return reply(0, "获取成功", list);
    }

    private JSONObject noticeDetail(String iid, String base) {
        JSONObject n = find(notices, "iid", iid, "公告不存在");
        long id = n.getLongValue("iid");
        Integer seen = pageViews.get(id);
        int views = (seen == null ? 0 : seen) + 1;
        pageViews.put(id, views);
        return reply(0, "获取成功", obj("informDate", n.getString("informDate"), "title", n.getString("title"),
                "pageView", "阅读" + views, // the app shows pageView.substring(2)
                "image", imageUrl(base, n.getString("image")), "content", n.getString("content")));
    }

    private JSONObject signDetail(String uid) {
        TreeSet<LocalDate> days = signIns.get(uid);
        LocalDate today = LocalDate.now();
        List<Integer> thisMonth = new ArrayList<Integer>();
        if (days != null)
            for (LocalDate d : days)
                if (d.withDayOfMonth(1).equals(today.withDayOfMonth(1))) thisMonth.add(d.getDayOfMonth());
        String latest = days == null || days.isEmpty() ? "还没有签到" : "最近签到：" + days.last();
        return reply(0, "获取成功", obj("signDay", latest, "signDetails", thisMonth));
    }

    private JSONObject signIn(String uid) {
        TreeSet<LocalDate> days = signIns.get(uid);
        if (days == null) signIns.put(uid, days = new TreeSet<LocalDate>());
        if (!days.add(LocalDate.now())) throw new Refusal("今天已经签到过了");
        return reply(0, "签到成功", null);
    }

    private JSONObject animalGroups(String kname, String base) {
        if (!Arrays.asList("category", "level", "order").contains(kname))
            throw new Refusal("未知的分类方式：" + kname);
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        for (Object o : animals) {
            JSONObject a = (JSONObject) o;
            String group = a.getString(kname);
            if (!groups.containsKey(group)) groups.put(group, new JSONArray());
            groups.get(group).add(obj("name", a.getString("name"), "lid", a.getIntValue("lid"),
                    "icon_url", imageUrl(base, a.getString("image")),
                    "status", imageUrl(base, a.getString("status")))); // "" or the URL of a mark
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet())
            categories.add(obj("name", g.getKey(), "subcategories", g.getValue()));
        // the app parses data as a string, then parses that string
        return reply(0, "获取成功", obj("categories", categories).toJSONString());
    }

    private JSONObject animalDetail(String lid, String base) {
        JSONObject a = find(animals, "lid", lid, "动物不存在");
        return reply(0, "获取成功",
                obj("textdetails", a.getString("textdetails"), "image", imageUrl(base, a.getString("image"))));
    }

    private JSONObject addFeedback(String uid, String content, String image) {
        if (content.trim().isEmpty()) throw new Refusal("反馈内容不能为空");
        byte[] img = decodeImage(image);
        feedback.add(obj("uid", uid, "content", content, "imageSize", img == null ? 0 : img.length,
                "time", System.currentTimeMillis()));
        return reply(0, "感谢您的反馈", null);
    }

    private JSONObject storyRows(String base) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < stories.size(); i += 5) {
            JSONArray row = new JSONArray();
            for (int j = i; j < i + 5; j++) {
                JSONObject s = stories.getJSONObject(j);
                row.add(obj("sid", s.getIntValue("sid"), "image", imageUrl(base, s.getString("image"))));
            }
            rows.add(row);
        }
        return reply(0, "获取成功", rows);
    }

    private JSONObject storyText(String sid) {
        JSONObject s = find(stories, "sid", sid, "故事不存在");
        return reply(0, "获取成功", obj("sid", s.getIntValue("sid"), "storyText", s.getString("storyText")));
    }

    /** The scan-record service has its own envelope: {"state":"ok","data":{"rows":[…]}}. */
    private JSONObject scanRecords(Map<String, String> q, String base) {
        if (!"sx".equals(q.get("app")))
            return obj("state", "error", "msg", "未知的应用：" + (q.containsKey("app") ? q.get("app") : ""));
        JSONArray rows = new JSONArray();
        for (Object o : scanRecords) {
            JSONObject s = (JSONObject) o;
            rows.add(obj("uid", s.getString("uid"), "time", s.getString("time"),
                    "url", imageUrl(base, s.getString("url")), "version", s.getIntValue("version")));
        }
        return obj("state", "ok", "data", obj("rows", rows));
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject user(String uid) {
        JSONObject u = users.get(uid.trim());
        if (u == null) throw new Refusal("用户不存在");
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (u.getString("phone").equals(phone)) return u;
        return null;
    }

    private JSONObject loginData(JSONObject u, String base) {
        JSONObject d = new JSONObject(true);
        for (String f : USER_FIELDS) d.put(f, u.getString(f));
        if (!d.getString("head").isEmpty()) d.put("head", base + d.getString("head"));
        return d;
    }

    private static JSONObject find(JSONArray items, String idKey, String id, String missing) {
        for (Object o : items)
            if (((JSONObject) o).getString(idKey).equals(id.trim())) return (JSONObject) o;
        throw new Refusal(missing);
    }

    private static String imageUrl(String base, String file) {
        return file == null || file.isEmpty() ? "" : base + "/img/" + file;
    }

    private static final String SCRAWL_HTML = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>涂鸦</title>\n"
            + "<style>body{margin:0;font-family:sans-serif;text-align:center}canvas{border:1px solid #888;"
            + "touch-action:none;background:#fff}button{margin:6px;padding:6px 16px}</style></head><body>\n"
            + "<p>涂鸦板 · 用户 <span id=\"uid\">未登录</span></p>\n"
            + "<canvas id=\"board\" width=\"320\" height=\"400\"></canvas><br>\n"
            + "<button id=\"clear\">清空</button><button id=\"exit\">退出</button>\n<script>\n"
            + "function initApp(uid) { document.getElementById('uid').textContent = uid; }\n"
            + "var c = document.getElementById('board'), g = c.getContext('2d'), down = false;\n"
            + "g.lineWidth = 4; g.lineCap = 'round'; g.strokeStyle = '#d2691e';\n"
            + "function at(e) { var r = c.getBoundingClientRect(), t = e.touches ? e.touches[0] : e;\n"
            + "  return {x: t.clientX - r.left, y: t.clientY - r.top}; }\n"
            + "function start(e) { down = true; var p = at(e); g.beginPath(); g.moveTo(p.x, p.y);\n"
            + "  e.preventDefault(); }\n"
            + "function move(e) { if (!down) return; var p = at(e); g.lineTo(p.x, p.y); g.stroke();\n"
            + "  e.preventDefault(); }\n"
            + "function end() { down = false; }\n"
            + "c.addEventListener('mousedown', start); c.addEventListener('mousemove', move);\n"
            + "window.addEventListener('mouseup', end); c.addEventListener('touchstart', start);\n"
            + "c.addEventListener('touchmove', move); c.addEventListener('touchend', end);\n"
            + "document.getElementById('clear').onclick = function () { g.clearRect(0, 0, c.width, c.height); };\n"
            + "document.getElementById('exit').onclick = function () { console.log(\"invokeAppExit\"); };\n"
            + "</script></body></html>\n";
}
