// Replacement of the app's server (stub server), used for runs and tests: health records.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Health files (the institution's residents), health tree and charts, follow-ups and their forms,
 * health education, monitoring readings, chest-pain/stroke discharge records, and the web pages
 * their rows open (/jm/wvHR/...).
 */
public final class HealthApi implements Registry.Api {

    static final String PAGES = Registry.WEB + "wvHR/";

    @Override
    public void register(Registry r) {
        r.api("mUser/mQueryPersonalRecordList.htm", HealthApi::files);
        r.api("mUser/mGetHealthTreeData.htm", HealthApi::tree);
        r.api("mUser/mGetHealthTreeUserTagData.htm", HealthApi::treeDetails);
        r.api("mUser/mQueryPersonalFollowUpList.htm", HealthApi::followUps);
        r.api("mUser/mGetHealthEducationListByOid.htm", HealthApi::education);
        r.at("/api/jnHealthUser/getHealthRecordListByIDNum.do", true, HealthApi::monitoring);
        r.api("bloodPressManage/getHospitalRecords.htm", HealthApi::discharges);
        r.at(PAGES + "grjkda.htm", true, HealthApi::filePage);
        r.at(PAGES + "jkjl.htm", true, HealthApi::recordPage);
        r.at(PAGES + "addSfjl.htm", true, HealthApi::addFollowUpPage);
        r.at(PAGES + "saveSfjl.htm", true, HealthApi::saveFollowUp);
    }

    // ---- endpoints

    /** residentType (a tag, "" = all), keyStr (name, ID number or record number), nextID (offset), limit over the
     *  doctor's institution. */
    static Reply files(Request req, Store store) {
        String key = req.param("keyStr", "").trim();
        String type = req.param("residentType", "");
        List<Model.Resident> rs = mine(req, store).stream().filter(r -> (type.isEmpty() || r.tags.contains(type))
                && (key.isEmpty() || r.name.contains(key) || r.idNum.equalsIgnoreCase(key) || r.id.equals(key)))
                .collect(Collectors.toList());
        return page(req, rs, r -> {
            JSONObject o = new JSONObject(true);
            o.put("residentID", r.id);
            o.put("residentName", r.name);
            o.put("residentIDNum", r.idNum);
            o.put("sex", sex(r.sex));
            o.put("age", age(r));
            o.put("village", r.village);
            o.put("contractStatus", r.contractStatus);
            o.put("tel", r.tel);
            return o;
        });
    }

    /** Item types of the resident's records with counts, and the three reading series oldest first. */
    static Reply tree(Request req, Store store) {
        Model.Resident r = store.resident(req.param("residentID", ""));
        if (r == null) return Reply.fail("该居民不存在");
        JSONArray items = new JSONArray();
        records(store, r.id, null).stream().collect(Collectors.groupingBy(h -> h.itemType, java.util.TreeMap::new,
                Collectors.toList())).forEach((t, l) -> items.add(obj("itemType", t, "name", l.get(0).typeName,
                "count", String.valueOf(l.size()))));
        JSONObject charts = new JSONObject(true);
        for (String[] k : new String[][]{{"bp", "bloodPressure"}, {"hr", "heartRate"}, {"bs", "bloodSugar"}}) {
            JSONArray a = new JSONArray();
            readings(store, r.id, k[0]).stream().sorted(Comparator.comparing(HealthApi::at))
                    .forEach(x -> a.add(obj("value", x.value, "createdAt", at(x).format(DateTimeFormatter.ofPattern("MM-dd")))));
            charts.put(k[1], a);
        }
        return Reply.ok(obj("items", items, "charts", charts));
    }

    /** residentID, itemType: that type's records newest first. */
    static Reply treeDetails(Request req, Store store) {
        Model.Resident r = store.resident(req.param("residentID", ""));
        if (r == null) return Reply.fail("该居民不存在");
        JSONArray list = new JSONArray();
        for (Model.HealthRecord h : records(store, r.id, req.param("itemType", ""))) {
            list.add(obj("title", day(h.daysAgo) + " " + h.title, "url", req.url(PAGES + "jkjl.htm?t=tree&id=" + h.id)));
        }
        return Reply.ok(obj("list", list, "addList", new JSONArray()));
    }

