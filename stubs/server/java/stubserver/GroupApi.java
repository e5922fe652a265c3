// Replacement of the app's server (stub server), used for runs and tests: doctor groups and roles.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

/** The signed-in doctor's groups, the group catalogue, joining and leaving, members, roles. */
public final class GroupApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetMyDoctorGroupList_V0926.htm", GroupApi::myGroups);
        r.api("mUser/mGetDoctorGroupList.htm", GroupApi::allGroups);
        r.api("mUser/mJoinDoctor.htm", GroupApi::join);
        r.api("mUser/mQuitYsz_v0926.htm", GroupApi::quit);
        r.api("mUser/mGetGroupMemberList_V0926.htm", GroupApi::members);
        r.api("mUser/mGetDoctorRoledict.htm", (req, store) -> Reply.ok(list(store.roles().stream()
                .map(n -> new JSONObject().fluentPut("name", n)).collect(Collectors.toList()))));
    }

    /** type "1": groups the doctor is a member of (for signing); otherwise every membership with
     *  its status as type ("1" member, "0" applied, "2" rejected) and the rejection reason. */
    static Reply myGroups(Request req, Store store) {
        String id = req.doctor().id;
        boolean onlyMember = "1".equals(req.param("type"));
        JSONArray rows = new JSONArray();
        for (Model.Group g : store.groupsOf(id)) {
            Model.Member m = store.member(g, id);
            if (!onlyMember || "1".equals(m.status)) rows.add(row(g).fluentPut("type", m.status).fluentPut("reason", m.reason));
        }
        return Reply.ok(list(rows));
    }

    /** Groups of the doctor's institution whose name contains groupName, paged by nextID (offset)
     *  and limit; the reply's nextID is where the next page starts. */
    static Reply allGroups(Request req, Store store) {
        String jg = req.doctor().jgCode, name = req.param("groupName", "").trim();
        List<Model.Group> hits = store.groups().stream()
                .filter(g -> (jg.isEmpty() || jg.equals(g.jgCode)) && g.name.contains(name)).collect(Collectors.toList());
        int from = Math.max(0, Math.min(req.intParam("nextID", 0), hits.size()));
        int to = Math.min(hits.size(), from + Math.max(1, req.intParam("limit", 15)));
        JSONArray rows = new JSONArray();
        for (Model.Group g : hits.subList(from, to)) rows.add(row(g).fluentPut("type", "").fluentPut("reason", ""));
        return Reply.ok(list(rows).fluentPut("nextID", to));
    }

    /** Applies to join (pending, status "0"); a rejected application is submitted again. */
    static Reply join(Request req, Store store) {
        Model.Group g = store.group(req.param("groupID", ""));
        if (g == null) return Reply.fail("医生组不存在");
        Model.Member m = store.member(g, req.doctor().id);
        if (m != null && "1".equals(m.status)) return Reply.fail("您已是该医生组成员");
        if (m != null && "0".equals(m.status)) return Reply.fail("您已申请加入该医生组，请等待审核");
        if (m == null) {
            m = new Model.Member();
            m.doctorId = req.doctor().id;
            g.members.add(m);
        }
        m.status = "0";
        m.reason = "";
        return Reply.ok("申请已提交，请等待审核", "0");
    }

    /** type "0" withdraws a pending application, "2" gives up a rejected one, otherwise the doctor
     *  leaves a group: not the leader, and not the last group the doctor is a member of. */
    static Reply quit(Request req, Store store) {
        Model.Group g = store.group(req.param("groupID", ""));
        String id = req.doctor().id, type = req.param("type", "");
        Model.Member m = g == null ? null : store.member(g, id);
        String want = type.equals("0") || type.equals("2") ? type : "1";
        if (m == null || !want.equals(m.status)) return Reply.fail("您不在该医生组或申请状态已改变");
        if (want.equals("1") && m.captain) return Reply.fail("组长无法退出医生组");
        if (want.equals("1") && store.groupsOf(id).stream().filter(x -> "1".equals(store.member(x, id).status)).count() < 2) {
            return Reply.fail("无法退出当前医生组");
        }
        g.members.remove(m);
        return Reply.ok(want.equals("0") ? "已撤销申请" : want.equals("2") ? "已放弃申请" : "已退出医生组", g.id);
    }

    /** type "1": members only (for signing, head 1 = leader); otherwise everyone with a status. */
    static Reply members(Request req, Store store) {
        Model.Group g = store.group(req.param("groupID", ""));
        if (g == null) return Reply.fail("医生组不存在");
        boolean onlyMember = "1".equals(req.param("type"));
        JSONArray rows = new JSONArray();
        for (Model.Member m : g.members) {
            Model.Doctor d = store.doctor(m.doctorId);
            if (d == null || onlyMember && !"1".equals(m.status)) continue;
            rows.add(new JSONObject(true).fluentPut("doctorID", d.id).fluentPut("doctorName", d.name)
                    .fluentPut("title", d.title).fluentPut("tel", d.tel).fluentPut("department", d.department)
                    .fluentPut("role", d.role).fluentPut("head", m.captain ? 1 : 0)
                    .fluentPut("avatar", req.url(d.avatar)).fluentPut("type", m.status));
        }
        return Reply.ok(list(rows));
    }

    private static JSONObject row(Model.Group g) {
        long n = g.members.stream().filter(m -> "1".equals(m.status)).count();
        return new JSONObject(true).fluentPut("groupID", g.id).fluentPut("groupName", g.name)
                .fluentPut("jgName", g.jgName).fluentPut("count", String.valueOf(n));
    }

    private static JSONObject list(List<?> rows) {
        return new JSONObject(true).fluentPut("list", rows);
    }
}
