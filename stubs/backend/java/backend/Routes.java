/*
 * Part of the backend stand-in (see BackendServer): the rules of each model.Service call.
 * Every reply is computed from the state and the request. Dates are day offsets from today
 * ("day": -1 is yesterday); times of day are "HH:mm", taken from state "now" when set.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Dispatches each route name in call to a handler that reads and changes the shared JsonObject
 * state in place; BackendServer swaps that state on reset and calls into it through its
 * synchronized reply. Most routes first resolve the child named by userId or childId through find,
 * which throws a 404 Refusal for an unknown or missing id, so those handlers run only on a record
 * that exists. Other broken rules throw Refusal with 400 or 403, while ok wraps a result as code
 * 200, msg success and data. Tasks, messages and contacts are top-level arrays picked out per
 * child by their childId field, and a new child is a deep copy of childTemplate given a fresh
 * six-character id. The lock status is worked out from parentLocked, the period that contains the
 * current time, a force-unlock key tied to today's period, minutesLeft and the day the child gave
 * up its time.
 */
class Routes {
    /** A refusal: code 400/403/404 and a Chinese reason. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String DIGITS = "0123456789";
    private static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ" + DIGITS;
    private static final String ALNUM = UPPER + "abcdefghijkmnopqrstuvwxyz";

    JsonObject state;
    private final int port;
    private final Random random = new Random();

    Routes(int port) {
        this.port = port;
    }

    JsonObject call(String route, JsonObject q) {
        switch (route) {
            case "token": return token();
            case "child_getlock": return forceUnlock(child(q, "userId"));
            case "lock_s":
            case "LockPeriod": return ok(obj("periods", child(q, "childId").get("periods")));
            case "suo": return ok(lockStatus(child(q, "childId")));
            case "banner": return ok(banners());
            case "child_date": return ok(taskDates(child(q, "childId")));
            case "child_abandtime": return abandonTime(child(q, "childId"));
            case "child_getCoinInfo": return ok(pick(child(q, "userId"), "coin", "cash"));
            case "child_getMyZfb": return ok(child(q, "userId").get("zfb"));
            case "child_gettime": return ok(timeSlots(child(q, "childId")));
            case "child_delZfb": return unbindZfb(child(q, "userId"));
            case "child_task": return ok(tasks(child(q, "childId"), str(q, "taskDate")));
            case "child_receivetask": return claimReward(find("tasks", str(q, "taskId"), "任务不存在"));
            case "child_muchmess": return withdraw(child(q, "userId"), str(q, "amount"));
            case "child_subtask": return submitTask(find("tasks", str(q, "taskId"), "任务不存在"), str(q, "info"), list(q, "urls"));
            case "child_takeCoin": return bindZfb(child(q, "userId"), str(q, "zfbAccount"), str(q, "realName"));
            case "getBindStatus":
            case "bind": return ok(obj("status", child(q, "childId").get("bound").getAsBoolean() ? 1 : 0));
            case "getbindphone": return boundPhone(child(q, "userId"));
            case "bindphone": return bindPhone(child(q, "userId"), str(q, "phone"), str(q, "code"));
            case "unbindphone": return unbindPhone(child(q, "userId"));
            case "login": return login(str(q, "accessToken"), str(q, "deviceId"));
            case "child_delete": return deleteContact(find("contacts", str(q, "id"), "联系人不存在"));
            case "hc": return parentBinds(child(q, "childId"), find("parents", str(q, "parentId"), "家长不存在"));
            case "loctime": return ok(pick(child(q, "childId"), "minutesLeft", "periods"));
            case "child_id": return register(str(q, "deviceId"));
            case "message": return ok(messages(child(q, "userId"), q));
            case "read": return readMessages(List.of(message(child(q, "userId"), str(q, "messageId"))));
            case "delete": return deleteMessages(child(q, "userId"), list(q, "ids"));
            case "read_all": return readMessages(of("messages", child(q, "userId")));
            case "read_allno": return ok(unread(child(q, "userId")));
            case "child_personage": return ok(profile(child(q, "childId")));
            case "update_child": return updateProfile(child(q, "childId"), q);
            case "baopingan": return recordLocation(child(q, "userId"), "safe", q);
            case "child_wei": return recordLocation(child(q, "userId"), "location", q);
            case "child_emergency": return ok(contacts(child(q, "userId")));
            case "child_addemergency": return addContact(child(q, "userId"), str(q, "name"), str(q, "phone"));
            case "sendcode": return sendCode(str(q, "phone"));
            default: throw new Refusal(404, "接口不存在");
        }
    }

    // ---- routes

    private JsonObject token() {
        return ok(obj("fileNamePre", "http://localhost:" + port, "bucket", str(state, "bucket"),
                "accessKeyId", "STS." + rnd(ALNUM, 16), "accessKeySecret", rnd(ALNUM, 30),
                "securityToken", rnd(ALNUM, 60)));
    }

    /** 2 parent lock, 1 inside a lock period not force-unlocked, 3 time used up or given up, else 0. */
    private JsonObject lockStatus(JsonObject c) {
        JsonObject p = currentPeriod(c);
        int status = 0;
        String begin = null, end = null;
        if (c.get("parentLocked").getAsBoolean()) {
            status = 2;
        } else if (p != null && !periodKey(p).equals(str(c, "unlocked"))) {
            status = 1;
            begin = str(p, "begin");
            end = str(p, "end");
        } else if (num(c, "minutesLeft") <= 0 || today().equals(str(c, "abandonDay"))) {
            status = 3;
            begin = now();
            end = "23:59";
        }
        return obj("status", status, "begin", begin, "end", end,
                "remainForceUnlockCnt", c.get("remainForceUnlockCnt"), "forceUnlockCD", c.get("forceUnlockCD"));
    }

