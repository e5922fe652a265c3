/*
 * Robolectric tests drive the contract-signing screens end to end against the test server returned
 * by server(). An ID card photo and number route to a resident detail, a search list or a
 * new-record page, and the confirm screen leads to the agreement web view, which is then signed,
 * given a photo and submitted. The static helpers are meant to be chained: cardWithNumber or
 * confirmIntent, then agreement, sign and photo, each taking the next started activity from the
 * one before it. Every test starts signed in with camera and storage permissions granted, and
 * SignWebTest reuses ready, camera, draw, resident and token. Assertions check both the screens
 * and the records the server store ends up holding.
 */
package cn.alveria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import cn.alveria.controller.*;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.view.SignaturePad;
import stubserver.Model;

/** Signing a contract: ID card, parties, agreement, signature, submission, renewal. */
public class SignTest extends AppTestBase {

    /**
     * Resident ID that starts unsigned; confirmPartiesSignAndSubmitRecordsTheContract records its
     * contract, and submitRulesAndErrors uses it for the missing-field checks.
     */
    static final String HE = "37010200100300102";

    @Before
    public void setUp() throws Exception {
        // ready is static so that SignWebTest can run the same sign-in and permission setup.
        ready();
    }

    static void ready() throws Exception {
        signIn("zhangwei", "123456");
        // Granted before each test, because camera() expects the next started intent to be an
        // image capture.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The generic findViewById casts to EditText, so an id of another view type fails with
     * ClassCastException where the result is used.
     */
    static EditText et(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Reads the resident from the server store, so assertions see what the app actually sent
     * rather than what the screen shows.
     */
    static Model.Resident resident(String id) {
        return server().store().resident(id);
    }

    /**
     * The token the app saved at sign-in; tests compare URLs and request headers against it.
     */
    static String token() {
        return PreferenceUtils.getPreferToken(app());
    }

    /**
     * Writes a 300 by 200 solid-colour JPEG at quality 90. mkdirs is needed because the test
     * subfolder may not exist yet.
     */
    static File jpeg(File f) throws IOException {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Plays the camera: it checks that the activity's next intent is an image capture and writes a
     * JPEG where the app will read it. It then returns RESULT_OK with an empty data intent, since
     * the picture is passed through the file and not the result.
     */
    static void camera(Activity a) throws IOException {
        Intent cam = next(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the last segment of the EXTRA_OUTPUT Uri, placed under filesDir/test,
        // so the helper depends on the app's output Uri mapping to that folder.
        jpeg(new File(app().getFilesDir(), "test/" + out.getLastPathSegment())); // the app's own files, not shared storage
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
    }

    /**
     * One down, move and up stroke, with the events 50 ms apart, so the pad holds a drawing before
     * it is saved.
     */
    static void draw(SignatureActivity s) {
        SignaturePad pad = s.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 40, 0));
    }

    /**
     * Taps the card image to start the camera, supplies the photo, then types the number into the
     * dialog shown after capture and confirms it. The card is returned so the caller can wait for
     * whatever screen the lookup opens.
     */
    static CardActivity_ cardWithNumber(String number) throws IOException {
        CardActivity_ card = launch(new Intent(app(), CardActivity_.class));
        card.findViewById(R.id.iv_card).performClick();
        camera(card);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_num)).setText(number);
        d.findViewById(R.id.bt_sure).performClick();
        return card;
    }

    /**
     * Builds the extras ConfirmActivity_ reads. qytype becomes "1" only when qyid is non-empty,
     * which marks a renewal; for example confirmIntent(HE, "", null) sends an empty qytype and no
     * lastJzrq.
     */
    static Intent confirmIntent(String residentId, String qyid, String lastJzrq) {
        return new Intent(app(), ConfirmActivity_.class)
                .putExtra("groupID", "G001").putExtra("mResidentID", residentId).putExtra("residentIDNum", "")
                .putExtra("tags", "2").putExtra("packageListString", "[\"P001\",\"P002\"]")
                .putExtra("doctorListString", "[{\"doctorName\":\"张伟\",\"title\":\"主治医师\",\"department\":\"全科\","
                        + "\"tel\":\"13805310001\",\"doctorID\":\"D1001\",\"role\":\"全科医生\"}]")
                .putExtra("groupName", "张伟家庭医生团队").putExtra("jgCode", "370102001").putExtra("qyid", qyid)
                .putExtra("qytype", qyid.isEmpty() ? "" : "1").putExtra("price", "120.00").putExtra("captain", "张伟")
                .putExtra("lastJzrq", lastJzrq);
    }

