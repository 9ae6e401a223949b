// Local replacement for the tax bureau's service behind SwjClient, for tests and the start command:
// the data (seeded from /taxservice/seed.json, then kept in memory) and one handler per method.
package taxservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Every stored object is a JsonObject shaped as the app's data class reads it. Keys starting with
 * "_" are internal (owner, date, password) and are stripped from replies by the server, which also
 * turns "/files/..." paths into URLs of itself.
 */
final class TaxStore {

    static final int PAGE_SIZE = 10;

    /** Becomes the reply {"state":state,"msg":msg}. */
    static final class Fail extends RuntimeException {
        final int state;

        Fail(int state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    /** Form fields (query string included) and uploaded files (field name -> temporary path). */
    static final class Req {
        final Map<String, List<String>> params;
        final Map<String, String> files;

        Req(Map<String, List<String>> params, Map<String, String> files) {
            this.params = params;
            this.files = files;
        }

        /** First value of the field; absent and empty are both null. */
        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0) == null || v.get(0).isEmpty() ? null : v.get(0);
        }

        String need(String name) {
            String v = p(name);
            if (v == null)
                throw new Fail(1, "缺少参数：" + name);
            return v;
        }

        int num(String name, int def) {
            String v = p(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数格式错误：" + name);
            }
        }
    }

    private final Path dir;
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> businesses = new ArrayList<>();
    /** Business files; "_business" is unset until submitBusiness ties an uploaded one. */
    private final List<JsonObject> bfiles = new ArrayList<>();
    private final List<JsonObject> declarations = new ArrayList<>();
    private final List<JsonObject> subscriptions = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private int next = 1000;

