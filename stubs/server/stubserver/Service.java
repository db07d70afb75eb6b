/*
 * Stand-in for the app's web service (test code, not part of the app).
 * Holds the service's state in memory (one company, its users, sessions, leads, notices and chat
 * messages, seeded from stubs/server/seed.json) and does the work of each call the app makes:
 * sign-up, login/logout, products, leads (one, many, CSV), lead history, bonus, profile,
 * passwords, chat, notices and share links. Replies are built in the shapes the app's parsers read.
 * StubServer does the HTTP(S) side and hands each call here as a name and its form fields.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Service {

    /** A call that fails: replied as {"success":0,"message":..,"error":[{"errorCode":..,"errorMsg":[..]}]}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        int id;
        String email, password, firstName, lastName, phoneNumber, street1, street2, city, state, zip;
        String salesRepId = "", deviceToken = "", deviceType = "";
        Map<String, String> providers = new HashMap<>();
    }

    static class Lead {
        int id, userId;
        long productId;
        String firstName = "", lastName = "", email = "", phoneNumber = "", street1 = "", street2 = "",
                city = "", state = "", zip = "", preferredContactTime = "", noteDesc = "", averageElectricityBill = "";
        String status = UNVERIFIED;
        double amount;
        boolean paid;
        long addedOn;
        Long convertedOn;
    }

    static class Notice {
        int id, userId;
        String message, response = "";
        long addedOn;
    }

    static class Msg {
        int id;
        String fromId, toId, fromName, message, chatType;
        long createdAt;
    }

    static final String UNVERIFIED = "Unverified Referral";
    static final String SOLD = "Sold Referral";
    static final String[] STATUSES = {UNVERIFIED, "Verified Referral", SOLD, "Closed Referral"};
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final SecureRandom random = new SecureRandom();

    // State (all guarded by "this")
    private JsonObject company;
    private final List<User> users = new ArrayList<>();
    private final List<Lead> leads = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>();          // token -> user id
    private final Map<String, Integer> lastRead = new HashMap<>();                // "user/conversation" -> message id
    private final List<JsonObject> requestLog = new ArrayList<>();
    private int nextUserId, nextLeadId, nextNoticeId, nextMessageId;

    // ------------------------------------------------------------------ seed

    synchronized void load(JsonObject seed) {
        company = seed.getAsJsonObject("company").deepCopy();
        users.clear();
        leads.clear();
        notices.clear();
        messages.clear();
        sessions.clear();
        lastRead.clear();
        requestLog.clear();
        nextUserId = 100;
        nextLeadId = 500;
        nextNoticeId = 0;
        nextMessageId = 0;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = Integer.parseInt(str(o, "userID"));
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.firstName = str(o, "firstName");
            u.lastName = str(o, "lastName");
            u.phoneNumber = str(o, "phoneNumber");
            u.street1 = str(o, "street1");
            u.street2 = str(o, "street2");
            u.city = str(o, "city");
            u.state = str(o, "state");
            u.zip = str(o, "zip");
            u.salesRepId = str(o, "salesRepId");
            if (o.has("providers")) {
                for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("providers").entrySet()) {
                    u.providers.put(p.getKey(), p.getValue().getAsString());
                }
            }
            users.add(u);
            nextUserId = Math.max(nextUserId, u.id);
        }
        for (JsonElement e : seed.getAsJsonArray("leads")) {
            JsonObject o = e.getAsJsonObject();
            Lead l = new Lead();
            l.id = Integer.parseInt(str(o, "leadID"));
            l.userId = userByEmail(str(o, "affiliate")).id;
            l.productId = Long.parseLong(str(o, "productID"));
            fillLead(l, o);
            l.status = str(o, "status");
            l.amount = o.get("amount").getAsDouble();
            l.paid = o.get("paid").getAsBoolean();
            l.addedOn = parseDate(str(o, "addedOn"));
            String converted = str(o, "convertedOn");
            l.convertedOn = converted.isEmpty() ? null : parseDate(converted);
            leads.add(l);
            nextLeadId = Math.max(nextLeadId, l.id);
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            addNotice(userByEmail(str(o, "user")).id, str(o, "message"), parseDate(str(o, "addedOn")));
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            boolean oneToOne = "user".equals(str(o, "chat"));
            String from = str(o, "from");
            String to = str(o, "to");
            User sender = "staff".equals(from) ? null : userByEmail(from);
            String toId = oneToOne ? (to.equals("staff") ? staffId() : String.valueOf(userByEmail(to).id)) : to;
            addMessage(sender, toId, str(o, "message"), oneToOne ? "user" : "group", parseDate(str(o, "createdAt")));
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** Runs one call; returns the JSON reply. Unknown names give null (the server answers 404). */
    synchronized JsonObject call(String group, String name, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject logged = new JsonObject();
        logged.addProperty("call", group + "/" + name);
        for (Map.Entry<String, String> e : p.entrySet()) {
            logged.addProperty(e.getKey(), e.getValue());
        }
        requestLog.add(logged);
        try {
            if ("chat".equals(group)) {
                switch (name) {
                    case "get-messages-list": return messageInbox(p);
                    case "get-messages": return oneToOneMessages(p);
                    case "get-group-messages": return groupMessages(p);
                    case "send-messages": return sendMessage(p);
                    case "send-group-messages": return sendGroupMessage(p);
                    default: return null;
                }
            }
            switch (name) {
                case "login": return login(p);
                case "sign-up": return signUp(p);
                case "logout": return logout(p);
                case "get-sales-rep-for-company": return salesReps(p);
                case "get-franchisee-list": return franchiseeList();
                case "get-products-for-company": return products(p);
                case "add-lead": return addLead(p);
                case "add-lead-array": return addLeadArray(p);
                case "import-referral": return importReferral(p, files);
                case "get-leads-history": return leadsHistory(p);
                case "update-lead-details": return updateLead(p);
                case "get-bonus": return bonus(p);
                case "update-user-info": return updateUserInfo(p);
                case "change-password": return changePassword(p);
                case "forget-password": return forgetPassword(p);
                case "notification": return notifications(p);
                case "share": return share(p);
                default: return null;
            }
        } catch (Fail f) {
            JsonObject reply = error(f.code, f.getMessage());
            if ("import-referral".equals(name)) {
                reply.addProperty("success", "0");
            }
            return reply;
        }
    }

    // ------------------------------------------------------------------ main service

    private JsonObject login(Map<String, String> p) {
        String providerId = val(p, "provider_id");
        String provider = val(p, "provider");
        User user;
        if (!providerId.isEmpty()) {
            user = userByProvider(provider, providerId);
            if (user == null) {
                throw new Fail(1, "You are not Registered yet!");
            }
        } else {
            String email = val(p, "email");
            String password = val(p, "password");
            if (email.isEmpty() || password.isEmpty()) {
                throw new Fail(1, "Email and password are required.");
            }
            user = userByEmail(email);
            if (user == null || !user.password.equals(password)) {
                throw new Fail(1, "Invalid email or password.");
            }
        }
        rememberDevice(user, p);
        String token = newSession(user);
        JsonObject login = new JsonObject();
        login.addProperty("sessionToken", token);
        login.addProperty("userID", String.valueOf(user.id));
        login.addProperty("firstName", user.firstName);
        login.addProperty("lastName", user.lastName);
        login.addProperty("email", user.email);
        login.addProperty("phoneNumber", user.phoneNumber);
        login.addProperty("street1", user.street1);
        login.addProperty("street2", user.street2);
        login.addProperty("state", user.state);
        login.addProperty("city", user.city);
        login.addProperty("zip", user.zip);
        JsonObject data = new JsonObject();
        data.add("login", login);
        data.add("companyDetail", companyDetail());
        return ok("Login successful.", data);
    }

    private JsonObject signUp(Map<String, String> p) {
        String email = val(p, "email");
        String password = val(p, "password");
        String providerId = val(p, "provider_id");
        String provider = val(p, "provider");
        if (val(p, "firstName").isEmpty()) {
            throw new Fail(1, "First name is required.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(1, "A valid email address is required.");
        }
        if (password.isEmpty() && providerId.isEmpty()) {
            throw new Fail(1, "Password is required.");
        }
        String franchiseeId = val(p, "franchiseeID");
        if (!franchiseeId.isEmpty() && !franchiseeId.equals(str(company, "franchiseeID"))) {
            throw new Fail(1, "Unknown franchisee.");
        }
        String salesRepId = val(p, "salesRepId");
        if (!salesRepId.isEmpty() && !salesRepId.equals("0") && salesRep(salesRepId) == null) {
            throw new Fail(1, "Unknown sales representative.");
        }
        if (userByEmail(email) != null) {
            throw new Fail(1, "Email already exists.");
        }
        if (!providerId.isEmpty() && userByProvider(provider, providerId) != null) {
            throw new Fail(1, "This " + (provider.isEmpty() ? "social" : provider) + " account is already registered.");
        }
        User u = new User();
        u.id = ++nextUserId;
        u.email = email;
        u.password = password;
        u.firstName = val(p, "firstName");
        u.lastName = val(p, "lastName");
        u.phoneNumber = val(p, "phoneNumber");
        u.street1 = val(p, "street1");
        u.street2 = val(p, "street2");
        u.city = val(p, "city");
        u.state = val(p, "state");
        u.zip = val(p, "zip");
        u.salesRepId = salesRepId;
        if (!providerId.isEmpty()) {
            u.providers.put(provider.isEmpty() ? "social" : provider, providerId);
        }
        rememberDevice(u, p);
        users.add(u);
        addNotice(u.id, "Welcome to the " + str(company, "nameInApp") + " referral program!", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("userID", String.valueOf(u.id));
        data.addProperty("sessionToken", newSession(u));
        return ok("Your account has been created successfully.", data);
    }

    private JsonObject logout(Map<String, String> p) {
        auth(p);
        sessions.remove(val(p, "sessionToken"));
        return ok("You have been logged out successfully.", null);
    }

    private JsonObject salesReps(Map<String, String> p) {
        if (!val(p, "companyCode").equals(str(company, "companyCode"))) {
            throw new Fail(0, "Company code is not valid.");
        }
        JsonObject data = new JsonObject();
        data.add("salesRepList", company.getAsJsonArray("salesReps").deepCopy());
        data.add("companyDetail", companyDetail());
        return ok("Sales representatives found.", data);
    }

    private JsonObject franchiseeList() {
        JsonArray list = new JsonArray();
        list.add(companyDetail());
        return ok("Franchisees found.", list);
    }

    private JsonObject products(Map<String, String> p) {
        auth(p);
        String franchiseeId = val(p, "franchiseeID");
        if (!franchiseeId.isEmpty() && !franchiseeId.equals(str(company, "franchiseeID"))) {
            throw new Fail(1, "Unknown franchisee.");
        }
        return ok("Products found.", company.getAsJsonArray("products").deepCopy());
    }

    private JsonObject addLead(Map<String, String> p) {
        User user = auth(p);
        long productId = product(p);
        if (val(p, "firstName").isEmpty()) {
            throw new Fail(1, "First name is required.");
        }
        Lead l = newLead(user, productId);
        fillLead(l, formFields(p));
        return ok("Referral added successfully.", null);
    }

    private JsonObject addLeadArray(Map<String, String> p) {
        User user = auth(p);
        long productId = product(p);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(val(p, "leads"));
        } catch (RuntimeException e) {
            throw new Fail(1, "Leads are not valid.");
        }
        if (!parsed.isJsonArray()) {
            throw new Fail(1, "Leads are not valid.");
        }
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            boolean checked = !o.has("isChecked") || o.get("isChecked").getAsBoolean();
            if (checked && !(str(o, "firstName") + str(o, "lastName") + str(o, "email") + str(o, "phoneNumber")).isEmpty()) {
                picked.add(o);
            }
        }
        if (picked.isEmpty()) {
            throw new Fail(1, "No referrals to add.");
        }
        for (JsonObject o : picked) {
            fillLead(newLead(user, productId), o);
        }
        return ok(picked.size() + (picked.size() == 1 ? " referral" : " referrals") + " added successfully.", null);
    }

    private JsonObject importReferral(Map<String, String> p, Map<String, byte[]> files) {
        User user = auth(p);
        long productId = product(p);
        byte[] csv = files.get("csvfile");
        if (csv == null) {
            throw new Fail(1, "Please upload a CSV file.");
        }
        List<List<String>> rows = Csv.parse(new String(csv, java.nio.charset.StandardCharsets.UTF_8));
        String[] columns = {"firstName", "lastName", "email", "phoneNumber"};
        int[] index = {0, 1, 2, 3};
        int first = 0;
        if (!rows.isEmpty() && Csv.isHeader(rows.get(0))) {
            index = Csv.columns(rows.get(0), columns);
            first = 1;
        }
        List<JsonObject> picked = new ArrayList<>();
        for (int r = first; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            JsonObject o = new JsonObject();
            StringBuilder all = new StringBuilder();
            for (int c = 0; c < columns.length; c++) {
                String v = index[c] >= 0 && index[c] < row.size() ? row.get(index[c]).trim() : "";
                o.addProperty(columns[c], v);
                all.append(v);
            }
            if (all.length() > 0) {
                picked.add(o);
            }
        }
        if (picked.isEmpty()) {
            throw new Fail(1, "No referrals found in the file.");
        }
        for (JsonObject o : picked) {
            fillLead(newLead(user, productId), o);
        }
        JsonObject reply = ok(picked.size() + (picked.size() == 1 ? " referral" : " referrals") + " imported successfully.", null);
        reply.addProperty("success", "1");
        return reply;
    }

    private JsonObject leadsHistory(Map<String, String> p) {
        User user = auth(p);
        long productId = longVal(p, "productID");
        JsonArray list = new JsonArray();
        for (int i = leads.size() - 1; i >= 0; i--) {
            Lead l = leads.get(i);
            if (l.userId == user.id && (productId <= 0 || l.productId == productId)) {
                list.add(leadJson(l));
            }
        }
        return ok("Leads history found.", list);
    }

    private JsonObject updateLead(Map<String, String> p) {
        User user = auth(p);
        Lead l = leadById(val(p, "leadID"));
        if (l == null || l.userId != user.id) {
            throw new Fail(1, "Referral not found.");
        }
        fillLead(l, formFields(p));
        return ok("Referral details updated successfully.", null);
    }

    /** The form's fields as a JSON object, each value cleaned, for fillLead. */
    private JsonObject formFields(Map<String, String> p) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            fields.addProperty(e.getKey(), clean(e.getValue()));
        }
        return fields;
    }

    private JsonObject bonus(Map<String, String> p) {
        User user = auth(p);
        double paid = 0, toBePaid = 0;
        for (Lead l : leads) {
            if (l.userId == user.id && SOLD.equals(l.status)) {
                if (l.paid) {
                    paid += l.amount;
                } else {
                    toBePaid += l.amount;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("bonusAmount", money(paid + toBePaid));
        data.addProperty("bonusMessage", str(company, "bonusMessage"));
        data.addProperty("paid", paid);
        data.addProperty("toBePaid", toBePaid);
        JsonObject reply = ok("Bonus found.", data);
        reply.addProperty("IsChatOn", company.get("IsChatOn").getAsInt());
        reply.addProperty("IsNotificationOn", company.get("IsNotificationOn").getAsInt());
        reply.addProperty("IsShareOn", company.get("IsShareOn").getAsInt());
        reply.add("Monlink_data", company.getAsJsonArray("Monlink_data").deepCopy());
        reply.add("Ratlink_data", company.getAsJsonArray("Ratlink_data").deepCopy());
        return reply;
    }

    private JsonObject updateUserInfo(Map<String, String> p) {
        User user = auth(p);
        String email = val(p, "email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(user.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail(1, "A valid email address is required.");
            }
            if (userByEmail(email) != null) {
                throw new Fail(1, "Email already exists.");
            }
            user.email = email;
        }
        if (p.containsKey("firstName")) {
            if (val(p, "firstName").isEmpty()) {
                throw new Fail(1, "First name is required.");
            }
            user.firstName = val(p, "firstName");
        }
        if (p.containsKey("lastName")) user.lastName = val(p, "lastName");
        if (p.containsKey("phoneNumber")) user.phoneNumber = val(p, "phoneNumber");
        if (p.containsKey("street1")) user.street1 = val(p, "street1");
        if (p.containsKey("street2")) user.street2 = val(p, "street2");
        if (p.containsKey("city")) user.city = val(p, "city");
        if (p.containsKey("state")) user.state = val(p, "state");
        if (p.containsKey("zip")) user.zip = val(p, "zip");
        rememberDevice(user, p);
        return ok("Your profile has been updated successfully.", null);
    }

    private JsonObject changePassword(Map<String, String> p) {
        User user = auth(p);
        if (!user.password.equals(val(p, "oldPassword"))) {
            throw new Fail(1, "Old password is incorrect.");
        }
        String newPassword = val(p, "newPassword");
        if (newPassword.isEmpty()) {
            throw new Fail(1, "New password is required.");
        }
        user.password = newPassword;
        return ok("Your password has been changed successfully.", null);
    }

    private JsonObject forgetPassword(Map<String, String> p) {
        User user = userByEmail(val(p, "email"));
        if (user == null) {
            throw new Fail(1, "This email address is not registered.");
        }
        return ok("Instructions to reset your password have been sent to " + user.email + ".", null);
    }

    // ------------------------------------------------------------------ portal: notices, share

    private JsonObject notifications(Map<String, String> p) {
        User user = userById(val(p, "user_id"));
        JsonArray list = new JsonArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.userId == user.id) {
                list.add(noticeJson(n));
            }
        }
        return ok("Notifications found.", list, false);
    }

    private JsonObject share(Map<String, String> p) {
        if (!val(p, "cmp_code").equals(str(company, "companyCode"))) {
            throw new Fail(0, "Company code is not valid.");
        }
        JsonObject s = company.getAsJsonObject("share");
        JsonObject links = new JsonObject();
        links.addProperty("apple_app_link", str(s, "apple_app_link"));
        links.addProperty("google_play_link", str(s, "google_play_link"));
        JsonObject data = new JsonObject();
        data.addProperty("reference", str(s, "reference"));
        data.add("app_link", links);
        return ok("Share links found.", data);
    }

    // ------------------------------------------------------------------ chat

    private JsonObject messageInbox(Map<String, String> p) {
        User user = userById(val(p, "userID"));
        JsonArray group = new JsonArray();
        group.add(conversation(user, staffId(), str(company.getAsJsonObject("staff"), "name"), "user"));
        JsonObject g = company.getAsJsonObject("chatGroup");
        group.add(conversation(user, str(g, "id"), str(g, "name"), "group"));
        JsonObject data = new JsonObject();
        data.add("group", group);
        JsonObject reply = ok("Conversations found.", null);
        reply.add("responseData", data);
        return reply;
    }

    private JsonObject conversation(User user, String id, String name, String type) {
        List<Msg> list = conversationMessages(user, id, type);
        int read = lastRead.getOrDefault(user.id + "/" + type + "/" + id, 0);
        int unread = 0;
        for (Msg m : list) {
            if (m.id > read && !m.fromId.equals(String.valueOf(user.id))) {
                unread++;
            }
        }
        Msg last = list.isEmpty() ? null : list.get(list.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("unread", String.valueOf(unread));
        o.addProperty("datetime", last == null ? "" : String.valueOf(last.createdAt / 1000));
        o.addProperty("lastmsg", last == null ? "" : last.message);
        o.addProperty("type", type);
        o.addProperty("totalcount", String.valueOf(list.size()));
        return o;
    }

    private List<Msg> conversationMessages(User user, String id, String type) {
        List<Msg> list = new ArrayList<>();
        String me = String.valueOf(user.id);
        for (Msg m : messages) {
            if ("user".equals(type)) {
                if ("user".equals(m.chatType) && (m.fromId.equals(me) || m.toId.equals(me))) {
                    list.add(m);
                }
            } else if (!"user".equals(m.chatType) && m.toId.equals(id)) {
                list.add(m);
            }
        }
        return list;
    }

    private JsonObject listAndMarkRead(User user, String id, String type) {
        List<Msg> list = conversationMessages(user, id, type);
        JsonArray arr = new JsonArray();
        for (Msg m : list) {
            arr.add(messageJson(m, false));
        }
        if (!list.isEmpty()) {
            lastRead.put(user.id + "/" + type + "/" + id, list.get(list.size() - 1).id);
        }
        return ok("Messages found.", arr, false);
    }

    private JsonObject oneToOneMessages(Map<String, String> p) {
        return listAndMarkRead(userById(val(p, "userID")), staffId(), "user");
    }

    private JsonObject groupMessages(Map<String, String> p) {
        User user = userById(val(p, "userID"));
        return listAndMarkRead(user, chatGroup(val(p, "groupID")), "group");
    }

    private JsonObject sendMessage(Map<String, String> p) {
        User user = userById(val(p, "userID"));
        Msg m = addMessage(user, staffId(), text(p), "user", System.currentTimeMillis());
        return sent(user, staffId(), "user", m);
    }

    private JsonObject sendGroupMessage(Map<String, String> p) {
        User user = userById(val(p, "userID"));
        String groupId = chatGroup(val(p, "groupID"));
        Msg m = addMessage(user, groupId, text(p), "group", System.currentTimeMillis());
        return sent(user, groupId, "group", m);
    }

    private JsonObject sent(User user, String conversation, String type, Msg m) {
        lastRead.put(user.id + "/" + type + "/" + conversation, m.id);
        JsonArray arr = new JsonArray();
        arr.add(messageJson(m, false));
        return ok("Message sent.", arr, false);
    }

    private String text(Map<String, String> p) {
        String text = val(p, "message");
        if (text.trim().isEmpty()) {
            throw new Fail(1, "Message is empty.");
        }
        return text;
    }

    private String chatGroup(String groupId) {
        if (!groupId.equals(str(company.getAsJsonObject("chatGroup"), "id"))) {
            throw new Fail(1, "Group not found.");
        }
        return groupId;
    }

    // ------------------------------------------------------------------ what a company does (tests)

    synchronized void setCompanyFlag(String flag, int value) {
        company.addProperty(flag, value);
    }

    synchronized JsonObject setLeadStatus(String leadIdOrEmail, String status, double amount) {
        Lead l = findLead(leadIdOrEmail);
        boolean known = false;
        for (String s : STATUSES) {
            known |= s.equals(status);
        }
        if (!known) {
            throw new IllegalArgumentException("Unknown status " + status + "; use one of " + String.join(", ", STATUSES));
        }
        if (!UNVERIFIED.equals(status) && l.convertedOn == null) {
            l.convertedOn = System.currentTimeMillis();
        }
        l.status = status;
        l.amount = amount;
        return leadJson(l);
    }

    synchronized JsonObject lead(String leadIdOrEmail) {
        Lead l = leadByIdOrEmail(leadIdOrEmail);
        return l == null ? null : leadJson(l);
    }

    synchronized JsonObject addNotice(String userEmail, String message) {
        return noticeJson(addNotice(requireUser(userEmail).id, message, System.currentTimeMillis()));
    }

    synchronized String staffMessage(String userEmail, String message) {
        User u = requireUser(userEmail);
        return push(addMessage(null, String.valueOf(u.id), message, "user", System.currentTimeMillis()));
    }

    synchronized String staffGroupMessage(String message) {
        String groupId = str(company.getAsJsonObject("chatGroup"), "id");
        return push(addMessage(null, groupId, message, "group", System.currentTimeMillis()));
    }

    synchronized JsonObject user(String email) {
        User u = userByEmail(email);
        if (u == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userID", String.valueOf(u.id));
        o.addProperty("email", u.email);
        o.addProperty("password", u.password);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("street1", u.street1);
        o.addProperty("street2", u.street2);
        o.addProperty("city", u.city);
        o.addProperty("state", u.state);
        o.addProperty("zip", u.zip);
        o.addProperty("salesRepId", u.salesRepId);
        o.addProperty("deviceToken", u.deviceToken);
        JsonObject providers = new JsonObject();
        for (Map.Entry<String, String> e : u.providers.entrySet()) {
            providers.addProperty(e.getKey(), e.getValue());
        }
        o.add("providers", providers);
        String token = null;
        for (Map.Entry<String, Integer> e : sessions.entrySet()) {
            if (e.getValue() == u.id) {
                token = e.getKey();
            }
        }
        o.addProperty("sessionToken", token);
        return o;
    }

    synchronized List<JsonObject> requests() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : requestLog) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    synchronized List<String> logoUrls() {
        List<String> urls = new ArrayList<>();
        for (String key : new String[]{"Monlink_data", "Ratlink_data"}) {
            for (JsonElement e : company.getAsJsonArray(key)) {
                urls.add(str(e.getAsJsonObject(), "logo"));
            }
        }
        return urls;
    }

    // ------------------------------------------------------------------ helpers

    private User auth(Map<String, String> p) {
        User user = userById(val(p, "userID"));
        Integer owner = sessions.get(val(p, "sessionToken"));
        if (owner == null || owner != user.id) {
            throw new Fail(2, "Your session has expired. Please login again.");
        }
        return user;
    }

    private String newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        sessions.put(sb.toString(), u.id);
        return sb.toString();
    }

    private void rememberDevice(User u, Map<String, String> p) {
        if (!val(p, "deviceToken").isEmpty()) u.deviceToken = val(p, "deviceToken");
        if (!val(p, "deviceType").isEmpty()) u.deviceType = val(p, "deviceType");
    }

    private long product(Map<String, String> p) {
        long id = longVal(p, "productID");
        for (JsonElement e : company.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "productID").equals(String.valueOf(id))) {
                return id;
            }
        }
        throw new Fail(1, "Please select a valid product.");
    }

    private Lead newLead(User user, long productId) {
        Lead l = new Lead();
        l.id = ++nextLeadId;
        l.userId = user.id;
        l.productId = productId;
        l.addedOn = System.currentTimeMillis();
        leads.add(l);
        return l;
    }

    /** Copies the lead fields present in o (request field names) onto l. */
    private static void fillLead(Lead l, JsonObject o) {
        if (o.has("firstName")) l.firstName = str(o, "firstName");
        if (o.has("lastName")) l.lastName = str(o, "lastName");
        if (o.has("email")) l.email = str(o, "email");
        if (o.has("phoneNumber")) l.phoneNumber = str(o, "phoneNumber");
        if (o.has("street1")) l.street1 = str(o, "street1");
        if (o.has("street2")) l.street2 = str(o, "street2");
        if (o.has("city")) l.city = str(o, "city");
        if (o.has("state")) l.state = str(o, "state");
        if (o.has("zip")) l.zip = str(o, "zip");
        if (o.has("preferredContactTime")) l.preferredContactTime = str(o, "preferredContactTime");
        if (o.has("noteDesc")) l.noteDesc = str(o, "noteDesc");
        if (o.has("averageElectricityBill")) l.averageElectricityBill = str(o, "averageElectricityBill");
    }

    private JsonObject leadJson(Lead l) {
        JsonObject o = new JsonObject();
        o.addProperty("leadID", String.valueOf(l.id));
        o.addProperty("affiliateID", String.valueOf(l.userId));
        o.addProperty("firstName", l.firstName);
        o.addProperty("lastName", l.lastName);
        o.addProperty("phoneNumber", l.phoneNumber);
        o.addProperty("email", l.email);
        o.addProperty("amount", money(l.amount));
        o.addProperty("addedOn", formatDate(l.addedOn));
        if (l.convertedOn == null) {
            o.add("convertedOn", JsonNull.INSTANCE);
        } else {
            o.addProperty("convertedOn", formatDate(l.convertedOn));
        }
        o.addProperty("status", l.status);
        o.addProperty("preferredContactTime", l.preferredContactTime);
        o.addProperty("street1", l.street1);
        o.addProperty("street2", l.street2);
        o.addProperty("city", l.city);
        o.addProperty("state", l.state);
        o.addProperty("zip", l.zip);
        o.addProperty("noteDesc", l.noteDesc);
        o.addProperty("averageElectricityBill", l.averageElectricityBill);
        o.addProperty("productID", String.valueOf(l.productId));
        o.addProperty("productName", productName(l.productId));
        o.addProperty("paid", l.paid);
        return o;
    }

    private String productName(long id) {
        for (JsonElement e : company.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "productID").equals(String.valueOf(id))) {
                return str(e.getAsJsonObject(), "productName");
            }
        }
        return "";
    }

    private Notice addNotice(int userId, String message, long when) {
        Notice n = new Notice();
        n.id = ++nextNoticeId;
        n.userId = userId;
        n.message = message;
        n.addedOn = when;
        notices.add(n);
        return n;
    }

    private JsonObject noticeJson(Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("notification_log_id", String.valueOf(n.id));
        o.addProperty("message", n.message);
        o.addProperty("user_id", String.valueOf(n.userId));
        o.addProperty("added_on", formatDate(n.addedOn));
        o.addProperty("response", n.response);
        return o;
    }

    /** sender null = the company's staff. */
    private Msg addMessage(User sender, String toId, String text, String chatType, long when) {
        Msg m = new Msg();
        m.id = ++nextMessageId;
        m.fromId = sender == null ? staffId() : String.valueOf(sender.id);
        m.fromName = sender == null ? str(company.getAsJsonObject("staff"), "name") : (sender.firstName + " " + sender.lastName).trim();
        m.toId = toId;
        m.message = text;
        m.chatType = chatType;
        m.createdAt = when;
        messages.add(m);
        return m;
    }

    private JsonObject messageJson(Msg m, boolean forPush) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("fromName", m.fromName);
        o.addProperty("from_id", m.fromId);
        o.addProperty("to_id", m.toId);
        o.addProperty("message", m.message);
        if (forPush) {
            o.addProperty("updated_id", String.valueOf(m.id));
        }
        o.addProperty("created_at", String.valueOf(m.createdAt / 1000));
        o.addProperty("updated_at", String.valueOf(m.createdAt / 1000));
        o.addProperty("chat_type", m.chatType);
        return o;
    }

    /** The GCM "default" extra for a message: a JSON array holding it. */
    private String push(Msg m) {
        JsonArray arr = new JsonArray();
        arr.add(messageJson(m, true));
        return arr.toString();
    }

    private String staffId() {
        return str(company.getAsJsonObject("staff"), "id");
    }

    private JsonObject salesRep(String id) {
        for (JsonElement e : company.getAsJsonArray("salesReps")) {
            if (str(e.getAsJsonObject(), "userID").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject companyDetail() {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"franchiseeID", "franchiseeName", "phoneNumber", "affiliatetermsAndConditions", "companyCode", "nameInApp"}) {
            o.addProperty(k, str(company, k));
        }
        return o;
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private User requireUser(String email) {
        User u = userByEmail(email);
        if (u == null) {
            throw new IllegalArgumentException("No user " + email);
        }
        return u;
    }

    private User userById(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        throw new Fail(2, "User not found.");
    }

    private User userByProvider(String provider, String providerId) {
        for (User u : users) {
            for (Map.Entry<String, String> e : u.providers.entrySet()) {
                if (e.getValue().equals(providerId) && (provider.isEmpty() || e.getKey().equalsIgnoreCase(provider))) {
                    return u;
                }
            }
        }
        return null;
    }

    private Lead leadById(String id) {
        for (Lead l : leads) {
            if (String.valueOf(l.id).equals(id)) {
                return l;
            }
        }
        return null;
    }

    private Lead leadByIdOrEmail(String key) {
        Lead l = leadById(key);
        if (l != null) {
            return l;
        }
        for (int i = leads.size() - 1; i >= 0; i--) {
            if (leads.get(i).email.equalsIgnoreCase(key)) {
                return leads.get(i);
            }
        }
        return null;
    }

    private Lead findLead(String key) {
        Lead l = leadByIdOrEmail(key);
        if (l == null) {
            throw new IllegalArgumentException("No lead " + key);
        }
        return l;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return ok(message, data, true);
    }

    /** wrap: responseData = [data] (main service) or responseData = data (chat, notices). */
    private static JsonObject ok(String message, JsonElement data, boolean wrap) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("message", message);
        JsonArray arr = new JsonArray();
        if (data != null && wrap) {
            arr.add(data);
        }
        o.add("responseData", wrap || data == null ? arr : data);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        JsonArray msgs = new JsonArray();
        msgs.add(message);
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.add("errorMsg", msgs);
        JsonArray errors = new JsonArray();
        errors.add(e);
        o.add("error", errors);
        return o;
    }

    /** A form value; absent, "null" (how a null field is sent) and blanks all read as "". */
    private static String val(Map<String, String> p, String key) {
        return clean(p.get(key));
    }

    private static String clean(String v) {
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    private static long longVal(Map<String, String> p, String key) {
        try {
            return Long.parseLong(val(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(millis);
    }

    static long parseDate(String s) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date " + s, e);
        }
    }
}
