// Replacement of the app's server (stub server), used for runs and tests: the in-memory data types.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Data held by the server. Field names are plain English; handlers map them to the app's reply
 * keys. Image fields hold a server path such as "/upload/x.jpg" (or ""), made absolute per request.
 */
public final class Model {

    private Model() {
    }

    /** A doctor account. state: 1 normal, 2 under review, 3 must submit qualification,
     *  4 qualification rejected, 5 must change password, 6 disabled. */
    public static class Doctor {
        public String id;          // the app's userID / oid
        public String loginName;
        public String password;    // plain text, as the app sends it
        public int state = 1;
        public String reviewReason = ""; // why a qualification was rejected (state 4)
        public String name = "";
        public String sex = "1";   // "1" male, "2" female
        public String idNum = "";
        public String tel = "";
        public String title = "";
        public String department = "";
        public String description = "";
        public String role = "";
        public String score = "";
        public String xzCode = "";
        public String jgCode = "";
        public String jgPath = "";
        public String jgName = "";
        public String jgSfEj = "0";
        public String avatar = "";
        public String photo = "";
        public String certificate = "";
        public String idPhoto = "";
        public String reviewGroup = ""; // group named in the last qualification submission
        public String jpushId = "";
    }

    /** A doctor group (team) of one institution. */
    public static class Group {
        public String id;
        public String name = "";
        public String jgCode = "";
        public String jgName = "";
        public List<Member> members = new ArrayList<>();
    }

    /** Membership of a doctor in a group. status: "1" member, "0" applied, "2" rejected. */
    public static class Member {
        public String doctorId;
        public String status = "1";
        public boolean captain;
        public String reason = "";
    }

    /** A resident (health record). contractStatus: "0" unsigned, "1" signed, "2" under review,
     *  "3" rejected. sex "1"/"2"; birth "yyyy-MM-dd"; tags are label types of the tag dictionary. */
    public static class Resident {
        public String id;          // health record number (grdabh)
        public String name = "";
        public String idNum = "";
        public String sex = "1";
        public String birth = "";
        public String tel = "";
        public String homeTel = "";
        public String village = "";
        public String address = "";
        public String contact = "";
        public String contactTel = "";
        public String jgCode = "";
        public String jgPath = "";
        public String avatar = "";
        public List<String> tags = new ArrayList<>();
        public String contractStatus = "0";
        public Contract contract;  // null when never signed
        public List<Contract> history = new ArrayList<>(); // earlier contracts, newest first
    }

    /** A signing contract of a resident with a group. */
    public static class Contract {
        public String id;
        public String groupId = "";
        public String doctorId = "";
        public String signDate = "";
        public String endDate = "";
        public List<String> packs = new ArrayList<>();
        public String idCardPhoto = "";
        public String protocolPhoto = "";
        public String startDate = "";
        public String signPhoto = "";  // the resident's signature
        public String price = "";
        public String renewalOf = "";  // id of the contract this one renews ("" for a new signing)
        public String qylx = "1";      // "0" paper form with photos, "1" online agreement
    }

    /** A service pack of the catalogue. type = the label type it is for ("0" general). */
    public static class Pack {
        public String id;
        public String name = "";
        public String description = "";
        public String price = "0.00";
        public String type = "0";
        public String sfej = "0";        // "1" for second-level institutions
        public String personalized = "0"; // gxhbj
        public List<PackItem> items = new ArrayList<>();
    }

    /** One item of a service pack; times = services per year. */
    public static class PackItem {
        public String id;
        public String name = "";
        public String description = "";
        public String standard = "";
        public String price = "0.00";
        public int times = 1;
        public String publicHealth = "0"; // fgwitem: "1" public-health item
        public String jsbz = "3"; // count rule: 1 >n, 2 >=n, 3 =n, 4 <n, 5 <=n, 6 unlimited
    }

