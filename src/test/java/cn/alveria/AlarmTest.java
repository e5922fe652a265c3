/*
 * Tests how one resident's alarms are listed and how intervention messages on them are sent,
 * against the shared stub server. Each test adds its own alarms to the server's seed store through
 * alarm(), which also records them in mine so that the @After step can take them out again.
 * Screens are launched from the intents captured by Robolectric shadows. The tests pump the main
 * looper with waitFor until the HTTP replies have filled the lists. The helpers mouldboard and
 * template follow the taps from an alarm row to the send screen and from there to its template
 * list.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.IHealthActivity;
import cn.alveria.controller.MainAlarmFragment;
import cn.alveria.controller.ResidentAlarmActivity_;
import cn.alveria.controller.ResidentDetailActivityNew_;
import cn.alveria.controller.SendAlarmActivity_;
import cn.jpush.android.api.JPushInterface;
import stubserver.Model;

/** One resident's alarms and intervention messages on them. */
public class AlarmTest extends AppTestBase {

    static final String WANG = "37010200100300001";
    static final String LI = "37010200100300002";
    /**
     * Alarms this test added; the server is shared by every test in the JVM, so leaving them in
     * would change later tests' open counts.
     */
    private final List<Model.Alarm> mine = new ArrayList<>();
    private IHealthActivity main;

    @Before
    public void signInAsZhangwei() {
        // Runs before each test, so every test starts on a freshly signed-in main screen.
        main = signIn("zhangwei", "123456");
    }

    @After
    public void removeOwnAlarms() {
        // Removes only this test's alarms; seeded alarms and any flags a test flipped on them are
        // not restored here.
        server().store().seed().alarms.removeAll(mine);
    }

