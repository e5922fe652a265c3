/*
 * Walks the appointment booking flow against the test server. It finds a resident, enters patient
 * details, and picks a department, doctor and time. It then submits, and views and cancels
 * bookings. Other tests cover the refusals for bad input, full or stopped schedules and repeated
 * bookings. Each test signs in first. Some screens are opened directly with extras through open,
 * while others follow the intents started by the previous screen. Slot counts are read from the
 * server's seeded schedules before and after each action, so a booking or cancellation is checked
 * by its effect on remaining numbers.
 */
package cn.alveria;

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
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.TjOrderHistoryActivity_;
import cn.alveria.controller.order.ChoiceDoctorActivity_;
import cn.alveria.controller.order.ChoiceKsActivity;
import cn.alveria.controller.order.ChoiceKsActivity_;
import cn.alveria.controller.order.ChoiceOrderTimeActivity_;
import cn.alveria.controller.order.OrderInformationActivity_;
import cn.alveria.controller.order.OrderRecordActivity_;
import cn.alveria.controller.order.OrderSubmitActivity_;
import cn.alveria.controller.order.SearchOrderResidentActivity_;
import stubserver.Model;

/**
 * A tall screen lets the lists lay out more rows as child views, which row and getChildAt depend
 * on.
 */
@Config(qualifiers = "w400dp-h1400dp")
public class OrderTest extends AppTestBase {

    /**
     * The record numbers of the two residents used, passed as grdabh extras.
     */
    static final String WANG = "37010200100300001", LI = "37010200100300002";

    static String day(int d) {
        // A date relative to today as an ISO string. For example, day(1) is tomorrow as
        // yyyy-MM-dd.
        return LocalDate.now().plusDays(d).toString();
    }

    static Model.Slot slot(String id) {
        // Searches every seeded schedule's slots. It returns the live Slot object, so tests can
        // read or change its remaining count, and returns null when no id matches.
        for (Model.Schedule s : server().store().seed().schedules) for (Model.Slot t : s.slots) if (t.id.equals(id)) return t;
        return null;
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        // The class name is set with the app package, so no Context is needed to build the intent.
        Intent i = new Intent().setClassName("cn.alveria", c.getName());
        // Extras come as key, value pairs, and an odd count fails on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return launch(i);
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void item(AdapterView<?> list, int position) {
        // Clicks by adapter position, so on lists with a header, position 0 is the header.
        list.performItemClick(null, position, 0);
    }

    static void pickDate(int days) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate t = LocalDate.now().plusDays(days);
        d.updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    static View row(ListView l, int i) {
        // Waits until more than i rows are laid out, because getChildAt only reaches views on
        // screen.
        waitFor(() -> l.getChildCount() > i);
        return l.getChildAt(i);
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    Activity main;

    @Before
    public void signInFirst() {
        main = signIn("zhangwei", "123456");
    }

    /** The order search screen as the home tile opens it, after a search for the text. */
    SearchOrderResidentActivity_ search(String text) {
        main.findViewById(R.id.index_order).performClick();
        SearchOrderResidentActivity_ s = launch(next(main));
        ListView list = s.findViewById(R.id.healthy_file_list);
        // The screen first lists the signed residents; the user searches once that list is up.
        waitFor(() -> HealthTest.rows(list) > 1);
        ((EditText) s.findViewById(R.id.search_resident_view)).setText(text);
        s.findViewById(R.id.iv_search).performClick();
        // Exactly one data row must remain, and it must contain the searched name.
        waitFor(() -> HealthTest.rows(list) == 1 && texts(list).contains(text));
        return s;
    }

    @Test
    public void bookAnAppointmentTakesANumberAndHoldsTheBooking() {
        SearchOrderResidentActivity_ search = search("王建国");
        // The row opens a dialog: its button with id bt_changehead_camera leads to patient
        // information, while bt_changehead_gallery leads to the booking records further down.
        item((AdapterView<?>) search.findViewById(R.id.healthy_file_list), 1);
        clickInDialog(R.id.bt_changehead_camera);
        OrderInformationActivity_ info = launch(next(search));
        assertEquals(WANG, info.getIntent().getStringExtra("grdabh"));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "370102195104120133", "男")));
        info.findViewById(R.id.rl_id).performClick();
        // Takes the first document type, and then the first holder.
        item((AdapterView<?>) info.findViewById(R.id.list_choice_type), 0);
        info.findViewById(R.id.rl_cyr).performClick();
        item((AdapterView<?>) info.findViewById(R.id.list_choice_cyr), 0);
        info.findViewById(R.id.tv_submit).performClick();
        Intent toKs = waitForNext(info);
        // The patient the server created for this ID card is looked up, and its id must be what
        // the department screen receives.
        Model.Patient p = server().store().seed().patients.stream()
                .filter(x -> x.idCard.equals("370102195104120133")).findFirst().get();
        assertEquals(p.id, toKs.getStringExtra("PatientID"));
        assertEquals("1", p.gender);

