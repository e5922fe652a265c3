/*
 * Exercises the main screen after signing in as a doctor with a complete profile. It covers the
 * bottom tabs and back-key handling, the home page's to-do, duty, news and shortcut tiles, the
 * sign, alarm and mine tabs, and several screens they open. Most expected values are fetched
 * straight from the test server through api with the app's own token, so the assertions compare
 * what the UI shows with what the server returns. Tests that add to or clear server data undo it
 * in finally blocks, so the change does not outlast the test. The helpers at the end find tabs,
 * rows, footers and dialogs and simulate date picks and pulls.
 */
package cn.alveria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.BPDischargedRecordNewActivity_;
import cn.alveria.controller.IHealthActivity;
import cn.alveria.controller.LoginActivity_;
import cn.alveria.controller.MainAlarmFragment;
import cn.alveria.controller.MainMineFragment;
import cn.alveria.controller.MainSignFragment;
import cn.alveria.controller.MyEvaluationActivity_;
import cn.alveria.controller.MySchedulingActivity_;
import cn.alveria.controller.MyWorkActivity_;
import cn.alveria.controller.SearchResidentActivity_;
import cn.alveria.controller.SendAlarmActivity_;
import cn.alveria.controller.SimpleWebViewForLY;
import cn.alveria.controller.WebViewForShowContent;
import cn.alveria.util.PreferenceUtils;
import stubserver.Model;

/** The main screen, its four tabs and the screens its home tiles and "mine" rows open. */
public class MainTest extends AppTestBase {

    /**
     * The signed-in main activity, replaced before each test by signIn.
     */
    private IHealthActivity main;

    @Before
    public void signInAsZhangwei() {
        main = signIn("zhangwei", "123456");
    }

