// Part of the stand-in for the app's own server (see StubServer): shop goods and ads, orders, paying with
// coins (money2) or the deposit balance (money), the Alipay/WeChat/Huawei order queries (answered from the
// order's state: only Alipay's and WeChat's server notices pay an order from outside), what a paid order unlocks,
// lesson obtain, VIP, the credits mall url and visitor statistics. Goods and ads come from data/shop.json.
package stubserver;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShopRoutes {

    /** data/shop.json */
    static class Data {
        int pageSize;
        int orderPageSize;
        List<Goods> goods;
        List<JsonObject> ads;
        String creditUrl;
        JsonObject wx;
    }

    /** the app's GoodsData, plus what an order of it carries and unlocks (the app ignores those fields) */
    static class Goods {
        int goodsId;
        String name;
        String description;
        int payType;
        double price;
        int scorePrice;
        Date overTime;
        String url;
        int func;
        /** the lesson that func 1-99 unlocks */
        String clientId;
        boolean supportedDeposit;
        /** a paid order gets an exchange code */
        boolean exchange;
    }

    /** the app's OrderData */
    static class Order {
        transient String loginName;
        transient int seq;
        String orderNo;
        int goodsId;
        String goodsName;
        String goodsPic;
        int payType;
        double cost;
        int amount;
        boolean supportedDeposit;
        boolean virtualGoods = true;
        int func;
        String exchangeCode;
        Date overTime;
        /** 0 unpaid, 1 paid */
        int state;
        Date createTime;
    }

    public static void register(StubServer s) {
        Data data = StubServer.readData("shop.json", Data.class);
        FoundationRoutes.Data lessons = StubServer.readData("foundation.json", FoundationRoutes.Data.class);
        Map<String, Order> orders = new LinkedHashMap<>();
        Map<Integer, Integer> visits = new HashMap<>();

        s.on("/rest/goods/list", req -> {
            req.needUser();
            int payType = req.intParam("payType", 0);
            List<Goods> shown = new ArrayList<>();
            for (Goods g : data.goods) {
                if (g.payType == payType) {
                    shown.add(g);
                }
            }
            int from = (Math.max(1, req.intParam("pageNo", 1)) - 1) * data.pageSize;
            Map<String, Object> r = new HashMap<>();
            r.put("ads", data.ads);
            r.put("goodsDatas", shown.subList(Math.min(from, shown.size()), Math.min(from + data.pageSize, shown.size())));
            return Replies.ok(r);
        });
        s.on("/api/v1.0/goods/detail", req -> {
            req.needUser();
            Goods g = goods(data, req.intParam("goodsId", -1));
            return g == null ? Replies.error(1, "商品不存在") : Replies.ok(Map.of("goodsData", g));
        });
        s.on("/api/v1.0/goods/lesson", req -> {
            req.needUser();
            for (Goods g : data.goods) {
                if (g.clientId != null && g.clientId.equals(req.param("clientId"))) {
                    return Replies.ok(Map.of("goodsData", g));
                }
            }
            return Replies.error(1, "该课程没有在售");
        });
        s.on("/rest/order/create", req -> {
            Account a = req.needUser();
            Goods g = goods(data, req.intParam("goodsId", -1));
            int amount = req.intParam("amount", 1);
            if (g == null || amount < 1) {
                return Replies.error(1, "商品不存在");
            }
            Order o = new Order();
            o.loginName = a.loginName;
            o.seq = orders.size() + 1;
            o.orderNo = String.format("SG%d%05d", a.userNo, o.seq);
            o.goodsId = g.goodsId;
            o.goodsName = g.name;
            o.goodsPic = g.url;
            o.payType = g.payType;
            o.cost = g.payType == 0 ? g.price : g.scorePrice;
            o.amount = amount;
            o.supportedDeposit = g.supportedDeposit;
            o.func = g.func;
            o.createTime = new Date();
            orders.put(o.orderNo, o);
            Map<String, Object> r = new HashMap<>();
            r.put("rewards", a.money);
            r.put("orderData", o);
            return Replies.ok(r);
        });
        s.on("/rest/order/pay-score", req -> {
            Account a = req.needUser();
            Order o = unpaid(orders, a, req.param("orderNo"));
            int cost = (int) Math.ceil(o.cost * o.amount);
            if (o.payType != 1) {
                return Replies.error(3, "该商品不能用金币购买");
            }
            if (a.money2 < cost) {
                return Replies.error(2, "金币不足");
            }
            a.money2 -= cost;
            paid(data, a, o);
            Map<String, Object> r = new HashMap<>();
            r.put("money", a.money2);
            r.put("rewards", a.money);
            r.put("orderData", o);
            return Replies.ok(r);
        });
        s.on("/api/v1.0/order/pay-deposit", req -> {
            Account a = req.needUser();
            Order o = unpaid(orders, a, req.param("orderNo"));
            int cost = (int) Math.ceil(o.cost * o.amount);
            if (!o.supportedDeposit) {
                return Replies.error(3, "该商品不能用奖学金购买");
            }
            if (a.money < cost) {
                return Replies.error(2, "奖学金余额不足");
            }
            a.money -= cost;
            paid(data, a, o);
            Map<String, Object> r = new HashMap<>();
            r.put("rewards", a.money);
            r.put("dto", o);
            return Replies.ok(r);
        });
        // The client's own word (Alipay 9000/8000, WeChat 0) makes an unpaid order "being checked" (1); the
        // order is paid (0) only when the server marked it so; else 2.
        s.on("/rest/order/ali-order-query", req -> payQuery(orders, req.needUser(), req.params("orderNos"),
                req.params("errCodes"), "9000", "8000"));
        s.on("/rest/order/wx-order-query", req -> payQuery(orders, req.needUser(), req.params("orderNos"),
                req.params("errCodes"), "0", "0"));
        s.on("/api/v1.0/order/huawei-order-query", req -> payQuery(orders, req.needUser(),
                List.of(String.valueOf(req.param("orderNo"))), List.of("0"), "0", "0"));
        // The payment servers' notices: Alipay's (notify_url of the login's payData) and WeChat's (notify_url of
        // the unified order below), each with its own success field: the order is paid.
        for (String[] notice : new String[][] {{"ali-notify", "trade_status", "TRADE_SUCCESS"},
                {"wx-notify", "result_code", "SUCCESS"}}) {
            s.on("/rest/order/" + notice[0], req -> {
                Order o = orders.get(req.param("out_trade_no"));
                if (o == null || !notice[2].equals(req.param(notice[1]))) {
                    return Replies.error(1, "fail");
                }
                if (o.state == 0) {
                    paid(data, s.state.account(o.loginName), o);
                }
                return Replies.ok();
            });
        }
        s.on("/rest/order/wx-pay-data", req -> {
            Account a = req.needUser();
            Order o = unpaid(orders, a, req.param("orderNo"));
            JsonObject r = data.wx.deepCopy();
            r.addProperty("prepay_id", WXAPIFactory.unifiedOrder(o.orderNo, s.url() + "/rest/order/wx-notify"));
            r.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            r.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            r.addProperty("code", 0);
            return r;
        });
        s.on("/rest/order/list", req -> {
            Account a = req.needUser();
            List<Order> mine = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.loginName.equals(a.loginName) && (req.param("state") == null || o.state == req.intParam("state", 0))) {
                    mine.add(0, o);
                }
            }
            int from = 0;
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).orderNo.equals(req.param("last"))) {
                    from = i + 1;
                }
            }
            return Replies.ok(Map.of("orderDatas", mine.subList(from, Math.min(from + data.orderPageSize, mine.size()))));
        });
        s.on("/rest/order/detail", req -> {
            Account a = req.needUser();
            Order o = orders.get(req.param("orderNo"));
            if (o == null || !o.loginName.equals(a.loginName)) {
                return Replies.error(1, "订单不存在");
            }
            return Replies.ok(Map.of("orderData", o));
        });
        s.on("/api/v1.1/lesson/obtain", req ->
                Replies.ok(Map.of("lessonData", FoundationRoutes.lessonData(req.needUser(), lessons))));
        s.on("/api/v1.0/vip", req -> {
            Account a = req.needUser();
            JsonObject dto = new JsonObject();
            dto.addProperty("vip", a.vip);
            dto.add("lessonData", FoundationRoutes.lessonData(a, lessons));
            return Replies.ok(Map.of("dto", dto));
        });
        s.on("/api/v1.2/shop/credit-url", req -> {
            Account a = req.needUser();
            return Replies.ok(Map.of("url", data.creditUrl + "?uid=" + a.userNo + "&credits=" + a.money2));
        });
        s.on("/api/v1.0/statistics/visitor", req -> {
            req.needUser();
            visits.merge(req.intParam("action", 0), 1, Integer::sum);
            return Replies.ok(Map.of("visits", visits.get(req.intParam("action", 0))));
        });
    }

    static Goods goods(Data data, int goodsId) {
        for (Goods g : data.goods) {
            if (g.goodsId == goodsId) {
                return g;
            }
        }
        return null;
    }

    /** The user's unpaid order of that number; else the request is answered with an error. */
    static Order unpaid(Map<String, Order> orders, Account a, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null || !o.loginName.equals(a.loginName)) {
            throw new Replies.Fail(1, "订单不存在");
        }
        if (o.state != 0) {
            throw new Replies.Fail(4, "订单已支付");
        }
        return o;
    }

    /** Marks the order paid and gives what it sells (its func, as the app reads it). */
    static void paid(Data data, Account a, Order o) {
        o.state = 1;
        Goods g = goods(data, o.goodsId);
        if (o.func > 0 && o.func < 100 && g.clientId != null && !a.lessons.contains(g.clientId)) {
            a.lessons.add(g.clientId);
        } else if (o.func >= 100 && o.func <= 107) {
            a.keyNum += o.amount;
        } else if (o.func >= 801 && o.func <= 803) {
            a.vip = new String[] {"vip", "svip", "fsvip"}[o.func - 801];
        }
        if (g.exchange) {
            o.exchangeCode = Integer.toHexString((o.orderNo + a.userNo).hashCode()).toUpperCase();
            o.overTime = g.overTime;
        }
    }

    static JsonObject payQuery(Map<String, Order> orders, Account a, List<String> orderNos, List<String> errCodes,
                               String paidWord, String pendingWord) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < orderNos.size(); i++) {
            Order o = orders.get(orderNos.get(i));
            if (o == null || !o.loginName.equals(a.loginName)) {
                continue;
            }
            String word = i < errCodes.size() ? errCodes.get(i) : "";
            int code = o.state == 1 ? 0 : word.equals(paidWord) || word.equals(pendingWord) ? 1 : 2;
            list.add(Map.of("orderNo", o.orderNo, "code", code, "func", o.func));
        }
        return Replies.ok(Map.of("cashPayDatas", list));
    }
}
