/*
 * Answers every request from one in-memory model. The constructor turns OaData into row maps and
 * generated PNG files, registers each route as a method-and-path key with its Handler, and binds a
 * loopback HttpServer. exchange reads the target, query, language header and body into a Req, then
 * runs dispatch while holding the server's lock, so handlers use the shared people, rows, sessions
 * and marks one at a time; a Fail becomes its HTTP status. A handler's result decides the reply: a
 * byte array goes out as a file, a String as HTML or plain text, and anything else as JSON. Reads,
 * deletions and profile edits take update_time from stamp, and the list endpoints compare those
 * strings with the client's date so they send only newer rows.
 */
package stub.oa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Stands in for the servers the OA client calls and that cannot be reached here: the OA backend
 * (http://api.portal.example/, BaseGlobalPamas.BASE_URL_MY), the meeting host (time.corp.example,
 * CREATEMEETING_URL / MY_MEETING_URL) and the WeChat API host (request/WXRequest). One HTTP server on
 * 127.0.0.1 serves all three; the system properties oa.base.url, oa.meeting.url and oa.wx.url point
 * the app at it. Its answers are computed from OaData and the changes the app makes (login tokens,
 * reads, favourites, settings, profile, avatar...). Endpoints and rules:
 * /work/devtools/notes/oa-server.md and the README's "Stand-ins".
 */
