// Replacement of the app's server (stub server), used for runs and tests: service packs.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The crowd-label dictionary, the pack catalogue by label type, a resident's bought packs (orders:
 * buy, replace, delete, mirrored into the resident's contract), their items with done counts, and
 * execution records, which the server counts.
 */
public final class PackApi implements Registry.Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetTagsDict.htm", PackApi::tags);
        r.api("mServicePackage/mGetSPList.htm", PackApi::catalogue);
        r.api("mServicePackage/mGetSPDetails.htm", PackApi::packItems);
        r.api("mServicePackage/mGetSPOrderInfoList_V1019.htm", PackApi::orders);
        r.api("mServicePackage/mAddSPOrder.htm", PackApi::buy);
        r.api("mServicePackage/mUpdateSPOrder.htm", PackApi::replace);
        r.api("mServicePackage/mDeleteSPOrder.htm", PackApi::delete);
        r.api("mServicePackage/mGetSPOrderInfoDetails_V1019.htm", PackApi::orderItems);
        r.api("mServicePackage/mGetZxjlLsjl.htm", PackApi::history);
        r.api("mServicePackage/mSPExecute_V1019.htm", PackApi::execute);
    }

    /** The crowd-label dictionary (catalogue tabs, label choice): {list:[{type, name, sign}]}. */
    static Reply tags(Request q, Store s) {
        JSONArray list = new JSONArray();
        for (Model.Tag t : s.tags()) list.add(row("type", t.type, "name", t.name, "sign", t.sign));
        return Reply.ok(row("list", list));
    }

    /** Packs of the label type (param type); prices as whole numbers, as the signing screen parses them. */
    static Reply catalogue(Request q, Store s) {
        String type = q.param("type", "");
        JSONArray list = new JSONArray();
        for (Model.Pack p : s.packs()) {
            if (!p.type.equals(type)) continue;
            list.add(row("id", p.id, "fwbmc", p.name, "fwblb", p.description, "fwbms", p.description,
                    "fwbjg", price(p), "gxhbj", p.personalized, "sfej", p.sfej, "zt", "1"));
        }
        return Reply.ok(row("list", list));
    }

    static Reply packItems(Request q, Store s) {
        Model.Pack p = s.pack(q.param("packageID", ""));
        if (p == null) return Reply.fail("服务包不存在");
        JSONArray list = new JSONArray();
        for (Model.PackItem i : p.items) list.add(item(p, i));
        return Reply.ok(row("list", list));
    }

    static Reply orders(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        String group = q.param("yszId", "");
        JSONArray list = new JSONArray();
        for (Model.PackOrder o : ordersOf(s, r)) {
            Model.Pack p = s.pack(o.packId);
            if (p == null || !group.isEmpty() && !o.groupId.isEmpty() && !o.groupId.equals(group)) continue;
            list.add(row("id", o.id, "grdabh", r.id, "ysoid", o.doctorId, "fwbid", p.id, "fwbmc", p.name,
                    "fwbjg", price(p), "dgrq", o.ordered, "fwsxrq", o.start, "fwjzrq", o.end,
                    "gxhbj", p.personalized, "sfej", p.sfej));
        }
        return Reply.ok(row("list", list));
    }

    static Reply buy(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        Model.Pack p = s.pack(q.param("packageID", ""));
        if (r == null || p == null) return Reply.fail(r == null ? "居民不存在" : "服务包不存在");
        if (order(s, r, p.id) != null) return Reply.fail("该居民已购买此服务包");
        Model.PackOrder o = newOrder(s, r, p.id, q.param("groupID", ""), q.param("qyxyid", ""), q.doctor().id);
        if (r.contract != null && !r.contract.packs.contains(p.id)) r.contract.packs.add(p.id);
        return Reply.ok("购买成功", row("id", o.id));
    }

    static Reply replace(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        Model.Pack p = s.pack(q.param("addPackageID", ""));
        if (r == null || p == null) return Reply.fail(r == null ? "居民不存在" : "服务包不存在");
        Model.PackOrder old = order(s, r, q.param("delPackageID", ""));
        if (old == null) return Reply.fail("未找到要修改的服务包");
        if (order(s, r, p.id) != null) return Reply.fail("该居民已购买此服务包");
        s.packOrders().remove(old);
        Model.PackOrder o = newOrder(s, r, p.id, q.param("groupID", old.groupId), q.param("qyxyid", old.contractId),
                q.doctor().id);
        if (r.contract != null) r.contract.packs.replaceAll(id -> id.equals(old.packId) ? p.id : id);
        return Reply.ok("修改成功", row("id", o.id));
    }

    static Reply delete(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        Model.PackOrder o = order(s, r, q.param("packageID", ""));
        if (o == null) return Reply.fail("未找到该服务包");
        if (ordersOf(s, r).size() < 2) return Reply.fail("至少存在一个服务包");
        s.packOrders().remove(o);
        if (r.contract != null) r.contract.packs.remove(o.packId);
        return Reply.ok("删除成功", row("id", o.id));
    }

    /** The bought pack's items; yfwcs = the item's execution records so far. */
    static Reply orderItems(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        Model.PackOrder o = order(s, r, q.param("packageID", ""));
        if (o == null) return Reply.fail("未找到该服务包");
        Model.Pack p = s.pack(o.packId);
        JSONArray list = new JSONArray();
        for (Model.PackItem i : p.items) {
            JSONObject row = item(p, i);
            row.putAll(row("id", o.id + "-" + i.id, "dgid", o.id, "grdabh", r.id, "ysoid", o.doctorId,
                    "yfwcs", String.valueOf(done(o, i))));
            list.add(row);
        }
        return Reply.ok(row("list", list));
    }

    static Reply history(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        Object[] oi = r == null ? null : orderItem(s, r, q.param("dgmxid", ""));
        if (oi == null) return Reply.fail("未找到该服务项目");
        JSONArray list = new JSONArray();
        for (Model.Execution e : ((Model.PackOrder) oi[0]).records) {
            if (e.itemId.equals(((Model.PackItem) oi[1]).id)) list.add(row("address", e.address, "zxsj", e.time, "content", e.content));
        }
        return Reply.ok(row("list", list));
    }

    /** Records one execution (params id = dgmxid, address, content, zxsj) within the item's count rule. */
    static Reply execute(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        Object[] oi = r == null ? null : orderItem(s, r, q.param("id", ""));
        if (oi == null) return Reply.fail("未找到该服务项目");
        Model.PackOrder o = (Model.PackOrder) oi[0];
        Model.PackItem i = (Model.PackItem) oi[1];
        int left = i.times - done(o, i);
        if ("1".equals(i.publicHealth)) return Reply.fail("该项目是公卫项目，无需执行");
        if (o.end.compareTo(LocalDateTime.now().format(TIME)) < 0) return Reply.fail("服务包已过期");
        if (("3".equals(i.jsbz) || "5".equals(i.jsbz)) && left <= 0 || "4".equals(i.jsbz) && left <= 1) {
            return Reply.fail("该项目已做完");
        }
        if (q.param("zxsj", "").trim().isEmpty()) return Reply.fail("请选择执行时间");
        if (q.param("content", "").trim().isEmpty()) return Reply.fail("请填写服务内容");
        Model.Execution e = new Model.Execution();
        e.itemId = i.id;
        e.time = q.param("zxsj").trim();
        e.address = q.param("address", "").trim();
        e.content = q.param("content").trim();
        o.records.add(e);
        return Reply.ok("提交成功", row("yfwcs", String.valueOf(done(o, i))));
    }

    // ---- orders

    /** The resident's orders; the packs of the current contract become orders when first asked for. */
    static List<Model.PackOrder> ordersOf(Store s, Model.Resident r) {
        Model.Contract c = r.contract;
        if (c != null && s.packOrders().stream().noneMatch(o -> o.residentId.equals(r.id) && o.contractId.equals(c.id))) {
            for (String id : c.packs) {
                Model.PackOrder o = newOrder(s, r, id, c.groupId, c.id, c.doctorId);
                o.start = o.ordered = c.signDate + " 00:00:00";
            }
        }
        return s.packOrders().stream().filter(o -> o.residentId.equals(r.id)).collect(Collectors.toList());
    }

    static Model.PackOrder order(Store s, Model.Resident r, String packId) {
        return ordersOf(s, r).stream().filter(o -> o.packId.equals(packId)).findFirst().orElse(null);
    }

    /** {order, item} of an order-item id (dgmxid), or null. */
    static Object[] orderItem(Store s, Model.Resident r, String dgmxid) {
        for (Model.PackOrder o : ordersOf(s, r)) {
            Model.Pack p = s.pack(o.packId);
            for (Model.PackItem i : p == null ? List.<Model.PackItem>of() : p.items) {
                if ((o.id + "-" + i.id).equals(dgmxid)) return new Object[]{o, i};
            }
        }
        return null;
    }

    /** A new order of the resident's current contract from now until its end (or for a year). */
    static Model.PackOrder newOrder(Store s, Model.Resident r, String packId, String groupId, String contractId,
                                    String doctorId) {
        Model.PackOrder o = new Model.PackOrder();
        int n = s.packOrders().size() + 1;
        while (orderById(s, "DD" + n)) n++;
        o.id = "DD" + n;
        o.residentId = r.id;
        o.packId = packId;
        o.groupId = groupId != null && !groupId.isEmpty() ? groupId : r.contract != null ? r.contract.groupId : "";
        o.contractId = r.contract != null ? r.contract.id : contractId == null ? "" : contractId;
        o.doctorId = doctorId;
        o.start = o.ordered = LocalDateTime.now().format(TIME);
        String e = r.contract == null || r.contract.endDate == null ? "" : r.contract.endDate;
        o.end = (e.matches("\\d{4}-\\d{2}-\\d{2}.*") ? e.substring(0, 10) : LocalDate.now().plusYears(1).minusDays(1)) + " 23:59:59";
        s.packOrders().add(o);
        return o;
    }

    private static boolean orderById(Store s, String id) {
        return s.packOrders().stream().anyMatch(o -> o.id.equals(id));
    }

    static int done(Model.PackOrder o, Model.PackItem i) {
        return (int) o.records.stream().filter(e -> e.itemId.equals(i.id)).count();
    }

    private static JSONObject item(Model.Pack p, Model.PackItem i) {
        return row("id", i.id, "fwbid", p.id, "xmmxid", i.id, "xmmc", i.name, "fwms", i.description,
                "fwdj", i.price, "nfwcs", String.valueOf(i.times), "jsbz", i.jsbz, "fgwitem", i.publicHealth, "zt", "1");
    }

    static String price(Model.Pack p) {
        return String.valueOf(Math.round(Double.parseDouble(p.price)));
    }

    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1]);
        return o;
    }
}
