// Replacement of the app's server (stub server), used for runs and tests: intervention messages on alarms.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Intervention message templates (paged) and sending a message on one of the doctor's open alarms:
 * the message is recorded for the resident and the alarm becomes handled, leaving AlarmApi's lists and counts.
 */
public final class AlarmMsgApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetAbnormalAlarmTempletList.htm", (req, store) -> HealthApi.page(req, store.seed().alarmTemplets,
                t -> HealthApi.obj("id", t.id, "content", t.content)));
        r.api("mUser/mSendInterveneMsg.htm", AlarmMsgApi::send);
    }

    /** alarmId, residentID (the alarm's resident), content (required). */
    static Reply send(Request req, Store store) {
        String id = req.param("alarmId", "");
        String content = req.param("content", "").trim();
        Model.Alarm a = AlarmApi.open(store, req.doctor().id, req.param("residentID", "")).stream()
                .filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (a == null) return Reply.fail("该告警不存在或已处理");
        if (content.isEmpty()) return Reply.fail("干预消息不能为空");
        Model.InterveneMsg m = new Model.InterveneMsg();
        m.id = "IM" + (store.seed().interveneMsgs.size() + 1);
        m.doctorId = req.doctor().id;
        m.residentId = a.residentId;
        m.alarmId = a.id;
        m.content = content;
        m.createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        store.seed().interveneMsgs.add(m);
        a.handled = true;
        a.handledAt = m.createdAt;
        return Reply.ok("发送成功", null);
    }
}