    /** residentID, residentType (comma-joined tag types, empty = all): records and the forms to create one. */
    static Reply followUps(Request req, Store store) {
        Model.Resident r = store.resident(req.param("residentID", ""));
        if (r == null) return Reply.fail("该居民不存在");
        String types = req.param("residentType", "").trim();
        List<String> want = types.isEmpty() ? r.tags : Arrays.asList(types.split("\\s*,\\s*"));
        JSONArray list = new JSONArray();
        store.seed().followUps.stream().filter(f -> f.residentId.equals(r.id) && (types.isEmpty() || want.contains(f.type)))
                .sorted(Comparator.comparing(HealthApi::date).reversed())
                .forEach(f -> list.add(obj("title", date(f) + " " + f.form, "url", req.url(PAGES + "jkjl.htm?t=fu&id=" + f.id))));
        JSONArray create = new JSONArray();
        for (Model.FollowForm f : store.seed().followForms) {
            if (want.contains(f.type)) create.add(obj(f.name, req.url(PAGES + "addSfjl.htm?residentID=" + r.id + "&type="
                    + f.type + "&doctorName=" + enc(req.param("doctorName", "")))));
        }
        return Reply.ok(obj("list", list, "createList", create));
    }

    /** nextID is a page index here. */
    static Reply education(Request req, Store store) {
        int limit = Math.max(1, req.intParam("limit", 15));
        JSONArray list = new JSONArray();
        store.seed().education.stream().sorted(Comparator.comparingInt(e -> e.daysAgo))
                .skip((long) Math.max(0, req.intParam("nextID", 0)) * limit).limit(limit)
                .forEach(e -> list.add(obj("id", e.id, "title", e.title, "description", e.description,
                        "imagePath", req.url(e.image), "dateTime", day(e.daysAgo).toString())));
        return Reply.ok(obj("newsList", list));
    }

