// Stand-in for the app's HTTP backend: document search, detail, favourites, content files, print price and the payment calls.
package localbackend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localbackend.State.m;

/**
 * Orders are created unpaid and stay so: nothing here pays one. Only a test's own call to
 * {@link LocalBackend#markPaid(String)} sets an order paid.
 */
class DocApi {

    private final State s;

    DocApi(State s) {
        this.s = s;
    }

    private State.Doc byId(String fid) {
        for (State.Doc d : s.docs.values()) {
            if (d.id.equals(fid.trim())) {
                return d;
            }
        }
        return null;
    }

    private State.Doc byIndex(String index) {
        for (State.Doc d : s.docs.values()) {
            if (d.index.equals(index.trim())) {
                return d;
            }
        }
        return null;
    }

    private long size(State.Doc d) {
        long size = 0;
        for (String path : d.contentPaths) {
            size += s.files.get(path).data.length;
        }
        return size;
    }

    /** The size as the app shows it: megabytes (it appends "M"), two decimals. */
    private double sizeMb(State.Doc d) {
        return Math.round(size(d) * 100 / 1048576.0) / 100.0;
    }

    /** Free, or the user holds a paid order for this document. */
    boolean paidFor(State.User u, State.Doc d) {
        if (State.parseLong(d.price) <= 0) {
            return true;
        }
        if (u == null) {
            return false;
        }
        for (State.Order o : s.orders.values()) {
            if (o.paid && d.key.equals(o.fileKey) && u.token.equals(o.token)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> docJson(State.Doc d) {
        State.School school = s.schools.get(d.ucode);
        State.College college = s.colleges.get(d.ccode);
        return m("file_id", d.id, "file_name", d.name, "file_downs", String.valueOf(d.downs),
                "file_views", String.valueOf(d.views), "file_size", String.valueOf(sizeMb(d)),
                "file_time", String.valueOf(d.time / 1000), "file_key", d.key, "file_index", d.index,
                "uname", school == null ? "" : school.name, "cname", college == null ? "" : college.name,
                "thumbnail", s.url("files/img/thumb_" + d.key + ".png"), "userid", "0",
                "file_extension", d.ext, "qrcode_str", s.url("files/doc/" + d.key),
                "FormatedFileTime", State.date(d.time, "yyyy-MM-dd"), "user_name", d.uploader,
                "web_url", "https://site.example/?action=Index&do=app_show_index&file_key=" + d.key,
                "price", d.price, "can_send", d.canSend,
                // "0" lets the app go on (online view, send); the viewer, contents list and send screen take payment
                "download_able", "0", "send_able", d.canSend == 1 ? "0" : "1",
                "download_able_msg", "", "send_able_msg", d.canSend == 1 ? "" : "该文档不支持发送");
    }

    /**
     * Documents whose name contains the keyword (all when empty), of the school when ucode names one;
     * order 2 = downloads, 3 = views, 7 = size, else newest first; paged by from/limit.
     */
    Object search(LocalBackend.Req r) {
        String keyword = r.p("keyword").trim();
        String ucode = r.p("ucode").trim();
        boolean bySchool = s.schools.containsKey(ucode);
        List<State.Doc> found = new ArrayList<>();
        for (State.Doc d : s.docs.values()) {
            if (d.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))
                    && (!bySchool || d.ucode.equals(ucode))) {
                found.add(d);
            }
        }
        Comparator<State.Doc> order;
        switch (r.i("order", 0)) {
            case 2: order = Comparator.comparingInt((State.Doc d) -> d.downs).reversed(); break;
            case 3: order = Comparator.comparingInt((State.Doc d) -> d.views).reversed(); break;
            case 7: order = Comparator.comparingLong((State.Doc d) -> size(d)).reversed(); break;
            default: order = Comparator.comparingLong((State.Doc d) -> d.time).reversed();
        }
        found.sort(order);
        List<Object> items = new ArrayList<>();
        for (State.Doc d : State.page(found, r.i("from", 0), r.i("limit", 10))) {
            items.add(docJson(d));
        }
        String where = bySchool ? s.schools.get(ucode).name : "全部学校";
        String msg = found.isEmpty() ? "没有找到与“" + keyword + "”相关的文档"
                : "在" + where + "找到 " + found.size() + " 篇" + (keyword.isEmpty() ? "" : "与“" + keyword + "”相关的") + "文档";
        return m("documentItemList", items, "msg", msg);
    }

    Object fileInfo(LocalBackend.Req r) {
        State.Doc d = s.docs.get(r.p("file_key").trim());
        List<Object> items = new ArrayList<>();
        if (d != null) {
            d.views++;
            items.add(docJson(d));
        }
        return m("documentItemList", items, "msg", d == null ? "文档不存在" : "");
    }

    Object isFavorite(LocalBackend.Req r) {
        State.User u = s.user(r.p("xztoken"));
        State.Doc d = byId(r.p("fid"));
        if (u == null || d == null) {
            return m("status", 0, "isFavorite", 0);
        }
        return m("status", 1, "isFavorite", u.favourites.contains(d.key) ? 1 : 0);
    }

    /** rcode 0 = done. */
    Object collect(LocalBackend.Req r, boolean add) {
        State.User u = s.user(r.p("xztoken"));
        State.Doc d = byId(r.p("fid"));
        if (u == null) {
            return m("rcode", 1, "msg", "请先登录");
        }
        if (d == null) {
            return m("rcode", 2, "msg", "文档不存在");
        }
        if (add) {
            u.favourites.add(d.key);
            u.favouriteTime.put(d.key, System.currentTimeMillis());
        } else {
            u.favourites.remove(d.key);
            u.favouriteTime.remove(d.key);
        }
        return m("rcode", 0);
    }

    /** The user's collection, latest first, paged by start/num. */
    Object myCollections(LocalBackend.Req r) {
        State.User u = s.user(r.p("xztoken"));
        List<Object> list = new ArrayList<>();
        if (u != null) {
            List<String> keys = new ArrayList<>(u.favourites);
            java.util.Collections.reverse(keys);
            for (String key : State.page(keys, r.i("start", 0), r.i("num", 10))) {
                State.Doc d = s.docs.get(key);
                Map<String, Object> item = docJson(d);
                item.remove("userid");
                item.put("user_id", "0");
                item.put("file_size", sizeMb(d));
                item.put("collect_time", State.date(u.favouriteTime.get(key), "yyyy-MM-dd HH:mm:ss"));
                list.add(item);
            }
        }
        return m("fileInfo", list);
    }

    /** Page previews: the viewer appends the page number to the "urls" prefix; cnt pages. */
    Object images(LocalBackend.Req r) {
        State.Doc d = byId(r.p("fid"));
        if (d == null) {
            return m("urls", "", "cnt", 0);
        }
        return m("urls", s.url("files/img/page_" + d.key + "_"), "cnt", d.pages);
    }

    Object content(LocalBackend.Req r) {
        State.Doc d = s.docs.get(r.p("file_key").trim());
        List<Object> list = new ArrayList<>();
        if (d != null) {
            for (int i = 0; i < d.contentPaths.size(); i++) {
                String url = s.url(d.contentPaths.get(i));
                list.add(m("idf", d.key + "_" + (i + 1), "file_name", d.contentNames.get(i), "down_addr", url, "url", url));
            }
        }
        return list;
    }

    Object needPay(LocalBackend.Req r) {
        State.Doc d = s.docs.get(r.p("file_key").trim());
        if (d == null) {
            return m("need_pay", 0, "can_send", 0);
        }
        return m("need_pay", paidFor(s.user(r.p("xztoken")), d) ? 0 : 1, "can_send", d.canSend);
    }

    /** rs 1 with the address the print shop downloads from; else a message. */
    Object buildDownUrl(LocalBackend.Req r) {
        State.User u = s.user(r.p("xztoken"));
        State.Doc d = s.docs.get(r.p("file_key").trim());
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        if (d == null) {
            return m("rs", 0, "msg", "文档不存在");
        }
        if (!paidFor(u, d)) {
            return m("rs", 0, "msg", "付费文档，请先支付");
        }
        return m("rs", 1, "msg", s.url(d.contentPaths.get(0)));
    }

    Object downloadFile(LocalBackend.Req r) {
        State.Doc d = byIndex(r.p("file_index"));
        if (d == null) {
            return m("isOk", false, "error", "文档不存在");
        }
        if (!paidFor(s.user(r.p("xztoken")), d)) {
            return m("isOk", false, "error", "付费文档，请先支付");
        }
        d.downs++;
        return m("isOk", true, "download_addr", s.url(d.contentPaths.get(0)), "file_name", d.contentNames.get(0));
    }

    /** rcode 0 = the mail was queued (kept in State.mails). */
    Object sendMail(LocalBackend.Req r) {
        State.Doc d = byIndex(r.p("file_index"));
        String email = r.p("email").trim();
        if (d == null) {
            return m("rcode", 2, "msg", "文档不存在");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return m("rcode", 3, "msg", "邮箱格式不正确");
        }
        if (d.canSend != 1) {
            return m("rcode", 4, "msg", "该文档不支持发送");
        }
        if (!paidFor(s.user(r.p("xztoken")), d)) {
            return m("rcode", 5, "msg", "付费文档，请先支付");
        }
        Map<String, String> mail = new java.util.LinkedHashMap<>();
        mail.put("email", email);
        mail.put("file_key", d.key);
        s.mails.add(mail);
        return m("rcode", 0, "msg", "已发送到 " + email);
    }

    /** Cents: pages x per-page price (colour or not), duplex discounted, times copies. */
    Object printPrice(LocalBackend.Req r) {
        return m("buffet_price", price(byIndex(r.p("file_index")), r.i("duplex", 0), r.i("isColor", 0), r.i("total", 1)));
    }

    private int price(State.Doc d, int duplex, int color, int total) {
        if (d == null) {
            return 0;
        }
        JsonObject p = s.seed.getAsJsonObject("printPrice");
        double perPage = (color == 1 ? p.get("color_page") : p.get("page")).getAsDouble();
        double factor = duplex == 1 ? p.get("duplex_factor").getAsDouble() : 1;
        return (int) Math.round(d.pages * perPage * factor) * Math.max(1, total);
    }

    Object urlToWeb(LocalBackend.Req r) {
        return m("url", s.url("web/view") + "?url=" + enc(r.p("url")) + "&extension=" + enc(r.p("extension")));
    }

    private static String enc(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    // ---- payments

    private State.Order newOrder(State.User u, String sign, String channel, String amount, String info, String kind) {
        State.Order o = new State.Order();
        o.id = "ORD" + System.currentTimeMillis() % 100000000 + (s.nextOrder++);
        o.sign = sign;
        o.token = u.token;
        o.channel = channel;
        o.amount = amount;
        o.info = info;
        o.kind = kind;
        o.ts = System.currentTimeMillis();
        s.orders.put(o.id, o);
        return o;
    }

    /** What PayManager needs: for "wx" a WeChat request object, else an Alipay order string. */
    private Object payMsg(State.Order o) {
        if ("wx".equals(o.channel)) {
            long ts = o.ts / 1000;
            String nonce = State.md5(o.id + "nonce").substring(0, 16);
            String prepayId = "wx" + State.md5(o.id).substring(0, 24);
            // Unlike WeChat Pay's own app request, whose sign is an MD5 over appid, noncestr,
            // package, partnerid, prepayid and timestamp plus the merchant key, this sign covers
            // only nonce, package, prepay id and timestamp, with no key. The Alipay string
            // returned below ends in a plain MD5 of the order string, not the RSA signature that
            // Alipay's order strings carry. Neither would pass the real service's check.
            String sign = State.md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId + "&timestamp=" + ts).toUpperCase(Locale.ROOT);
            return m("prepayId", prepayId, "nonceStr", nonce, "timeStamp", ts, "sign", sign, "packageValue", "Sign=WXPay");
        }
        String order = "out_trade_no=" + o.id + "&total_amount=" + State.yuan(State.parseLong(o.amount))
                + "&subject=" + enc(o.info) + "&timestamp=" + o.ts / 1000;
        return order + "&sign=" + State.md5(order);
    }

    /** TO_PAY: an unpaid order for a document (file_key), a question (qid or its sign) or a reward. */
    Object toPay(LocalBackend.Req r) {
        State.User u = s.user(r.p("xztoken"));
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        if (State.parseLong(r.p("amount")) <= 0) {
            return m("rs", 0, "msg", "金额不正确");
        }
        State.Order o = newOrder(u, r.p("sign"), r.p("channel"), r.p("amount").trim(), r.p("info"), "pay");
        o.fileKey = r.p("file_key").trim();
        o.qid = r.p("qid").trim();
        return m("orderId", o.id, "msg", payMsg(o));
    }

    /** rs 1 when the order with this sign is paid. */
    Object payCheck(LocalBackend.Req r) {
        String sign = r.p("sign");
        for (State.Order o : s.orders.values()) {
            if (!sign.isEmpty() && sign.equals(o.sign)) {
                return o.paid ? m("rs", 1, "msg", "支付成功") : m("rs", 0, "msg", "订单未支付");
            }
        }
        return m("rs", 0, "msg", "订单不存在");
    }

    /** PAY_RESULT: result "0" when paid. */
    Object payResult(LocalBackend.Req r) {
        State.Order o = s.orders.get(r.p("orderId").trim());
        if (o == null) {
            return m("result", "2", "msg", "订单不存在");
        }
        return o.paid ? m("result", "0", "msg", "支付成功") : m("result", "1", "msg", "订单未支付");
    }

    /** A print-and-deliver order (form action=buffet), priced as GETPRINTPRICE. */
    Object createOrder(LocalBackend.Req r) {
        State.User u = s.user(r.p("xztoken"));
        State.Doc d = byIndex(r.p("file_index"));
        if (u == null) {
            return m("rs", 0, "msg", "请先登录");
        }
        if (d == null) {
            return m("rs", 0, "msg", "文档不存在");
        }
        int amount = price(d, r.i("duplex", 0), r.i("isColor", 0), r.i("total", 1));
        State.Order o = newOrder(u, State.md5("print" + System.nanoTime()), r.p("channel"), String.valueOf(amount),
                "打印 " + d.name, r.form.getOrDefault("action", "buffet"));
        o.fileKey = d.key;
        for (String key : new String[]{"address", "receiver_name", "phone", "duplex", "total"}) {
            o.delivery.put(key, r.p(key));
        }
        return m("orderId", o.id, "msg", payMsg(o));
    }

    /** The client's own report is kept on the order; it never marks the order paid. */
    Object clientPayResult(LocalBackend.Req r) {
        State.Order o = s.orders.get(r.p("order_no").trim());
        if (o != null) {
            o.clientResult = r.p("pay_result") + " " + r.p("error_log");
        }
        return m("rs", o == null ? 0 : 1);
    }
}
