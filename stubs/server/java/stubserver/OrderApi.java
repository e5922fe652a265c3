// Replacement of the app's server (stub server), used for runs and tests: outpatient and exam bookings.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Outpatient booking (patient ids, departments working in a date range, doctors' sessions, visit
 * times, booking a slot, a resident's bookings and cancelling one) and a resident's physical-exam
 * bookings. Days in the data count from today, so the same data holds on any day.
 */
public final class OrderApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetPatientId.htm", OrderApi::patientId);
        r.api("mUser/mGetDepartmentList.htm", OrderApi::departments);
        r.api("mUser/mGetDoctorSchedulList.htm", OrderApi::schedules);
        r.api("mUser/mGetBookingSource.htm", OrderApi::sources);
        r.api("mUser/mBookingConfirm.htm", OrderApi::confirm);
        r.api("mUser/mGetBookRecord.htm", OrderApi::records);
        r.api("mUser/mBookingCancel.htm", OrderApi::cancel);
        r.api("mUser/mGetTjyyxx.htm", OrderApi::examRecords);
    }

    /** Finds or registers the patient by ID type and number, updating the other fields; data {PATIENTID}. */
    static Reply patientId(Request req, Store store) {
        String name = req.param("PatientName", "").trim();
        String type = req.param("IdCardType", "1");
        String card = req.param("IdCard", "").trim().toUpperCase();
        if (name.isEmpty()) return Reply.fail("就诊人姓名不能为空");
        if (card.isEmpty()) return Reply.fail("证件号不能为空");
        if (type.equals("1") && !card.matches("\\d{17}[\\dX]|\\d{15}")) return Reply.fail("身份证号格式不正确");
        List<Model.Patient> all = store.seed().patients;
        Model.Patient p = first(all, x -> x.idType.equals(type) && x.idCard.equals(card));
        if (p == null) {
            p = new Model.Patient();
            p.id = String.format("P%04d", all.size() + 1);
            all.add(p);
        }
        p.name = name;
        p.idType = type;
        p.idCard = card;
        p.holder = req.param("IdCardHolder", "1");
        p.phone = req.param("PhoneNumber", "");
        p.address = req.param("Address", "");
        p.gender = req.param("Gender", "0");
        p.age = req.param("Age", "");
        JSONObject o = new JSONObject(true);
        o.put("PATIENTID", p.id);
        return Reply.ok("获取成功", o);
    }

    /** Departments with a session between StartTime and EndTime; data {info:{BODY:[{DEPTID,DEPTNAME}]}}. */
    static Reply departments(Request req, Store store) {
        LocalDate[] range = range(req);
        if (range == null) return Reply.fail("请选择正确的开始和结束日期");
        if (range[1].isBefore(range[0])) return Reply.fail("结束日期不能早于开始日期");
        JSONArray body = new JSONArray();
        for (Model.Dept d : store.seed().depts) {
            if (!inRange(store, d.id, range).isEmpty()) body.add(row("DEPTID", d.id, "DEPTNAME", d.name));
        }
        return Reply.ok("获取成功", info(body, "获取成功"));
    }

    /** The department's sessions in the range, by date; SCHEDULSTATUS 1 bookable, 2 none left, 3 stopped. */
    static Reply schedules(Request req, Store store) {
        LocalDate[] range = range(req);
        if (range == null) return Reply.fail("请选择正确的开始和结束日期");
        Model.Dept dept = first(store.seed().depts, d -> d.id.equals(req.param("DeptId", "")));
        if (dept == null) return Reply.fail("科室不存在");
        JSONArray body = new JSONArray();
        for (Model.Schedule s : inRange(store, dept.id, range)) {
            Model.ClinicDoctor doc = doctor(store, s);
            int left = s.slots.stream().mapToInt(t -> t.remaining).sum();
            body.add(row("SCHEDULID", s.id, "SCHEDULSTATUS", s.stopped ? "3" : left > 0 ? "1" : "2",
                    "DOCTORID", doc.id, "DOCTORNAME", doc.name, "DOCINTRODUCTION", doc.intro, "DEPTID", dept.id,
                    "DEPTNAME", dept.name, "CLINICDATE", date(s).toString(), "AMPM", s.ampm,
                    "OUTPATIENTFEE", s.fee, "UNUSEDSOURCE", String.valueOf(left)));
        }
        return Reply.ok("获取成功", info(body, "获取成功"));
    }

    /** The visit times of a bookable session that still have numbers left. */
    static Reply sources(Request req, Store store) {
        Model.Schedule s = first(store.seed().schedules, x -> x.id.equals(req.param("SchedulId", "")));
        if (s == null) return Reply.fail("排班不存在");
        String why = closed(s);
        if (why != null) return Reply.fail(why);
        JSONArray body = new JSONArray();
        for (Model.Slot t : s.slots) {
            if (t.remaining > 0) body.add(row("VISITTIMEID", t.id, "VISITTIME", t.time, "OUTPATIENTFEE", s.fee));
        }
        if (body.isEmpty()) return Reply.fail("该排班号源已约满");
        return Reply.ok("获取成功", info(body, new JSONArray()));
    }

    /** Books the visit time for the patient: one number of the slot is taken and the booking held. */
    static Reply confirm(Request req, Store store) {
        Model.Slot slot = null;
        Model.Schedule s = null;
        for (Model.Schedule x : store.seed().schedules) {
            for (Model.Slot t : x.slots) {
                if (t.id.equals(req.param("VisitTimeId", ""))) {
                    slot = t;
                    s = x;
                }
            }
        }
        if (slot == null) return Reply.fail("就诊时段不存在");
        Model.Patient p = first(store.seed().patients, x -> x.id.equals(req.param("PatientID", "")));
        if (p == null) return Reply.fail("就诊人不存在，请重新填写就诊人信息");
        String why = closed(s);
        if (why != null) return Reply.fail(why);
        if (slot.remaining <= 0) return Reply.fail("该时段号源已约满，请选择其他时段");
        List<Model.Booking> all = store.seed().bookings;
        Model.Schedule ss = s;
        if (first(all, b -> !b.cancelled && b.patientId.equals(p.id) && schedule(store, b.slotId) == ss) != null) {
            return Reply.fail("该就诊人已预约此医生本时段，请勿重复预约");
        }
        slot.remaining--;
        Model.Booking b = new Model.Booking();
        b.id = String.format("B%04d", all.size() + 1);
        b.patientId = p.id;
        b.residentId = req.param("grdabh", "");
        b.slotId = slot.id;
        b.seqNo = (int) all.stream().filter(x -> schedule(store, x.slotId) == ss).count() + 1;
        all.add(b);
        JSONObject o = info(new JSONArray(), "预约成功");
        o.getJSONObject("info").getJSONArray("BODY").add(Arrays.asList(b.id, String.valueOf(b.seqNo)));
        return Reply.ok("预约成功", o);
    }

    /** A resident's held bookings (grdabh), latest first; optional filters time (date prefix) and type. */
    static Reply records(Request req, Store store) {
        String grdabh = req.param("grdabh", "");
        if (grdabh.isEmpty()) return Reply.fail("居民档案编号不能为空");
        String time = req.param("time", "");
        String type = req.param("type", "");
        JSONArray list = new JSONArray();
        store.seed().bookings.stream().filter(b -> !b.cancelled && b.residentId.equals(grdabh))
                .sorted(Comparator.comparing((Model.Booking b) -> when(store, b)).reversed())
                .forEach(b -> {
                    Model.Schedule s = schedule(store, b.slotId);
                    Model.ClinicDoctor doc = doctor(store, s);
                    String when = when(store, b);
                    if (!when.startsWith(time) || !type.isEmpty() && !type.equals(b.type)) return;
                    list.add(row("id", b.id, "patientId", b.patientId, "docName", doc.name,
                            "deptName", first(store.seed().depts, d -> d.id.equals(doc.deptId)).name,
                            "time", when, "seqNo", String.valueOf(b.seqNo), "fee", s.fee, "type", b.type));
                });
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return Reply.ok("获取成功", o);
    }

    /** Cancels a held booking of a later day; its number goes back to the slot. */
    static Reply cancel(Request req, Store store) {
        Model.Booking b = first(store.seed().bookings, x -> !x.cancelled && x.id.equals(req.param("BookingOrderID", ""))
                && x.patientId.equals(req.param("PatientId", "")));
        if (b == null) return Reply.fail("预约记录不存在");
        Model.Schedule s = schedule(store, b.slotId);
        if (!b.type.equals("1") || !date(s).isAfter(LocalDate.now())) return Reply.fail("该预约不可取消");
        b.cancelled = true;
        slot(s, b.slotId).remaining++;
        return Reply.ok("取消成功", new JSONObject());
    }

    /** A resident's physical-exam bookings, latest first; state 1 approved, 2 under review, 3 rejected. */
    static Reply examRecords(Request req, Store store) {
        String id = req.param("residentID", "");
        if (store.resident(id) == null) return Reply.fail("居民不存在");
        List<Model.ExamBooking> mine = store.seed().examBookings.stream().filter(e -> e.residentId.equals(id))
                .sorted(Comparator.comparingInt((Model.ExamBooking e) -> e.day).reversed()).collect(Collectors.toList());
        JSONArray list = new JSONArray();
        for (Model.ExamBooking e : mine) {
            JSONObject o = row("user", e.user, "sqrq", LocalDate.now().plusDays(e.day).toString(), "sqjg", e.org,
                    "bhyy", e.reason);
            o.put("state", e.state);
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return Reply.ok("获取成功", o);
    }

    // ---- helpers

    private static LocalDate[] range(Request req) {
        try {
            return new LocalDate[]{LocalDate.parse(req.param("StartTime", "")), LocalDate.parse(req.param("EndTime", ""))};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static List<Model.Schedule> inRange(Store store, String deptId, LocalDate[] range) {
        return store.seed().schedules.stream()
                .filter(s -> doctor(store, s).deptId.equals(deptId) && !date(s).isBefore(range[0]) && !date(s).isAfter(range[1]))
                .sorted(Comparator.comparing(OrderApi::date).thenComparing(s -> s.ampm.equals("下午")))
                .collect(Collectors.toList());
    }

    /** Why a session can't be booked (stopped, or not a later day), else null. */
    private static String closed(Model.Schedule s) {
        if (s.stopped) return "该医生本时段停诊";
        return date(s).isAfter(LocalDate.now()) ? null : "只能预约明天及以后的号源";
    }

    private static LocalDate date(Model.Schedule s) {
        return LocalDate.now().plusDays(s.day);
    }

    /** "yyyy-MM-dd 上午 08:00-08:30": the booked visit time. */
    private static String when(Store store, Model.Booking b) {
        Model.Schedule s = schedule(store, b.slotId);
        return date(s) + " " + s.ampm + " " + slot(s, b.slotId).time;
    }

    private static Model.ClinicDoctor doctor(Store store, Model.Schedule s) {
        return first(store.seed().clinicDoctors, d -> d.id.equals(s.doctorId));
    }

    private static Model.Schedule schedule(Store store, String slotId) {
        return first(store.seed().schedules, s -> slot(s, slotId) != null);
    }

    private static Model.Slot slot(Model.Schedule s, String slotId) {
        return first(s.slots, t -> t.id.equals(slotId));
    }

    private static JSONObject info(JSONArray body, Object returnInfo) {
        JSONObject info = new JSONObject(true);
        info.put("ReturnCode", "0");
        info.put("ReturnInfo", returnInfo);
        info.put("BODY", body);
        JSONObject o = new JSONObject(true);
        o.put("info", info);
        return o;
    }

    private static JSONObject row(String... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }
}
