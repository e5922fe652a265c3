/*
 * Drives the service-pack screens against the stub server's in-memory store under Robolectric,
 * signed in before each test and reset after it. Tests build intents with extras, wait for list
 * rows to load, tap rows and action-sheet buttons, then check the intents started, the result
 * codes, the toasts and the store's pack orders. The list helpers offset positions by the
 * ListView's header count, so row indexes refer to data rows only. The store is shared between
 * tests, so restore has to run after each one to put resident R2 back on packs P001 and P004 and
 * to drop the records the tests add.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.DoctorToDoActivity_;
import cn.alveria.controller.ServicePackActivity_;
import cn.alveria.controller.ServicePackAddActivity_;
import cn.alveria.controller.ServicePackAddDetailActivity_;
import cn.alveria.controller.ServicePackAddFragment;
import cn.alveria.controller.ServicePackAddRecordActivity_;
import cn.alveria.controller.ServicePackDetailActivity_;
import cn.alveria.controller.ServicePackHistoryActivity_;
import cn.alveria.view.XListView;
import stubserver.Model;
import stubserver.Store;

/** Service packs: a resident's packs, the catalogue, pack items, execution records. */
public class PackTest extends AppTestBase {

    /** 王建国 (orders with records in seed-pack.json) and 李秀英 (contract packs P001, P004; restored after each test). */
    static final String R1 = "37010200100300001", R2 = "37010200100300002";

    /**
     * Each test starts signed in as this user before it launches any activity.
     */
    @Before
    public void signedIn() {
        signIn("zhangwei", "123456");
    }

    @After
    public void restore() {
        // All three resets run inside one lock on the store, so other code that locks the same
        // store sees them together.
        Store s = server().store();
        synchronized (s) {
            // Drops every order of R2, including the P002 and P003 orders bought by the catalogue
            // test.
            s.packOrders().removeIf(o -> o.residentId.equals(R2));
            s.resident(R2).contract.packs = new ArrayList<>(Arrays.asList("P001", "P004"));
            // Only records whose content starts with the same prefix the tests type are removed,
            // so seeded records stay.
            s.packOrders().forEach(o -> o.records.removeIf(e -> e.content.startsWith("测试")));
        }
    }