        ChoiceKsActivity_ ks = launch(toKs);
        ListView depts = ks.findViewById(R.id.main_list);
        waitFor(() -> depts.getCount() > 0);
        assertEquals(Arrays.asList("内科", "外科", "儿科"), texts(depts));
        item(depts, 0);
        ChoiceDoctorActivity_ doc = launch(next(ks));
        ListView docs = doc.findViewById(R.id.rl_doctorgroup_list);
        // The first department lists four doctor schedules.
        waitFor(() -> docs.getCount() == 4);
        // The slot count is read before booking, so the decrement can be checked.
        int left = slot("T1011").remaining;
        // Waiting for child 3 makes sure all four rows are laid out before they are read.
        row(docs, 3);
        List<String> first = texts(docs.getChildAt(0));
        assertTrue(first.containsAll(Arrays.asList("王明", day(1), "上午", "10.00", "立即预约")));
        // The first row's remaining count is the sum of its three slots, T1011 to T1013.
        assertTrue(first.contains("剩余号源：" + (left + slot("T1012").remaining + slot("T1013").remaining)));
        assertTrue(texts(docs.getChildAt(1)).contains("暂无号"));
        assertTrue(texts(docs.getChildAt(3)).contains("停诊"));
        // The bookable row opens the time dialog, which lists two times.
        docs.getChildAt(0).findViewById(R.id.tv_order).performClick();
        ListView times = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_time);
        waitFor(() -> times.getCount() == 2);
        item(times, 0);
        OrderSubmitActivity_ submit = launch(next(doc));
        assertTrue(texts(submit.getWindow().getDecorView()).containsAll(Arrays.asList("内科", "王明", "08:00-08:30", "王建国", WANG)));
        submit.findViewById(R.id.tv_submit).performClick();
        waitToast("预约成功");
        // A successful submit closes the whole chain of booking screens.
        assertTrue(submit.isFinishing() && doc.isFinishing() && ks.isFinishing() && info.isFinishing());
        // One number is taken from the first time picked.
        assertEquals(left - 1, slot("T1011").remaining);

        // The booking is held: the resident's records show it.
        item((AdapterView<?>) search.findViewById(R.id.healthy_file_list), 1);
        // The other dialog button opens the resident's booking records.
        clickInDialog(R.id.bt_changehead_gallery);
        OrderRecordActivity_ rec = launch(next(search));
        RecyclerView rv = rec.findViewById(R.id.rv_order_record);
        waitFor(() -> texts(rv).contains(day(1) + " 上午 08:00-08:30"));
        assertTrue(texts(rv).containsAll(Arrays.asList("王明", "内科", "取消预约")));
    }

    @Test
    public void bookingRecordsShowStatesAndCancelGivesTheNumberBack() {
        OrderRecordActivity_ rec = open(OrderRecordActivity_.class, "grdabh", LI);
        RecyclerView rv = rec.findViewById(R.id.rv_order_record);
        // This resident has four records in the server data.
        waitFor(() -> rv.getChildCount() == 4);
        List<String> all = texts(rv);
        assertTrue(all.containsAll(Arrays.asList("陈红", "儿科", day(2) + " 上午 08:00-08:30", "赵强", day(-3) + " 上午 08:00-08:30")));
        // Only one record is still cancellable.
        assertEquals(1, all.stream().filter("取消预约"::equals).count());
        int left = slot("T1031").remaining;
        // Child 1 is the cancellable record, and its texts are checked in order.
        View row = rv.getChildAt(1);
        assertEquals(Arrays.asList("王明", "内科", "就诊时间：", day(2) + " 上午 08:00-08:30", "就诊序号：", "1", "挂号费：", "10.00", "取消预约"), texts(row));
        row.findViewById(R.id.tv_qx).performClick();
        // Confirms the cancellation in the dialog.
        clickInDialog(R.id.bt_changehead_gallery);
        waitToast("取消预约成功");
        // The cancelled record leaves the list, and its slot gets the number back.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(left + 1, slot("T1031").remaining);
    }

    @Test
    public void examBookingRecordsShowTheirStates() {
        TjOrderHistoryActivity_ tj = open(TjOrderHistoryActivity_.class, "residentID", WANG);
        ListView list = tj.findViewById(R.id.list_history);
        // Besides three data rows, the wait also lasts until the approved state text is shown.
        waitFor(() -> HealthTest.rows(list) == 3 && texts(list).contains("已通过")); // the XListView counts its header and footer
        String org = "预约机构：", at = "城东街道社区卫生服务中心", on = "申请日期：";
        // The texts are compared from the first occurrence of the booking doctor's name, which
        // leaves out any texts before the first row.
        assertEquals(Arrays.asList("张伟", "审核中", on, day(-1), org, at, "张伟", "被驳回", on, day(-12), org, at,
                "驳回原因：", "当日体检名额已满，请改约其他日期", "张伟", "已通过", on, day(-40), org, at), texts(list).subList(texts(list).indexOf("张伟"), texts(list).size()));
    }

    @Test
    public void dateStripShowsEachDayOfTheShownRange() {
        ChoiceKsActivity_ ks = open(ChoiceKsActivity_.class);
        ListView lv = ks.findViewById(R.id.main_list);
        waitFor(() -> lv.getCount() > 0);
        ks.findViewById(R.id.l_end_time).performClick();
        pickDate(4);
        // The strip opens on the dates the department screen shows.
        assertEquals(day(1), ChoiceKsActivity.getStartDate());
        ChoiceOrderTimeActivity_ strip = open(ChoiceOrderTimeActivity_.class, "startDate", ChoiceKsActivity.getStartDate(),
                "endDate", ChoiceKsActivity.getEndDate());
        AdapterView<?> lvDate = strip.findViewById(R.id.lv_date);
        // The strip has four entries, for day(1) through day(4) inclusive.
        assertEquals(4, lvDate.getAdapter().getCount());
        waitFor(() -> lvDate.getChildCount() == 4);
        // substring(5) drops the year and dash, leaving MM-dd.
        assertTrue(texts(lvDate).containsAll(Arrays.asList(day(1).substring(5), day(4).substring(5))));
        item(lvDate, 2);
        // The chosen day turns the title-bar green, while the others stay white.
        waitFor(() -> ((ColorDrawable) lvDate.getChildAt(2).getBackground()).getColor() == strip.getResources().getColor(R.color.green_title_bar));
        assertEquals(strip.getResources().getColor(R.color.white), ((ColorDrawable) lvDate.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void searchAndScanFindResidentsOrShowNone() {
        SearchOrderResidentActivity_ s = search("李秀英");
        s.findViewById(R.id.rl_scan).performClick();
        Intent scan = next(s);
        assertEquals("Search", scan.getStringExtra("Tag"));
        // The scan result returns an ID card with the resident filters, and the list then shows
        // that card's resident instead of the earlier search result.
        shadowOf(s).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "370102195104120133")
                .putExtra("residentType", "0").putExtra("contractStatus", "1"));
        waitFor(() -> texts(s.findViewById(R.id.healthy_file_list)).contains("王建国")
                && !texts(s.findViewById(R.id.healthy_file_list)).contains("李秀英"));
        ((EditText) s.findViewById(R.id.search_resident_view)).setText("无此人");
        s.findViewById(R.id.iv_search).performClick();
        waitFor(() -> s.findViewById(R.id.l_no_message).getVisibility() == View.VISIBLE);
        View list = s.findViewById(R.id.healthy_file_list);
        // Drawing the list onto an off-screen 480 by 800 bitmap renders the empty state, and the
        // test fails if this throws.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void patientInfoAndDateRangeChecksRefuse() {
        // The ID number extra has 14 digits, and the last check refuses it.
        OrderInformationActivity_ info = open(OrderInformationActivity_.class, "residentName", "王建国", "residentIDNum", "37010219510412", "grdabh", WANG);
        // The patient count must stay the same, since every attempt here is refused.
        int patients = server().store().seed().patients.size();
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("证件类型不能为空", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.rl_id).performClick();
        item((AdapterView<?>) info.findViewById(R.id.list_choice_type), 0);
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("证件持有人不能为空", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.rl_cyr).performClick();
        // Holder 1 is chosen this time, and the number field is emptied to reach the empty-number
        // check.
        item((AdapterView<?>) info.findViewById(R.id.list_choice_cyr), 1);
        ((EditText) info.findViewById(R.id.et_num)).setText("");
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("证件号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_num)).setText("37010219510412");
        info.findViewById(R.id.tv_submit).performClick();
        waitToast("身份证号格式不正确");
        assertEquals(patients, server().store().seed().patients.size());

        ChoiceKsActivity_ ks = open(ChoiceKsActivity_.class);
        ListView depts = ks.findViewById(R.id.main_list);
        waitFor(() -> depts.getCount() == 3);
        ks.findViewById(R.id.l_start_time).performClick();
        // Today is refused as a start date.
        pickDate(0);
        assertEquals("开始日期不能早于今天(含今天)", ShadowToast.getTextOfLatestToast());
        ks.findViewById(R.id.l_end_time).performClick();
        // Yesterday is refused as an end date.
        pickDate(-1);
        assertEquals("结束日期不能早于今天", ShadowToast.getTextOfLatestToast());
        ks.findViewById(R.id.l_start_time).performClick();
        // A start three days out, after the current end, is refused against the end date, and the
        // search then refuses the range as well.
        pickDate(3);
        waitToast("结束日期不能早于开始日期");
        ks.findViewById(R.id.iv_search).performClick();
        assertEquals("输入结束日期必须大于等于开始日期", ShadowToast.getTextOfLatestToast());
        ks.findViewById(R.id.l_end_time).performClick();
        // An end five days out makes a valid range, and only one department has schedules in it.
        pickDate(5);
        waitFor(() -> depts.getCount() == 1);
        assertEquals(Arrays.asList("中医科"), texts(depts));
    }

    @Test
    public void fullStoppedOrRepeatedBookingsAreRefused() {
        // Opens the doctor list directly for department K01, from tomorrow to the day after.
        ChoiceDoctorActivity_ doc = open(ChoiceDoctorActivity_.class, "DeptId", "K01", "StartTime", day(1), "EndTime", day(2));
        ListView docs = doc.findViewById(R.id.rl_doctorgroup_list);
        row(docs, 3);
        // Remembering the latest dialog shows that tapping rows 1 and 3 opens none.
        Dialog before = ShadowDialog.getLatestDialog();
        docs.getChildAt(1).findViewById(R.id.tv_order).performClick();
        docs.getChildAt(3).findViewById(R.id.tv_order).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        docs.getChildAt(0).findViewById(R.id.tv_order).performClick();
        ListView times = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_time);
        waitFor(() -> times.getCount() == 2);
        // The dialog is dismissed so the next latest dialog is a new one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Both slots of the third row are emptied, and finally sets them to 3.
        slot("T1031").remaining = slot("T1032").remaining = 0;
        try {
            docs.getChildAt(2).findViewById(R.id.tv_order).performClick();
            waitToast("该排班号源已约满");
            // The time dialog still opens, but it lists no times.
            assertEquals(0, ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_time)).getCount());
        } finally {
            slot("T1031").remaining = slot("T1032").remaining = 3;
        }

        int left = slot("T1013").remaining;
        // Slot T1013 for the second resident is refused as full. The screen stays open and the
        // slot count is unchanged.
        OrderSubmitActivity_ submit = open(OrderSubmitActivity_.class, "VisitTimeId", "T1013", "PatientID", "P0001", "grdabh", LI);
        submit.findViewById(R.id.tv_submit).performClick();
        waitToast("该时段号源已约满，请选择其他时段");
        assertFalse(submit.isFinishing());
        assertEquals(left, slot("T1013").remaining);
    }
}
