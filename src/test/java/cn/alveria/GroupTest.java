/*
 * Drives the doctor-group screens under Robolectric against a stub server, and reads the server's
 * store back to check what each action changed. Every test starts signed in as one doctor. Helpers
 * build intents, find list rows by their first text, and tap or long-press rows through the list's
 * own listeners. A finished child's result is handed to its parent so the parent's result handling
 * runs. The flows covered are listing groups by membership state, leaving, joining from a paged
 * search, and withdrawing, resubmitting or giving up applications. Also covered are choosing a
 * team and role for a qualification screen, and the signing chain from service packs through team
 * and members to confirmation. Most checks wait rather than assert at once, because list data
 * arrives asynchronously.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.ChoiceDoctorGroupActivity_;
import cn.alveria.controller.ChoiceDoctorGroupImageActivity_;
import cn.alveria.controller.ChoiceDoctorRoleActivity_;
import cn.alveria.controller.ChoiceLableActivity_;
import cn.alveria.controller.ChoiceServicePackActivity_;
import cn.alveria.controller.ConfirmActivity_;
import cn.alveria.controller.ConfirmDoctorMemberActivity_;
import cn.alveria.controller.DoctorGroupAddActivity_;
import cn.alveria.controller.DoctorGroupMemberActivity_;
import cn.alveria.controller.DoctorRejectActivity_;
import cn.alveria.controller.DoctorVerifyActivity_;
import cn.alveria.controller.EditInfoActivity_;
import cn.alveria.controller.MyDoctorGroupActivity_;
import cn.alveria.controller.ReviewedActivityNew_;
import cn.alveria.controller.SearchDoctorGroupActivity_;
import cn.alveria.controller.ServicePackAddActivity_;
import cn.alveria.model.ResidentNewDetail;
import stubserver.Model;

/** Doctor groups (seed-group.json: qinfeng in every membership state) and the signing chain. */
public class GroupTest extends AppTestBase {

    /**
     * ME is the doctor ID the tests look up in memberships for the signed-in account; RES is the
     * resident ID carried through the signing chain into the final intent.
     */
    static final String ME = "D9101", RES = "37010200100300001";

    /**
     * Activity that signIn returns, kept so the first test can navigate from the home screen
     * instead of launching screens directly.
     */
    private Activity main;

    @Before
    public void signedIn() {
        // Runs before each test, so every flow and every membership check starts from this
        // account's session.
        main = signIn("qinfeng", "123456");
    }