    TaxStore(Path dir) throws IOException {
        this.dir = dir;
        try (Reader r = new InputStreamReader(TaxStore.class.getResourceAsStream("/taxservice/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("assets").entrySet())
            writeAsset(a.getKey(), a.getValue().getAsString());
        for (String list : new String[]{"courseFiles", "businessFiles"})
            for (JsonObject f : objects(list))
                f.addProperty("size", Files.size(dir.resolve(s(f, "fileurl").substring("/files/".length()))));

        for (JsonObject u : objects("users")) {
            u = u.deepCopy();
            u.add("_password", u.remove("userpassword"));
            JsonElement token = u.remove("token");
            if (token != null)
                tokens.put(token.getAsString(), s(u, "id"));
            users.add(u);
        }
        for (JsonObject b : objects("businesses")) {
            b = b.deepCopy();
            b.addProperty("id", s(b, "pk_business"));
            b.addProperty("_seq", next++);
            businesses.add(b);
        }
        for (JsonObject f : objects("businessFileRecords")) {
            f = f.deepCopy();
            JsonObject b = find(businesses, "pk_business", s(f, "_business"));
            JsonObject type = fileType(s(f, "filetype"));
            f.addProperty("typecode", s(type, "code"));
            f.addProperty("typename", s(type, "name"));
            f.addProperty("userid", s(b, "_user"));
            f.addProperty("releasedate", LocalDate.parse(s(b, "_date")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            bfiles.add(f);
        }
        for (JsonObject d : objects("declarations")) {
            d = d.deepCopy();
            d.addProperty("userid", s(d, "_user"));
            declarations.add(d);
            businesses.add(declarationBusiness(d));
        }
    }

    void deleteFiles() {
        try (java.util.stream.Stream<Path> walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The file under the store for a "/files/" path's remainder, or null outside it. */
    Path file(String rel) {
        Path p = dir.resolve(rel).normalize();
        return p.startsWith(dir) && Files.isRegularFile(p) ? p : null;
    }

    JsonElement call(String method, Req r) {
        switch (method == null ? "" : method) {
            case "saveUser":
                return "1".equals(r.p("type")) ? modifyUser(r) : signUp(r);
            case "login":
                return login(r);
            case "logout":
                tokens.remove(r.p("token"));
                return new JsonObject();
            case "editPassword":
                return editPassword(r);
            case "findCorp":
                return corp(r.need("usercode"));
            case "findNoticeList":
                return brief(objects("notices"));
            case "findNoticeDetail":
                return content(objects("notices"), r.need("id"));
            case "findGuideType":
                return seed.get("guideTypes");
            case "findGuideList":
                return byType("guides", r.need("id"));
            case "findServiceType":
                return seed.get("serviceTypes");
            case "findServiceList":
                return byType("services", r.need("id"));
            case "findGuideDetail":
            case "findServiceDetail":
                // guides, services and help entries share one id space, so help opens by either
                List<JsonObject> posts = new ArrayList<>(objects("guides"));
                posts.addAll(objects("services"));
                posts.addAll(objects("help"));
                return content(posts, r.need("id"));
            case "findHelp":
                return brief(objects("help"));
            case "findHotline":
                return seed.get("hotlines");
            case "findQuestion":
                return seed.get("questions");
            case "findTaxdate":
                return taxdate(r.num("year", LocalDate.now().getYear()), r.num("month", LocalDate.now().getMonthValue()));
            case "findSchool":
                return seed.get("schools");
            case "findCourse_notice":
                return seed.get("courses");
            case "findCourse_video":
                return seed.get("videos");
            case "findCourse_file":
                return seed.get("courseFiles");
            case "findCourse_file2":
                return seed.get("businessFiles");
            case "findClause":
                return seed.get("clause");
            case "findPassword":
                return seed.get("findPassword");
            case "declaration":
                return declaration(r);
            case "findDeclaration":
                return mine(declarations, me(r));
            case "saveSubscribe":
                return subscribe(r);
            case "findSubscribe":
                return mine(subscriptions, me(r));
            case "savefeedback":
                return feedback(r);
            case "myBusiness":
                return myBusiness(r);
            case "fileType":
                return fileTypes(r.num("btype", 0));
            case "upload":
                return addFile(r, me(r), null);
            case "addFile":
                JsonObject me = me(r);
                return addFile(r, me, business(me, r.need("pk_business")));
            case "deleteFile":
                bfiles.remove(businessFile(me(r), r.need("pk_businessfile")));
                return new JsonObject();
            case "submitBusiness":
                return submitBusiness(r);
            case "businessDetailed":
                return businessDetail(business(me(r), r.need("pk_business")));
            case "deleteFileType":
                JsonObject b = business(me(r), r.need("pk_business"));
                String type = r.need("pk_filetype");
                bfiles.removeIf(f -> s(b, "pk_business").equals(s(f, "_business")) && type.equals(s(f, "filetype")));
                return new JsonObject();
            case "deleteBusiness":
                JsonObject gone = business(me(r), r.need("pk_business"));
                businesses.remove(gone);
                bfiles.removeIf(f -> s(gone, "pk_business").equals(s(f, "_business")));
                return new JsonObject();
            case "valuation":
                return valuation(r);
            default:
                throw new Fail(99, "未知的方法：" + method);
        }
    }

    // ---- users

    private JsonObject signUp(Req r) {
        String code = r.need("usercode");
        if (find(users, "usercode", code) != null)
            throw new Fail(5, "该纳税人识别号已注册");
        JsonObject corp = corp(code);
        JsonObject u = new JsonObject();
        u.addProperty("id", "u" + next++);
        u.addProperty("typeid", "1");
        u.addProperty("usercode", code);
        u.addProperty("username", or(r.p("username"), s(corp, "taxname")));
        put(u, "phone", r.p("phone"));
        u.addProperty("unitname", or(r.p("unitname"), s(corp, "taxname")));
        u.addProperty("typecode", "nsr");
        u.addProperty("typename", "纳税人");
        u.addProperty("status", "1");
        u.addProperty("taxcode", or(r.p("taxcode"), code));
        u.addProperty("address", or(r.p("address"), s(corp, "addr")));
        u.addProperty("sn", users.size() + 1);
        u.addProperty("_password", r.need("userpassword"));
        users.add(u);
        return withToken(u, newToken(u));
    }

    private JsonObject login(Req r) {
        JsonObject u = find(users, "usercode", r.need("usercode"));
        if (u == null || !s(u, "_password").equals(r.need("userpassword")))
            throw new Fail(3, "用户名或密码错误");
        return withToken(u, newToken(u));
    }

    private JsonObject editPassword(Req r) {
        JsonObject u = find(users, "usercode", r.need("usercode"));
        if (u == null)
            throw new Fail(3, "用户名或密码错误");
        if (!s(u, "_password").equals(r.need("oldpassword")))
            throw new Fail(6, "原密码错误");
        u.addProperty("_password", r.need("userpassword"));
        return withToken(u, u == meOrNull(r) ? r.p("token") : null);
    }

    private JsonObject modifyUser(Req r) {
        JsonObject u = me(r);
        for (String k : new String[]{"username", "phone", "taxcode", "unitname", "address"})
            put(u, k, r.p(k));
        put(u, "_password", r.p("userpassword"));
        put(u, "avatar", keep(r, "avatar"));
        return withToken(u, r.p("token"));
    }

    private String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "id"));
        return t;
    }

    private static JsonObject withToken(JsonObject u, String token) {
        JsonObject c = u.deepCopy();
        put(c, "token", token);
        return c;
    }

    /** The user whose token and uid came with the request (SwjClient adds both when logged in). */
    private JsonObject meOrNull(Req r) {
        String id = tokens.get(r.p("token"));
        return id != null && id.equals(r.p("uid")) ? find(users, "id", id) : null;
    }

    private JsonObject me(Req r) {
        JsonObject u = meOrNull(r);
        if (u == null)
            throw new Fail(2, "请先登录");
        return u;
    }

    private JsonObject corp(String taxcode) {
        JsonObject c = find(objects("corps"), "taxcode", taxcode);
        if (c == null)
            throw new Fail(4, "未找到纳税人识别号为" + taxcode + "的企业");
        return c;
    }

    // ---- content

    /** The list without the "content" field, which the detail method gives. */
    private static JsonArray brief(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject c = o.deepCopy();
            c.remove("content");
            a.add(c);
        }
        return a;
    }

    private static JsonObject content(List<JsonObject> list, String id) {
        JsonObject o = find(list, "id", id);
        if (o == null)
            throw new Fail(7, "内容不存在");
        return o;
    }

    private JsonArray byType(String list, String typeid) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : objects(list))
            if (typeid.equals(s(o, "typeid")))
                hits.add(o);
        return brief(hits);
    }

    /** The seeded entry for that month, else the default period of taxdateDefault. Dates in seconds. */
    private JsonObject taxdate(int year, int month) {
        if (month < 1 || month > 12)
            throw new Fail(1, "参数格式错误：month");
        String y = Integer.toString(year), m = String.format("%02d", month);
        JsonObject t = null;
        for (JsonObject o : objects("taxdates"))
            if (Integer.parseInt(s(o, "year")) == year && Integer.parseInt(s(o, "month")) == month)
                t = o;
        LocalDate begin, end;
        JsonObject out = new JsonObject();
        if (t != null) {
            begin = LocalDate.parse(s(t, "begin"));
            end = LocalDate.parse(s(t, "end"));
            out.addProperty("id", s(t, "id"));
            out.addProperty("describe", s(t, "describe"));
            out.addProperty("sn", t.get("sn").getAsInt());
        } else {
            JsonObject d = seed.getAsJsonObject("taxdateDefault");
            begin = LocalDate.of(year, month, d.get("beginDay").getAsInt());
            end = LocalDate.of(year, month, d.get("endDay").getAsInt());
            out.addProperty("id", "td" + y + m);
            out.addProperty("describe", s(d, "describe").replace("{year}", y).replace("{month}", Integer.toString(month)));
            out.addProperty("sn", 0);
        }
        out.addProperty("begindate", begin.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        out.addProperty("enddate", end.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        out.addProperty("year", y);
        out.addProperty("month", m);
        return out;
    }

    // ---- declarations, subscriptions, feedback

    private JsonObject declaration(Req r) {
        JsonObject me = me(r);
        String url = keep(r, "fileurl");
        if (url == null)
            throw new Fail(1, "缺少上传文件");
        JsonObject d = new JsonObject();
        d.addProperty("pk_businessfile", "d" + next++);
        d.addProperty("filename", or(r.p("filename"), r.p("fileurl")));
        d.addProperty("releasedate", r.p("releasedate") == null ? now() : Long.parseLong(r.p("releasedate")));
        d.addProperty("fileurl", url);
        d.addProperty("userid", s(me, "id"));
        d.addProperty("_user", s(me, "id"));
        declarations.add(d);
        businesses.add(declarationBusiness(d));
        return d;
    }

    /** A declaration is also a business of btype 1, shown by its picture (businessurl). */
    private JsonObject declarationBusiness(JsonObject d) {
        LocalDate day = Instant.ofEpochSecond(d.get("releasedate").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
        JsonObject b = new JsonObject();
        b.addProperty("pk_business", "b" + next);
        b.addProperty("id", "b" + next);
        b.addProperty("btype", 1);
        b.addProperty("status", 0);
        b.addProperty("businesstitle", "无收入申报 " + day);
        b.addProperty("businessurl", s(d, "fileurl"));
        b.addProperty("grade", 0);
        b.addProperty("_user", s(d, "_user"));
        b.addProperty("_date", day.toString());
        b.addProperty("_seq", next++);
        return b;
    }

    /** begindate/enddate in milliseconds: the subscription list formats new Date(begindate). */
    private JsonObject subscribe(Req r) {
        JsonObject me = me(r);
        JsonObject course = content(objects("courses"), r.need("courseid"));
        for (JsonObject o : subscriptions)
            if (s(o, "_user").equals(s(me, "id")) && s(o, "coursecode").equals(s(course, "id")))
                throw new Fail(8, "您已预约该课程");
        long begin = course.get("releasedate").getAsLong() * 1000L;
        JsonObject sub = new JsonObject();
        sub.addProperty("id", "sub" + next++);
        sub.addProperty("coursecode", s(course, "id"));
        sub.addProperty("coursecontent", s(course, "title"));
        sub.addProperty("releasedate", r.p("releaseDate") == null ? now() : Long.parseLong(r.p("releaseDate")));
        sub.addProperty("begindate", begin);
        sub.addProperty("enddate", begin + 2 * 3600 * 1000L);
        sub.addProperty("describe", s(course, "describe"));
        sub.addProperty("sn", subscriptions.size() + 1);
        sub.addProperty("_user", s(me, "id"));
        subscriptions.add(sub);
        return sub;
    }

    /** Signed-in or not; releasedate is a String in the app's class. */
    private JsonObject feedback(Req r) {
        String text = r.p("feedback");
        if (text == null || text.trim().isEmpty())
            throw new Fail(1, "请输入反馈内容");
        long sec = r.p("releaseDate") == null ? now() : Long.parseLong(r.p("releaseDate"));
        JsonObject me = meOrNull(r);
        JsonObject f = new JsonObject();
        f.addProperty("id", next++);
        f.addProperty("feedback", text);
        f.addProperty("releasedate", LocalDateTime.ofInstant(Instant.ofEpochSecond(sec), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        f.addProperty("sn", feedbacks.size() + 1);
        put(f, "_user", me == null ? null : s(me, "id"));
        feedbacks.add(f);
        return f;
    }

    // ---- businesses

    /** btype 0 = all; status absent = all; dates yyyy-MM-dd, inclusive; newest first; 1-based pages of 10. */
    private JsonArray myBusiness(Req r) {
        JsonObject me = me(r);
        int btype = r.num("btype", 0);
        String status = r.p("status"), from = r.p("begindate"), to = r.p("enddate");
        int page = Math.max(1, r.num("page", 1));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : businesses) {
            String day = s(b, "_date");
            if (s(me, "id").equals(s(b, "_user"))
                    && (btype <= 0 || b.get("btype").getAsInt() == btype)
                    && (status == null || status.trim().equals(s(b, "status")))
                    && (from == null || day.compareTo(from) >= 0)
                    && (to == null || day.compareTo(to) <= 0))
                hits.add(b);
        }
        hits.sort(Comparator.comparing((JsonObject b) -> s(b, "_date")).thenComparing(b -> b.get("_seq").getAsInt()).reversed());
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
            a.add(hits.get(i));
        return a;
    }

    /** Each type with an empty attachments list, as the app's FileType expects. */
    private JsonArray fileTypes(int btype) {
        JsonArray a = new JsonArray();
        if (seed.getAsJsonObject("fileTypes").has(Integer.toString(btype)))
            for (JsonElement e : seed.getAsJsonObject("fileTypes").getAsJsonArray(Integer.toString(btype))) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.add("attachments", new JsonArray());
                a.add(t);
            }
        return a;
    }

    private JsonObject fileType(String id) {
        for (Map.Entry<String, JsonElement> list : seed.getAsJsonObject("fileTypes").entrySet())
            for (JsonElement e : list.getValue().getAsJsonArray())
                if (s(e.getAsJsonObject(), "id").equals(id))
                    return e.getAsJsonObject();
        return null;
    }

    /** upload (business null: tied later by submitBusiness) and addFile. */
    private JsonObject addFile(Req r, JsonObject me, JsonObject business) {
        JsonObject type = fileType(r.need("pk_filetype"));
        if (type == null)
            throw new Fail(1, "未知的材料类型");
        String url = keep(r, "fileurl");
        if (url == null)
            throw new Fail(1, "缺少上传文件");
        JsonObject f = new JsonObject();
        f.addProperty("pk_businessfile", "bf" + next);
        f.addProperty("filename", or(r.p("filename"), r.p("fileurl")));
        f.addProperty("releasedate", now());
        f.addProperty("sn", next++);
        f.addProperty("typecode", s(type, "code"));
        f.addProperty("typename", s(type, "name"));
        f.addProperty("userid", s(me, "id"));
        f.addProperty("filetype", s(type, "id"));
        f.addProperty("fileurl", url);
        put(f, "_business", business == null ? null : s(business, "pk_business"));
        bfiles.add(f);
        return f;
    }

    /** files: the uploaded pk_businessfile values joined by commas; the new business has status 0. */
    private JsonObject submitBusiness(Req r) {
        JsonObject me = me(r);
        int btype = r.num("btype", 0);
        if (btype < 1 || btype > 3)
            throw new Fail(1, "参数格式错误：btype");
        String title = r.p("businesstitle");
        if (title == null || title.trim().isEmpty())
            throw new Fail(1, "请填写业务名称");
        List<JsonObject> files = new ArrayList<>();
        for (String id : or(r.p("files"), "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            JsonObject f = businessFile(me, id.trim());
            if (f.has("_business"))
                throw new Fail(7, "材料已属于其他业务：" + id);
            files.add(f);
        }
        JsonObject b = new JsonObject();
        b.addProperty("pk_business", "b" + next);
        b.addProperty("id", "b" + next);
        b.addProperty("btype", btype);
        b.addProperty("status", 0);
        b.addProperty("businesstitle", title);
        b.addProperty("grade", 0);
        b.addProperty("_user", s(me, "id"));
        b.addProperty("_date", LocalDate.now().toString());
        b.addProperty("_seq", next++);
        businesses.add(b);
        for (JsonObject f : files)
            f.addProperty("_business", s(b, "pk_business"));
        return b;
    }

    /** The attachments, those of one file type next to each other, types in catalogue order. */
    private JsonArray businessDetail(JsonObject b) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : bfiles)
            if (s(b, "pk_business").equals(s(f, "_business")))
                files.add(f);
        List<String> order = new ArrayList<>();
        for (JsonElement t : fileTypes(b.get("btype").getAsInt()))
            order.add(s(t.getAsJsonObject(), "id"));
        files.sort(Comparator.comparing((JsonObject f) -> order.indexOf(s(f, "filetype"))).thenComparing(f -> s(f, "filetype"))
                .thenComparing(f -> f.get("sn").getAsInt()));
        JsonArray a = new JsonArray();
        files.forEach(a::add);
        return a;
    }

    private JsonObject valuation(Req r) {
        JsonObject b = business(me(r), r.need("pk_business"));
        int grade = r.num("grade", 0);
        if (grade < 1 || grade > 3)
            throw new Fail(1, "请选择评价等级");
        b.addProperty("grade", grade);
        b.addProperty("valuation", or(r.p("valuation"), ""));
        return b;
    }

    private JsonObject business(JsonObject me, String pk) {
        JsonObject b = find(businesses, "pk_business", pk);
        if (b == null || !s(me, "id").equals(s(b, "_user")))
            throw new Fail(7, "业务不存在");
        return b;
    }

    private JsonObject businessFile(JsonObject me, String pk) {
        JsonObject f = find(bfiles, "pk_businessfile", pk);
        if (f == null || !s(me, "id").equals(s(f, "userid")))
            throw new Fail(7, "材料不存在：" + pk);
        return f;
    }

    // ---- helpers

    /** Copies an uploaded file into the store; returns its "/files/..." path, or null if none came. */
    private String keep(Req r, String field) {
        String tmp = r.files.get(field);
        if (tmp == null)
            return null;
        String name = or(r.p(field), "");
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".bin";
        String rel = "up/" + next++ + ext;
        try {
            Files.createDirectories(dir.resolve("up"));
            Files.copy(Paths.get(tmp), dir.resolve(rel));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "/files/" + rel;
    }

    /** Pictures (.jpg/.png, value = colour) are drawn pixel by pixel; anything else is the text. */
    private void writeAsset(String rel, String value) throws IOException {
        Path p = dir.resolve(rel);
        Files.createDirectories(p.getParent());
        String ext = rel.substring(rel.lastIndexOf('.') + 1);
        if (ext.equals("jpg") || ext.equals("png")) {
            int rgb = Integer.parseInt(value.substring(1), 16);
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 320; x++)
                    img.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? rgb : 0xffffff);
            ImageIO.write(img, ext.equals("jpg") ? "jpeg" : "png", p.toFile());
        } else {
            Files.write(p, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key))
            list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray mine(List<JsonObject> list, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list)
            if (s(me, "id").equals(s(o, "_user")))
                a.add(o);
        return a;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list)
            if (value != null && value.equals(s(o, key)))
                return o;
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null)
            o.addProperty(key, value);
    }

    private static String or(String a, String b) {
        return a != null ? a : b;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