    /** A pack a resident bought (an order) in a group; dates "yyyy-MM-dd HH:mm:ss". An item's
     *  order-item id (dgmxid) is id + "-" + the item's id; its done count is its record count. */
    public static class PackOrder {
        public String id;
        public String residentId;
        public String packId;
        public String groupId = "";
        public String contractId = "";
        public String doctorId = "";
        public String ordered = "";
        public String start = "";
        public String end = "";
        public List<Execution> records = new ArrayList<>();
    }

    /** One execution of an order's item; time as the app writes it ("yyyy年M月d日"). */
    public static class Execution {
        public String itemId;
        public String time = "";
        public String address = "";
        public String content = "";
    }

    /** A resident label of the dictionary. */
    public static class Tag {
        public String type;
        public String name = "";
        public String sign = "0";
    }

    /** A renewal period of an institution (jgCode prefix), dates "yyyy-MM-dd". */
    public static class Renewal {
        public String jgCode = "";
        public String start = "";
        public String end = "";
    }

    /** A verification code sent by SMS to a phone number; used up by the request it checks. */
    public static class SmsCode {
        public String phone;
        public String code;
    }

    /** A signed-in token. */
    public static class Session {
        public String token;
        public String doctorId;
        public long createdAt;
    }

    /** A stored upload; path is the server path it is served at. */
    public static class Upload {
        public String field;
        public String originalName;
        public String contentType;
        public String path;
        public long size;
    }

    /** A hospital department taking outpatient bookings. */
    public static class Dept {
        public String id;
        public String name = "";
    }

    /** A hospital doctor who holds clinic sessions. */
    public static class ClinicDoctor {
        public String id;
        public String deptId = "";
        public String name = "";
        public String intro = "";
    }

    /** A clinic session: day = days from today, ampm "上午"/"下午", stopped = no clinic (停诊). */
    public static class Schedule {
        public String id;
        public String doctorId = "";
        public int day;
        public String ampm = "上午";
        public String fee = "0.00";
        public boolean stopped;
        public List<Slot> slots = new ArrayList<>();
    }

    /** A visit time of a session and how many numbers are left in it. */
    public static class Slot {
        public String id;
        public String time = "";
        public int remaining;
    }

    /** A person registered for outpatient booking (PATIENTID); idType 1 ID card, 2 officer card, 3 passport. */
    public static class Patient {
        public String id;
        public String name = "";
        public String idType = "1";
        public String idCard = "";
        public String holder = "1";
        public String phone = "";
        public String address = "";
        public String gender = "0";
        public String age = "";
    }

    /** A held outpatient booking of a slot for a resident; type "1" may be cancelled, "2" not. */
    public static class Booking {
        public String id;
        public String patientId = "";
        public String residentId = "";
        public String slotId = "";
        public int seqNo;
        public String type = "1";
        public boolean cancelled;
    }

    /** A physical-exam booking request of a resident: day = application date as days from today,
     *  state 1 approved, 2 under review, 3 rejected (with reason). */
    public static class ExamBooking {
        public String id;
        public String residentId = "";
        public String user = "";
        public String org = "";
        public int day;
        public int state = 2;
        public String reason = "";
    }

    /** Health data (seed-health.json); daysAgo counts back from today, date ("yyyy-MM-dd") wins when set.
     *  Reading kind: bp (value "sys/dia"), hr, bs. */
    public static class Reading {
        public String residentId;
        public String kind = "bp";
        public String value = "";
        public int daysAgo;
        public String time = "08:00";
    }

    /** A health-tree record of a resident; itemType is an ASCII code, typeName its label. */
    public static class HealthRecord {
        public String id;
        public String residentId;
        public String itemType = "";
        public String typeName = "";
        public String title = "";
        public int daysAgo;
        public String content = "";
    }

    /** A follow-up (type = the resident tag type it is for) and the forms that create one. */
    public static class FollowUp {
        public String id;
        public String residentId;
        public String type = "";
        public String form = "";
        public String doctor = "";
        public int daysAgo;
        public String date = "";
        public String content = "";
    }

