/*
 * Stand-in for the shop server's data and calls, and the map service's places: the in-memory state
 * (members, shops, goods, events, vouchers, favourites, addresses, orders, comments, messages, hot
 * words, places) seeded from seed.json, and the answer to each app call, picked by "method".
 * Replies are {"code":"1","msg":...,"result":...}; "100" = token missing or unknown; "0" (or the
 * code the app checks, "108" / "110") = refused. Distances are km from the latitude/longitude sent.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Shop {
    static final double NEAR = 20;  // km: shops farther away are not listed as nearby
    static final double FAR = 9999; // km reported when the place is unknown

    private final List<JsonObject> members, stores, goods, actives, places;
    private final List<JsonObject> vouchers = new ArrayList<>(), favorites, addresses, orders = new ArrayList<>(), comments, messages;
    private final Map<String, Integer> hot = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> member_id
    private final Random random = new Random();
    private int nextId = 1000;

    Shop() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Shop.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        members = list(seed, "members");
        stores = list(seed, "stores");
        goods = list(seed, "goods");
        actives = list(seed, "actives");
        places = list(seed, "places");
        favorites = withIds(list(seed, "favorites"), "fav_id");
        addresses = withIds(list(seed, "addresses"), "address_id");
        comments = withIds(list(seed, "comments"), "geval_id");
        messages = withIds(list(seed, "messages"), "message_id");
        for (JsonObject m : messages) {
            m.addProperty("sys_type", "0");
            m.addProperty("action_url", "");
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hot").entrySet()) {
            hot.put(e.getKey(), e.getValue().getAsInt());
        }
        for (JsonObject v : list(seed, "vouchers")) {
            give(s(v, "member_id"), find(actives, "active_id", s(v, "active_id")));
        }
        for (JsonObject so : list(seed, "orders")) {
            Map<String, Integer> lines = new LinkedHashMap<>();
            for (JsonElement l : so.getAsJsonArray("goods")) {
                lines.put(l.getAsJsonArray().get(0).getAsString(), l.getAsJsonArray().get(1).getAsInt());
            }
            String mid = s(so, "member_id");
            JsonObject o = makeOrder(mid, find(stores, "store_id", s(so, "store_id")), lines, null, true,
                    defaultAddress(mid), "", "8" + s(so, "add_time") + nextId);
            o.addProperty("add_time", s(so, "add_time"));
            o.addProperty("evaluation_state", so.has("evaluation_state") ? s(so, "evaluation_state") : "0");
            setState(o, s(so, "order_state"), s(so, "state_desc"), s(so, "add_time"));
        }
    }

    // ---------------------------------------------------------------- calls

    JsonObject call(Map<String, String> p) {
        String m = nz(p.get("method"));
        String mid = tokens.get(p.get("token"));
        JsonObject me = mid == null ? null : find(members, "member_id", mid);
        double[] at = at(p.get("latitude"), p.get("longitude"));
        switch (m) {
            case "mk.user.userlogin.post":
                return login(p);
            case "mk.user.register.post":
                return register(p);
            case "mk.user.resetPassword.post":
                return resetPassword(p);
            case "mk.user.memberOrderStaus.get": {
                JsonArray r = new JsonArray();
                for (String c : new String[]{"10", "20", "30", "40"}) {
                    JsonObject st = o("code", c);
                    if (me != null) {
                        st.addProperty("count", myOrders(me, c).size());
                    }
                    r.add(st);
                }
                return ok("获取成功", r);
            }
            case "mk.advertising.homeBanner.get": {
                JsonArray r = new JsonArray();
                for (JsonObject st : near(at)) {
                    if (st.has("store_slide")) {
                        r.add(pick(st, "store_id", "store_slide"));
                    }
                }
                return ok("获取成功", r);
            }
            case "mk.advertising.homeBoothList.get": {
                JsonArray r = new JsonArray();
                for (JsonObject st : near(at)) {
                    for (JsonObject g : filter(goods, "store_id", s(st, "store_id"))) {
                        if (g.has("booth")) {
                            JsonObject b = pick(g, "store_id", "goods_id", "goods_name", "goods_jingle", "goods_price", "goods_salenum");
                            b.addProperty("store_name", s(st, "store_name"));
                            b.addProperty("goods_image", s(g, "img"));
                            b.addProperty("is_favorites", flag(me, "goods", s(g, "goods_id")));
                            r.add(b);
                        }
                    }
                }
                return ok("获取成功", r);
            }
            case "mk.store.storeList.get": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject st : near(at)) {
                    l.add(storeItem(st, at, me));
                }
                // order: 0 nearest first, 1 most sold first, 2 lowest minimum order first
                String order = nz(p.get("order"));
                if (order.equals("1")) {
                    sortBy(l, "store_sales", true);
                } else if (order.equals("2")) {
                    sortBy(l, "store_free_price", false);
                }
                return ok("获取成功", page(l, p));
            }
            case "mk.store.getStoreInfo.get":
            case "mk.store.getStoreCommInfo.get": {
                JsonObject st = find(stores, "store_id", p.get("store_id"));
                if (st == null) {
                    return err("0", "店铺不存在");
                }
                return ok("获取成功", m.endsWith("getStoreInfo.get") ? pick(st, "store_id", "store_name", "store_notice") : storeItem(st, at, me));
            }
            case "mk.goods.goodsList.get":
                return goodsList(p, me);
            case "mk.goods.goodsInfo.get": {
                JsonObject g = find(goods, "goods_id", p.get("goods_id"));
                if (g == null) {
                    return err("0", "商品不存在");
                }
                JsonObject info = pick(g, "goods_id", "goods_name");
                info.addProperty("is_favorites", flag(me, "goods", s(g, "goods_id")));
                JsonArray imgs = new JsonArray();
                imgs.add(o("goods_url", s(g, "img")));
                return ok("获取成功", o("goods_info", info, "goods_image", imgs));
            }
            case "mk.goods.goodsComments.get": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : filter(comments, "goods_id", nz(p.get("goods_id")))) {
                    JsonObject who = find(members, "member_id", s(c, "member_id"));
                    JsonObject r = pick(c, "geval_id", "geval_content", "geval_scores", "geval_addtime");
                    r.addProperty("geval_frommembername", mask(s(who, "member_name")));
                    r.addProperty("member_avatar", s(who, "member_avatar"));
                    l.add(r);
                }
                sortBy(l, "geval_addtime", true);
                return ok("获取成功", page(l, p));
            }
            case "mk.goods.hotSearch.get": {
                List<Map.Entry<String, Integer>> l = new ArrayList<>(hot.entrySet());
                Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                        return b.getValue() - a.getValue();
                    }
                });
                JsonArray r = new JsonArray();
                for (int i = 0; i < Math.min(10, l.size()); i++) {
                    r.add(o("name", l.get(i).getKey()));
                }
                return ok("获取成功", r);
            }
            case "mk.goods.searchGoodsList.get": {
                String kw = nz(p.get("keyword")).trim();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (!kw.isEmpty() && s(g, "goods_name").toLowerCase().contains(kw.toLowerCase())) {
                        l.add(goodsAt(g, me, at));
                    }
                }
                sortBy(l, "distance", false);
                // a first page that found something counts as one search for the hot words
                if (!l.isEmpty() && num(p.get("curpage"), 1) == 1) {
                    hot.put(kw, (hot.containsKey(kw) ? hot.get(kw) : 0) + 1);
                }
                return ok("获取成功", page(l, p));
            }
            case "mk.orders.payNotify.post": {
                // the payment service's notice: the pay_sn's unpaid orders are paid and wait to be sent
                for (JsonObject o : filter(orders, "pay_sn", nz(p.get("out_trade_no")))) {
                    if (s(o, "order_state").equals("10")) {
                        setState(o, "20", "待发货", now());
                    }
                }
                return ok("success", null);
            }
            case "mk.active.getAllActive.get": {
                JsonArray r = new JsonArray();
                for (JsonObject st : near(at)) {
                    for (JsonObject a : filter(actives, "store_id", s(st, "store_id"))) {
                        if (running(a)) {
                            JsonObject e = a.deepCopy();
                            e.addProperty("store_name", s(st, "store_name"));
                            e.addProperty("distribution_range", s(st, "distribution_range"));
                            e.addProperty("distance", Math.round(km(at, st) * 100) / 100.0);
                            r.add(e);
                        }
                    }
                }
                // the app's EventPageListGson reads this list under "results"
                return o("code", "1", "msg", "获取成功", "results", r);
            }
            default:
                break;
        }
        if (me == null) {
            boolean memberOnly = m.matches("mk\\.(user_center|message|address|member_favorites|orders)\\..+");
            return memberOnly ? err("100", "请先登录") : err("0", "没有这个接口");
        }
        return memberCall(m, p, me, at);
    }

    // calls that need a member (a known token)
    private JsonObject memberCall(String m, Map<String, String> p, JsonObject me, double[] at) {
        String mid = s(me, "member_id");
        switch (m) {
            case "mk.user_center.getMemberInfo.get":
                return ok("获取成功", memberInfo(me));
            case "mk.user_center.editMemberInfo.post":
                return editMember(p, me);
            case "mk.user_center.myVoucher.get": {
                JsonArray r = new JsonArray();
                for (JsonObject v : reversed(filter(vouchers, "member_id", mid))) {
                    JsonObject item = pick(v, "voucher_id", "voucher_t_id", "store_id", "store_name", "voucher_title",
                            "voucher_price", "voucher_start_date", "voucher_end_date");
                    item.addProperty("voucher_state_text", voucherState(v));
                    // vc_state 1: only the usable ones
                    if (!"1".equals(p.get("vc_state")) || voucherState(v).equals("未使用")) {
                        r.add(item);
                    }
                }
                return ok("获取成功", r);
            }
            case "mk.user_center.voucherexchange.post": {
                JsonObject a = find(actives, "active_id", p.get("vid"));
                if (a == null || !s(a, "active_type").equals("voucher") || !running(a)) {
                    return err("0", "该优惠券活动不存在或已结束");
                }
                for (JsonObject v : filter(vouchers, "member_id", mid)) {
                    if (s(v, "voucher_t_id").equals(s(a, "active_id"))) {
                        return err("110", "代金券已达最大领取数");
                    }
                }
                give(mid, a);
                return ok("领取成功", null);
            }
            case "mk.message.sysMessageList.get": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject msg : reversed(filter(messages, "member_id", mid))) {
                    l.add(pick(msg, "message_id", "sys_type", "message_title", "message_body", "message_time", "action_url"));
                }
                sortBy(l, "message_time", true);
                return ok("获取成功", arr(l));
            }
            case "mk.message.delMessage.post": {
                List<String> ids = ids(p.get("message_id"));
                int n = remove(messages, mid, "message_id", ids);
                return n == 0 ? err("0", "消息不存在") : ok("删除成功", null);
            }
            case "mk.address.addressList.get": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : filter(addresses, "member_id", mid)) {
                    l.add(pick(a, "address_id", "true_name", "mob_phone", "area_info", "address", "is_default", "latitude", "longitude"));
                }
                return ok("获取成功", arr(l));
            }
            case "mk.address.addressAdd.post":
                return saveAddress(p, me, null);
            case "mk.address.addressEdit.post": {
                JsonObject a = myAddress(me, p.get("address_id"));
                return a == null ? err("0", "地址不存在") : saveAddress(p, me, a);
            }
            case "mk.address.addressDel.post": {
                int n = remove(addresses, mid, "address_id", ids(p.get("address_id")));
                return n == 0 ? err("0", "地址不存在") : ok("删除成功", null);
            }
            case "mk.address.orderAddressList.get": {
                JsonObject st = find(stores, "store_id", p.get("store_id"));
                if (st == null) {
                    return err("0", "店铺不存在");
                }
                JsonArray r = new JsonArray();
                for (JsonObject a : filter(addresses, "member_id", mid)) {
                    JsonObject item = pick(a, "address_id", "true_name", "mob_phone", "area_info", "is_default");
                    item.addProperty("tel_phone", s(a, "mob_phone"));
                    item.addProperty("distance", money(addressKm(st, a)));
                    r.add(item);
                }
                return ok("获取成功", r);
            }
            case "mk.member_favorites.addGoodFavorites.post":
            case "mk.member_favorites.addStoreFavorites.post": {
                boolean isGoods = m.contains("Good");
                String id = nz(p.get(isGoods ? "goods_id" : "store_id"));
                if (find(isGoods ? goods : stores, isGoods ? "goods_id" : "store_id", id) == null) {
                    return err("0", isGoods ? "商品不存在" : "店铺不存在");
                }
                if (fav(me, isGoods ? "goods" : "store", id)) {
                    return err("0", "您已经收藏过了");
                }
                favorites.add(o("fav_id", id(), "member_id", mid, "type", isGoods ? "goods" : "store", "id", id));
                return ok("收藏成功", null);
            }
            case "mk.member_favorites.delBatchFavorites.post": {
                List<String> ids = ids(p.get("fav_ids"));
                int n = 0;
                for (Iterator<JsonObject> it = favorites.iterator(); it.hasNext(); ) {
                    JsonObject f = it.next();
                    if (s(f, "member_id").equals(mid) && s(f, "type").equals(nz(p.get("type"))) && ids.contains(s(f, "id"))) {
                        it.remove();
                        n++;
                    }
                }
                return n == 0 ? err("0", "收藏不存在") : ok("取消收藏成功", null);
            }
            case "mk.member_favorites.myGoodsFavorites.get":
            case "mk.member_favorites.myStoresFavorites.get": {
                boolean isGoods = m.contains("Goods");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : reversed(filter(favorites, "member_id", mid))) {
                    if (s(f, "type").equals(isGoods ? "goods" : "store")) {
                        l.add(isGoods ? goodsAt(find(goods, "goods_id", s(f, "id")), me, at)
                                : storeItem(find(stores, "store_id", s(f, "id")), at, me));
                    }
                }
                return ok("获取成功", page(l, p));
            }
            case "mk.orders.buyStep1.post":
                return buyStep1(p, me);
            case "mk.orders.buyStep2.post":
                return buyStep2(p, me);
            case "mk.orders.nowOrderPay.post": {
                double amount = 0;
                String names = "";
                for (JsonObject o : filter(orders, "pay_sn", nz(p.get("pay_sn")))) {
                    if (s(o, "member_id").equals(mid) && s(o, "order_state").equals("10")) {
                        amount += num(s(o, "goods_amount"), 0);
                        names += s(o, "store_name");
                    }
                }
                if (names.isEmpty()) {
                    return err("0", "订单不存在或已支付");
                }
                // the order text handed to the payment service, which calls notify_url once paid
                return ok("获取成功", new JsonPrimitive("out_trade_no=\"" + p.get("pay_sn") + "\"&subject=\"" + names
                        + "订单\"&total_fee=\"" + money(amount) + "\"&notify_url=\"{host}/api?method=mk.orders.payNotify.post\""));
            }
            case "mk.orders.memberOrderList.get": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : reversed(myOrders(me, nz(p.get("order_state"))))) {
                    l.add(orderInfo(o));
                }
                return ok("获取成功", page(l, p));
            }
            case "mk.orders.memberChangeOrderState.post": {
                JsonObject o = myOrder(me, p.get("order_id"));
                if (o == null) {
                    return err("108", "订单不存在");
                }
                String to = nz(p.get("order_status")), from = s(o, "order_state");
                if (to.equals("40") && from.equals("30")) {
                    setState(o, "40", "待评价", now());
                } else if (to.equals("0") && (from.equals("10") || from.equals("20"))) {
                    setState(o, "0", "已取消", now());
                    // a cancelled order gives its voucher back
                    JsonObject v = find(vouchers, "voucher_id", s(o, "voucher_id"));
                    if (v != null) {
                        v.addProperty("voucher_state", "1");
                    }
                } else {
                    return err("0", "当前订单状态不能进行该操作");
                }
                return ok("操作成功", null);
            }
            case "mk.orders.memberGetOrderInfo.get": {
                JsonObject o = myOrder(me, p.get("order_id"));
                return o == null ? err("108", "订单不存在") : ok("获取成功", orderInfo(o));
            }
            case "mk.orders.addEvaluates.post":
                return evaluate(p, me);
            default:
                return err("0", "没有这个接口");
        }
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject m = find(members, "member_name", p.get("member_name"));
        if (m == null) {
            m = find(members, "member_mobile", p.get("member_name"));
        }
        if (m == null || !s(m, "password").equalsIgnoreCase(nz(p.get("password")))) {
            return err("0", "用户名或密码错误");
        }
        String token = md5(System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, s(m, "member_id"));
        JsonObject r = memberInfo(m);
        r.addProperty("token", token);
        return ok("登录成功", r);
    }

    private JsonObject register(Map<String, String> p) {
        String phone = nz(p.get("member_phone")).trim();
        String name = p.get("member_name") == null ? phone : p.get("member_name").trim();
        if (!phone.matches("1\\d{10}")) {
            return err("0", "请输入正确的手机号码");
        }
        if (nz(p.get("password")).isEmpty()) {
            return err("0", "密码不能为空");
        }
        if (find(members, "member_mobile", phone) != null || find(members, "member_name", name) != null) {
            return err("0", "该手机号已注册");
        }
        String id = id();
        members.add(o("member_id", id, "member_name", name, "member_mobile", phone, "password", p.get("password").toLowerCase(),
                "member_avatar", "{host}/img/avatar.png", "greeting", ""));
        messages.add(o("message_id", id(), "member_id", id, "sys_type", "0", "message_title", "系统通知",
                "message_body", "欢迎使用小火箭", "message_time", now(), "action_url", ""));
        return ok("注册成功", null);
    }

    private JsonObject resetPassword(Map<String, String> p) {
        JsonObject m = find(members, "member_mobile", p.get("member_phone"));
        if (m == null) {
            return err("0", "该手机号尚未注册");
        }
        if (nz(p.get("password")).isEmpty()) {
            return err("0", "密码不能为空");
        }
        m.addProperty("password", p.get("password").toLowerCase());
        // the old logins end with the old password
        tokens.values().removeAll(Collections.singleton(s(m, "member_id")));
        return ok("密码重置成功", null);
    }

    private JsonObject editMember(Map<String, String> p, JsonObject me) {
        String mobile = p.get("member_mobile"), name = p.get("member_name");
        if (mobile != null) {
            JsonObject other = find(members, "member_mobile", mobile);
            if (!mobile.matches("1\\d{10}")) {
                return err("0", "请输入正确的手机号码");
            }
            if (other != null && other != me) {
                return err("0", "该手机号已被使用");
            }
        }
        if (name != null) {
            JsonObject other = find(members, "member_name", name);
            if (name.trim().isEmpty() || other != null && other != me) {
                return err("0", "该用户名不可用");
            }
        }
        if (mobile != null && s(me, "member_name").equals(s(me, "member_mobile"))) {
            me.addProperty("member_name", mobile); // a login name that was the old number follows it
        }
        for (String k : new String[]{"member_mobile", "member_name", "member_avatar", "greeting"}) {
            if (p.get(k) != null) {
                me.addProperty(k, p.get(k));
            }
        }
        return ok("修改成功", memberInfo(me));
    }

    private JsonObject saveAddress(Map<String, String> p, JsonObject me, JsonObject a) {
        String name = nz(p.get("true_name")).trim(), phone = nz(p.get("mob_phone")).trim(), area = nz(p.get("area_info")).trim();
        if (name.isEmpty() || area.isEmpty()) {
            return err("0", "请填写完整的收货信息");
        }
        if (!phone.matches("1\\d{10}")) {
            return err("0", "请填写正确的手机号码");
        }
        List<JsonObject> mine = filter(addresses, "member_id", s(me, "member_id"));
        boolean def = "1".equals(p.get("is_default")) || mine.isEmpty() || mine.size() == 1 && a != null;
        if (def) {
            for (JsonObject x : mine) {
                x.addProperty("is_default", "0");
            }
        }
        boolean add = a == null;
        if (add) {
            a = o("address_id", id(), "member_id", s(me, "member_id"));
            addresses.add(a);
        }
        String[] keys = {"true_name", name, "mob_phone", phone, "area_info", area, "address", nz(p.get("address")),
                "latitude", nz(p.get("latitude")), "longitude", nz(p.get("longitude")), "is_default", def ? "1" : "0"};
        for (int i = 0; i < keys.length; i += 2) {
            a.addProperty(keys[i], keys[i + 1]);
        }
        return ok(add ? "添加地址成功" : "修改地址成功", o("address_id", s(a, "address_id")));
    }

    private JsonObject goodsList(Map<String, String> p, JsonObject me) {
        JsonObject st = find(stores, "store_id", p.get("store_id"));
        if (st == null) {
            return err("0", "店铺不存在");
        }
        List<JsonObject> mine = filter(goods, "store_id", s(st, "store_id"));
        JsonArray booth = new JsonArray(), favs = new JsonArray(), cats = new JsonArray();
        for (JsonObject g : mine) {
            if (g.has("booth")) {
                booth.add(goodsItem(g, me));
            }
            if (fav(me, "goods", s(g, "goods_id"))) {
                favs.add(goodsItem(g, me));
            }
        }
        for (JsonElement c : st.getAsJsonArray("classes")) {
            String cid = c.getAsJsonArray().get(0).getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject g : filter(mine, "stc", cid)) {
                list.add(goodsItem(g, me));
            }
            if (list.size() > 0) {
                cats.add(o("goods_stcids", cid, "goods_stcids_name", c.getAsJsonArray().get(1).getAsString(), "goods_list", list));
            }
        }
        return ok("获取成功", o("booth_list", booth, "favorites_list", favs, "goods_list", cats));
    }

    // cart_ids "goods_id|count,goods_id|count" -> goods_id -> count, null when not a valid cart
    private Map<String, Integer> cart(String ids) {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (String part : nz(ids).split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] x = part.trim().split("\\|");
            int n = x.length < 2 ? 0 : (int) num(x[1], 0);
            if (find(goods, "goods_id", x[0]) == null || n <= 0) {
                return null;
            }
            c.put(x[0], (c.containsKey(x[0]) ? c.get(x[0]) : 0) + n);
        }
        return c.isEmpty() ? null : c;
    }

    // the cart split per shop, in the order the goods came
    private Map<String, Map<String, Integer>> byStore(Map<String, Integer> cart) {
        Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            String sid = s(find(goods, "goods_id", e.getKey()), "store_id");
            if (!r.containsKey(sid)) {
                r.put(sid, new LinkedHashMap<String, Integer>());
            }
            r.get(sid).put(e.getKey(), e.getValue());
        }
        return r;
    }

    // ties step 2 to the cart priced in step 1
    private String vatHash(JsonObject me, Map<String, Integer> cart) {
        return md5(s(me, "member_id") + "|" + cart);
    }

    private double total(Map<String, Integer> lines) {
        double t = 0;
        for (Map.Entry<String, Integer> e : lines.entrySet()) {
            t += num(s(find(goods, "goods_id", e.getKey()), "goods_price"), 0) * e.getValue();
        }
        return t;
    }

    private JsonObject buyStep1(Map<String, String> p, JsonObject me) {
        Map<String, Integer> cart = cart(p.get("cart_ids"));
        if (cart == null) {
            return err("0", "购物车信息有误");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> e : byStore(cart).entrySet()) {
            JsonObject st = find(stores, "store_id", e.getKey());
            String refused = canOrder(st, e.getValue());
            if (refused != null) {
                return err("0", refused);
            }
            double total = total(e.getValue());
            JsonArray lines = new JsonArray();
            for (Map.Entry<String, Integer> l : e.getValue().entrySet()) {
                JsonObject g = find(goods, "goods_id", l.getKey());
                JsonObject line = pick(g, "goods_id", "goods_name", "goods_price");
                line.addProperty("goods_num", "" + l.getValue());
                line.addProperty("goods_total", money(num(s(g, "goods_price"), 0) * l.getValue()));
                lines.add(line);
            }
            JsonArray vl = new JsonArray();
            for (JsonObject v : usableVouchers(me, e.getKey(), total)) {
                vl.add(pick(v, "voucher_t_id", "voucher_title", "voucher_price"));
            }
            JsonObject sc = o("store_id", e.getKey(), "store_name", s(st, "store_name"), "goods_list", lines,
                    "store_goods_total", money(total), "store_voucher_list", vl);
            JsonObject gift = mansong(e.getKey(), total);
            if (gift != null) {
                sc.add("store_mansong_rule_list", pick(gift, "mansong_goods", "mansong_goods_name"));
            }
            list.add(sc);
        }
        return ok("获取成功", o("vat_hash", vatHash(me, cart), "store_cart_list", list));
    }

    private JsonObject buyStep2(Map<String, String> p, JsonObject me) {
        Map<String, Integer> cart = cart(p.get("cart_ids"));
        if (cart == null || !vatHash(me, cart).equals(p.get("vat_hash"))) {
            return err("0", "订单信息已变化，请重新下单");
        }
        JsonObject addr = myAddress(me, p.get("address_id"));
        if (addr == null) {
            return err("0", "请选择收货地址");
        }
        String pay = nz(p.get("pay_name"));
        if (!pay.equals("online") && !pay.equals("offline")) {
            return err("0", "请选择支付方式");
        }
        // voucher "voucher_t_id|store_id|price", order_message "store_id|text"
        Map<String, JsonObject> used = new HashMap<>();
        Map<String, Map<String, Integer>> parts = byStore(cart);
        for (String v : ids(p.get("voucher"))) {
            String[] x = v.split("\\|");
            JsonObject voucher = null;
            if (x.length > 1 && parts.containsKey(x[1])) {
                for (JsonObject u : usableVouchers(me, x[1], total(parts.get(x[1])))) {
                    if (s(u, "voucher_t_id").equals(x[0])) {
                        voucher = u;
                    }
                }
            }
            if (voucher == null) {
                return err("0", "优惠券不可用");
            }
            used.put(x[1], voucher);
        }
        String om = nz(p.get("order_message"));
        for (Map.Entry<String, Map<String, Integer>> e : parts.entrySet()) {
            JsonObject st = find(stores, "store_id", e.getKey());
            String refused = canOrder(st, e.getValue());
            if (refused == null && addressKm(st, addr) > num(s(st, "distribution_range"), 0)) {
                refused = "收货地址不在" + s(st, "store_name") + "的配送范围内";
            }
            if (refused == null && !s(st, pay.equals("online") ? "store_zaixianfk" : "store_huodaofk").equals("1")) {
                refused = s(st, "store_name") + "不支持该支付方式";
            }
            if (refused != null) {
                return err("0", refused);
            }
        }
        String paySn = "8" + now() + nextId;
        JsonObject first = null;
        for (Map.Entry<String, Map<String, Integer>> e : parts.entrySet()) {
            String message = om.startsWith(e.getKey() + "|") ? om.substring(e.getKey().length() + 1) : "";
            JsonObject o = makeOrder(s(me, "member_id"), find(stores, "store_id", e.getKey()), e.getValue(),
                    used.get(e.getKey()), pay.equals("online"), addr, message, paySn);
            if (used.containsKey(e.getKey())) {
                used.get(e.getKey()).addProperty("voucher_state", "2");
            }
            for (Map.Entry<String, Integer> l : e.getValue().entrySet()) {
                JsonObject g = find(goods, "goods_id", l.getKey());
                g.addProperty("goods_salenum", "" + ((int) num(s(g, "goods_salenum"), 0) + l.getValue()));
            }
            if (pay.equals("online")) {
                setState(o, "10", "待付款", now());
            } else {
                setState(o, "20", "待发货", now());
            }
            first = first == null ? o : first;
        }
        return ok(pay.equals("online") ? "订单提交成功，请尽快付款" : "下单成功，请等待商家送货",
                o("pay_sn", paySn, "order_id", s(first, "order_id")));
    }

    // why this shop cannot take the order, or null
    private String canOrder(JsonObject st, Map<String, Integer> lines) {
        if (!s(st, "business_state").equals("1")) {
            return s(st, "store_name") + "已打烊";
        }
        if (total(lines) < num(s(st, "store_free_price"), 0)) {
            return "未达到" + s(st, "store_name") + "的起送价" + s(st, "store_free_price") + "元";
        }
        return null;
    }

    private JsonObject evaluate(Map<String, String> p, JsonObject me) {
        JsonObject o = myOrder(me, p.get("order_id"));
        if (o == null) {
            return err("108", "订单不存在");
        }
        if (!s(o, "order_state").equals("40") || !s(o, "evaluation_state").equals("0")) {
            return err("0", "该订单不能评价");
        }
        List<String> gids = new ArrayList<>();
        for (JsonElement g : o.getAsJsonArray("order_goods")) {
            gids.add(s(g.getAsJsonObject(), "goods_id"));
        }
        // score "goods_id|n,...", comment "goods_id|text,..." (a text may hold commas itself)
        Map<String, String> scores = pairs(p.get("score"), gids), texts = pairs(p.get("comment"), gids);
        for (String gid : gids) {
            if (nz(texts.get(gid)).trim().isEmpty()) {
                return err("0", "订单产品的评价信息不能为空");
            }
        }
        for (String gid : gids) {
            int score = Math.max(1, Math.min(5, (int) num(scores.get(gid), 5)));
            comments.add(o("geval_id", id(), "goods_id", gid, "store_id", s(o, "store_id"), "order_id", s(o, "order_id"),
                    "member_id", s(me, "member_id"), "geval_scores", "" + score, "geval_content", texts.get(gid).trim(),
                    "geval_addtime", now()));
        }
        for (String k : new String[]{"store_desccredit", "store_servicecredit", "store_deliverycredit"}) {
            o.addProperty(k, "" + Math.max(1, Math.min(5, (int) num(p.get(k), 5))));
        }
        o.addProperty("evaluation_state", "1");
        setState(o, "40", "交易完成", now());
        return ok("评价成功", null);
    }

    // ---------------------------------------------------------------- map service

    JsonObject suggestion(String query) {
        // Only the places loaded from seed.json can come back here, matched by the trimmed query
        // as a case-sensitive part of their name, with no limit on the number of hits. A real
        // place-suggestion service searches its own map data, so a real place that is missing from
        // the seed gives an empty result in this stub.
        JsonArray r = new JsonArray();
        for (JsonObject pl : places) {
            if (!nz(query).trim().isEmpty() && s(pl, "name").contains(query.trim())) {
                JsonObject item = pick(pl, "name", "city", "district");
                item.add("location", pick(pl, "lat", "lng"));
                r.add(item);
            }
        }
        return o("status", 0, "message", "ok", "result", r);
    }

    JsonObject geocoder(String location) {
        // Reverse geocoding in this stub only ranks the seeded places by distance from the point
        // and returns the nearest ten, however far away they are, with no address for the point
        // itself. A real reverse geocoder describes the location it is given.
        String[] x = nz(location).split(",");
        final double[] at = x.length == 2 ? at(x[0], x[1]) : null;
        if (at == null) {
            return o("status", 1, "message", "location参数错误");
        }
        List<JsonObject> l = new ArrayList<>(places);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(km(at, s(a, "lat"), s(a, "lng")), km(at, s(b, "lat"), s(b, "lng")));
            }
        });
        JsonArray pois = new JsonArray();
        for (JsonObject pl : l.subList(0, Math.min(10, l.size()))) {
            pois.add(o("name", s(pl, "name"), "addr", s(pl, "addr"), "point", o("x", pl.get("lng"), "y", pl.get("lat"))));
        }
        return o("status", 0, "message", "ok", "result", o("pois", pois));
    }

    // ---------------------------------------------------------------- state helpers

    private JsonObject makeOrder(String mid, JsonObject st, Map<String, Integer> lines, JsonObject voucher, boolean online,
                                 JsonObject addr, String message, String paySn) {
        JsonArray og = new JsonArray();
        for (Map.Entry<String, Integer> l : lines.entrySet()) {
            JsonObject g = find(goods, "goods_id", l.getKey());
            JsonObject line = pick(g, "goods_id", "goods_name", "goods_price");
            line.addProperty("goods_num", "" + l.getValue());
            line.addProperty("goods_image_url", s(g, "img"));
            og.add(line);
        }
        int off = voucher == null ? 0 : (int) num(s(voucher, "voucher_price"), 0);
        String id = id();
        JsonObject o = o("order_id", id, "order_sn", "2000" + id, "pay_sn", paySn, "member_id", mid,
                "store_id", s(st, "store_id"), "store_name", s(st, "store_name"), "add_time", now(),
                "goods_amount", money(Math.max(0, total(lines) - off)), "voucher_price", "" + off,
                "voucher_id", voucher == null ? null : s(voucher, "voucher_id"),
                "payment_name", online ? "在线支付" : "货到付款", "evaluation_state", "0", "order_message", message,
                "address", (s(addr, "true_name") + " " + s(addr, "mob_phone") + " " + s(addr, "area_info") + " " + s(addr, "address")).trim(),
                "order_goods", og);
        orders.add(o);
        return o;
    }

    // moves an order and tells its member with an order message
    private void setState(JsonObject o, String state, String desc, String time) {
        o.addProperty("order_state", state);
        o.addProperty("state_desc", desc);
        messages.add(o("message_id", id(), "member_id", s(o, "member_id"), "sys_type", "1", "message_title", "订单消息",
                "message_body", "您的订单" + s(o, "order_sn") + "（" + s(o, "store_name") + "）" + desc, "message_time", time,
                "action_url", s(o, "order_id")));
    }

    private JsonObject orderInfo(JsonObject o) {
        return pick(o, "order_id", "order_sn", "pay_sn", "store_name", "add_time", "goods_amount", "state_desc",
                "evaluation_state", "address", "order_goods");
    }

    // the member's orders in a tab: tab 40 (finished) also holds the refused ones; cancelled ones are in no tab
    private List<JsonObject> myOrders(JsonObject me, String state) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : filter(orders, "member_id", s(me, "member_id"))) {
            String os = s(o, "order_state");
            if (state.isEmpty() || os.equals(state) || state.equals("40") && s(o, "state_desc").equals("已拒绝")) {
                l.add(o);
            }
        }
        return l;
    }

    private JsonObject myOrder(JsonObject me, String id) {
        JsonObject o = find(orders, "order_id", id);
        return o != null && s(o, "member_id").equals(s(me, "member_id")) ? o : null;
    }

    private JsonObject myAddress(JsonObject me, String id) {
        JsonObject a = find(addresses, "address_id", id);
        return a != null && s(a, "member_id").equals(s(me, "member_id")) ? a : null;
    }

    private JsonObject defaultAddress(String mid) {
        JsonObject r = null;
        for (JsonObject a : filter(addresses, "member_id", mid)) {
            r = r == null || s(a, "is_default").equals("1") ? a : r;
        }
        return r;
    }

    private JsonObject memberInfo(JsonObject m) {
        return pick(m, "member_id", "member_name", "member_mobile", "member_avatar", "greeting");
    }

    private void give(String mid, JsonObject a) {
        vouchers.add(o("voucher_id", id(), "member_id", mid, "voucher_t_id", s(a, "active_id"), "store_id", s(a, "store_id"),
                "store_name", s(find(stores, "store_id", s(a, "store_id")), "store_name"), "voucher_title", s(a, "active_title"),
                "voucher_price", s(a, "active_price"), "voucher_limit", s(a, "active_limit"),
                "voucher_start_date", s(a, "active_start_date"), "voucher_end_date", s(a, "active_end_date"), "voucher_state", "1"));
    }

    private String voucherState(JsonObject v) {
        if (s(v, "voucher_state").equals("2")) {
            return "已使用";
        }
        return num(s(v, "voucher_end_date"), 0) < num(now(), 0) ? "已过期" : "未使用";
    }

    private List<JsonObject> usableVouchers(JsonObject me, String sid, double total) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : filter(vouchers, "member_id", s(me, "member_id"))) {
            if (s(v, "store_id").equals(sid) && voucherState(v).equals("未使用") && num(s(v, "voucher_limit"), 0) <= total) {
                l.add(v);
            }
        }
        return l;
    }

    // the shop's richest gift rule the total reaches (满送), or null
    private JsonObject mansong(String sid, double total) {
        JsonObject best = null;
        for (JsonObject a : filter(actives, "store_id", sid)) {
            double limit = num(s(a, "active_limit"), 0);
            if (s(a, "active_type").equals("mansong") && running(a) && limit <= total
                    && (best == null || limit > num(s(best, "active_limit"), 0))) {
                best = a;
            }
        }
        return best;
    }

    private boolean running(JsonObject a) {
        double t = num(now(), 0);
        return num(s(a, "active_start_date"), 0) <= t && t <= num(s(a, "active_end_date"), 0);
    }

    private boolean fav(JsonObject me, String type, String id) {
        for (JsonObject f : favorites) {
            if (me != null && s(f, "member_id").equals(s(me, "member_id")) && s(f, "type").equals(type) && s(f, "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private String flag(JsonObject me, String type, String id) {
        return fav(me, type, id) ? "1" : "0";
    }

    private JsonObject storeItem(JsonObject st, double[] at, JsonObject me) {
        JsonObject r = pick(st, "store_id", "store_name", "seller_name", "store_banner", "live_store_address", "start_shop_hours",
                "end_shop_hours", "store_free_price", "distribution_range", "store_huodaofk", "store_zaixianfk",
                "business_state", "store_status", "store_recommend", "store_description");
        String sales = "" + ((int) num(s(st, "store_sales"), 0) + filter(orders, "store_id", s(st, "store_id")).size());
        int collect = 0;
        for (JsonObject f : favorites) {
            collect += s(f, "type").equals("store") && s(f, "id").equals(s(st, "store_id")) ? 1 : 0;
        }
        r.addProperty("store_sales", sales);
        r.addProperty("order_count", sales);
        r.addProperty("store_collect", "" + collect);
        r.addProperty("distance", money(km(at, st)));
        r.addProperty("is_favorites", flag(me, "store", s(st, "store_id")));
        return r;
    }

    private JsonObject goodsItem(JsonObject g, JsonObject me) {
        JsonObject r = pick(g, "goods_id", "store_id", "goods_name", "goods_price", "goods_salenum", "goods_jingle", "goods_unit");
        r.addProperty("goods_image_url", s(g, "img"));
        r.addProperty("goods_stcids", s(g, "stc"));
        r.addProperty("is_favorites", flag(me, "goods", s(g, "goods_id")));
        return r;
    }

    // a goods item with its shop's distance and delivery range
    private JsonObject goodsAt(JsonObject g, JsonObject me, double[] at) {
        JsonObject st = find(stores, "store_id", s(g, "store_id"));
        JsonObject r = goodsItem(g, me);
        r.addProperty("distance", money(km(at, st)));
        r.addProperty("distribution_range", s(st, "distribution_range"));
        return r;
    }

    // shops within NEAR km, nearest first
    private List<JsonObject> near(final double[] at) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : stores) {
            if (km(at, st) <= NEAR) {
                l.add(st);
            }
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(km(at, a), km(at, b));
            }
        });
        return l;
    }

    private String id() {
        return "" + nextId++;
    }

    private List<JsonObject> withIds(List<JsonObject> l, String key) {
        for (JsonObject x : l) {
            x.addProperty(key, id());
        }
        return l;
    }

    // removes the member's rows whose key is one of ids; how many went
    private static int remove(List<JsonObject> l, String mid, String key, List<String> ids) {
        int n = 0;
        for (Iterator<JsonObject> it = l.iterator(); it.hasNext(); ) {
            JsonObject x = it.next();
            if (s(x, "member_id").equals(mid) && ids.contains(s(x, key))) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    // "id|value,id|value" keyed by the known ids; a part not starting with a known id belongs to the value before
    private static Map<String, String> pairs(String s, List<String> known) {
        Map<String, String> r = new LinkedHashMap<>();
        String last = null;
        for (String part : nz(s).split(",")) {
            int i = part.indexOf('|');
            if (i > 0 && known.contains(part.substring(0, i))) {
                last = part.substring(0, i);
                r.put(last, part.substring(i + 1));
            } else if (last != null) {
                r.put(last, r.get(last) + "," + part);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- json / number helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                j.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                j.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                j.addProperty((String) kv[i], v.toString());
            }
        }
        return j;
    }

    static JsonObject ok(String msg, JsonElement result) {
        return o("code", "1", "msg", msg, "result", result);
    }

    static JsonObject err(String code, String msg) {
        return o("code", code, "msg", msg);
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                r.add(k, src.get(k).deepCopy());
            }
        }
        return r;
    }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) {
            a.add(x);
        }
        return a;
    }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject x : l) {
            if (s(x, k).equals(v)) {
                return x;
            }
        }
        return null;
    }

    static List<JsonObject> filter(List<JsonObject> l, String k, String v) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : l) {
            if (s(x, k).equals(v)) {
                r.add(x);
            }
        }
        return r;
    }

    static List<JsonObject> reversed(List<JsonObject> l) {
        Collections.reverse(l);
        return l;
    }

    static List<String> ids(String s) {
        List<String> r = new ArrayList<>();
        for (String x : nz(s).split(",")) {
            if (!x.trim().isEmpty()) {
                r.add(x.trim());
            }
        }
        return r;
    }

    // one page of a list as the app reads it: page_data (hasmore, page_total) and items
    static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int size = Math.max(1, (int) num(p.get("pagesize"), 10)), cur = Math.max(1, (int) num(p.get("curpage"), 1));
        int total = Math.max(1, (all.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) {
            items.add(all.get(i));
        }
        return o("page_data", o("hasmore", cur < total, "page_total", total), "items", items);
    }

    static void sortBy(List<JsonObject> l, final String key, final boolean desc) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(num(s(a, key), 0), num(s(b, key), 0));
                return desc ? -c : c;
            }
        });
    }

    static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    static String mask(String name) {
        return name.matches("\\d{11}") ? name.substring(0, 3) + "****" + name.substring(7) : name;
    }

    static double[] at(String lat, String lng) {
        double a = num(lat, Double.NaN), b = num(lng, Double.NaN);
        return Double.isNaN(a) || Double.isNaN(b) ? null : new double[]{a, b};
    }

    static double km(double[] at, JsonObject st) {
        return km(at, s(st, "lat"), s(st, "lng"));
    }

    static double addressKm(JsonObject st, JsonObject addr) {
        return km(at(s(st, "lat"), s(st, "lng")), s(addr, "latitude"), s(addr, "longitude"));
    }

    // great-circle distance in km; FAR when either place is unknown
    static double km(double[] at, String lat, String lng) {
        double[] b = at(lat, lng);
        if (at == null || b == null) {
            return FAR;
        }
        double r = Math.PI / 180, dLat = (b[0] - at[0]) * r, dLng = (b[1] - at[1]) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(at[0] * r) * Math.cos(b[0] * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