    @Test
    public void residentAlarmsFromDetailAndNotificationArePagedAndFiltered() {
        // Adds nine alarms dated the 10th to the 18th, each with the 170/105mmHg reading, so this
        // resident's alarms fill more than the 15-row first page.
        for (int i = 10; i < 19; i++) alarm(WANG, "2099-01-" + i + " 08:00:00");
        ResidentDetailActivityNew_ detail = launch(new Intent(main, ResidentDetailActivityNew_.class).putExtra("residentID", WANG));
        // The tiles answer only once the record has loaded (its reply fills the name and wires them).
        waitFor(() -> "王建国".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.l_abnormal).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        // The message shows the whole intent if the request code differs.
        assertEquals(open.intent.toString() + open.intent.getExtras(), 1006, open.requestCode);
        assertEquals(WANG, open.intent.getStringExtra("residentID"));
        Activity alarms = launch(open.intent);
        ListView list = alarms.findViewById(R.id.alarm_list);
        // The first page holds 15 rows; tapping the footer loads the rest.
        waitFor(() -> MainTest.rows(list).size() == 15);
        assertTrue(MainTest.rows(list).get(0).contains("警告！血压异常,异常值为170/105mmHg;"));
        footer(list).performClick();
        // Once every page has loaded, the row count equals the resident's unhandled alarms in the
        // store.
        waitFor(() -> MainTest.rows(list).size() == open(WANG));
        assertTrue(MainTest.rows(list).size() > 15);
        assertTrue(MainTest.rows(list).stream().allMatch(r -> r.startsWith("王建国|")));
        alarms.findViewById(R.id.rl_back).performClick();
        // Back hands 1006 and the resident ID to the detail screen that asked.
        assertEquals(1006, shadowOf(alarms).getResultCode());
        assertEquals(WANG, shadowOf(alarms).getResultIntent().getStringExtra("residentID"));

        // Clears earlier starts so that the wait below sees only the screen the notification
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // only what the tap opens
        // A push notification tapped with source personalHealthAlarm is expected to open the alarm
        // list for the resident named in its JSON extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("cn.alveria")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"source\":\"personalHealthAlarm\",\"residentID\":\"" + LI + "\"}"));
        // Single-element array so that the lambda can hand back the intent it polled.
        Intent[] pushed = new Intent[1];
        waitFor(() -> (pushed[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ListView li = launch(pushed[0]).findViewById(R.id.alarm_list);
        waitFor(() -> MainTest.rows(li).size() == open(LI));
        assertTrue(MainTest.rows(li).stream().allMatch(r -> r.startsWith("李秀英|")));
    }

    @Test
    public void interventionFromResidentAlarmsIsRecordedAndTheAlarmLeavesTheList() {
        Model.Alarm a = alarm(WANG, "2099-02-01 08:00:00");
        int before = open(WANG);
        ResidentDetailActivityNew_ detail = launch(new Intent(main, ResidentDetailActivityNew_.class).putExtra("residentID", WANG));
        // The detail screen shows the open-alarm count; waiting for it means the record has loaded
        // and the tile is wired.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(String.valueOf(before)));
        detail.findViewById(R.id.l_abnormal).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        Activity alarms = launch(open);
        ListView list = alarms.findViewById(R.id.alarm_list);
        // The first page is capped at 15; for example, 20 open alarms give 15 rows and 3 give 3.
        waitFor(() -> MainTest.rows(list).size() == Math.min(15, before));
        ShadowActivity.IntentForResult send = mouldboard(alarms, list);
        assertEquals(1006, send.requestCode);
        assertEquals("resident_code", send.intent.getStringExtra("resident_code"));
        // The sheet passes a summary made of the resident's name and the abnormal type and value.
        assertEquals("姓名 ：王建国\t血压：170/105mmHg", send.intent.getStringExtra("abnormal"));

        Activity s = launch(send.intent);
        assertTrue(texts(s.getWindow().getDecorView()).contains("姓名 ：王建国\t血压：170/105mmHg"));
        ListView templets = s.findViewById(R.id.lv_alarmList);
        waitFor(() -> MainTest.rows(templets).size() == 15);
        footer(templets).performClick();
        // After the footer tap, every seeded template is listed.
        waitFor(() -> MainTest.rows(templets).size() == server().store().seed().alarmTemplets.size());
        String first = server().store().seed().alarmTemplets.get(0).content;
        assertEquals(first, MainTest.rows(templets).get(0));
        // Position 1 selects the first template, as the content check below confirms.
        templets.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_sendMsg).getVisibility());
        EditText content = s.findViewById(R.id.et_content);
        assertEquals(first, content.getText().toString());
        // The stored message below lacks this trailing space, so the sent text is trimmed.
        content.append("周五复诊。 ");
        s.findViewById(R.id.tv_send).performClick();
        waitFor(s::isFinishing);
        assertEquals(1006, shadowOf(s).getResultCode());
        // Sending marks the alarm handled in the store.
        assertTrue(a.handled);
        Model.InterveneMsg m = last();
        assertEquals(first + "周五复诊。", m.content);
        assertEquals(WANG, m.residentId);
        // The sender is the signed-in doctor.
        assertEquals("D1001", m.doctorId);

        // Delivering the result makes the alarm list reload without the handled alarm, one row
        // fewer up to the cap of 15.
        shadowOf(alarms).receiveResult(send.intent, 1006, shadowOf(s).getResultIntent());
        waitFor(() -> MainTest.rows(list).size() == Math.min(15, before - 1));
        assertFalse(MainTest.rows(list).get(0).contains("170/105mmHg"));
        alarms.findViewById(R.id.rl_back).performClick();
        // The detail screen also refreshes its count when the alarm list returns 1006.
        shadowOf(detail).receiveResult(open, 1006, shadowOf(alarms).getResultIntent());
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(String.valueOf(before - 1)));
    }

    @Test
    public void interventionFromTheAlarmTabReturns1004AndTheTabReloads() {
        Model.Alarm a = alarm(LI, "2099-03-01 08:00:00");
        View icon = main.findViewById(R.id.main_alarm_image);
        while (!icon.isClickable()) icon = (View) icon.getParent();
        icon.performClick();
        waitFor(() -> main.mContent instanceof MainAlarmFragment && MainTest.rows(list()).size() > 0
                && MainTest.rows(list()).get(0).contains("170/105mmHg"));
        Dialog before = ShadowDialog.getLatestDialog();
        list().performItemClick(null, 0, 0);
        // Position 0 opens no sheet, because the latest dialog stays the same.
        assertSame(before, ShadowDialog.getLatestDialog());
        ShadowActivity.IntentForResult send = mouldboard(main, list());
        Activity s = launch(send.intent);
        template(s).setText("请明早空腹复测血糖");
        s.findViewById(R.id.tv_send).performClick();
        waitFor(s::isFinishing);
        // From the alarm tab, the send screen answers 1004 instead of 1006.
        assertEquals(1004, shadowOf(s).getResultCode());
        assertEquals("请明早空腹复测血糖", last().content);
        assertTrue(a.handled);
        shadowOf(main).receiveResult(send.intent, 1004, shadowOf(s).getResultIntent());
        waitFor(() -> !MainTest.rows(list()).get(0).contains("170/105mmHg"));
    }