    public static class FollowForm {
        public String type;
        public String name = "";
    }

    /** A health-education article. */
    public static class Education {
        public String id;
        public String title = "";
        public String description = "";
        public String image = "";
        public int daysAgo;
    }

    /** A hospital discharge record; type "1" chest pain, "2" stroke. */
    public static class Discharge {
        public String id;
        public String type = "1";
        public String residentId;
        public String hospital = "";
        public int inDaysAgo;
        public int outDaysAgo;
        public String content = "";
    }

    /** An abnormal-reading alarm of a resident (seed-alarm.json); createdAt/handledAt "yyyy-MM-dd HH:mm:ss";
     *  abnormal = [{type, data}]; a handled alarm (intervention sent) leaves the lists and counts. */
    public static class Alarm {
        public String id;
        public String residentId;
        public List<Abnormal> abnormal = new ArrayList<>();
        public String source = "";
        public String createdAt = "";
        public boolean handled;
        public String handledAt = "";
    }

    public static class Abnormal {
        public String type = "";
        public String data = "";
    }

    /** An intervention message template (seed-alarmmsg.json). */
    public static class AlarmTemplet {
        public String id;
        public String content = "";
    }

    /** An intervention message a doctor sent to a resident on an alarm; createdAt "yyyy-MM-dd HH:mm:ss". */
    public static class InterveneMsg {
        public String id;
        public String doctorId;
        public String residentId;
        public String alarmId;
        public String content = "";
        public String createdAt = "";
    }

    /** A resident's evaluation of a doctor (seed-home.json); scoreType 1 exam, 2 follow-up, 3 intervention. */
    public static class Evaluation {
        public String id;
        public String doctorId;
        public String residentId;
        public String score = "";
        public String remark = "";
        public String scoreType = "";
        public String scoreTime = "";
    }

    /** A doctor's weekly duty plan for one weekday (1 Monday .. 7 Sunday). */
    public static class Duty {
        public String doctorId;
        public int weekday;
        public String amDestination = "";
        public String amjgName = "";
        public String pmDestination = "";
        public String pmjgName = "";
    }

    /** A message a resident left on a doctor's message board. */
    public static class BoardMessage {
        public String id;
        public String doctorId;
        public String residentId;
        public String content = "";
        public String createdAt = "";
        public boolean read;
    }

    /** The seed file's shape. */
    public static class Seed {
        public List<Doctor> doctors = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
        public List<AlarmTemplet> alarmTemplets = new ArrayList<>();
        public List<InterveneMsg> interveneMsgs = new ArrayList<>();
        public List<Evaluation> evaluations = new ArrayList<>();
        public List<Duty> duties = new ArrayList<>();
        public List<BoardMessage> boardMessages = new ArrayList<>();
        public List<String> banners = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        public List<Resident> residents = new ArrayList<>();
        public List<Pack> packs = new ArrayList<>();
        public List<PackOrder> packOrders = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
        public List<Renewal> renewals = new ArrayList<>();
        public List<String> roles = new ArrayList<>();
        public List<SmsCode> smsCodes = new ArrayList<>();
        public List<Reading> readings = new ArrayList<>();
        public List<HealthRecord> healthRecords = new ArrayList<>();
        public List<FollowUp> followUps = new ArrayList<>();
        public List<FollowForm> followForms = new ArrayList<>();
        public List<Education> education = new ArrayList<>();
        public List<Discharge> discharges = new ArrayList<>();
        public List<Dept> depts = new ArrayList<>();
        public List<ClinicDoctor> clinicDoctors = new ArrayList<>();
        public List<Schedule> schedules = new ArrayList<>();
        public List<Patient> patients = new ArrayList<>();
        public List<Booking> bookings = new ArrayList<>();
        public List<ExamBooking> examBookings = new ArrayList<>();
    }
}
