/*
 * Stand-in for the help-desk REST server that can't be had here: a small working replacement on
 * loopback (default http://localhost:18080, the address AppHelpProperties names) serving every path
 * AHRestClient posts to, with the fields AHJsonParser reads. Installs, questions, messages, unread
 * marks, FAQ counters and KPI events are kept in memory per X-AppHelp-UUID; FAQs come from the data
 * file beside it (faqs.json). An operator answers a question with POST /operator/answer (uuid,
 * issue_id, body, type: 1 is the automatic answer with the rate button) after finding it through
 * GET /operator/issues. Run: javac -d target/apphelpserver stubs/apphelpserver/*.java &&
 * java -cp target/apphelpserver apphelpserver.HelpDeskServer [port] [faq file]
 */
package apphelpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Client paths take form-encoded POSTs from an install /initialize.json made; errors answer plain text, which reaches the client's onFailure(Throwable). */
public final class HelpDeskServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_FAQ_FILE = "stubs/apphelpserver/faqs.json";
    /** Issue status: waiting for the operator / answered by the operator. */
    static final int STATUS_OPEN = 0, STATUS_ANSWERED = 1;
    /** Message user_type: the app's user / the operator. */
    static final int USER = 0, OPERATOR = 1;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Message {
        final long id;
        final String body, sent;
        final int type, userType;
        boolean read; // the user's own are read; an operator's once the user's thread fetches it

        Message(long id, String body, int type, int userType) {
            this.id = id; this.body = body; this.type = type; this.userType = userType;
            sent = LocalDateTime.now().format(TIME);
            read = userType == USER;
        }
    }

    private static final class Issue {
        final long id;
        int status = STATUS_OPEN;
        final Map<String, String> info = new LinkedHashMap<>(); // type, user name, device fields, custominfo
        final List<Message> messages = new ArrayList<>();

        Issue(long id) {
            this.id = id;
        }

        int unread() {
            return (int) messages.stream().filter(m -> !m.read).count();
        }
    }

    private static final class Install {
        final Map<String, String> params = new LinkedHashMap<>(); // uuid, app_key, push_token, sdk_ver
        final Map<Long, Issue> issues = new LinkedHashMap<>();
        final List<Map<String, Object>> kpis = new ArrayList<>();
    }

    /** A failed request: HTTP status and reason. */
    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String reason) { super(reason); this.code = code; }
    }

    private final HttpServer http;
    private final Path faqFile;
    private final Map<String, Install> installs = new HashMap<>();
    private final Map<Long, int[]> faqCounters = new HashMap<>(); // faq_id -> {reference, like}
    private long lastIssueId, lastMessageId;

    private HelpDeskServer(HttpServer http, Path faqFile) {
        this.http = http;
        this.faqFile = faqFile;
    }

    /** Serves on localhost:port (0 picks a free port); faqFile null serves no FAQs. */
    public static HelpDeskServer start(int port, Path faqFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
            HelpDeskServer server = new HelpDeskServer(http, faqFile);
            http.createContext("/", server::handle);
            http.start();
            if (faqFile != null && !Files.exists(faqFile)) {
                System.err.println("apphelpserver: no FAQ file at " + faqFile.toAbsolutePath() + "; serving none");
            }
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("apphelpserver: cannot listen on localhost:" + port, e);
        }
    }

    /** Arguments: [port (default 18080)] [FAQ file (default stubs/apphelpserver/faqs.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path faqs = Paths.get(args.length > 1 ? args[1] : DEFAULT_FAQ_FILE);
        HelpDeskServer server = start(port, faqs);
        System.out.println("apphelpserver: listening on http://localhost:" + server.port() + " (FAQs from " + faqs + ")");
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ---------------------------------------------------------------- operator and test access

    /** The operator answers a question; type 1 is the automatic answer that carries the rate button. Returns the message_id. */
    public synchronized String answer(String uuid, long issueId, String body, int type) {
        Issue issue = issue(install(uuid), String.valueOf(issueId));
        if (body == null || body.isBlank()) {
            throw new Fail(400, "empty answer");
        }
        Message m = new Message(++lastMessageId, body, type, OPERATOR);
        issue.messages.add(m);
        issue.status = STATUS_ANSWERED;
        return String.valueOf(m.id);
    }

    /** The parameters /initialize.json kept for this UUID, or null. */
    public synchronized Map<String, String> installation(String uuid) {
        Install in = installs.get(uuid);
        return in == null ? null : new LinkedHashMap<>(in.params);
    }

    public synchronized List<Long> issueIds(String uuid) {
        return new ArrayList<>(install(uuid).issues.keySet());
    }

    /** The KPI events this UUID registered, in arrival order (action_name, action_datetime, options). */
    public synchronized List<Map<String, Object>> kpis(String uuid) {
        return new ArrayList<>(install(uuid).kpis);
    }

    public synchronized int unreadCount(String uuid) {
        return install(uuid).issues.values().stream().mapToInt(Issue::unread).sum();
    }

    public synchronized int referenceCount(long faqId) { return faqCounters.getOrDefault(faqId, new int[2])[0]; }

    public synchronized int likeCount(long faqId) { return faqCounters.getOrDefault(faqId, new int[2])[1]; }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String body, uuid = "";
        try {
            Map<String, String> p = params(ex);
            uuid = ex.getRequestHeaders().getFirst("X-AppHelp-UUID");
            if (uuid == null || uuid.isEmpty() || path.equals("/initialize.json") && p.containsKey("uuid")) {
                uuid = p.getOrDefault("uuid", "");
            }
            if (!path.startsWith("/operator/") && !ex.getRequestMethod().equals("POST")) {
                throw new Fail(405, "POST only");
            }
            body = Json.write(route(path, uuid, p));
        } catch (Fail f) {
            code = f.code;
            body = f.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            body = String.valueOf(e);
        }
        System.out.println("apphelpserver: " + ex.getRequestMethod() + " " + path + " uuid=" + uuid + " -> " + code + " "
                + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (code == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string and form-encoded body, UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            throw new Fail(415, "send application/x-www-form-urlencoded");
        }
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                String value = eq < 0 ? "" : part.substring(eq + 1);
                p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    private synchronized Object route(String path, String uuid, Map<String, String> p) {
        switch (path) {
            case "/initialize.json": {
                if (uuid.isEmpty()) {
                    throw new Fail(400, "no uuid");
                }
                installs.computeIfAbsent(uuid, u -> new Install()).params.putAll(p);
                return Map.of("result", 0);
            }
            case "/register_issue.json": {
                Install in = install(uuid);
                Issue issue = new Issue(++lastIssueId);
                issue.messages.add(new Message(++lastMessageId, required(p, "message"), 0, USER));
                issue.info.put("type", String.valueOf(number(p, "type", 0)));
                p.forEach((k, v) -> {
                    if (!k.equals("message") && !k.equals("type")) {
                        issue.info.put(k, v);
                    }
                });
                in.issues.put(issue.id, issue);
                return Map.of("issue_id", String.valueOf(issue.id));
            }
            case "/get_issues.json": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Issue issue : install(uuid).issues.values()) {
                    list.add(0, obj("issue_id", String.valueOf(issue.id), "message", issue.messages.get(0).body, // newest first
                            "status", issue.status, "unread_message_count", issue.unread(),
                            "last_message_sent_datetime_text", issue.messages.get(issue.messages.size() - 1).sent));
                }
                return list;
            }
            case "/get_messages.json": {
                Issue issue = issue(install(uuid), required(p, "issue_id"));
                long after = number(p, "message_id", 0);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Message m : issue.messages) {
                    if (m.id > after) {
                        m.read = true;
                        list.add(obj("message_id", String.valueOf(m.id), "message", m.body, "type", m.type,
                                "sent_datetime", m.sent, "user_type", m.userType));
                    }
                }
                return list;
            }
            case "/send_message.json": {
                Issue issue = issue(install(uuid), required(p, "issue_id"));
                Message m = new Message(++lastMessageId, required(p, "message"), 0, USER);
                issue.messages.add(m);
                issue.status = STATUS_OPEN;
                if (p.containsKey("custominfo")) {
                    issue.info.put("custominfo", p.get("custominfo"));
                }
                return Map.of("message_id", String.valueOf(m.id));
            }
            case "/count_notification.json":
                install(uuid);
                return Map.of("count", unreadCount(uuid));
            case "/get_faqs.json": {
                install(uuid);
                List<Map<String, Object>> faqs = faqs();
                return faqs.isEmpty() ? Map.of() : faqs;
            }
            case "/increment_reference_counter":
            case "/increment_like_counter": {
                install(uuid);
                long faqId = number(p, "faq_id", -1);
                if (faqs().stream().noneMatch(f -> f.get("faq_id").equals(faqId))) {
                    throw new Fail(404, "no FAQ " + p.get("faq_id"));
                }
                boolean like = path.equals("/increment_like_counter");
                int[] counters = faqCounters.computeIfAbsent(faqId, id -> new int[2]);
                counters[like ? 1 : 0]++;
                return obj("faq_id", faqId, like ? "like_count" : "reference_count", counters[like ? 1 : 0]);
            }
            case "/register_kpis": {
                Install in = install(uuid);
                Object events;
                try {
                    events = Json.read(required(p, "kpi_infos"));
                } catch (IllegalArgumentException e) {
                    throw new Fail(400, "kpi_infos: " + e.getMessage());
                }
                if (!(events instanceof List<?> list) || !list.stream().allMatch(e -> e instanceof Map<?, ?> m && m.get("action_name") instanceof String)) {
                    throw new Fail(400, "kpi_infos must be an array of events with an action_name");
                }
                list.forEach(e -> in.kpis.add((Map<String, Object>) e));
                return obj("result", 0, "registered", list.size());
            }
            case "/operator/answer":
                return Map.of("message_id", answer(uuid, number(p, "issue_id", -1), p.getOrDefault("body", p.get("message")), number(p, "type", 0)));
            case "/operator/issues": { // every install's questions and threads, for the operator to pick one
                Map<String, Object> all = new LinkedHashMap<>();
                installs.forEach((u, in) -> {
                    List<Object> issues = new ArrayList<>();
                    for (Issue issue : in.issues.values()) {
                        List<Object> thread = new ArrayList<>();
                        for (Message m : issue.messages) {
                            thread.add(List.of(m.id, m.userType == OPERATOR ? "operator" : "user", m.type, m.sent, m.body));
                        }
                        issues.add(obj("issue_id", issue.id, "status", issue.status, "info", issue.info, "messages", thread));
                    }
                    all.put(u, issues);
                });
                return all;
            }
            default:
                throw new Fail(404, "no such path " + path);
        }
    }

    /** A JSON object with its keys in the order given. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    private Install install(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            throw new Fail(401, "no X-AppHelp-UUID");
        }
        Install in = installs.get(uuid);
        if (in == null) {
            throw new Fail(401, "unknown install " + uuid + "; post /initialize.json first");
        }
        return in;
    }

    private static Issue issue(Install in, String issueId) {
        Issue issue = issueId.matches("\\d{1,18}") ? in.issues.get(Long.parseLong(issueId)) : null;
        if (issue == null) {
            throw new Fail(404, "no issue " + issueId + " for this install");
        }
        return issue;
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isBlank()) {
            throw new Fail(400, "missing " + key);
        }
        return v;
    }

    private static int number(Map<String, String> p, String key, int otherwise) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " is not a number: " + v);
        }
    }

    /** The data file: a JSON array of {"faq_id": n, "question": "...", "answer": "..."}; read on each request. */
    private List<Map<String, Object>> faqs() {
        List<Map<String, Object>> out = new ArrayList<>();
        String text;
        try {
            text = faqFile == null || !Files.exists(faqFile) ? "" : Files.readString(faqFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!((text.isBlank() ? List.of() : Json.read(text)) instanceof List<?> list)) {
            throw new IllegalStateException(faqFile + " must hold a JSON array");
        }
        for (Object o : list) {
            if (!(o instanceof Map<?, ?> f) || !(f.get("faq_id") instanceof Long id)
                    || !(f.get("question") instanceof String q) || !(f.get("answer") instanceof String a)) {
                throw new IllegalStateException(faqFile + ": each FAQ needs faq_id, question and answer: " + o);
            }
            out.add(obj("faq_id", id, "question", q, "answer", a));
        }
        return out;
    }
}
