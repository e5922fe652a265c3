/*
 * Exercises resident search, resident record screens, signing history, sign-form photos and tag
 * editing against the stub server's store under Robolectric. setUp shifts every seeded renewal
 * window and the contract end dates of R1 and R2 relative to today. That places R1 inside an open
 * renewal period and R2 beyond it on whatever day the tests run, and then setUp signs in. The row
 * helpers read the adapter that HeaderViewListAdapter wraps, so the position passed to
 * performItemClick is one more than the data index. The paging test checks before inserting its
 * residents, so adding them again to the same store gives no duplicates.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.*;
import cn.alveria.model.ResidentNewDetail;
import stubserver.Model;

public class ResidentTest extends AppTestBase {

    /**
     * R1 and R2 are signed residents, and R4 is unsigned.
     */
    static final String R1 = "37010200100500101", R2 = "37010200100500102", R4 = "37010200100500104";

    /** demo_tester's institution has a renewal period open today; R1's contract ends within it, R2's after it. */
    @Before
    public void setUp() {
        synchronized (server().store()) {
            LocalDate today = LocalDate.now();
            // Counting today as day 0, each window runs from day -10 to day 60. R1's end on day 30
            // falls inside it, and R2's end on day 400 falls after it.
            for (Model.Renewal w : server().store().seed().renewals) {
                w.start = today.minusDays(10).toString();
                w.end = today.plusDays(60).toString();
            }
            resident(R1).contract.endDate = today.plusDays(30).toString();
            resident(R2).contract.endDate = today.plusDays(400).toString();
        }
        // Signs in only after the dates are set, so any data loaded at sign-in already sees them.
        signIn("demo_tester", "123456");
    }

    static Model.Resident resident(String id) {
        return server().store().resident(id);
    }

    static Intent intent(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    static ListAdapter data(ListView list) {
        // The cast holds only for lists with header or footer views, since ListView wraps its
        // adapter only then.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The texts of each row the list shows. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row's texts are joined with spaces, so a contains check can match any field of the
        // row.
        for (int i = 0; i < data(list).getCount(); i++) out.add(String.join(" ", texts(data(list).getView(i, null, list))));
        return out;
    }

    static boolean checked(ListView list, int row) {
        // Builds a fresh row view, so the box shows the adapter's current checked state and not
        // that of a recycled view.
        return ((CheckBox) data(list).getView(row, null, list).findViewById(R.id.cb_lable)).isChecked();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Sets the query first, because the search button reads the field when clicked.
     */
    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.search_resident_view)).setText(text);
        click(a, R.id.tv_search);
    }

    static String cls(Intent i) {
        // Implicit intents have no component, so their action is returned. For explicit ones, the
        // greedy regex strips everything through the last dot, turning "a.b.C_" into "C_".
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void findSignedResidentByRenewalStateAndNameAndOpenRecord() {
        SearchResidentActivity_ a = launch(intent(SearchResidentActivity_.class, "residentType", "0", "contractStatus", "1"));
        ListView list = a.findViewById(R.id.search_result_list);
        ListView types = a.findViewById(R.id.type_listview);
        waitFor(() -> rows(list).size() >= 2);
        assertTrue(rows(list).get(0).contains("钱晓东") && rows(list).get(1).contains("吴美兰"));
        assertTrue(rows(list).get(1).contains("13953100103") && rows(list).get(1).contains("女"));
        assertEquals("已签约", text(a, R.id.tv_type));
        click(a, R.id.tv_type);
        // Type position 1 narrows the signed list to one resident, and position 0 brings back the
        // full list.
        types.performItemClick(null, 1, 0);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("钱晓东") && rows(list).get(0).contains("南苑村"));
        types.performItemClick(null, 0, 0);
        waitFor(() -> rows(list).size() >= 2);
        search(a, "wml");
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("吴美兰"));
        // Position 1 is the first data row, since the header takes position 0.
        list.performItemClick(null, 1, 0);
        Intent detail = next(a);
        assertEquals("ResidentDetailActivityNew_", cls(detail));
        assertEquals(R2, detail.getStringExtra("residentID"));
        assertEquals("QYT2602", detail.getStringExtra("qyid"));
        assertEquals("G101", detail.getStringExtra("yszid"));
        assertEquals("D1009", detail.getStringExtra("ysid"));
        assertEquals("综合签约测试团队", detail.getStringExtra("yszName"));
        assertEquals("1", detail.getStringExtra("sfxy"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void searchWithNoMatchShowsAnEmptyList() {
        SearchResidentActivity_ a = launch(intent(SearchResidentActivity_.class, "residentType", "0", "contractStatus", "1"));
        ListView list = a.findViewById(R.id.search_result_list);
        waitFor(() -> list.getChildCount() > 2);
        search(a, "无此人");
        waitFor(() -> a.findViewById(R.id.l_no_message).getVisibility() == View.VISIBLE);
        // Drawing forces a layout pass after the empty result, so the list is read as it stands
        // after layout.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(0, rows(list).size());
    }

    @Test
    public void findUnsignedResidentByScanAndAsChild() {
        SearchResidentActivity_ a = launch(intent(SearchResidentActivity_.class, "residentType", "0", "contractStatus", "0"));
        ListView list = a.findViewById(R.id.search_result_list);
        waitFor(() -> String.join("|", rows(list)).contains("冯国强"));
        // The unsigned list doesn't show the second resident until the type is switched below.
        assertFalse(String.join("|", rows(list)).contains("郑小宝"));
        click(a, R.id.rl_scan);
        assertEquals("CaptureActivity", cls(next(a)));
        // Fakes the scanner returning an ID number, and the list is expected to narrow to that
        // resident.
        shadowOf(a).receiveResult(new Intent(a, com.google.zxing.CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("result", "370102197507070434"));
        waitFor(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("冯国强") && rows(list).get(0).contains("370102197507070434"));
        // Switching the type changes the search hint, and a partial name then finds the other
        // resident.
        click(a, R.id.tv_type);
        ((ListView) a.findViewById(R.id.type_listview)).performItemClick(null, 1, 0);
        assertEquals("身份证号/姓名/首字母", ((EditText) a.findViewById(R.id.search_resident_view)).getHint().toString());
        search(a, "郑小");
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("郑小宝"));
        // An unsigned resident opens the signing screen instead of the signed record.
        list.performItemClick(null, 1, 0);
        Intent sign = next(a);
        assertEquals("ResidentDetailSignActivity_", cls(sign));
        assertEquals("37010200100500103", sign.getStringExtra("residentID"));
        assertEquals("370102202305050313", sign.getStringExtra("residentIDNum"));
    }

    @Test
    public void signedRecordShowsDetailAndEachActionOpensItsScreen() {
        ResidentDetailActivityNew_ a = launch(intent(ResidentDetailActivityNew_.class, "residentID", R1,
                "residentIDNum", "370102196002140111", "yszid", "G101", "ysid", "D1009", "qyid", "QYT2601",
                "yszName", "综合签约测试团队", "sfxy", "1"));
        waitFor(() -> "钱晓东".equals(text(a, R.id.tv_name)));
        // Age is worked out from the birth date at run time, so the assertion holds on any day.
        String age = Period.between(LocalDate.of(1960, 2, 14), LocalDate.now()).getYears() + "岁";
        assertTrue(texts(a.findViewById(R.id.main_mine_sv)).containsAll(
                Arrays.asList("男", age, "城东街道南苑村1组5号", "钱丽", "370102196002140111")));
        AdapterView<?> tagRow = a.findViewById(R.id.label_listview);
        assertEquals(Arrays.asList("高血压患者"), texts(tagRow.getAdapter().getView(0, null, tagRow)));
        // Each entry is the tile's view id, the expected screen, an extra key and that extra's
        // expected value.
        Object[][] tiles = {{R.id.l_signed, "SignedHistoryActivity_", "residentID", R1},
                {R.id.l_health_tree, "HealthyTreesActivityNew_", "residentID", R1},
                {R.id.l_pack, "ServicePackActivity_", "qyid", "QYT2601"},
                {R.id.l_abnormal, "ResidentAlarmActivity_", "residentID", R1},
                {R.id.l_health_interview, "HealthyInterviewItemActivity_", "itemType", "4"},
                {R.id.l_health_monitor, "HealthManageMotionActivity_", "residentID", "370102196002140111"},
                {R.id.l_health_file, "SimpleWebView", "title", "健康档案"},
                {R.id.l_exchange, "SimpleWebViewForLY", "tags", "0"}};
        for (Object[] t : tiles) {
            click(a, (Integer) t[0]);
            Intent i = next(a);
            assertEquals(t[1], cls(i));
            assertEquals(t[3], i.getStringExtra((String) t[2]));
        }
        // The phone tile starts a dial intent whose data is a tel URI.
        click(a, R.id.l_phone);
        assertEquals("tel:13953100102", next(a).getData().toString());
        // Renewal is offered because R1's end date lies in the window setUp opened, and
        // waitForNext allows the screen to start after a delay.
        click(a, R.id.l_xy);
        Intent renew = waitForNext(a);
        assertEquals("ChoiceServicePackActivity_", cls(renew));
        assertEquals("1", renew.getStringExtra("qytype"));
        assertEquals(resident(R1).contract.endDate, renew.getStringExtra("lastJzrq"));
        tagRow.performItemClick(null, 0, 0);
        Intent tags = next(a);
        assertEquals("ChoiceLableActivityNew_", cls(tags));
        assertEquals("1", tags.getStringExtra("choiceLable"));
        // Books an exam twice. The first round waits until the booking is in the store, and the
        // second is refused because that booking is still waiting for review.
        for (int round = 0; round < 2; round++) {
            click(a, R.id.l_tjorder);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_changehead_camera).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure) != null);
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals("城东街道社区卫生服务中心", ((TextView) confirm.findViewById(R.id.tv_jgname)).getText().toString());
            confirm.findViewById(R.id.bt_sure).performClick();
            if (round == 0) waitFor(() -> server().store().seed().examBookings.stream().anyMatch(b -> b.residentId.equals(R1)));
        }
        waitFor(() -> "该居民已有待审核的体检预约".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unsignedRecordLeadsIntoSigningAndSignedOneDoesNot() {
        // The unsigned resident's record shows the signing action, which leads to tag choice with
        // an empty tag list.
        ResidentDetailSignActivity_ a = launch(intent(ResidentDetailSignActivity_.class, "residentID", R4,
                "residentIDNum", "370102197507070434"));
        waitFor(() -> "冯国强".equals(text(a, R.id.tv_name)));
        assertEquals("网络签约", text(a, R.id.tv_sign));
        click(a, R.id.l_signed);
        Intent labels = next(a);
        assertEquals("ChoiceLableActivityNew_", cls(labels));
        assertEquals(R4, labels.getStringExtra("mResidentID"));
        assertEquals("1", labels.getStringExtra("sex"));
        assertTrue(((List<?>) labels.getSerializableExtra("tags")).isEmpty());

        // For R2, who is already signed, the screen shows a toast, and the same tile starts
        // nothing.
        ResidentDetailSignActivity_ b = launch(intent(ResidentDetailSignActivity_.class, "residentID", R2));
        waitFor(() -> "居民已签约".equals(ShadowToast.getTextOfLatestToast()));
        click(b, R.id.l_signed);
        assertNull(next(b));
    }

    @Test
    public void signHistoryListsContractsAndSignFormPhotoIsReplaced() throws Exception {
        SignedHistoryActivity_ h = launch(intent(SignedHistoryActivity_.class, "residentID", R1, "sfimg", ""));
        ListView list = h.findViewById(R.id.list_history);
        waitFor(() -> rows(list).size() == 2);
        // The paper contract QYT2601 is listed first and the network one QYT2501 second.
        assertTrue(rows(list).get(0).contains("纸质签约") && rows(list).get(0).contains("QYT2601"));
        assertTrue(rows(list).get(1).contains("网络签约") && rows(list).get(1).contains("QYT2501"));
        // Position 2 is the network contract, which opens its protocol in a web view. Position 1
        // is the paper one, which opens the form with state 0.
        list.performItemClick(null, 2, 0);
        Intent web = next(h);
        assertEquals("SimpleWebView", cls(web));
        assertEquals("QYT2501", web.getStringExtra("signID"));
        assertTrue(web.getStringExtra("URL").contains("openQyxywj.htm?qyxyid=QYT2501"));
        list.performItemClick(null, 1, 0);
        Intent form = next(h);
        assertEquals("0", form.getStringExtra("state"));

        ResidentSignFormActivity_ f = launch(form);
        waitFor(() -> "钱晓东".equals(text(f, R.id.tv_resident_name)));
        click(f, R.id.iv_id_card);
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_sr_photo_local).performClick();
        Intent gallery = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 8x8 JPEG file is written so the picked image can be decoded. The test then waits
        // for isChange before submitting.
        File jpg = File.createTempFile("idc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(f).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        waitFor(() -> f.isChange);
        click(f, R.id.record_submit_layout);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload replaces the stored ID card photo with a server upload path.
        assertTrue(resident(R1).contract.idCardPhoto.startsWith("/upload/"));
    }

    @Test
    public void editTagsFollowsTheRulesAndIsSaved() {
        // One existing tag of type 4 is passed in, and it shows as checked row 3.
        ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<>();
        ResidentNewDetail.UserTagsBean t = new ResidentNewDetail.UserTagsBean();
        t.setType("4");
        t.setName("高血压患者");
        tags.add(t);
        Intent i = intent(ChoiceLableActivityNew_.class, "mResidentID", R2, "choiceLable", "1", "age", "36", "sex", "2");
        ChoiceLableActivityNew_ a = launch(i.putExtra("tags", tags));
        ListView list = a.findViewById(R.id.rl_lable_list);
        waitFor(() -> rows(list).size() == 8);
        assertTrue(checked(list, 3));
        // Positions 1, 2, 5 and 3 hit data rows 0, 1, 4 and 2. Afterwards rows 0 and 1 are both
        // unchecked, and the saved types are 4, 5 and 3 in that order.
        for (int k : new int[]{1, 2, 5, 3}) list.performItemClick(null, k, 0);
        assertFalse(checked(list, 0) || checked(list, 1));
        assertTrue(checked(list, 2) && checked(list, 4));
        click(a, R.id.tv_submit);
        waitFor(a::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1009, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("4", "5", "3"), resident(R2).tags);
    }

    @Test
    public void olderLabelScreenSubmitsAPaperSigningWithPhotos() throws Exception {
        // The two files hold 3 and 2 bytes, so an upload of size 3 proves the ID photo came from
        // the first file.
        File id = File.createTempFile("idc", ".jpg"), protocol = File.createTempFile("xyp", ".jpg");
        Files.write(id.toPath(), new byte[]{1, 2, 3});
        Files.write(protocol.toPath(), new byte[]{4, 5});
        ChoiceLableActivity_ a = launch(intent(ChoiceLableActivity_.class, "mResidentID", "37010200100500105",
                "imagePath1", id.getPath(), "imagePath2", protocol.getPath(), "packageListString", "[\"P001\",\"P002\"]",
                "groupID", "G101", "sex", "1", "age", "68"));
        ListView list = a.findViewById(R.id.rl_lable_list);
        waitFor(() -> rows(list).size() == 8);
        // Taps data rows 0 and 1, yet only tag type 2 is saved.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        click(a, R.id.tv_submit);
        waitFor(a::isFinishing);
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1006, shadowOf(a).getResultCode());
        Model.Resident r = resident("37010200100500105");
        assertEquals("1", r.contractStatus);
        assertEquals("0", r.contract.qylx);
        assertEquals(Arrays.asList("P001", "P002"), r.contract.packs);
        assertEquals(Arrays.asList("2"), r.tags);
        assertEquals(3, server().store().upload(r.contract.idCardPhoto).size);
    }

    @Test
    public void listPagesAndRefusesEmptySearchAndRecordErrors() {
        synchronized (server().store()) {
            // Adds residents ...01 to ...16 with tag 7, matching the residentType the search below
            // uses. The loop stops once the 16th exists, so a repeated run adds nothing.
            for (int n = 1; n <= 16 && resident("3701029990000016") == null; n++) {
                Model.Resident r = new Model.Resident();
                r.id = "37010299900000" + String.format("%02d", n);
                r.name = "测试" + n;
                r.birth = "1970-01-01";
                r.contractStatus = "1";
                r.tags.add("7");
                r.contract = new Model.Contract();
                r.contract.id = "QYP" + n;
                r.contract.groupId = "G101";
                r.contract.endDate = "2099-01-01";
                server().store().residents().add(r);
            }
        }
        SearchResidentActivity_ a = launch(intent(SearchResidentActivity_.class, "residentType", "7", "contractStatus", "1"));
        ListView list = a.findViewById(R.id.search_result_list);
        // The first page holds 15 rows, and onLoadMore adds the 16th.
        waitFor(() -> rows(list).size() == 15);
        a.onLoadMore();
        waitFor(() -> rows(list).size() == 16);
        // An empty search leaves the 16 rows in place and shows the no-message view.
        search(a, "");
        assertEquals(16, rows(list).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.l_no_message).getVisibility());

        // A missing residentID is caught on the client at once, while an unknown one waits for the
        // server's not-found toast.
        launch(intent(ResidentDetailActivityNew_.class, "residentIDNum", "1"));
        assertEquals("居民档案编号为NULL", ShadowToast.getTextOfLatestToast());
        launch(intent(ResidentDetailActivityNew_.class, "residentID", "nobody"));
        waitFor(() -> "居民档案不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For R2 with doctor D1001, the submit bar is hidden.
        ResidentSignFormActivity_ f = launch(intent(ResidentSignFormActivity_.class, "residentID", R2, "qyid", "QYT2602",
                "ysid", "D1001", "state", "0"));
        assertEquals(View.GONE, f.findViewById(R.id.record_submit_layout).getVisibility());
        ResidentSignFormActivity_ g = launch(intent(ResidentSignFormActivity_.class, "residentID", R1, "qyid", "QYT2601",
                "ysid", "D1009", "state", "0"));
        click(g, R.id.iv_sign);
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_sr_photo_photo).performClick();
        assertTrue(next(g).getAction().endsWith("REQUEST_PERMISSIONS"));
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. With the camera denied nothing
        // starts, and with both granted the camera capture intent starts.
        g.onRequestPermissionsResult(1, new String[]{"storage", "camera"}, new int[]{0, -1});
        assertNull(next(g));
        g.onRequestPermissionsResult(1, new String[]{"storage", "camera"}, new int[]{0, 0});
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, next(g).getAction());
        // No photo was changed, so submitting is refused with a toast.
        click(g, R.id.record_submit_layout);
        assertEquals("签约信息未修改", ShadowToast.getTextOfLatestToast());
    }
}
