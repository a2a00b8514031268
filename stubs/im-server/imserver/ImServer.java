/*
 * Stands in for the IM server of the ecloud module: plain JDK, bound to 127.0.0.1. It keeps its own
 * users (the people of the OA stand-in: account = OA login name, IM user id = zx_id), departments,
 * groups, messages, service accounts with their messages, favourites and online states, and
 * computes every answer from them.
 *
 * Start: java stubs/im-server/imserver/ImServer.java [port]   (access port, default 18009 =
 *        R.string.master_port; the IM port is the next one; 0 = any free ports)
 *        tests: int accessPort = imserver.ImServer.start();   (once per JVM, free ports; it also sets
 *        the system property im.master.port, which the client's ECloudMessengerFactory reads)
 * Settings: -Dim.ping.seconds (keep-alive ping period, 30), -Dim.upgrade.version (newest client
 *        version told at access, 1.00.000), -Dim.upgrade.url (its download URL, empty),
 *        -Dim.max.sessions (the access step answers 7, overloaded, while that many users are
 *        online; 0 = no limit), -Dim.banned (accounts, comma-separated, whose login is refused
 *        with 3). All are read at each access or login.
 *
 * Frames (the client's com.belrevio.ecloud.communication.protocol.IncomingMessage defines them):
 * - Header, both ways, big-endian: u16 length of the whole frame, u16 function number, u32
 *   transaction id. Requests are the client's Out00xx classes (layouts in parse() below).
 * - Answer: the request's function number | 0x8000, its transaction id, u8 result, then the body.
 *   Push: 0x4000 | n, the server's own transaction id, the body.
 * - Numbers u8/u16/u32/u64; string = u16 byte count + UTF-8; list = u16 count + rows.
 * - Results: 0 ok, 1 unknown account/user/group/message, 2 wrong password, 3 not allowed (not a
 *   member, not the creator, not the sender, group id taken), 4 not logged in, 6 bad request.
 * Access port: the client sends Out0009 (84 bytes: "req", u16 length, u16 9, ...; the user name,
 * after its u8 length at 33); the server answers "rsp", u16 length of the whole answer, u16 0x8009, u32 0, u8 result
 * (1 for an unknown account, 7 overloaded), then on 0 service ip, u16 service port, upgrade version, upgrade URL, and
 * closes.
 * IM port, request -> answer body (after the result):
 *   0x15 login (Out0021)    u32 userid, u32 companyid, usercode, username, u32 time, purviews list,
 *                           robots list (u32 userid, menu: a JSON array of {"name","key"})
 *                           The password must match, or be empty: the OA app logs into IM with the
 *                           OA login name and an empty password after the OA server checked it.
 *                           A banned account (-Dim.banned) gets 3.
 *                           Then: an older session of the user is sent 0x4002 and closed, others
 *                           get the 0x4017 status push, and the user's undelivered chats are pushed.
 *   0x17 own status (Out0023)          -
 *   0x1B groups of the user (Out0027)  group list (below)
 *   0x1D keep-alive confirm (Out0029)  no answer; echoes the transaction id of the ping 0x4001
 *   0x25 / 0x29 / 0x2B (Out0037/41/43) rows changed after the timestamp: u32 timestamp, u16 seq,
 *        u16 total, list of dept rows (u32 deptid, u32 parentid, u16 sequence, name, name_en, tel)
 *        / user rows (u32 userid, usercode, name, name_en, u8 sex, position, tel, phone, email,
 *        album) / dept-user rows (u32 deptid, u32 userid, usercode)
 *   0x2D service accounts (Out0045)    list of (u32 pid, name, introduction, messages: list of
 *                           strings, each the JSON text {"ToUserName": the user's account,
 *                           "FromUserName": pid, "CreateTime": "seconds", "content": text}), every
 *                           account the server keeps with all its messages, oldest first
 *   0x3C share (Out0060)    empty list (u16 0)
 *   0x2F create (Out0047), 0x33 rename (Out0051), 0x36 / 0x37 get (Out0054/55), 0x39 members
 *        (Out0057: type 1 removes, oneself = quit; others add)   group list of that one group
 *   0x3D chat (Out0061)     u64 msgid, u32 time. Recipients get push 0x403D now or at their next
 *                           login until they acknowledge it (0x3F). msgType 50 revokes srcMsgid.
 *   0x3F ack (Out0063), 0x41 read notice (Out0065)   no answer
 *   0x43 status pull (Out0067)  u32 time, list of (u32 userid, u8 onlinetype, u8 logintype)
 *   0x45 favourites edit (Out0069), 0x47 group offline mute (Out0071), 0x4B logout (Out0075)   -
 *   0x49 contact info (Out0073)   the user row as 0x29
 *   0x4D system broadcast: title, content, receivers (u32 list; none = everyone)   -
 *                           No Out class: the administration sends it (here: an account with
 *                           purview 11; others get 3). Receivers get push 0x404D now or at their
 *                           next login.
 *   other                   result 6
 * Group row: groupid, name, u32 creator, u32 time, u8 type, u32 operator, members (u32 list),
 *   changed (u32 list).
 * Pushes: 0x4001 ping (no body; answered by 0x1D; three unanswered close the session), 0x4002
 *   kicked, 0x4017 status (as 0x43's answer), 0x402F / 0x4033 / 0x4039 group created / renamed /
 *   members changed (group list), 0x403D chat (u64 msgid, u64 srcMsgid, u32 sender, u8 chattype,
 *   chatid as the recipient sees it, u32 time, u8 contenttype, u8 msgType, u8 receipt, u8 offline,
 *   u32 grouptime, u32 filesize, filename, url, message), 0x4041 read notice (u64 msgid, chatid as
 *   the sender sees it, u32 reader, u8 type, u16 count of readers), 0x404D system broadcast
 *   (sender's name, u32 time, title, content).
 */
package imserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ImServer {

    static final String HOST = "127.0.0.1";
    static final int COMPANY = 1;

    /** zx_id, account, password, name, name_en, sex (0 m, 1 f), position, dept, phone. */
    static final String[][] PEOPLE = {
        {"101", "zhangwei", "zhangwei123", "张伟", "Zhang Wei", "0", "经理", "2", "13800000101"},
        {"102", "lina", "lina123", "李娜", "Li Na", "1", "工程师", "2", "13800000102"},
        {"103", "wangfang", "wangfang123", "王芳", "Wang Fang", "1", "经理", "3", "13800000103"},
        {"104", "liuyang", "liuyang123", "刘洋", "Liu Yang", "0", "专员", "3", "13800000104"},
        {"105", "chenjing", "chenjing123", "陈静", "Chen Jing", "1", "总经理", "1", "13800000105"},
    };
    /** The knowledge robot every user may chat with: userid, menu (its subjects; the IM HTTP stand-in answers). */
    static final String[][] ROBOTS = {
        {"999996", "[{\"name\":\"请假\",\"key\":\"leave\"},{\"name\":\"会议\",\"key\":\"meeting\"},"
                + "{\"name\":\"密码\",\"key\":\"password\"},{\"name\":\"文件\",\"key\":\"file\"}]"},
    };
    /** The service accounts every user follows (热点 is the Me page's): pid, name, introduction. */
    static final String[][] PLATFORMS = {
        {"1387201386", "热点", "公司新闻与热点话题"}, {"1387201387", "IT服务台", "系统通知与办公支持"},
    };
    /** Their messages: pid, sent how many seconds before the server started, text. */
    static final String[][] PLATFORM_MESSAGES = {
        {"1387201386", "86400", "公司年会将于本月28日在总部举行"},
        {"1387201386", "3600", "新版移动办公系统今日上线"},
        {"1387201387", "7200", "周六凌晨2点至4点邮件系统维护"},
    };
    /** deptid, parentid, name, name_en. */
    static final String[][] DEPTS = {
        {"1", "0", "总公司", "Head Office"}, {"2", "1", "信息技术部", "IT"}, {"3", "1", "人力资源部", "HR"},
    };

    static final class User {
        int id, dept, sex, updated;
        String account, password, name, nameEn, position, phone;
        int[] purviews;
    }

    static final class Group {
        String id, name;
        int creator, time;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> muted = new HashSet<>();
    }

    static final class Msg {
        long id, src;
        int sender, chattype, receiver, time, contenttype, msgType, receipt, filesize;
        String groupid, filename, url, text;
        final Set<Integer> readers = new HashSet<>();
    }

    static final class Platform {
        int pid;
        String name, intro;
        /** time and text set */
        final List<Msg> messages = new ArrayList<>();
    }

    final class Session {
        final Socket socket;
        final OutputStream out;
        int userid, terminal, status, pingTid, unanswered;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(byte[] frame) {
            synchronized (out) {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    final Map<Integer, User> users = new TreeMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Platform> platforms = new LinkedHashMap<>();
    final Map<Long, Msg> messages = new HashMap<>();
    /** Chats kept for each user until acknowledged. */
    final Map<Integer, Map<Long, Msg>> undelivered = new HashMap<>();
    /** System broadcasts kept for each user until his next login. */
    final Map<Integer, List<Wr>> broadcasts = new HashMap<>();
    final Map<Integer, Set<Integer>> favouriteUsers = new HashMap<>(), favouriteDepts = new HashMap<>();
    /** user -> chatid -> last msgid read (Out0065 type 0). */
    final Map<Integer, Map<String, Long>> readUpTo = new HashMap<>();
    final Map<Integer, Session> online = new HashMap<>();
    /** When the seed data was loaded: the departments' and users' update time. */
    final int seeded = now();
    long lastMsgid;
    int lastPushTid;
    int imPort;

    ImServer() {
        for (String[] p : PEOPLE) {
            User u = new User();
            u.id = Integer.parseInt(p[0]);
            u.account = p[1];
            u.password = p[2];
            u.name = p[3];
            u.nameEn = p[4];
            u.sex = Integer.parseInt(p[5]);
            u.position = p[6];
            u.dept = Integer.parseInt(p[7]);
            u.phone = p[8];
            u.updated = seeded;
            u.purviews = p[6].contains("经理") ? new int[] {6, 10, 11} : new int[] {6, 10};
            users.put(u.id, u);
        }
        for (String[] p : PLATFORMS) {
            Platform platform = new Platform();
            platform.pid = Integer.parseInt(p[0]);
            platform.name = p[1];
            platform.intro = p[2];
            platforms.put(platform.pid, platform);
        }
        for (String[] m : PLATFORM_MESSAGES) {
            Msg msg = new Msg();
            msg.time = seeded - Integer.parseInt(m[1]);
            msg.text = m[2];
            platforms.get(Integer.parseInt(m[0])).messages.add(msg);
        }
    }

    // ---------------------------------------------------------------- starting

    private static int started;

    /** Starts one server per JVM on free ports and returns its access port. */
    public static synchronized int start() throws IOException {
        String set = System.getProperty("im.stub.port");
        if (set != null) {
            return Integer.parseInt(set);
        }
        if (started == 0) {
            started = new ImServer().listen(0);
            System.setProperty("im.stub.port", String.valueOf(started));
            System.setProperty("im.master.port", String.valueOf(started));
        }
        return started;
    }

    public static void main(String[] args) throws Exception {
        int port = new ImServer().listen(args.length > 0 ? Integer.parseInt(args[0]) : 18009);
        System.out.println("IM stand-in at " + HOST + ":" + port + " (IM port " + (port == 0 ? "any" : port + 1) + ")");
        Thread.currentThread().join();
    }

    /** Binds the access port and the IM port (the next one, or any with port 0); returns the access port. */
    int listen(int port) throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        ServerSocket access = new ServerSocket(port, 50, host);
        ServerSocket im = new ServerSocket(port == 0 ? 0 : port + 1, 50, host);
        imPort = im.getLocalPort();
        daemon(() -> accept(access, true));
        daemon(() -> accept(im, false));
        daemon(this::pinger);
        return access.getLocalPort();
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "im-stub");
        t.setDaemon(true);
        t.start();
    }

    void accept(ServerSocket server, boolean access) {
        while (true) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                daemon(() -> {
                    if (access) {
                        access(s);
                    } else {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    void pinger() {
        long period = Long.getLong("im.ping.seconds", 30) * 1000;
        while (true) {
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                for (Session s : online.values()) {
                    if (s.unanswered >= 3) {
                        s.close();
                    } else {
                        s.unanswered++;
                        s.pingTid = push(s, 0x4001, new Wr());
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- access

    void access(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] req = new byte[84]; // Out0009 always sends 84 bytes, whatever its length field says
            in.readFully(req);
            String account = new String(req, 34, Math.min(req[33] & 0xff, 50), StandardCharsets.UTF_8);
            Wr w = new Wr();
            int result;
            synchronized (this) {
                int max = Integer.getInteger("im.max.sessions", 0);
                result = userByAccount(account) == null ? 1 : max > 0 && online.size() >= max ? 7 : 0;
            }
            w.u8(result);
            if (result == 0) {
                w.str(HOST).u16(imPort).str(System.getProperty("im.upgrade.version", "1.00.000"))
                        .str(System.getProperty("im.upgrade.url", ""));
            }
            byte[] body = w.frame(0x8009, 0);
            byte[] answer = new byte[body.length + 3];
            answer[0] = 'r';
            answer[1] = 's';
            answer[2] = 'p';
            System.arraycopy(body, 0, answer, 3, body.length);
            answer[3] = (byte) (answer.length >> 8);
            answer[4] = (byte) answer.length;
            s.getOutputStream().write(answer);
        } catch (IOException e) {
            // the client went away
        }
    }

    User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equalsIgnoreCase(account.trim())) {
                return u;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- IM sessions

    void serve(Socket socket) {
        Session session;
        try {
            session = new Session(socket);
        } catch (IOException e) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readUnsignedShort();
                if (length < 8) {
                    break;
                }
                byte[] frame = new byte[length];
                frame[0] = (byte) (length >> 8);
                frame[1] = (byte) length;
                in.readFully(frame, 2, length - 2);
                Req req;
                try {
                    req = parse(frame);
                } catch (RuntimeException e) {
                    session.send(new Wr().u8(6).frame(0x8000 | Rd.fn(frame), Rd.tid(frame)));
                    continue;
                }
                synchronized (this) {
                    handle(session, req);
                }
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            session.close();
            synchronized (this) {
                if (session.userid != 0 && online.get(session.userid) == session) {
                    online.remove(session.userid);
                    pushStatus(session.userid);
                }
            }
        }
    }

    void handle(Session s, Req r) {
        int fn = r.fn;
        if (fn == 0x15) {
            login(s, r);
            return;
        }
        if (fn == 0x1D) {
            if (r.tid == s.pingTid) {
                s.unanswered = 0;
            }
            return;
        }
        if (s.userid == 0) {
            answer(s, r, 4, null);
            return;
        }
        int me = s.userid;
        switch (fn) {
        case 0x17:
            s.status = r.i("status");
            answer(s, r, 0, null);
            pushStatus(me);
            break;
        case 0x1B: {
            List<Group> mine = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.contains(me)) {
                    mine.add(g);
                }
            }
            answer(s, r, 0, groupRows(mine, 0, 0, new int[0]));
            break;
        }
        case 0x25:
        case 0x29:
        case 0x2B:
            orgList(s, r);
            break;
        case 0x2D: {
            Wr w = new Wr().u16(platforms.size());
            for (Platform p : platforms.values()) {
                w.u32(p.pid).str(p.name).str(p.intro).u16(p.messages.size());
                for (Msg m : p.messages) {
                    w.str("{\"ToUserName\":" + json(users.get(me).account) + ",\"FromUserName\":\"" + p.pid
                            + "\",\"CreateTime\":\"" + m.time + "\",\"content\":" + json(m.text) + "}");
                }
            }
            answer(s, r, 0, w);
            break;
        }
        case 0x3C:
            answer(s, r, 0, new Wr().u16(0));
            break;
        case 0x2F:
            createGroup(s, r);
            break;
        case 0x33: {
            Group g = memberGroup(s, r);
            if (g != null) {
                g.name = r.s("name");
                g.time = now();
                Wr rows = groupRows(List.of(g), 0, me, new int[0]);
                answer(s, r, 0, rows);
                pushTo(g.members, me, 0x4033, rows);
            }
            break;
        }
        case 0x36:
        case 0x37: {
            Group g = memberGroup(s, r);
            if (g != null) {
                answer(s, r, 0, groupRows(List.of(g), 0, 0, new int[0]));
            }
            break;
        }
        case 0x39:
            editMembers(s, r);
            break;
        case 0x3D:
            chat(s, r);
            break;
        case 0x3F: {
            Map<Long, Msg> kept = undelivered.get(me);
            if (kept != null) {
                kept.remove(r.l("msgid"));
            }
            break;
        }
        case 0x41:
            readNotice(me, r);
            break;
        case 0x43: {
            Set<Integer> ids = new LinkedHashSet<>();
            for (int id : r.ids("users")) {
                if (id != 0 && users.containsKey(id)) {
                    ids.add(id);
                }
            }
            answer(s, r, 0, statusRows(ids));
            break;
        }
        case 0x45:
            editFavourites(s, r);
            break;
        case 0x47: {
            Group g = memberGroup(s, r);
            if (g != null) {
                if (r.i("flag") == 1) {
                    g.muted.add(me);
                } else {
                    g.muted.remove(me);
                }
                answer(s, r, 0, null);
            }
            break;
        }
        case 0x49: {
            User u = users.get(r.i("contactid"));
            answer(s, r, u == null ? 1 : 0, u == null ? null : userRows(List.of(u), u.updated, 1, 1));
            break;
        }
        case 0x4B:
            answer(s, r, 0, null);
            s.close();
            break;
        case 0x4D:
            systemBroadcast(s, r);
            break;
        default:
            answer(s, r, 6, null);
        }
    }

    void login(Session s, Req r) {
        String account = r.s("email");
        String password = r.s("password");
        User u = userByAccount(account);
        if (u == null) {
            answer(s, r, 1, null);
            return;
        }
        if (!password.isEmpty() && !password.equals(u.password)) {
            answer(s, r, 2, null);
            return;
        }
        if (("," + System.getProperty("im.banned", "") + ",").contains("," + u.account + ",")) {
            answer(s, r, 3, null); // the account is banned
            return;
        }
        Session old = online.get(u.id);
        if (old != null && old != s) {
            push(old, 0x4002, new Wr());
            old.close();
        }
        s.userid = u.id;
        s.terminal = r.i("terminal");
        s.status = 1;
        online.put(u.id, s);
        Wr w = new Wr().u32(u.id).u32(COMPANY).str(u.account).str(u.name).u32(now()).u16(u.purviews.length);
        for (int p : u.purviews) {
            w.u32(p);
        }
        w.u16(ROBOTS.length);
        for (String[] robot : ROBOTS) {
            w.u32(Integer.parseInt(robot[0])).str(robot[1]);
        }
        answer(s, r, 0, w);
        pushStatus(u.id);
        Map<Long, Msg> kept = undelivered.get(u.id);
        if (kept != null) {
            for (Msg m : kept.values()) {
                push(s, 0x403D, chatBody(m, u.id, 1));
            }
        }
        List<Wr> waiting = broadcasts.remove(u.id);
        if (waiting != null) {
            for (Wr b : waiting) {
                push(s, 0x404D, b);
            }
        }
    }

    void systemBroadcast(Session s, Req r) {
        User sender = users.get(s.userid);
        boolean allowed = false;
        for (int p : sender.purviews) {
            allowed |= p == 11;
        }
        if (!allowed) {
            answer(s, r, 3, null);
            return;
        }
        Wr body = new Wr().str(sender.name).u32(now()).str(r.s("title")).str(r.s("content"));
        int[] to = r.ids("users");
        answer(s, r, 0, null);
        for (int u : to.length == 0 ? users.keySet().stream().mapToInt(Integer::intValue).toArray() : to) {
            Session online = this.online.get(u);
            if (online != null) {
                push(online, 0x404D, body);
            } else if (users.containsKey(u)) {
                broadcasts.computeIfAbsent(u, k -> new ArrayList<>()).add(body);
            }
        }
    }

    // ---------------------------------------------------------------- organisation

    void orgList(Session s, Req r) {
        int since = r.i("timestamp");
        int newest = since;
        List<Wr> rows = new ArrayList<>();
        if (r.fn == 0x25) {
            for (String[] d : DEPTS) {
                if (seeded > since) {
                    rows.add(new Wr().u32(Integer.parseInt(d[0])).u32(Integer.parseInt(d[1]))
                            .u16(Integer.parseInt(d[0])).str(d[2]).str(d[3]).str(""));
                    newest = Math.max(newest, seeded);
                }
            }
        } else {
            for (User u : users.values()) {
                if (u.updated > since) {
                    rows.add(r.fn == 0x29 ? userRow(u) : new Wr().u32(u.dept).u32(u.id).str(u.account));
                    newest = Math.max(newest, u.updated);
                }
            }
        }
        // parts below the u16 frame length
        List<List<Wr>> parts = new ArrayList<>();
        List<Wr> part = new ArrayList<>();
        int size = 0;
        for (Wr row : rows) {
            if (size + row.size() > 60000) {
                parts.add(part);
                part = new ArrayList<>();
                size = 0;
            }
            part.add(row);
            size += row.size();
        }
        parts.add(part);
        for (int i = 0; i < parts.size(); i++) {
            Wr w = new Wr().u32(newest).u16(i + 1).u16(parts.size()).u16(parts.get(i).size());
            for (Wr row : parts.get(i)) {
                w.raw(row);
            }
            answer(s, r, 0, w);
        }
    }

    Wr userRow(User u) {
        return new Wr().u32(u.id).str(u.account).str(u.name).str(u.nameEn).u8(u.sex).str(u.position)
                .str("").str(u.phone).str(u.account + "@example.com").str("");
    }

    Wr userRows(List<User> list, int timestamp, int seq, int total) {
        Wr w = new Wr().u32(timestamp).u16(seq).u16(total).u16(list.size());
        for (User u : list) {
            w.raw(userRow(u));
        }
        return w;
    }

    void editFavourites(Session s, Req r) {
        int type = r.i("type"), op = r.i("op");
        Map<Integer, Set<Integer>> favourites = type == 1 ? favouriteUsers : type == 2 ? favouriteDepts : null;
        if (favourites == null || (op != 1 && op != 2)) {
            answer(s, r, 6, null);
            return;
        }
        for (int id : r.ids("ids")) {
            if (type == 1 ? !users.containsKey(id) : !deptExists(id)) {
                answer(s, r, 1, null);
                return;
            }
        }
        Set<Integer> mine = favourites.computeIfAbsent(s.userid, k -> new LinkedHashSet<>());
        for (int id : r.ids("ids")) {
            if (op == 1) {
                mine.add(id);
            } else {
                mine.remove(id);
            }
        }
        answer(s, r, 0, null);
    }

    static boolean deptExists(int id) {
        for (String[] d : DEPTS) {
            if (Integer.parseInt(d[0]) == id) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- groups

    /** The group of the request if the caller is a member; else answers 1 or 3 and returns null. */
    Group memberGroup(Session s, Req r) {
        Group g = groups.get(r.s("groupid"));
        if (g == null || !g.members.contains(s.userid)) {
            answer(s, r, g == null ? 1 : 3, null);
            return null;
        }
        return g;
    }

    void createGroup(Session s, Req r) {
        String id = r.s("groupid");
        if (id.isEmpty() || groups.containsKey(id)) {
            answer(s, r, 3, null);
            return;
        }
        for (int u : r.ids("users")) {
            if (!users.containsKey(u)) {
                answer(s, r, 1, null);
                return;
            }
        }
        Group g = new Group();
        g.id = id;
        g.name = r.s("name");
        g.creator = s.userid;
        g.time = now();
        g.members.add(s.userid);
        for (int u : r.ids("users")) {
            g.members.add(u);
        }
        groups.put(id, g);
        Wr rows = groupRows(List.of(g), 0, s.userid, toArray(g.members));
        answer(s, r, 0, rows);
        pushTo(g.members, s.userid, 0x402F, rows);
    }

    void editMembers(Session s, Req r) {
        Group g = memberGroup(s, r);
        if (g == null) {
            return;
        }
        int me = s.userid, type = r.i("type");
        int[] ids = r.ids("users");
        boolean quit = ids.length == 1 && ids[0] == me;
        if (type == 1 && !quit && g.creator != me) {
            answer(s, r, 3, null);
            return;
        }
        for (int u : ids) {
            if (!users.containsKey(u)) {
                answer(s, r, 1, null);
                return;
            }
        }
        Set<Integer> told = new LinkedHashSet<>(g.members);
        for (int u : ids) {
            if (type == 1) {
                g.members.remove(u);
            } else {
                g.members.add(u);
            }
        }
        told.addAll(g.members);
        g.time = now();
        Wr rows = groupRows(List.of(g), type, me, ids);
        answer(s, r, 0, rows);
        pushTo(told, me, 0x4039, rows);
        if (g.members.isEmpty()) {
            groups.remove(g.id);
        }
    }

    static Wr groupRows(List<Group> list, int type, int operator, int[] changed) {
        Wr w = new Wr().u16(list.size());
        for (Group g : list) {
            w.str(g.id).str(g.name).u32(g.creator).u32(g.time).u8(type).u32(operator).u16(g.members.size());
            for (int m : g.members) {
                w.u32(m);
            }
            w.u16(changed.length);
            for (int c : changed) {
                w.u32(c);
            }
        }
        return w;
    }

    // ---------------------------------------------------------------- chats

    void chat(Session s, Req r) {
        int me = s.userid;
        Msg m = new Msg();
        m.sender = me;
        m.chattype = r.i("chattype");
        String chatid = r.s("chatid");
        List<Integer> to = new ArrayList<>();
        Group g = null;
        if (m.chattype == 0) {
            try {
                m.receiver = Integer.parseInt(chatid);
            } catch (NumberFormatException e) {
                m.receiver = 0;
            }
            if (!users.containsKey(m.receiver)) {
                answer(s, r, 1, null);
                return;
            }
            if (m.receiver != me) {
                to.add(m.receiver);
            }
        } else {
            g = memberGroup(s, r.with("groupid", chatid));
            if (g == null) {
                return;
            }
            m.groupid = g.id;
            for (int u : g.members) {
                if (u != me && !(g.muted.contains(u) && !online.containsKey(u))) {
                    to.add(u);
                }
            }
        }
        m.msgType = r.i("msgType");
        m.src = r.l("srcMsgid");
        if (m.msgType == 50) {
            Msg revoked = messages.get(m.src);
            if (revoked == null || revoked.sender != me) {
                answer(s, r, revoked == null ? 1 : 3, null);
                return;
            }
            for (Map<Long, Msg> kept : undelivered.values()) {
                kept.remove(revoked.id);
            }
        }
        m.id = ++lastMsgid;
        m.time = now();
        m.contenttype = r.i("contenttype");
        m.receipt = r.i("receipt");
        m.filesize = r.i("filesize");
        m.filename = r.s("filename");
        m.url = r.s("url");
        m.text = r.s("message");
        messages.put(m.id, m);
        answer(s, r, 0, new Wr().u64(m.id).u32(m.time));
        for (int u : to) {
            undelivered.computeIfAbsent(u, k -> new LinkedHashMap<>()).put(m.id, m);
            Session peer = online.get(u);
            if (peer != null) {
                push(peer, 0x403D, chatBody(m, u, 0));
            }
        }
    }

    Wr chatBody(Msg m, int recipient, int offline) {
        Group g = m.groupid == null ? null : groups.get(m.groupid);
        return new Wr().u64(m.id).u64(m.src).u32(m.sender).u8(m.chattype)
                .str(m.groupid != null ? m.groupid : String.valueOf(m.sender)).u32(m.time)
                .u8(m.contenttype).u8(m.msgType).u8(m.receipt).u8(offline).u32(g == null ? 0 : g.time)
                .u32(m.filesize).str(m.filename).str(m.url).str(m.text);
    }

    void readNotice(int me, Req r) {
        int type = r.i("type");
        long msgid = r.l("msgid");
        if (type == 0) {
            readUpTo.computeIfAbsent(me, k -> new HashMap<>()).merge(r.s("chatid"), msgid, Math::max);
            return;
        }
        Msg m = messages.get(msgid);
        boolean recipient = m != null && (m.groupid == null ? m.receiver == me
                : groups.containsKey(m.groupid) && groups.get(m.groupid).members.contains(me));
        if (!recipient || m.sender == me) {
            return;
        }
        m.readers.add(me);
        Session sender = online.get(m.sender);
        if (sender != null) {
            push(sender, 0x4041, new Wr().u64(m.id).str(m.groupid != null ? m.groupid : String.valueOf(me))
                    .u32(me).u8(type).u16(m.readers.size()));
        }
    }

    // ---------------------------------------------------------------- status

    Wr statusRows(Set<Integer> ids) {
        Wr w = new Wr().u32(now()).u16(ids.size());
        for (int id : ids) {
            Session s = online.get(id);
            w.u32(id).u8(s == null ? 0 : s.status).u8(s == null ? 0 : s.terminal);
        }
        return w;
    }

    void pushStatus(int userid) {
        Wr rows = statusRows(Set.of(userid));
        pushTo(online.keySet(), userid, 0x4017, rows);
    }

    // ---------------------------------------------------------------- frames

    void answer(Session s, Req r, int result, Wr body) {
        Wr w = new Wr().u8(result);
        if (body != null) {
            w.raw(body);
        }
        s.send(w.frame(0x8000 | r.fn, r.tid));
    }

    int push(Session s, int fn, Wr body) {
        int tid;
        synchronized (this) {
            tid = ++lastPushTid;
        }
        s.send(body.frame(fn, tid));
        return tid;
    }

    void pushTo(Iterable<Integer> to, int except, int fn, Wr body) {
        for (int u : toList(to)) {
            Session s = online.get(u);
            if (u != except && s != null) {
                push(s, fn, body);
            }
        }
    }

    static List<Integer> toList(Iterable<Integer> it) {
        List<Integer> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    static int[] toArray(Set<Integer> set) {
        return set.stream().mapToInt(Integer::intValue).toArray();
    }

    /** s as a JSON string. */
    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** A request as the server reads it: function number, transaction id and named fields. */
    public static final class Req {
        public int fn, tid;
        public final Map<String, Object> f = new LinkedHashMap<>();

        public int i(String name) {
            return ((Number) f.get(name)).intValue();
        }

        public long l(String name) {
            return ((Number) f.get(name)).longValue();
        }

        public String s(String name) {
            return (String) f.get(name);
        }

        public int[] ids(String name) {
            return (int[]) f.get(name);
        }

        Req with(String name, Object value) {
            f.put(name, value);
            return this;
        }
    }

    /** Reads one request frame (header included) by the layout of its Out class. */
    public static Req parse(byte[] frame) {
        Rd d = new Rd(frame);
        Req r = new Req();
        r.fn = Rd.fn(frame);
        r.tid = Rd.tid(frame);
        d.pos = 8;
        Map<String, Object> f = r.f;
        if (r.fn != 0x15) {
            f.put("userid", d.u32());
        }
        switch (r.fn) {
        case 0x15:
            f.put("version", d.fixed(20));
            f.put("email", d.str(d.u8()));
            f.put("terminal", d.u8());
            f.put("password", d.fixed(32));
            d.pos += 6;
            f.put("imei", d.str(d.u8()));
            break;
        case 0x17:
            f.put("status", d.u8());
            break;
        case 0x1D:
            f.put("type", d.u8());
            d.u8(); // a u8 length that wraps; the frame length tells the real one
            f.put("message", d.str(frame.length - 14));
            break;
        case 0x25:
        case 0x29:
        case 0x2B:
            f.put("enterpriseid", d.u32());
            f.put("logintype", d.u8());
            f.put("timestamp", d.u32());
            break;
        case 0x2D:
            f.put("updatealbum", d.u32());
            break;
        case 0x2F:
            f.put("groupid", d.fixed(20));
            f.put("name", d.fixed(51));
            f.put("createtime", d.u32());
            f.put("users", d.ids());
            break;
        case 0x33:
            f.put("groupid", d.fixed(20));
            f.put("type", d.u8());
            f.put("name", d.fixed(51));
            f.put("moditime", d.u32());
            break;
        case 0x36:
        case 0x37:
        case 0x3C:
            f.put("groupid", d.fixed(20));
            break;
        case 0x39:
            f.put("groupid", d.fixed(20));
            f.put("type", d.u8());
            f.put("createtime", d.u32());
            f.put("users", d.ids());
            break;
        case 0x3D:
            f.put("chattype", d.u8());
            f.put("chatid", d.fixed(20));
            f.put("contenttype", d.u8());
            f.put("msgType", d.u8());
            f.put("receipt", d.u8());
            f.put("srcMsgid", d.u64());
            f.put("filesize", d.u32());
            f.put("filename", d.str(d.u16()));
            f.put("url", d.str(d.u16()));
            f.put("message", d.str(d.u16()));
            break;
        case 0x3F:
            f.put("msgid", d.u64());
            break;
        case 0x4D:
            f.put("title", d.str(d.u16()));
            f.put("content", d.str(d.u16()));
            f.put("users", d.ids());
            break;
        case 0x41:
            f.put("type", d.u8());
            f.put("chatid", d.fixed(20));
            f.put("msgid", d.u64());
            break;
        case 0x43:
            f.put("type", d.u8());
            f.put("users", d.ids());
            break;
        case 0x45:
            f.put("type", d.u8());
            f.put("op", d.u8());
            f.put("ids", d.ids());
            break;
        case 0x47:
            f.put("groupid", d.fixed(20));
            f.put("flag", d.u8());
            break;
        case 0x49:
            f.put("contactid", d.u32());
            f.put("subscribeType", d.u8());
            break;
        default:
        }
        if (d.pos > frame.length) {
            throw new IllegalArgumentException("short frame");
        }
        return r;
    }

    static final class Rd {
        final byte[] b;
        int pos;

        Rd(byte[] b) {
            this.b = b;
        }

        static int fn(byte[] frame) {
            return ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        }

        static int tid(byte[] frame) {
            return ((frame[4] & 0xff) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
        }

        int u8() {
            return b[pos++] & 0xff;
        }

        int u16() {
            return (u8() << 8) | u8();
        }

        int u32() {
            return (u16() << 16) | u16();
        }

        long u64() {
            return ((long) u32() << 32) | (u32() & 0xffffffffL);
        }

        String str(int n) {
            String s = new String(b, pos, n, StandardCharsets.UTF_8);
            pos += n;
            return s;
        }

        /** A zero-padded field of n bytes. */
        String fixed(int n) {
            int end = pos;
            while (end < pos + n && b[end] != 0) {
                end++;
            }
            String s = new String(b, pos, end - pos, StandardCharsets.UTF_8);
            pos += n;
            return s;
        }

        int[] ids() {
            int[] ids = new int[u16()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = u32();
            }
            return ids;
        }
    }

    static final class Wr {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wr u8(int v) {
            out.write(v);
            return this;
        }

        Wr u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Wr u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Wr u64(long v) {
            return u32((int) (v >>> 32)).u32((int) v);
        }

        Wr str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            u16(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        Wr raw(Wr w) {
            byte[] b = w.out.toByteArray();
            out.write(b, 0, b.length);
            return this;
        }

        int size() {
            return out.size();
        }

        /** This body behind a header. */
        byte[] frame(int fn, int tid) {
            byte[] body = out.toByteArray();
            byte[] frame = new byte[body.length + 8];
            Wr h = new Wr().u16(frame.length).u16(fn).u32(tid);
            System.arraycopy(h.out.toByteArray(), 0, frame, 0, 8);
            System.arraycopy(body, 0, frame, 8, body.length);
            return frame;
        }
    }
}
