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
    }

    /** A resident label of the dictionary. */
    public static class Tag {
        public String type;
        public String name = "";
        public String sign = "0";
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

    /** The seed file's shape. */
    public static class Seed {
        public List<Doctor> doctors = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        public List<Resident> residents = new ArrayList<>();
        public List<Pack> packs = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
        public List<String> roles = new ArrayList<>();
    }
}
