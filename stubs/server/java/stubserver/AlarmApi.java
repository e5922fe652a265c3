// Replacement of the app's server (stub server), used for runs and tests: abnormal-reading alarms.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Alarms of the signed-in doctor's residents (signed to a group the doctor is a member of): count,
 * paged list newest first (both optionally for one resident) and delete. Handled alarms are left out.
 */
public final class AlarmApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetAlarmCountByOidAndResidentID.htm", AlarmApi::count);
        r.api("mUser/mGetAbnormalAlarmInfoList.htm", AlarmApi::list);
        r.api("mUser/mDeleteAlarmInfoByID.htm", AlarmApi::delete);
    }

    /** residentID ("" = all): {"count": "<open alarms>"}. */
    static Reply count(Request req, Store store) {
        return Reply.ok(HealthApi.obj("count", String.valueOf(open(store, req.doctor().id, req.param("residentID", "")).size())));
    }

    /** residentID ("" = all), nextID (offset), limit: {"nextID", "list": [AlarmListData]}. */
    static Reply list(Request req, Store store) {
        return HealthApi.page(req, open(store, req.doctor().id, req.param("residentID", "")), a -> {
            Model.Resident r = store.resident(a.residentId);
            return HealthApi.obj("id", a.id, "residentID", r.id, "uName", r.name, "telNum", r.tel, "age", HealthApi.age(r),
                    "sex", HealthApi.sex(r.sex), "avatar", req.url(r.avatar), "village", r.village, "createdAt", a.createdAt,
                    "source", a.source, "abnormalJson", JSON.toJSONString(a.abnormal));
        });
    }

    /** alarmId: removes one of the doctor's alarms. */
    static Reply delete(Request req, Store store) {
        String id = req.param("alarmId", "");
        Model.Alarm a = open(store, req.doctor().id, "").stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (a == null) return Reply.fail("该告警不存在或已处理");
        store.seed().alarms.remove(a);
        return Reply.ok("删除成功", null);
    }

    /** The doctor's unhandled alarms, newest first, of one resident when residentId is not empty. */
    static List<Model.Alarm> open(Store store, String doctorId, String residentId) {
        List<Model.Resident> mine = residentsOf(store, doctorId);
        return store.seed().alarms.stream().filter(a -> !a.handled && (residentId.isEmpty() || a.residentId.equals(residentId))
                && mine.contains(store.resident(a.residentId)))
                .sorted(Comparator.comparing((Model.Alarm a) -> a.createdAt).reversed()).collect(Collectors.toList());
    }

    /** Residents signed ("1") to a group in which the doctor is a member. */
    static List<Model.Resident> residentsOf(Store store, String doctorId) {
        return store.residents().stream().filter(r -> "1".equals(r.contractStatus) && r.contract != null
                && inGroup(store, doctorId, r.contract.groupId)).collect(Collectors.toList());
    }

    static boolean inGroup(Store store, String doctorId, String groupId) {
        Model.Group g = store.group(groupId);
        Model.Member m = g == null ? null : store.member(g, doctorId);
        return m != null && "1".equals(m.status);
    }
}