    @Test
    public void tabsSwitchTheBadgeFollowsAndBackGoesHomeThenLeaves() throws Exception {
        // The unread alarm count from the server. The bottom bar shows it until the alarm tab is
        // opened.
        String count = alarmCount();
        View bar = main.findViewById(R.id.bottom_layout);
        waitFor(() -> texts(bar).contains(count));
        assertTrue(tab(R.id.main_sign_image) instanceof MainSignFragment);
        assertEquals("签约居民", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(tab(R.id.main_alarm_image) instanceof MainAlarmFragment);
        assertFalse(texts(bar).contains(count));
        assertTrue(tab(R.id.main_mine__image) instanceof MainMineFragment);
        // The first back press from a non-home tab returns to the home fragment and shows the exit
        // hint. Only a second back press moves the task to the back.
        back();
        assertSame(main.mMainHomeFragment, main.mContent);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        back();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void homeShowsTodoDutyBannerAndNewsAndPullRefreshes() throws Exception {
        JSONObject page = api("mUser/mGetMainPageData.htm");
        TextView total = main.findViewById(R.id.tv_total);
        // The server's to-do total is a string, so the text view is compared as text once the
        // asynchronous load lands.
        waitFor(() -> total.getText().toString().equals(page.getJSONObject("todo").getString("total")));
        String am = page.getJSONObject("todo").getJSONObject("today").getString("am");
        // An empty morning entry is shown as a placeholder text instead of an empty view.
        assertEquals(am.isEmpty() ? "暂无行程" : am, ((TextView) main.findViewById(R.id.tv_am)).getText().toString());
        assertEquals(3, page.getJSONArray("largeList").size());
        ListView news = main.findViewById(R.id.main_list);
        JSONObject first = page.getJSONArray("healthEducationList").getJSONObject(0);
        // The first page holds ten news rows.
        waitFor(() -> rows(news).size() == 10);
        assertTrue(rows(news).get(0).contains(first.getString("title")));
        // Position 1 is the first data row, because the list's header takes position 0.
        news.performItemClick(null, 1, 1);
        Intent article = next(main);
        assertEquals(WebViewForShowContent.class.getName(), article.getComponent().getClassName());
        // The article URL is relative and built from the news id.
        assertEquals("wvPersonal/newsRecord1.htm?id=" + first.getString("id"), article.getStringExtra("URL"));
        assertEquals(first.getString("title"), article.getStringExtra("title"));

        // A pulled refresh asks the server again: a new to-do (an application to the doctor's team) shows.
        Model.Member applicant = new Model.Member();
        // The member is added to the live group list the server reads. It is removed in finally so
        // the team is left as it was.
        applicant.doctorId = "D1007";
        applicant.status = "0";
        List<Model.Member> team = server().store().group("G001").members;
        team.add(applicant);
        try {
            // The total is read after the first load, so the expected value after the pull is that
            // number plus one.
            int before = Integer.parseInt(total.getText().toString());
            pull(main.findViewById(R.id.main_home_sv));
            waitFor(() -> total.getText().toString().equals(String.valueOf(before + 1)));
        } finally {
            team.remove(applicant);
        }
    }

    @Test
    public void homeTilesOpenScheduleReadingsAndMessageBoard() throws Exception {
        main.findViewById(R.id.l_scheduling).performClick();
        Activity schedule = launch(next(main));
        assertEquals(MySchedulingActivity_.class, schedule.getClass());
        ListView days = schedule.findViewById(R.id.list_scheduling);
        // Seven schedule rows are expected, the first one for today.
        waitFor(() -> rows(days).size() == 7);
        String today = LocalDate.now().toString();
        JSONObject duty = api("mUser/mGetPaiBanData.htm", "date", today).getJSONArray("data").getJSONObject(0);
        // The row text joins date, half-day label and destination with "|" as rows builds it. An
        // empty destination shows the same placeholder as the home page.
        assertTrue(rows(days).get(0).startsWith(today + "|上午|" + (duty.getString("amDestination").isEmpty() ? "暂无行程" : duty.getString("amDestination"))));

        main.findViewById(R.id.index_xyjc).performClick();
        Intent xy = next(main);
        assertEquals("xy", xy.getStringExtra("type"));
        BPDischargedRecordNewActivity_ bp = launch(xy);
        ListView readings = bp.findViewById(R.id.rl_record_list);
        // Today's readings load first (there are none today); the user picks a day after that.
        waitFor(() -> bp.findViewById(R.id.l_no_message).getVisibility() == View.VISIBLE);
        // Picking yesterday reloads the list, which then holds two readings.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pick(bp, R.id.tv_date, yesterday);
        waitFor(() -> rows(readings).size() == 2);
        assertEquals("王建国|负责人：|张伟|是否处理：|否", rows(readings).get(0));
        ((EditText) bp.findViewById(R.id.et_search)).setText("陈");
        // After the search only one row remains, and it starts with the searched name.
        bp.findViewById(R.id.tv_search).performClick();
        waitFor(() -> rows(readings).size() == 1 && rows(readings).get(0).startsWith("陈晓梅"));

        // The unread number sits beside the message board icon, so the icon's parent is searched
        // for it.
        View unread = (View) main.findViewById(R.id.l_iv_exchange).getParent();
        String lyts = api("mLyb/findLyTs.htm", "idNum", "").getString("lyts");
        waitFor(() -> texts(unread).contains(lyts));
        main.findViewById(R.id.index_chat).performClick();
        // The board is started for a result, so it is read from the for-result queue rather than
        // through next.
        ShadowActivity.IntentForResult board = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SimpleWebViewForLY.class.getName(), board.intent.getComponent().getClassName());
        // The board URL from the intent is fetched over HTTP, to check that it serves a page
        // containing a seeded message.
        try (InputStream page = new URL(board.intent.getStringExtra("URL")).openStream()) {
            assertTrue(new String(page.readAllBytes(), UTF_8).contains("这几天早上血压有点高"));
        }
        // Delivering result code 1018 for the board intent makes the main screen reload, and the
        // old unread number must disappear.
        shadowOf(main).receiveResult(board.intent, 1018, null);
        waitFor(() -> !texts(unread).contains(lyts));
        // Every board message addressed to the signed-in doctor is now marked read on the server.
        assertTrue(server().store().seed().boardMessages.stream().allMatch(m -> m.read || !m.doctorId.equals("D1001")));

        // Each tile id pairs with the describe string at the same index in opens, so the two
        // arrays must keep the same length and order.
        int[] tiles = {R.id.iv_ewm, R.id.index_sign, R.id.index_xt, R.id.index_cz, R.id.index_xtjc, R.id.index_order,
                R.id.index_tree, R.id.index_file, R.id.index_interview};
        String[] opens = {"CaptureActivity{Tag=Tag}", "CardActivity_{}", "XTDischargedRecordActivity_{type=1}",
                "XTDischargedRecordActivity_{type=2}", "BPDischargedRecordNewActivity_{type=xt}",
                "SearchOrderResidentActivity_{contractStatus=1, residentType=0}", "SearchResidentActivity_{contractStatus=1, residentType=0}",
                "HealthyFileActivity_{contractStatus=0, residentType=0}", "HealthyInterviewActivity_{}"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // describe gives the simple class name plus sorted extras, so these strings also pin
            // down exactly which extras each tile sends.
            assertEquals(opens[i], describe(next(main)));
        }
        // These two tiles switch the main screen's tab in place instead of starting a screen.
        main.findViewById(R.id.index_signResident).performClick();
        assertTrue(main.mContent instanceof MainSignFragment);
        main.findViewById(R.id.index_alarm).performClick();
        assertTrue(main.mContent instanceof MainAlarmFragment);
    }

    @Test
    public void signTabShowsTotalGridAndPieAndOpensTheSearch() throws Exception {
        JSONObject data = api("mUser/mGetIndexData.htm");
        Fragment sign = tab(R.id.main_sign_image);
        AdapterView<?> grid = sign.getView().findViewById(R.id.index_class_list);
        // The grid fills with one cell per tag in the server store.
        waitFor(() -> grid.getAdapter().getCount() == server().store().tags().size());
        assertEquals("共签约" + data.getString("total") + "人", text(sign, R.id.index_totle_signcount_tv));
        JSONObject cell = data.getJSONArray("contractCount").getJSONObject(1);
        // Cell 1 shows the title and the count with a suffix, taken from contractCount entry 1.
        assertEquals(List.of(cell.getString("title"), cell.getString("count") + "人"), texts(grid.getAdapter().getView(1, null, grid)));

        WebView chart = sign.getView().findViewById(R.id.barchart_webview);
        assertEquals("file:///android_asset/index.html", shadowOf(chart).getLastLoadedUrl());
        // onPageFinished is called by hand because the shadow loads no page. The app then loads
        // the chart option as a javascript: URL.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/index.html");
        String js = shadowOf(chart).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:setOption("));
        // substring(21) skips the 21 characters of "javascript:setOption(", and dropping the last
        // character removes the closing parenthesis, which leaves the option JSON.
        JSONObject pie = JSON.parseObject(js.substring(21, js.length() - 1)).getJSONArray("series").getJSONObject(0);
        // Categories with a count of "0" are left out of the pie, so the number of slices equals
        // the number of non-zero entries.
        long shown = data.getJSONArray("contractCount").stream().filter(c -> !"0".equals(((JSONObject) c).getString("count"))).count();
        assertEquals(shown, pie.getJSONArray("data").size());

        // The asset page must define the functions the app calls and load the chart library from
        // the assets.
        String html = new String(main.getAssets().open("index.html").readAllBytes(), UTF_8);
        assertTrue(html.contains("function clear()") && html.contains("function setOption(") && html.contains("src=\"echarts.min.js\""));
        try (InputStream lib = main.getAssets().open("echarts.min.js")) {
            // Only the first 4000 bytes are read, and the library name must appear within them.
            assertTrue(new String(lib.readNBytes(4000), UTF_8).contains("echarts"));
        }

        // The grid has no header, so position 1 is the same cell as contractCount entry 1 above.
        grid.performItemClick(null, 1, 1);
        Intent search = next(main);
        // Class name and residentType are joined, so one assertion checks both.
        assertEquals(SearchResidentActivity_.class.getName() + cell.getString("type"),
                search.getComponent().getClassName() + search.getStringExtra("residentType"));
        assertEquals("1", search.getStringExtra("contractStatus"));
        sign.getView().findViewById(R.id.index_totle_signcount_layout).performClick();
        // The total row opens the same search with residentType "0".
        assertEquals("0", next(main).getStringExtra("residentType"));
    }

    @Test
    public void alarmTabPagesAndItsSheetCallsMessagesAndDeletes() throws Exception {
        // The alarm is dated far in the future, so it is the first row, and the sheet actions
        // below act on it. The finally block removes it.
        Model.Alarm mine = alarm("2099-01-01 08:00:00");
        try {
            int open = Integer.parseInt(alarmCount());
            Fragment f = tab(R.id.main_alarm_image);
            ListView list = f.getView().findViewById(R.id.alarm_list);
            // A page holds at most 15 rows, so with fewer open alarms all of them show at once.
            waitFor(() -> rows(list).size() == Math.min(15, open));
            assertTrue(rows(list).get(0).matches("陈晓梅\\|.*\\|警告！血压异常,异常值为170/105mmHg;\\|.*"));
            // Tapping the footer loads more, until the row count reaches the open total.
            footer(list).performClick();
            waitFor(() -> rows(list).size() == open);

            sheet(list).findViewById(R.id.btn_phone).performClick();
            // The phone action starts an intent with a tel: URI of the resident's number.
            assertEquals("tel:13953100041", next(main).getData().toString());
            sheet(list).findViewById(R.id.btn_mouldboard).performClick();
            ShadowActivity.IntentForResult send = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(SendAlarmActivity_.class.getName(), send.intent.getComponent().getClassName());
            assertEquals(mine.id, send.intent.getStringExtra("alarmId"));
            assertEquals("37010200100400004", send.intent.getStringExtra("residentID"));
            assertEquals("姓名 ：陈晓梅\t血压：170/105mmHg", send.intent.getStringExtra("abnormal"));

            // A second, newer alarm is added before the result, so the reloaded list puts it first
            // and the delete below removes it.
            Model.Alarm newer = alarm("2099-01-02 08:00:00");
            // Result code 1004 for the send screen makes the alarm list reload, now with one more
            // row unless the page is already full.
            shadowOf(main).receiveResult(send.intent, 1004, null);
            waitFor(() -> rows(list).size() == Math.min(15, open + 1));
            sheet(list).findViewById(R.id.btn_delete).performClick();
            waitFor(() -> "删除异常告警成功".equals(ShadowToast.getTextOfLatestToast()));
            // The deleted alarm is gone from the server, and the count is back to its value after
            // only the first alarm was added.
            assertFalse(server().store().seed().alarms.contains(newer));
            assertEquals(String.valueOf(open), alarmCount());
        } finally {
            server().store().seed().alarms.remove(mine);
        }
    }

    @Test
    public void mineShowsProfileRowsOpenTheirScreensAndLogoutClearsTheSession() {
        Fragment mine = tab(R.id.main_mine__image);
        waitFor(() -> "张伟".equals(text(mine, R.id.tv_name)));
        // The rating is compared with a tolerance of 0.11.
        assertEquals(4.5f, ((RatingBar) mine.getView().findViewById(R.id.ratingbar)).getRating(), 0.11f);
        // The version text only has to start with "v".
        assertTrue(text(mine, R.id.tv_version_value).matches("v.+"));
        // Each row id pairs with the describe string at the same index in opens.
        int[] rows = {R.id.rl_mywork, R.id.rl_doctor_comment, R.id.rl_mydoctorgroup, R.id.rl_changepwd, R.id.iv_head, R.id.rl_bqzp};
        String[] opens = {"MyWorkActivity_{}", "MyEvaluationActivity_{}", "MyDoctorGroupActivity_{}", "ChangePwdActivity_{}",
                "EditInfoActivity_{}", "SearchResidentActivity_{contractStatus=1, sfimg=1}"};
        for (int i = 0; i < rows.length; i++) {
            mine.getView().findViewById(rows[i]).performClick();
            assertEquals(opens[i], describe(next(main)));
        }
        mine.getView().findViewById(R.id.rl_version).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        mine.getView().findViewById(R.id.exit_layout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the logout work posted by the dialog button before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Logout empties the token but keeps the login name.
        assertEquals("", PreferenceUtils.getPreferToken(main));
        assertEquals("zhangwei", PreferenceUtils.getPreferLoginName(main));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity_.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void workloadCountsEachTeamsWorkInTheChosenRange() {
        MyWorkActivity_ work = launch(new Intent(main, MyWorkActivity_.class));
        ListView list = work.findViewById(R.id.workList);
        // The default range loads once before the dates are changed.
        waitFor(() -> rows(list).size() > 0);
        pick(work, R.id.tv_start_time, LocalDate.of(2026, 3, 1));
        pick(work, R.id.tv_end_time, LocalDate.of(2026, 3, 31));
        work.findViewById(R.id.tv_search).performClick();
        // The team row shows its signed count, package count and intervention count for March.
        waitFor(() -> rows(list).contains("张伟家庭医生团队|签约2人|服务包完成量：|1|健康干预总数：|1"));

        // With the start moved after the end, the search is refused at once with a toast, so no
        // wait is needed.
        pick(work, R.id.tv_start_time, LocalDate.of(2026, 4, 1));
        work.findViewById(R.id.tv_search).performClick();
        assertEquals("输入结束日期必须大于等于开始日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationsLoadPageByPage() {
        MyEvaluationActivity_ mine = launch(new Intent(main, MyEvaluationActivity_.class));
        ListView list = mine.findViewById(R.id.rl_evaluation_list);
        // The first page holds 15 evaluations, and the footer loads the remaining two.
        waitFor(() -> rows(list).size() == 15);
        assertEquals("王建国|体检|医生很耐心，讲解清楚|2026-12-16 10:00", rows(list).get(0));
        // The view at adapter position 3 shows the placeholder text as its third text.
        assertEquals("无评价", texts(list.getAdapter().getView(3, null, list)).get(2));
        footer(list).performClick();
        waitFor(() -> rows(list).size() == 17);
    }

    @Test
    public void emptyListsShowTheirRetryTipsAndTheTipReloads() {
        // The tag list is copied and then emptied in place, so the list object the server reads
        // changes and can be refilled.
        List<Model.Tag> tags = server().store().tags();
        List<Model.Tag> kept = new ArrayList<>(tags);
        tags.clear();
        try {
            Fragment sign = tab(R.id.main_sign_image);
            waitFor(() -> "当前数据为空，点击重试...".equals(text(sign, R.id.index_class_list_tip_tv)));
            tags.addAll(kept);
            sign.getView().findViewById(R.id.index_class_list_reload_btn).performClick();
            AdapterView<?> grid = sign.getView().findViewById(R.id.index_class_list);
            waitFor(() -> grid.getAdapter().getCount() == kept.size());
            assertEquals(View.GONE, sign.getView().findViewById(R.id.index_class_list_tip_tv).getVisibility());
        } finally {
            // Refills only if the test stopped before refilling, so the tags are never doubled.
            if (tags.isEmpty()) tags.addAll(kept);
        }
        // The alarms are emptied in place the same way, and the finally below refills them under
        // the same rule.
        List<Model.Alarm> alarms = server().store().seed().alarms;
        List<Model.Alarm> all = new ArrayList<>(alarms);
        alarms.clear();
        try {
            Fragment f = tab(R.id.main_alarm_image);
            waitFor(() -> "当前数据为空,点击重试...".equals(text(f, R.id.tv_alarm)));
            alarms.addAll(all);
            // On the alarm tab the tip text itself is the retry control.
            f.getView().findViewById(R.id.tv_alarm).performClick();
            ListView list = f.getView().findViewById(R.id.alarm_list);
            waitFor(() -> rows(list).size() == 15);
        } finally {
            if (alarms.isEmpty()) alarms.addAll(all);
        }
    }

    // ---- helpers

    private Fragment tab(int iconId) {
        // Climbs from the icon to its nearest clickable ancestor, which may be the icon itself.
        View v = main.findViewById(iconId);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Idling the main looper lets the tab switch finish before mContent is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.mContent;
    }

    private static String alarmCount() throws IOException {
        // Asks the server with an empty residentID and returns the count field as a string.
        return api("mUser/mGetAlarmCountByOidAndResidentID.htm", "residentID", "").getString("count");
    }

    private void back() {
        // onKeyDown is called directly, so the activity's own back handling runs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Model.Alarm alarm(String createdAt) {
        Model.Alarm a = new Model.Alarm();
        // nanoTime gives each added alarm its own id.
        a.id = "T" + System.nanoTime();
        a.residentId = "37010200100400004";
        a.createdAt = createdAt;
        Model.Abnormal ab = new Model.Abnormal();
        ab.type = "血压";
        ab.data = "170/105mmHg";
        a.abnormal.add(ab);
        // The alarm goes straight into the seed list, and callers remove it themselves.
        server().store().seed().alarms.add(a);
        return a;
    }

    /** Taps the first row and returns the action sheet it opens. */
    private static Dialog sheet(ListView list) {
        // Position 1 is the first data row after the list header.
        list.performItemClick(null, 1, 1);
        return ShadowDialog.getLatestDialog();
    }

    private static View footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // The last adapter item is the footer, and its first child is the view whose click loads
        // more.
        return ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    private static void pick(Activity a, int id, LocalDate day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1. For example, March 1
        // becomes updateDate(year, 2, 1).
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Confirming with the positive button and then idling lets the screen react to the new
        // date.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the view down far enough to start its refresh. */
    private static void pull(View v) {
        // All events share one down time, as the events of one gesture must.
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}: ACTION_DOWN (0) at y 10, ACTION_MOVE (2) to 100 and then 900,
        // and ACTION_UP (1) at 900, all at x 50.
        for (float[] e : new float[][]{{0, 10}, {2, 100}, {2, 900}, {1, 900}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
    }

    /** The visible texts of each data row, joined with "|". */
    static List<String> rows(ListView l) {
        List<String> out = new ArrayList<>();
        ListAdapter a = l.getAdapter();
        // Header and footer views are skipped, so only data rows count. For example, one header,
        // ten items and one footer give positions 1 to 10.
        for (int i = l.getHeaderViewsCount(); i < a.getCount() - l.getFooterViewsCount(); i++) {
            out.add(String.join("|", texts(a.getView(i, null, l))));
        }
        return out;
    }

    /** "Screen{extra=value, ...}" of a started screen. */
    private static String describe(Intent it) {
        // A TreeMap sorts the extras by key, so the string is stable. For example, residentType=0
        // and contractStatus=1 print as {contractStatus=1, residentType=0}.
        Map<String, Object> extras = new TreeMap<>();
        if (it.getExtras() != null) for (String k : it.getExtras().keySet()) extras.put(k, it.getExtras().get(k));
        // The greedy regex removes everything up to the last dot, leaving the simple class name.
        return it.getComponent().getClassName().replaceAll(".*\\.", "") + extras;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String token() {
        return PreferenceUtils.getPreferToken(RuntimeEnvironment.getApplication());
    }

    /** The data of a doctor API reply to the signed-in doctor. */
    private static JSONObject api(String path, String... kv) throws IOException {
        // Calls the server directly with the app's stored token, so the reply is what the app
        // itself receives.
        JSONObject r = call(token(), path, kv);
        // Status code 1 is required, and the whole reply becomes the failure message otherwise.
        assertEquals(r.toString(), 1, (int) r.getInteger("statusCode"));
        // A data array is wrapped as {"data": [...]}, so callers always get an object.
        return r.get("data") instanceof JSONArray ? new JSONObject().fluentPut("data", r.get("data")) : r.getJSONObject("data");
    }

    private static JSONObject call(String token, String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder("token=" + token);
        // Pairs are read two at a time. Values are URL-encoded but keys are appended as given. An
        // odd count fails on the last key.
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The base URL comes from the test server, and path is appended to it as given.
        HttpURLConnection c = (HttpURLConnection) new URL(server().doctorBaseUrl() + path).openConnection();
        // setDoOutput makes the request send the form body as a POST. The reply is read whole and
        // parsed as UTF-8 JSON.
        c.setDoOutput(true);
        c.getOutputStream().write(b.toString().getBytes(UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }
}
