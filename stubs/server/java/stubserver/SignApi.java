// Replacement of the app's server (stub server), used for runs and tests: signing a contract.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Parties of a contract, the checks before signing or renewing, the ID-photo and signature
 * uploads, recording the contract on the resident, re-uploading a contract's signature, the
 * follow-up signature, and the web pages the app shows (agreement, new record, article).
 */
public final class SignApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.api("mUser/mGetSignPartyInfo.htm", SignApi::partyInfo);
        r.api("mUser/mModifyTblgrjbxxb.htm", SignApi::modifyResident);
        r.api("mUser/mIsCanContract.htm", SignApi::canContract);
        r.api("mUser/mIsCanRenewContract.htm", SignApi::canRenew);
        r.api("mfile/uploadxyimg.htm", (q, s) -> upload(q, s, "idCardPhoto"));
        r.api("mfile/uploadSignPhoto.htm", (q, s) -> upload(q, s, "partBSign"));
        r.api("mUser/mContractedResidents_V0926.htm", SignApi::contract);
        r.api("mUser/mUpLoadSignPhoto.htm", SignApi::reuploadSign);
        r.at(Registry.WEB + "file/mysdapi/uploadSxqzImage.htm", true, SignApi::followUpSign);
        r.at(Registry.WEB + "wvHR/openQyxywj.htm", true, SignApi::agreementPage);
        r.at(Registry.WEB + "wvHR/addGrjkda.htm", true, SignApi::newRecordPage);
        r.at(Registry.WEB + "wvPersonal/newsRecord1.htm", false, SignApi::articlePage);
    }

    /** The server path of an upload URL ("http://h/upload/x" -> "/upload/x"). */
    static String path(String url) {
        String u = AccountApi.orEmpty(url);
        int i = u.indexOf("/upload/");
        return i < 0 ? u : u.substring(i);
    }

    /** The resident's current or earlier contract with this id, or null. */
    static Model.Contract contractOf(Model.Resident r, String id) {
        if (r == null) return null;
        if (r.contract != null && r.contract.id.equals(id)) return r.contract;
        for (Model.Contract c : r.history) if (c.id.equals(id)) return c;
        return null;
    }

    /** Params groupID, residentID: party A (the group's institution) and the resident as party B. */
    static Reply partyInfo(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        Model.Group g = s.group(q.param("groupID", ""));
        if (g == null) return Reply.fail("服务团队不存在");
        JSONObject o = new JSONObject(true);
        o.put("partA", AccountApi.orEmpty(g.jgName));
        o.put("partB", AccountApi.orEmpty(r.name));
        o.put("homeTel", AccountApi.orEmpty(r.homeTel));
        o.put("address", AccountApi.orEmpty(r.address));
        o.put("idNum", AccountApi.orEmpty(r.idNum));
        o.put("mobile", AccountApi.orEmpty(r.tel));
        o.put("xingbie", AccountApi.orEmpty(r.sex));
        o.put("age", HealthApi.age(r));
        o.put("jmybkh", "");
        o.put("zdjg", AccountApi.orEmpty(g.jgName));
        o.put("other", "");
        return Reply.ok(o);
    }

    /** Saves the edited basic fields of the resident; an empty param leaves its field as it is. */
    static Reply modifyResident(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        String idNum = q.param("idNum", "").trim();
        Model.Resident other = idNum.isEmpty() ? null : s.residentByIdNum(idNum);
        if (other != null && other != r) return Reply.fail("该身份证号已被其他居民使用");
        if (!q.param("partB", "").trim().isEmpty()) r.name = q.param("partB").trim();
        if (!q.param("homeTel", "").trim().isEmpty()) r.homeTel = q.param("homeTel").trim();
        if (!q.param("address", "").trim().isEmpty()) r.address = q.param("address").trim();
        if (!idNum.isEmpty()) r.idNum = idNum;
        if (!q.param("mobile", "").trim().isEmpty()) r.tel = q.param("mobile").trim();
        return Reply.ok("修改成功", "1");
    }

    /** state "1": the resident may be signed; "2": already signed or under review. */
    static Reply canContract(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        if (!"1".equals(q.param("jgSfEj")) && !r.jgPath.startsWith(q.doctor().jgPath)) {
            return Reply.fail("该居民不在本机构管辖范围内，无法签约");
        }
        JSONObject o = new JSONObject();
        o.put("state", "1".equals(r.contractStatus) || "2".equals(r.contractStatus) ? "2" : "1");
        return Reply.ok(o);
    }

    /** In the institution's renewal period, type "1": contract lsxyid is the resident's current one; "2": already renewed. */
    static Reply canRenew(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        if (ResidentApi.openRenewal(s, q.doctor()) == null) return Reply.fail("当前不在续约时间内");
        Model.Contract c = r.contract;
        String id = q.param("lsxyid", "");
        if (c == null || !"1".equals(r.contractStatus) || !(c.id.equals(id) || id.equals(c.renewalOf))) {
            return Reply.fail("没有可续约的签约协议");
        }
        Model.Group g = s.group(c.groupId);
        JSONObject o = new JSONObject(true);
        o.put("type", c.id.equals(id) ? "1" : "2");
        o.put("lastJzrq", AccountApi.orEmpty(c.endDate));
        o.put("yszid", AccountApi.orEmpty(c.groupId));
        o.put("yszName", g == null ? "" : g.name);
        return Reply.ok(o);
    }

    /** Multipart residentID + the file part: stored, data {imgPath}. */
    static Reply upload(Request q, Store s, String field) throws Exception {
        if (s.resident(q.param("residentID", "")) == null) return Reply.fail("居民不存在");
        if (q.file(field) == null) return Reply.fail("未收到照片");
        JSONObject o = new JSONObject();
        o.put("imgPath", q.url(q.saveFile(field)));
        return Reply.ok("上传成功", o);
    }

    /** Records the contract (new, or a renewal when type is set) on the resident, who then shows as signed. */
    static Reply contract(Request q, Store s) {
        Model.Resident r = s.resident(q.param("residentID", ""));
        if (r == null) return Reply.fail("居民不存在");
        Model.Group g = s.group(q.param("groupID", ""));
        Model.Member m = g == null ? null : s.member(g, q.doctor().id);
        if (m == null || !"1".equals(m.status)) return Reply.fail("您不是该服务团队的成员");
        boolean renewal = !q.param("type", "").isEmpty();
        if (renewal && (r.contract == null || !r.contract.id.equals(q.param("lsxyid")))) return Reply.fail("原签约协议不存在");
        if (!renewal && ("1".equals(r.contractStatus) || "2".equals(r.contractStatus))) return Reply.fail("该居民已签约");
        List<String> packs;
        try {
            packs = JSON.parseArray(q.param("packageList", "[]"), String.class);
        } catch (RuntimeException e) {
            return Reply.fail("服务包格式错误");
        }
        if (packs == null || packs.isEmpty()) return Reply.fail("请选择服务包");
        for (String p : packs) if (s.pack(p) == null) return Reply.fail("服务包不存在: " + p);
        if (path(q.param("partBPhotoPath")).isEmpty()) return Reply.fail("请上传乙方签名");
        Model.Contract c = new Model.Contract();
        for (int n = 1; c.id == null; n++) {
            String id = "QY" + LocalDate.now().getYear() + String.format("%03d", n);
            if (s.residents().stream().noneMatch(x -> contractOf(x, id) != null)) c.id = id;
        }
        c.groupId = g.id;
        c.doctorId = q.doctor().id;
        c.signDate = LocalDate.now().toString();
        c.startDate = q.param("startDate", "");
        c.endDate = q.param("endDate", "");
        c.packs = new ArrayList<>(packs);
        c.price = q.param("fwbfy", "");
        c.idCardPhoto = path(q.param("partBAvatarPhotoPath"));
        c.signPhoto = path(q.param("partBPhotoPath"));
        c.renewalOf = renewal ? r.contract.id : "";
        if (r.contract != null) r.history.add(0, r.contract);
        r.contract = c;
        r.contractStatus = "1";
        if (!q.param("tags", "").isEmpty()) r.tags = new ArrayList<>(Arrays.asList(q.param("tags").split(",")));
        JSONObject o = new JSONObject();
        o.put("signID", c.id);
        return Reply.ok(renewal ? "续约成功" : "签约成功", o);
    }

    /** Multipart signID, residentID, signPhoto (idCardPhoto, protocolPhoto optional): replaces the contract's images. */
    static Reply reuploadSign(Request q, Store s) throws Exception {
        Model.Contract c = contractOf(s.resident(q.param("residentID", "")), q.param("signID", ""));
        if (c == null) return Reply.fail("签约记录不存在");
        if (q.files().isEmpty()) return Reply.fail("未收到照片");
        if (q.file("signPhoto") != null) c.signPhoto = q.saveFile("signPhoto");
        if (q.file("idCardPhoto") != null) c.idCardPhoto = q.saveFile("idCardPhoto");
        if (q.file("protocolPhoto") != null) c.protocolPhoto = q.saveFile("protocolPhoto");
        JSONObject o = new JSONObject();
        o.put("signID", c.id);
        return Reply.ok("上传成功", o);
    }

    /** Form grdabh, sflx, sfcs, imageBase64; the reply is {success, path}, not the usual envelope. */
    static Reply followUpSign(Request q, Store s) throws Exception {
        JSONObject o = new JSONObject(true);
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(q.param("imageBase64", ""));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        boolean ok = s.resident(q.param("grdabh", "")) != null && img.length > 0;
        o.put("success", ok);
        o.put("path", ok ? q.url(s.saveUpload("sxqz", "sf_" + q.param("grdabh") + "_" + q.param("sflx", "")
                + "_" + q.param("sfcs", "") + ".jpg", "image/jpeg", img).path) : "");
        return Reply.bytes("application/json;charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return AccountApi.orEmpty(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>");
    }

    /** The agreement: the institution, the packs of the catalogue by id, and the functions the app calls. */
    static Reply agreementPage(Request q, Store s) {
        JSONObject packs = new JSONObject();
        for (Model.Pack p : s.packs()) packs.put(p.id, p.name + "（" + p.price + "元）");
        String fields = "partA:甲方,partB:乙方,xingbie:性别,age:年龄,idNum:身份证号,homeTel:家庭电话,mobile:手机,"
                + "address:地址,jmybkh:医保卡号,groupName:服务团队,fwbfy:服务费用,startDate:生效日期,endDate:截至日期,"
                + "zdjg:指定机构,other:其他,partASign:甲方签字";
        StringBuilder b = new StringBuilder("<p>签约机构：" + esc(q.doctor().jgName) + "</p><table>");
        for (String f : fields.split(",")) {
            String[] kv = f.split(":");
            b.append("<tr><td>").append(kv[1]).append("</td><td id=\"").append(kv[0]).append("\"></td></tr>");
        }
        b.append("</table><p>服务包：</p><ul id=\"packageList\"></ul><p>医生团队：</p><ul id=\"doctorList\"></ul>")
                .append("<p>乙方签字：<img id=\"sign\" width=\"160\"></p><p>乙方照片：<img id=\"photo\" width=\"160\"></p>")
                .append("<script>var PACKS=").append(packs.toJSONString()).append(";")
                .append("function $(i){return document.getElementById(i);}")
                .append("function li(u,t){var e=document.createElement('li');e.textContent=t;$(u).appendChild(e);}")
                .append("function createQyxy(j){var d=JSON.parse(j);for(var k in d){var e=$(k);")
                .append("if(e&&typeof d[k]!=='object')e.textContent=k==='xingbie'?(d[k]==='1'?'男':'女'):d[k];}")
                .append("(d.packageList||[]).forEach(function(p){li('packageList',PACKS[p]||p);});")
                .append("(d.doctorList||[]).forEach(function(m){li('doctorList',m.doctorName+' '+m.title+' '+m.tel);});}")
                .append("function showSignImage(b){$('sign').src='data:image/jpeg;base64,'+b;}")
                .append("function showPhotoImage(b){$('photo').src='data:image/jpeg;base64,'+b;}</script>");
        String id = q.param("qyxyid", "");
        if (!id.isEmpty()) {
            Model.Resident r = s.resident(q.param("grdabh", ""));
            Model.Contract c = contractOf(r, id);
            if (c == null) return page("协议不存在", "<p>该签约协议不存在</p>");
            Model.Group g = s.group(c.groupId);
            JSONObject d = new JSONObject(true);
            d.put("partA", g == null ? "" : g.jgName);
            d.put("groupName", g == null ? "" : g.name);
            d.put("partB", r.name);
            d.put("xingbie", r.sex);
            d.put("age", HealthApi.age(r));
            d.put("idNum", r.idNum);
            d.put("homeTel", r.homeTel);
            d.put("mobile", r.tel);
            d.put("address", r.address);
            d.put("fwbfy", c.price);
            d.put("startDate", c.startDate.isEmpty() ? c.signDate : c.startDate);
            d.put("endDate", c.endDate);
            d.put("packageList", c.packs);
            b.append("<script>createQyxy(").append(JSON.toJSONString(d.toJSONString())).append(");");
            if (!c.signPhoto.isEmpty()) b.append("$('sign').src='").append(q.url(c.signPhoto)).append("';");
            if (!c.idCardPhoto.isEmpty()) b.append("$('photo').src='").append(q.url(c.idCardPhoto)).append("';");
            b.append("</script>");
        }
        return page("家庭医生签约服务协议书", b.toString());
    }

    /** GET: the form, filled from the query; POST: creates the record (a resident of the doctor's institution). */
    static Reply newRecordPage(Request q, Store s) {
        String[][] f = {{"name", "姓名"}, {"num", "身份证号"}, {"sex", "性别"}, {"birth", "出生日期"}, {"address", "地址"}, {"tel", "手机"}};
        String msg = "";
        if ("POST".equals(q.method())) {
            String num = q.param("num", "").trim().toUpperCase();
            if (q.param("name", "").trim().isEmpty()) msg = "请填写姓名";
            else if (!num.matches("\\d{17}[\\dX]")) msg = "请填写18位身份证号";
            else if (s.residentByIdNum(num) != null) msg = "该身份证号已建档";
            else {
                Model.Doctor d = q.doctor();
                Model.Resident r = new Model.Resident();
                int n = 1;
                while (s.resident(d.jgCode + String.format("%05d", n)) != null) n++;
                r.id = d.jgCode + String.format("%05d", n);
                r.name = q.param("name").trim();
                r.idNum = num;
                r.sex = q.param("sex", "").contains("女") || "2".equals(q.param("sex")) ? "2" : "1";
                r.birth = num.substring(6, 10) + "-" + num.substring(10, 12) + "-" + num.substring(12, 14);
                r.address = q.param("address", "").trim();
                r.tel = q.param("tel", "").trim();
                r.jgCode = d.jgCode;
                r.jgPath = d.jgPath;
                s.residents().add(r);
                return page("建档成功", "<p>" + esc(r.name) + " 的健康档案已建立，档案号 " + r.id
                        + "</p><a href=\"yjk://app/goBack\">返回</a>");
            }
        }
        StringBuilder b = new StringBuilder("<p style=\"color:red\">" + esc(msg) + "</p><form method=\"post\" action=\"addGrjkda.htm\">")
                .append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(q.session().token)).append("\">");
        for (String[] x : f) {
            b.append("<p>").append(x[1]).append("：<input name=\"").append(x[0]).append("\" value=\"")
                    .append(esc(q.param(x[0], ""))).append("\"></p>");
        }
        return page("新建档案", b.append("<button type=\"submit\">保存</button></form>").toString());
    }

    /** A health-education article by id, for a signed-in doctor (Authorization: Bearer token). */
    static Reply articlePage(Request q, Store s) {
        String auth = q.header("Authorization");
        if (s.doctorByToken(auth.startsWith("Bearer ") ? auth.substring(7) : "") == null) {
            return page("请先登录", "<p>登录已失效，请重新登录</p>");
        }
        for (Model.Education n : s.seed().education) {
            if (n.id.equals(q.param("id"))) {
                StringBuilder b = new StringBuilder("<p>" + LocalDate.now().minusDays(n.daysAgo) + "</p>");
                if (!AccountApi.orEmpty(n.image).isEmpty()) b.append("<img width=\"100%\" src=\"").append(esc(q.url(n.image))).append("\">");
                b.append("<p>").append(esc(n.description)).append("</p>")
                        .append("<button onclick=\"window.loadGoogle.clickOnAndroid()\">有帮助</button><p id=\"thanks\"></p>")
                        .append("<script>function wave(){document.getElementById('thanks').textContent='感谢您的反馈';}</script>");
                return page(n.title, b.toString());
            }
        }
        return page("文章不存在", "<p>该文章不存在或已下架</p>");
    }
}
