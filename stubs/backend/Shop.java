// Stand-in for the app's backend: the in-memory state and the rules (accounts, auctions, orders, payments, messages).
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class Shop {
    interface Push { void send(int pk, String method, Object payload); }

    public static class User {
        public int uid, points, compensateLeft;
        public String phone, password, nickname, portrait, signed, thirdUid;
        public double coins, bonus;
        public boolean firstCharged;
        public final Set<Integer> favs = new LinkedHashSet<>(), mjbFavs = new LinkedHashSet<>();
        public final List<Map<String, Object>> addresses = new ArrayList<>();
    }
    public static class Product {
        public int pk, category, type, ship_type, countdown_seconds, fee, period = 1;
        public boolean shop, compensate;
        public String name, thumbnail, pictures, ios_image;
        public double market_price, start_price, price_interval, refund_rate, price;
        public long deadline;
        public final List<Bid> bids = new ArrayList<>();
        public final Map<Integer, Bid> winners = new LinkedHashMap<>();
    }
    public static class Bid { public int uid, period; public String nickname, portrait, time, lvl1, lvl2; public double price; }
    public static class Order {
        public int pk, uid, product, period, type, order_status; public double price; public String transid;
        public String time_winning, time_pay, time_prepare, time_delivery, time_sign, time_post, express_company_name, express_no;
        public Map<String, Object> address;
    }
    public static class Payment { public String transid, subject; public int uid, chargeType, order; public double amount; public boolean paid; }
    public static class Msg { public int pk, uid, product, period; public boolean win; public String title, content, time; public double price; final Set<Integer> read = new HashSet<>(); }
    public static class Credit { public int uid, product, period, count; public double refund; public boolean used; public String time; }
    public static class Compensation { public int uid, times, product, period; public boolean used; }
    public static class Auto { public int uid, product, period, setTimes, usedTimes; String nickname, lvl1, lvl2; long next; }
    public static class Post { public int pk, uid, product, period; public String content, time; public List<String> pictures; }
    static class Refuse extends RuntimeException { final int status; Refuse(int s, String m) { super(m, null, false, false); status = s; } }

    static class Seed {
        Map<String, Number> rules; String express;
        List<Map<String, Object>> categories, shopCategories, banners, prizes, messages, appStore;
        List<Product> products; Map<String, Object> version;
    }

    final Seed seed;
    final Push push;
    String root = "";
    public final Map<String, Object> version;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Product> products = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final List<Msg> msgs = new ArrayList<>();
    public final List<Credit> credits = new ArrayList<>();
    public final List<Compensation> compensations = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<String> records = new ArrayList<>();
    final Map<String, Auto> autos = new LinkedHashMap<>();
    final Map<String, long[]> tokens = new HashMap<>();
    final Map<String, Integer> spent = new HashMap<>();
    final Random random = new Random();
    int seq = 1;

    Shop(InputStream in, Push push) {
        seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        this.push = push;
        version = seed.version;
        long now = System.currentTimeMillis();
        for (Product p : seed.products) {
            p.price = p.start_price;
            p.deadline = now + p.countdown_seconds * 1000L;
            products.put(p.pk, p);
        }
        for (Map<String, Object> m : seed.messages) msgs.add(msg(0, (String) m.get("title"), (String) m.get("content")));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static <T> List<T> page(List<T> all, int start, int capacity) {
        int from = Math.min(Math.max(start, 0), all.size());
        return new ArrayList<>(all.subList(from, capacity <= 0 ? all.size() : Math.min(all.size(), from + capacity)));
    }
    int rule(String k) { return seed.rules.get(k).intValue(); }
    Product product(int pk, boolean shop) {
        Product p = products.get(pk);
        if (p == null || p.shop != shop) throw new Refuse(-1, "商品不存在");
        return p;
    }

    // ---- accounts
    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }
    User register(String phone, String password) {
        if (blank(phone) || blank(password)) throw new Refuse(-1, "请输入手机号和密码");
        if (byPhone(phone) != null) throw new Refuse(-1, "该手机号已注册");
        User u = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.phone = phone;
        u.password = password;
        u.portrait = root + "files/portrait.png";
        return u;
    }
    User newUser(String nickname) {
        User u = new User();
        u.uid = 10001 + users.size();
        u.nickname = nickname;
        u.bonus = rule("newUserBonus");
        u.points = rule("newUserPoints");
        u.compensateLeft = rule("compensateTimes");
        users.put(u.uid, u);
        return u;
    }
    User login(String phone, String password) {
        User u = byPhone(phone);
        if (u == null) throw new Refuse(-1, "该手机号尚未注册");
        if (!u.password.equals(password)) throw new Refuse(-1, "密码错误");
        return u;
    }
    User thirdLogin(String pla, String thirdUid, String name, String portrait) {
        for (User u : users.values()) if ((pla + ":" + thirdUid).equals(u.thirdUid)) return u;
        User u = newUser(blank(name) ? "用户" + thirdUid : name);
        u.thirdUid = pla + ":" + thirdUid;
        u.portrait = portrait;
        return u;
    }
    String token(User u) {
        String t = "jwt." + u.uid + "." + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(t, new long[]{u.uid, System.currentTimeMillis() + rule("tokenMinutes") * 60000L});
        return t;
    }
    User auth(String token, int uid) {
        long[] t = tokens.get(token == null ? "" : token);
        if (t == null) throw new Refuse(-1, "请先登录");
        User u = users.get((int) t[0]);
        if (t[1] < System.currentTimeMillis()) throw new Refuse(12, token(u));
        if (uid != 0 && uid != u.uid) throw new Refuse(-1, "用户信息不符");
        return u;
    }
    void expireTokens() { for (long[] t : tokens.values()) t[1] = 0; }
    Map<String, Object> info(User u, String jwt) {
        return m("uid", u.uid, "jwt", jwt, "nickname", u.nickname, "portrait", u.portrait, "phone", u.phone,
                "account_balance", u.coins, "account_bonus_balance", u.bonus, "account_bonus_points", u.points,
                "account_new_buy_balance", buyBalance(u));
    }
    double buyBalance(User u) {
        double s = 0;
        for (Credit c : credits) if (c.uid == u.uid && !c.used) s += c.refund;
        return s;
    }
    Map<String, Object> address(User u, int pk) {
        for (Map<String, Object> a : u.addresses) if (((Number) a.get("pk")).intValue() == pk) return a;
        throw new Refuse(-1, "地址不存在");
    }
    Map<String, Object> defaultAddress(User u) {
        for (Map<String, Object> a : u.addresses) if (Integer.valueOf(1).equals(a.get("is_default"))) return a;
        return null;
    }

    // ---- auctions
    Bid leader(Product p) {
        Bid b = p.bids.isEmpty() ? null : p.bids.get(p.bids.size() - 1);
        return b != null && b.period == p.period ? b : null;
    }
    static String key(int uid, int pk, int period) { return uid + ":" + pk + ":" + period; }
    int spent(int uid, int pk, int period) { return spent.getOrDefault(key(uid, pk, period), 0); }
    List<Bid> bids(Product p, int period) {
        List<Bid> r = new ArrayList<>();
        for (Bid b : p.bids) if (b.period == period) r.add(0, b);
        return r;
    }
    int times(Product p, int period, int uid) {
        int n = 0;
        for (Bid b : p.bids) if (b.period == period && b.uid == uid) n++;
        return n;
    }

    Bid bid(User u, Product p, String nickname, String lvl1, String lvl2) {
        Bid last = leader(p);
        if (last != null && last.uid == u.uid) throw new Refuse(-1, "您已是当前出价最高者");
        if (u.bonus + u.coins < p.fee) throw new Refuse(-2, "余额不足，请充值");
        double fromBonus = Math.min(u.bonus, p.fee);
        u.bonus -= fromBonus;
        u.coins -= p.fee - fromBonus;
        spent.merge(key(u.uid, p.pk, p.period), p.fee, Integer::sum);
        p.price = Math.round((p.price + p.price_interval) * 100) / 100.0;
        Bid b = new Bid();
        b.uid = u.uid;
        b.period = p.period;
        b.nickname = blank(nickname) ? u.nickname : nickname;
        b.portrait = u.portrait;
        b.time = now();
        b.lvl1 = lvl1;
        b.lvl2 = lvl2;
        b.price = p.price;
        p.bids.add(b);
        p.deadline = System.currentTimeMillis() + p.countdown_seconds * 1000L;
        u.points += rule("bidPoints");
        push.send(p.pk, "bidding", frame(p, b, rule("bidPoints")));
        return b;
    }
    Map<String, Object> frame(Product p, Bid b, int points) {
        return m("status", 0, "str", "", "content", m("hitShelvesPk", p.pk, "period", b.period, "uid", b.uid,
                "badeTime", b.time, "curPrice", b.price, "nickName", b.nickname, "portrait", b.portrait, "bonusPoints", points));
    }
    void auto(User u, Product p, int times, String nickname, String lvl1, String lvl2) {
        if (times <= 0) throw new Refuse(-1, "请选择出价次数");
        if (u.bonus + u.coins < p.fee) throw new Refuse(-2, "余额不足，请充值");
        Auto a = new Auto();
        a.uid = u.uid;
        a.product = p.pk;
        a.period = p.period;
        a.setTimes = times;
        a.nickname = nickname;
        a.lvl1 = lvl1;
        a.lvl2 = lvl2;
        a.next = System.currentTimeMillis() + 300;
        autos.put(u.uid + ":" + p.pk, a);
    }
    /** The auto bid of a paid compensation package of that many times, once per package. */
    void compensate(User u, Product p, int times, String nickname, String lvl1, String lvl2) {
        for (Compensation c : compensations)
            if (c.uid == u.uid && c.times == times && !c.used) {
                auto(u, p, times, nickname, lvl1, lvl2);
                c.used = true;
                c.product = p.pk;
                c.period = p.period;
                return;
            }
        throw new Refuse(-1, "没有可用的不中包赔");
    }
    Auto running(int uid, int pk) {
        Auto a = autos.get(uid + ":" + pk);
        return a != null && a.period == products.get(pk).period && a.usedTimes < a.setTimes ? a : null;
    }
    void tick(long now) {
        for (Product p : products.values()) if (!p.shop && now >= p.deadline) end(p);
        for (Iterator<Auto> it = autos.values().iterator(); it.hasNext(); ) {
            Auto a = it.next();
            Product p = products.get(a.product);
            Bid last = leader(p);
            if (a.period != p.period || a.usedTimes >= a.setTimes) it.remove();
            else if (now >= a.next && (last == null || last.uid != a.uid)) {
                try {
                    bid(users.get(a.uid), p, a.nickname, a.lvl1, a.lvl2);
                    a.usedTimes++;
                    a.next = now + 300;
                } catch (Refuse e) {
                    it.remove();
                }
            }
        }
    }
    void end(Product p) {
        Bid w = leader(p);
        if (w != null) {
            p.winners.put(p.period, w);
            Order o = order(w.uid, p, p.period, -1, w.price);
            o.time_winning = now();
            Msg g = msg(w.uid, "竞拍成功", "恭喜您成功竞拍到" + p.name + "，请在3天内以成交价格" + w.price + "购买商品。");
            g.win = true;
            g.product = p.pk;
            g.period = p.period;
            g.price = w.price;
            msgs.add(g);
            Set<Integer> losers = new LinkedHashSet<>();
            for (Bid b : p.bids) if (b.period == p.period && b.uid != w.uid) losers.add(b.uid);
            for (int uid : losers) {
                Credit c = new Credit();
                c.uid = uid;
                c.product = p.pk;
                c.period = p.period;
                c.count = times(p, p.period, uid);
                c.refund = Math.floor(Math.round(spent(uid, p.pk, p.period) * p.refund_rate * 100) / 100.0);
                c.time = now();
                credits.add(c);
            }
            for (Compensation c : compensations)
                if (c.used && c.product == p.pk && c.period == p.period && c.uid != w.uid)
                    users.get(c.uid).coins += rule("compensateRefund" + c.times);
            Map<String, Object> f = frame(p, w, 0);
            ((Map<String, Object>) f.get("content")).put("badeTime", o.time_winning);
            push.send(p.pk, "winner", f);
            p.period++;
            p.price = p.start_price;
        }
        p.deadline = System.currentTimeMillis() + p.countdown_seconds * 1000L;
    }

    // ---- views of products
    Map<String, Object> row(Product p, User u) {
        Bid lead = p.shop ? null : leader(p);
        Bid won = p.winners.get(p.period - 1);
        long left = Math.max(0, p.deadline - System.currentTimeMillis());
        Map<String, Object> r = m("pk", p.pk, "hit_shelves_pk", p.pk, "hit_shelves_name", p.name, "thumbnail", p.thumbnail,
                "thumbnailVolumn", p.pictures, "market_price", p.market_price, "cur_price", p.shop ? p.market_price : p.price,
                "start_price", p.start_price, "price_interval", p.price_interval, "fee", p.fee, "refund_rate", p.refund_rate,
                "countdown_seconds", p.countdown_seconds, "cur_period", p.period, "period", p.period, "total_periods", p.period,
                "type", p.type, "category_type", p.category, "ship_type", p.ship_type, "status", 0,
                "nickName", lead == null ? "" : lead.nickname, "user_id", lead == null ? 0 : lead.uid,
                "latest_bid_time", lead == null ? null : lead.time, "bid_time", lead == null ? null : lead.time,
                "lastWinningPrice", won == null ? 0 : won.price,
                "leftMillisecond", p.shop ? 0 : Math.max(0, p.countdown_seconds * 1000L - left),
                "isFavourite", u != null && (p.shop ? u.mjbFavs : u.favs).contains(p.pk) ? 1 : 0);
        return r;
    }
    List<Map<String, Object>> rows(boolean shop, int category, int type, User u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Product p : products.values())
            if (p.shop == shop && (category == 0 || p.category == category) && (type == 0 || p.type == type)) r.add(row(p, u));
        return r;
    }
    List<Map<String, Object>> categoryRows(int category, User u) {
        boolean real = false;
        for (Product p : products.values()) real |= p.shop && p.category == category;
        return rows(true, real ? category : 0, 0, u);
    }
    Map<String, Object> detail(Product p, int period, int uid) {
        boolean cur = period == 0 || period == p.period;
        int per = cur ? p.period : period;
        Bid w = cur ? null : p.winners.get(per);
        Map<String, Object> r = row(p, users.get(uid));
        r.put("period", per);
        r.put("cur_price", p.shop ? p.market_price : p.price);
        r.put("winnerId", w == null ? 0 : w.uid);
        r.put("times", times(p, per, uid));
        r.put("leftMillisecond", p.shop ? 0 : Math.max(0, p.deadline - System.currentTimeMillis()));
        r.put("curTotalBidAmount", bids(p, per).size());
        r.put("ios_image", p.ios_image);
        return r;
    }
    List<Map<String, Object>> history(Product p, int period) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Bid b : bids(p, period == 0 ? p.period : period))
            r.add(m("uid", b.uid, "nickname", b.nickname, "portrait", b.portrait, "cur_price", b.price, "bid_time", b.time,
                    "period", b.period, "user_location_lvl1", b.lvl1, "user_location_lvl2", b.lvl2));
        return r;
    }
    List<Map<String, Object>> winnerRecord(Product p) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Bid w : p.winners.values())
            r.add(0, m("uid", w.uid, "nickname", w.nickname, "portrait", w.portrait, "period", w.period, "cur_price", w.price,
                    "bid_time", w.time, "market_price", p.market_price, "times", times(p, w.period, w.uid)));
        return r;
    }
    Map<String, Object> headLine() {
        Order last = null;
        for (Order o : orders) if (o.type == -1) last = o;
        if (last == null) return m();
        Bid w = products.get(last.product).winners.get(last.period);
        return m("hit_shelves_name", products.get(last.product).name, "nickname", w.nickname, "portrait", w.portrait,
                "cur_price", last.price, "period", last.period);
    }
    List<Map<String, Object>> myAuction(User u, int status) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Product p : products.values()) {
            Set<Integer> periods = new TreeSet<>(Collections.reverseOrder());
            for (Bid b : p.bids) if (b.uid == u.uid) periods.add(b.period);
            for (int per : periods) {
                Bid w = p.winners.get(per);
                boolean ing = per == p.period, won = w != null && w.uid == u.uid;
                if (status == 1 && !won || status == 2 && (ing || won) || status == 3 && !ing) continue;
                Order o = findOrder(u.uid, p.pk, per, -1);
                Map<String, Object> row = row(p, u);
                row.putAll(m("period", per, "cur_price", ing ? p.price : w.price, "times", times(p, per, u.uid),
                        "spent", spent(u.uid, p.pk, per), "is_win", won ? 1 : 0, "ended", ing ? 0 : 1,
                        "orderPk", o == null ? 0 : o.pk, "order_status", o == null ? -1 : o.order_status,
                        "winner", w == null ? null : w.nickname));
                r.add(row);
            }
        }
        return r;
    }

    // ---- messages, points
    Msg msg(int uid, String title, String content) {
        Msg g = new Msg();
        g.pk = seq++;
        g.uid = uid;
        g.title = title;
        g.content = content;
        g.time = now();
        return g;
    }
    List<Map<String, Object>> msgs(User u, boolean win) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Msg g : msgs)
            if (g.win == win && (g.uid == 0 || g.uid == u.uid))
                r.add(0, win ? m("pk", g.pk, "hit_shelves_pk", g.product, "period", g.period, "hit_shelves_name", products.get(g.product).name,
                        "cur_price", g.price, "info_content", g.content, "time", g.time, "is_read", g.read.contains(u.uid) ? 1 : 0)
                        : m("pk", g.pk, "info_title", g.title, "info_content", g.content, "time", g.time, "is_read", g.read.contains(u.uid) ? 1 : 0));
        return r;
    }
    int unread(int uid, boolean win) {
        int n = 0;
        if (users.containsKey(uid)) for (Msg g : msgs) if (g.win == win && (g.uid == 0 || g.uid == uid) && !g.read.contains(uid)) n++;
        return n;
    }
    void read(User u, int pk, boolean win) {
        for (Msg g : msgs) if (g.pk == pk && g.win == win && (g.uid == 0 || g.uid == u.uid)) { g.read.add(u.uid); return; }
        throw new Refuse(-1, "消息不存在");
    }
    int draw(User u) {
        if (u.points < rule("drawPoints")) throw new Refuse(-2, "积分不足");
        u.points -= rule("drawPoints");
        int total = 0, i = 0;
        for (Map<String, Object> p : seed.prizes) total += ((Number) p.get("weight")).intValue();
        int pick = random.nextInt(total);
        for (; i < seed.prizes.size(); i++) if ((pick -= ((Number) seed.prizes.get(i).get("weight")).intValue()) < 0) break;
        Map<String, Object> p = seed.prizes.get(i);
        u.coins += ((Number) p.getOrDefault("coins", 0)).doubleValue();
        u.bonus += ((Number) p.getOrDefault("bonus", 0)).doubleValue();
        u.points += ((Number) p.getOrDefault("points", 0)).intValue();
        if (p.size() == 2) msgs.add(msg(u.uid, "抽奖中奖", "恭喜您抽中" + p.get("name") + "，请与客服联系领取。"));
        return i + 1;
    }
    void sign(User u) {
        String day = now().substring(0, 10);
        if (day.equals(u.signed)) throw new Refuse(-1, "今日已签到");
        u.signed = day;
        u.points += rule("signPoints");
    }

    // ---- shopping coins, shows
    List<Map<String, Object>> creditList(User u, boolean used) {
        Map<Integer, Map<String, Object>> r = new LinkedHashMap<>();
        for (Credit c : credits) {
            if (c.uid != u.uid || c.used != used) continue;
            Product p = products.get(c.product);
            Map<String, Object> row = r.computeIfAbsent(c.product, k -> m("hit_shelves_pk", p.pk, "hit_shelves_name", p.name,
                    "thumbnail", p.thumbnail, "market_price", p.market_price, "ship_type", p.ship_type, "totalRefund", 0.0, "totalCount", 0));
            row.put("totalRefund", (Double) row.get("totalRefund") + c.refund);
            row.put("totalCount", (Integer) row.get("totalCount") + c.count);
        }
        return new ArrayList<>(r.values());
    }
    List<Map<String, Object>> creditDetail(User u, int pk, boolean used) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Credit c : credits)
            if (c.uid == u.uid && c.product == pk && c.used == used)
                r.add(0, m("period", c.period, "refund", c.refund, "times", c.count, "bid_time", c.time));
        return r;
    }
    List<Map<String, Object>> shows(User u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid != u.uid || o.type != -1 || o.time_post != null) continue;
            Product p = products.get(o.product);
            r.add(0, m("hit_shelves_pk", p.pk, "period", o.period, "user_id", u.uid, "bid_time", o.time_winning,
                    "hit_shelves_name", p.name, "thumbnail", p.thumbnail, "cur_price", o.price, "orderPk", o.pk,
                    "order_status", o.order_status));
        }
        return r;
    }
    void post(int uid, int pk, int period, String content, List<String> pictures) {
        Order o = findOrder(uid, pk, period, -1);
        if (o == null) throw new Refuse(-1, "只能晒自己拍中的商品");
        if (blank(content)) throw new Refuse(-1, "请填写晒单内容");
        Post s = new Post();
        s.pk = seq++;
        s.uid = uid;
        s.product = pk;
        s.period = period;
        s.content = content;
        s.pictures = pictures;
        s.time = now();
        posts.add(s);
        if (o.time_post == null) o.time_post = s.time;
        if (o.order_status == 4) o.order_status = 5;
    }

    // ---- orders and payments
    Order order(int uid, Product p, int period, int type, double price) {
        Order o = new Order();
        o.pk = seq++;
        o.uid = uid;
        o.product = p.pk;
        o.period = period;
        o.type = type;
        o.price = price;
        orders.add(o);
        return o;
    }
    Order findOrder(int uid, int pk, int period, int type) {
        for (Order o : orders) if (o.uid == uid && o.product == pk && o.period == period && o.type == type) return o;
        return null;
    }
    Order order(int pk) {
        for (Order o : orders) if (o.pk == pk) return o;
        throw new Refuse(-1, "订单不存在");
    }
    /** An order to pay: -1 (or any period > 0) the won order of that period, -3 price-spread buy, -10 shop buy. */
    Order orderFor(User u, int pk, int type, int period) {
        for (Order o : orders) if (type != -1 && o.uid == u.uid && o.product == pk && o.type == type && o.order_status == 0) return o;
        if (type == -10) return order(u.uid, product(pk, true), 0, -10, product(pk, true).market_price);
        Product p = product(pk, false);
        if (type == -3) {
            double refund = 0;
            for (Credit c : credits) if (c.uid == u.uid && c.product == pk && !c.used) refund += c.refund;
            if (refund == 0) throw new Refuse(-1, "没有可用的购物币");
            return order(u.uid, p, 0, -3, Math.max(0, p.market_price - refund));
        }
        Order o = null;
        for (Order x : orders) if (x.uid == u.uid && x.product == pk && x.type == -1 && (period == 0 || x.period == period)) o = x;
        if (o == null) throw new Refuse(-1, "未找到中标订单");
        if (o.order_status > 0) throw new Refuse(-1, "订单已支付");
        return o;
    }
    Payment pay(User u, double amount, String subject, int chargeType, int order) {
        if (amount <= 0 && order == 0) throw new Refuse(-1, "请输入正确的金额");
        Payment y = new Payment();
        y.transid = "T" + System.currentTimeMillis() + seq++;
        y.uid = u.uid;
        y.amount = amount;
        y.subject = subject;
        y.chargeType = chargeType;
        y.order = order;
        payments.put(y.transid, y);
        return y;
    }
    Map<String, Object> payReply(Payment y) {
        return m("payParams", "transid=" + y.transid + "&appid=stand-in", "gatewayUrl", root + "pay/gateway?transid=" + y.transid,
                "transid", y.transid, "orderPk", y.order, "amount", y.amount);
    }
    void markPaid(String transid) {
        Payment y = payments.get(transid);
        if (y == null || y.paid) return;
        y.paid = true;
        User u = users.get(y.uid);
        if (y.order != 0) {
            Order o = order(y.order);
            String t = now();
            o.transid = transid;
            o.time_pay = o.time_prepare = o.time_delivery = o.time_sign = t;
            if (o.time_winning == null) o.time_winning = t;
            o.express_company_name = seed.express;
            o.express_no = "SF" + (100000000L + random.nextInt(900000000));
            o.order_status = 3;
            if (o.type == -3) for (Credit c : credits) if (c.uid == u.uid && c.product == o.product) c.used = true;
            return;
        }
        u.coins += y.amount;
        if (y.chargeType == 1 && !u.firstCharged) u.bonus += rule("firstChargeBonus");
        if (y.chargeType == 1) u.firstCharged = true;
        if ("不中包赔".equals(y.subject)) {
            u.compensateLeft--;
            Compensation c = new Compensation();
            c.uid = u.uid;
            c.times = (int) y.amount;
            compensations.add(c);
        }
        msgs.add(msg(u.uid, "充值成功", "您已成功充值" + y.amount + "元，获得" + (int) y.amount + "拍币。"));
    }
    Map<String, Object> timeLine(Order o) {
        Product p = products.get(o.product);
        Map<String, Object> r = m("orderPk", o.pk, "hit_shelves_pk", p.pk, "period", o.period, "hit_shelves_name", p.name,
                "thumbnail", p.thumbnail, "nickname", users.get(o.uid).nickname, "cur_price", o.price, "market_price", p.market_price,
                "order_status", o.order_status, "order_type", o.type, "time_winning", o.time_winning, "time_pay", o.time_pay,
                "time_prepare", o.time_prepare, "time_delivery", o.time_delivery, "time_sign", o.time_sign, "time_post", o.time_post,
                "express_company_name", o.express_company_name, "express_no", o.express_no);
        if (o.address != null) r.putAll(o.address);
        r.put("pk", o.pk);
        return r;
    }
}