    @Test
    public void emptyOrRepeatedMessagesAreRefusedAndAnEmptiedListShowsTheTip() {
        // Other open alarms of this resident are marked handled so that the list holds exactly
        // this one; the finally block sets them back to unhandled.
        Model.Alarm a = alarm("37010200100400004", "2099-04-01 08:00:00");
        List<Model.Alarm> others = server().store().seed().alarms.stream()
                .filter(x -> x != a && !x.handled && x.residentId.equals(a.residentId)).collect(Collectors.toList());
        others.forEach(x -> x.handled = true);
        try {
            Activity alarms = launch(new Intent(main, ResidentAlarmActivity_.class).putExtra("residentID", a.residentId));
            ListView list = alarms.findViewById(R.id.alarm_list);
            waitFor(() -> MainTest.rows(list).size() == 1);
            ShadowActivity.IntentForResult send = mouldboard(alarms, list);
            Activity s = launch(send.intent);
            template(s).setText(" ");
            s.findViewById(R.id.tv_send).performClick();
            // A blank message is refused before anything is sent, so the alarm stays open and the
            // screen stays up.
            waitFor(() -> "干预消息不能为空".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(a.handled || s.isFinishing());
            // Handling the alarm directly in the store makes the server reject the next send.
            a.handled = true;
            template(s);
            s.findViewById(R.id.tv_send).performClick();
            waitFor(() -> "该告警不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(s.isFinishing());

            // A null result intent still triggers the reload, which now comes back empty and shows
            // the empty tip.
            shadowOf(alarms).receiveResult(send.intent, 1006, null);
            waitFor(() -> alarms.findViewById(R.id.l_no_message).getVisibility() == View.VISIBLE);
            assertEquals(0, MainTest.rows(list).size());
            assertTrue(texts(alarms.getWindow().getDecorView()).contains("当前数据为空"));
            alarm(a.residentId, "2099-04-02 08:00:00");
            long t = android.os.SystemClock.uptimeMillis();
            // Sends a down event at y 10, then a move and an up at y 400 (actions 0, 2 and 1), a
            // 390-pixel pull down that reloads the list.
            for (int[] e : new int[][]{{0, 10}, {2, 400}, {1, 400}}) list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
            waitFor(() -> MainTest.rows(list).size() == 1);
            assertEquals(View.GONE, alarms.findViewById(R.id.l_no_message).getVisibility());
        } finally {
            others.forEach(x -> x.handled = false);
        }
    }

    // ---- helpers

    private Model.Alarm alarm(String residentId, String createdAt) {
        Model.Alarm a = new Model.Alarm();
        // The nanoTime suffix keeps IDs unique within the run.
        a.id = "AT" + System.nanoTime();
        a.residentId = residentId;
        a.createdAt = createdAt;
        a.source = "家庭血压计";
        Model.Abnormal ab = new Model.Abnormal();
        ab.type = "血压";
        // Every test alarm carries this one blood-pressure reading, which the tests look for in
        // row texts.
        ab.data = "170/105mmHg";
        a.abnormal.add(ab);
        server().store().seed().alarms.add(a);
        mine.add(a);
        return a;
    }

    /**
     * Counts the resident's unhandled alarms in the store, which is the full length the list
     * reaches once every page is loaded.
     */
    private static int open(String residentId) {
        return (int) server().store().seed().alarms.stream().filter(a -> !a.handled && a.residentId.equals(residentId)).count();
    }

    /**
     * The newest intervention message is taken as the store list's last element; this throws if
     * the list is empty.
     */
    private static Model.InterveneMsg last() {
        List<Model.InterveneMsg> all = server().store().seed().interveneMsgs;
        return all.get(all.size() - 1);
    }

    private ListView list() {
        // Valid only while main shows the alarm fragment, whose view holds the list.
        return main.mContent.getView().findViewById(R.id.alarm_list);
    }

    /** Taps the first row, then the sheet's intervention button; returns the screen it starts. */
    private static ShadowActivity.IntentForResult mouldboard(Activity a, ListView list) {
        // Position 1 is the first alarm row; position 0 opens no sheet.
        list.performItemClick(null, 1, 1);
        // The sheet is taken to be the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mouldboard).performClick();
        ShadowActivity.IntentForResult send = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SendAlarmActivity_.class.getName(), send.intent.getComponent().getClassName());
        return send;
    }

    /** Waits for the templates and taps the first; returns the message box it fills. */
    private static EditText template(Activity s) {
        ListView templets = s.findViewById(R.id.lv_alarmList);
        waitFor(() -> MainTest.rows(templets).size() > 0);
        templets.performItemClick(null, 1, 1);
        return s.findViewById(R.id.et_content);
    }

    private static View footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // Builds the last adapter item afresh and takes its first child; clicking that child fires
        // the load-more handler even though it is not the view on screen.
        return ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }
}
