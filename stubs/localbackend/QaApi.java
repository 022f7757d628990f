// Stand-in for the app's HTTP backend: questions (lists, asking, claiming, re-asking, reports), the campus map, school guess and chat relations.
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localbackend.State.m;

/**
 * Question status (qa_status): "1" expired, "2" open (waiting for a claim), "3" claimed (being answered),
 * "4" solved, "5" under arbitration. The list calls' "status" is the tab: "2" = ongoing (2, 3, 5),
 * "1" = finished (1, 4), anything else = all.
 */
class QaApi {

    /** The server's free-ask rule: a user's first 3 questions are free. */
    static final int FREE_QUESTIONS = 3;

    private final State s;

    QaApi(State s) {
        this.s = s;
    }

    private State.User user(LocalBackend.Req r) {
        return s.user(r.p("xztoken"));
    }

    private List<State.Question> all() {
        List<State.Question> list = new ArrayList<>();
        for (State.Question q : s.questions.values()) {
            list.add(s.refresh(q));
        }
        list.sort(Comparator.comparingLong((State.Question q) -> q.createTs).reversed());
        return list;
    }

    private static boolean inTab(State.Question q, String tab) {
        switch (tab) {
            case "2": return q.status.equals("2") || q.status.equals("3") || q.status.equals("5");
            case "1": return q.status.equals("1") || q.status.equals("4");
            default: return true;
        }
    }

    private Map<String, Object> questionJson(State.Question q) {
        long now = System.currentTimeMillis();
        State.User a = q.asker;
        List<String> imgs = new ArrayList<>();
        for (String img : q.imgs) {
            imgs.add(img + "@200w"); // the list cuts each URL at "@"
        }
        return m("create_ts", String.valueOf(q.createTs / 1000), "claim_ts", String.valueOf(q.claimTs / 1000),
                "solve_ts", String.valueOf(q.solveTs / 1000), "host_uid", a.uid, "userid", a.uid, "id", q.id,
                "key_words", q.keyWords, "qa_status", q.status, "question", q.text, "red", State.yuan(s.red(q)),
                "ver", "2", "ucode", q.ucode, "claim_num", q.claimNum,
                "claim_last", q.status.equals("2") ? (int) Math.max(0, (q.expireTs - now) / 1000) : 0,
                "solve_last", q.status.equals("3") ? (int) Math.max(0, (q.claimTs + State.DAY - now) / 1000) : 0,
                "create_date", State.date(q.createTs, "yyyy-MM-dd"), "create_day", State.date(q.createTs, "MM-dd HH:mm"),
                "claim_date", q.claimTs == 0 ? "" : State.date(q.claimTs, "yyyy-MM-dd"),
                "claim_day", q.claimTs == 0 ? "" : State.date(q.claimTs, "MM-dd HH:mm"),
                "solve_date", q.solveTs == 0 ? "" : State.date(q.solveTs, "yyyy-MM-dd"),
                "solve_day", q.solveTs == 0 ? "" : State.date(q.solveTs, "MM-dd HH:mm"),
                "auto_confirm", "0", "red_cent", String.valueOf(s.red(q)),
                "userName", a.f.get("nickName"), "userIcon", a.f.get("userIcon"), "userSex", a.f.get("gender"),
                "userXztoken", a.token, "imgs", imgs);
    }

    /**
     * host_token: the asker's own questions; guest_token: the answerer's — in the ongoing tab the open
     * questions of others plus the ones they claimed, else the ones they claimed. Paged by start/num;
     * hashsign changes whenever the list's content does.
     */
    Object questionList(LocalBackend.Req r) {
        String tab = r.p("status").trim();
        State.User host = s.user(r.p("host_token"));
        State.User guest = s.user(r.p("guest_token"));
        List<State.Question> found = new ArrayList<>();
        for (State.Question q : all()) {
            if (!inTab(q, tab)) {
                continue;
            }
            if (host != null && q.asker == host) {
                found.add(q);
            } else if (guest != null && (q.guest == guest
                    || (tab.equals("2") && q.status.equals("2") && q.asker != guest))) {
                found.add(q);
            }
        }
        StringBuilder sign = new StringBuilder();
        for (State.Question q : found) {
            sign.append(q.id).append(':').append(q.status).append(':').append(s.red(q)).append(';');
        }
        List<Object> record = new ArrayList<>();
        for (State.Question q : State.page(found, r.i("start", 0), r.i("num", 10))) {
            record.add(questionJson(q));
        }
        return m("record", record, "hashsign", State.md5(sign.toString()));
    }

