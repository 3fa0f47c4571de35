// Stand-in for the app's backend services (yihao01-switch-api, yihao01-app-api, yihao01-ecommunity-api) and for
// Qiniu's storage: the state loaded from the seed data and the work behind every endpoint the app calls. Replies are
// BaseResponse {code, desc, data} ("200" ok, "400" refused / bad parameters, "403" token invalid, "404" not found,
// "451" application already processed, "401" bad signature) and ListData {totalCnt, list}; the Qiniu form upload
// answers like Qiniu ({"key","hash"} or {"error"} with an HTTP error status).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String SWITCH = "/yihao01-switch-api/";
    private static final String COMMUNITY = "/yihao01-ecommunity-api/";
    private static final long CODE_LIFETIME = 5 * 60 * 1000L;
    private static final long SIGN_WINDOW = 10 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final File seedDir;
    private final JsonObject seed;

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> units = new LinkedHashMap<>();
    private final Map<String, JsonObject> applies = new LinkedHashMap<>();
    private final Map<String, JsonObject> identifyCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    private final List<JsonObject> positionReports = new ArrayList<>();
    private final List<JsonObject> checkPointRecords = new ArrayList<>();
    private final List<JsonObject> patrolSignIns = new ArrayList<>();
    private final List<JsonObject> meterUploads = new ArrayList<>();

    /** Host of the current request ("127.0.0.1:18080"), for the URLs the replies carry. */
    private String host;

    Backend(File seedFile) throws IOException {
        seedDir = seedFile.getAbsoluteFile().getParentFile();
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), UTF8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.put(e.getAsJsonObject().get("userAccount").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("units")) {
            units.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("applies")) {
            applies.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
    }

    // ---------------------------------------------------------------- state for tests

    /** The identify code last sent to this phone number, or null. */
    public synchronized String identifyCode(String telephone) {
        JsonObject entry = identifyCodes.get(telephone);
        return entry == null ? null : entry.get("code").getAsString();
    }

    /** The token issued at this account's last login, or null. */
    public synchronized String tokenOf(String userAccount) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(userAccount)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The seed account record with its current state (bindPhone, image, lastUnitId, recentUnitIds). */
    public synchronized JsonObject account(String userAccount) {
        return accounts.get(userAccount).deepCopy();
    }

    /** A certification application: {id, unitId, houseInfo, applyInfo}. */
    public synchronized JsonObject apply(String id) {
        return applies.get(id).deepCopy();
    }

    /** A file stored under this key (Qiniu uploads and the seed's files), or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** Qiniu uploads: {key, hash, fsize, params}. */
    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<JsonObject> positionReports() {
        return new ArrayList<>(positionReports);
    }

    public synchronized List<JsonObject> checkPointRecords() {
        return new ArrayList<>(checkPointRecords);
    }

    public synchronized List<JsonObject> patrolSignIns() {
        return new ArrayList<>(patrolSignIns);
    }

    public synchronized List<JsonObject> meterUploads() {
        return new ArrayList<>(meterUploads);
    }

    // ---------------------------------------------------------------- dispatch

    static class Reply {
        int status = 200;
        String contentType = "application/json";
        byte[] body = new byte[0];
        Map<String, String> headers = new HashMap<>();
    }

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    Reply handle(String method, String path, String rawQuery, String contentType, byte[] body, String host) {
        this.host = host;
        if (path.equals("/") && method.equals("POST")) {
            return qiniuUpload(contentType, body);
        }
        if (path.startsWith("/qiniu/") && method.equals("GET")) {
            return serveFile(path.substring("/qiniu/".length()));
        }
        JsonElement data;
        try {
            JsonObject p = params(rawQuery, contentType, body);
            if (path.equals("/yihao01-app-api/app/download")) {
                return download(p);
            }
            switch (path) {
                case SWITCH + "user/login": data = login(p); break;
                case SWITCH + "user/getIdentifyCode": data = getIdentifyCode(p); break;
                case SWITCH + "user/bindTelephone": data = bindTelephone(p); break;
                case SWITCH + "user/updateUserImage": data = updateUserImage(p); break;
                case SWITCH + "property/findUnitListWithRight": data = findUnitListWithRight(p); break;
                case SWITCH + "property/findUnitListByUnitName": data = findUnitListByUnitName(p); break;
                case SWITCH + "property/lastFocusUnits": data = lastFocusUnits(p); break;
                case SWITCH + "property/unitsAsUnitNameLetter": data = unitsAsUnitNameLetter(p); break;
                case SWITCH + "property/saveLastUnitIdData": data = saveLastUnitIdData(p); break;
                case SWITCH + "property/queryUnitInfoByUnitId": data = queryUnitInfoByUnitId(p); break;
                case SWITCH + "property/findRoomList4Approve": data = findRoomList4Approve(p); break;
                case SWITCH + "property/findApplyInfoById": data = findApplyInfoById(p); break;
                case SWITCH + "property/approveAppHouseInfo": data = approveAppHouseInfo(p); break;
                case SWITCH + "property/buildingroom/meter/upload": data = meterUpload(p); break;
                case SWITCH + "roomPad/vtname/get": data = doorName(p); break;
                case SWITCH + "wygl/employee/list": data = employeeList(p); break;
                case SWITCH + "wygl/qiniu/getQiniuUploadTokenAndDomain": data = qiniuToken(p); break;
                case SWITCH + "wygl/patrolmanagement/checkpointrecord": data = checkPointRecord(p); break;
                case SWITCH + "patrolService/patrolSignIn": data = patrolSignIn(p); break;
                case SWITCH + "park/getParkPaymentReport": data = parkPaymentReport(p); break;
                case "/yihao01-app-api/app/getVersion": data = getVersion(p); break;
                case COMMUNITY + "outapi/property/approveAppHouseInfo/edit": data = editApply(p); break;
                case COMMUNITY + "outapi/device/report/position": data = reportPosition(p); break;
                case COMMUNITY + "outapi/visibletalk/app/unit/config/newversion": data = sipConfig(rawQuery, p); break;
                default:
                    Reply notFound = new Reply();
                    notFound.status = 404;
                    notFound.contentType = "text/plain";
                    notFound.body = ("No such path: " + path).getBytes(UTF8);
                    return notFound;
            }
        } catch (Fail f) {
            return json(response(f.code, f.getMessage(), JsonNull.INSTANCE));
        }
        return json(response("200", "成功", data));
    }

    private JsonObject response(String code, String desc, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("desc", desc);
        response.add("data", data == null ? JsonNull.INSTANCE : data);
        return response;
    }

    private Reply json(JsonObject object) {
        Reply reply = new Reply();
        reply.body = gson.toJson(object).getBytes(UTF8);
        return reply;
    }

    // ---------------------------------------------------------------- parameters

    /**
     * Query parameters, merged with a JSON body; a body that wraps its fields in "tienMap" (NativeCommonRequest)
     * gives those fields.
     */
    private JsonObject params(String rawQuery, String contentType, byte[] body) {
        JsonObject p = new JsonObject();
        String text = new String(body, UTF8).trim();
        // Fields come from the query and, for a form post (the login), from the body as well.
        boolean form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        for (String query : new String[] {rawQuery, form ? text : null}) {
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }
        if (text.startsWith("{")) {
            JsonObject object;
            try {
                object = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("400", "请求格式不正确");
            }
            if (object.has("tienMap") && object.get("tienMap").isJsonObject()) {
                object = object.getAsJsonObject("tienMap");
            }
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String opt(JsonObject p, String name) {
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        String value = e.getAsString().trim();
        return value.isEmpty() ? null : value;
    }

    private static String str(JsonObject p, String name) {
        String value = opt(p, name);
        if (value == null) {
            throw new Fail("400", "缺少参数" + name);
        }
        return value;
    }

    private static int integer(JsonObject p, String name) {
        try {
            return new BigDecimal(str(p, name)).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail("400", "参数" + name + "格式不正确");
        }
    }

    private static BigDecimal number(JsonObject p, String name) {
        try {
            return new BigDecimal(str(p, name));
        } catch (NumberFormatException e) {
            throw new Fail("400", "参数" + name + "格式不正确");
        }
    }

    private static long time(String value, String pattern, String name) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new Fail("400", "参数" + name + "格式不正确");
        }
    }

    /** The account the token was issued to; a missing or replaced token gives "403". */
    private JsonObject user(JsonObject p) {
        String token = opt(p, "token");
        String account = token == null ? null : tokens.get(token);
        if (account == null) {
            throw new Fail("403", "登录已失效，请重新登录");
        }
        return accounts.get(account);
    }

    private static Integer natureIn(JsonObject account, String unitId) {
        JsonElement nature = account.getAsJsonObject("units").get(unitId);
        return nature == null ? null : nature.getAsInt();
    }

    private JsonObject unitOf(JsonObject account, String unitId) {
        JsonObject unit = units.get(unitId);
        if (unit == null) {
            throw new Fail("404", "小区不存在");
        }
        Integer nature = natureIn(account, unitId);
        if (nature == null) {
            throw new Fail("400", "无权访问该小区");
        }
        JsonObject copy = unit.deepCopy();
        copy.addProperty("nature", nature);
        return copy;
    }

    /** The account's units, sorted by head letters. */
    private List<JsonObject> unitsOf(JsonObject account) {
        List<JsonObject> list = new ArrayList<>();
        for (String unitId : account.getAsJsonObject("units").keySet()) {
            if (units.containsKey(unitId)) {
                list.add(unitOf(account, unitId));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("nameHeadLetter").getAsString().compareTo(b.get("nameHeadLetter").getAsString());
            }
        });
        return list;
    }

    private static JsonObject listData(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        for (int i = from; i < all.size() && i < from + pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCnt", all.size());
        data.add("list", list);
        return data;
    }

    private static int pageSize(JsonObject p) {
        int pageSize = integer(p, "pageSize");
        if (pageSize < 1) {
            throw new Fail("400", "参数pageSize格式不正确");
        }
        return pageSize;
    }

    private String domain() {
        return "http://" + host + "/qiniu";
    }

    /** A stored key as its URL under the Qiniu domain; URLs and empty values stay. */
    private String url(String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http")) {
            return keyOrUrl;
        }
        return domain() + "/" + keyOrUrl;
    }

    private void expand(JsonObject object, String... names) {
        for (String name : names) {
            if (object.has(name) && !object.get(name).isJsonNull()) {
                object.addProperty(name, url(object.get(name).getAsString()));
            }
        }
    }

    // ---------------------------------------------------------------- user

    private JsonElement login(JsonObject p) {
        String userAccount = str(p, "userAccount");
        String password = str(p, "password");
        JsonObject account = accounts.get(userAccount);
        if (account == null || !account.get("password").getAsString().equalsIgnoreCase(password)) {
            throw new Fail("400", "账号或密码错误");
        }
        tokens.values().removeAll(Collections.singleton(userAccount));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userAccount);

        JsonObject user = new JsonObject();
        for (String name : Arrays.asList("id", "userId", "userAccount", "userName", "bindPhone", "image")) {
            user.add(name, account.get(name));
        }
        user.addProperty("token", token);
        JsonElement lastUnitId = account.get("lastUnitId");
        if (lastUnitId != null && !lastUnitId.isJsonNull() && natureIn(account, lastUnitId.getAsString()) != null) {
            JsonObject unit = unitOf(account, lastUnitId.getAsString());
            user.add("nature", unit.get("nature"));
            user.add("unitModel", unit);
        } else {
            user.addProperty("nature", 0);
            user.add("unitModel", JsonNull.INSTANCE);
        }
        return user;
    }

    private JsonElement getIdentifyCode(JsonObject p) {
        JsonObject account = user(p);
        String telephone = str(p, "telephone");
        if (!telephone.matches("1\\d{10}")) {
            throw new Fail("400", "手机号码格式不正确");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        entry.addProperty("account", account.get("userAccount").getAsString());
        entry.addProperty("expires", System.currentTimeMillis() + CODE_LIFETIME);
        identifyCodes.put(telephone, entry);
        return JsonNull.INSTANCE;
    }

    private JsonElement bindTelephone(JsonObject p) {
        JsonObject account = user(p);
        String telephone = str(p, "telephone");
        String code = str(p, "identifyCode");
        JsonObject entry = identifyCodes.get(telephone);
        if (entry == null || !entry.get("account").getAsString().equals(account.get("userAccount").getAsString())
                || entry.get("expires").getAsLong() < System.currentTimeMillis()
                || !entry.get("code").getAsString().equals(code)) {
            throw new Fail("400", "验证码错误或已过期");
        }
        identifyCodes.remove(telephone);
        account.addProperty("bindPhone", telephone);
        return JsonNull.INSTANCE;
    }

    private JsonElement updateUserImage(JsonObject p) {
        JsonObject account = user(p);
        String first = null;
        for (String key : str(p, "image").split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (!files.containsKey(key)) {
                throw new Fail("400", "图片不存在");
            }
            if (first == null) {
                first = key;
            }
        }
        if (first == null) {
            throw new Fail("400", "缺少参数image");
        }
        account.addProperty("image", url(first));
        return new JsonPrimitive(url(first));
    }

    // ---------------------------------------------------------------- units

    private JsonElement findUnitListWithRight(JsonObject p) {
        JsonObject account = user(p);
        String cityCode = str(p, "cityCode");
        int pageNo = integer(p, "pageNo");
        int pageSize = pageSize(p);
        List<JsonObject> inCity = new ArrayList<>();
        for (JsonObject unit : unitsOf(account)) {
            if (cityCode.equals(unit.get("cityCode").getAsString())) {
                inCity.add(unit);
            }
        }
        return listData(inCity, pageNo, pageSize);
    }

    private JsonElement findUnitListByUnitName(JsonObject p) {
        JsonObject account = user(p);
        String cityCode = str(p, "cityCode");
        String name = str(p, "name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject unit : unitsOf(account)) {
            if (cityCode.equals(unit.get("cityCode").getAsString())
                    && (unit.get("name").getAsString().contains(name)
                    || unit.get("nameHeadLetter").getAsString().contains(name.toLowerCase()))) {
                found.add(unit);
            }
        }
        return listData(found, 1, Math.max(found.size(), 1));
    }

    private JsonElement lastFocusUnits(JsonObject p) {
        JsonObject account = user(p);
        JsonArray list = new JsonArray();
        for (JsonElement unitId : account.getAsJsonArray("recentUnitIds")) {
            if (units.containsKey(unitId.getAsString()) && natureIn(account, unitId.getAsString()) != null) {
                list.add(unitOf(account, unitId.getAsString()));
            }
        }
        return list;
    }

    private JsonElement unitsAsUnitNameLetter(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject unit : unitsOf(user(p))) {
            list.add(unit);
        }
        return list;
    }

    private JsonElement saveLastUnitIdData(JsonObject p) {
        JsonObject account = user(p);
        String unitId = str(p, "unitId");
        JsonObject unit = unitOf(account, unitId);
        account.addProperty("lastUnitId", unitId);
        JsonArray recent = new JsonArray();
        recent.add(unitId);
        for (JsonElement e : account.getAsJsonArray("recentUnitIds")) {
            if (!e.getAsString().equals(unitId) && recent.size() < 10) {
                recent.add(e);
            }
        }
        account.add("recentUnitIds", recent);
        return unit.get("nature");
    }

    private JsonElement queryUnitInfoByUnitId(JsonObject p) {
        JsonObject unit = units.get(str(p, "id"));
        if (unit == null) {
            throw new Fail("404", "小区不存在");
        }
        return unit.deepCopy();
    }

    private JsonElement doorName(JsonObject p) {
        JsonElement name = seed.getAsJsonObject("doors").get(str(p, "roomno"));
        if (name == null) {
            throw new Fail("404", "门口机不存在");
        }
        return name;
    }

    private JsonElement employeeList(JsonObject p) {
        JsonObject account = user(p);
        String unitId = str(p, "unitId");
        unitOf(account, unitId);
        JsonArray groups = seed.getAsJsonObject("staff").getAsJsonArray(unitId);
        JsonArray result = new JsonArray();
        if (groups != null) {
            for (JsonElement g : groups) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement person : group.getAsJsonArray("list")) {
                    expand(person.getAsJsonObject(), "image");
                }
                result.add(group);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- house certification

    private JsonObject applyOf(JsonObject account, String id) {
        JsonObject apply = applies.get(id);
        if (apply == null) {
            throw new Fail("404", "认证申请不存在");
        }
        unitOf(account, apply.get("unitId").getAsString());
        return apply;
    }

    private static void checkPending(JsonObject applyInfo) {
        int status = applyInfo.get("status").getAsInt();
        if (status != 1 && status != 3) {
            throw new Fail("451", "该申请已处理");
        }
    }

    private JsonElement findRoomList4Approve(JsonObject p) {
        JsonObject account = user(p);
        String unitId = str(p, "unitId");
        unitOf(account, unitId);
        int pageNo = integer(p, "pageNo");
        int pageSize = pageSize(p);
        int status = integer(p, "status");
        if (status != 1 && status != 2) {
            throw new Fail("400", "参数status格式不正确");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : applies.values()) {
            JsonObject info = apply.getAsJsonObject("applyInfo");
            int applyStatus = info.get("status").getAsInt();
            boolean pending = applyStatus == 1 || applyStatus == 3;
            if (unitId.equals(apply.get("unitId").getAsString()) && pending == (status == 1)) {
                JsonObject row = new JsonObject();
                row.add("id", apply.get("id"));
                row.add("name", info.get("name"));
                row.add("telephone", info.get("telephone"));
                row.add("address", info.get("address"));
                row.add("room", apply.getAsJsonObject("houseInfo").get("room"));
                row.add("type", info.get("type"));
                row.add("status", info.get("status"));
                row.add("time", info.get("time"));
                row.addProperty("icon", url(info.get("icon").getAsString()));
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
            }
        });
        return listData(rows, pageNo, pageSize);
    }

    private JsonElement findApplyInfoById(JsonObject p) {
        JsonObject apply = applyOf(user(p), str(p, "id"));
        JsonObject houseInfo = apply.getAsJsonObject("houseInfo").deepCopy();
        expand(houseInfo, "idPic1", "idPic2", "userImage");
        JsonObject applyInfo = apply.getAsJsonObject("applyInfo").deepCopy();
        expand(applyInfo, "idpic1", "idpic2", "icon");
        JsonObject data = new JsonObject();
        data.add("houseInfo", houseInfo);
        data.add("applyInfo", applyInfo);
        return data;
    }

    /**
     * status 1 approves (application status 5; a tenant application, type 1, needs validTimeStr
     * "yyyy-MM-dd/HH:mm:ss"), status 2 refuses with the remark as reason (status 6).
     */
    private JsonElement approveAppHouseInfo(JsonObject p) {
        JsonObject account = user(p);
        JsonObject info = applyOf(account, str(p, "id")).getAsJsonObject("applyInfo");
        int status = integer(p, "status");
        checkPending(info);
        if (status == 1) {
            if (info.get("type").getAsInt() == 1) {
                String validTimeStr = str(p, "validTimeStr");
                long validTime = time(validTimeStr, "yyyy-MM-dd/HH:mm:ss", "validTimeStr");
                info.addProperty("validTime", validTime);
                info.addProperty("validTimeExpireNotice",
                        "租期至" + new SimpleDateFormat("yyyy-MM-dd").format(validTime));
                if (opt(p, "tenantValidDays") != null) {
                    info.addProperty("tenantValidDays", integer(p, "tenantValidDays"));
                }
            }
            info.addProperty("status", 5);
        } else if (status == 2) {
            info.addProperty("remark3", str(p, "remark"));
            info.addProperty("status", 6);
        } else {
            throw new Fail("400", "参数status格式不正确");
        }
        return JsonNull.INSTANCE;
    }

    /** Edits a pending application; fields not sent (or 0 for the id types and applyType) stay. */
    private JsonElement editApply(JsonObject p) {
        JsonObject account = user(p);
        JsonObject apply = applyOf(account, str(p, "applyId"));
        JsonObject house = apply.getAsJsonObject("houseInfo");
        JsonObject info = apply.getAsJsonObject("applyInfo");
        checkPending(info);
        String applyName = str(p, "applyName");
        String ownerId = opt(p, "ownerId");
        if (ownerId != null && !ownerId.equals(house.get("id").getAsString())) {
            throw new Fail("400", "业主信息不匹配");
        }
        copy(p, "ownerName", house, "name");
        copy(p, "ownerPhone", house, "telephone");
        copy(p, "ownerIdCode", house, "idCode");
        copyType(p, "ownerIdType", house, "idType");
        copyType(p, "applyIdType", info, "idtype");
        copyType(p, "applyType", info, "type");
        copy(p, "applyIdCode", info, "idcode");
        info.addProperty("name", applyName);
        return JsonNull.INSTANCE;
    }

    private static void copy(JsonObject p, String from, JsonObject target, String to) {
        String value = opt(p, from);
        if (value != null) {
            target.addProperty(to, value);
        }
    }

    private static void copyType(JsonObject p, String from, JsonObject target, String to) {
        if (opt(p, from) != null && integer(p, from) > 0) {
            target.addProperty(to, integer(p, from));
        }
    }

    // ---------------------------------------------------------------- park, version, position, intercom

    private JsonElement parkPaymentReport(JsonObject p) {
        String teamId = str(p, "teamId");
        long begin = time(str(p, "beginDateTime"), "yyyy-MM-dd HH:mm:ss", "beginDateTime");
        long end = time(str(p, "endDateTime"), "yyyy-MM-dd HH:mm:ss", "endDateTime");
        if (end < begin) {
            throw new Fail("400", "结束时间不能早于开始时间");
        }
        JsonObject park = null;
        for (JsonElement e : seed.getAsJsonArray("parks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(teamId)) {
                park = e.getAsJsonObject();
            }
        }
        if (park == null) {
            throw new Fail("404", "停车场不存在");
        }
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (String name : Arrays.asList("chargeAccount", "monthlyAccount", "monthlyAlipay", "monthlyWeixin",
                "monthlyCash", "monthlyOther", "tempAccount", "tempAlipay", "tempWeixin", "tempCash", "tempOther")) {
            sums.put(name, BigDecimal.ZERO);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : park.getAsJsonArray("payments")) {
            JsonObject payment = e.getAsJsonObject();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -payment.get("daysAgo").getAsInt());
            long at = time(day.format(calendar.getTime()) + " " + payment.get("time").getAsString(),
                    "yyyy-MM-dd HH:mm:ss", "time");
            if (at < begin || at > end) {
                continue;
            }
            BigDecimal amount = new BigDecimal(payment.get("amount").getAsString());
            String prefix = payment.get("chargeType").getAsString().equals("monthly") ? "monthly" : "temp";
            String payType = payment.get("payType").getAsString();
            String kind = Character.toUpperCase(payType.charAt(0)) + payType.substring(1);
            sums.put("chargeAccount", sums.get("chargeAccount").add(amount));
            sums.put(prefix + "Account", sums.get(prefix + "Account").add(amount));
            sums.put(prefix + kind, sums.get(prefix + kind).add(amount));
        }
        JsonObject form = new JsonObject();
        form.add("parkName", park.get("name"));
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            form.addProperty(sum.getKey(), sum.getValue().setScale(2).toPlainString());
        }
        return form;
    }

    private JsonObject version(JsonObject p) {
        int appType = integer(p, "appType");
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            if (e.getAsJsonObject().get("appType").getAsInt() == appType) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("404", "暂无版本信息");
    }

    private JsonElement getVersion(JsonObject p) {
        JsonObject version = version(p);
        JsonObject bean = new JsonObject();
        for (String name : Arrays.asList("versionCode", "version", "content", "forceUpgrade")) {
            bean.add(name, version.get(name));
        }
        bean.addProperty("downLoadUrl", "http://" + host + "/yihao01-app-api/app/download?appType="
                + version.get("appType").getAsInt());
        return bean;
    }

    private Reply download(JsonObject p) {
        Reply reply = new Reply();
        try {
            reply.body = Files.readAllBytes(new File(seedDir, version(p).get("apk").getAsString()).toPath());
            reply.contentType = "application/vnd.android.package-archive";
        } catch (Fail | IOException e) {
            reply.status = 404;
            reply.contentType = "text/plain";
            reply.body = "No such APK".getBytes(UTF8);
        }
        return reply;
    }

    private JsonElement reportPosition(JsonObject p) {
        JsonObject account = user(p);
        String unitId = str(p, "unitId");
        unitOf(account, unitId);
        int deviceType = integer(p, "deviceType");
        String deviceUid = str(p, "deviceUid");
        for (JsonElement e : seed.getAsJsonArray("anchorPoints")) {
            JsonObject point = e.getAsJsonObject();
            if (point.get("unitId").getAsString().equals(unitId)
                    && point.get("deviceUid").getAsString().equals(deviceUid)) {
                JsonObject report = new JsonObject();
                report.add("userAccount", account.get("userAccount"));
                report.addProperty("unitId", unitId);
                report.addProperty("deviceType", deviceType);
                report.addProperty("deviceUid", deviceUid);
                report.add("anchorPointId", point.get("id"));
                report.addProperty("time", System.currentTimeMillis());
                positionReports.add(report);
                JsonObject bean = new JsonObject();
                bean.add("id", point.get("id"));
                bean.add("name", point.get("name"));
                bean.add("deviceUid", point.get("deviceUid"));
                return bean;
            }
        }
        throw new Fail("404", "定位点不存在");
    }

    /**
     * Checks TalkBackSignature's signature: sign = hex HMAC-SHA256(secret of appKey, query before "&sign="),
     * timestamp within 10 minutes.
     */
    private JsonElement sipConfig(String rawQuery, JsonObject p) {
        int at = rawQuery == null ? -1 : rawQuery.lastIndexOf("&sign=");
        JsonElement secret = p.has("appKey") ? seed.getAsJsonObject("signatureApps").get(opt(p, "appKey")) : null;
        if (at < 0 || secret == null || opt(p, "timestamp") == null) {
            throw new Fail("401", "签名错误");
        }
        String expected = hex(hmac("HmacSHA256", secret.getAsString(), rawQuery.substring(0, at)));
        if (!expected.equals(rawQuery.substring(at + "&sign=".length()))) {
            throw new Fail("401", "签名错误");
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(opt(p, "timestamp"));
        } catch (NumberFormatException e) {
            throw new Fail("401", "签名错误");
        }
        if (Math.abs(System.currentTimeMillis() - timestamp) > SIGN_WINDOW) {
            throw new Fail("401", "签名已过期");
        }
        str(p, "deviceType");
        JsonElement config = seed.getAsJsonObject("sipConfigs").get(str(p, "unitId"));
        if (config == null) {
            throw new Fail("404", "该小区未配置对讲");
        }
        return config;
    }

    // ---------------------------------------------------------------- NetworkManager.request paths

    /** The request's parameters without the token; the patrol complaint lists (JSON strings) parsed. */
    private JsonObject record(JsonObject account, JsonObject p) {
        JsonObject record = new JsonObject();
        record.add("userAccount", account.get("userAccount"));
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getKey().equals("token")) {
                continue;
            }
            if ((e.getKey().equals("complaintEXSStr") || e.getKey().equals("complaintsStr"))
                    && e.getValue().isJsonPrimitive()) {
                try {
                    JsonElement list = JsonParser.parseString(e.getValue().getAsString());
                    record.add(e.getKey(), list.isJsonArray() ? list : new JsonArray());
                } catch (RuntimeException ex) {
                    throw new Fail("400", "参数" + e.getKey() + "格式不正确");
                }
                continue;
            }
            record.add(e.getKey(), e.getValue());
        }
        record.addProperty("time", System.currentTimeMillis());
        return record;
    }

    private static JsonObject find(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One check per point, user and day (of checkTime); a second gets "400" with the first record. */
    private JsonElement checkPointRecord(JsonObject p) {
        JsonObject account = user(p);
        String checkPointId = str(p, "checkPointId");
        String checkTime = str(p, "checkTime");
        str(p, "milliseconds");
        JsonObject point = find(seed.getAsJsonArray("checkPoints"), checkPointId);
        if (point == null) {
            throw new Fail("404", "巡更点不存在");
        }
        unitOf(account, point.get("unitId").getAsString());
        String day = checkTime.length() >= 10 ? checkTime.substring(0, 10) : checkTime;
        for (JsonObject earlier : checkPointRecords) {
            if (earlier.get("checkPointId").getAsString().equals(checkPointId)
                    && earlier.get("userAccount").getAsString().equals(account.get("userAccount").getAsString())
                    && earlier.get("checkTime").getAsString().startsWith(day)) {
                throw new Fail("400", "该巡更点今日已打卡");
            }
        }
        JsonObject record = record(account, p);
        record.addProperty("id", String.valueOf(checkPointRecords.size() + 1));
        checkPointRecords.add(record);
        JsonObject data = new JsonObject();
        data.add("id", record.get("id"));
        data.addProperty("checkPointId", checkPointId);
        data.add("name", point.get("name"));
        return data;
    }

    private JsonElement patrolSignIn(JsonObject p) {
        JsonObject account = user(p);
        JsonObject task = find(seed.getAsJsonArray("patrolTasks"), str(p, "taskId"));
        if (task == null) {
            throw new Fail("404", "巡更任务不存在");
        }
        unitOf(account, task.get("unitId").getAsString());
        JsonObject record = record(account, p);
        record.addProperty("id", String.valueOf(patrolSignIns.size() + 1));
        patrolSignIns.add(record);
        JsonObject data = new JsonObject();
        data.add("id", record.get("id"));
        data.add("taskId", task.get("id"));
        return data;
    }

    private JsonElement meterUpload(JsonObject p) {
        JsonObject account = user(p);
        String roomId = str(p, "roomId");
        JsonObject meter = seed.getAsJsonObject("meters").getAsJsonObject(roomId);
        if (meter == null) {
            throw new Fail("404", "房间不存在");
        }
        unitOf(account, meter.get("unitId").getAsString());
        BigDecimal reading = number(p, "meterReading");
        BigDecimal last = meter.get("lastMeterReading").getAsBigDecimal();
        if (reading.compareTo(last) < 0) {
            throw new Fail("400", "本次读数不能小于上次读数");
        }
        meterUploads.add(record(account, p));
        meter.addProperty("lastMeterReading", reading);
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        data.addProperty("lastMeterReading", last);
        data.addProperty("meterReading", reading);
        return data;
    }

    // ---------------------------------------------------------------- Qiniu

    /**
     * An upload token in Qiniu's form: accessKey:urlsafe-base64(HMAC-SHA1(secretKey, policy)):policy, where
     * policy = urlsafe-base64({"scope":bucket,"deadline":seconds}), valid one hour.
     */
    private JsonElement qiniuToken(JsonObject p) {
        user(p);
        str(p, "biz");
        JsonObject qiniu = seed.getAsJsonObject("qiniu");
        JsonObject policy = new JsonObject();
        policy.add("scope", qiniu.get("bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(gson.toJson(policy).getBytes(UTF8));
        String sign = base64(hmac("HmacSHA1", qiniu.get("secretKey").getAsString(), encoded));
        JsonObject data = new JsonObject();
        data.addProperty("token", qiniu.get("accessKey").getAsString() + ":" + sign + ":" + encoded);
        data.addProperty("domain", domain());
        return data;
    }

    /** Qiniu form upload: multipart fields token, key (optional), file, x:* params. */
    private Reply qiniuUpload(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/form-data")
                || !Multipart.parse(contentType, body, fields)) {
            return qiniuError(400, "invalid multipart format");
        }
        String token = fields.containsKey("token") ? new String(fields.get("token"), UTF8) : "";
        JsonObject qiniu = seed.getAsJsonObject("qiniu");
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(qiniu.get("accessKey").getAsString())
                || !parts[1].equals(base64(hmac("HmacSHA1", qiniu.get("secretKey").getAsString(), parts[2])))) {
            return qiniuError(401, "bad token");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), UTF8))
                .getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return qiniuError(401, "expired token");
        }
        byte[] file = fields.get("file");
        if (file == null) {
            return qiniuError(400, "file not specified");
        }
        String hash = etag(file);
        String key = fields.containsKey("key") ? new String(fields.get("key"), UTF8) : hash;
        // A key that already exists is overwritten without complaint here, unlike Qiniu, where a
        // token whose scope names only the bucket refuses to replace a stored key that holds
        // different content.
        files.put(key, file);
        JsonObject upload = new JsonObject();
        upload.addProperty("key", key);
        upload.addProperty("hash", hash);
        upload.addProperty("fsize", file.length);
        JsonObject params = new JsonObject();
        for (Map.Entry<String, byte[]> field : fields.entrySet()) {
            if (field.getKey().startsWith("x:")) {
                params.addProperty(field.getKey(), new String(field.getValue(), UTF8));
            }
        }
        upload.add("params", params);
        uploads.add(upload);
        JsonObject result = new JsonObject();
        result.addProperty("key", key);
        result.addProperty("hash", hash);
        Reply reply = new Reply();
        reply.body = gson.toJson(result).getBytes(UTF8);
        reply.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private Reply qiniuError(int status, String error) {
        JsonObject result = new JsonObject();
        result.addProperty("error", error);
        Reply reply = new Reply();
        reply.status = status;
        reply.body = gson.toJson(result).getBytes(UTF8);
        reply.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private Reply serveFile(String key) {
        Reply reply = new Reply();
        byte[] file = files.get(key);
        if (file == null) {
            reply.status = 404;
            reply.contentType = "text/plain";
            reply.body = "No such key".getBytes(UTF8);
            return reply;
        }
        // The content type is guessed here from the key's suffix, and only png, jpg and jpeg are
        // recognised; Qiniu instead serves the MIME type it recorded for the file at upload.
        String lower = key.toLowerCase();
        reply.contentType = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        reply.body = file;
        return reply;
    }

    /** Qiniu's hash of a small file: urlsafe-base64(0x16 + SHA-1). */
    private static String etag(byte[] data) {
        try {
            // Every size gets the small-file form here. Qiniu uses this form only up to 4 MB; for
            // larger data it hashes each 4 MB block, takes the SHA-1 of the joined block digests
            // and prefixes 0x96.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] tagged = new byte[sha1.length + 1];
            tagged[0] = 0x16;
            System.arraycopy(sha1, 0, tagged, 1, sha1.length);
            return base64(tagged);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] hmac(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(UTF8), algorithm));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
