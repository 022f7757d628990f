// Stand-in for the app's HTTP backend: sign-in, profile, wallet, tags, IM sig/blacklist, school lists and the home/start calls.
package localbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static localbackend.State.m;

class AccountApi {

    private final State s;
    private final Map<String, Integer> keyWordsFrom = new HashMap<>(); // next key word by token

    AccountApi(State s) {
        this.s = s;
    }

    private State.User user(LocalBackend.Req r) {
        return s.user(r.p("xztoken"));
    }

    // ---- sign-in

    Object sendVKey(LocalBackend.Req r) {
        String phone = r.p("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            return m("status", 0, "msg", "手机号码格式不正确");
        }
        s.issueCode(phone);
        return m("status", 1, "msg", "验证码已发送");
    }

    /** The vKey is the code from the SMS; it signs in the phone it was sent to. */
    Object verifyVkey(LocalBackend.Req r) {
        String vKey = r.p("vKey").trim();
        for (Map.Entry<String, String> e : new ArrayList<>(s.smsCodes.entrySet())) {
            if (!vKey.isEmpty() && e.getValue().equals(vKey)) {
                State.User u = s.verify(e.getKey(), vKey);
                return m("status", 1, "phone", u.phone, "xztoken", u.token);
            }
        }
        return m("status", 0, "msg", "验证码错误");
    }

    Object mobSmsVerify(LocalBackend.Req r) {
        State.User u = s.verify(r.p("phone").trim(), r.p("code").trim());
        return u == null ? m("rs", 0, "msg", "验证码错误") : m("rs", 1, "xztoken", u.token);
    }

    Object onekeyLoginSwitch(LocalBackend.Req r) {
        return m("rs", s.onekeyLoginSwitch);
    }

    /** The profile of a signed-in phone; rs=-1 for a phone that is unknown or not signed in. */
    Object newLogin(LocalBackend.Req r) {
        String phone = r.p("phone").trim();
        State.User u = s.usersByPhone.get(phone);
        if (u == null || u.cancelled || !s.signedInPhones.contains(phone)) {
            return m("rs", -1, "msg", "请先登录");
        }
        if (r.p("latitude").length() > 0 && r.d("latitude") != 0) {
            u.lat = r.d("latitude");
            u.lng = r.d("longitude");
        }
        s.adoptRecommended(u, u.lat, u.lng);
        boolean isNew = u.isNew;
        u.isNew = false;
        Map<String, String> f = u.f;
        return m("rs", 1,
                "sms_enable", Integer.parseInt(f.get("sms_enable")),
                "message_enable", Integer.parseInt(f.get("message_enable")),
                "phone", u.phone, "ucode", f.get("ucode"), "uname", f.get("uname"),
                "ccode", f.get("ccode"), "cname", f.get("cname"),
                "userIcon", f.get("userIcon"), "userIcon_blur", f.get("userIcon"),
                "xztoken", u.token, "uicon", f.get("uicon"), "email", f.get("email"),
                "nickName", f.get("nickName"), "gender", f.get("gender"), "realName", f.get("realName"),
                "payAccount", f.get("payAccount"), "amount", String.valueOf(s.balance(u)),
                "weixin_token", f.get("weixin_token"), "uid", u.uid, "ad_year", f.get("ad_year"),
                "user_type", f.get("user_type"), "isNew", isNew, "certification", f.get("certification"),
                "has_phonelist", true);
    }

    /** Form tar/val or the JSON body's tar/val: stores the field on the user. */
    Object userUpdate(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        String tar = r.p("tar");
        String val = r.p("val");
        if (tar.isEmpty()) { // ModifyInfoActivity's address mode sends no field
            return m("rs", 1, "msg", "");
        }
        switch (tar) {
            case "ucode":
                State.School school = s.schools.get(val);
                if (school == null) {
                    return m("rs", 0, "msg", "学校不存在");
                }
                s.setSchool(u, val);
                return m("rs", 1, "msg", s.schoolIcon(school));
            case "ccode":
                if (!s.colleges.containsKey(val)) {
                    return m("rs", 0, "msg", "学院不存在");
                }
                s.setCollege(u, val);
                return m("rs", 1, "msg", "");
            case "phone":
                if (!val.matches("1\\d{10}")) {
                    return m("rs", 0, "msg", "手机号码格式不正确");
                }
                s.usersByPhone.remove(u.phone);
                s.signedInPhones.remove(u.phone);
                u.phone = val;
                s.usersByPhone.put(val, u);
                s.signedInPhones.add(val);
                return m("rs", 1, "msg", "");
            case "email":
                if (!val.isEmpty() && !val.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return m("rs", 0, "msg", "邮箱格式不正确");
                }
                u.f.put("email", val);
                return m("rs", 1, "msg", "");
            case "pay_account":
                u.f.put("payAccount", val);
                return m("rs", 1, "msg", val);
            default:
                String key = profileKey(tar);
                if (key == null) {
                    return m("rs", 0, "msg", "不支持的字段 " + tar);
                }
                u.f.put(key, val);
                return m("rs", 1, "msg", "");
        }
    }

