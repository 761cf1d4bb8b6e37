/*
 * Stand-in back end, cloud printers: binding a printer by its machine code and key, the merchant's
 * bound printers, the front-desk (reception) template and the kitchen templates.
 * State: "printers" (every cloud printer there is; master_id set while a merchant has it bound),
 * "print_receptions" (a merchant's front-desk printer and bill settings), "print_kitchens" (kitchen
 * templates), "print_bills" (the bills the front desk prints) and "print_cut_types".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

class PrinterRoutes {

    private static final String BASE = "/hxe_cashier/PrinterManage/";

    private final Backend backend;

    PrinterRoutes(Backend backend) {
        this.backend = backend;
    }

    void register(BackendServer server) {
        server.route(BASE + "bindPrinter", this::bind);
        server.route(BASE + "cancelBind", this::cancelBind);
        server.route(BASE + "getList", this::list);
        server.route(BASE + "getReception", this::reception);
        server.route(BASE + "setReception", this::setReception);
        server.route(BASE + "getKitchenList", this::kitchenList);
        server.route(BASE + "getKitchenInfo", this::kitchenInfo);
        server.route(BASE + "setKitchenInfo", this::setKitchenInfo);
        server.route(BASE + "delKitchen", this::deleteKitchen);
    }

    /** Binds the printer whose code was scanned; its key must match and no other merchant may hold it. */
    private Object bind(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject printer = backend.find("printers", "machine_sn", request.param("machine_sn"));
        if (printer == null) {
            return Backend.fail("打印机不存在");
        }
        if (!printer.getString("qr_key").equals(request.param("qr_key"))) {
            return Backend.fail("打印机密钥错误");
        }
        String holder = printer.getString("master_id");
        if (holder != null && !holder.equals(merchant.getString("id"))) {
            return Backend.fail("该打印机已被其他商户绑定");
        }
        printer.put("master_id", merchant.getString("id"));
        printer.put("brand", request.param("brand"));
        printer.put("alias", request.param("alias"));
        printer.put("category", request.param("category"));
        JSONObject data = new JSONObject();
        data.put("printer_id", printer.getString("id"));
        return Backend.ok(data);
    }

    /** Unbinds a printer: the front desk loses it, kitchen templates keep pointing at nothing. */
    private Object cancelBind(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        JSONObject printer = ownPrinter(merchant, request.param("printer_id"));
        if (printer == null) {
            return Backend.fail("打印机不存在");
        }
        printer.remove("master_id");
        JSONObject reception = backend.find("print_receptions", "master_id", merchant.getString("id"));
        if (reception != null && printer.getString("id").equals(reception.getString("printer_id"))) {
            reception.remove("printer_id");
        }
        return Backend.ok(null);
    }

    /** The merchant's bound printers of one category. */
    private Object list(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONArray list = new JSONArray();
        JSONArray printers = backend.rows("printers");
        for (int i = 0; i < printers.size(); i++) {
            JSONObject p = printers.getJSONObject(i);
            if (merchant.getString("id").equals(p.getString("master_id"))
                    && (request.param("category") == null || request.param("category").equals(p.getString("category")))) {
                JSONObject item = new JSONObject(true);
                item.put("printer_id", p.getString("id"));
                item.put("machine_sn", p.getString("machine_sn"));
                item.put("status", p.getString("status"));
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    /** The front-desk printer (or none) and, for each bill, whether it prints and how many copies. */
    private Object reception(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject reception = receptionOf(merchant);
        JSONObject data = new JSONObject(true);
        JSONObject printer = ownPrinter(merchant, reception.getString("printer_id"));
        if (printer != null) {
            JSONObject p = new JSONObject(true);
            p.put("printer_id", printer.getString("id"));
            p.put("machine_sn", printer.getString("machine_sn"));
            p.put("status", printer.getString("status"));
            p.put("print_range", reception.getString("print_range"));
            data.put("printer", p);
        }
        data.put("items", reception.getJSONArray("items"));
        return Backend.ok(data);
    }

    /** Sets the front-desk printer ("0" takes it away) and, when sent, the bill settings. */
    private Object setReception(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String printerId = request.param("printer_id");
        JSONObject printer = "0".equals(printerId) ? null : ownPrinter(merchant, printerId);
        if (!"0".equals(printerId) && printer == null) {
            return Backend.fail("打印机不存在");
        }
        JSONArray items = null;
        String sent = request.param("items");
        if (sent != null && !sent.isEmpty()) {
            try {
                items = JSON.parseArray(sent);
            } catch (JSONException e) {
                return Backend.fail("打印设置格式错误");
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getIntValue("times") < 1) {
                    return Backend.fail("打印份数至少为1");
                }
            }
        }
        JSONObject reception = receptionOf(merchant);
        if (printer == null) {
            reception.remove("printer_id");
        } else {
            reception.put("printer_id", printer.getString("id"));
        }
        if (items != null) {
            reception.put("items", items);
        }
        return Backend.ok(null);
    }

    /** The kitchen templates, each with its printer (no serial once the printer is unbound). */
    private Object kitchenList(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONArray list = new JSONArray();
        JSONArray kitchens = backend.rows("print_kitchens");
        for (int i = 0; i < kitchens.size(); i++) {
            JSONObject k = kitchens.getJSONObject(i);
            if (!merchant.getString("id").equals(k.getString("master_id"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("printer", printerView(ownPrinter(merchant, k.getString("printer_id"))));
            JSONObject kitchen = new JSONObject(true);
            kitchen.put("kitchen_id", k.getString("id"));
            kitchen.put("printer_id", k.getString("printer_id"));
            kitchen.put("alias", k.getString("alias"));
            kitchen.put("times", k.getIntValue("times"));
            item.put("kitchen", kitchen);
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return Backend.ok(data);
    }

    /**
     * One kitchen template (an empty kitchen_id gives a new one: one copy, the first cut type),
     * with every cut type and every dish category of the merchant, the chosen ones marked.
     */
    private Object kitchenInfo(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String kitchenId = request.param("kitchen_id");
        JSONObject k = kitchenId == null || kitchenId.isEmpty() ? null : ownKitchen(merchant, kitchenId);
        if (k == null && kitchenId != null && !kitchenId.isEmpty()) {
            return Backend.fail("后厨模板不存在");
        }
        JSONArray cutTypes = backend.rows("print_cut_types");
        String cut = k != null ? k.getString("cut_type") : cutTypes.getJSONObject(0).getString("name");
        JSONArray cuts = new JSONArray();
        for (int i = 0; i < cutTypes.size(); i++) {
            JSONObject c = cutTypes.getJSONObject(i).clone();
            c.remove("id");
            c.put("is_select", c.getString("name").equals(cut));
            cuts.add(c);
        }
        JSONArray chosen = k != null ? k.getJSONArray("goods_type_data") : new JSONArray();
        JSONArray categories = new JSONArray();
        JSONArray all = backend.rows("dish_categories");
        for (int i = 0; i < all.size(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (merchant.getString("id").equals(c.getString("master_id"))) {
                JSONObject item = new JSONObject(true);
                item.put("category_id", c.getString("id"));
                item.put("name", c.getString("name"));
                item.put("is_select", chosen.contains(c.getString("id")));
                categories.add(item);
            }
        }
        JSONObject kitchen = new JSONObject(true);
        kitchen.put("alias", k != null ? k.getString("alias") : "");
        kitchen.put("times", k != null ? k.getIntValue("times") : 1);
        kitchen.put("range_type", k != null ? k.getString("range_type") : "");
        kitchen.put("cut_type", cuts);
        kitchen.put("category", categories);
        JSONObject data = new JSONObject(true);
        data.put("printer", printerView(k == null ? null : ownPrinter(merchant, k.getString("printer_id"))));
        data.put("kitchen", kitchen);
        return Backend.ok(data);
    }

    /** Saves a kitchen template (an empty kitchen_id adds one) on one of the merchant's printers. */
    private Object setKitchenInfo(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        if (merchant == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String kitchenId = request.param("kitchen_id");
        JSONObject k = kitchenId == null || kitchenId.isEmpty() ? null : ownKitchen(merchant, kitchenId);
        if (k == null && kitchenId != null && !kitchenId.isEmpty()) {
            return Backend.fail("后厨模板不存在");
        }
        if (ownPrinter(merchant, request.param("printer_id")) == null) {
            return Backend.fail("打印机不存在");
        }
        if (backend.find("print_cut_types", "name", request.param("cut_type")) == null) {
            return Backend.fail("请选择刀型");
        }
        int times;
        JSONArray categories;
        try {
            times = Integer.parseInt(String.valueOf(request.param("times")));
            categories = JSON.parseArray(String.valueOf(request.param("goods_type_data")));
        } catch (RuntimeException e) {
            return Backend.fail("打印设置格式错误");
        }
        if (times < 1) {
            return Backend.fail("打印份数至少为1");
        }
        if (k == null) {
            k = new JSONObject(true);
            k.put("id", backend.nextId());
            k.put("master_id", merchant.getString("id"));
            backend.rows("print_kitchens").add(k);
        }
        k.put("printer_id", request.param("printer_id"));
        k.put("alias", request.param("alias"));
        k.put("times", times);
        k.put("cut_type", request.param("cut_type"));
        k.put("goods_type", request.param("goods_type"));
        k.put("goods_type_data", categories == null ? new JSONArray() : categories);
        k.put("range_type", request.param("range_type"));
        k.put("range_type_data", request.param("range_type_data"));
        JSONObject data = new JSONObject();
        data.put("kitchen_id", k.getString("id"));
        return Backend.ok(data);
    }

    private Object deleteKitchen(BackendServer.Request request) {
        JSONObject merchant = backend.merchantOf(request);
        JSONObject k = merchant == null ? null : ownKitchen(merchant, request.param("kitchen_id"));
        if (k == null) {
            return Backend.fail("后厨模板不存在");
        }
        backend.rows("print_kitchens").remove(k);
        return Backend.ok(null);
    }

    /** The merchant's front-desk settings, made from the bills it prints the first time. */
    private JSONObject receptionOf(JSONObject merchant) {
        JSONObject reception = backend.find("print_receptions", "master_id", merchant.getString("id"));
        if (reception == null) {
            reception = new JSONObject(true);
            reception.put("id", backend.nextId());
            reception.put("master_id", merchant.getString("id"));
            reception.put("print_range", "全部");
            JSONArray items = new JSONArray();
            JSONArray bills = backend.rows("print_bills");
            for (int i = 0; i < bills.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("alias", bills.getJSONObject(i).getString("alias"));
                item.put("is_print", true);
                item.put("times", 1);
                items.add(item);
            }
            reception.put("items", items);
            backend.rows("print_receptions").add(reception);
        }
        return reception;
    }

    private JSONObject ownPrinter(JSONObject merchant, String printerId) {
        JSONObject printer = backend.find("printers", "id", printerId);
        return printer != null && merchant != null && merchant.getString("id").equals(printer.getString("master_id")) ? printer : null;
    }

    private JSONObject ownKitchen(JSONObject merchant, String kitchenId) {
        JSONObject k = backend.find("print_kitchens", "id", kitchenId);
        return k != null && merchant.getString("id").equals(k.getString("master_id")) ? k : null;
    }

    /** A printer as the kitchen screens read it: serial and state, both empty when there is none. */
    private static JSONObject printerView(JSONObject printer) {
        JSONObject p = new JSONObject(true);
        p.put("machine_sn", printer == null ? "" : printer.getString("machine_sn"));
        p.put("status", printer == null ? "" : printer.getString("status"));
        return p;
    }
}