    /** Uses one force unlock; inside a lock period it lifts that period for the rest of it. */
    private JsonObject forceUnlock(JsonObject c) {
        int left = num(c, "remainForceUnlockCnt");
        if (left <= 0) throw new Refusal(403, "强制解锁次数已用完");
        c.addProperty("remainForceUnlockCnt", left - 1);
        JsonObject p = currentPeriod(c);
        if (p != null) c.addProperty("unlocked", periodKey(p));
        return ok(obj("remainForceUnlockCnt", left - 1));
    }

    private JsonObject abandonTime(JsonObject c) {
        c.addProperty("abandonDay", today());
        return ok(null);
    }

    /** A slot is done once it has ended, or all of them once today's time is given up. */
    private JsonArray timeSlots(JsonObject c) {
        boolean givenUp = today().equals(str(c, "abandonDay"));
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("slots")) {
            String end = str(e.getAsJsonObject(), "end");
            out.add(obj("begin", str(e.getAsJsonObject(), "begin"), "end", end, "status", givenUp || end.compareTo(now()) <= 0 ? 1 : 0));
        }
        return out;
    }

    private JsonArray banners() {
        JsonArray out = new JsonArray();
        for (JsonElement b : state.getAsJsonArray("banners")) out.add(pick(b.getAsJsonObject(), "image", "url"));
        return out;
    }

    private JsonArray taskDates(JsonObject c) {
        TreeSet<String> dates = new TreeSet<>();
        for (JsonObject t : of("tasks", c)) dates.add(date(num(t, "day")));
        JsonArray out = new JsonArray();
        dates.forEach(out::add);
        return out;
    }

    private JsonArray tasks(JsonObject c, String day) {
        JsonObject parent = null;
        for (JsonElement p : state.getAsJsonArray("parents")) {
            if (str(p.getAsJsonObject(), "id").equals(str(c, "parentId"))) parent = p.getAsJsonObject();
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : of("tasks", c)) {
            if (!date(num(t, "day")).equals(day)) continue;
            JsonObject d = pick(t, "id", "taskType", "status", "rewardStatus", "rewardType", "period", "taskDesc", "rewardCoin", "rewardTime");
            if (d.get("period").isJsonNull()) d.addProperty("period", day); // a one-off task shows its day
            d.add("parentAvatar", parent == null ? JsonNull.INSTANCE : parent.get("avatar"));
            d.add("parentName", parent == null ? JsonNull.INSTANCE : parent.get("name"));
            out.add(d);
        }
        return out;
    }

    private JsonObject claimReward(JsonObject t) {
        if (num(t, "status") != 1) throw new Refusal(403, "任务尚未通过审核");
        if (num(t, "rewardStatus") != 0) throw new Refusal(403, num(t, "rewardStatus") == 1 ? "奖励已领取" : "奖励已过期");
        JsonObject c = find("children", str(t, "childId"), "用户不存在");
        boolean coins = num(t, "rewardType") == 1;
        String field = coins ? "coin" : "minutesLeft";
        c.addProperty(field, num(c, field) + num(t, coins ? "rewardCoin" : "rewardTime"));
        t.addProperty("rewardStatus", 1);
        return ok(pick(c, "coin", "minutesLeft"));
    }

    private JsonObject submitTask(JsonObject t, String info, List<String> urls) {
        JsonArray a = new JsonArray();
        urls.forEach(a::add);
        t.addProperty("status", 3);
        t.addProperty("info", info);
        t.add("urls", a);
        return ok(null);
    }

    private JsonObject withdraw(JsonObject c, String amount) {
        if (c.get("zfb").isJsonNull()) throw new Refusal(403, "请先绑定支付宝账号");
        BigDecimal a;
        try {
            a = new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            a = BigDecimal.ZERO;
        }
        if (a.signum() <= 0) throw new Refusal(400, "提现金额不正确");
        BigDecimal cash = c.get("cash").getAsBigDecimal();
        if (a.compareTo(cash) > 0) throw new Refusal(403, "提现金额超过余额");
        c.add("cash", JsonParser.parseString(cash.subtract(a).stripTrailingZeros().toPlainString()));
        return ok(pick(c, "coin", "cash"));
    }

    private JsonObject bindZfb(JsonObject c, String account, String realName) {
        if (blank(account) || blank(realName)) throw new Refusal(400, "请填写支付宝账号和真实姓名");
        c.add("zfb", obj("zfbAccount", account, "realName", realName));
        return ok(null);
    }

    private JsonObject unbindZfb(JsonObject c) {
        if (c.get("zfb").isJsonNull()) throw new Refusal(400, "未绑定支付宝账号");
        c.add("zfb", JsonNull.INSTANCE);
        return ok(null);
    }

    /** count 1 and the phone when one is bound, else count 0 and null. */
    private JsonObject boundPhone(JsonObject c) {
        JsonObject r = ok(c.get("phone"));
        r.addProperty("count", c.get("phone").isJsonNull() ? 0 : 1);
        return r;
    }

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refusal(400, "手机号格式不正确");
        String code = rnd(DIGITS, 6);
        state.getAsJsonObject("codes").addProperty(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject bindPhone(JsonObject c, String phone, String code) {
        if (blank(phone) || blank(code) || !code.equals(str(state.getAsJsonObject("codes"), phone))) {
            throw new Refusal(403, "验证码错误");
        }
        c.addProperty("phone", phone);
        return ok(null);
    }

    private JsonObject unbindPhone(JsonObject c) {
        if (c.get("phone").isJsonNull()) throw new Refusal(400, "未绑定手机号");
        c.add("phone", JsonNull.INSTANCE);
        return ok(null);
    }

    /** A one-key token is URL-safe Base64 of "onekey:" + phone; the phone's child is found or made. */
    private JsonObject login(String token, String deviceId) {
        String text = "";
        try {
            text = new String(Base64.getUrlDecoder().decode(token), UTF_8);
        } catch (RuntimeException e) {
            // not Base64: refused below
        }
        if (!text.matches("onekey:\\+?\\d{5,15}")) throw new Refusal(403, "一键登录失败，请换其他方式登录");
        String phone = text.substring("onekey:".length());
        JsonObject c = findBy("phone", phone);
        return ok(obj("childId", str(c != null ? c : newChild(deviceId, phone), "id")));
    }

    /** The same device id gives the same child again. */
    private JsonObject register(String deviceId) {
        if (blank(deviceId)) throw new Refusal(400, "设备号不能为空");
        JsonObject c = findBy("deviceId", deviceId);
        return ok(obj("childId", str(c != null ? c : newChild(deviceId, null), "id")));
    }

    private JsonObject parentBinds(JsonObject c, JsonObject parent) {
        c.add("parentId", parent.get("id"));
        c.addProperty("bound", true);
        return ok(obj("childId", c.get("id"), "parentId", parent.get("id")));
    }

    private JsonArray messages(JsonObject c, JsonObject q) {
        int page = q.has("pageNum") ? q.get("pageNum").getAsInt() : 1;
        int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 10;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : of("messages", c)) {
            JsonObject d = pick(m, "id", "title", "content", "isRead");
            d.addProperty("createTime", date(num(m, "day")) + " " + str(m, "time"));
            all.add(d);
        }
        all.sort(Comparator.comparing((JsonObject d) -> str(d, "createTime")).reversed());
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject message(JsonObject c, String id) {
        for (JsonObject m : of("messages", c)) if (str(m, "id").equals(id)) return m;
        throw new Refusal(404, "消息不存在：" + id);
    }

    private JsonObject readMessages(List<JsonObject> ms) {
        for (JsonObject m : ms) m.addProperty("isRead", 1);
        return ok(null);
    }

    private JsonObject deleteMessages(JsonObject c, List<String> ids) {
        if (ids.isEmpty()) throw new Refusal(400, "请选择要删除的消息");
        List<JsonObject> ms = new ArrayList<>();
        for (String id : ids) ms.add(message(c, id));
        ms.forEach(state.getAsJsonArray("messages")::remove);
        return ok(null);
    }

    private int unread(JsonObject c) {
        int n = 0;
        for (JsonObject m : of("messages", c)) if (num(m, "isRead") == 0) n++;
        return n;
    }

    private static JsonObject profile(JsonObject c) {
        return pick(c, "avatar", "name", "gender", "grade", "birthday");
    }

    /** Keeps what is sent; a field left out stays as it was. */
    private JsonObject updateProfile(JsonObject c, JsonObject q) {
        for (String k : new String[]{"name", "avatar", "gender", "birthday", "grade"}) {
            if (str(q, k) != null) c.addProperty(k, str(q, k));
        }
        return ok(profile(c));
    }

    private JsonObject recordLocation(JsonObject c, String field, JsonObject q) {
        c.add(field, obj("latitude", str(q, "latitude"), "longitude", str(q, "longitude"), "info", str(q, "info"),
                "time", LocalDateTime.now().withNano(0).toString()));
        return ok(null);
    }

    private JsonArray contacts(JsonObject c) {
        JsonArray out = new JsonArray();
        for (JsonObject e : of("contacts", c)) out.add(pick(e, "id", "name", "phone"));
        return out;
    }

    private JsonObject addContact(JsonObject c, String name, String phone) {
        if (blank(name) || blank(phone)) throw new Refusal(400, "请填写联系人姓名和电话");
        JsonObject e = obj("id", nextId("E"), "childId", c.get("id"), "name", name, "phone", phone);
        state.getAsJsonArray("contacts").add(e);
        return ok(pick(e, "id", "name", "phone"));
    }

    private JsonObject deleteContact(JsonObject e) {
        state.getAsJsonArray("contacts").remove(e);
        return ok(null);
    }

    // ---- state helpers

    private JsonObject child(JsonObject q, String key) {
        return find("children", str(q, key), "用户不存在");
    }

    private JsonObject find(String list, String id, String missing) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new Refusal(404, missing + "：" + id);
    }

    private JsonObject findBy(String key, String value) {
        for (JsonElement e : state.getAsJsonArray("children")) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The items of a list (tasks, messages, contacts) that belong to the child. */
    private List<JsonObject> of(String list, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "childId").equals(str(c, "id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject newChild(String deviceId, String phone) {
        JsonObject c = state.getAsJsonObject("childTemplate").deepCopy();
        String id;
        do id = rnd(UPPER, 6); while (findBy("id", id) != null);
        c.addProperty("id", id);
        c.addProperty("deviceId", deviceId);
        c.addProperty("phone", phone);
        state.getAsJsonArray("children").add(c);
        return c;
    }

    private String nextId(String prefix) {
        int n = num(state, "seq") + 1;
        state.addProperty("seq", n);
        return prefix + n;
    }

    private JsonObject currentPeriod(JsonObject c) {
        String now = now();
        for (JsonElement e : c.getAsJsonArray("periods")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "begin").compareTo(now) <= 0 && now.compareTo(str(p, "end")) < 0) return p;
        }
        return null;
    }

    private static String periodKey(JsonObject p) {
        return today() + " " + str(p, "begin") + "-" + str(p, "end");
    }

    private String now() {
        String fixed = str(state, "now");
        return fixed != null ? fixed : LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static String today() {
        return date(0);
    }

    private static String date(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private String rnd(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    // ---- JSON helpers

    static JsonObject ok(Object data) {
        return obj("code", 200, "msg", "success", "data", data);
    }

    /** An object from key, value pairs; values are copied into JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = key == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /** A list sent as a JSON array; any other form is a malformed request. */
    private static List<String> list(JsonObject q, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = q.get(key);
        if (e == null || e.isJsonNull()) return out;
        for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }
}