    /** idNum: the resident's readings newest first; date in epoch millis. */
    static Reply monitoring(Request req, Store store) {
        String idNum = req.param("idNum", "").trim();
        if (idNum.isEmpty()) return Reply.fail("身份证号不能为空");
        Model.Resident r = store.residentByIdNum(idNum);
        if (r == null) return Reply.fail("未找到该身份证号的居民");
        JSONArray list = new JSONArray();
        readings(store, r.id, null).stream().sorted(Comparator.comparing(HealthApi::at).reversed()).forEach(x -> list.add(obj(
                "image", "", "title", kind(x.kind)[0], "value", x.value, "unit", kind(x.kind)[1],
                "date", String.valueOf(at(x).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                "url", req.url(PAGES + "jkjl.htm?t=rd&id=" + r.id + "&k=" + x.kind))));
        return Reply.ok(obj("healthRecords", list));
    }

    /** type, startDate/endDate ("yyyy年M月d日", empty = open) on the discharge day, keyStr, nextID, limit. */
    static Reply discharges(Request req, Store store) {
        LocalDate from;
        LocalDate to;
        try {
            from = label(req.param("startDate", ""));
            to = label(req.param("endDate", ""));
        } catch (RuntimeException e) {
            return Reply.fail("日期格式不正确");
        }
        String type = req.param("type", "");
        String key = req.param("keyStr", "").trim();
        List<String> ids = mine(req, store).stream().filter(r -> key.isEmpty() || r.name.contains(key) || r.idNum.equalsIgnoreCase(key))
                .map(r -> r.id).collect(Collectors.toList());
        List<Model.Discharge> ds = store.seed().discharges.stream().filter(d -> d.type.equals(type) && ids.contains(d.residentId)
                && (from == null || !day(d.outDaysAgo).isBefore(from)) && (to == null || !day(d.outDaysAgo).isAfter(to)))
                .sorted(Comparator.comparingInt(d -> d.outDaysAgo)).collect(Collectors.toList());
        return page(req, ds, d -> {
            Model.Resident r = store.resident(d.residentId);
            return obj("name", r.name, "sex", sex(r.sex), "age", age(r), "startDate", day(d.inDaysAgo).toString(),
                    "endDate", day(d.outDaysAgo).toString(), "jgname", d.hospital, "url", req.url(PAGES + "jkjl.htm?t=xt&id=" + d.id));
        });
    }

    // ---- pages

    static Reply filePage(Request req, Store store) {
        Model.Resident r = store.resident(req.param("grdabh", ""));
        if (r == null) return html("健康档案", "<p>未找到该居民档案</p>");
        StringBuilder b = new StringBuilder(rows("姓名", r.name, "性别", sex(r.sex), "出生日期", r.birth, "身份证号", r.idNum,
                "电话", r.tel, "村居", r.village, "住址", r.address));
        b.append("<h4>健康记录</h4>");
        for (Model.HealthRecord h : records(store, r.id, null)) b.append("<p>").append(day(h.daysAgo)).append(' ')
                .append(esc(h.typeName)).append(' ').append(esc(h.title)).append("</p>");
        return html("健康档案", b.toString());
    }

    /** t=tree|fu|xt (record id) or rd (resident id and reading kind k). */
    static Reply recordPage(Request req, Store store) {
        String id = req.param("id", "");
        Model.Seed s = store.seed();
        switch (req.param("t", "")) {
            case "tree":
                for (Model.HealthRecord h : s.healthRecords) if (h.id.equals(id)) return html(h.typeName, rows("居民",
                        store.resident(h.residentId).name, "日期", day(h.daysAgo).toString(), "项目", h.title, "内容", h.content));
                break;
            case "fu":
                for (Model.FollowUp f : s.followUps) if (f.id.equals(id)) return html(f.form, rows("居民",
                        store.resident(f.residentId).name, "随访日期", date(f).toString(), "随访医生", f.doctor, "随访情况", f.content));
                break;
            case "xt":
                for (Model.Discharge d : s.discharges) if (d.id.equals(id)) return html("出院记录", rows("居民",
                        store.resident(d.residentId).name, "医院", d.hospital, "入院日期", day(d.inDaysAgo).toString(),
                        "出院日期", day(d.outDaysAgo).toString(), "出院小结", d.content));
                break;
            case "rd":
                StringBuilder b = new StringBuilder();
                String[] k = kind(req.param("k", ""));
                readings(store, id, req.param("k", "")).stream().sorted(Comparator.comparing(HealthApi::at).reversed())
                        .forEach(x -> b.append(rows(at(x).toString().replace('T', ' '), x.value + " " + k[1])));
                if (b.length() > 0) return html(k[0], b.toString());
                break;
            default:
        }
        return html("记录", "<p>未找到该记录</p>");
    }

    static Reply addFollowUpPage(Request req, Store store) {
        Model.Resident r = store.resident(req.param("residentID", ""));
        Model.FollowForm f = form(store, req.param("type", ""));
        if (r == null || f == null) return html("新建随访", "<p>该居民不能新建此随访</p>");
        return html(f.name, "<p>居民：" + esc(r.name) + "</p>" + form(req, "saveSfjl.htm", "residentID", r.id,
                hidden("type", f.type) + hidden("doctorName", req.param("doctorName", ""))) + input("随访情况", "content")
                + "<button type=submit>保存</button></form>");
    }

    /** residentID, type (a form of one of the resident's tags), doctorName, content (required). */
    static Reply saveFollowUp(Request req, Store store) {
        Model.Resident r = store.resident(req.param("residentID", ""));
        Model.FollowForm f = form(store, req.param("type", ""));
        String content = req.param("content", "").trim();
        if (r == null || f == null || !r.tags.contains(f.type)) return html("新建随访", "<p>该居民不能新建此随访</p>");
        if (content.isEmpty()) return html(f.name, "<p>请填写随访情况</p>");
        Model.FollowUp u = new Model.FollowUp();
        u.id = "FU" + (store.seed().followUps.size() + 1) + "-" + System.nanoTime() % 100000;
        u.residentId = r.id;
        u.type = f.type;
        u.form = f.name;
        u.doctor = req.param("doctorName", "").isEmpty() ? req.doctor().name : req.param("doctorName");
        u.date = LocalDate.now().toString();
        u.content = content;
        store.seed().followUps.add(u);
        return done(f.name, "随访已保存");
    }

    // ---- helpers

    /** Residents of the signed-in doctor's institution. */
    static List<Model.Resident> mine(Request req, Store store) {
        String jg = req.doctor().jgCode;
        return store.residents().stream().filter(r -> !jg.isEmpty() && r.jgCode.startsWith(jg)).collect(Collectors.toList());
    }

    /** Offset paging: {"nextID": offset + count, "list": [...]}. */
    static <T> Reply page(Request req, List<T> all, Function<T, Object> row) {
        int from = Math.max(0, req.intParam("nextID", 0));
        int limit = Math.max(1, req.intParam("limit", 15));
        List<Object> list = all.stream().skip(from).limit(limit).map(row).collect(Collectors.toList());
        return Reply.ok(obj("nextID", from + list.size(), "list", list));
    }

    static List<Model.HealthRecord> records(Store store, String residentId, String itemType) {
        return store.seed().healthRecords.stream().filter(h -> h.residentId.equals(residentId)
                && (itemType == null || h.itemType.equals(itemType))).sorted(Comparator.comparingInt(h -> h.daysAgo))
                .collect(Collectors.toList());
    }

    static List<Model.Reading> readings(Store store, String residentId, String kind) {
        return store.seed().readings.stream().filter(x -> x.residentId.equals(residentId) && (kind == null || x.kind.equals(kind)))
                .collect(Collectors.toList());
    }

    static Model.FollowForm form(Store store, String type) {
        return store.seed().followForms.stream().filter(f -> f.type.equals(type)).findFirst().orElse(null);
    }

    static String[] kind(String k) {
        return "hr".equals(k) ? new String[]{"心率", "次/分"} : "bs".equals(k) ? new String[]{"血糖", "mmol/L"} : new String[]{"血压", "mmHg"};
    }

    static LocalDate day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo);
    }

    static LocalDate date(Model.FollowUp f) {
        return f.date.isEmpty() ? day(f.daysAgo) : LocalDate.parse(f.date);
    }

    static LocalDateTime at(Model.Reading x) {
        return LocalDateTime.of(day(x.daysAgo), java.time.LocalTime.parse(x.time));
    }

    static LocalDate label(String s) {
        return s.trim().isEmpty() ? null : LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy年M月d日"));
    }

    static String sex(String s) {
        return "2".equals(s) ? "女" : "男";
    }

    static String age(Model.Resident r) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(r.birth), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String rows(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append("<p><b>").append(esc(kv[i])).append("</b> ").append(esc(kv[i + 1])).append("</p>");
        return b.toString();
    }

    static String hidden(String name, String value) {
        return "<input type=hidden name=" + name + " value=\"" + esc(value) + "\">";
    }

    static String input(String label, String name) {
        return "<p>" + label + "<br><input name=" + name + "></p>";
    }

    /** A form posting to another page with the caller's token. */
    static String form(Request req, String action, String name, String value, String more) {
        String token = req.tokens().isEmpty() ? "" : req.tokens().get(0);
        return "<form method=post action=\"" + action + "\">" + hidden("token", token) + hidden(name, value) + more;
    }

    static Reply done(String title, String text) {
        return html(title, "<p>" + esc(text) + "</p><p><a href=\"yjk:health/goBack\">完成</a></p>");
    }

    static Reply html(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }
}
