/*
 * Stand-in back end, a merchant's organisation: departments (add, rename, delete), staff (list by
 * department, details, add, edit, delete) and the role list. Changes need the merchant's
 * administrator ("admin_merchant").
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StaffRoutes {

    private final Backend backend;
    private final MerchantRoutes merchants;

    StaffRoutes(Backend backend) {
        this.backend = backend;
        this.merchants = new MerchantRoutes(backend);
    }

    void register(BackendServer server) {
        server.route("/hxe_cashier/CMerchantOrganization/getMerchantOrgs", this::structure);
        server.route("/hxe_cashier/CMerchantOrganization/mangerOrgs", this::saveDepartment);
        server.route("/hxe_cashier/CMerchantOrganization/orgDel", this::deleteDepartment);
        server.route("/hxe_cashier/Staff/getStaffByOrg", this::departmentStaff);
        server.route("/hxe_cashier/Staff/getStaffInfo", this::staffInfo);
        server.route("/hxe_cashier/Staff/addStaff", this::addStaff);
        server.route("/hxe_cashier/Staff/editStaff", this::editStaff);
        server.route("/hxe_cashier/Staff/delStaff", this::deleteStaff);
        server.route("/hxe_cashier/CFeatureGroup/getMerchantFeatureList", this::roles);
    }

    /** The caller's staff row when it administers its merchant, else null. */
    private JSONObject admin(String token) {
        JSONObject staff = merchants.staffOf(merchants.user(token));
        return staff != null && "admin_merchant".equals(staff.getString("group_alias")) ? staff : null;
    }

    /** Whether the administrator may change this merchant's organisation: its own or a store of its chain. */
    private boolean manages(JSONObject admin, String masterId) {
        JSONObject merchant = backend.find("merchants", "id", masterId);
        return merchant != null && (admin.getString("master_id").equals(masterId)
                || admin.getString("master_id").equals(merchant.getString("root_id")));
    }

    /** Departments with their staff, and the staff in no department. */
    private Object structure(BackendServer.Request request) {
        if (merchants.user(request.param("token")) == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        String masterId = request.param("master_id");
        if (backend.find("merchants", "id", masterId) == null) {
            return Backend.fail("商户不存在");
        }
        JSONArray orgs = new JSONArray();
        for (Object o : backend.rows("departments")) {
            JSONObject department = (JSONObject) o;
            if (masterId.equals(department.getString("master_id"))) {
                JSONArray staff = staffIn(masterId, department.getString("id"));
                JSONObject org = new JSONObject(true);
                org.put("org_id", department.getString("id"));
                org.put("org_name", department.getString("name"));
                org.put("master_id", masterId);
                org.put("staffCount", staff.size());
                org.put("staffList", staff);
                orgs.add(org);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("org_list", orgs);
        data.put("staff_list", staffIn(masterId, null));
        return Backend.ok(data);
    }

    /** The merchant's staff in one department, or in none when departmentId is null. */
    private JSONArray staffIn(String masterId, String departmentId) {
        JSONArray list = new JSONArray();
        for (Object o : backend.rows("staff")) {
            JSONObject staff = (JSONObject) o;
            String in = staff.getString("department_id");
            boolean match = departmentId == null ? MerchantRoutes.isEmpty(in) || backend.find("departments", "id", in) == null
                    : departmentId.equals(in);
            if (masterId.equals(staff.getString("master_id")) && match) {
                JSONObject row = new JSONObject(true);
                row.put("staff_id", staff.getString("id"));
                row.put("name", staff.getString("name"));
                list.add(row);
            }
        }
        return list;
    }

    /** Adds a department (no org_id) to the caller's merchant, or renames one. */
    private Object saveDepartment(BackendServer.Request request) {
        JSONObject admin = admin(request.param("token"));
        if (admin == null) {
            return Backend.fail("没有权限");
        }
        String name = request.param("org_name");
        if (MerchantRoutes.isEmpty(name)) {
            return Backend.fail("请填写部门名称");
        }
        String id = request.param("org_id");
        JSONObject department = MerchantRoutes.isEmpty(id) ? null : backend.find("departments", "id", id);
        if (!MerchantRoutes.isEmpty(id) && (department == null || !manages(admin, department.getString("master_id")))) {
            return Backend.fail("部门不存在");
        }
        String masterId = department == null ? admin.getString("master_id") : department.getString("master_id");
        for (Object o : backend.rows("departments")) {
            JSONObject other = (JSONObject) o;
            if (other != department && masterId.equals(other.getString("master_id")) && name.equals(other.getString("name"))) {
                return Backend.fail("部门名称已存在");
            }
        }
        if (department == null) {
            department = new JSONObject(true);
            department.put("id", backend.nextId());
            department.put("master_id", masterId);
            department.put("parent_id", "0");
            backend.rows("departments").add(department);
        }
        department.put("name", name);
        return Backend.ok(null);
    }

    /** Deletes an empty department. */
    private Object deleteDepartment(BackendServer.Request request) {
        JSONObject admin = admin(request.param("token"));
        if (admin == null) {
            return Backend.fail("没有权限");
        }
        JSONObject department = backend.find("departments", "id", request.param("org_id"));
        if (department == null || !manages(admin, department.getString("master_id"))) {
            return Backend.fail("部门不存在");
        }
        if (backend.find("staff", "department_id", department.getString("id")) != null) {
            return Backend.fail("部门下还有员工，不能撤销");
        }
        backend.rows("departments").remove(department);
        return Backend.ok(null);
    }

    private Object departmentStaff(BackendServer.Request request) {
        if (merchants.user(request.param("token")) == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject department = backend.find("departments", "id", request.param("org_id"));
        if (department == null) {
            return Backend.fail("部门不存在");
        }
        return Backend.ok(staffIn(department.getString("master_id"), department.getString("id")));
    }

    /** One staff member as the edit screen shows it; "email" is the login account work number@merchant. */
    private Object staffInfo(BackendServer.Request request) {
        if (merchants.user(request.param("token")) == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONObject staff = backend.find("staff", "id", request.param("staff_id"));
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        JSONObject role = backend.find("roles", "id", staff.getString("role_id"));
        JSONObject department = backend.find("departments", "id", staff.getString("department_id"));
        JSONObject data = new JSONObject(true);
        data.put("id", staff.getString("id"));
        data.put("name", staff.getString("name"));
        data.put("tel", staff.getString("tel"));
        data.put("worker_num", staff.getString("worker_num"));
        data.put("pwd", staff.getString("pwd"));
        data.put("email", staff.getString("worker_num") + "@" + staff.getString("master_id"));
        data.put("status", staff.getString("status") == null ? "0" : staff.getString("status"));
        data.put("group_id", role == null ? null : role.getString("id"));
        data.put("group_name", role == null ? null : role.getString("name"));
        data.put("org_id", department == null ? null : department.getString("id"));
        data.put("org_name", department == null ? null : department.getString("name"));
        return Backend.ok(data);
    }

    private Object addStaff(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        JSONObject admin = admin(body.getString("token"));
        if (admin == null) {
            return Backend.fail("没有权限");
        }
        JSONObject department = backend.find("departments", "id", body.getString("org_id"));
        String masterId = department == null ? admin.getString("master_id") : department.getString("master_id");
        if (!manages(admin, masterId)) {
            return Backend.fail("没有权限");
        }
        String workNum = body.getString("workNum");
        for (Object o : backend.rows("staff")) {
            JSONObject other = (JSONObject) o;
            if (masterId.equals(other.getString("master_id")) && String.valueOf(workNum).equals(other.getString("worker_num"))) {
                return Backend.fail("工号已存在");
            }
        }
        JSONObject staff = new JSONObject(true);
        staff.put("id", backend.nextId());
        staff.put("master_id", masterId);
        staff.put("worker_num", workNum);
        staff.put("operate_user_id", "");
        JSONObject user = backend.find("users", "tel", body.getString("mobile"));
        if (user != null && merchants.staffOf(user) == null) {
            // the phone's owner is this staff member from their next login on
            staff.put("operate_user_id", user.getString("id"));
        }
        staff.put("is_new", "1");
        staff.put("verified_mobile", "0");
        staff.put("auth_code", "a" + staff.getString("id"));
        staff.put("ccb_url", "");
        staff.put("ccb_app_tag", "");
        update(staff, body.getString("name"), body.getString("mobile"), body.getString("password"),
                body.getString("org_id"), body.getString("group_id"), body.getString("status"));
        backend.rows("staff").add(staff);
        return Backend.ok(null);
    }

    private Object editStaff(BackendServer.Request request) {
        JSONObject body = JSON.parseObject(request.body);
        JSONObject admin = admin(body.getString("token"));
        JSONObject staff = backend.find("staff", "id", body.getString("staff_id"));
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        if (admin == null || !manages(admin, staff.getString("master_id"))) {
            return Backend.fail("没有权限");
        }
        update(staff, body.getString("name"), body.getString("mobile"), body.getString("password"),
                body.getString("org_id"), body.getString("group_id"), body.getString("status"));
        return Backend.ok(null);
    }

    private void update(JSONObject staff, String name, String tel, String pwd, String departmentId, String roleId,
                        String status) {
        JSONObject role = backend.find("roles", "id", roleId);
        staff.put("name", name);
        staff.put("tel", tel);
        staff.put("pwd", pwd);
        staff.put("department_id", departmentId);
        staff.put("role_id", roleId);
        if (role != null && role.getString("alias") != null) {
            staff.put("group_alias", role.getString("alias"));
        }
        staff.put("status", status);
    }

    private Object deleteStaff(BackendServer.Request request) {
        JSONObject admin = admin(request.param("token"));
        JSONObject staff = backend.find("staff", "id", request.param("staff_id"));
        if (staff == null) {
            return Backend.fail("员工不存在");
        }
        if (admin == null || !manages(admin, staff.getString("master_id"))) {
            return Backend.fail("没有权限");
        }
        if (staff == admin || "000".equals(staff.getString("worker_num"))) {
            return Backend.fail("不能撤办管理员");
        }
        backend.rows("staff").remove(staff);
        return Backend.ok(null);
    }

    /** The roles of the caller's merchant. */
    private Object roles(BackendServer.Request request) {
        JSONObject staff = merchants.staffOf(merchants.user(request.param("token")));
        if (staff == null) {
            return Backend.fail("登录已过期，请重新登录");
        }
        JSONArray data = new JSONArray();
        for (Object o : backend.rows("roles")) {
            JSONObject role = (JSONObject) o;
            if (staff.getString("master_id").equals(role.getString("master_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", role.getString("id"));
                row.put("name", role.getString("name"));
                data.add(row);
            }
        }
        return Backend.ok(data);
    }
}
