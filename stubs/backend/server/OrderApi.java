package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * The shop paths of the server stand-in (see MomServer): goods by type and a goods' detail,
 * placing an order, paying it with the balance or WeChat, and the user's orders. A "goods" row is
 * type 10 (a physical item) or another type (a service), with the stock left ("" none). An
 * "orders" row is the user's ("userId"), of its goods' type, with the address, one goods line,
 * totalMoney after the coupon and a status: 10 cancelled, 20 to pay, 40 paid (to ship or serve),
 * 60 shipped (the shop does that, not the app), 80 received.
 *
 * WeChat pay is a billing service: no WeChat is here, so nothing marks an order paid that way and
 * goodsOrderCallbackSyn finds it as it was.
 */
final class OrderApi {
    private OrderApi() {}

    static void routes() {
        MomServer.post("api/tk/goodsOrder/getGoodsList", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.table("goods")) {
                if (goods.get("goodsTypeId").getAsString().equals(req.param("goodsTypeId"))) {
                    rows.add(goods);
                }
            }
            return Collections.singletonMap("list", Store.page(rows, req.param("offset"), req.param("pageSize")));
        });
        MomServer.post("api/tk/goodsOrder/getGoodsDetail", (req, store) -> goods(store, req.param("goodsId")));
        MomServer.post("api/tk/goodsOrder/getDefaultAddr", (req, store) -> {
            JsonObject user = req.user();
            for (JsonObject address : store.table("addresses")) {
                if (address.get("userId").equals(user.get("id")) && "1".equals(address.get("isDefault").getAsString())) {
                    return address;
                }
            }
            return new JsonObject(); // none: the app reads an address without an id
        });
        MomServer.post("api/tk/goodsOrder/createOrUpdateOrder", OrderApi::placeOrder);
        MomServer.post("api/tk/goodsOrder/getPayInfo", OrderApi::pay);
        MomServer.post("api/tk/wechat/pay/goodsOrderCallbackSyn.do", (req, store) -> order(store, req, null));
        MomServer.post("api/tk/goodsOrder/getPhysicalOrdersByStatus", (req, store) -> {
            String status = req.param("status");
            return orders(store, req, order -> order.get("type").getAsInt() == 10
                    && ("all".equals(status) || status.equals(order.get("status").getAsString())));
        });
        MomServer.post("api/tk/goodsOrder/getServiceOrders",
                (req, store) -> orders(store, req, order -> order.get("type").getAsInt() != 10));
        // The user's newest service order (none: no content), for the "My" tab.
        MomServer.post("api/tk/goodsOrder/getServiceOrder", (req, store) -> {
            JsonObject user = req.user();
            JsonObject newest = null;
            for (JsonObject order : store.table("orders")) {
                newest = order.get("userId").equals(user.get("id")) && order.get("type").getAsInt() != 10 ? order : newest;
            }
            return newest;
        });
        // How many physical orders the user has in each status, by status ("20": "1", ...).
        MomServer.post("api/tk/goodsOrder/getCountMap", (req, store) -> {
            JsonObject user = req.user();
            JsonObject counts = new JsonObject();
            for (String status : new String[]{"20", "40", "60", "80"}) {
                int count = 0;
                for (JsonObject order : store.table("orders")) {
                    count += order.get("userId").equals(user.get("id")) && order.get("type").getAsInt() == 10
                            && status.equals(order.get("status").getAsString()) ? 1 : 0;
                }
                counts.addProperty(status, String.valueOf(count));
            }
            return counts;
        });
        // An unpaid order: its goods go back to stock and its coupon to the user.
        MomServer.post("api/tk/goodsOrder/cancelOrder", (req, store) -> {
            JsonObject order = order(store, req, "20");
            JsonObject line = order.getAsJsonArray("goodsOrderDetailList").get(0).getAsJsonObject();
            JsonObject goods = goods(store, line.get("goodsId").getAsString());
            goods.addProperty("stock", String.valueOf(stock(goods) + line.get("amount").getAsInt()));
            if (order.has("couponId")) {
                store.find("userCoupons", "id", order.get("couponId").getAsString()).addProperty("isUse", 0);
            }
            order.addProperty("status", "10");
            return null;
        });
        MomServer.post("api/tk/goodsOrder/deleteGoodsOrder", (req, store) -> {
            store.table("orders").remove(order(store, req, "10"));
            return null;
        });
        MomServer.post("api/tk/goodsOrder/confirmOrder", (req, store) -> {
            JsonObject order = order(store, req, "60");
            order.addProperty("status", "80");
            return order;
        });
    }

    private static MomServer.Fail fail(String desc) {
        return new MomServer.Fail(MomServer.FAIL, desc);
    }

    private static JsonObject goods(Store store, String id) {
        JsonObject goods = store.find("goods", "id", id);
        if (goods == null) {
            throw fail("商品不存在");
        }
        return goods;
    }

    private static int stock(JsonObject goods) {
        String stock = UserApi.text(goods, "stock");
        return stock.isEmpty() ? 0 : Integer.parseInt(stock);
    }

    /** The user's order of the "orderId" field, in this status unless null. */
    private static JsonObject order(Store store, MomServer.Request req, String status) {
        JsonObject order = store.find("orders", "id", req.param("orderId"));
        if (order == null || !order.get("userId").equals(req.user().get("id"))) {
            throw fail("订单不存在");
        }
        if (status != null && !status.equals(order.get("status").getAsString())) {
            throw fail("订单状态已变更，请刷新");
        }
        return order;
    }

    /** A page ("offset", "pageSize") of the user's orders that pass, newest first. */
    private static Object orders(Store store, MomServer.Request req, Predicate<JsonObject> pass) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.table("orders")) {
            if (order.get("userId").equals(user.get("id")) && pass.test(order)) {
                rows.add(0, order);
            }
        }
        return Collections.singletonMap("list", Store.page(rows, req.param("offset"), req.param("pageSize")));
    }

    /**
     * Places an order of "goodsId,count" (orderDetails) to the user's address (addrId), for the
     * day of "appointment" if given, taking the stock and the coupon (conponCodeId: the user's
     * unused one, reduce off when the goods come to full). It waits for pay.
     */
    private static Object placeOrder(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject body = req.json().getAsJsonObject();
        JsonObject address = store.find("addresses", "id", UserApi.text(body, "addrId"));
        if (address == null || !address.get("userId").equals(user.get("id"))) {
            throw fail("请填写收货地址");
        }
        String[] detail = UserApi.text(body, "orderDetails").split(",");
        JsonObject goods = goods(store, detail[0]);
        int count = Integer.parseInt(detail[1]);
        if (count <= 0) {
            throw fail("购买数量不能为0");
        }
        if (count > stock(goods)) {
            throw fail(String.format("%s库存不足，仅剩%d件", goods.get("title").getAsString(), stock(goods)));
        }
        BigDecimal total = new BigDecimal(goods.get("price").getAsString()).multiply(new BigDecimal(count));
        JsonObject order = new JsonObject();
        int id = store.nextId("orders");
        String couponId = UserApi.text(body, "conponCodeId");
        if (!couponId.isEmpty()) {
            JsonObject held = store.find("userCoupons", "id", couponId);
            JsonObject coupon = held == null ? null : store.find("coupons", "id", held.get("couponId").getAsString());
            if (coupon == null || !held.get("userId").equals(user.get("id")) || held.get("isUse").getAsInt() == 1
                    || MyApi.expired(coupon) || !coupon.has("reduce")
                    || total.compareTo(coupon.get("full").getAsBigDecimal()) < 0) {
                throw fail("该优惠券不可用");
            }
            total = total.subtract(coupon.get("reduce").getAsBigDecimal()).max(BigDecimal.ZERO);
            held.addProperty("isUse", 1);
            order.add("couponId", held.get("id"));
        }
        goods.addProperty("stock", String.valueOf(stock(goods) - count));
        order.addProperty("id", id);
        order.add("userId", user.get("id"));
        order.add("type", goods.get("type"));
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.addProperty("status", "20");
        for (String field : new String[]{"consignee", "phone", "fullAddress"}) {
            order.add(field, address.get(field));
        }
        if (!UserApi.text(body, "appointment").isEmpty()) {
            order.addProperty("appointment", Long.parseLong(UserApi.text(body, "appointment")));
        }
        JsonObject line = new JsonObject();
        line.add("goodsId", goods.get("id"));
        line.add("goodsName", goods.get("title"));
        line.add("money", goods.get("price"));
        line.addProperty("amount", count);
        JsonObject shown = new JsonObject();
        shown.add("url", goods.get("url"));
        shown.add("secondTitle", goods.get("secondTitle"));
        line.add("goods", shown);
        JsonArray lines = new JsonArray();
        lines.add(line);
        order.add("goodsOrderDetailList", lines);
        order.addProperty("fare", "0.00");
        order.addProperty("totalMoney", total.setScale(2).toPlainString());
        store.table("orders").add(order);
        return order;
    }

    /**
     * Pays an unpaid order: "APP" answers what WeChat pay needs (it stays unpaid here); "wallet"
     * takes totalMoney from the balance when "password" is the user's pay password, answering
     * success "1", else "0" and why in msg.
     */
    private static Object pay(MomServer.Request req, Store store) {
        JsonObject user = req.user();
        JsonObject order = order(store, req, "20");
        String id = order.get("id").getAsString();
        if ("APP".equals(req.param("payType"))) {
            JsonObject pay = WalletApi.payRequest(id);
            pay.remove("recordId");
            pay.addProperty("goodsOrderId", id);
            return pay;
        }
        if (!"wallet".equals(req.param("payType"))) {
            throw fail("暂不支持该支付方式");
        }
        String payPassword = UserApi.text(user, "payPassword");
        BigDecimal total = new BigDecimal(order.get("totalMoney").getAsString());
        String refused = payPassword.isEmpty() ? "请先设置支付密码"
                : !payPassword.equals(req.param("password")) ? "支付密码错误"
                : total.compareTo(WalletApi.balance(user)) > 0 ? "余额不足" : null;
        if (refused == null) {
            user.addProperty("balance", WalletApi.balance(user).subtract(total).toPlainString());
            String goodsName = order.getAsJsonArray("goodsOrderDetailList").get(0).getAsJsonObject().get("goodsName").getAsString();
            WalletApi.detail(store, user, 2, "购买" + goodsName, total.toPlainString());
            order.addProperty("status", "40");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", refused == null ? "1" : "0");
        answer.addProperty("msg", refused == null ? "支付成功" : refused);
        return answer;
    }
}