    /** Confirms the parties after an edit of the address and opens the agreement. */
    static SimpleAgreementWebView agreement(Intent confirm) {
        ConfirmActivity_ c = launch(confirm);
        EditText address = et(c, R.id.et_address);
        // The address is filled in from the server after launch; editing it before that would be
        // overwritten.
        waitFor(() -> address.length() > 0);
        // The appended marker lets renewalStaysARenewal check that the edited address reached the
        // server.
        address.setText(address.getText() + "（新址）");
        c.findViewById(R.id.tv_submit).performClick();
        return launch(waitForNext(c));
    }

    /**
     * Taps sign, launches the signature screen from the intent the agreement started, draws and
     * saves. Robolectric does not route results between launched activities, so the result is
     * checked for code 1011 and handed back with receiveResult.
     */
    static void sign(SimpleAgreementWebView a) {
        a.findViewById(R.id.tv_sign).performClick();
        Intent req = next(a);
        SignatureActivity s = launch(req);
        draw(s);
        s.findViewById(R.id.tv_save).performClick();
        assertEquals(1011, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(req, 1011, shadowOf(s).getResultIntent());
    }

    /**
     * Opens the photo action sheet, picks its camera button, then supplies the picture through
     * camera().
     */
    static void photo(SimpleAgreementWebView a) throws IOException {
        a.findViewById(R.id.tv_up_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_changehead_camera).performClick();
        camera(a);
    }

    /**
     * Injected javascript: calls are loaded as URLs, so the last loaded URL shows what the screen
     * last sent to the page.
     */
    static String js(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.simple_webView)).getLastLoadedUrl();
    }

    @Test
    public void idCardOpensTheDetailTheListOrANewRecord() throws Exception {
        // A number that matches a resident opens that resident's detail with contractStatus "0".
        Intent detail = waitForNext(cardWithNumber("370102199002280321"));
        assertEquals(ResidentDetailSignActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("37010200100300101", detail.getStringExtra("residentID"));
        assertEquals("0", detail.getStringExtra("contractStatus"));
        // A number with no match opens the search list and passes the number on.
        Intent list = waitForNext(cardWithNumber("37010220150601"));
        assertEquals(SearchResidentActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals("37010220150601", list.getStringExtra("Number"));
        // An empty number also falls through to the search list.
        assertEquals(SearchResidentActivity_.class.getName(), waitForNext(cardWithNumber("")).getComponent().getClassName());

        // A number with no record raises an AlertDialog offering to create one.
        CardActivity_ card = cardWithNumber("370102200103040056");
        // The dialog only appears once the lookup has answered, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该居民还没有建档，是否去创建？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = waitForNext(card);
        SimpleWebView page = launch(web);
        String url = js(page);
        // The URL carries the token as doctorId, and the double ampersand is part of the URL the
        // app builds.
        assertTrue(url, url.contains("/jm/wvHR/addGrjkda.htm?xzCode=370102001&&doctorId=" + token()) && url.contains("num=370102200103040056"));
        assertEquals("新建档案", ((TextView) page.findViewById(R.id.simple_webview_title_tv)).getText().toString());
        // Fetching the page with the token header shows that the new-record form is prefilled with
        // the scanned number.
        assertTrue(SignWebTest.get(url, "token", token()).contains("value=\"370102200103040056\""));
        // Posts the form to the same path without its query, as the page itself would, then checks
        // that the store created the record.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url.substring(0, url.indexOf('?'))).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("token=" + token() + "&name=" + java.net.URLEncoder.encode("周新", "UTF-8")
                + "&num=370102200103040056&sex=1&address=&tel=").getBytes());
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("建档成功"));
        assertEquals("周新", server().store().residentByIdNum("370102200103040056").name);
    }

    @Test
    public void confirmPartiesSignAndSubmitRecordsTheContract() throws IOException {
        ConfirmActivity_ c = launch(confirmIntent(HE, "", null));
        // Waits for party B's name, which arrives from the server.
        waitFor(() -> et(c, R.id.et_y_name).length() > 0);
        assertEquals("城东街道社区卫生服务中心", et(c, R.id.et_j_name).getText().toString());
        assertEquals("男", et(c, R.id.et_sex).getText().toString());
        et(c, R.id.et_phone).setText("13900001111");
        c.findViewById(R.id.tv_submit).performClick();
        SimpleAgreementWebView a = launch(waitForNext(c));
        // The edited phone number is saved to the resident before the agreement opens.
        assertEquals("13900001111", resident(HE).tel);
        WebView web = a.findViewById(R.id.simple_webView);
        String page = js(a);
        // For a new contract the page is opened with qybz, xybz and czbz all "0" and the token as
        // ysid.
        assertTrue(page, page.endsWith("/jm/wvHR/openQyxywj.htm?qybz=0&xybz=0&czbz=0&ysid=" + token()));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // createQyxy receives the parties as JSON, with the sex code "1" matching the male shown
        // on the confirm screen and the package list taken unchanged from the intent.
        assertTrue(js(a), js(a).startsWith("javascript:createQyxy('") && js(a).contains("\"partB\":\"何永福\"")
                && js(a).contains("\"xingbie\":\"1\"") && js(a).contains("\"packageList\":[\"P001\",\"P002\"]"));
        sign(a);
        // The well-known base64 start of a JPEG shows that the signature reached the page as a
        // base64 JPEG.
        assertTrue(js(a).startsWith("javascript:showSignImage('/9j/"));
        photo(a);
        assertTrue(js(a).startsWith("javascript:showPhotoImage('/9j/"));
        a.findViewById(R.id.tv_submit).performClick();
        Intent detail = waitForNext(a);
        assertEquals(ResidentDetailActivityNew_.class.getName(), detail.getComponent().getClassName());
        assertEquals(HE, detail.getStringExtra("residentID"));
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        Model.Resident r = resident(HE);
        assertEquals("1", r.contractStatus);
        assertEquals("[P001, P002]", r.contract.packs.toString());
        // A new contract has an empty renewalOf, unlike a renewal.
        assertEquals("", r.contract.renewalOf);
        // The signature and the ID card photo are stored as separate uploads under distinct form
        // field names.
        assertEquals("partBSign", server().store().upload(r.contract.signPhoto).field);
        assertEquals("idCardPhoto", server().store().upload(r.contract.idCardPhoto).field);
    }

    @Test
    public void renewalStaysARenewal() throws IOException {
        // Passing a contract ID and its last end date makes this a renewal.
        SimpleAgreementWebView a = agreement(confirmIntent("37010200100300103", "QYS2026001", "2026-12-31"));
        assertEquals("1", a.getIntent().getStringExtra("qytype"));
        // The new term starts the day after lastJzrq and ends the day before the same calendar day
        // one year later.
        assertEquals("2027-01-01", a.getIntent().getStringExtra("startDate"));
        assertEquals("2027-12-31", a.getIntent().getStringExtra("endDate"));
        sign(a);
        photo(a);
        a.findViewById(R.id.tv_submit).performClick();
        // The renewal toast differs from the one for a new contract.
        waitFor(() -> "续约成功".equals(ShadowToast.getTextOfLatestToast()));
        Model.Resident r = resident("37010200100300103");
        assertEquals("QYS2026001", r.contract.renewalOf);
        assertEquals("2027-01-01", r.contract.startDate);
        // The replaced contract moves into history at index 0.
        assertEquals("QYS2026001", r.history.get(0).id);
        assertTrue(r.address.endsWith("（新址）"));
    }

    @Test
    public void submitRulesAndErrors() throws Exception {
        // Missing fields are named one at a time.
        ConfirmActivity_ c = launch(confirmIntent(HE, "", null));
        waitFor(() -> et(c, R.id.et_y_name).length() > 0);
        et(c, R.id.et_card).setText("");
        c.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写乙方身份证号", ShadowToast.getTextOfLatestToast());
        et(c, R.id.et_y_name).setText("");
        c.findViewById(R.id.tv_submit).performClick();
        // With both fields empty the name message wins, so the name is checked before the ID
        // number.
        assertEquals("请填写乙方姓名", ShadowToast.getTextOfLatestToast());
        // Without a photo nothing is submitted.
        SimpleAgreementWebView a = agreement(confirmIntent("37010200100300101", "", null));
        sign(a);
        a.findViewById(R.id.tv_up_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_changehead_camera).performClick();
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent()); // the camera saved no picture
        assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
        // Submitting without a photo leaves the resident unsigned once the progress dialog has
        // closed.
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", resident("37010200100300101").contractStatus);
        // An already signed resident is not signed again; one of another institution is refused.
        a = agreement(confirmIntent("37010200100400104", "", null));
        sign(a);
        a.findViewById(R.id.tv_submit).performClick();
        // An already signed resident gets a notice, the detail screen opens, and the existing
        // contract ID is kept.
        waitFor(() -> "已签约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ResidentDetailActivityNew_.class.getName(), next(a).getComponent().getClassName());
        assertEquals("QYS2026002", resident("37010200100400104").contract.id);
        a = agreement(confirmIntent("37010300200100107", "", null));
        sign(a);
        a.findViewById(R.id.tv_submit).performClick();
        // The refusal also disables submit, and the resident stays unsigned.
        waitFor(() -> "该居民不在本机构管辖范围内，无法签约".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        assertEquals("0", resident("37010300200100107").contractStatus);
        // Closing the screen stops the retry countdown.
        settleRequests();
        // A real sleep followed by idling the main looper would deliver any pending tick, so
        // unchanged text shows that the countdown stopped.
        TextView countdown = a.findViewById(R.id.tv_submit);
        String shown = countdown.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, countdown.getText().toString());
    }
}
