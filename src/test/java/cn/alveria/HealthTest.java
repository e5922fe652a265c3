/*
 * Exercises the resident health screens against the stub server. Covered are the health-file list
 * with paging, scan and search, and opening and creating files through web pages. Also covered are
 * the health tree's categories, details and chart web view, and follow-up lists, creation through
 * a web form, and reload through result codes. The rest are education paging, monitoring records,
 * and discharge records filtered by date or name, plus input and error paths. Expected row counts
 * are computed from the store, and tests poll until lists match. post fetches or submits the app's
 * web pages with the saved token, and records a test creates are removed in finally blocks.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import cn.alveria.controller.*;
import cn.alveria.util.PreferenceUtils;
import stubserver.Model;

public class HealthTest extends AppTestBase {

    /**
     * WANG is a resident's record number and WANG_ID the same resident's ID-card number; screens
     * differ in which one they take as residentID.
     */
    static final String WANG = "37010200100300001", WANG_ID = "370102195104120133";

    static int rows(AdapterView<?> list) {
        // Assumes a ListView; any other AdapterView fails here with ClassCastException.
        ListView l = (ListView) list;
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static String row(AdapterView<?> list, int i) {
        // Joins a row's texts with spaces so tests can match fields in order with one regex, such
        // as "血压 .* 132/84 mmHg".
        return String.join(" ", texts(list.getAdapter().getView(i + ((ListView) list).getHeaderViewsCount(), null, list)));
    }

    static void tap(AdapterView<?> list, int i) {
        int p = i + ((ListView) list).getHeaderViewsCount();
        // Unlike GroupTest, the rendered row view is passed along, with position and id equal.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    /**
     * T is inferred from the assignment, so a tile that opens another class fails with
     * ClassCastException there.
     */
    static <T extends Activity> T tile(IHealthActivity main, int id) {
        main.findViewById(id).performClick();
        return launch(waitForNext(main));
    }

    static Intent started(Activity a, Class<?> c) {
        // Waits for the next started intent and checks its target before returning it for
        // launching or reading extras.
        Intent i = waitForNext(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void search(Activity a, int box, int button, String text) {
        ((EditText) a.findViewById(box)).setText(text);
        a.findViewById(button).performClick();
    }

    /** GETs a page, or submits its form (body) as the web view would, with the signed-in token. */
    static String post(String url, String body) throws Exception {
        // Without a body this is a GET; setDoOutput makes HttpURLConnection send a POST with the
        // raw form bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("token", PreferenceUtils.getPreferToken(RuntimeEnvironment.getApplication()));
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failed page fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static long institution() {
        // Prefix matching includes sub-institutions; the second page shows min(30, this count)
        // rows.
        return server().store().residents().stream().filter(r -> r.jgCode.startsWith("370102001")).count();
    }

    @Test
    public void healthFileListSearchesPagesOpensAndAddsFiles() throws Exception {
        IHealthActivity main = signIn("zhangwei", "123456");
        HealthyFileActivity_ a = tile(main, R.id.index_file);
        AdapterView<?> list = a.findViewById(R.id.healthy_file_list);
        waitFor(() -> rows(list) == 15);
        assertTrue(row(list, 0).contains("王建国"));
        a.onLoadMore();
        waitFor(() -> rows(list) == Math.min(30, institution()));
        // The scan result carries an ID-card number, which narrows the list to that one resident.
        a.findViewById(R.id.rl_scan).performClick();
        Intent scan = waitForNext(a);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", WANG_ID));
        waitFor(() -> rows(list) == 1 && row(list, 0).contains("王建国"));
        search(a, R.id.search_resident_view, R.id.tv_search, "李秀英");
        waitFor(() -> rows(list) == 1 && row(list, 0).matches(".*李秀英.*已签约.*"));
        tap(list, 0);
        String url = started(a, SimpleWebView.class).getStringExtra("URL");
        // Opening a file loads its web page by record number; fetching it returns the resident's
        // ID-card number.
        assertTrue(url, url.contains("wvHR/grjkda.htm?grdabh=37010200100300002"));
        assertTrue(post(url, null).contains("370102195609030248"));

        a.findViewById(R.id.iv_add).performClick();
        Intent add = started(a, SimpleWebView.class);
        assertEquals("新建档案", add.getStringExtra("title"));
        String save = add.getStringExtra("URL");
        // Form fields are URL-encoded; the reply carries a "yjk:" marker and the confirmation
        // text.
        String page = post(save, "name=%E6%B5%8B%E8%AF%95%E5%BB%BA%E6%A1%A3&num=370102200001010018&sex=%E5%A5%B3");
        assertTrue(page, page.contains("yjk:") && page.contains("健康档案已建立"));
        Model.Resident r = server().store().residentByIdNum("370102200001010018");
        try {
            assertEquals("测试建档", r.name);
            // The female value posted is stored as sex "2".
            assertEquals("2", r.sex);
            search(a, R.id.search_resident_view, R.id.tv_search, "测试建档");
            waitFor(() -> rows(list) == 1 && row(list, 0).contains("370102200001010018"));
            // Posting the same ID-card number again is refused.
            assertTrue(post(save, "name=x&num=370102200001010018").contains("该身份证号已建档"));
        } finally {
            // Removes the created resident so other tests' counts stay as seeded.
            server().store().residents().remove(r);
        }
    }

    @Test
    public void healthTreeShowsTypesDetailsAndCharts() {
        signIn("zhangwei", "123456");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HealthyTreesActivityNew_.class);
        HealthyTreesActivityNew_ a = launch(in.putExtra("residentID", WANG));
        AdapterView<?> types = a.findViewById(R.id.index_class_list);
        ListView details = a.findViewById(R.id.list_tree_detail);
        // The initial type shows one detail; the type at index 1 reports 2 records in its label.
        waitFor(() -> types.getAdapter().getCount() == 3 && details.getAdapter().getCount() == 1);
        assertEquals("门诊记录(2)", texts(types.getAdapter().getView(1, null, types)).get(0));
        types.performItemClick(null, 1, 1);
        waitFor(() -> details.getAdapter().getCount() == 2);
        assertTrue(texts(details.getAdapter().getView(0, null, details)).get(0).endsWith("头晕就诊"));
        details.performItemClick(null, 0, 0);
        // A detail opens a web page addressed by the record's ID.
        assertTrue(started(a, SimpleWebView.class).getStringExtra("URL").endsWith("t=tree&id=HR03"));

        List<ChartsFragmentNew> charts = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChartsFragmentNew).map(f -> (ChartsFragmentNew) f).collect(Collectors.toList());
        assertFalse(charts.isEmpty());
        WebView chart = charts.get(0).getView().findViewById(R.id.lineChart1);
        // The chart loads the bundled page first; only after onPageFinished does it push the
        // series through a javascript: setOption call.
        assertEquals("file:///android_asset/index.html", shadowOf(chart).getLastLoadedUrl());
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/index.html");
        String js = shadowOf(chart).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setOption({") && js.contains("血压(mmHg)")
                && js.contains("[\"142\",\"138\",\"135\",\"150\",\"132\"]") && js.contains("\"boundaryGap\" : false"));
    }

    @Test
    public void followUpsListedCreatedAndReloaded() throws Exception {
        IHealthActivity main = signIn("zhangwei", "123456");
        HealthyInterviewActivity_ residents = tile(main, R.id.index_interview);
        AdapterView<?> rlist = residents.findViewById(R.id.healthy_file_list);
        waitFor(() -> rows(rlist) > 1);
        search(residents, R.id.search_resident_view, R.id.tv_search, "王建国");
        waitFor(() -> rows(rlist) == 1);
        tap(rlist, 0);
        // Tapping a resident passes the record number on as residentID.
        assertEquals(WANG, started(residents, HealthyInterviewItemActivity_.class).getStringExtra("residentID"));
        HealthyInterviewListActivity_ menu = launch(new Intent(RuntimeEnvironment.getApplication(), HealthyInterviewListActivity_.class));
        menu.findViewById(R.id.rl_hypertension).performClick();
        // The hypertension entry opens the resident list filtered by type "4".
        assertEquals("4", started(menu, HealthyInterviewActivity_.class).getStringExtra("residentType"));

        // As the resident detail screen starts it: the resident's tag types in itemType.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HealthyInterviewItemActivity_.class);
        // itemType "4" limits the screen to hypertension follow-ups, of which this resident has 2.
        HealthyInterviewItemActivity_ item = launch(in.putExtra("residentID", WANG).putExtra("itemType", "4"));
        AdapterView<?> list = item.findViewById(R.id.list_interview);
        waitFor(() -> rows(list) == 2);
        assertTrue(row(list, 0).endsWith("高血压患者随访服务记录"));
        item.findViewById(R.id.iv_add).performClick();
        Intent ci = waitForNext(item);
        HealthyInterviewCreateActivity_ create = launch(ci);
        AdapterView<?> forms = create.findViewById(R.id.list_interview);
        assertEquals(1, rows(forms));
        // The create screen offers only the form matching the resident's type.
        assertEquals("高血压患者随访服务记录", row(forms, 0));
        tap(forms, 0);
        Intent form = started(create, SimpleWebView.class);
        assertTrue(post(form.getStringExtra("URL"), null).contains("王建国"));
        // Saving uses the same URL with the add page replaced by the save page, and the form body
        // as content.
        String done = post(form.getStringExtra("URL").replace("addSfjl.htm", "saveSfjl.htm"),
                "content=%E8%A1%80%E5%8E%8B%E5%B9%B3%E7%A8%B3");
        assertTrue(done.contains("随访已保存"));
        Model.FollowUp made = server().store().seed().followUps.stream()
                .filter(f -> "血压平稳".equals(f.content)).findFirst().get();
        try {
            assertEquals("4", made.type);
            assertEquals("张伟", made.doctor);
            // Result code 1008 from the form finishes the create screen with 1007, and handing
            // 1007 to the list makes it reload to 3 rows.
            shadowOf(create).receiveResult(form, 1008, null);
            assertTrue(create.isFinishing());
            assertEquals(1007, shadowOf(create).getResultCode());
            shadowOf(item).receiveResult(ci, 1007, null);
            waitFor(() -> rows(list) == 3);
        } finally {
            // Deletes the new follow-up so seeded counts hold for other tests.
            server().store().seed().followUps.remove(made);
        }
    }

    @Test
    public void followUpCategoryListsItsOwnResidents() {
        signIn("zhangwei", "123456");
        HealthyInterviewListActivity_ menu = launch(new Intent(RuntimeEnvironment.getApplication(), HealthyInterviewListActivity_.class));
        menu.findViewById(R.id.rl_hypertension).performClick();
        HealthyInterviewActivity_ residents = launch(started(menu, HealthyInterviewActivity_.class));
        AdapterView<?> list = residents.findViewById(R.id.healthy_file_list);
        String jg = server().store().doctorByLogin("zhangwei").jgCode;
        // Only residents in the doctor's institution that carry tag "4" are expected.
        long tagged = server().store().residents().stream().filter(r -> r.jgCode.startsWith(jg) && r.tags.contains("4")).count();
        waitFor(() -> rows(list) == tagged);
    }

    @Test
    public void educationListPagesAndOpensArticle() {
        signIn("zhangwei", "123456");
        HealthyConsultationActivity_ a = launch(new Intent(RuntimeEnvironment.getApplication(), HealthyConsultationActivity_.class));
        AdapterView<?> list = a.findViewById(R.id.xlistview_healthy_consultation);
        waitFor(() -> rows(list) == 15);
        a.onLoadMore();
        // The second page adds the one remaining article, so index 15 is the 16th row.
        waitFor(() -> rows(list) == 16);
        assertTrue(row(list, 15).contains("心理健康小贴士"));
        tap(list, 0);
        // Read from the application without waiting, so the click must have started the activity
        // at once.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewForShowContent.class.getName(), web.getComponent().getClassName());
        assertEquals("wvPersonal/newsRecord1.htm?id=E01", web.getStringExtra("URL"));
        assertEquals("冬季如何预防高血压", web.getStringExtra("title"));
    }

    @Test
    public void monitoringRecordsOfAResident() {
        signIn("zhangwei", "123456");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HealthManageMotionActivity_.class);
        // This screen takes the ID-card number, not the record number.
        HealthManageMotionActivity_ a = launch(in.putExtra("residentID", WANG_ID));
        AdapterView<?> list = a.findViewById(R.id.healthy_manage_motion_list);
        waitFor(() -> rows(list) == 10);
        // Each row is type, month-day, time, value and unit.
        assertTrue(row(list, 0), row(list, 0).matches("心率 \\d\\d-\\d\\d \\d\\d:\\d\\d 70 次/分"));
        assertTrue(row(list, 1).matches("血压 .* 132/84 mmHg"));
        tap(list, 1);
        // The detail URL uses the record number and a key per measurement, here bp.
        assertTrue(started(a, SimpleWebView.class).getStringExtra("URL").endsWith("t=rd&id=" + WANG + "&k=bp"));
    }

    @Test
    public void dischargeRecordsByTypeAndDates() {
        IHealthActivity main = signIn("zhangwei", "123456");
        XTDischargedRecordActivity_ a = tile(main, R.id.index_xt);
        AdapterView<?> list = a.findViewById(R.id.rl_record_list);
        waitFor(() -> rows(list) == 2);
        assertEquals("胸痛出院记录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row(list, 0).contains("王建国") && row(list, 0).contains("市第一人民医院胸痛中心"));
        LocalDate from = LocalDate.now().minusDays(10);
        a.findViewById(R.id.l_start_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the -1.
        d.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView start = a.findViewById(R.id.tv_start_time);
        // The label shows the date without zero padding, e.g. 2024年3月5日.
        waitFor(() -> start.getText().toString().equals(from.getYear() + "年" + from.getMonthValue() + "月" + from.getDayOfMonth() + "日"));
        a.findViewById(R.id.iv_search).performClick();
        // Searching with the later start date leaves one record.
        waitFor(() -> rows(list) == 1);
        tap(list, 0);
        assertEquals("出院记录", started(a, SimpleWebView.class).getStringExtra("title"));

        // The stroke tile opens the same activity class, and its list is filtered by name.
        XTDischargedRecordActivity_ stroke = tile(main, R.id.index_cz);
        AdapterView<?> slist = stroke.findViewById(R.id.rl_record_list);
        waitFor(() -> rows(slist) == 2);
        search(stroke, R.id.et_search, R.id.iv_search, "周桂兰");
        waitFor(() -> rows(slist) == 1 && row(slist, 0).contains("周桂兰"));
    }

    @Test
    public void checksAndErrorPaths() throws Exception {
        IHealthActivity main = signIn("zhangwei", "123456");
        // No match: the empty panel.
        HealthyFileActivity_ files = tile(main, R.id.index_file);
        waitFor(() -> rows(files.findViewById(R.id.healthy_file_list)) == 15);
        search(files, R.id.search_resident_view, R.id.tv_search, "无此人");
        waitFor(() -> files.findViewById(R.id.l_no_message).getVisibility() == View.VISIBLE);

        // Dates: a start after the end and an unpicked end are refused on the screen.
        XTDischargedRecordActivity_ xt = tile(main, R.id.index_xt);
        ((TextView) xt.findViewById(R.id.tv_start_time)).setText("2099年1月1日");
        xt.findViewById(R.id.iv_search).performClick();
        assertEquals("输入结束日期必须大于等于开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) xt.findViewById(R.id.tv_end_time)).setText("结束时间");
        xt.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入结束日期", ShadowToast.getTextOfLatestToast());

        // Unknown ID number: failure panel; unknown resident: nothing to create.
        Intent m = new Intent(RuntimeEnvironment.getApplication(), HealthManageMotionActivity_.class);
        HealthManageMotionActivity_ motion = launch(m.putExtra("residentID", "000000000000000000"));
        TextView tip = motion.findViewById(R.id.msglist_tip);
        // An unknown ID-card number shows the failure tip, which offers a retry on tap.
        waitFor(() -> "数据获取失败，点击重试...".equals(tip.getText().toString()));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HealthyInterviewItemActivity_.class);
        HealthyInterviewItemActivity_ item = launch(i.putExtra("residentID", "nobody"));
        waitFor(() -> "该居民不存在".equals(ShadowToast.getTextOfLatestToast()));
        item.findViewById(R.id.iv_add).performClick();
        // With no resident loaded, adding a follow-up is refused and nothing is started.
        assertEquals("该居民还不能新增随访", ShadowToast.getTextOfLatestToast());
        assertNull(next(item));
    }
}
