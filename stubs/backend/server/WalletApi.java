/*
 * Registers wallet handlers on MomServer that read and change Store rows and the signed-in user's
 * balance, which is handled as a BigDecimal with two decimals. A top-up adds an unpaid record and
 * answers with a signed pay request. The sync call credits the balance and adds an income line
 * only while the record is marked paid. A withdrawal accepts only draw type 3, to one of the
 * user's own cards. It fails when the amount is above the balance; otherwise it debits the balance
 * and logs an expense line.
 */
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The wallet paths of the server stand-in (see MomServer): the balance history, WeChat top-ups,
 * bank cards and withdrawals. The balance is the user's "balance" (text with two decimals).
 *
 * A top-up is a record that WeChat pay marks paid ("status" 1) by telling the real server; no
 * WeChat is here, so nothing marks it and it stays unpaid (0). walletCallbackSyn credits a paid
 * record once (then 2).
 */
final class WalletApi {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_PARTNER_ID = "mom-partner";
    private static final String WECHAT_KEY = "mom-wechat-pay-key";

    private WalletApi() {}

    static void routes() {
        MomServer.get("api/user/getWalletDetail", (req, store) -> {
            String type = req.param("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : mine(store, "walletDetails", req.user())) {
                if (type.isEmpty() || row.get("type").getAsString().equals(type)) {
                    rows.add(0, row); // newest first
                }
            }
            return Collections.singletonMap("list", Store.page(rows, req.param("offset"), req.param("limit")));
        });
        MomServer.post("api/tk/wallet/recharge", (req, store) -> {
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId("rechargeRecords"));
            record.add("userId", req.user().get("id"));
            record.addProperty("amount", money(req.param("amount")).toPlainString());
            record.addProperty("channel", req.param("channel"));
            record.addProperty("appSource", req.param("appSource"));
            record.addProperty("status", 0);
            store.table("rechargeRecords").add(record);
            return payRequest(record.get("id").getAsString());
        });
        MomServer.post("api/tk/wechat/pay/walletCallbackSyn.do", (req, store) -> {
            JsonObject user = req.user();
            JsonObject record = store.find("rechargeRecords", "id", req.param("orderId"));
            if (record == null || !record.get("userId").equals(user.get("id"))) {
                throw new MomServer.Fail(MomServer.FAIL, "充值记录不存在");
            }
            if (record.get("status").getAsInt() == 1) {
                String amount = record.get("amount").getAsString();
                user.addProperty("balance", balance(user).add(new BigDecimal(amount)).toPlainString());
                detail(store, user, 1, "微信充值", amount);
                record.addProperty("status", 2);
            }
            return record;
        });
        MomServer.get("api/user/getUserBankCard", (req, store) -> mine(store, "bankCards", req.user()));
        MomServer.get("api/sys/getBankCardBin", (req, store) -> {
            List<JsonObject> banks = new ArrayList<>();
            for (JsonObject bank : store.table("banks")) {
                if (req.param("bank_no").startsWith(bank.get("bin").getAsString()) || req.param("bank_no").isEmpty()) {
                    banks.add(bank);
                }
            }
            return banks;
        });
        MomServer.post("api/user/addUserBankCard", (req, store) -> {
            JsonObject card = new JsonObject();
            card.addProperty("id", store.nextId("bankCards"));
            card.add("userId", req.user().get("id"));
            for (String field : new String[]{"bankName", "bankLogo", "bankNo", "userName", "idcard", "phone", "branch"}) {
                card.addProperty(field, req.param(field));
            }
            store.table("bankCards").add(card);
            return null;
        });
        MomServer.post("api/user/deleteUserBankCard", (req, store) -> {
            store.table("bankCards").remove(card(store, req.user(), req.param("userBankId")));
            return 1;
        });
        MomServer.post("api/user/walletDraw", (req, store) -> {
            JsonObject user = req.user();
            if (!"3".equals(req.param("drawType"))) {
                throw new MomServer.Fail(MomServer.FAIL, "暂不支持该提现方式");
            }
            JsonObject card = card(store, user, req.param("userBankId"));
            BigDecimal amount = money(req.param("drawMoney"));
            if (amount.compareTo(balance(user)) > 0) {
                throw new MomServer.Fail(MomServer.FAIL, "余额不足");
            }
            user.addProperty("balance", balance(user).subtract(amount).toPlainString());
            String bankNo = card.get("bankNo").getAsString();
            detail(store, user, 2, "提现至" + card.get("bankName").getAsString() + "（尾号"
                    + bankNo.substring(Math.max(0, bankNo.length() - 4)) + "）", amount.toPlainString());
            return null;
        });
    }

    /** The rows of a table that belong to the user. */
    private static List<JsonObject> mine(Store store, String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (row.get("userId").equals(user.get("id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject card(Store store, JsonObject user, String id) {
        for (JsonObject card : mine(store, "bankCards", user)) {
            if (card.get("id").getAsString().equals(id)) {
                return card;
            }
        }
        throw new MomServer.Fail(MomServer.FAIL, "银行卡不存在");
    }

    /** An amount of money above 0 with at most two decimals, else the call fails. */
    static BigDecimal money(String text) {
        try {
            BigDecimal amount = new BigDecimal(text).setScale(2, RoundingMode.UNNECESSARY);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            // answered below
        }
        throw new MomServer.Fail(MomServer.FAIL, "请输入正确的金额");
    }

    static BigDecimal balance(JsonObject user) {
        String balance = UserApi.text(user, "balance");
        return new BigDecimal(balance.isEmpty() ? "0" : balance).setScale(2, RoundingMode.UNNECESSARY);
    }

    /** A line of the balance history: type 1 income, 2 expense. */
    static void detail(Store store, JsonObject user, int type, String title, String money) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("walletDetails"));
        row.add("userId", user.get("id"));
        row.addProperty("type", type);
        row.addProperty("title", title);
        row.addProperty("money", money);
        row.addProperty("modifyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.table("walletDetails").add(row);
    }

    /** What the app hands to WeChat pay (WxPayEntity), signed as WeChat's app pay asks. */
    static JsonObject payRequest(String recordId) {
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", WECHAT_APP_ID);
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", WECHAT_PARTNER_ID);
        // Unlike WeChat pay, where the prepay id comes from a unified order placed with WeChat,
        // this one is built from the clock and the record id.
        pay.addProperty("prepayid", "wx" + System.currentTimeMillis() + recordId);
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String field : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(field).append('=').append(pay.get(field).getAsString()).append('&');
        }
        pay.addProperty("sign", md5(signed + "key=" + WECHAT_KEY));
        pay.addProperty("recordId", recordId);
        return pay;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
