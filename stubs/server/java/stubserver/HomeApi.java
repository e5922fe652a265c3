// Replacement of the app's server (stub server), used for runs and tests: the main screen's data.
package stubserver;

import com.alibaba.fastjson.JSONArray;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static stubserver.HealthApi.obj;

/**
 * Home page (to-do, today's duty, banner, health education), message board count and page, duty
 * plan, signed-resident statistics by tag, workload by group in a date range, evaluations, the
 * day's blood pressure / sugar readings, and the plain images the rows name (/jm/images/...).
 */
public final class HomeApi implements Registry.Api {

    static final String IMAGES = Registry.WEB + "images/";

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetMainPageData.htm", HomeApi::mainPage);
        r.api("mLyb/findLyTs.htm", HomeApi::unread);
        r.openApi("mLyb/mGetLybView.htm", HomeApi::board);
        r.api("mUser/mGetPaiBanData.htm", HomeApi::duties);
        r.api("mUser/mGetIndexData.htm", HomeApi::signStats);
        r.api("mUser/mGetUserWorkloadInfo.htm", HomeApi::workload);
        r.api("mUser/mGetEvaluateList.htm", HomeApi::evaluations);
        r.api("bloodPressManage/mFindBloodPressuresByYsoid.htm", (q, s) -> readings(q, s, "bp"));
        r.api("bloodPressManage/mFindBloodSugarByYsoid.htm", (q, s) -> readings(q, s, "bs"));
        r.prefix(IMAGES, false, HomeApi::image);
    }

    /** To-do = applications to the doctor's captained groups + contracts of the doctor's groups under review. */
    static Reply mainPage(Request req, Store store) {
        String me = req.doctor().id;
        long todo = store.groups().stream().filter(g -> g.members.stream().anyMatch(m -> m.captain && m.doctorId.equals(me)))
                .mapToLong(g -> g.members.stream().filter(m -> "0".equals(m.status)).count()).sum()
                + store.residents().stream().filter(r -> "2".equals(r.contractStatus) && r.contract != null
                && AlarmApi.inGroup(store, me, r.contract.groupId)).count();
        Model.Duty d = duty(store, me, LocalDate.now());
        List<Object> banners = store.seed().banners.stream().map(b -> obj("imgUrl", req.url(IMAGES + b))).collect(Collectors.toList());
        List<Object> news = store.seed().education.stream().sorted(Comparator.comparingInt(e -> e.daysAgo)).limit(10)
                .map(e -> obj("id", e.id, "title", e.title, "description", e.description, "imagePath", req.url(e.image),
                        "dateTime", HealthApi.day(e.daysAgo).toString())).collect(Collectors.toList());
        return Reply.ok(obj("todo", obj("total", String.valueOf(todo), "today", obj("am", d == null ? "" : d.amDestination,
                "pm", d == null ? "" : d.pmDestination)), "largeList", banners, "healthEducationList", news));
    }

    /** idNum ("" = all residents): {"lyts": "<unread messages to the doctor>"}. */
    static Reply unread(Request req, Store store) {
        return Reply.ok(obj("lyts", String.valueOf(messages(store, req.doctor().id, req.param("idNum", ""))
                .stream().filter(m -> !m.read).count())));
    }

    /** The message board page of doctorID (the token), of one resident when idNum is given; showing it marks the messages read. */
    static Reply board(Request req, Store store) {
        Model.Doctor d = store.doctorByToken(req.param("doctorID", ""));
        if (d == null) return HealthApi.html("留言", "<p>登录已失效，请重新登录</p>");
        StringBuilder b = new StringBuilder();
        List<Model.BoardMessage> ms = messages(store, d.id, req.param("idNum", ""));
        if (ms.isEmpty()) b.append("<p>暂无留言</p>");
        for (Model.BoardMessage m : ms) {
            b.append("<p><b>").append(HealthApi.esc(store.resident(m.residentId).name)).append("</b> ").append(m.createdAt)
                    .append(m.read ? "" : " 新").append("<br>").append(HealthApi.esc(m.content)).append("</p>");
            m.read = true;
        }
        return HealthApi.html("留言", b.toString());
    }

    /** date ("yyyy-MM-dd"): the seven days from it with the doctor's duty of each weekday. */
    static Reply duties(Request req, Store store) {
        LocalDate from;
        try {
            from = LocalDate.parse(req.param("date", ""));
        } catch (DateTimeParseException e) {
            return Reply.fail("日期格式错误");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < 7; i++) {
            Model.Duty d = duty(store, req.doctor().id, from.plusDays(i));
            if (d == null) d = new Model.Duty();
            list.add(obj("date", from.plusDays(i).toString(), "amDestination", d.amDestination, "amjgName", d.amjgName,
                    "pmDestination", d.pmDestination, "pmjgName", d.pmjgName));
        }
        return Reply.ok(list);
    }

    /** {"total", "contractCount": [{type, title, count, url}]}: the doctor's signed residents by tag. */
    static Reply signStats(Request req, Store store) {
        List<Model.Resident> mine = AlarmApi.residentsOf(store, req.doctor().id);
        JSONArray counts = new JSONArray();
        for (Model.Tag t : store.tags()) {
            counts.add(obj("type", t.type, "title", t.name, "count", String.valueOf(mine.stream().filter(r -> r.tags.contains(t.type))
                    .count()), "url", req.url(IMAGES + "tag" + t.type + ".png")));
        }
        return Reply.ok(obj("total", String.valueOf(mine.size()), "contractCount", counts));
    }

    /** startTime, endTime ("yyyy-MM-dd", inclusive): per group of the doctor, the residents signed,
     *  pack items executed and alarms handled (interventions) in the range. */
    static Reply workload(Request req, Store store) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(req.param("startTime", ""));
            to = LocalDate.parse(req.param("endTime", ""));
        } catch (DateTimeParseException e) {
            return Reply.fail("日期格式错误");
        }
        if (from.isAfter(to)) return Reply.fail("结束日期必须大于等于开始日期");
        Model.Doctor d = req.doctor();
        JSONArray list = new JSONArray();
        for (Model.Group g : store.groupsOf(d.id)) {
            if (!AlarmApi.inGroup(store, d.id, g.id)) continue;
            long signed = store.residents().stream().filter(r -> "1".equals(r.contractStatus) && r.contract != null
                    && r.contract.groupId.equals(g.id) && in(r.contract.signDate, from, to)).count();
            long done = store.seed().packOrders.stream().filter(o -> o.groupId.equals(g.id)).flatMap(o -> o.records.stream())
                    .filter(x -> { LocalDate t = HealthApi.label(x.time); return t != null && !t.isBefore(from) && !t.isAfter(to); })
                    .count();
            long handled = store.seed().alarms.stream().filter(a -> a.handled && in(a.handledAt, from, to)).map(a -> store.resident(a.residentId))
                    .filter(r -> r != null && r.contract != null && r.contract.groupId.equals(g.id)).count();
            list.add(obj("oid", d.id, "name", d.name, "yszname", g.name, "fwbwcl", String.valueOf(done),
                    "jkgyzs", String.valueOf(handled), "qyjmzs", String.valueOf(signed)));
        }
        return Reply.ok(obj("list", list));
    }

    /** nextID (offset), limit: the doctor's evaluations, newest first. */
    static Reply evaluations(Request req, Store store) {
        String me = req.doctor().id;
        List<Model.Evaluation> es = store.seed().evaluations.stream().filter(e -> e.doctorId.equals(me))
                .sorted(Comparator.comparing((Model.Evaluation e) -> e.scoreTime).reversed()).collect(Collectors.toList());
        return HealthApi.page(req, es, e -> {
            Model.Resident r = store.resident(e.residentId);
            return obj("residentName", r.name, "sex", r.sex, "avatar", req.url(r.avatar), "score", e.score, "remark", e.remark,
                    "scoreType", e.scoreType, "scoreTime", e.scoreTime);
        });
    }

    /** keyStr (name part), date ("yyyy-MM-dd"), nextID, limit: the readings of that kind of the
     *  doctor's residents that day; sfcl "1" when the resident has no open alarm. */
    static Reply readings(Request req, Store store, String kind) {
        String key = req.param("keyStr", "").trim();
        String date = req.param("date", "");
        List<Model.Resident> mine = AlarmApi.residentsOf(store, req.doctor().id);
        List<Model.Reading> rs = store.seed().readings.stream().filter(x -> x.kind.equals(kind)
                && HealthApi.day(x.daysAgo).toString().equals(date) && mine.contains(store.resident(x.residentId))
                && store.resident(x.residentId).name.contains(key)).sorted(Comparator.comparing(HealthApi::at)).collect(Collectors.toList());
        return HealthApi.page(req, rs, x -> {
            Model.Resident r = store.resident(x.residentId);
            Model.Doctor f = store.doctor(r.contract.doctorId);
            return obj("id", x.residentId + "-" + x.kind + "-" + x.daysAgo, "residentID", r.id, "residentIDNum", r.idNum,
                    "residentName", r.name, "sex", HealthApi.sex(r.sex), "age", HealthApi.age(r), "tel", r.tel, "village", r.village,
                    "avatar", req.url(r.avatar), "jgCode", r.jgCode, "jgPath", r.jgPath, "fzrName", f == null ? "" : f.name,
                    "ysid", r.contract.doctorId, "yszid", r.contract.groupId, "value", x.value,
                    "url", req.url(HealthApi.PAGES + "jkjl.htm?t=rd&id=" + r.id + "&k=" + x.kind),
                    "sfcl", AlarmApi.open(store, req.doctor().id, r.id).isEmpty() ? "1" : "0");
        });
    }

    /** A plain 8x8 PNG whose colour follows the name. */
    static Reply image(Request req, Store store) throws Exception {
        // The stub serves no image files: any path under the images prefix gets a generated 8x8
        // PNG of one colour. The hue comes from the low 8 bits of the path's hash, divided by 255,
        // so the same path always gets the same colour. A server that serves real images would
        // return the named file's bytes instead.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((req.path().hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    static Model.Duty duty(Store store, String doctorId, LocalDate day) {
        return store.seed().duties.stream().filter(d -> d.doctorId.equals(doctorId) && d.weekday == day.getDayOfWeek().getValue())
                .findFirst().orElse(null);
    }

    static List<Model.BoardMessage> messages(Store store, String doctorId, String idNum) {
        return store.seed().boardMessages.stream().filter(m -> m.doctorId.equals(doctorId)
                && (idNum.isEmpty() || store.resident(m.residentId).idNum.equalsIgnoreCase(idNum)))
                .sorted(Comparator.comparing((Model.BoardMessage m) -> m.createdAt).reversed()).collect(Collectors.toList());
    }

    /** Whether a "yyyy-MM-dd..." date lies in [from, to]. */
    static boolean in(String date, LocalDate from, LocalDate to) {
        if (date == null || date.length() < 10) return false;
        LocalDate d = LocalDate.parse(date.substring(0, 10));
        return !d.isBefore(from) && !d.isAfter(to);
    }
}