    private static String profileKey(String tar) {
        switch (tar) {
            case "user_name": return "nickName";
            case "sex": return "gender";
            case "real_name": return "realName";
            case "user_icon": return "userIcon";
            case "user_type": case "ad_year": case "weixin_token": case "union_id": case "certification":
            case "sms_enable": case "message_enable":
                return tar;
            default: return null;
        }
    }

    Object unbindWx(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        u.f.put("weixin_token", "");
        u.f.put("union_id", "");
        return m("rs", 1, "msg", "已解除绑定");
    }

    /** The account is closed: its token stops working and the phone is signed out. */
    Object cancelAccount(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        u.cancelled = true;
        s.signedInPhones.remove(u.phone);
        s.usersByPhone.remove(u.phone);
        return m("rs", 1, "msg", "账号已注销");
    }

    /** Certified once a certificate image was stored through USER_UPDATE tar=certification. */
    Object isCUser(LocalBackend.Req r) {
        State.User u = user(r);
        return m("rs", u != null && !u.f.get("certification").isEmpty() ? 1 : 0);
    }

    /** Stores each Filedata[] part; rs=0 with their URLs (the Token is not checked: callers' salts differ). */
    Object uploadImgs(LocalBackend.Req r) {
        if (r.files.isEmpty()) {
            return m("rs", 1, "msg", "没有文件", "urls", new ArrayList<>());
        }
        List<String> urls = new ArrayList<>();
        for (LocalBackend.Part part : r.files) {
            urls.add(s.store(part.data, part.filename, part.type == null ? "image/jpeg" : part.type));
        }
        return m("rs", 0, "urls", urls);
    }

    // ---- wallet

