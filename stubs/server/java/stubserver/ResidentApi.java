// Replacement of the app's server (stub server), used for runs and tests: residents.
package stubserver;

import cn.alveria.util.CharacterParser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Resident search and record, renewal period, tag updates (the dictionary is PackApi's), signing
 * history and its sign-form photos (replaced through SignApi), the older photo signing, and
 * physical-exam booking from the record.
 */
public final class ResidentApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetRenewTime.htm", ResidentApi::renewTime);
        r.api("mUser/mQueryPersonalList_V0926.htm", ResidentApi::list);
        r.api("mUser/mGetBasicPersonalRecord_V0926.htm", ResidentApi::detail);
        r.api("mUser/mUpdateResidentTags.htm", ResidentApi::updateTags);
        r.api("mUser/mGetSignRecord.htm", ResidentApi::signRecord);
        r.api("mUser/mQuerySignInfo.htm", ResidentApi::signInfo);
        r.api("mUser/mContractedResidents.htm", ResidentApi::paperContract);
        r.api("mUser/mGetYsyyxx.htm", (q, s) -> Reply.ok(new JSONObject().fluentPut("name", q.doctor().jgName)));
        r.api("mUser/mTjyy.htm", ResidentApi::bookExam);
    }

    /** The renewal period open today for the doctor's institution, or null. */
    static Model.Renewal openRenewal(Store s, Model.Doctor d) {
        String today = LocalDate.now().toString();
        for (Model.Renewal w : s.seed().renewals) {
            if (d.jgCode.startsWith(w.jgCode) && today.compareTo(w.start) >= 0 && today.compareTo(w.end) <= 0) return w;
        }
        return null;
    }

    /** data {sfxy}: "1" while a renewal period is open, else "0". */
    static Reply renewTime(Request q, Store s) {
        return Reply.ok(new JSONObject().fluentPut("sfxy", openRenewal(s, q.doctor()) == null ? "0" : "1"));
    }

    static boolean signedWith(Store s, Model.Resident r, Model.Doctor d) {
        if (!"1".equals(r.contractStatus) || r.contract == null) return false;
        Model.Group g = s.group(r.contract.groupId);
        Model.Member m = g == null ? null : s.member(g, d.id);
        return m != null && "1".equals(m.status);
    }

    /** Matches the ID number, the name or the pinyin initials of the name. */
    static boolean matches(Model.Resident r, String key) {
        if (key.isEmpty()) return true;
        String k = key.toLowerCase(Locale.ROOT);
        return r.idNum.toLowerCase(Locale.ROOT).contains(k) || r.name.contains(key)
                || CharacterParser.getInstance().getSelling(r.name).toLowerCase(Locale.ROOT).startsWith(k);
    }

    /**
     * contractStatus "1": residents signed with a group the doctor is a member of; xyType "0" only
     * those whose contract ends within the open renewal period; sfimg "1" only those without a
     * signature photo. Otherwise residents not signed of the doctor's institution, type "0" adults,
     * "1" children (under 7). keyStr, residentType (tag types, "0" all), nextID/limit paging.
     */
    static Reply list(Request q, Store s) {
        Model.Doctor d = q.doctor();
        boolean signed = "1".equals(q.param("contractStatus"));
        String key = q.param("keyStr", "").trim();
        String types = q.param("residentType", "");
        Model.Renewal w = openRenewal(s, d);
        List<Model.Resident> hits = new ArrayList<>();
        for (Model.Resident r : s.residents()) {
            if (signed) {
                if (!signedWith(s, r, d)) continue;
                if ("0".equals(q.param("xyType")) && (w == null || r.contract.endDate.compareTo(w.end) > 0)) continue;
                if ("1".equals(q.param("sfimg")) && !r.contract.signPhoto.isEmpty()) continue;
            } else {
                if ("1".equals(r.contractStatus) || !r.jgPath.startsWith(d.jgPath)) continue;
                String age = HealthApi.age(r);
                boolean child = !age.isEmpty() && Integer.parseInt(age) < 7;
                if (q.param("type") != null && child != "1".equals(q.param("type"))) continue;
            }
            if (!types.isEmpty() && !"0".equals(types)
                    && r.tags.stream().noneMatch(Arrays.asList(types.split(","))::contains)) continue;
            if (matches(r, key)) hits.add(r);
        }
        int from = Math.min(Math.max(q.intParam("nextID", 0), 0), hits.size());
        int to = Math.min(from + Math.max(q.intParam("limit", 15), 1), hits.size());
        JSONArray list = new JSONArray();
        for (Model.Resident r : hits.subList(from, to)) {
            Model.Contract c = r.contract == null ? new Model.Contract() : r.contract;
            Model.Group g = s.group(c.groupId);
            JSONObject o = new JSONObject(true);
            o.put("residentName", r.name);
            o.put("residentIDNum", r.idNum);
            o.put("residentID", r.id);
            o.put("contractStatus", r.contractStatus);
            o.put("sex", "2".equals(r.sex) ? "女" : "男");
            o.put("age", HealthApi.age(r));
            o.put("village", r.village);
            o.put("tel", r.tel);
            o.put("xxdz", r.address);
            o.put("id", AccountApi.orEmpty(c.id));
            o.put("ysid", c.doctorId);
            o.put("yszid", c.groupId);
            o.put("yszName", g == null ? "" : g.name);
            o.put("avatar", q.url(r.avatar));
            o.put("jgCode", r.jgCode);
            list.add(o);
        }
        return Reply.ok(new JSONObject(true).fluentPut("nextID", to).fluentPut("list", list));
    }

    static JSONArray userTags(Store s, Model.Resident r) {
        JSONArray a = new JSONArray();
        for (String t : r.tags) {
            Model.Tag tag = s.tag(t);
            a.add(new JSONObject(true).fluentPut("name", tag == null ? t : tag.name).fluentPut("type", t));
        }
        return a;
    }

    /** Params residentID (groupID is the group the caller came from): the record as ResidentNewDetail. */
    static Reply detail(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民档案不存在");
        JSONObject o = new JSONObject(true);
        o.put("residentID", r.id);
        o.put("ryxm", r.name);
        o.put("xingbie", r.sex);
        o.put("age", HealthApi.age(r));
        o.put("sfzh", r.idNum);
        if (!r.homeTel.isEmpty()) o.put("jtdh", r.homeTel); // left out when the resident has no home number
        o.put("xxdz", r.address);
        o.put("lxr", r.contact);
        o.put("lxrdh", r.contactTel);
        o.put("avatar", q.url(r.avatar));
        o.put("jgCode", r.jgCode);
        o.put("jgPath", r.jgPath);
        o.put("xzbm", r.jgCode);
        o.put("jdrq", "");
        o.put("qyzt", r.contractStatus);
        o.put("qylx", r.contract == null ? "" : r.contract.qylx);
        o.put("xqzt", "1".equals(r.contractStatus) ? "0" : "1");
        o.put("sfxy", openRenewal(s, q.doctor()) == null ? "0" : "1");
        o.put("sfjy", "");
        o.put("userTags", userTags(s, r));
        return Reply.ok(o);
    }

    /** Params residentID, tags ("1,4"; "" for none): replaces the resident's tags. */
    static Reply updateTags(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民档案不存在");
        List<String> tags = Arrays.stream(q.param("tags", "").split(",")).map(String::trim)
                .filter(t -> !t.isEmpty()).distinct().collect(Collectors.toList());
        for (String t : tags) if (s.tag(t) == null) return Reply.fail("标签不存在: " + t);
        r.tags = new ArrayList<>(tags);
        return Reply.ok("更新成功", "1");
    }

    static List<Model.Contract> contracts(Model.Resident r) {
        List<Model.Contract> all = new ArrayList<>();
        if (r.contract != null) all.add(r.contract);
        all.addAll(r.history);
        return all;
    }

    /** Param residentID: its contracts, the current one first; state "0" in force, "1" ended or not approved. */
    static Reply signRecord(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民档案不存在");
        JSONArray a = new JSONArray();
        for (Model.Contract c : contracts(r)) {
            JSONObject o = new JSONObject(true);
            o.put("qylx", c.qylx);
            o.put("oid", c.doctorId);
            o.put("yszid", c.groupId);
            o.put("qyxyid", c.id);
            o.put("state", c == r.contract && "1".equals(r.contractStatus) ? "0" : "1");
            o.put("url", q.rootUrl() + "jm/wvHR/openQyxywj.htm?qyxyid=" + c.id + "&grdabh=" + r.id);
            a.add(o);
        }
        return Reply.ok(new JSONObject().fluentPut("list", a));
    }

    static Model.Resident holder(Store s, String contractId) {
        for (Model.Resident r : s.residents()) for (Model.Contract c : contracts(r)) if (c.id.equals(contractId)) return r;
        return null;
    }

    /** Param signID: the resident and the contract's photos. */
    static Reply signInfo(Request q, Store s) {
        Model.Resident r = holder(s, q.param("signID", ""));
        for (Model.Contract c : r == null ? new ArrayList<Model.Contract>() : contracts(r)) {
            if (c.id.equals(q.param("signID"))) {
                JSONObject o = new JSONObject(true);
                o.put("residentName", r.name);
                o.put("sex", r.sex);
                o.put("avatar", q.url(r.avatar));
                o.put("idCardPhoto", q.url(c.idCardPhoto));
                o.put("protocolPhoto", q.url(c.protocolPhoto));
                return Reply.ok(o);
            }
        }
        return Reply.fail("签约记录不存在");
    }

    /** Multipart residentID, idCardPhoto, protocolPhoto, packageList (JSON ids), groupID, tags: a paper-form contract for a year. */
    static Reply paperContract(Request q, Store s) throws Exception {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民档案不存在");
        Model.Group g = s.group(q.param("groupID", ""));
        if (g == null || s.member(g, q.doctor().id) == null) return Reply.fail("您不是该服务团队的成员");
        if ("1".equals(r.contractStatus) || "2".equals(r.contractStatus)) return Reply.fail("该居民已签约");
        if (q.file("idCardPhoto") == null) return Reply.fail("请上传身份证照片");
        if (q.file("protocolPhoto") == null) return Reply.fail("请上传签约协议照片");
        List<String> packs;
        try {
            packs = JSON.parseArray(q.param("packageList", "[]"), String.class);
        } catch (RuntimeException e) {
            return Reply.fail("服务包格式错误");
        }
        if (packs == null || packs.isEmpty()) return Reply.fail("请选择服务包");
        for (String p : packs) if (s.pack(p) == null) return Reply.fail("服务包不存在: " + p);
        Model.Contract c = new Model.Contract();
        int n = 1;
        while (holder(s, c.id = "QY" + LocalDate.now().getYear() + String.format("%03d", n)) != null) n++;
        c.qylx = "0";
        c.groupId = g.id;
        c.doctorId = q.doctor().id;
        c.signDate = c.startDate = LocalDate.now().toString();
        c.endDate = LocalDate.now().plusYears(1).minusDays(1).toString();
        c.packs = new ArrayList<>(packs);
        c.idCardPhoto = q.saveFile("idCardPhoto");
        c.protocolPhoto = q.saveFile("protocolPhoto");
        if (r.contract != null) r.history.add(0, r.contract);
        r.contract = c;
        r.contractStatus = "1";
        if (!q.param("tags", "").isEmpty()) r.tags = new ArrayList<>(Arrays.asList(q.param("tags").split(",")));
        return Reply.ok("签约成功", new JSONObject().fluentPut("signID", c.id));
    }

    /** Param residentID: a physical-exam booking request at the doctor's institution, under review. */
    static Reply bookExam(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民档案不存在");
        List<Model.ExamBooking> all = s.seed().examBookings;
        if (all.stream().anyMatch(b -> b.residentId.equals(r.id) && b.state == 2)) return Reply.fail("该居民已有待审核的体检预约");
        Model.ExamBooking b = new Model.ExamBooking();
        b.id = "TJ" + (all.size() + 1);
        b.residentId = r.id;
        b.user = q.doctor().name;
        b.org = q.doctor().jgName;
        all.add(b);
        return Reply.ok("预约成功", new JSONObject().fluentPut("id", b.id));
    }
}
