package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's endpoints for fitness (helper fitness): the action list, a course's
 * detail, buying a course with coins, and each course's two videos served as files.
 *
 * <p>The app names several fields by the empty key "" (FitnessApi): the token and the course id
 * it sends both go under "", so only the course id arrives; and it reads a card's id, cover,
 * notFree and by, and a course's id, pictures and notFree, all from the key "". The answers
 * therefore put the course id under "" (the one value the app must get back to open a course and
 * buy it), so the app reads notFree and by as false and the pictures as the id. The account of a
 * request is the one its token names ("lt", or ""), else the device's account (common param
 * "deviceid"), since the app sends no token here.
 *
 * <p>Videos: /fitness/video/{id}/video2.mp4 and video3.mp4, a small MP4-shaped file made from the
 * course id; the detail gives the MD5 of exactly those bytes. A test sets settings
 * [{@value #CORRUPT_VIDEOS}] to true to have the files served with one byte changed (the MD5 check
 * then fails).
 */
final class FitnessRoutes {

    /** Server-wide setting: true serves every video with one byte changed. */
    static final String CORRUPT_VIDEOS = "fitness_corrupt_videos";
    /** Per-user value: the ids of the courses this user bought (a List of Integer). */
    static final String BOUGHT = "fitness_bought";

    static final String VIDEO_PATH = "/fitness/video/";

    /** One course of the catalogue. */
    static final class Course {
        final int id;
        final String name;
        final boolean notFree;
        final int bonus;
        final int people;
        final String step;
        final String breath;
        final String feel;
        final String err;

        Course(int id, String name, boolean notFree, int bonus, int people, String step, String breath,
               String feel, String err) {
            this.id = id;
            this.name = name;
            this.notFree = notFree;
            this.bonus = bonus;
            this.people = people;
            this.step = step;
            this.breath = breath;
            this.feel = feel;
            this.err = err;
        }
    }

    static final List<Course> COURSES = Arrays.asList(
            new Course(101, "开合跳", false, 0, 12860,
                    "双脚并拢站立，跳起时双脚分开、双手上举过头，再跳回并拢。", "跳开时呼气，并拢时吸气。",
                    "全身发热，小腿与肩部有轻微酸感。", "落地时膝盖锁死、脚跟重重着地。"),
            new Course(102, "徒手深蹲", true, 300, 9420,
                    "双脚与肩同宽，臀部向后坐，下蹲至大腿与地面平行后站起。", "下蹲时吸气，站起时呼气。",
                    "大腿前侧和臀部发力。", "膝盖内扣、弯腰驼背。"),
            new Course(103, "平板支撑", true, 500, 8130,
                    "前臂撑地，身体从头到脚保持一条直线。", "保持均匀呼吸，不要憋气。",
                    "腹部和肩部持续紧张。", "塌腰或臀部抬得过高。"),
            new Course(104, "弓步蹲", false, 0, 6720,
                    "一脚向前迈出，两膝弯曲约九十度，再收回换另一侧。", "下蹲时吸气，起身时呼气。",
                    "前腿大腿和臀部发力。", "前膝超过脚尖太多、上身前倾。"),
            new Course(105, "卷腹", true, 800, 5310,
                    "仰卧屈膝，双手轻扶耳侧，用腹部力量抬起肩背再慢慢放下。", "抬起时呼气，放下时吸气。",
                    "腹部有明显收紧感。", "用手抱头拉颈部。"),
            new Course(106, "高抬腿", true, 1000, 4480,
                    "原地快速交替抬腿，大腿抬至与地面平行，双臂配合摆动。", "保持节奏，短促呼吸。",
                    "心率上升，大腿前侧发热。", "身体后仰、抬腿高度不够。"));

    private static final Map<String, byte[]> VIDEOS = new ConcurrentHashMap<>();

    private FitnessRoutes() {
    }

    static void register(StubServer s) {
        s.route("/ios/action/index", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Course course : COURSES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("", course.id);
                item.put("name", course.name);
                item.put("bonus", course.bonus);
                item.put("p_num", course.people);
                list.add(item);
            }
            return StubServer.ok(list);
        });

        s.route("/ios/action/info", req -> {
            Course course = course(req.get(""));
            if (course == null) {
                return StubServer.fail("1", "课程不存在");
            }
            State.User user = user(s, req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("", course.id);
            data.put("name", course.name);
            data.put("step", course.step);
            data.put("breath", course.breath);
            data.put("feel", course.feel);
            data.put("err", course.err);
            data.put("video2", videoUrl(course, "video2"));
            data.put("video3", videoUrl(course, "video3"));
            data.put("video2_md5", md5(video(course.id, "video2")));
            data.put("video3_md5", md5(video(course.id, "video3")));
            data.put("video2_time", "10");
            data.put("video3_time", "10");
            data.put("bonus", course.bonus);
            data.put("is_buy", !course.notFree || bought(user).contains(course.id));
            return StubServer.ok(data);
        });

        // A free or already bought course costs nothing; otherwise its bonus comes off the coins,
        // and "user_gc" makes the app fetch its balance again.
        s.route("/ios/action/buy", req -> {
            Course course = course(req.get(""));
            if (course == null) {
                return StubServer.fail("1", "课程不存在");
            }
            State.User user = user(s, req);
            if (user == null) {
                return StubServer.fail("1", "not logged in");
            }
            synchronized (user) {
                List<Integer> bought = bought(user);
                if (course.notFree && !bought.contains(course.id)) {
                    if (user.coins < course.bonus) {
                        return StubServer.fail("2", "金币不足");
                    }
                    user.coins -= course.bonus;
                    bought.add(course.id);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coins", user.coins);
            Map<String, Object> answer = StubServer.ok(data);
            answer.put("user_gc", "1");
            return answer;
        });

        s.fileRoute(VIDEO_PATH, path -> {
            // {id}/{kind}.mp4 under the prefix.
            String[] parts = path.substring(path.indexOf(VIDEO_PATH) + VIDEO_PATH.length()).split("/");
            if (parts.length != 2 || !parts[1].matches("video[23]\\.mp4")) {
                return null;
            }
            Course course = course(parts[0]);
            if (course == null) {
                return null;
            }
            byte[] bytes = video(course.id, parts[1].substring(0, parts[1].length() - ".mp4".length()));
            if (Boolean.TRUE.equals(s.state.settings.get(CORRUPT_VIDEOS))) {
                bytes = bytes.clone();
                bytes[bytes.length - 1] ^= 0x5a;
            }
            return bytes;
        });
    }

    static Course course(String id) {
        for (Course course : COURSES) {
            if (String.valueOf(course.id).equals(id)) {
                return course;
            }
        }
        return null;
    }

    /** The account the request's token names, else the device's. */
    static State.User user(StubServer s, StubServer.Request req) {
        State.User user = s.state.of(req, "lt", "");
        if (user == null && !req.get("deviceid").isEmpty()) {
            user = s.state.visitor(req.get("deviceid"));
        }
        return user;
    }

    @SuppressWarnings("unchecked")
    static List<Integer> bought(State.User user) {
        if (user == null) {
            return new ArrayList<>();
        }
        synchronized (user) {
            return (List<Integer>) user.values.computeIfAbsent(BOUGHT, k -> new ArrayList<Integer>());
        }
    }

    static String videoUrl(Course course, String kind) {
        return "https://localhost:" + StubServer.PORT + VIDEO_PATH + course.id + "/" + kind + ".mp4";
    }

    /**
     * An MP4-shaped file: an "ftyp" box, then an "mdat" box of bytes drawn from a generator seeded
     * by the course and kind (video3 is the longer one), so every start serves the same bytes.
     */
    static byte[] video(int courseId, String kind) {
        return VIDEOS.computeIfAbsent(courseId + "/" + kind, key -> {
            int payload = "video3".equals(kind) ? 192 * 1024 : 128 * 1024;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            box(out, "ftyp", "isom\0\0\2\0isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1));
            byte[] data = new byte[payload];
            new Random(key.hashCode()).nextBytes(data);
            box(out, "mdat", data);
            return out.toByteArray();
        });
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        int size = 8 + body.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(body, 0, body.length);
    }

    /** Lower-case hex MD5, as the app's file hash. */
    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