    /**
     * kv alternates key and value, so an odd count throws at the last key. For example, intent(C,
     * "a", "1", "b", "2") puts a=1 and b=2.
     */
    static Intent intent(Class<?> c, String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Counts data rows only. An adapter count of 4 with one header and one footer gives 2.
     */
    static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** What row i shows. */
    static List<String> row(ListView l, int i) {
        // getView with a null convertView builds a fresh row, so its texts show the adapter's
        // current data.
        return texts(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
    }

    static void tap(ListView l, int i) {
        // The click position is shifted past the headers, and the id is 0 because the handlers
        // under test are given it as is.
        l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
    }

    static void sheet(int id) {
        // Clicks a button in the most recent dialog, the action sheet a row tap opens. It throws
        // if no dialog is showing or the id isn't in it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Returns pack ids in store order, so the assertions below also check where a bought pack
     * lands.
     */
    static List<String> packsOf(String resident) {
        return server().store().packOrders().stream().filter(o -> o.residentId.equals(resident))
                .map(o -> o.packId).collect(Collectors.toList());
    }

    /**
     * Blocks until exactly n data rows show and returns the list so calls can chain.
     */
    static ListView waitRows(ListView l, int n) {
        waitFor(() -> rows(l) == n);
        return l;
    }

    /** The catalogue page of a tab, after tapping the tab. */
    static ListView page(ServicePackAddActivity_ a, int tab) {
        // The tab is read by index, so the test waits for all nine tab buttons before clicking.
        waitFor(() -> a.rgChannel.getChildCount() == 9);
        a.rgChannel.getChildAt(tab).performClick();
        // A tab's list view exists only after its fragment has been shown, so the wait must follow
        // the click.
        waitFor(() -> ((ServicePackAddFragment) a.fragmentList.get(tab)).packageListView != null);
        return ((ServicePackAddFragment) a.fragmentList.get(tab)).packageListView;
    }

    static ServicePackAddActivity_ catalogue(String... extras) {
        // Extras passed in are appended after these defaults. Because putExtra overwrites, a
        // repeated key takes the later value.
        List<String> kv = new ArrayList<>(Arrays.asList("residentID", R2, "groupID", "G001", "qyid", "QY202603002"));
        kv.addAll(Arrays.asList(extras));
        return launch(intent(ServicePackAddActivity_.class, kv.toArray(new String[0])));
    }

    @Test
    public void residentPacksListPreviewAddAndDelete() {
        Activity a = launch(intent(ServicePackActivity_.class, "residentID", R2, "sex", "2", "age", "70",
                "yszid", "G001", "qyid", "QY202603002"));
        // Two rows are R2's orders for P001 and P004, the state restore guarantees.
        ListView l = waitRows(a.findViewById(R.id.listview_pack), 2);
        assertTrue(row(l, 0).containsAll(Arrays.asList("家庭医生基础服务包", "2026-03-05 00:00:00", "2027-03-04 23:59:59", "0")));
        assertTrue(row(l, 1).contains("糖尿病管理包"));
        tap(l, 0);
        sheet(R.id.tv_view);
        Intent view = next(a);
        assertEquals(ServicePackDetailActivity_.class.getName(), view.getComponent().getClassName());
        assertEquals("P001", view.getStringExtra("packageID"));
        assertEquals("2027-03-04 23:59:59", view.getStringExtra("fwjzrq"));
        // Revise passes the current pack as deletePackageID, together with ifAdd "revise", to the
        // catalogue screen.
        tap(l, 0);
        sheet(R.id.tv_revise);
        Intent revise = next(a);
        assertEquals("P001", revise.getStringExtra("deletePackageID"));
        assertEquals("revise", revise.getStringExtra("ifAdd"));
        assertEquals("70", revise.getStringExtra("age"));
        a.findViewById(R.id.iv_add).performClick();
        assertEquals("QY202603002", next(a).getStringExtra("qyid"));

        // Deleting the second pack updates both the order list and the contract's pack list on the
        // server.
        tap(l, 1);
        sheet(R.id.tv_delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRows(l, 1);
        assertEquals(Arrays.asList("P001"), packsOf(R2));
        assertEquals(Arrays.asList("P001"), server().store().resident(R2).contract.packs);
        // Deleting the only pack left is refused on the client with a toast, and the count stays
        // 1.
        tap(l, 0);
        sheet(R.id.tv_delete);
        assertEquals("至少存在一个服务包", ShadowToast.getTextOfLatestToast());
        assertEquals(1, packsOf(R2).size());
    }

    @Test
    public void catalogueBuyReplaceAndPickForSigning() {
        // For a 70-year-old woman, tab 2 holds one pack, and confirming it adds P002 at the end of
        // R2's orders with result code 5.
        ServicePackAddActivity_ a = catalogue("age", "70", "sex", "2");
        ListView l = waitRows(page(a, 2), 1);
        assertEquals("65岁以上老年人", ((TextView) a.rgChannel.getChildAt(2)).getText().toString());
        assertTrue(row(l, 0).containsAll(Arrays.asList("老年人健康管理包", "面向对象:65岁以上老年人", "120")));
        tap(l, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确认新增此服务包", ((TextView) d.findViewById(R.id.bt_title)).getText().toString());
        d.findViewById(R.id.bt_title).performClick();
        waitFor(a::isFinishing);
        assertEquals(5, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("P001", "P004", "P002"), packsOf(R2));

        // In revise mode, picking the tab 4 pack replaces P002 with P003 at the same place in both
        // lists.
        a = catalogue("age", "70", "sex", "2", "deletePackageID", "P002", "ifAdd", "revise");
        tap(waitRows(page(a, 4), 1), 0);
        d = ShadowDialog.getLatestDialog();
        assertEquals("确认修改为此服务包", ((TextView) d.findViewById(R.id.bt_title)).getText().toString());
        d.findViewById(R.id.bt_title).performClick();
        waitFor(a::isFinishing);
        assertEquals(5, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("P001", "P004", "P003"), packsOf(R2));
        assertEquals(Arrays.asList("P001", "P004", "P003"), server().store().resident(R2).contract.packs);

        // Sign mode has no resident: the pick is returned in the result intent with code 4, and no
        // order is created, so R2 still has 3.
        a = launch(intent(ServicePackAddActivity_.class, "sign", "sign", "age", "40", "sex", "1"));
        l = waitRows(page(a, 0), 2);
        assertTrue(row(l, 1).containsAll(Arrays.asList("个性化", "家庭签约增值服务包", "面向对象:一般人群", "200")));
        tap(l, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_title).performClick();
        assertEquals(4, shadowOf(a).getResultCode());
        Intent got = shadowOf(a).getResultIntent();
        assertEquals("P008", got.getStringExtra("packageID"));
        assertEquals("200", got.getStringExtra("fwbjg"));
        assertEquals("家庭签约增值服务包", got.getStringExtra("fwbmc"));
        assertEquals("1", got.getStringExtra("gxhbj"));
        assertEquals("一般人群", got.getStringExtra("name"));
        assertEquals(3, packsOf(R2).size());
    }

    @Test
    public void cataloguePackItemsShowTheCountRule() {
        Activity a = launch(intent(ServicePackAddDetailActivity_.class, "title", "家庭签约增值服务包", "packageID", "P008", "sfej", "0"));
        ListView l = waitRows(a.findViewById(R.id.listview_pack), 6);
        assertEquals("家庭签约增值服务包详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row(l, 0).containsAll(Arrays.asList("普通项目", "上门巡诊", "医生定期上门巡诊")));
        List<String> counts = new ArrayList<>();
        // The last text in each row is the count rule, and the six rows cover six comparison
        // forms.
        for (int i = 0; i < 6; i++) counts.add(row(l, i).get(row(l, i).size() - 1));
        assertEquals(Arrays.asList(">2次", ">=4次", "=4次", "<3次", "<=2次", "不限次数"), counts);
    }

    @Test
    public void packItemExecutionIsCountedAndListed() {
        // R1's order for P003 is DD1003. Its second item, index 2 in the id, already has one
        // record from the seed.
        Activity a = launch(intent(ServicePackDetailActivity_.class, "residentID", R1, "packageID", "P003",
                "title", "高血压管理包", "fwjzrq", "2027-02-28 23:59:59", "yszid", "G001", "sfej", "0"));
        ListView l = waitRows(a.findViewById(R.id.listview_pack), 2);
        assertEquals("高血压管理包详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row(l, 0).containsAll(Arrays.asList("公卫项目", "高血压随访", "已完成0次")));
        assertTrue(row(l, 1).containsAll(Arrays.asList("普通项目", "用药指导", "=4次", "已完成1次")));
        tap(l, 1);
        sheet(R.id.tv_add);
        Intent add = next(a);
        assertEquals(ServicePackAddRecordActivity_.class.getName(), add.getComponent().getClassName());
        // The detail id joins order id, pack id and item index. yfwcs is 2 while the row shows one
        // completion, so it carries the number of the record about to be added.
        assertEquals("DD1003-P003-2", add.getStringExtra("dgmxid"));
        assertEquals("2", add.getStringExtra("yfwcs"));
        Activity rec = launch(add);
        ((TextView) rec.findViewById(R.id.et_address)).setText("东关村3组12号");
        ((TextView) rec.findViewById(R.id.et_content)).setText("测试：调整为缬沙坦80mg");
        // The time field is filled in by the screen, and it is read before submitting so the
        // stored record can be matched.
        String time = ((TextView) rec.findViewById(R.id.tv_time)).getText().toString();
        rec.findViewById(R.id.tv_submit).performClick();
        waitFor(rec::isFinishing);
        // Result code 1016 marks a saved record. The order now holds two records, and the new one
        // is last.
        assertEquals(1016, shadowOf(rec).getResultCode());
        Model.PackOrder o = server().store().packOrders().stream().filter(x -> x.id.equals("DD1003")).findFirst().get();
        assertEquals(2, o.records.size());
        assertEquals(time, o.records.get(1).time);

        // Handing the result back to the detail screen makes it reload, and the wait covers that
        // reload.
        shadowOf(a).receiveResult(add, 1016, null);
        waitFor(() -> rows(l) == 2 && row(l, 1).contains("已完成2次"));
        tap(l, 1);
        sheet(R.id.tv_view);
        Intent hist = next(a);
        assertEquals(ServicePackHistoryActivity_.class.getName(), hist.getComponent().getClassName());
        // The same records are read through the history screen and the doctor to-do screen. Each
        // has two rows, and the second is the new one.
        for (Activity h : new Activity[]{launch(hist), launch(intent(DoctorToDoActivity_.class,
                "residentID", R1, "dgmxid", "DD1003-P003-2"))}) {
            ListView hl = waitRows(h.findViewById(h instanceof DoctorToDoActivity_ ? R.id.todo_list : R.id.history_list), 2);
            // The first text is the address, a dot, and the time with everything up to and
            // including the year character cut off.
            assertEquals(Arrays.asList("东关村3组12号·" + time.substring(time.indexOf("年") + 1), "测试：调整为缬沙坦80mg"), row(hl, 1));
            ((XListView.IXListViewListener) h).onRefresh();
            waitRows(hl, 2);
        }
    }

    @Test
    public void aWomanMayPickAMaternityPack() {
        // A 30-year-old woman may pick the one pack on tab 3, so the confirm dialog appears.
        tap(waitRows(page(catalogue("age", "30", "sex", "2"), 3), 1), 0);
        assertEquals("确认新增此服务包", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_title)).getText().toString());
    }

    @Test
    public void eligibilityCountRulesAndServerRefusals() {
        // A man the same age is refused that pack on the client, with a toast and no confirm
        // dialog.
        ServicePackAddActivity_ a = catalogue("age", "30", "sex", "1");
        tap(waitRows(page(a, 3), 1), 0);
        assertEquals("无法选择该服务包", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.bt_title) == null);
        // The first pack on tab 0 is one R2 already has. The server refuses it, and the order
        // count stays at 2.
        tap(waitRows(page(a, 0), 2), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_title).performClick();
        waitFor(() -> "该居民已购买此服务包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, packsOf(R2).size());

        Activity d = launch(intent(ServicePackDetailActivity_.class, "residentID", R1, "packageID", "P002",
                "fwjzrq", "2027-02-28 23:59:59", "yszid", "G001", "sfej", "0"));
        ListView l = waitRows(d.findViewById(R.id.listview_pack), 3);
        // Row 0 is a public-health item, which can't be executed.
        tap(l, 0);
        assertEquals("该项目是公卫项目，无需执行", ShadowToast.getTextOfLatestToast());
        // Row 2 has been done 4 times, its limit, so adding a record is refused and no screen
        // starts.
        assertTrue(row(l, 2).contains("已完成4次"));
        tap(l, 2);
        sheet(R.id.tv_add);
        assertEquals("该项目已做完", ShadowToast.getTextOfLatestToast());
        assertNull(next(d));

        // Opening the record screen directly with yfwcs 5 gets past the client check, so the
        // server's refusal is what is being tested, and the screen stays open.
        Activity done = launch(intent(ServicePackAddRecordActivity_.class, "dgmxid", "DD1002-P002-3", "residentID", R1,
                "packageID", "P002", "xmmxid", "P002-3", "yfwcs", "5", "yszid", "G001"));
        ((TextView) done.findViewById(R.id.et_content)).setText("测试");
        // Clears the toast from the earlier identical refusal so the wait can't pass on that one.
        ShadowToast.reset();
        done.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该项目已做完".equals(ShadowToast.getTextOfLatestToast()) && !done.isFinishing());
        // Submitting with no content is stopped on the client before any request is sent.
        launch(intent(ServicePackAddRecordActivity_.class, "dgmxid", "DD1003-P003-2", "residentID", R1))
                .findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "请填写服务内容".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal stored a record, so DD1002 still holds its 4.
        assertEquals(4, server().store().packOrders().stream().filter(x -> x.id.equals("DD1002")).findFirst().get().records.size());
    }
}
