/*
 * Stand-in for the store-patrol side of the cloud: the hub's counts (from the tasks and plan
 * tasks), the staff who hold a patrol permission, the scoring templates, the shops and cameras
 * with the patrol service, the to-do tasks (rectification, scored patrol, snapshot review) with
 * their flow, the plan tasks and plans, and the snapshot reports. Seeded from
 * stubs/cloud/patrol.json; submits, reviews, rectifications and audits change that state, so the
 * next read shows them.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PatrolRoutes {

    private static JsonObject data;

    private PatrolRoutes() {
    }

    static void register(CloudServer s) {
        reset();
        s.routes.put("/api/patrol/message/getOverview", (p, u) -> u == null ? ok(u, null) : ok(u, overview(u, p)));
        s.routes.put("/api/employee/getListByPermissionId", (p, u) -> ok(u, staff(p)));
        s.routes.put("/api/patrol/evaluation/template/getList", (p, u) -> ok(u, templates(p)));
        s.routes.put("/api/patrol/org/getList", (p, u) -> ok(u, CloudServer.obj("org_list",
                of("orgs", o -> o.get("company_id").getAsInt() == p.get("company_id").getAsInt()))));
        s.routes.put("/api/patrol/ipc/getList", (p, u) -> ok(u, ipcs(p)));
        s.routes.put("/api/patrol/task/getList", (p, u) -> u == null ? ok(u, null) : ok(u, taskList(u, p)));
        s.routes.put("/api/patrol/task/getInfo", (p, u) -> task(p) == null ? CloudServer.fail(CloudServer.NOT_FOUND, "no task") : ok(u, task(p)));
        s.routes.put("/api/patrol/task/read", (p, u) -> {
            for (JsonElement id : p.getAsJsonArray("task_id_list")) {
                for (JsonElement t : of("tasks", t -> t.get("task_id").equals(id))) {
                    t.getAsJsonObject().addProperty("read_status", 1);
                }
            }
            return ok(u, null);
        });
        s.routes.put("/api/patrol/task/rectify/confirm", (p, u) -> step(u, p, "current_user_id", 1, 2));
        s.routes.put("/api/patrol/task/evaluation/confirm", (p, u) -> step(u, p, "current_user_id", 1, 2));
        s.routes.put("/api/patrol/task/rectify/verify", (p, u) -> step(u, p, "create_user_id", 2, 3));
        s.routes.put("/api/patrol/task/evaluation/verify", (p, u) -> step(u, p, "create_user_id", 2, 3));
        s.routes.put("/api/patrol/task/snapshot/complete", (p, u) -> step(u, p, "current_user_id", 1, 3));
        s.routes.put("/api/patrol/task/rectify/quickCreate", (p, u) -> u == null ? ok(u, null)
                : ok(u, CloudServer.obj("task_id", newTask(u, p, p.get("create_type").getAsInt() == 1 ? 1 : 2).get("task_id"))));
        s.routes.put("/api/patrol/image/upload", (p, u) -> ok(u, CloudServer.obj("image_id", "img-" + (++nextId))));
        s.routes.put("/api/patrol/task/evaluation/create", (p, u) -> u == null ? ok(u, null) : evaluationCreate(u, p));
        s.routes.put("/api/patrol/task/evaluation/details/getInfo", (p, u) -> task(p) == null
                ? CloudServer.fail(CloudServer.NOT_FOUND, "no task") : ok(u, task(p).get("evaluation")));
        s.routes.put("/api/patrol/plan/task/getList", (p, u) -> ok(u, planTasks(p)));
        s.routes.put("/api/patrol/plan/getList", (p, u) -> {
            JsonArray list = of("plans", o -> p.getAsJsonArray("plan_id_list").contains(o.get("plan_id")));
            return ok(u, CloudServer.obj("total_count", list.size(), "plan_list", list));
        });
        s.routes.put("/api/patrol/cronjob/report/getShopList", (p, u) -> {
            JsonArray list = of("snapshot_shops", o -> o.get("company_id").getAsInt() == p.get("company_id").getAsInt());
            return ok(u, CloudServer.obj("total_count", list.size(), "shop_list", list));
        });
        s.routes.put("/api/patrol/cronjob/report/getList", (p, u) -> ok(u, CloudServer.obj("report_list",
                of("cronjobs", o -> o.get("shop_id").getAsInt() == p.get("shop_id").getAsInt()))));
        s.routes.put("/api/patrol/cronjob/report/getSnapshotList", (p, u) -> ok(u, snapshots(p)));
        s.routes.put("/api/patrol/task/snapshot/create", (p, u) -> u == null ? ok(u, null) : snapshotCreate(u, p));
    }

    private static int nextId = 900;

    /** Lets a test see the store, e.g. that a submitted patrol filed a task. */
    public static JsonObject find(String table, String key, long id) {
        JsonArray a = of(table, o -> o.get(key).getAsLong() == id);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** Seeded entries of a list that pass the filter (the live objects, so changes stick). */
    private static JsonArray of(String name, java.util.function.Predicate<JsonObject> keep) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (keep.test(e.getAsJsonObject())) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject task(JsonObject p) {
        return find("tasks", "task_id", p.get("task_id").getAsLong());
    }

    private static JsonObject flow(JsonObject u, int status) {
        return CloudServer.obj("operate_user_name", u.get("username").getAsString(),
                "operate_time", System.currentTimeMillis() / 1000, "operate_task_status", status);
    }

    /** The cameras of a shop: all count, those with the asked patrol service status are listed. */
    private static JsonObject ipcs(JsonObject p) {
        JsonArray all = of("ipcs", o -> o.get("company_id").getAsInt() == p.get("company_id").getAsInt()
                && o.get("shop_id").getAsInt() == p.get("shop_id").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("patrol_service_status").getAsInt() == p.get("patrol_service_status").getAsInt()) {
                list.add(e);
            }
        }
        return CloudServer.obj("total_device_count", all.size(), "patrol_device_count", list.size(), "device_list", list);
    }

    /**
     * The hub's counts: the caller's open to-dos (any unread one shows the dot) and the plan tasks
     * still to do.
     */
    private static JsonObject overview(JsonObject u, JsonObject p) {
        JsonArray todo = of("tasks", t -> t.get("company_id").getAsInt() == p.get("company_id").getAsInt()
                && u.get("uid").equals(t.get("current_user_id")) && t.get("task_status").getAsInt() < 3);
        int unread = 0;
        for (JsonElement t : todo) {
            unread |= t.getAsJsonObject().get("read_status").getAsInt() == 1 ? 0 : 1;
        }
        JsonArray plan = of("plan_tasks", o -> o.get("inspection_user_id").getAsString().equals(u.get("uid").getAsString())
                && o.get("plan_task_status").getAsInt() == 1);
        return CloudServer.obj("task_stat", CloudServer.obj("pending_count", todo.size(), "read_status", unread),
                "plan_task_stat", CloudServer.obj("pending_count", plan.size()));
    }

    /** filter 1: tasks the caller handles, 2: tasks the caller created, 3: all; newest first, paged. */
    private static JsonObject taskList(JsonObject u, JsonObject p) {
        JsonElement uid = u.get("uid");
        int filter = p.get("filter").getAsInt();
        JsonArray list = of("tasks", t -> t.get("company_id").getAsInt() == p.get("company_id").getAsInt()
                && (filter == 3 || uid.equals(t.get(filter == 1 ? "current_user_id" : "create_user_id"))));
        return CloudServer.obj("total_count", list.size(), "task_list", page(list, p));
    }

    private static JsonArray page(JsonArray list, JsonObject p) {
        int size = p.get("page_size").getAsInt(), from = (p.get("page_num").getAsInt() - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i - from < size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** Moves a task from one status to the next, by the one user who may (5469: service expired). */
    private static JsonObject step(JsonObject u, JsonObject p, String who, int from, int to) {
        JsonObject t = task(p);
        if (u == null || t == null || !u.get("uid").equals(t.get(who)) || t.get("task_status").getAsInt() != from) {
            return CloudServer.fail(5010, "task not in this state for this user");
        }
        if (t.get("patrol_service_active_status").getAsInt() == 2) {
            return CloudServer.fail(5469, "patrol service expired");
        }
        t.addProperty("task_status", to);
        t.addProperty("last_modify_time", System.currentTimeMillis() / 1000);
        if (to == 2) {
            t.add("current_user_id", t.get("create_user_id"));
        }
        t.getAsJsonArray("task_flow_list").add(flow(u, to));
        return ok(u, null);
    }

    /** A new task of the caller: done at once without an assignee, else waiting for them. */
    private static JsonObject newTask(JsonObject u, JsonObject p, int type) {
        boolean assigned = p.has("assign_user_id") && p.get("create_type").getAsInt() == 2;
        JsonObject t = CloudServer.obj("task_id", ++nextId, "company_id", p.get("company_id").getAsInt(),
                "task_type", type, "task_status", assigned ? 1 : 3, "mark_status", p.get("create_type").getAsInt(),
                "read_status", 1, "shop_id", p.get("shop_id").getAsInt(), "shop_name", p.get("shop_name").getAsString(),
                "create_user_id", u.get("uid"), "create_user_name", u.get("username").getAsString(),
                "current_user_id", assigned ? p.get("assign_user_id").getAsLong() : 0,
                "rectify_user_id", assigned ? p.get("assign_user_id").getAsLong() : 0,
                "content", p.has("content") ? p.get("content").getAsString() : "",
                "time_duration", p.has("time_duration") ? p.get("time_duration").getAsLong() : 0,
                "last_modify_time", System.currentTimeMillis() / 1000, "patrol_service_active_status", 1,
                "pic_url_list", new JsonArray(), "task_flow_list", new JsonArray());
        t.getAsJsonArray("task_flow_list").add(flow(u, 1));
        for (JsonElement e : of("employees", o -> o.get("user_id").equals(t.get("rectify_user_id")))) {
            t.add("rectify_user_name", e.getAsJsonObject().get("name"));
        }
        if (p.has("plan_task_id")) {
            for (JsonElement pt : of("plan_tasks", o -> o.get("plan_task_id").equals(p.get("plan_task_id")))) {
                pt.getAsJsonObject().addProperty("plan_task_status", 2);
                pt.getAsJsonObject().add("task_id", t.get("task_id"));
            }
        }
        data.getAsJsonArray("tasks").add(t);
        return t;
    }

    private static JsonObject evaluationCreate(JsonObject u, JsonObject p) {
        JsonObject t = newTask(u, p, p.get("create_type").getAsInt() == 1 ? 5 : 6);
        for (String k : new String[]{"template_name", "score", "total_item_count", "abnormal_item_count"}) {
            t.add(k.equals("score") ? "evaluate_score" : k, p.get(k));
        }
        t.add("evaluate_full_score", p.get("full_score"));
        t.add("evaluation", p);
        return ok(u, CloudServer.obj("task_id", t.get("task_id")));
    }

    /** The caller's plan tasks by status, type, id and inspection time (seconds). */
    private static JsonObject planTasks(JsonObject p) {
        JsonArray list = of("plan_tasks", o -> o.get("inspection_user_id").getAsString().equals(p.get("inspection_user_id").getAsString())
                && (!p.has("plan_task_status") || o.get("plan_task_status").equals(p.get("plan_task_status")))
                && (!p.has("plan_task_type_list") || p.getAsJsonArray("plan_task_type_list").contains(o.get("plan_task_type")))
                && (!p.has("plan_task_id_list") || p.getAsJsonArray("plan_task_id_list").contains(o.get("plan_task_id")))
                && (!p.has("start_time") || o.get("inspection_time").getAsLong() >= p.get("start_time").getAsLong())
                && (!p.has("end_time") || o.get("inspection_time").getAsLong() <= p.get("end_time").getAsLong()));
        return CloudServer.obj("total_count", list.size(), "plan_task_list", page(list, p));
    }

    /** Groups of a cron job's snapshots; status 1 to review, 2 problem, 3 fine; empty groups dropped. */
    private static JsonObject snapshots(JsonObject p) {
        int status = p.has("status") ? p.get("status").getAsInt() : -1;
        JsonArray groups = new JsonArray();
        for (JsonElement e0 : of("snapshots", o -> o.get("cronjob_id").equals(p.get("cronjob_id"))
                && (!p.has("device_id_list") || p.getAsJsonArray("device_id_list").contains(o.get("device_id")))
                && (!p.has("start_time") || o.get("date_time").getAsLong() >= p.get("start_time").getAsLong())
                && (!p.has("end_time") || o.get("date_time").getAsLong() <= p.get("end_time").getAsLong()))) {
            JsonObject g = e0.getAsJsonObject(), copy = g.deepCopy();
            JsonArray media = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("snapshot_list")) {
                JsonObject m = e.getAsJsonObject();
                int done = m.get("task_status").getAsInt(), mark = m.get("mark_status").getAsInt();
                if (status <= 0 || (status == 1 ? done == 0 : done == 1 && mark == (status == 2 ? 2 : 1))) {
                    media.add(m);
                }
            }
            copy.add("snapshot_list", media);
            if (media.size() > 0) {
                groups.add(copy);
            }
        }
        JsonObject cron = of("cronjobs", o -> o.get("cronjob_id").equals(p.get("cronjob_id"))).get(0).getAsJsonObject();
        return CloudServer.obj("total_count", groups.size(), "group_list", page(groups, p),
                "patrol_service_status", cron.get("patrol_service_status"),
                "patrol_service_active_duration", cron.get("patrol_service_active_duration"),
                "patrol_service_active_status", cron.get("patrol_service_active_status"));
    }

    /** Reviewing one snapshot: marks it and files a snapshot task (type 4). */
    private static JsonObject snapshotCreate(JsonObject u, JsonObject p) {
        for (JsonElement g : data.getAsJsonArray("snapshots")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("snapshot_list")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("snapshot_id").equals(p.get("snapshot_id"))) {
                    if (m.get("task_status").getAsInt() == 1) {
                        return CloudServer.fail(5011, "snapshot already reviewed");
                    }
                    JsonObject t = newTask(u, p, 4);
                    t.addProperty("media_type", p.has("video_url") ? 2 : 1);
                    t.add("device_name", g.getAsJsonObject().get("device_name"));
                    t.add("snapshot_time", m.get("snapshot_time"));
                    m.addProperty("task_status", 1);
                    m.add("mark_status", p.get("create_type"));
                    m.add("task_id", t.get("task_id"));
                    return ok(u, CloudServer.obj("task_id", t.get("task_id")));
                }
            }
        }
        return CloudServer.fail(CloudServer.NOT_FOUND, "no snapshot");
    }

    /** Back to the seeded data. */
    public static synchronized void reset() {
        nextId = 900;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudServer.dataDir(), "patrol.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in: cannot read patrol.json", e);
        }
    }

    private static JsonObject ok(JsonObject caller, Object payload) {
        return caller == null ? CloudServer.fail(-1, "not signed in") : CloudServer.ok(payload);
    }

    /** Employees of the company asked for. */
    private static JsonObject staff(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("company_id").getAsInt() == p.get("company_id").getAsInt()) {
                list.add(e);
            }
        }
        return CloudServer.obj("total_count", list.size(), "employee_list", list);
    }

    /** Templates with the asked active_status, optionally only the ids in template_id_list. */
    private static JsonObject templates(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (p.has("active_status") && t.get("active_status").getAsInt() != p.get("active_status").getAsInt()) {
                continue;
            }
            if (p.has("template_id_list") && !p.getAsJsonArray("template_id_list").contains(t.get("template_id"))) {
                continue;
            }
            list.add(t);
        }
        return CloudServer.obj("total_count", list.size(), "template_list", list);
    }
}