    /**
     * Map bubbles: questions of the school (onlylocal) or near it (30 km), of the channel, containing the
     * tag, open only when onlyred, not expired, minus those the user marked "not interested".
     */
    Object mapData(LocalBackend.Req r) {
        State.User u = user(r);
        State.School school = s.schools.get(r.p("ucode").trim());
        int channel = r.i("channel", 0);
        String tag = r.p("tag").trim();
        boolean onlyOpen = "true".equals(r.p("onlyred"));
        boolean onlyLocal = "true".equals(r.p("onlylocal"));
        List<Object> record = new ArrayList<>();
        for (State.Question q : all()) {
            if (q.status.equals("1") || (onlyOpen && !q.status.equals("2"))
                    || (channel > 0 && q.channel != channel)
                    || (!tag.isEmpty() && !q.text.contains(tag) && !q.keyWords.contains(tag))
                    || (u != null && u.notInterested.contains(q.id))) {
                continue;
            }
            if (school != null && (onlyLocal ? !school.ucode.equals(q.ucode)
                    : State.distanceKm(school.lat, school.lng, q.lat, q.lng) > 30)) {
                continue;
            }
            State.School qs = s.schools.get(q.ucode);
            record.add(m("hostUserIcon", q.asker.f.get("userIcon"), "hostUserXztoken", q.asker.token, "question", q.text,
                    "id", q.id, "xztoken", q.asker.token, "qa_status", q.status, "red", State.yuan(s.red(q)),
                    "uname", qs == null ? "" : qs.name, "create_time", State.date(q.createTs, "MM-dd HH:mm"),
                    "lat", q.lat, "lng", q.lng));
        }
        return m("record", record);
    }

