/*
 * Robolectric tests cover screens outside the main signing flow: signing an existing contract from
 * its page, follow-up and interview signatures, a health-education article, the scanner demo and
 * the file web view, and two photo-first signing screens. They share SignTest's setup and helpers,
 * and check both the intents each screen starts and what the server store records. get fetches a
 * page over HTTP with one header, to see what the server renders for a given credential. js calls
 * a page's JavaScript bridge method by reflection and then drains the main looper, so the effect
 * is visible before asserting.
 */
package cn.alveria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.*;

import cn.alveria.controller.*;
import cn.alveria.http.IHealthClient;
import cn.alveria.model.ResidentNewDetail;
import stubserver.Model;

/** Signatures of existing contracts and follow-ups, the article page, and the screens nothing starts yet. */
public class SignWebTest extends AppTestBase {

    static final String ZHENG = "37010200100400104";
    /**
     * Instance field, evaluated for each test after Robolectric has created the application.
     */
    final android.app.Application app = SignTest.app();

    @Before
    public void setUp() throws Exception {
        SignTest.ready();
    }

    static String get(String url, String header, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty(header, value);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The bridge object is the one the screen registered under name. setAccessible lets the call
     * through even when the bridge class itself is not public, and idle runs whatever the method
     * posted to the UI thread.
     */
    static void js(WebView w, String name, String method) throws Exception {
        Object o = shadowOf(w).getJavascriptInterface(name);
        java.lang.reflect.Method m = o.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(o);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the activity so callers can read its result code, result intent or finishing state.
     */
    static SignatureActivity signed(Intent i) {
        SignatureActivity s = launch(i);
        SignTest.draw(s);
        s.findViewById(R.id.tv_save).performClick();
        return s;
    }

    @Test
    public void signaturesOfAContractAFollowUpAndAnInterview() throws Exception {
        // The page URL names both the contract and the resident's record.
        String url = server().baseUrl() + "jm/wvHR/openQyxywj.htm?qyxyid=QYS2026002&grdabh=" + ZHENG;
        SimpleWebView web = launch(new Intent(app, SimpleWebView.class).putExtra("title", "签约协议").putExtra("residentID", ZHENG)
                .putExtra("signID", "QYS2026002").putExtra("yszid", "G001").putExtra("URL", url).putExtra("sfimg", "1"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.simple_webView)).getLastLoadedUrl());
        web.findViewById(R.id.tv_sign).performClick();
        Intent req = next(web);
        SignatureActivity s = signed(req);
        // The screen finishes only after the signature has uploaded, so the result code is read
        // after this wait.
        waitFor(s::isFinishing);
        assertEquals(1015, shadowOf(s).getResultCode());
        shadowOf(web).receiveResult(req, 1015, shadowOf(s).getResultIntent());
        // The web view passes result 1015 on as its own result.
        assertEquals(1015, shadowOf(web).getResultCode());
        Model.Contract c = SignTest.resident(ZHENG).contract;
        assertEquals("signPhoto", server().store().upload(c.signPhoto).field);
        String page = get(url, "token", SignTest.token());
        // The server page now includes the resident's name and the stored signature reference, and
        // still calls createQyxy.
        assertTrue(page.contains("郑国庆") && page.contains(c.signPhoto) && page.contains("createQyxy("));

        s = signed(new Intent(app, SignatureActivity.class).putExtra("Tag", "sf").putExtra("grdabh", ZHENG)
                .putExtra("sflx", "2").putExtra("sfcs", "3"));
        waitFor(() -> "上传签字成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.isFinishing());
        Model.Upload u = server().store().uploads().get(server().store().uploads().size() - 1);
        // The follow-up upload name joins the prefix, record number, sflx and sfcs; here that
        // gives sf_37010200100400104_2_3.jpg.
        assertEquals("sf_" + ZHENG + "_2_3.jpg", u.originalName);
        s = signed(new Intent(app, SignatureActivity.class).putExtra("Tag", "sf").putExtra("grdabh", "nobody"));
        waitFor(() -> "上传签字失败".equals(ShadowToast.getTextOfLatestToast()));
        // On a failed upload the screen stays open so the signature can be tried again.
        assertFalse(s.isFinishing());

        s = signed(new Intent(app, SignatureActivity.class).putExtra("sfInterview", "1"));
        // Interview mode returns the signature as base64 JPEG with result 1019.
        assertEquals(1019, shadowOf(s).getResultCode());
        assertTrue(shadowOf(s).getResultIntent().getStringExtra("base64").startsWith("/9j/"));
    }

    @Test
    public void healthEducationArticle() throws Exception {
        WebViewForShowContent a = launch(new Intent(app, WebViewForShowContent.class).putExtra("URL", "wvPersonal/newsRecord1.htm?id=E01")
                .putExtra("type", "健康教育").putExtra("title", "冬季如何预防高血压").putExtra("imgUrl", ""));
        assertEquals("健康教育", ((TextView) a.findViewById(R.id.webview_title_tv)).getText().toString());
        WebView w = a.findViewById(R.id.webView);
        // The relative URL extra is resolved against the base URL without its API suffix.
        String url = IHealthClient.getBaseUrlWithoutMysdapi() + "wvPersonal/newsRecord1.htm?id=E01";
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        String auth = shadowOf(w).getLastAdditionalHttpHeaders().get("Authorization");
        assertEquals("Bearer " + SignTest.token(), auth);
        // The page renders for the Bearer token and includes the bridge call; an unknown token
        // gets the login prompt instead.
        String page = get(url, "Authorization", auth);
        assertTrue(page, page.contains("<h3>冬季如何预防高血压</h3>") && page.contains("loadGoogle.clickOnAndroid()"));
        assertTrue(get(url, "Authorization", "Bearer x").contains("请先登录"));
        js(w, "loadGoogle", "clickOnAndroid");
        // The bridge answers by calling wave() in the page.
        assertEquals("javascript:wave()", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void scannerDemoAndFileWebView() throws Exception {
        MainActivity m = launch(new Intent(app, MainActivity.class));
        m.findViewById(R.id.BtIDCARD).performClick();
        Intent scan = next(m);
        Activity s = launch(scan);
        // The scan screen's result is forwarded by hand, and the demo shows its message for a
        // capture that returned without a result.
        shadowOf(m).receiveResult(scan, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("拍照点击返回或者引擎过期\n", ((TextView) m.findViewById(R.id.textViewResult)).getText().toString());

        String url = server().baseUrl() + "jm/wvHR/addGrjkda.htm?xzCode=370102001";
        SimpleWebViewFile f = launch(new Intent(app, SimpleWebViewFile.class).putExtra("URL", url).putExtra("title", "新建档案"));
        WebView w = f.findViewById(R.id.simple_webView);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        // This web view sends the token as a plain token header, not as Authorization.
        assertEquals(SignTest.token(), shadowOf(w).getLastAdditionalHttpHeaders().get("token"));
        js(w, "loadGoogle", "clickOnAndroid");
        assertEquals("javascript:wave()", shadowOf(w).getLastLoadedUrl());
        // The goBack scheme URL is intercepted by the client, and the screen finishes with result
        // 1008.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "yjk://app/goBack");
        assertTrue(f.isFinishing());
        assertEquals(1008, shadowOf(f).getResultCode());
    }

    @Test
    public void photoBeforeLabelsGoesToPacksWithTheRenewal() throws Exception {
        TakePhotoResidentActivity_ t = launch(new Intent(app, TakePhotoResidentActivity_.class).putExtra("mResidentID", "37010200100300103")
                .putExtra("residentIDNum", "370102195207080627").putExtra("tags", new ArrayList<ResidentNewDetail.UserTagsBean>())
                .putExtra("sex", "2").putExtra("age", "74").putExtra("yszid", "G001").putExtra("groupName", "张伟家庭医生团队")
                .putExtra("qyid", "QYS2026001").putExtra("qytype", "1").putExtra("lastJzrq", "2026-12-31"));
        // Submitting before the hand-held ID card photo is taken only raises a toast.
        t.onSubmitClicked(null);
        assertEquals("请上传居民手持身份证照片", ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.record_image_container1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_sr_photo_photo).performClick();
        SignTest.camera(t);
        t.onSubmitClicked(null);
        Intent packs = next(t);
        assertEquals(ChoiceServicePackActivity_.class.getName(), packs.getComponent().getClassName());
        assertEquals("G001", packs.getStringExtra("groupID"));
        assertEquals("张伟家庭医生团队", packs.getStringExtra("yszName"));
        assertEquals("370102195207080627", packs.getStringExtra("residentIDNum"));
        // The captured photo is passed on as a path to an existing file.
        assertTrue(new File(packs.getStringExtra("imagePath1")).isFile());
    }

    @Test
    public void olderPhotoSigningCollectsPacksAndPhotos() throws Exception {
        SignResidentNewActivity_ a = launch(new Intent(app, SignResidentNewActivity_.class).putExtra("mResidentID", "37010200100300101")
                .putExtra("tags", new ArrayList<ResidentNewDetail.UserTagsBean>()).putExtra("sex", "2").putExtra("age", "36"));
        a.onSubmitClicked(null);
        assertEquals("请上传居民手持身份证照片", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_add).performClick();
        Intent add = next(a);
        assertEquals("sign", add.getStringExtra("sign"));
        // A pack comes back with result code 4, and its name, price, ID and target group are sent
        // as extras.
        shadowOf(a).receiveResult(add, 4, new Intent().putExtra("fwbmc", "家庭医生基础服务包").putExtra("fwbms", "")
                .putExtra("fwbjg", "0.00").putExtra("packageID", "P001").putExtra("gxhbj", "0").putExtra("name", "全人群"));
        android.widget.ListView list = a.findViewById(R.id.list_service_pack);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("面向对象:全人群"));
        shadowOf(a).receiveResult(add, 4, new Intent().putExtra("fwbmc", "老年人健康管理包").putExtra("fwbms", "")
                .putExtra("fwbjg", "120").putExtra("packageID", "P002").putExtra("gxhbj", "0").putExtra("name", "老年人"));
        // A long press on the second row followed by the dialog's delete button removes the second
        // pack, so only P001 is left.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit).performClick(); // 删除该服务包
        for (int id : new int[]{R.id.record_image_container1, R.id.record_image_container2}) {
            a.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_sr_photo_photo).performClick();
            SignTest.camera(a);
        }
        a.onSubmitClicked(null);
        Intent groups = next(a);
        assertEquals(ChoiceDoctorGroupImageActivity_.class.getName(), groups.getComponent().getClassName());
        // The deleted pack does not reach the doctor-group screen.
        assertEquals("[\"P001\"]", groups.getStringExtra("packageListString"));
        assertTrue(new File(groups.getStringExtra("imagePath2")).isFile());
        shadowOf(a).receiveResult(groups, Activity.RESULT_CANCELED, null);
        // Cancelling the group choice keeps this screen open with its packs and photos.
        assertFalse(a.isFinishing());
    }
}
