// Stand-in for the app's HTTP backend: a local server on a loopback port with in-memory state from seed.json.
package localbackend;

import com.drareza.common.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tests and the start example call {@link #start()}; it sets the system property {@code api.base}, which
 * OkHttpClientManager uses to send every request for an {@code *.example} host here, path and query kept.
 * JSON calls are routed on the query's {@code action} and {@code do}; files handed out by the answers are
 * served by path under {@code /files/}.
 */
public class LocalBackend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    final State state;
    private final AccountApi account;
    private final DocApi docs;
    private final QaApi qa;

    private LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        state = new State(base);
        account = new AccountApi(state);
        docs = new DocApi(state);
        qa = new QaApi(state);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts a fresh server with fresh state from the seed and points {@code api.base} at it. */
    public static LocalBackend start() {
        try {
            LocalBackend backend = new LocalBackend();
            backend.server.start();
            System.setProperty("api.base", backend.base);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("local backend did not start", e);
        }
    }

    /**
     * Stops once the app's calls still under way have been answered (10 s at most): a call cut off
     * here could hang until its read timeout, and its answer would reach whatever runs next.
     */
    public void stop() {
        awaitAppCalls();
        server.stop(0);
        pool.shutdownNow();
        if (base.equals(System.getProperty("api.base"))) {
            System.clearProperty("api.base");
        }
    }

    private static void awaitAppCalls() {
        try {
            Field instance = OkHttpClientManager.class.getDeclaredField("mInstance");
            Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            instance.setAccessible(true);
            client.setAccessible(true);
            if (instance.get(null) == null) {
                return;
            }
            Dispatcher calls = ((OkHttpClient) client.get(instance.get(null))).getDispatcher();
            long end = System.currentTimeMillis() + 10000;
            while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs r while the server holds every answer back (test hook). */
    public void holdingAnswers(Runnable r) {
        synchronized (state) {
            r.run();
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The last code sent to this phone, as the user reads it from the SMS (test hook). */
    public String smsCodeFor(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Marks an order paid; nothing in the server itself does this (test hook). */
    public void markPaid(String orderId) {
        synchronized (state) {
            State.Order order = state.orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            order.paid = true;
        }
    }

    /** The id of the latest order, or null (test hook: the app keeps the id to itself). */
    public String lastOrderId() {
        synchronized (state) {
            String id = null;
            for (String key : state.orders.keySet()) {
                id = key;
            }
            return id;
        }
    }

    /** Signs a phone in through the same code check as MobSmsVerify and returns the user's xztoken (test hook). */
    public String signIn(String phone) {
        synchronized (state) {
            String code = state.issueCode(phone);
            return state.verify(phone, code).token;
        }
    }

    /** The reasons reported on a question, in order (test hook). */
    public List<String> reportsOf(String questionId) {
        synchronized (state) {
            State.Question q = state.questions.get(questionId);
            return q == null ? new ArrayList<>() : new ArrayList<>(q.reports);
        }
    }

    /** The arbitration requests on a question (by, content, imgs), in order (test hook). */
    public List<Map<String, String>> arbitrationsOf(String questionId) {
        synchronized (state) {
            State.Question q = state.questions.get(questionId);
            return q == null ? new ArrayList<>() : new ArrayList<>(q.arbitrations);
        }
    }

    /** A stored question as {asker (token), text, imgs, ucode, ccode, channel, expire (s), invited}, or null (test hook). */
    public Map<String, Object> questionOf(String questionId) {
        synchronized (state) {
            State.Question q = state.questions.get(questionId);
            return q == null ? null : State.m("asker", q.asker.token, "text", q.text, "imgs", new ArrayList<>(q.imgs),
                    "ucode", q.ucode, "ccode", q.ccode, "channel", q.channel, "expire", (q.expireTs - q.createTs) / 1000,
                    "invited", new ArrayList<>(q.invited));
        }
    }

    /** The bytes of a file the server stored (an upload's URL), or null (test hook). */
    public byte[] fileAt(String url) {
        synchronized (state) {
            State.Blob b = state.files.get(url.substring(url.indexOf("/files/")));
            return b == null ? null : b.data;
        }
    }

    /** The orders of the user with this token as {id, amount, info, qid, paid} (test hook). */
    public List<Map<String, Object>> ordersOf(String token) {
        synchronized (state) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Order o : state.orders.values()) {
                if (token.equals(o.token)) {
                    list.add(State.m("id", o.id, "amount", o.amount, "info", o.info, "qid", o.qid, "paid", o.paid));
                }
            }
            return list;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.read(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/web/")) {
                State.Blob blob;
                synchronized (state) {
                    blob = state.file(path, r);
                }
                if (blob == null) {
                    send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, blob.type, blob.data);
                }
                return;
            }
            Object answer;
            synchronized (state) {
                answer = route(r);
            }
            if (answer == null) {
                String msg = "unknown endpoint action=" + r.q("action") + " do=" + r.q("do");
                System.err.println("[localbackend] " + msg + " (" + ex.getRequestURI() + ")");
                Map<String, Object> err = new LinkedHashMap<>();
                err.put("rs", -1);
                err.put("status", 0);
                err.put("error", msg);
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = answer instanceof String ? (String) answer : GSON.toJson(answer);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"rs\":-1,\"status\":0,\"error\":" + GSON.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Returns the answer (a Map, List or raw JSON String), or null for an unknown endpoint. */
    private Object route(Req r) {
        String action = r.q("action");
        String what = r.q("do");
        if (r.query.containsKey("action") && action.isEmpty() && what.isEmpty()) {
            return docs.payResult(r); // PAY_RESULT is Url.HOST + "": "...&action=" with no do
        }
        switch (action + "/" + what) {
            // sign-in and profile
            case "SuperAPI/SendVKey": return account.sendVKey(r);
            case "SuperAPI/VerifyVkey": return account.verifyVkey(r);
            case "SuperAPI/MobSmsVerify": return account.mobSmsVerify(r);
            case "SuperAPI/OnekeyLoginSwitch": return account.onekeyLoginSwitch(r);
            case "SuperAPI/NewLogin3": return account.newLogin(r);
            case "SuperAPI/UserUpdate": return account.userUpdate(r);
            case "SuperAPI/CleanWeixinToken": return account.unbindWx(r);
            case "SuperAPI/CancelAccount": return account.cancelAccount(r);
            case "SuperAPI/IsCUser": return account.isCUser(r);
            case "SuperAPI/UploadImgs": return account.uploadImgs(r);
            // wallet
            case "SuperAPI/Heart": return account.heart(r);
            case "SuperAPI/GetHeartNum": return account.heartNum(r);
            case "SuperAPI/RedDetailV3": return account.redDetail(r);
            case "SuperAPI/PermissionToWithDraw": return account.permissionToWithdraw(r);
            case "SuperAPI/WithDraw": return account.withdraw(r);
            case "SuperAPI/RefundDeposit": return account.refundDeposit(r);
            // tags
            case "SuperAPI/GetTag": return account.getTags(r);
            case "SuperAPI/AddTag": return account.addTag(r);
            case "SuperAPI/DelTag": return account.delTag(r);
            case "SuperAPI/GetRecommendWords": return account.recommendWords(r);
            case "SuperAPI/GetKeyWordsByCode": return account.keyWordsByCode(r);
            // start, home, update
            case "SuperAPI/GetServerTs": return account.serverTs(r);
            case "SuperAPI/UpGrade": return account.upgrade(r);
            case "SuperAPI/StartPage": return account.startPage(r);
            case "SuperAPI/GetAds": return account.ads(r);
            case "SuperAPI/GetBanner": return account.banner(r);
            case "SuperAPI/GetMenu": return account.menu(r);
            case "SuperAPI/GetHotWords": return account.hotWords(r);
            // schools
            case "SuperAPI/GetAllProvinces": return account.provinces(r);
            case "SuperAPI/GetUniversities": return account.universities(r);
            case "SuperAPI/GetColleges": return account.colleges(r);
            case "GeoAPI/GpsList": return qa.schoolList(r);
            case "GeoAPI/ReviseGps": return qa.reviseGps(r);
            case "SuperAPI/GpsRecommand": return qa.gpsRecommend(r);
            // IM
            case "Tim/GetSig": return account.timSig(r);
            case "SuperAPI/GetUidByToken": return account.uidByToken(r);
            case "Tim/GetChatMenu": return qa.chatMenu(r);
            case "QaAPI/ChatUsersInfo": return qa.chatUsersInfo(r);
            case "SuperAPI/BlackListCheck": return account.blackList(r, 0);
            case "SuperAPI/BlackListAdd": return account.blackList(r, 1);
            case "SuperAPI/BlackListDel": return account.blackList(r, -1);
            case "QaAPI/UsersRelation": return qa.usersRelation(r);
            case "QaAPI/Remind": return qa.remind(r);
            // documents, print and payments
            case "SuperAPI/SearchDocument": return docs.search(r);
            case "SuperAPI/GetFileInfo": return docs.fileInfo(r);
            case "CloudBagAPI/IsFavorite": return docs.isFavorite(r);
            case "CloudBagAPI/CollectFile": return docs.collect(r, true);
            case "CloudBagAPI/UnCollectFile": return docs.collect(r, false);
            case "CloudBagAPI/GetCloudBagInfo": return docs.myCollections(r);
            case "SuperAPI/GetImages": return docs.images(r);
            case "DocumentAPI/GetContent": return docs.content(r);
            case "DocumentAPI/FileForUser": return docs.needPay(r);
            case "DocumentAPI/BuildDownUrl": return docs.buildDownUrl(r);
            case "SuperAPI/DownloadFile": return docs.downloadFile(r);
            case "SuperAPI/SendMail": return docs.sendMail(r);
            case "SuperAPI/GetPrintPrice": return docs.printPrice(r);
            case "DsAPI/UrlToWeb": return docs.urlToWeb(r);
            case "PayAPI/CreateOrder": return docs.createOrder(r);
            case "PayAPI/ClientPayResult": return docs.clientPayResult(r);
            case "AppPayAPI/Order": return docs.toPay(r);
            case "PayAPI/PayCheck": return docs.payCheck(r);
            // questions and map
            case "QaAPI/WebGetQuestionList": return qa.questionList(r);
            case "QaAPI/MapDataV2": return qa.mapData(r);
            case "QaAPI/AddQuestionV2": return qa.addQuestion(r);
            case "QaAPI/ReAdd": return qa.reAsk(r);
            case "QaAPI/GetHelpers": return qa.helpers(r);
            case "QaAPI/SubscribeVip": return qa.subscribeVip(r);
            case "QaAPI/GetImgsByQid": return qa.images(r);
            case "QaAPI/AskSimilarly": return qa.askSimilarly(r);
            case "QaAPI/Report": return qa.report(r);
            case "QaAPI/Arbitration": return qa.arbitration(r);
            case "QaAPI/PreClaimQuestion": return qa.preClaim(r);
            case "QaAPI/ClaimQuestion": return qa.claim(r);
            case "QaAPI/AddBrowsingHistory": return qa.notInterested(r);
            case "QaAPI/AppraiseLayer": return qa.appraiseLayer(r);
            case "QaAPI/AppraiseSubmit": return qa.appraiseSubmit(r);
            case "SuperAPI/FreeForAsk": return qa.freeForAsk(r);
            case "SuperAPI/GetHotQuestions": return qa.hotQuestions(r);
            case "QuizAPI/GetRandomQuiz": return qa.randomQuiz(r);
            case "QaAPI/DayQuestion": return qa.dayQuestion(r);
            case "QuizAPI/AddQuiz": return qa.addQuiz(r);
            default: return null;
        }
    }

    /** One request: query and body parameters kept apart (CREATEORDER's form "action" must not route). */
    static class Req {
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        boolean json; // the body was a JSON object (its keys are in form)

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (body.length == 0) {
                return r;
            }
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (type.startsWith("application/json")) {
                r.json = true;
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        JsonElement v = e.getValue();
                        r.form.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.form);
            }
            return r;
        }

        /** A query parameter only (used for routing). */
        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v.trim();
        }

        /** A body parameter, else the query's. */
        String p(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String name) {
            try {
                return Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            Part part = new Part();
            part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            if (part.filename != null) {
                r.files.add(part);
            } else if (part.name != null) {
                r.form.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