    /** rs=0 with the balance (cents) computed from the user's records. */
    Object heart(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 1, "msg", "请先登录");
        }
        return m("rs", 0, "amount", String.valueOf(s.balance(u)), "reds", s.seedArray("reds"));
    }

    Object heartNum(LocalBackend.Req r) {
        State.User u = user(r);
        return m("heart", u == null ? 0 : u.heart);
    }

    Object redDetail(LocalBackend.Req r) {
        State.User u = user(r);
        List<Object> list = new ArrayList<>();
        if (u != null) {
            List<State.Rec> recs = new ArrayList<>(u.recs);
            Collections.reverse(recs); // newest first
            for (State.Rec rec : State.page(recs, r.i("start", 0), r.i("num", 10))) {
                list.add(m("sn", rec.sn, "datetime", State.date(rec.ts, "yyyy-MM-dd HH:mm"), "info", rec.info,
                        "detail", rec.detail, "mark", rec.mark, "amount", rec.mark + "¥" + State.yuan(rec.cents), "qid", rec.qid));
            }
        }
        return m("available_balance", u == null ? "0.00" : State.yuan(s.balance(u)),
                "total_income", u == null ? "0.00" : State.yuan(s.income(u)),
                "deposit", u == null ? "0.00" : State.yuan(s.deposit(u)), "list", list);
    }

    /** 1 = bind a pay account first, 2 = nothing to withdraw (info only), 3 = may withdraw. */
    Object permissionToWithdraw(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 2, "msg", "请先登录");
        }
        if (u.f.get("payAccount").isEmpty()) {
            return m("rs", 1, "msg", "请先绑定支付宝账号");
        }
        long balance = s.balance(u);
        if (balance <= 0) {
            return m("rs", 2, "msg", "暂无可提现余额");
        }
        return m("rs", 3, "msg", "可提现 ¥" + State.yuan(balance) + "，将转入 " + u.f.get("payAccount"));
    }

    /** Moves the whole available balance to a withdrawal record; rs=0 ok. */
    Object withdraw(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 1, "msg", "请先登录");
        }
        if (u.f.get("payAccount").isEmpty()) {
            return m("rs", 1, "msg", "请先绑定支付宝账号");
        }
        long balance = s.balance(u);
        if (balance <= 0) {
            return m("rs", 1, "msg", "暂无可提现余额");
        }
        s.addRec(u, "withdraw", "-", balance, "提现", "转入 " + u.f.get("payAccount"), "", System.currentTimeMillis());
        return m("rs", 0, "msg", "提现 ¥" + State.yuan(balance) + " 已提交");
    }

    Object refundDeposit(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("msg", "请先登录");
        }
        long deposit = s.deposit(u);
        if (deposit <= 0) {
            return m("msg", "没有可退的押金");
        }
        s.addRec(u, "refund", "+", deposit, "押金退还", "", "", System.currentTimeMillis());
        return m("msg", "押金 ¥" + State.yuan(deposit) + " 已退回余额");
    }

    // ---- tags

    Object getTags(LocalBackend.Req r) {
        State.User u = user(r);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.tags);
    }

    Object addTag(LocalBackend.Req r) {
        State.User u = user(r);
        String tag = r.p("tag").trim();
        if (u == null || tag.isEmpty()) {
            return m("rs", 0);
        }
        if (!u.tags.contains(tag)) {
            u.tags.add(tag);
        }
        return m("rs", 1, "tags", u.tags);
    }

    Object delTag(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0);
        }
        return m("rs", u.tags.remove(r.p("tag").trim()) ? 1 : 0, "tags", u.tags);
    }

    /** The seed's recommended tags the user has not chosen yet. */
    Object recommendWords(LocalBackend.Req r) {
        State.User u = user(r);
        List<String> words = new ArrayList<>();
        for (JsonElement e : s.seedArray("recommendTags")) {
            if (u == null || !u.tags.contains(e.getAsString())) {
                words.add(e.getAsString());
            }
        }
        return m("hotWordList", words);
    }

    /**
     * Nine course words a call: the college's, then the school's, then the app's hot words; each call
     * with the same token goes on after the last batch, wrapping round.
     */
    Object keyWordsByCode(LocalBackend.Req r) {
        List<String> words = new ArrayList<>();
        State.College college = s.colleges.get(r.p("ccode"));
        if (college != null) {
            words.addAll(college.keywords);
        }
        State.School school = s.schools.get(r.p("ucode"));
        if (school != null) {
            for (State.College c : school.colleges) {
                words.addAll(c.keywords);
            }
        }
        for (JsonElement e : s.seedArray("hotWords")) {
            words.add(e.getAsString());
        }
        List<String> distinct = new ArrayList<>(new LinkedHashSet<>(words));
        List<String> batch = new ArrayList<>();
        int start = keyWordsFrom.getOrDefault(r.p("xztoken"), 0);
        for (int i = 0; i < Math.min(9, distinct.size()); i++) {
            batch.add(distinct.get((start + i) % distinct.size()));
        }
        keyWordsFrom.put(r.p("xztoken"), distinct.isEmpty() ? 0 : (start + batch.size()) % distinct.size());
        return m("hotWordList", batch);
    }

    // ---- start and home

    Object serverTs(LocalBackend.Req r) {
        return m("now", System.currentTimeMillis() / 1000);
    }

    /** code 1 with the release when the caller's version_code is older than the latest, else code 0. */
    Object upgrade(LocalBackend.Req r) {
        int version = r.i("version_code", 0);
        if (version >= s.apkVersionCode) {
            return m("code", 0, "msg", "已是最新版本");
        }
        return m("code", 1, "msg", s.apkMsg,
                "data", m("md5", s.apkMd5, "url", s.url(s.apkPath), "version_code", s.apkVersionCode));
    }

    Object startPage(LocalBackend.Req r) {
        JsonObject sp = s.seed.getAsJsonObject("startPage");
        String ucode = r.p("ucode");
        String image = sp.get("image").getAsString() + (s.schools.containsKey(ucode) ? "_" + ucode : "");
        return m("duration", sp.get("duration").getAsInt(), "url", s.url("files/img/" + image + ".png"));
    }

    Object ads(LocalBackend.Req r) {
        String view = r.p("view");
        List<Object> urls = new ArrayList<>();
        JsonObject ads = s.seed.getAsJsonObject("ads");
        if (ads.has(view)) {
            for (JsonElement e : ads.getAsJsonArray(view)) {
                JsonObject o = e.getAsJsonObject();
                urls.add(m("imgUrl", s.url("files/img/" + o.get("img").getAsString() + ".png"),
                        "title", o.get("title").getAsString(), "url", o.get("url").getAsString(), "view", view));
            }
        }
        return m("urls", urls);
    }

    Object banner(LocalBackend.Req r) {
        List<Object> urls = new ArrayList<>();
        for (JsonElement e : s.seedArray("banners")) {
            JsonObject o = e.getAsJsonObject();
            urls.add(m("imgUrl", s.url("files/img/" + o.get("img").getAsString() + ".png"), "view", o.get("view").getAsString()));
        }
        return m("urls", urls);
    }

    Object menu(LocalBackend.Req r) {
        List<Object> menu = new ArrayList<>();
        for (JsonElement e : s.seedArray("menu")) {
            JsonObject o = e.getAsJsonObject();
            menu.add(m("text", o.get("text").getAsString(), "desc", o.get("desc").getAsString(),
                    "icon", s.url("files/img/" + o.get("icon").getAsString() + ".png")));
        }
        return m("menu", menu);
    }

    Object hotWords(LocalBackend.Req r) {
        List<String> words = new ArrayList<>();
        for (JsonElement e : s.seedArray("hotWords")) {
            words.add(e.getAsString());
        }
        return m("hotWordList", words);
    }

    // ---- schools

    Object provinces(LocalBackend.Req r) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : s.provinces.entrySet()) {
            list.add(m("province_id", e.getKey(), "province", e.getValue()));
        }
        return m("provinceList", list);
    }

    /** The province's universities whose name contains the filter ("" or "null" = no filter). */
    Object universities(LocalBackend.Req r) {
        String filter = r.p("university").trim();
        if (filter.equals("null")) {
            filter = "";
        }
        int province = r.i("province_id", -1);
        List<Object> list = new ArrayList<>();
        for (State.School school : s.schools.values()) {
            if ((province <= 0 || school.provinceId == province) && school.name.contains(filter)) {
                list.add(m("university_id", Integer.parseInt(school.ucode), "name", school.name, "uicon", s.schoolIcon(school)));
            }
        }
        return m("universityList", list);
    }

    Object colleges(LocalBackend.Req r) {
        List<Object> list = new ArrayList<>();
        State.School school = s.schools.get(r.p("university_id").trim());
        if (school != null) {
            for (State.College c : school.colleges) {
                list.add(m("college_id", Integer.parseInt(c.ccode), "college", c.name));
            }
        }
        return m("collegeList", list);
    }

    // ---- IM

    /** A sig for the signed-in user, derived from the uid and a time stamp. */
    Object timSig(LocalBackend.Req r) {
        State.User u = user(r);
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        long ts = System.currentTimeMillis() / 1000;
        // The sig is a dotted string ending in an MD5 of token and time. Tencent IM's own UserSig
        // is different: an HMAC-SHA256 signature made with the app's secret key and packed as
        // compressed base64.
        return m("rs", 1, "sig", "sig." + u.uid + "." + ts + "." + State.md5(u.token + ":" + ts), "identifier", u.token);
    }

    /** The IM id (uid) of the user a token names, for opening a chat with that user. */
    Object uidByToken(LocalBackend.Req r) {
        State.User u = s.user(r.p("token"));
        return u == null ? m("rs", 0, "msg", "用户不存在") : m("rs", 1, "uid", u.uid);
    }

    /**
     * mode 0 = check (1 when from_token blocked to_token), 1 = add, -1 = delete (1 = done). Adding and
     * deleting also change the IM blacklist (by uid), as the server keeps IM in step with its records.
     */
    Object blackList(LocalBackend.Req r, int mode) {
        State.User from = s.user(r.p("from_token"));
        String to = r.p("to_token").trim();
        if (from == null || to.isEmpty()) {
            return m("rs", 0);
        }
        if (mode == 0) {
            return m("rs", from.blacklist.contains(to) ? 1 : 0);
        }
        State.User toUser = s.user(to);
        if (toUser != null) {
            IMStandIn.setBlocked(from.uid, toUser.uid, mode > 0);
        }
        if (mode > 0) {
            from.blacklist.add(to);
            return m("rs", 1);
        }
        return m("rs", from.blacklist.remove(to) ? 1 : 0);
    }
}