    /**
     * Puts string extras taken pairwise from kv, so intent(X, "uploadType", "3") adds one extra
     * uploadType=3. kv must have an even length; an odd count throws
     * ArrayIndexOutOfBoundsException when reading kv[k + 1].
     */
    static Intent intent(Class<?> c, String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Returns the store's membership record for a group ID and doctor ID. Tests treat null as not
     * a member. Status "0" goes with a row labelled as under review, and the leader's own
     * membership reads "1".
     */
    static Model.Member member(String group, String doctor) {
        return server().store().member(server().store().group(group), doctor);
    }

    /** Rows the adapter holds now (the list view's own count follows only after a notify). */
    static int n(ListView l) {
        // Example: a 15-item adapter wrapped with one footer reports 16, and 16 - 0 - 1 gives 15
        // data rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /**
     * Renders row i with no recycled view, offset past any headers, and returns its texts in
     * layout order. Tests read element 0 as the group name and element 3 as the status label.
     */
    static List<String> row(ListView l, int i) {
        return texts(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
    }

    /**
     * Linear scan by first text; returns -1 when no row matches, so callers wait on a non-negative
     * index before tapping.
     */
    static int index(ListView l, String name) {
        for (int i = 0; i < n(l); i++) if (row(l, i).get(0).equals(name)) return i;
        return -1;
    }

    /**
     * Doubles as a load barrier: it returns only once a row with this name has arrived from the
     * server.
     */
    static ListView list(Activity a, int id, String name) {
        ListView l = a.findViewById(id);
        waitFor(() -> index(l, name) >= 0);
        return l;
    }

    static ListView rows(Activity a, int id, long count) {
        ListView l = a.findViewById(id);
        // Uses the view's own count, unlike n, so it also waits for the adapter change to be
        // notified. The count is a long so store counts such as groupsNamed can be passed
        // directly.
        waitFor(() -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == count);
        return l;
    }

    static void tap(ListView l, String name) {
        // Position includes the header offset; no clicked view is passed and the id is 0.
        l.performItemClick(null, index(l, name) + l.getHeaderViewsCount(), 0);
    }

    static void longPress(ListView l, String name) {
        int p = index(l, name) + l.getHeaderViewsCount();
        // Calls the long-click listener directly, passing the header-adjusted position as both
        // position and id.
        l.getOnItemLongClickListener().onItemLongClick(l, null, p, p);
    }

    static void sheet(int id) {
        // Clicks an item inside the most recently shown dialog, which is the action sheet a tap or
        // long press has just opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Types into the group search box and presses its search button; the add screen and the search
     * screen share both ids.
     */
    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.search_dcgroup_view)).setText(text);
        a.findViewById(R.id.tv_search).performClick();
    }

    /** Hands the child's result to the parent, as Android does when the child finishes. */
    static void back(Activity parent, Intent started, Activity child) {
        // Waiting for the child to finish makes its result code and intent final before they are
        // read.
        waitFor(child::isFinishing);
        // Passing the intent that started the child lets the parent match the request it made.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void toast(String text) {
        // Polls until the newest toast has exactly this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static long groupsNamed(String part) {
        // Counts stored groups of one institution whose name contains part; an empty part counts
        // them all, which is what the add screen shows once every page is loaded.
        return server().store().groups().stream().filter(g -> g.jgCode.equals("370102001") && g.name.contains(part)).count();
    }

    static Activity myGroups() {
        return launch(intent(MyDoctorGroupActivity_.class));
    }

    @Test
    public void myGroupsByStateAndMembers() {
        ((View) main.findViewById(R.id.main_mine__image).getParent()).performClick();
        // The mine page is built lazily, so the my-groups entry is only clickable after it exists.
        waitFor(() -> main.findViewById(R.id.rl_mydoctorgroup) != null);
        main.findViewById(R.id.rl_mydoctorgroup).performClick();
        Activity a = launch(next(main));
        assertTrue(a instanceof MyDoctorGroupActivity_);
        ListView l = list(a, R.id.rl_doctorgroup_list, "秦峰家庭医生团队");
        // A member row's texts are the group name, the institution and the member count.
        assertEquals(Arrays.asList("秦峰家庭医生团队", "城东街道社区卫生服务中心", "3人"), row(l, index(l, "秦峰家庭医生团队")));
        // Element 3 is the membership status label: under review here, rejected on the next line.
        assertEquals("审核中", row(l, index(l, "家庭护理团队")).get(3));
        assertEquals("被拒绝", row(l, index(l, "中医保健团队")).get(3));
        tap(l, "秦峰家庭医生团队");
        Intent m = next(a);
        assertEquals(DoctorGroupMemberActivity_.class.getName(), m.getComponent().getClassName());
        // The member screen lists all three members, with the leader first and each row giving
        // name and department.
        ListView ml = rows(launch(m), R.id.listview_doctors, 3);
        assertEquals(Arrays.asList("秦峰", "全科"), row(ml, 0));
        assertEquals(Arrays.asList("何静", "内科"), row(ml, 2));
    }

    @Test
    public void leaveAGroup() {
        ListView l = list(myGroups(), R.id.rl_doctorgroup_list, "社区康复团队");
        // Count is taken before leaving so the check below can expect exactly one row fewer.
        int before = n(l);
        longPress(l, "社区康复团队");
        sheet(R.id.tv_quit);
        toast("已退出医生组");
        // The other group's presence shows the list was reloaded, not just emptied.
        waitFor(() -> n(l) == before - 1 && index(l, "秦峰家庭医生团队") >= 0);
        // Leaving deletes the membership from the store rather than changing its status.
        assertNull(member("G902", ME));
    }

    @Test
    public void joinAGroupFromThePagedSearchableList() {
        Activity my = myGroups();
        ListView ml = list(my, R.id.rl_doctorgroup_list, "秦峰家庭医生团队");
        my.findViewById(R.id.iv_add).performClick();
        Intent add = next(my);
        assertEquals(DoctorGroupAddActivity_.class.getName(), add.getComponent().getClassName());
        DoctorGroupAddActivity_ a = launch(add);
        // The first page holds 15 groups; onLoadMore then fetches the rest until the count matches
        // the whole institution.
        ListView l = rows(a, R.id.rl_doctorgroup_list, 15);
        a.onLoadMore();
        rows(a, R.id.rl_doctorgroup_list, groupsNamed(""));
        // The search is answered by the server, so the expected count comes from the store's name
        // filter.
        search(a, "慢病");
        rows(a, R.id.rl_doctorgroup_list, groupsNamed("慢病"));
        tap(l, "慢病随访团队");
        // Confirms the join dialog, which sends the application.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(my, add, a);
        // Result code 100 is what makes the my-groups screen reload and show the new application
        // as under review.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("0", member("G908", ME).status);
        waitFor(() -> index(ml, "慢病随访团队") >= 0);
        assertEquals("审核中", row(ml, index(ml, "慢病随访团队")).get(3));
    }

    @Test
    public void withdrawResubmitAndGiveUpApplications() {
        Activity my = myGroups();
        ListView l = list(my, R.id.rl_doctorgroup_list, "家庭护理团队");
        tap(l, "家庭护理团队");
        Intent v = next(my);
        assertEquals(DoctorVerifyActivity_.class.getName(), v.getComponent().getClassName());
        Activity verify = launch(v);
        // Submitting on the verify screen withdraws a pending application, so the membership
        // disappears.
        verify.findViewById(R.id.tv_submit).performClick();
        back(my, v, verify);
        assertNull(member("G903", ME));
        waitFor(() -> index(l, "家庭护理团队") < 0 && index(l, "中医保健团队") >= 0);

        tap(l, "中医保健团队");
        Intent r = next(my);
        assertEquals(DoctorRejectActivity_.class.getName(), r.getComponent().getClassName());
        Activity reject = launch(r);
        // The reject screen shows the stored reason for the rejection.
        assertTrue(((TextView) reject.findViewById(R.id.tv_result)).getText().toString()
                .contains("由于团队人数已满，您申请加入中医保健团队医生团队的请求被拒绝"));
        // Submitting here resubmits the rejected application, which sets the status back to "0".
        reject.findViewById(R.id.tv_submit).performClick();
        back(my, r, reject);
        assertEquals("0", member("G904", ME).status);
        waitFor(() -> index(l, "中医保健团队") >= 0 && "审核中".equals(row(l, index(l, "中医保健团队")).get(3)));

        tap(l, "中医理疗团队");
        Intent g = next(my);
        Activity giveUp = launch(g);
        // On this group's screen, the reject button gives up the membership entirely.
        giveUp.findViewById(R.id.tv_reject).performClick();
        back(my, g, giveUp);
        assertNull(member("G905", ME));
        waitFor(() -> index(l, "中医理疗团队") < 0 && index(l, "秦峰家庭医生团队") >= 0);
    }

    @Test
    public void teamAndRoleForTheQualificationScreen() {
        // uploadType "3" is passed in as the screen expects it; the test then exercises the team
        // and role rows.
        Activity rev = launch(intent(ReviewedActivityNew_.class, "uploadType", "3"));
        rev.findViewById(R.id.rl_doctorgroup).performClick();
        Intent si = next(rev);
        assertEquals(SearchDoctorGroupActivity_.class.getName(), si.getComponent().getClassName());
        Activity s = launch(si);
        ListView l = list(s, R.id.search_result_list, "秦峰家庭医生团队");
        search(s, "康复");
        rows(s, R.id.search_result_list, groupsNamed("康复"));
        tap(l, "社区康复团队");
        back(rev, si, s);
        // Result code 1002 carries the chosen group's name and ID into the two text views checked
        // next.
        assertEquals(1002, shadowOf(s).getResultCode());
        assertEquals("社区康复团队", ((TextView) rev.findViewById(R.id.tv_doctorgroupname)).getText().toString());
        assertEquals("G902", ((TextView) rev.findViewById(R.id.tv_doctorgroupid)).getText().toString());

        rev.findViewById(R.id.rl_role).performClick();
        Intent ri = next(rev);
        Activity role = launch(ri);
        // The role list shows every role in the store, so its expected length comes from there.
        ListView rl = rows(role, R.id.rl_role_list, server().store().roles().size());
        tap(rl, "护士");
        back(rev, ri, role);
        // Result code 1020 carries the chosen role back to the qualification screen.
        assertEquals(1020, shadowOf(role).getResultCode());
        assertEquals("护士", ((TextView) rev.findViewById(R.id.tv_role)).getText().toString());

        Activity edit = launch(intent(EditInfoActivity_.class));
        // The edit screen first shows the doctor's current role, and the role picker then replaces
        // it.
        waitFor(() -> "全科医生".equals(((TextView) edit.findViewById(R.id.tv_role)).getText().toString()));
        edit.findViewById(R.id.tv_role).performClick();
        Intent ei = next(edit);
        Activity r2 = launch(ei);
        tap(rows(r2, R.id.rl_role_list, server().store().roles().size()), "乡村医生");
        back(edit, ei, r2);
        assertEquals("乡村医生", ((TextView) edit.findViewById(R.id.tv_role)).getText().toString());
    }

    static ChoiceServicePackActivity_ packChoice() {
        // Extras describe the resident, the signing record, the current group and the last visit
        // date that the chain passes forward.
        Intent i = intent(ChoiceServicePackActivity_.class, "mResidentID", RES, "residentIDNum", "370102195104120133",
                "sex", "1", "age", "75", "qyid", "QY202603001", "qytype", "1", "groupID", "G001",
                "yszName", "张伟家庭医生团队", "lastJzrq", "2027-02-28");
        // tags must be a serializable list; an empty one is given here.
        return launch(i.putExtra("tags", new ArrayList<ResidentNewDetail.UserTagsBean>()));
    }

    /** The catalogue's answer for a picked pack (ServicePackAddFragment in sign mode). */
    static void pick(Activity a, Intent add, String id, String name, String price) {
        // Result code 4 with these extras is what the pack screen handles as one added pack;
        // "gxhbj" "0" and the group name fill the remaining fields.
        shadowOf(a).receiveResult(add, 4, new Intent().putExtra("packageID", id).putExtra("fwbmc", name)
                .putExtra("fwbjg", price).putExtra("fwbms", "").putExtra("gxhbj", "0").putExtra("name", "一般人群"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void signingChainPacksTeamMembersToConfirm() {
        ChoiceServicePackActivity_ a = packChoice();
        a.findViewById(R.id.tv_add).performClick();
        Intent add = next(a);
        assertEquals(ServicePackAddActivity_.class.getName(), add.getComponent().getClassName());
        // The add intent carries sign mode plus the resident's age and sex for the catalogue.
        assertEquals(Arrays.asList("sign", "75", "1"), Arrays.asList(add.getStringExtra("sign"), add.getStringExtra("age"), add.getStringExtra("sex")));
        pick(a, add, "P002", "老年人健康管理包", "120");
        pick(a, add, "P003", "高血压管理包", "80");
        // Picking P002 again does not add a row, so two packs remain.
        pick(a, add, "P002", "老年人健康管理包", "120");
        ListView packs = a.findViewById(R.id.list_service_pack);
        assertEquals(2, packs.getCount());
        a.findViewById(R.id.tv_submit).performClick();
        Intent gi = next(a);
        assertEquals(ChoiceDoctorGroupActivity_.class.getName(), gi.getComponent().getClassName());
        // Pack IDs go on as a JSON array in pick order; the price is the sum, 120 + 80 = 200.
        assertEquals("[\"P002\",\"P003\"]", gi.getStringExtra("packageListString"));
        assertEquals("200", gi.getStringExtra("price"));
        // The pack list is cleared once the chain moves on.
        assertEquals(0, packs.getCount());

        Activity g = launch(gi);
        ListView gl = list(g, R.id.rl_doctorgroup_list, "秦峰家庭医生团队");
        // A group where this doctor's application was rejected is not offered for signing.
        assertEquals(-1, index(gl, "中医保健团队"));
        tap(gl, "秦峰家庭医生团队");
        sheet(R.id.tv_sure);
        Intent ci = next(g);
        assertEquals(ConfirmDoctorMemberActivity_.class.getName(), ci.getComponent().getClassName());
        Activity c = launch(ci);
        RecyclerView rv = c.findViewById(R.id.rl_lable_list);
        // Waits until all three member rows are bound.
        waitFor(() -> rv.getChildCount() == 3);
        c.findViewById(R.id.tv_submit).performClick();
        // Submitting with a member missing details only shows a toast and starts nothing.
        assertEquals("请补全医生信息", ShadowToast.getTextOfLatestToast());
        assertNull(next(c));
        ((EditText) rv.getChildAt(2).findViewById(R.id.tv_tel)).setText("13900009103");
        ((EditText) rv.getChildAt(0).findViewById(R.id.tv_title)).setText("副主任医师");
        // The second member's role is set through the role picker rather than typed.
        rv.getChildAt(1).findViewById(R.id.l_role).performClick();
        Intent ri = next(c);
        assertEquals(ChoiceDoctorRoleActivity_.class.getName(), ri.getComponent().getClassName());
        Activity role = launch(ri);
        tap(rows(role, R.id.rl_role_list, server().store().roles().size()), "护士");
        back(c, ri, role);
        waitFor(() -> "护士".equals(((TextView) rv.getChildAt(1).findViewById(R.id.tv_role)).getText().toString()));
        c.findViewById(R.id.tv_submit).performClick();

        Intent done = next(c);
        assertEquals(ConfirmActivity_.class.getName(), done.getComponent().getClassName());
        // Every listed extra must reach the confirm screen unchanged; captain is the group
        // leader's name.
        String[] keys = {"groupID", "groupName", "mResidentID", "residentIDNum", "packageListString", "price", "qyid", "qytype", "lastJzrq", "captain"};
        String[] want = {"G901", "秦峰家庭医生团队", RES, "370102195104120133", "[\"P002\",\"P003\"]", "200", "QY202603001", "1", "2027-02-28", "秦峰"};
        for (int k = 0; k < keys.length; k++) assertEquals(keys[k], want[k], done.getStringExtra(keys[k]));
        assertTrue(done.hasExtra("tags") && done.hasExtra("jgCode") && done.hasExtra("imagePath1"));
        // The member list travels as a JSON string, with members in row order and carrying the
        // edits made above.
        JSONArray docs = JSON.parseArray(done.getStringExtra("doctorListString"));
        assertEquals("副主任医师", docs.getJSONObject(0).getString("title"));
        assertEquals("护士", docs.getJSONObject(1).getString("role"));
        assertEquals("13900009103", docs.getJSONObject(2).getString("tel"));
        assertEquals("D9103", docs.getJSONObject(2).getString("doctorID"));
        // Result code 1011 from the confirm screen finishes the member screen with the same code.
        shadowOf(c).receiveResult(done, 1011, new Intent(c, ConfirmDoctorMemberActivity_.class));
        assertTrue(c.isFinishing());
        assertEquals(1011, shadowOf(c).getResultCode());
    }

    @Test
    public void photoSigningTeamChoice() {
        // One tag is passed so the test can check the tags list is forwarded intact.
        ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<>(Arrays.asList(new ResidentNewDetail.UserTagsBean()));
        Intent i = intent(ChoiceDoctorGroupImageActivity_.class, "mResidentID", RES, "imagePath1", "/tmp/id.jpg",
                "imagePath2", "/tmp/protocol.jpg", "packageListString", "[\"P001\"]", "sex", "1", "age", "75");
        Activity a = launch(i.putExtra("tags", tags));
        tap(list(a, R.id.rl_doctorgroup_list, "秦峰家庭医生团队"), "秦峰家庭医生团队");
        sheet(R.id.tv_sure);
        Intent n = next(a);
        assertEquals(ChoiceLableActivity_.class.getName(), n.getComponent().getClassName());
        // Resident, both image paths, packs, the chosen group ID, sex and age are all forwarded to
        // the label screen.
        assertEquals(Arrays.asList(RES, "/tmp/id.jpg", "/tmp/protocol.jpg", "[\"P001\"]", "G901", "1", "75"),
                Arrays.asList(n.getStringExtra("mResidentID"), n.getStringExtra("imagePath1"), n.getStringExtra("imagePath2"),
                        n.getStringExtra("packageListString"), n.getStringExtra("groupID"), n.getStringExtra("sex"), n.getStringExtra("age")));
        assertEquals(1, ((List<?>) n.getSerializableExtra("tags")).size());
        // Result code 1006 from the label screen finishes this screen with the same code.
        shadowOf(a).receiveResult(n, 1006, new Intent());
        assertTrue(a.isFinishing());
        assertEquals(1006, shadowOf(a).getResultCode());
    }

    @Test
    public void joinLeaveAndSearchRules() {
        DoctorGroupAddActivity_ add = launch(intent(DoctorGroupAddActivity_.class));
        ListView l = rows(add, R.id.rl_doctorgroup_list, 15);
        View none = add.findViewById(R.id.l_no_message);
        search(add, "不存在的团队");
        // A search with no match shows the empty panel, and the next search hides it again.
        rows(add, R.id.rl_doctorgroup_list, 0);
        assertEquals(View.VISIBLE, none.getVisibility());
        search(add, "秦峰");
        rows(add, R.id.rl_doctorgroup_list, 1);
        assertEquals(View.GONE, none.getVisibility());
        tap(l, "秦峰家庭医生团队");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Joining a group the doctor already belongs to is refused with a toast, and the screen
        // stays open.
        toast("您已是该医生组成员");
        assertFalse(add.isFinishing());

        ListView my = list(myGroups(), R.id.rl_doctorgroup_list, "秦峰家庭医生团队");
        longPress(my, "秦峰家庭医生团队");
        sheet(R.id.tv_quit);
        // The leader cannot leave; the membership keeps status "1".
        toast("组长无法退出医生组");
        assertEquals("1", member("G901", ME).status);
    }

    @Test
    public void signingNeedsPacksAndExactlyOneLeader() {
        ChoiceServicePackActivity_ a = packChoice();
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting with no packs is refused with a toast and no intent.
        assertEquals("请选择家庭服务包", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        a.findViewById(R.id.tv_add).performClick();
        Intent add = next(a);
        pick(a, add, "P002", "老年人健康管理包", "120");
        pick(a, add, "P003", "高血压管理包", "80");
        ListView packs = a.findViewById(R.id.list_service_pack);
        // Long-pressing the first pack and choosing the sheet item removes it, leaving P003 alone
        // at a price of 80.
        packs.getOnItemLongClickListener().onItemLongClick(packs, null, 0, 0);
        sheet(R.id.tv_quit);
        assertEquals("高血压管理包", row(packs, 0).get(0));
        a.findViewById(R.id.tv_submit).performClick();
        Intent gi = next(a);
        assertEquals("[\"P003\"]", gi.getStringExtra("packageListString"));
        assertEquals("80", gi.getStringExtra("price"));

        // Copies the pack screen's intent with its extras, then points it at a group without a
        // leader; the member screen finishes at once with a toast.
        Activity none = launch(new Intent(gi).setClass(a, ConfirmDoctorMemberActivity_.class).putExtra("groupID", "G906"));
        waitFor(none::isFinishing);
        assertEquals("暂无医生组组长,无法签约", ShadowToast.getTextOfLatestToast());
        // A group with two leaders is refused in the same way.
        Activity two = launch(new Intent(gi).setClass(a, ConfirmDoctorMemberActivity_.class).putExtra("groupID", "G907"));
        waitFor(two::isFinishing);
        assertEquals("医生组存在多个医生组组长,无法签约", ShadowToast.getTextOfLatestToast());
    }
}