public final class OaServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Ad start/end as the client's Utils.getTimeLong(String) reads them. */
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String LATEST_VERSION = "1.0", MIN_VERSION = "1.0";

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Session(int uid, LocalDateTime expires) {
    }

    /** An answer other than 200: {"error":code,"msg":...}. */
    private static final class Fail extends RuntimeException {
        final int status, code;
        final String zh, en;

        Fail(int status, int code, String zh, String en) {
            super(en);
            this.status = status;
            this.code = code;
            this.zh = zh;
            this.en = en;
        }
    }

    private static final class Req {
        String method, path, body;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;
        boolean en;
        int uid;
        Map<String, Object> json;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            if (json == null) {
                try {
                    Object o = body.isBlank() ? new LinkedHashMap<>() : Json.read(body);
                    json = (Map<String, Object>) o;
                } catch (RuntimeException e) {
                    throw bad("body");
                }
            }
            return json;
        }

        String str(String key) {
            Object v = json().get(key);
            if (!(v instanceof String) || ((String) v).isEmpty()) throw bad(key);
            return (String) v;
        }

        int id(String key) {
            try {
                return Integer.parseInt(query.get(key));
            } catch (RuntimeException e) {
                throw bad(key);
            }
        }

        /** The query's date as yyyyMMddHHmmss: digits only, padded with 0; absent = the beginning. */
        String since(String key) {
            String d = String.valueOf(query.getOrDefault(key, "")).replaceAll("\\D", "") + "00000000000000";
            return d.substring(0, 14);
        }
    }

    private final HttpServer http;
    private final String base;
    private final LocalDateTime start = LocalDateTime.now().withNano(0);
    private LocalDateTime last = start;
    private final String contactsVersion = fmt(start.minusDays(30));
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    private final Map<Integer, Map<String, Object>> people = new LinkedHashMap<>();
    private final List<Map<String, Object>> depts = new ArrayList<>(), modules = new ArrayList<>(),
            messages = new ArrayList<>(), favourites = new ArrayList<>(), frequent = new ArrayList<>(),
            mails = new ArrayList<>(), ads = new ArrayList<>(), meetings = new ArrayList<>(),
            feedback = new ArrayList<>(), signs = new ArrayList<>(), subscribes = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, String> currentToken = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();
    private final Map<String, String> marks = new HashMap<>();
    private final Map<String, LocalDateTime> wxTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Runs the server by hand: optional port (default 8480, 0 = any free one). */
    public static void main(String[] args) throws Exception {
        OaServer s = new OaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8480, false);
        System.out.println("OA stand-in at " + s.base);
    }

    /**
     * For tests and the start command: starts the server once per JVM on a free port (kept across
     * class loaders through the system property oa.stub.url), points oa.base.url, oa.meeting.url and
     * oa.wx.url at it, and returns its URL. Call it before BaseGlobalPamas is loaded.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty("oa.stub.url");
            if (url == null) {
                try {
                    url = new OaServer(0, true).base;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                System.setProperty("oa.stub.url", url);
            }
            for (String key : new String[]{"oa.base.url", "oa.meeting.url", "oa.wx.url"}) {
                System.setProperty(key, url);
            }
            return url;
        }
    }

    private OaServer(int port, boolean daemon) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed();
        routes();
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oa-stand-in");
            t.setDaemon(daemon);
            return t;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread t = new Thread(http::start);
        t.setDaemon(daemon);
        t.start();
        t.join();
    }

    // ------------------------------------------------------------------ data

    private void seed() throws IOException {
        for (String[] d : OaData.DEPTS) {
            depts.add(map("id", num(d[0]), "parent_id", num(d[1]), "descript", d[2], "update_time", contactsVersion));
        }
        for (String[] p : OaData.PEOPLE) {
            int id = num(p[0]);
            boolean left = p[12].equals("1");
            String dept = (String) find(depts, num(p[7])).get("descript");
            Map<String, Object> m = map("id", id, "person_id_mdm", p[1], "person_code_mdm", String.format("E%04d", id),
                    "last_name", p[4], "first_name", p[5], "all_name", p[4] + p[5], "gender", num(p[6]),
                    "dept_id", num(p[7]), "dept_id_mdm", "D" + p[7], "dept_name", dept, "title", p[8],
                    "title_id", "T" + p[9], "job_level", num(p[9]), "orderby", id, "email", p[1] + "@corp.example",
                    "mobile", p[10], "tel", "010-6600" + (1000 + id), "addr", dept + "办公区", "sign", "",
                    "birthday", p[11], "avatar", "img/avatar/" + id + ".png", "avatar_big", "img/avatar/" + id + "_big.png",
                    "zx_id", num(p[3]), "status", 1, "unavailable", 0, "is_delete", left ? 1 : 0,
                    "delete_time", left ? fmt(start.minusDays(2)) : "", "update_time", left ? fmt(start.minusDays(2)) : contactsVersion,
                    "additional_01", "", "additional_02", "", "additional_03", "",
                    "_password", p[2], "_disabled", new ArrayList<Integer>(), "_device_token", "", "_settings_time", contactsVersion);
            people.put(id, m);
            files.put("img/avatar/" + id + ".png", png(0x3060c0 + id * 0x2a1507, 96, 96));
            files.put("img/avatar/" + id + "_big.png", png(0x3060c0 + id * 0x2a1507, 320, 320));
        }
        for (String[] d : OaData.MODULES) {
            modules.add(map("id", num(d[0]), "name", d[1], "name_en", d[2], "badge", d[3]));
            files.put("img/icon/" + d[0] + ".png", png(0x20a060 + num(d[0]) * 0x301020, 96, 96));
        }
        for (Object[] m : OaData.MESSAGES) {
            int id = messages.size() + 1, mode = (Integer) m[7];
            Map<String, Object> from = people.get((Integer) m[1]), module = find(modules, (Integer) m[2]);
            messages.add(map("id", id, "title", m[8], "content", module.get("name") + "：" + m[8],
                    "goto_url", base + "page/message/" + id + (mode == 98 ? "" : "?mobile=1"), "goto_mode", mode,
                    "is_read", m[5], "typeID", m[3], "biz_module_id", m[2], "todo_type", m[4],
                    "update_time", fmt(start.minusHours((Integer) m[6])), "moduleName", module.get("name"),
                    "moduleIcon", "img/icon/" + m[2] + ".png", "deptName", from.get("dept_name"),
                    "allName", from.get("all_name"), "from_user_id", m[1], "_owner", m[0], "_deleted", false));
        }
        for (Object[] f : OaData.FAVOURITES) {
            LocalDateTime t = start.minusHours((Integer) f[3]);
            String content = Json.write(map("collectionTime", t.format(DateTimeFormatter.ofPattern("yyyy/M/d HH:mm:ss")),
                    "detailUrl", base + "page/message/3?mobile=1", "source", f[2], "title", f[1]));
            favourites.add(map("id", favourites.size() + 1, "person_id", f[0], "content", content, "create_time", fmt(t),
                    "update_time", fmt(t), "is_delete", 0, "_owner", f[0]));
        }
        for (int[] f : OaData.FREQUENT) {
            frequent.add(map("id", frequent.size() + 1, "person_id", f[0], "contact_person_id", f[1],
                    "create_time", contactsVersion, "update_time", contactsVersion, "is_delete", 0, "_owner", f[0]));
        }
        for (Object[] m : OaData.MAILS) {
            mails.add(map("to", m[0], "subject", m[1], "time", start.minusHours((Integer) m[2]).format(MINUTE), "read", m[3]));
        }
        for (Object[] g : OaData.GESTURES) {
            people.get((Integer) g[0]).put("_gesture", map("update_time", contactsVersion, "secret_key", g[1],
                    "module_list", ints((int[]) g[2])));
        }
        for (Object[] a : OaData.ADS) {
            int id = (Integer) a[0];
            ads.add(map("id", id, "ad_desc", a[1], "shownum", a[7], "stand_time", a[8], "time_lag", a[9],
                    "start_time", start.minusDays(1).format(SECOND), "end_time", start.plusDays(30).format(SECOND),
                    "ad_url", base + "page/ad/" + id, "ad_img_src", base + "img/ad/" + id + ".png", "sort", a[6],
                    "isall", a[3], "islogin", a[2], "deptid", ints((int[]) a[4]), "personid", ints((int[]) a[5]),
                    "_shows", 0, "_clicks", 0));
            files.put("img/ad/" + id + ".png", png(0xe0a040 - id * 0x300000, 360, 640));
        }
        for (Object[] m : OaData.MEETINGS) {
            LocalDateTime from = start.toLocalDate().atTime((Integer) m[2], 0);
            addMeeting((Integer) m[0], ints((int[]) m[1]), from, from.plusHours((Integer) m[3]), (String) m[4]);
        }
        files.put("img/anniversary/1.png", png(0xd04060, 360, 640));
        files.put("img/anniversary/2.png", png(0xd08060, 360, 360));
        files.put("download/oa-" + LATEST_VERSION + ".apk", ("OA client " + LATEST_VERSION).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ routes

    private void on(String methods, String path, boolean auth, Handler h) {
        for (String m : methods.split(",")) routes.put(m + " " + path, h);
        if (!auth) open.add(path);
    }

    private void routes() {
        // session
        on("POST", "/1.0/login", false, r -> {
            Map<String, Object> p = person(r.str("username"));
            if (p == null || !p.get("_password").equals(r.json().get("password"))) {
                throw new Fail(400, 100002, "用户名或密码错误", "Wrong user name or password");
            }
            return login(r, p);
        });
        on("POST", "/simulate/load", false, r -> {
            Map<String, Object> p = person(r.str("username"));
            if (!"1".equals(r.header("simulate")) || p == null) {
                throw new Fail(400, 100002, "无法模拟登录该用户", "Cannot simulate this user");
            }
            return login(r, p);
        });
        on("POST", "/1.0/logout", true, r -> {
            sessions.remove(r.header("access_token"));
            currentToken.remove(r.uid);
            return ok();
        });
        on("GET", "/version/check", false, r -> {
            String v = r.query.get("version");
            if (v == null || !v.matches("\\d+(\\.\\d+)*")) throw bad("version");
            // the published and the lowest accepted version: settings, so a run can publish an upgrade
            String latest = System.getProperty("oa.version", LATEST_VERSION), min = System.getProperty("oa.version.min", MIN_VERSION);
            byte[] apk = files.computeIfAbsent("download/oa-" + latest + ".apk", k -> ("OA client " + latest).getBytes(StandardCharsets.UTF_8));
            return map("msg", "ok", "version", latest, "status", compare(v, min) < 0 ? 0 : 1,
                    "download_url", base + "download/oa-" + latest + ".apk", "md5", md5(apk),
                    "memo", r.en ? "Bug fixes" : "修复已知问题", "recommend_time", fmt(start), "disable_time", "");
        });
        // profile and settings
        on("GET", "/1.0/my/profile", true, r -> profile(r.uid));
        on("PUT", "/1.0/my/profile", true, r -> {
            Map<String, Object> p = people.get(r.uid);
            boolean any = false;
            for (String k : new String[]{"sign", "addr"}) {
                if (r.json().get(k) instanceof String) {
                    p.put(k, r.json().get(k));
                    any = true;
                }
            }
            if (!any) throw bad("sign");
            p.put("update_time", stamp());
            return ok();
        });
        on("POST", "/1.0/avatar/upload", true, r -> avatar(r));
        on("PUT", "/1.0/my/device_token", true, r -> {
            people.get(r.uid).put("_device_token", r.str("device_token"));
            return ok();
        });
        on("GET,PUT", "/1.0/my/settings", true, r -> {
            Map<String, Object> p = people.get(r.uid);
            if (r.method.equals("PUT")) {
                List<Integer> ids = moduleIds(r.json().get("disabled_modules"), "disabled_modules");
                p.put("_disabled", ids);
                p.put("_settings_time", stamp());
            }
            return map("msg", "ok", "id", r.uid, "person_id", r.uid, "rn", "1", "config", "",
                    "disabled_modules", p.get("_disabled"), "update_time", p.get("_settings_time"));
        });
        on("GET", "/1.0/levelAuth", true, r -> {
            int level = (Integer) people.get(r.uid).get("job_level");
            return map("msg", "ok", "max", level + 2, "min", Math.max(1, level - 2));
        });
        on("POST", "/1.0/gesture/save", true, r -> {
            List<Integer> list = moduleIds(r.json().getOrDefault("module_list", List.of()), "module_list");
            // an empty key turns the lock off
            if (!(r.json().get("secret_key") instanceof String)) throw bad("secret_key");
            people.get(r.uid).put("_gesture", map("update_time", stamp(), "secret_key", r.json().get("secret_key"), "module_list", list));
            return gesture(r.uid);
        });
        on("GET,POST", "/1.0/gesture/module", true, r -> {
            if (r.method.equals("POST")) {
                Map<String, Object> g = people.get(r.uid).get("_gesture") == null ? map("secret_key", "")
                        : cast(people.get(r.uid).get("_gesture"));
                g.put("module_list", moduleIds(r.json().get("module_list"), "module_list"));
                g.put("update_time", stamp());
                people.get(r.uid).put("_gesture", g);
            }
            return gesture(r.uid);
        });
        // workbench
        on("GET", "/1.0/desktop", true, r -> modules.stream().map(m -> map("id", m.get("id"), "biz_module_id", m.get("id"),
                "name", m.get("name"), "name_en", m.get("name_en"), "desktop_icon", "img/icon/" + m.get("id") + ".png",
                "url", base + "page/module/" + m.get("id") + "?mobile=1", "num", badge(r.uid, m), "sort", m.get("id"),
                "desk_name", r.en ? "Workbench" : "工作台", "is_first", 0)).collect(Collectors.toList()));
        on("GET", "/1.0/desktop/relabel", true, r -> modules.stream().filter(m -> !m.get("badge").equals("none"))
                .map(m -> map("id", "" + m.get("id"), "biz_module_id", "" + m.get("id"), "num", badge(r.uid, m)))
                .collect(Collectors.toList()));
        on("PUT", "/1.0/desktop/relabel/read", true, r -> {
            Map<String, Object> m = find(modules, r.id("id"));
            if (m == null || m.get("badge").equals("none")) throw notFound();
            marks.put("badge" + r.uid + ":" + m.get("id"), stamp());
            return ok();
        });
        on("GET", "/cp/meeting/message", true, r -> map("ecode", "0", "data", myMeetings(r.uid, true)));
        on("GET", "/1.0/mailinfo", true, r -> {
            List<Map<String, Object>> unread = mails.stream().filter(m -> m.get("to").equals(r.uid) && m.get("read").equals(0))
                    .sorted((x, y) -> ((String) y.get("time")).compareTo((String) x.get("time"))).collect(Collectors.toList());
            Map<String, Object> lastMail = unread.isEmpty() ? null : unread.get(0);
            return map("msg", "ok", "unreadMailCount", unread.size(), "url", base + "page/mail",
                    "lastUnreadMailInfo", lastMail == null ? null : map("subject", lastMail.get("subject"), "data", lastMail.get("time")));
        });
        on("GET", "/1.0/hr/tableurl", true, r -> map("msg", "ok", "data", Arrays.stream(OaData.HR_FORMS)
                .map(f -> map("title", r.en ? f[2] : f[1], "url", base + "page/hr/" + f[0] + "?mobile=1")).collect(Collectors.toList())));
        on("GET", "/1.0/anniversary/show", true, r -> {
            // -Doa.today (yyyy-MM-dd, read at each call) stands in for the date, so a run can meet a birthday
            boolean today = ((String) people.get(r.uid).get("birthday")).endsWith(System.getProperty("oa.today", LocalDate.now().toString()).substring(4));
            return map("msg", "ok", "anniversaryurl1", today ? base + "img/anniversary/1.png" : "",
                    "anniversaryurl2", today ? base + "img/anniversary/2.png" : "");
        });
        on("GET", "/modular", true, r -> map("msg", "ok", "m_url", List.of(base + "page/done")));
        on("GET", "/1.0/scansuccess", true, r -> {
            signs.add(map("person", r.uid, "time", stamp()));
            return ok();
        });
        on("POST", "/hr/activity/sign", true, r -> {
            if (!(r.json().get("xaxis") instanceof Number) || !(r.json().get("yaxis") instanceof Number)) throw bad("xaxis");
            signs.add(map("person", r.uid, "time", stamp(), "xaxis", r.json().get("xaxis"), "yaxis", r.json().get("yaxis"),
                    "position", r.json().get("position")));
            return ok();
        });
        // contacts
        on("GET", "/1.0/contact/isall", true, r -> r.since("date").compareTo(contactsVersion) < 0 ? "1" : "0");
        on("GET", "/1.0/contact/versionnum", true, r -> "contacts_" + contactsVersion + ".zip");
        on("GET", "/1.0/contact/alldownload", true, r -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("contacts.json"));
                zip.write(Json.write(map("persons", people.values().stream().filter(OaServer::live).collect(Collectors.toList()),
                        "depts", depts, "time", fmt(last))).getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        });
        on("GET", "/1.0/contact/updated", true, r -> {
            String since = r.since("date");
            List<Map<String, Object>> changed = people.values().stream().filter(p -> newer(p, since)).collect(Collectors.toList());
            return map("msg", "ok", "time", fmt(last),
                    "updates", map("persons", changed.stream().filter(OaServer::live).collect(Collectors.toList()),
                            "depts", depts.stream().filter(d -> newer(d, since)).collect(Collectors.toList())),
                    "deletes", map("persons", changed.stream().filter(p -> !live(p)).collect(Collectors.toList()),
                            "depts", List.of()));
        });
        on("GET", "/1.0/frequentcontact/list", true, r -> changes(r, frequent, "date"));
        on("POST,DELETE", "/1.0/frequentcontact", true, r -> {
            if (r.method.equals("DELETE")) return remove(own(frequent, r.uid, r.id("id")));
            Object id = r.json().get("contact_person_id");
            Map<String, Object> c = people.get(id instanceof String && ((String) id).matches("\\d+") ? num((String) id) : id);
            if (c == null || !live(c)) throw notFound();
            for (Map<String, Object> f : frequent) {
                if (f.get("_owner").equals(r.uid) && f.get("contact_person_id").equals(c.get("id")) && live(f)) return with(f, "msg", "ok");
            }
            String now = stamp();
            Map<String, Object> f = map("id", frequent.size() + 1, "person_id", r.uid, "contact_person_id", c.get("id"),
                    "create_time", now, "update_time", now, "is_delete", 0, "_owner", r.uid);
            frequent.add(f);
            return with(f, "msg", "ok");
        });
        // favourites and feedback
        on("GET", "/1.0/favorite/list", true, r -> changes(r, favourites, "date"));
        on("POST,DELETE", "/1.0/favorite", true, r -> {
            if (r.method.equals("DELETE")) return remove(own(favourites, r.uid, r.id("id")));
            String content = r.str("content");
            if (!(readOrNull(content) instanceof Map)) throw bad("content");
            String now = stamp();
            Map<String, Object> f = map("id", favourites.size() + 1, "person_id", r.uid, "content", content,
                    "create_time", now, "update_time", now, "is_delete", 0, "_owner", r.uid);
            favourites.add(f);
            return with(f, "msg", "ok");
        });
        on("POST", "/1.0/message/feedback", true, r -> {
            if (r.json().isEmpty()) throw bad("body");
            feedback.add(map("person", r.uid, "time", stamp(), "feedback", r.json()));
            return ok();
        });
        // messages
        on("GET", "/1.0/message", true, r -> {
            String since = r.since("date");
            return messagesResult(mine(r.uid, m -> newer(m, since) && live(m)), ids(mine(r.uid, m -> newer(m, since) && !live(m))));
        });
        on("POST", "/1.0/message/newdiff", true, r -> {
            Set<Integer> known = idSet(r.json().get("ids"), "ids");
            Set<Integer> liveIds = new HashSet<>(ids(mine(r.uid, OaServer::live)));
            return messagesResult(mine(r.uid, m -> live(m) && !known.contains(m.get("id"))),
                    known.stream().filter(i -> !liveIds.contains(i)).sorted().collect(Collectors.toList()));
        });
        on("PUT", "/1.0/message/read", true, r -> {
            read(own(messages, r.uid, r.id("id")));
            return ok();
        });
        on("PUT", "/1.0/message/allread", true, r -> {
            Set<Integer> only = r.json().containsKey("ids") ? idSet(r.json().get("ids"), "ids") : null;
            Object module = r.json().get("biz_module_id");
            for (Map<String, Object> m : mine(r.uid, m -> live(m) && m.get("is_read").equals(0))) {
                if ((only == null || only.contains(m.get("id"))) && (module == null || module.equals(m.get("biz_module_id")))) read(m);
            }
            return ok();
        });
        on("GET", "/1.0/message/gettodolistall", true, r ->
                messagesResult(mine(r.uid, m -> live(m) && m.get("typeID").equals(1) && m.get("todo_type").equals(1)), List.of()));
        on("GET", "/1.0/message/getsyncmessage", true, r -> {
            String since = marks.getOrDefault("sync" + r.uid, "0");
            marks.put("sync" + r.uid, fmt(last));
            return messagesResult(mine(r.uid, m -> newer(m, since) && live(m)), ids(mine(r.uid, m -> newer(m, since) && !live(m))));
        });
        on("GET", "/1.0/message/push", true, r -> {
            String since = r.since("date");
            List<?> disabled = (List<?>) people.get(r.uid).get("_disabled");
            return map("msg", "ok", "LastTime", fmt(last), "Messages", mine(r.uid, m -> newer(m, since) && live(m)
                    && m.get("is_read").equals(0) && !disabled.contains(m.get("biz_module_id"))).stream()
                    .map(m -> map("data", map("id", m.get("id"), "biz_module_id", m.get("biz_module_id"), "todo_type", m.get("todo_type")),
                            "message", m.get("title"), "tab", 1, "sound", "default")).collect(Collectors.toList()));
        });
        on("DELETE", "/1.0/oamessagedelete", true, r -> {
            Map<String, Object> m = own(messages, r.uid, r.id("mid"));
            m.put("_deleted", true);
            m.put("update_time", stamp());
            return ok();
        });
        // ads, uploads
        on("GET", "/1.0/ad/adlist", false, r -> map("msg", "ok", "adlist", ads));
        on("GET", "/1.0/ad/adshowcount", false, r -> count(r, "_shows"));
        on("GET", "/1.0/ad/adclicks", false, r -> count(r, "_clicks"));
        on("POST", "/ljthmobile/uploadfile", true, r -> {
            byte[] data = base64(r.str("image"), "image");
            if (ImageIO.read(new ByteArrayInputStream(data)) == null) throw bad("image");
            String path = "img/upload/" + (files.size() + 1) + ext(data);
            files.put(path, data);
            return map("msg", "ok", "contents", List.of(base + path));
        });
        // meeting host
        on("POST", "/cloud/api/then", false, r -> {
            Map<String, Object> creator = person(r.str("creator"));
            Object attend = r.json().get("attend");
            if (creator == null || !(attend instanceof String)) throw bad("creator");
            List<Integer> ids = new ArrayList<>();
            for (String name : ((String) attend).split(",")) {
                if (name.isBlank()) continue;
                Map<String, Object> p = person(name.trim());
                if (p == null) throw bad("attend");
                ids.add((Integer) p.get("id"));
            }
            LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
            Map<String, Object> m = addMeeting((Integer) creator.get("id"), ids, now, now.plusHours(1),
                    (r.en ? "Meeting of " : "") + creator.get("all_name") + (r.en ? "" : "的会议"));
            return map("msg", "ok", "meeting_capacity", "100", "join_url", m.get("url"), "meeting_id", m.get("meeting_id"),
                    "start_url", m.get("_start_url"), "uid", "" + creator.get("id"), "token", m.get("_token"));
        });
        on("GET", "/cloud/api/index", false, r -> {
            int uid = pageUser(r);
            return html(r.en ? "My meetings" : "我的会议", uid == 0 ? (r.en ? "Please log in" : "请先登录")
                    : myMeetings(uid, false).stream().map(m -> m.get("schedule_start_time") + " " + m.get("schedule_name"))
                    .collect(Collectors.joining("<br>")));
        });
        // WeChat host: errors come as errcode with HTTP 200
        on("GET", "/cgi-bin/token", false, r -> {
            // Any non-empty appid and secret get a token here. WeChat instead checks the pair
            // against a registered account and answers with an error code when it does not match.
            if (!"client_credential".equals(r.query.get("grant_type"))) return map("errcode", 40002, "errmsg", "invalid grant_type");
            if (r.query.getOrDefault("appid", "").isEmpty()) return map("errcode", 41002, "errmsg", "appid missing");
            if (r.query.getOrDefault("secret", "").isEmpty()) return map("errcode", 41004, "errmsg", "appsecret missing");
            String token = token();
            // Tokens issued earlier stay valid until their own two hours end. WeChat, by contrast,
            // stops accepting an old token soon after it issues a new one for the same account.
            wxTokens.put(token, LocalDateTime.now().plusSeconds(7200));
            return map("access_token", token, "expires_in", 7200);
        });
        on("POST", "/cgi-bin/message/template/subscribe", false, r -> {
            LocalDateTime until = wxTokens.get(r.query.get("access_token"));
            if (until == null || until.isBefore(LocalDateTime.now())) return map("errcode", 40001, "errmsg", "invalid credential");
            Object body = readOrNull(r.body);
            // Only the shape of the body is checked, and the message is stored instead of
            // delivered. WeChat also checks that touser and template_id belong to the account
            // before it sends anything.
            if (!(body instanceof Map) || !(((Map<?, ?>) body).get("touser") instanceof String)
                    || !(((Map<?, ?>) body).get("template_id") instanceof String) || !(((Map<?, ?>) body).get("data") instanceof Map)) {
                return map("errcode", 47001, "errmsg", "data format error");
            }
            subscribes.add(cast(body));
            return map("errcode", 0, "errmsg", "ok", "msgid", subscribes.size());
        });
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        // From the raw text: a target starting with "//" (base URL + "/" + icon path) is no authority.
        String raw = ex.getRequestURI().toString(), q = raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null;
        r.path = raw.replaceFirst("\\?.*", "").replaceAll("/{2,}", "/");
        r.en = "en".equals(r.header("language"));
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        int status = 200;
        Object out;
        try {
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (Fail f) {
            status = f.status;
            out = map("error", f.code, "msg", r.en ? f.en : f.zh);
        } catch (Exception e) {
            status = 500;
            out = map("error", 500, "msg", String.valueOf(e));
        }
        byte[] b;
        String type = "application/json; charset=utf-8";
        if (out instanceof byte[]) {
            b = (byte[]) out;
            type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        } else if (out instanceof String) {
            b = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = ((String) out).startsWith("<!DOCTYPE") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        } else {
            b = Json.write(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Object dispatch(Req r) throws Exception {
        Handler h = routes.get(r.method + " " + r.path);
        if (h != null) {
            if (!open.contains(r.path)) r.uid = auth(r.header("access_token"));
            return h.handle(r);
        }
        if (r.method.equals("GET") && files.containsKey(r.path.substring(1))) return files.get(r.path.substring(1));
        if (r.path.startsWith("/page/") || r.method.equals("GET") && r.path.matches("/help(/en)?")) return page(r);
        if (routes.keySet().stream().anyMatch(k -> k.endsWith(" " + r.path))) {
            throw new Fail(405, 100003, "不支持的请求方式", "Method not allowed");
        }
        throw notFound();
    }

    private int auth(String token) {
        if (token == null || token.isEmpty()) throw new Fail(401, 100001, "请先登录", "Please log in");
        if (replaced.contains(token)) throw new Fail(401, 100008, "账号已在其他设备登录", "Signed in on another device");
        Session s = sessions.get(token);
        if (s == null) throw new Fail(401, 100001, "登录已失效，请重新登录", "Session invalid, please log in again");
        if (s.expires.isBefore(LocalDateTime.now())) {
            sessions.remove(token);
            throw new Fail(401, 100005, "登录已过期，请重新登录", "Session expired, please log in again");
        }
        return s.uid;
    }

    /** The user of a web page: header access_token or the login cookie oa_session; 0 = none. */
    private int pageUser(Req r) {
        String token = r.header("access_token");
        String cookie = String.valueOf(r.header("Cookie"));
        for (String c : cookie.split(";")) {
            if (c.trim().startsWith("oa_session=")) token = c.trim().substring("oa_session=".length());
        }
        try {
            return auth(token);
        } catch (Fail f) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ answers

    private Object login(Req r, Map<String, Object> p) {
        int uid = (Integer) p.get("id");
        String old = currentToken.get(uid);
        if (old != null && sessions.remove(old) != null) replaced.add(old);
        String token = token();
        LocalDateTime expires = LocalDateTime.now().plusDays(7);
        sessions.put(token, new Session(uid, expires));
        currentToken.put(uid, token);
        return map("msg", "ok", "access_token", token, "token_expires_in", expires.format(MINUTE),
                "cookie", List.of(map("key", "oa_session", "value", token)), "cookie_expires_in", expires.format(MINUTE),
                "user_id", uid, "username", p.get("person_id_mdm"), "client_id", Objects.toString(r.header("client_id"), ""),
                "client_version", Objects.toString(r.header("client_version"), ""),
                "device_type", Objects.toString(r.header("device"), "android"), "os_version", "android",
                "device_token", p.get("_device_token"), "company", "2");
    }

    private Map<String, Object> profile(int uid) {
        Map<String, Object> p = new LinkedHashMap<>(people.get(uid));
        p.put("fullName", p.get("all_name"));
        p.put("rn", "1");
        p.put("gesture", p.get("_gesture"));
        p.put("msg", "ok");
        return p;
    }

    private Object gesture(int uid) {
        Object g = people.get(uid).get("_gesture");
        return with(g == null ? map("update_time", "", "secret_key", "", "module_list", List.of()) : cast(g), "msg", "ok");
    }

    private Object avatar(Req r) throws IOException {
        byte[] data = base64(r.str("avatar"), "avatar");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) throw bad("avatar");
        BufferedImage small = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics g = small.getGraphics();
        g.drawImage(img, 0, 0, 96, 96, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "png", out);
        String now = stamp(), name = "img/avatar/" + r.uid + "_" + now;
        files.put(name + ".png", out.toByteArray());
        files.put(name + "_big" + ext(data), data);
        Map<String, Object> p = people.get(r.uid);
        p.put("avatar", name + ".png");
        p.put("avatar_big", name + "_big" + ext(data));
        p.put("update_time", now);
        return map("msg", "ok", "data", map("small", p.get("avatar"), "big", p.get("avatar_big")));
    }

    private String badge(int uid, Map<String, Object> module) {
        String seen = marks.getOrDefault("badge" + uid + ":" + module.get("id"), "0");
        long n = mine(uid, m -> live(m) && m.get("is_read").equals(0) && m.get("biz_module_id").equals(module.get("id"))
                && newer(m, seen)).size();
        if (module.get("badge").equals("none") || n == 0) return "-1";
        return module.get("badge").equals("dot") ? "0" : "" + n;
    }

    private void read(Map<String, Object> m) {
        m.put("is_read", 1);
        if (m.get("typeID").equals(3) && m.get("todo_type").equals(2)) m.put("todo_type", 3);
        m.put("update_time", stamp());
    }

    private Object messagesResult(List<Map<String, Object>> list, List<Integer> dropped) {
        list.sort((a, b) -> ((String) b.get("update_time")).compareTo((String) a.get("update_time")));
        return map("msg", "ok", "time", fmt(last), "dropid", dropped, "message", list);
    }

    private List<Map<String, Object>> mine(int uid, java.util.function.Predicate<Map<String, Object>> test) {
        return messages.stream().filter(m -> m.get("_owner").equals(uid) && test.test(m)).collect(Collectors.toList());
    }

    /** Own rows of a list changed after the query's date, deleted ones included (is_delete 1). */
    private Object changes(Req r, List<Map<String, Object>> rows, String key) {
        String since = r.since(key);
        return map("msg", "ok", "date", fmt(last), "list", rows.stream()
                .filter(f -> f.get("_owner").equals(r.uid) && newer(f, since)).collect(Collectors.toList()));
    }

    private Object remove(Map<String, Object> row) {
        row.put("is_delete", 1);
        row.put("update_time", stamp());
        return ok();
    }

    private Object count(Req r, String key) {
        Map<String, Object> ad = find(ads, r.id("id"));
        if (ad == null) throw notFound();
        ad.put(key, (Integer) ad.get(key) + 1);
        return ok();
    }

    private Map<String, Object> addMeeting(int creator, List<Integer> attend, LocalDateTime from, LocalDateTime to, String name) {
        int n = meetings.size() + 1;
        String id = "" + (861000000 + n * 7919), token = token();
        Map<String, Object> m = map("id", "" + n, "meeting_id", id, "schedule_start_time", from.format(MINUTE),
                "schedule_end_time", to.format(MINUTE), "schedule_place", "Zoom", "schedule_name", name, "is_allday", "0",
                "url", base + "cloud/j/" + id, "type", "zoom", "_creator", creator, "_attend", attend, "_token", token,
                "_start_url", base + "cloud/s/" + id + "?zak=" + token);
        meetings.add(m);
        return m;
    }

    private List<Map<String, Object>> myMeetings(int uid, boolean todayOnly) {
        String today = LocalDate.now().toString();
        return meetings.stream().filter(m -> (m.get("_creator").equals(uid) || ((List<?>) m.get("_attend")).contains(uid))
                && (!todayOnly || ((String) m.get("schedule_start_time")).startsWith(today))).collect(Collectors.toList());
    }

    private Object page(Req r) throws IOException {
        String[] s = r.path.substring(1).split("/");
        int uid = pageUser(r);
        if (s[0].equals("help")) return html(s.length > 1 ? "Help center" : "帮助中心", s.length > 1 ? "How to use the mobile office." : "移动办公使用说明。");
        Map<String, Object> row = s.length > 2 && s[2].matches("\\d+") ? find(s[1].equals("message") ? messages
                : s[1].equals("module") ? modules : s[1].equals("ad") ? ads : List.of(), num(s[2])) : null;
        if (row != null && s[1].equals("message")) return messagePage(r, row, uid, s.length > 3 ? s[3] : null);
        if (!r.method.equals("GET")) throw notFound();
        if (row != null) return html(String.valueOf(row.containsKey("name") ? row.get("name") : row.get("ad_desc")), "");
        if (s[1].equals("done")) return html(r.en ? "Done" : "流程已结束", "");
        if (s[1].equals("hr") && s.length > 2) return Arrays.stream(OaData.HR_FORMS).filter(f -> f[0].equals(s[2]))
                .map(f -> html(r.en ? f[2] : f[1], "")).findFirst().orElseThrow(OaServer::notFound);
        if (s[1].equals("mail")) return html(r.en ? "Mail" : "邮件", mails.stream().filter(m -> m.get("to").equals(uid))
                .map(m -> m.get("time") + " " + m.get("subject")).collect(Collectors.joining("<br>")));
        throw notFound();
    }

    /**
     * A message's page, for its owner only (access_token header or login cookie): the content and the
     * page-to-app links of the web container, computed from the message and its sender; a to-do (list 1,
     * to do) has a form. POST .../submit marks the to-do done and answers the page's oasubmitsuccess://
     * link; POST .../sign {"image":b64} keeps the signature (shown on the page) and answers its URL.
     */
    private Object messagePage(Req r, Map<String, Object> m, int uid, String action) throws IOException {
        if (!m.get("_owner").equals(uid) || !live(m)) return html(r.en ? "Please log in" : "请先登录", "");
        String page = base + "page/message/" + m.get("id"), title = (String) m.get("title");
        boolean todo = m.get("typeID").equals(1) && m.get("todo_type").equals(1);
        if ("submit".equals(action) && r.method.equals("POST") && todo) {
            m.put("todo_type", 3);
            m.put("is_read", 1);
            m.put("update_time", stamp());
            return html(title, (r.en ? "Submitted " : "已提交 ") + link("oasubmitsuccess://", r.en ? "Back" : "返回"));
        }
        if ("sign".equals(action) && r.method.equals("POST")) {
            byte[] image = base64(r.str("image"), "image");
            if (ImageIO.read(new ByteArrayInputStream(image)) == null) throw bad("image");
            files.put("img/sign/" + m.get("id") + ext(image), image);
            m.put("_sign", base + "img/sign/" + m.get("id") + ext(image));
            return map("msg", "ok", "contents", List.of(m.get("_sign")));
        }
        if (action != null || !r.method.equals("GET")) throw notFound();
        Map<String, Object> from = people.get((Integer) m.get("from_user_id"));
        return html(title, m.get("content") + "<br>"
                + (todo ? "<form method=\"post\" action=\"" + page + "/submit\"><button>" + (r.en ? "Submit" : "提交") + "</button></form>" : "")
                + (m.containsKey("_sign") ? "<img src=\"" + m.get("_sign") + "\"><br>" : "")
                + link("tel://" + from.get("mobile"), (String) from.get("all_name"))
                + link("hxoacopy://" + enc(title), r.en ? "Copy" : "复制")
                + link("hxoaphoto://attach", r.en ? "Attach a picture" : "上传图片")
                + link("hxsign://sign?url=" + enc(page + "/sign"), r.en ? "Sign" : "签名")
                + link("hxoasubscribemsg://subscribemsg/?action=confirm&openid=o_" + people.get(uid).get("person_id_mdm")
                        + "&template_id=oa_message&scene=" + m.get("id"), r.en ? "Remind me on WeChat" : "微信提醒")
                + link("setnavbar://" + enc(Json.write(map("p", "r", "d", r.en ? "Handle" : "办理", "cb", "handle"))), r.en ? "Title bar" : "标题栏")
                + link("hxoatab://platform", r.en ? "Workbench" : "工作台")
                + link("hxoaback://", r.en ? "Back" : "返回"));
    }

    private static String link(String href, String text) {
        return "<a href=\"" + href + "\">" + text + "</a><br>";
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> person(String login) {
        return people.values().stream().filter(p -> p.get("person_id_mdm").equals(login) && live(p)).findFirst().orElse(null);
    }

    private List<Integer> moduleIds(Object value, String key) {
        if (!(value instanceof List)) throw bad(key);
        List<Integer> ids = new ArrayList<>();
        for (Object o : (List<?>) value) {
            if (!(o instanceof Integer) || find(modules, (Integer) o) == null) throw bad(key);
            ids.add((Integer) o);
        }
        return ids;
    }

    /** Ids given as "5,8,12" or [5,8,12]. */
    private static Set<Integer> idSet(Object value, String key) {
        Set<Integer> ids = new HashSet<>();
        List<?> parts = value instanceof String ? Arrays.asList(((String) value).split(",")) : value instanceof List ? (List<?>) value : null;
        if (parts == null) throw bad(key);
        for (Object o : parts) {
            String t = String.valueOf(o).trim();
            if (t.isEmpty()) continue;
            if (!t.matches("\\d+")) throw bad(key);
            ids.add(num(t));
        }
        return ids;
    }

    private static List<Integer> ids(List<Map<String, Object>> rows) {
        return rows.stream().map(m -> (Integer) m.get("id")).collect(Collectors.toList());
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, int id) {
        return rows.stream().filter(m -> Objects.equals(m.get("id"), id)).findFirst().orElse(null);
    }

    private static Map<String, Object> own(List<Map<String, Object>> rows, int uid, int id) {
        Map<String, Object> m = find(rows, id);
        if (m == null || !m.get("_owner").equals(uid) || !live(m)) throw notFound();
        return m;
    }

    private static boolean live(Map<String, Object> m) {
        return !Boolean.TRUE.equals(m.get("_deleted")) && !Objects.equals(m.get("is_delete"), 1);
    }

    private static boolean newer(Map<String, Object> m, String since) {
        return ((String) m.get("update_time")).compareTo(since) > 0;
    }

    /** A new, strictly increasing time for a change. */
    private String stamp() {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        last = now.isAfter(last) ? now : last.plusSeconds(1);
        return fmt(last);
    }

    private static String fmt(LocalDateTime t) {
        return t.format(STAMP);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static byte[] base64(String s, String key) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(s.replaceFirst("^data:[^,]*,", ""));
            if (b.length == 0) throw bad(key);
            return b;
        } catch (IllegalArgumentException e) {
            throw bad(key);
        }
    }

    private static String ext(byte[] image) {
        return image[0] == (byte) 0xFF ? ".jpg" : ".png";
    }

    private static byte[] png(int rgb, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(rgb & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }

    private static Object readOrNull(String text) {
        try {
            return Json.read(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Fail bad(String what) {
        return new Fail(400, 100003, "请求参数错误：" + what, "Bad request: " + what);
    }

    private static Fail notFound() {
        return new Fail(404, 100004, "数据不存在", "Not found");
    }

    private static Map<String, Object> ok() {
        return map("msg", "ok");
    }

    private static Map<String, Object> with(Map<String, Object> row, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.put(key, value);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static List<Integer> ints(int[] a) {
        return Arrays.stream(a).boxed().collect(Collectors.toList());
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
