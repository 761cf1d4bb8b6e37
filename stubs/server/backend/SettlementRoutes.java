/*
 * Stand-in back end, settlement and withdrawals: the liquidation gateway's methods (Gateway/api,
 * each named by the JSON body's "method" and acting for the merchant whose gateway token is sent)
 * on the merchant's settlement account (HXEMerchant...) and on the earnings account (HXEStaff...)
 * of the staff member whose master key got the token, the gateway's file upload, the merchant
 * phone check (rest/ApiLiquidationHXE) and the user info the mine tab reads. Accounts with their
 * card and certification live in "accounts", card checks waiting for a code or an amount in
 * "card_auths", withdrawals in "cash_records", uploaded pictures in "uploads"; banks, provinces,
 * cities and branches in the "pay_*" tables. The back office's review passes a complete request
 * at once; the bank's test payment to a company account is kept in its card_auths row, as the
 * merchant reads it on the statement.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

class SettlementRoutes {

    private static final String GATEWAY = "/Gateway/api#liquidation.";
    /** Where an uploaded picture is served from, as the gateway answers it. */
    private static final String FILE_HOST = "https://api.cloud-gateway.example/FileUpload/files/";
    private static final String[] CASH_FLAGS = {"", "审核中", "待短信确认", "审核未通过", "银行处理中", "提现成功", "提现失败"};
    private static final String[] ACCOUNT_FLAGS = {"未绑卡", "已绑卡", "已解绑", "", "", "待确认打款金额", "待输入验证码"};

    private final Backend backend;
    private final Random random = new Random();

    SettlementRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route("/rest/ApiLiquidationHXE/isMasterBoundMobile", this::isMasterBoundMobile);
        server.route("/rest/ApiLiquidationHXE/masterGetMsgCode", this::masterGetMsgCode);
        server.route("/rest/ApiLiquidationHXE/masterValidateMobile", this::masterValidateMobile);
        server.route("/FileUpload/upload", this::upload);
        server.route(GATEWAY + "PubPayBankCodes.getCommonList", this::banks);
        server.route(GATEWAY + "PubPayNodes.getAllList", this::provinces);
        server.route(GATEWAY + "PubPayCities.getCityList", this::cities);
        server.route(GATEWAY + "PubPayBankInfos.getBankDotList", this::branches);
        server.route(GATEWAY + "HXEStaffCustomerInfoController.getAccountBalance", this::accountBalance);
        server.route(GATEWAY + "HXEMerchantCustomerController.getBaseInfo", this::baseInfo);
        server.route(GATEWAY + "HXEMerchantCustomerInfoController.getCustomerInfo", this::customerInfo);
        server.route(GATEWAY + "HXEMerchantCustomerInfoController.submitData", this::submitData);
        server.route(GATEWAY + "HXEMerchantCashController.getCountCanWithdrawCash", this::canWithdraw);
        server.route(GATEWAY + "HXEMerchantCustomerAccountController.companyBoundCard", this::boundCard);
        server.route(GATEWAY + "HXEMerchantCustomerAccountController.sendAuthMoney", this::sendAuthMoney);
        server.route(GATEWAY + "HXEMerchantCustomerAccountController.checkAuthByMoney", this::checkAuthByMoney);
        server.route(GATEWAY + "HXEMerchantCustomerAccountController.getLastAuthData", this::lastAuth);
        for (String who : new String[]{"HXEStaff", "HXEMerchant"}) {
            server.route(GATEWAY + who + "CustomerAccountController.bindInit", this::bindInit);
            server.route(GATEWAY + who + "CustomerAccountController.personalBoundCard", this::boundCard);
            server.route(GATEWAY + who + "CustomerAccountController.sendAuthMessageCode", this::sendAuthMessageCode);
            server.route(GATEWAY + who + "CustomerAccountController.checkAuthByUnionPay", this::checkAuthByUnionPay);
            server.route(GATEWAY + who + "CustomerAccountController.getUsableCard", this::usableCard);
            server.route(GATEWAY + who + "CustomerSettlementInfoController.getCustomerSettlementInfo", this::settlementInfo);
            server.route(GATEWAY + who + "CashController.cashRequest", this::cashRequest);
            server.route(GATEWAY + who + "CashController.getCashList", this::cashList);
            server.route(GATEWAY + who + "CashController.getCashRecordDetail", this::cashDetail);
            server.route(GATEWAY + who + "CashController.getMessageCode", this::cashMessageCode);
            server.route(GATEWAY + who + "CashController.cashToAccount", this::cashToAccount);
        }
    }

    // ---- the gateway's answers: result "success" or not, with result_msg ----

    private static JSONObject success(String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "success");
        answer.put("result_msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject refuse(String msg) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "fail");
        answer.put("result_msg", msg);
        return answer;
    }

    private static JSONObject body(BackendServer.Request request) {
        return JSON.parseObject(request.body);
    }

    /** The merchant whose gateway token is sent, or null. */
    private JSONObject merchantOfToken(String token) {
        return backend.find("merchants", "id", token == null ? null : backend.tokens.get(token));
    }

    /**
     * The account a gateway call acts on: for HXEStaff methods the account of the staff member the
     * token acts for, else the merchant's; opened empty the first time. Null when the token is not
     * the gateway's (or, for a staff method, acts for no staff member).
     */
    private JSONObject account(JSONObject body) {
        JSONObject merchant = merchantOfToken(body.getString("token"));
        if (merchant == null) {
            return null;
        }
        if (body.getString("method").contains(".HXEStaff")) {
            JSONObject staff = backend.find("staff", "id", backend.gatewayStaff.get(body.getString("token")));
            if (staff == null) {
                return null;
            }
            JSONObject account = backend.find("accounts", "staff_id", staff.getString("id"));
            return account != null ? account : open("staff_id", staff.getString("id"), staff.getString("name"));
        }
        JSONObject account = backend.find("accounts", "master_id", merchant.getString("id"));
        return account != null ? account : open("master_id", merchant.getString("id"), "");
    }

    private JSONObject open(String owner, String id, String name) {
        JSONObject account = new JSONObject(true);
        account.put("id", backend.nextId());
        account.put(owner, id);
        account.put("balance", "0.00");
        account.put("name", name);
        account.put("mobile", "");
        account.put("examine_flag", "0");
        account.put("account_flag", "0");
        account.put("cash_hand_fee", "0.6");
        account.put("min_hand_fee", "0.01");
        account.put("min_cash_money", "1000");
        backend.rows("accounts").add(account);
        return account;
    }

    /** The phone a withdrawal's confirmation code goes to: the staff member's, or the merchant's verified one. */
    private String phoneOf(JSONObject account) {
        JSONObject staff = backend.find("staff", "id", account.getString("staff_id"));
        return staff != null ? staff.getString("tel") : account.getString("mobile");
    }

    private static BigDecimal money(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- merchant phone check (form posts with the master key) ----

    private JSONObject accountOfKey(String masterKey) {
        JSONObject merchant = backend.merchantOfKey(masterKey);
        if (merchant == null) {
            return null;
        }
        JSONObject account = backend.find("accounts", "master_id", merchant.getString("id"));
        return account != null ? account : open("master_id", merchant.getString("id"), "");
    }

    private Object isMasterBoundMobile(BackendServer.Request request) {
        JSONObject account = accountOfKey(request.param("master_key"));
        if (account == null) {
            return Backend.fail("商户密钥错误");
        }
        JSONObject data = new JSONObject();
        data.put("validate", !empty(account.getString("mobile")));
        return Backend.ok(data);
    }

    private Object masterGetMsgCode(BackendServer.Request request) {
        String mobile = request.param("mobile");
        if (accountOfKey(request.param("master_key")) == null) {
            return Backend.fail("商户密钥错误");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Backend.fail("手机号格式不正确");
        }
        backend.issueSmsCode(mobile);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "验证码已发送");
        return answer;
    }

    private Object masterValidateMobile(BackendServer.Request request) {
        JSONObject account = accountOfKey(request.param("master_key"));
        if (account == null) {
            return Backend.fail("商户密钥错误");
        }
        String mobile = request.param("mobile");
        if (!backend.takeSmsCode(mobile, request.param("code"))) {
            return Backend.fail("验证码错误或已失效");
        }
        account.put("mobile", mobile);
        JSONObject answer = Backend.ok(null);
        answer.put("msg", "手机认证成功");
        return answer;
    }

    // ---- the mine tab's user info: the same bind data as login, with the merchant's figures ----

    // ---- pictures (multipart: the gateway token and the file) ----

    private Object upload(BackendServer.Request request) {
        String body = request.body;
        int end = body.indexOf("\r\n");
        if (!body.startsWith("--") || end < 0) {
            return refuse("没有上传文件");
        }
        String boundary = body.substring(0, end);
        String token = null;
        String name = null;
        String type = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            // Only the file part's name and Content-Type header are kept. The bytes read into
            // content are stored nowhere, whereas a real upload service keeps the file so that the
            // src it answers can be fetched.
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (headers.contains("filename=\"")) {
                int from = headers.indexOf("filename=\"") + 10;
                name = headers.substring(from, headers.indexOf('"', from));
                int typeAt = headers.indexOf("Content-Type:");
                type = typeAt < 0 ? null : headers.substring(typeAt + 13).trim();
            } else if (headers.contains("name=\"token\"")) {
                token = content;
            }
        }
        JSONObject merchant = merchantOfToken(token);
        if (merchant == null) {
            return refuse("登录已过期，请重新登录");
        }
        if (empty(name)) {
            return refuse("没有上传文件");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", backend.nextId());
        row.put("master_id", merchant.getString("id"));
        row.put("name", name);
        row.put("type", type);
        row.put("src", FILE_HOST + row.getString("id") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        backend.rows("uploads").add(row);
        JSONObject data = new JSONObject();
        data.put("src", row.getString("src"));
        return success("上传成功", data);
    }

    private boolean uploaded(String src) {
        return !empty(src) && backend.find("uploads", "src", src) != null;
    }

    // ---- banks, provinces, cities, branches ----

    /** Banks: {"1": ["code", "name"], ...} in table order. */
    private Object banks(BackendServer.Request request) {
        JSONObject data = new JSONObject(true);
        JSONArray banks = backend.rows("pay_banks");
        for (int i = 0; i < banks.size(); i++) {
            JSONArray bank = new JSONArray();
            bank.add(banks.getJSONObject(i).getString("code"));
            bank.add(banks.getJSONObject(i).getString("name"));
            data.put(String.valueOf(i + 1), bank);
        }
        return success("成功", data);
    }

    /** Provinces: {code: name}. */
    private Object provinces(BackendServer.Request request) {
        JSONObject data = new JSONObject(true);
        JSONArray nodes = backend.rows("pay_nodes");
        for (int i = 0; i < nodes.size(); i++) {
            data.put(nodes.getJSONObject(i).getString("code"), nodes.getJSONObject(i).getString("name"));
        }
        return success("成功", data);
    }

    /** The province's cities: {code: ["code", "name"]}. */
    private Object cities(BackendServer.Request request) {
        String node = body(request).getString("node_nodecode");
        JSONObject data = new JSONObject(true);
        JSONArray cities = backend.rows("pay_cities");
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (city.getString("node_code").equals(node)) {
                JSONArray value = new JSONArray();
                value.add(city.getString("code"));
                value.add(city.getString("name"));
                data.put(city.getString("code"), value);
            }
        }
        return success("成功", data);
    }

    /** The bank's branches in the city whose name holds the keyword: [{bank_code, bank_name}]. */
    private Object branches(BackendServer.Request request) {
        JSONObject body = body(request);
        String keyword = body.getString("keyword") == null ? "" : body.getString("keyword").trim();
        JSONArray data = new JSONArray();
        JSONArray branches = backend.rows("pay_bank_branches");
        for (int i = 0; i < branches.size(); i++) {
            JSONObject branch = branches.getJSONObject(i);
            if (branch.getString("city_code").equals(body.getString("city_oraareacode"))
                    && branch.getString("bank_code").equals(body.getString("bank_code"))
                    && branch.getString("name").contains(keyword)) {
                JSONObject row = new JSONObject(true);
                row.put("bank_code", branch.getString("code"));
                row.put("bank_name", branch.getString("name"));
                data.add(row);
            }
        }
        return success("成功", data);
    }

    // ---- balances and the merchant's certification ----

    private Object accountBalance(BackendServer.Request request) {
        JSONObject account = account(body(request));
        return account == null ? refuse("登录已过期，请重新登录") : success("成功", account.getString("balance"));
    }

    private Object canWithdraw(BackendServer.Request request) {
        JSONObject account = account(body(request));
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject();
        data.put("can_cash_amount", account.getString("balance"));
        return success("成功", data);
    }

    private Object baseInfo(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONObject merchant = merchantOfToken(body.getString("token"));
        JSONObject merchantInfo = new JSONObject(true);
        merchantInfo.put("name", merchant.getString("name"));
        merchantInfo.put("examine_flag", account.getString("examine_flag"));
        merchantInfo.put("validate", "1".equals(account.getString("examine_flag")));
        JSONObject data = new JSONObject(true);
        data.put("merchant_info", merchantInfo);
        data.put("customer_info", customer(account));
        data.put("withdraw_cash", account.getString("balance"));
        return success("成功", data);
    }

    /** The account as the gateway shows its customer: every field, and the texts of its flags. */
    private JSONObject customer(JSONObject account) {
        JSONObject info = new JSONObject(true);
        info.putAll(account);
        info.put("customer_id", account.getString("id"));
        info.put("account_flag_text", ACCOUNT_FLAGS[account.getIntValue("account_flag")]);
        return info;
    }

    private Object customerInfo(BackendServer.Request request) {
        JSONObject account = account(body(request));
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("customer_info", customer(account));
        data.put("lock_column", new JSONArray());
        return success("成功", data);
    }

    /** The merchant's certification: complete and with uploaded pictures, else refused; a bad ID number fails the review. */
    private Object submitData(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        if ("1".equals(account.getString("examine_flag"))) {
            return refuse("商户已认证，认证信息不能修改");
        }
        String[] fields = {"name", "business_license_no", "legal_person", "legal_person_idcard_no"};
        for (String field : fields) {
            if (empty(body.getString(field))) {
                return refuse("请完整填写商户信息");
            }
        }
        String[] pictures = {"legal_person_idcard_img_front", "legal_person_idcard_img_end", "business_license_img"};
        for (String picture : pictures) {
            if (!uploaded(body.getString(picture))) {
                return refuse("请上传营业执照和法人身份证照片");
            }
        }
        for (String field : fields) {
            account.put(field, body.getString(field).trim());
        }
        for (String picture : pictures) {
            account.put(picture, body.getString(picture));
        }
        if (!account.getString("legal_person_idcard_no").matches("\\d{17}[\\dXx]")) {
            account.put("examine_flag", "2");
            account.put("examine_fail_reason", "法人身份证号格式不正确");
            return refuse("审核未通过：法人身份证号格式不正确");
        }
        account.put("examine_flag", "1");
        account.remove("examine_fail_reason");
        return success("商户认证成功", null);
    }

    // ---- bank cards ----

    private Object bindInit(BackendServer.Request request) {
        JSONObject account = account(body(request));
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("customer_info", customer(account));
        data.put("isBankValidate", "1".equals(account.getString("account_flag")));
        return success("成功", data);
    }

    /**
     * A card to bind (companyBoundCard, personalBoundCard): checked, then kept waiting in
     * card_auths: a company account for the bank's test payment, a personal one for the SMS code
     * the bank texts to its reserved phone.
     */
    private Object boundCard(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        boolean company = body.getString("method").endsWith(".companyBoundCard");
        String type = company ? "0" : empty(body.getString("account_type")) ? "1" : body.getString("account_type");
        boolean merchant = account.containsKey("master_id");
        if (merchant && !"1".equals(account.getString("examine_flag"))) {
            return refuse("商户尚未通过认证，不能绑卡");
        }
        String acctNo = body.getString("acct_no") == null ? "" : body.getString("acct_no").replace(" ", "");
        if (!acctNo.matches(company ? "\\d{8,30}" : "\\d{12,19}")) {
            return refuse("银行卡号不正确");
        }
        String mobile = body.getString("mobile_phone");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return refuse("银行预留手机号不正确");
        }
        JSONObject branch = backend.find("pay_bank_branches", "code", body.getString("bank_code"));
        if (branch == null) {
            return refuse("开户支行不存在");
        }
        String holder = company ? account.getString("name") : merchant ? account.getString("legal_person") : account.getString("name");
        JSONObject auth = new JSONObject(true);
        auth.put("id", backend.nextId());
        auth.put("account_id", account.getString("id"));
        auth.put("way", company ? "money" : "sms");
        auth.put("state", "waiting");
        auth.put("account_type", type);
        if ("2".equals(type)) {
            String[] third = {"third_name", "third_idcard_no", "third_idcard_img_front", "third_idcard_img_end",
                    "third_idcard_img_hand", "legal_authorize_img"};
            for (String field : third) {
                if (field.contains("img") ? !uploaded(body.getString(field)) : empty(body.getString(field))) {
                    return refuse("请填写持卡人信息并上传证件照片和法人授权书");
                }
                auth.put(field, body.getString(field));
            }
            holder = body.getString("third_name");
        }
        auth.put("acct_no", acctNo);
        auth.put("acct_name", holder);
        auth.put("bank_name", body.getString("bank_name"));
        auth.put("bank_code", branch.getString("code"));
        auth.put("branch_name", branch.getString("name"));
        auth.put("mobile_phone", mobile);
        if (company) {
            auth.put("amount", testPayment());
            account.put("account_flag", "5");
        } else {
            backend.issueSmsCode(mobile);
            account.put("account_flag", "6");
        }
        account.put("account_type", type);
        backend.rows("card_auths").add(auth);
        JSONObject data = new JSONObject();
        data.put("log_no", auth.getString("id"));
        return success(company ? "绑卡申请已提交，银行将向该账户打入一笔验证金额" : "验证码已发送至银行预留手机", data);
    }

    /** A small amount the bank pays into the company account to prove it is the merchant's. */
    private String testPayment() {
        // No money moves here. The amount is drawn at random, 1 + nextInt(99) hundredths, so 0.01
        // to 0.99, and is only stored in the card check. A real bank actually pays the test amount
        // into the company account.
        return BigDecimal.valueOf(1 + random.nextInt(99), 2).toPlainString();
    }

    /** The account's newest card check still waiting, or null. */
    private JSONObject waitingAuth(JSONObject account) {
        JSONArray auths = backend.rows("card_auths");
        for (int i = auths.size() - 1; i >= 0; i--) {
            JSONObject auth = auths.getJSONObject(i);
            if (auth.getString("account_id").equals(account.getString("id")) && "waiting".equals(auth.getString("state"))) {
                return auth;
            }
        }
        return null;
    }

    /** The waiting check named by log_no (or the newest one when none is named). */
    private JSONObject auth(JSONObject account, String logNo) {
        JSONObject auth = waitingAuth(account);
        if (auth != null && !empty(logNo) && !logNo.equals(auth.getString("id"))) {
            return null;
        }
        return auth;
    }

    private Object lastAuth(BackendServer.Request request) {
        JSONObject account = account(body(request));
        JSONObject auth = account == null ? null : waitingAuth(account);
        if (auth == null) {
            return refuse("没有待验证的银行卡");
        }
        JSONObject data = new JSONObject();
        data.put("log_no", auth.getString("id"));
        return success("成功", data);
    }

    private Object sendAuthMoney(BackendServer.Request request) {
        JSONObject account = account(body(request));
        JSONObject auth = account == null ? null : waitingAuth(account);
        if (auth == null || !"money".equals(auth.getString("way"))) {
            return refuse("没有待验证的银行卡");
        }
        auth.put("amount", testPayment());
        return success("银行已重新打款，请查看账户入账金额", null);
    }

    private Object sendAuthMessageCode(BackendServer.Request request) {
        JSONObject account = account(body(request));
        JSONObject auth = account == null ? null : waitingAuth(account);
        if (auth == null || !"sms".equals(auth.getString("way"))) {
            return refuse("没有待验证的银行卡");
        }
        backend.issueSmsCode(auth.getString("mobile_phone"));
        JSONObject data = new JSONObject();
        data.put("log_no", auth.getString("id"));
        return success("验证码已发送至银行预留手机", data);
    }

    private Object checkAuthByMoney(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        JSONObject auth = account == null ? null : auth(account, body.getString("log_no"));
        if (auth == null || !"money".equals(auth.getString("way"))) {
            return refuse("没有待验证的银行卡");
        }
        BigDecimal amount = money(body.getString("tran_amount"));
        if (amount == null || amount.compareTo(money(auth.getString("amount"))) != 0) {
            return refuse("验证金额不正确");
        }
        bind(account, auth);
        return success("银行卡绑定成功", null);
    }

    private Object checkAuthByUnionPay(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        JSONObject auth = account == null ? null : auth(account, body.getString("log_no"));
        if (auth == null || !"sms".equals(auth.getString("way"))) {
            return refuse("没有待验证的银行卡");
        }
        if (!backend.takeSmsCode(auth.getString("mobile_phone"), body.getString("message_code"))) {
            return refuse("验证码错误或已失效");
        }
        bind(account, auth);
        JSONObject answer = success("银行卡绑定成功", null);
        answer.put("card_no", auth.getString("acct_no"));
        return answer;
    }

    /** The checked card becomes the account's card. */
    private void bind(JSONObject account, JSONObject auth) {
        auth.put("state", "done");
        for (String field : new String[]{"acct_no", "acct_name", "bank_name", "bank_code", "branch_name", "mobile_phone",
                "account_type", "third_name", "third_idcard_no", "third_idcard_img_front", "third_idcard_img_end",
                "third_idcard_img_hand", "legal_authorize_img"}) {
            if (auth.containsKey(field)) {
                account.put(field, auth.getString(field));
            }
        }
        account.put("account_flag", "1");
    }

    private Object usableCard(BackendServer.Request request) {
        JSONObject account = account(body(request));
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONArray cards = new JSONArray();
        if ("1".equals(account.getString("account_flag"))) {
            JSONObject card = new JSONObject(true);
            card.put("bank_name", account.getString("bank_name"));
            card.put("acct_no", account.getString("acct_no"));
            cards.add(card);
        }
        return success("成功", cards);
    }

    private Object settlementInfo(BackendServer.Request request) {
        JSONObject account = account(body(request));
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject(true);
        data.put("cash_hand_fee", account.getString("cash_hand_fee"));
        data.put("min_hand_fee", account.getString("min_hand_fee"));
        data.put("min_cash_money", account.getString("min_cash_money"));
        return success("成功", data);
    }

    // ---- withdrawals ----

    /**
     * A withdrawal to the bound card: within the balance, which it takes at once; the fee is
     * cash_hand_fee percent, at least min_hand_fee. Reviewed at once, it waits for the SMS code.
     */
    private Object cashRequest(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        if (!"1".equals(account.getString("account_flag"))) {
            return refuse("尚未绑定银行卡");
        }
        BigDecimal amount = money(body.getString("request_amount"));
        if (amount == null || amount.signum() <= 0) {
            return refuse("请输入正确的提现金额");
        }
        BigDecimal balance = money(account.getString("balance"));
        if (amount.compareTo(balance) > 0) {
            return refuse("提现金额超过可提现余额");
        }
        BigDecimal fee = amount.multiply(new BigDecimal(account.getString("cash_hand_fee")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                .max(money(account.getString("min_hand_fee")));
        account.put("balance", balance.subtract(amount).toPlainString());
        JSONObject cash = new JSONObject(true);
        cash.put("id", backend.nextId());
        cash.put("account_id", account.getString("id"));
        cash.put("request_amount", amount.toPlainString());
        cash.put("hand_fee", fee.toPlainString());
        cash.put("tran_amount", amount.subtract(fee).toPlainString());
        cash.put("request_note", body.getString("request_note") == null ? "" : body.getString("request_note"));
        setFlag(cash, 2);
        cash.put("created", now());
        cash.put("acct_name", account.getString("acct_name"));
        cash.put("acct_no", account.getString("acct_no"));
        cash.put("bank_name", account.getString("bank_name"));
        backend.rows("cash_records").add(cash);
        JSONObject data = new JSONObject();
        data.put("id", cash.getString("id"));
        return success("提现申请已通过审核，请发送验证码确认", data);
    }

    private static void setFlag(JSONObject cash, int flag) {
        cash.put("flag", String.valueOf(flag));
        cash.put("flag_text", CASH_FLAGS[flag]);
    }

    /** {cash, customerAccount} as the records list and detail read them. */
    private static JSONObject record(JSONObject cash) {
        JSONObject item = new JSONObject(true);
        item.put("cash", cash);
        JSONObject card = new JSONObject(true);
        card.put("acct_name", cash.getString("acct_name"));
        card.put("acct_no", cash.getString("acct_no"));
        card.put("bank_name", cash.getString("bank_name"));
        item.put("customerAccount", card);
        return item;
    }

    /** The account's withdrawals, newest first, one page of them. */
    private Object cashList(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        if (account == null) {
            return refuse("登录已过期，请重新登录");
        }
        JSONArray mine = new JSONArray();
        JSONArray rows = backend.rows("cash_records");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString("account_id").equals(account.getString("id"))) {
                mine.add(rows.getJSONObject(i));
            }
        }
        mine.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("created"), ((JSONObject) a).getLongValue("created")));
        long page = Math.max(1, body.getLongValue("page"));
        long limit = body.getLongValue("limit") > 0 ? body.getLongValue("limit") : 20;
        JSONArray list = new JSONArray();
        for (long i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
            list.add(record(mine.getJSONObject((int) i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("count", mine.size());
        return success("成功", data);
    }

    /** The account's withdrawal named by id, or null. */
    private JSONObject cash(JSONObject account, String id) {
        JSONObject cash = backend.find("cash_records", "id", id);
        return cash != null && cash.getString("account_id").equals(account.getString("id")) ? cash : null;
    }

    private Object cashDetail(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        JSONObject cash = account == null ? null : cash(account, body.getString("id"));
        return cash == null ? refuse("提现记录不存在") : success("成功", record(cash));
    }

    private Object cashMessageCode(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        JSONObject cash = account == null ? null : cash(account, body.getString("id"));
        if (cash == null) {
            return refuse("提现记录不存在");
        }
        if (!"2".equals(cash.getString("flag"))) {
            return refuse("该笔提现无需短信确认");
        }
        backend.issueSmsCode(phoneOf(account));
        return success("验证码已发送", null);
    }

    /** The SMS code confirms the withdrawal: the money goes to the bank, which credits the card. */
    private Object cashToAccount(BackendServer.Request request) {
        JSONObject body = body(request);
        JSONObject account = account(body);
        JSONObject cash = account == null ? null : cash(account, body.getString("id"));
        if (cash == null) {
            return refuse("提现记录不存在");
        }
        if (!"2".equals(cash.getString("flag"))) {
            return refuse("该笔提现无需短信确认");
        }
        if (!backend.takeSmsCode(phoneOf(account), body.getString("message_code"))) {
            return refuse("验证码错误或已失效");
        }
        setFlag(cash, 4);
        return success("验证成功，预计1-2个工作日到账", null);
    }
}