    /** ADDQUESTION_V2: stores the question; status 1 with its id. */
    Object addQuestion(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("status", 0, "msg", "请先登录");
        }
        String text = LocalBackend.decode(r.p("question")).trim(); // the app URL-encodes the text itself
        List<String> imgs = parseList(r.p("imgs"));
        if (text.isEmpty() && imgs.isEmpty()) {
            return m("status", 0, "msg", "问题不能为空");
        }
        int asked = count(u);
        String ucode = s.schools.containsKey(r.p("ucode").trim()) ? r.p("ucode").trim() : u.f.get("ucode");
        String ccode = s.colleges.containsKey(r.p("ccode").trim()) ? r.p("ccode").trim() : u.f.get("ccode");
        State.Question q = s.newQuestion(u, text, Math.max(1, r.i("channel", 1)), ucode, ccode);
        q.imgs.addAll(imgs);
        q.sign = r.p("sign");
        long expire = r.i("expire", 0);
        q.expireTs = q.createTs + (expire > 0 ? expire * 1000 : State.DAY);
        q.invited.addAll(parseList(r.p("specified_users")));
        State.College college = s.colleges.get(ccode);
        if (college != null) {
            for (String k : college.keywords) {
                if (text.contains(k)) {
                    q.keyWords = (q.keyWords + " " + k).trim();
                }
            }
        }
        boolean free = q.sign.startsWith("freeask_") && asked < FREE_QUESTIONS;
        // a free question is offered the paid speed-up page
        return m("status", 1, "id", q.id, "speed_page", free ? "show" : "hide", "msg", "发布成功");
    }

    private int count(State.User u) {
        int n = 0;
        for (State.Question q : s.questions.values()) {
            if (q.asker == u) {
                n++;
            }
        }
        return n;
    }

    /** A JSON array text, or a "[a, b]" / "a,b" list. */
    static List<String> parseList(String text) {
        List<String> list = new ArrayList<>();
        text = text.trim();
        if (text.isEmpty()) {
            return list;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonArray()) {
                for (JsonElement x : (JsonArray) e) {
                    list.add(x.getAsString());
                }
                return list;
            }
        } catch (RuntimeException ignored) {
            // not JSON: fall through
        }
        Matcher m = Pattern.compile("[^\\[\\],\\s\"]+").matcher(text);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /** QUESTION_REASK: an expired question of the asker is open again for its first duration. Form: rs; JSON body: status. */
    Object reAsk(LocalBackend.Req r) {
        State.User u = user(r);
        String id = r.p(r.json ? "id" : "questionId").trim();
        if (id.isEmpty()) {
            id = r.p(r.json ? "questionId" : "id").trim();
        }
        State.Question q = s.questions.get(id);
        boolean ok = u != null && q != null && q.asker == u && s.refresh(q).status.equals("1");
        if (ok) {
            long duration = Math.max(State.HOUR, q.expireTs - q.createTs);
            q.createTs = System.currentTimeMillis();
            q.expireTs = q.createTs + duration;
            q.status = "2";
        }
        String msg = ok ? "重新发布成功" : q == null ? "问题不存在" : "该问题不能重新发布";
        return r.json ? m("status", ok ? 1 : 0, "msg", msg) : m("rs", ok ? 1 : 0, "msg", msg);
    }

    /** Other users of the asker's school, 10 a page (page counts from 1). */
    Object helpers(LocalBackend.Req r) {
        State.User u = user(r);
        List<State.User> same = new ArrayList<>();
        for (State.User x : s.usersByToken.values()) {
            if (u != null && x != u && !x.cancelled && x.f.get("ucode").equals(u.f.get("ucode"))) {
                same.add(x);
            }
        }
        List<Object> list = new ArrayList<>();
        for (State.User x : State.page(same, (Math.max(1, r.i("page", 1)) - 1) * 10, 10)) {
            String last = "";
            for (State.Question q : all()) {
                if (q.guest == x) {
                    last = q.text;
                    break;
                }
            }
            list.add(m("userid", x.uid, "user_name", x.f.get("nickName"), "user_icon", x.f.get("userIcon"),
                    "uname", x.f.get("uname"), "cname", x.f.get("cname"), "question", last));
        }
        return list;
    }

    /** The speed tiers; paid tiers are disabled (-1) for a user who is not signed in. */
    Object subscribeVip(LocalBackend.Req r) {
        State.User u = user(r);
        JsonObject vip = s.seed.getAsJsonObject("vip");
        List<Object> detail = new ArrayList<>();
        for (JsonElement e : vip.getAsJsonArray("detail")) {
            JsonObject o = e.getAsJsonObject();
            int price = o.get("price").getAsInt();
            detail.add(m("title", o.get("title").getAsString(), "desc", o.get("desc").getAsString(),
                    "tip", o.get("tip").getAsString(), "pub_tip", o.get("pub_tip").getAsString(),
                    "tag", u == null && price > 0 ? -1 : o.get("tag").getAsInt(), "price", price));
        }
        return m("rate", vip.getAsJsonArray("rate"), "detail", detail);
    }

    Object images(LocalBackend.Req r) {
        State.Question q = s.questions.get(r.p("id").trim());
        return q == null ? new ArrayList<>() : new ArrayList<>(q.imgs);
    }

    /** A copy of the question for this user under the given sign (its reward comes from the order paid next). */
    Object askSimilarly(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = s.questions.get(r.p("id").trim());
        if (u == null || q == null) {
            return m("rs", 0, "msg", u == null ? "请先登录" : "问题不存在");
        }
        State.Question copy = s.newQuestion(u, q.text, q.channel, q.ucode, q.ccode);
        copy.imgs.addAll(q.imgs);
        copy.keyWords = q.keyWords;
        copy.sign = r.p("sign");
        copy.expireTs = copy.createTs + Math.max(State.HOUR, q.expireTs - q.createTs);
        return m("rs", 1, "id", copy.id, "url", detailUrl(copy, true));
    }

    static String detailUrl(State.Question q, boolean asker) {
        return "https://site.example/?action=Index&do=" + (asker ? "AppAskDetailToAsker" : "AppAskDetailToAnswer")
                + "&cw=taoim&id=" + q.id;
    }

    Object report(LocalBackend.Req r) {
        State.Question q = s.questions.get(r.p("questionId").trim());
        if (q == null) {
            return m("rs", 0, "msg", "问题不存在");
        }
        if (r.p("content").trim().isEmpty()) {
            return m("rs", 0, "msg", "请填写举报原因");
        }
        q.reports.add(r.p("content").trim());
        return m("rs", 1, "msg", "举报成功，我们会尽快处理");
    }

    /** The asker or answerer of a claimed question asks for arbitration; rs 0 ok. */
    Object arbitration(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = s.questions.get(r.p("id").trim());
        if (u == null) {
            return m("rs", 1, "msg", "请先登录");
        }
        if (q == null || (q.asker != u && q.guest != u) || !(q.status.equals("3") || q.status.equals("5"))) {
            return m("rs", 2, "msg", "该问题不能申请仲裁");
        }
        if (r.p("content").trim().isEmpty()) {
            return m("rs", 3, "msg", "请选择或填写仲裁原因");
        }
        Map<String, String> a = new java.util.LinkedHashMap<>();
        a.put("by", u.uid);
        a.put("content", r.p("content"));
        a.put("imgs", r.p("imgs"));
        q.arbitrations.add(a);
        q.status = "5";
        return m("rs", 0, "msg", "已提交仲裁申请");
    }

    private State.Question claimTarget(LocalBackend.Req r) {
        String id = r.p("questionId").trim();
        return s.questions.get(id.isEmpty() ? r.p("id").trim() : id);
    }

    Object preClaim(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = claimTarget(r);
        if (u == null || q == null) {
            return m("rs", 0, "msg", u == null ? "请先登录" : "问题不存在");
        }
        return m("rs", s.refresh(q).status.equals("2") && q.asker != u ? 1 : 0, "heart", u.heart, "red", State.yuan(s.red(q)));
    }

    /**
     * ClaimQuestion (xztoken, questionId or id, optional heart): an open question of another user becomes
     * claimed by this user; the hearts offered are taken from the user's count.
     */
    Object claim(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = claimTarget(r);
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        if (q == null || !s.refresh(q).status.equals("2")) {
            return m("rs", 0, "msg", "该问题已不能认领");
        }
        if (q.asker == u) {
            return m("rs", 0, "msg", "不能认领自己的问题");
        }
        int heart = Math.max(0, r.i("heart", 0));
        if (heart > u.heart) {
            return m("rs", 0, "msg", "心币不足");
        }
        u.heart -= heart;
        q.guest = u;
        q.claimNum++;
        q.claimTs = System.currentTimeMillis();
        q.status = "3";
        return m("rs", 1, "msg", "认领成功", "id", q.id, "heart", u.heart);
    }

    Object notInterested(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null || !s.questions.containsKey(r.p("id").trim())) {
            return m("rs", 0);
        }
        u.notInterested.add(r.p("id").trim());
        return m("rs", 1);
    }

    /** The asker's latest solved question that has no appraisal yet: comStatus "show", else "hide". */
    Object appraiseLayer(LocalBackend.Req r) {
        State.User u = user(r);
        for (State.Question q : all()) {
            if (u != null && q.asker == u && q.status.equals("4") && q.guest != null && q.appraisals.isEmpty()) {
                State.User g = q.guest;
                return m("comStatus", "show", "questionId", q.id, "answerSex", g.f.get("gender"), "guestToken", g.token,
                        "answerName", g.f.get("nickName"), "answerIcon", g.f.get("userIcon"), "answerUname", g.f.get("uname"),
                        "answerCname", g.f.get("cname"), "question", q.text, "red", State.yuan(s.red(q)));
            }
        }
        return m("comStatus", "hide", "questionId", "", "answerSex", "", "guestToken", "", "answerName", "",
                "answerIcon", "", "answerUname", "", "answerCname", "", "question", "", "red", "");
    }

    Object appraiseSubmit(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = s.questions.get(r.p("questionId").trim());
        if (u == null || q == null || q.asker != u) {
            return m("rs", 0, "msg", "不能评价该问题");
        }
        Map<String, String> a = new java.util.LinkedHashMap<>();
        for (String key : new String[]{"guestToken", "profession", "ontime", "affinity"}) {
            a.put(key, r.p(key));
        }
        q.appraisals.add(a);
        return m("rs", 1, "msg", "评价成功");
    }

    /** rs 1 while the user has asked fewer than FREE_QUESTIONS questions (msg = reward text "0"). */
    Object freeForAsk(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null || count(u) >= FREE_QUESTIONS) {
            return m("rs", 0, "msg", "");
        }
        return m("rs", 1, "msg", "0");
    }

    /** The open questions with the biggest rewards. */
    Object hotQuestions(LocalBackend.Req r) {
        List<State.Question> open = new ArrayList<>();
        for (State.Question q : all()) {
            if (q.status.equals("2")) {
                open.add(q);
            }
        }
        open.sort(Comparator.comparingLong((State.Question q) -> s.red(q)).reversed());
        List<String> qs = new ArrayList<>();
        for (State.Question q : State.page(open, 0, 5)) {
            qs.add(q.text);
        }
        return m("qs", qs);
    }

    /** The question of the day: the open question with the highest reward. */
    Object dayQuestion(LocalBackend.Req r) {
        State.Question best = null;
        for (State.Question q : all()) {
            if (q.status.equals("2") && (best == null || s.red(q) > s.red(best))) {
                best = q;
            }
        }
        return best == null ? m("rs", 0) : m("rs", 1, "id", best.id);
    }

    Object randomQuiz(LocalBackend.Req r) {
        List<Map<String, String>> pool = new ArrayList<>();
        for (Map<String, String> quiz : s.quizzes) {
            if (quiz.get("ucode").equals(r.p("ucode").trim())) {
                pool.add(quiz);
            }
        }
        if (pool.isEmpty()) {
            pool = s.quizzes;
        }
        if (pool.isEmpty()) {
            return m("rs", 0);
        }
        return m("rs", 1, "quiz", pool.get(s.random.nextInt(pool.size())));
    }

    Object addQuiz(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null || r.p("contents").trim().isEmpty()) {
            return m("isOk", false, "msg", u == null ? "请先登录" : "内容不能为空");
        }
        Map<String, String> quiz = new java.util.LinkedHashMap<>();
        quiz.put("id", String.valueOf(s.quizzes.size() + 1));
        quiz.put("title", r.p("title"));
        quiz.put("contents", r.p("contents"));
        quiz.put("type", r.p("type"));
        quiz.put("followId", r.p("followId"));
        quiz.put("ucode", u.f.get("ucode"));
        s.quizzes.add(quiz);
        return m("isOk", true, "id", quiz.get("id"));
    }

    // ---- schools and location

    /**
     * GpsList: schools whose name contains wd (the user's school when wd is empty), then the other
     * schools within 30 km of the first, nearest first; BD-09 centres.
     */
    Object schoolList(LocalBackend.Req r) {
        String wd = r.p("wd").trim();
        State.User u = user(r);
        if (wd.isEmpty() && u != null) {
            wd = u.f.get("uname");
        }
        List<State.School> found = new ArrayList<>();
        for (State.School school : s.schools.values()) {
            if (school.name.contains(wd)) {
                found.add(school);
            }
        }
        if (!found.isEmpty()) {
            final State.School first = found.get(0);
            List<State.School> near = new ArrayList<>();
            for (State.School school : s.schools.values()) {
                if (!found.contains(school) && State.distanceKm(first.lat, first.lng, school.lat, school.lng) <= 30) {
                    near.add(school);
                }
            }
            near.sort(Comparator.comparingDouble((State.School o) -> State.distanceKm(first.lat, first.lng, o.lat, o.lng)));
            found.addAll(near);
        }
        List<Object> list = new ArrayList<>();
        for (State.School school : found) {
            list.add(m("name", school.name, "address", school.address, "ucode", school.ucode,
                    "point", m("lat", school.lat, "lng", school.lng, "klat", school.klat, "klng", school.klng)));
        }
        return list;
    }

    Object reviseGps(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0);
        }
        u.lat = r.d("lat");
        u.lng = r.d("lng");
        return m("rs", 1);
    }

    /** GpsRecommand: the seed school nearest to latitude/longitude (or lat/lng), within 100 km. */
    Object gpsRecommend(LocalBackend.Req r) {
        double lat = r.d("latitude") != 0 ? r.d("latitude") : r.d("lat");
        double lng = r.d("longitude") != 0 ? r.d("longitude") : r.d("lng");
        State.School best = lat != 0 || lng != 0 ? s.nearestSchool(lat, lng) : null;
        if (best == null) {
            return m("rs", 0, "msg", "附近没有找到学校");
        }
        State.User u = user(r);
        if (u != null) {
            s.adoptRecommended(u, lat, lng);
        }
        State.College college = s.likelyCollege(best);
        return m("rs", 1, "ucode", best.ucode, "uname", best.name,
                "long_uname", s.provinces.get(best.provinceId) + " " + best.name, "uicon", s.schoolIcon(best),
                "ccode", college == null ? "" : college.ccode, "cname", college == null ? "" : college.name,
                "distance", Math.round(State.distanceKm(lat, lng, best.lat, best.lng) * 1000));
    }

    // ---- chat relations

    /** The latest question one of the two asked and the other claimed. */
    private State.Question shared(State.User a, State.User b) {
        if (a == null || b == null) {
            return null;
        }
        for (State.Question q : all()) {
            if (q.guest != null && ((q.asker == a && q.guest == b) || (q.asker == b && q.guest == a))) {
                return q;
            }
        }
        return null;
    }

    Object chatUsersInfo(LocalBackend.Req r) {
        State.User from = s.userByUidOrToken(r.p("from_uid").trim());
        State.User to = s.userByUidOrToken(r.p("to_uid").trim());
        State.Question q = shared(from, to);
        boolean canTalk = q != null && !to.blacklist.contains(from.token);
        return m("can_talk", canTalk, "can_remind", q != null && q.asker == from && q.status.equals("3"),
                "from_token", from == null ? "" : from.token, "to_token", to == null ? "" : to.token,
                "detail_url", q == null ? "" : detailUrl(q, q.asker == from), "qid", q == null ? "0" : q.id,
                "to_uname", to == null ? "" : to.f.get("uname"), "to_cname", to == null ? "" : to.f.get("cname"));
    }

    /** Chat menu for the question: asker-only entries are enabled for its asker while it is claimed. */
    Object chatMenu(LocalBackend.Req r) {
        State.User u = user(r);
        State.Question q = s.questions.get(r.p("qid").trim());
        boolean askerActive = u != null && q != null && q.asker == u && q.status.equals("3");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : s.seedArray("chatMenu")) {
            JsonObject o = e.getAsJsonObject();
            boolean askerOnly = o.get("asker_only").getAsBoolean();
            list.add(m("title", o.get("title").getAsString(), "icon", s.url("files/img/" + o.get("icon").getAsString() + ".png"),
                    "enable", !askerOnly || askerActive, "message", o.get("message").getAsString()));
        }
        return list;
    }

    /** rs 1 (may chat) when the two share a question. */
    Object usersRelation(LocalBackend.Req r) {
        State.User host = s.user(r.p("host_token"));
        State.User guest = s.userByUidOrToken(r.p("guest_token").trim());
        State.Question q = shared(host, guest);
        if (q == null) {
            return m("rs", 0, "id", "", "guest_token", "", "host_token", "", "guest_uid", "", "host_uid", "");
        }
        return m("rs", 1, "id", q.id, "guest_token", q.guest.token, "host_token", q.asker.token,
                "guest_uid", q.guest.uid, "host_uid", q.asker.uid);
    }

    Object remind(LocalBackend.Req r) {
        State.Question q = s.questions.get(r.p("qid").trim());
        if (q == null) {
            return m("rs", 0, "msg", "问题不存在");
        }
        Map<String, String> remind = new java.util.LinkedHashMap<>();
        for (String key : new String[]{"host_token", "guest_token", "mode", "msg"}) {
            remind.put(key, r.p(key));
        }
        q.reminds.add(remind);
        return m("rs", 1, "msg", "已提醒");
    }
}
