package stub.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationService (Notification/*): the messages the server leaves for an account (see
 * Store.notify), unread counts per kind, and marking one read.
 */
final class NotificationApi {
    /** Every message opens in NotificationActivity (ActionType 2 would open a web page instead). */
    static final int ACTION_SHOW = 1;

    private NotificationApi() {
    }

    static void register(Routes r) {
        r.get("Notification/GetNotificationSummary", NotificationApi::getSummary);
        r.get("Notification/GetNotifications", NotificationApi::getNotifications);
        r.get("Notification/GetNotificationStatus", NotificationApi::getStatus);
        r.post("Notification/SetReadStatus", NotificationApi::setReadStatus);
    }

    private static int unread(Store.Account a, int typeCode) {
        int n = 0;
        for (Store.Notification x : a.notifications) {
            if (x.readStatus == 0 && (typeCode < 0 || x.typeCode == typeCode)) {
                n++;
            }
        }
        return n;
    }

    /** Unread count of each kind. */
    private static Object getSummary(Req req) {
        Store.Account a = req.account();
        List<Object> summaries = new ArrayList<Object>();
        for (int t = 0; t < Store.NOTIFY_NAMES.length; t++) {
            summaries.add(Json.obj("TypeCode", t, "StrTypeCode", Store.NOTIFY_NAMES[t], "Total", unread(a, t)));
        }
        return Json.ok("Total", summaries.size(), "Summaries", summaries);
    }

    /** status 0 all, 1 unread, 2 read; type is the kind; newest first, paged by skip/take. */
    private static Object getNotifications(Req req) {
        Store.Account a = req.account();
        int status = req.qInt("status");
        int type = req.qInt("type");
        List<Store.Notification> all = new ArrayList<Store.Notification>();
        for (Store.Notification n : a.notifications) {
            if (n.typeCode == type && (status == 0 || (status == 1) == (n.readStatus == 0))) {
                all.add(n);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Store.Notification n : req.page(all)) {
            items.add(Json.obj("Id", n.id, "TypeCode", n.typeCode, "StrTypeCode", Store.NOTIFY_NAMES[n.typeCode],
                    "ReadStatus", n.readStatus, "StrReadStatus", n.readStatus == 0 ? "未读" : "已读",
                    "CreateDt", n.createDt, "StrCreateDt", Json.display(n.createDt), "Title", n.title,
                    "Content", n.content, "ActionType", ACTION_SHOW, "XData", n.xdata));
        }
        return Json.ok("Total", all.size(), "Notifications", items);
    }

    private static Object getStatus(Req req) {
        Store.Account a = req.account();
        return Json.ok("HaveUnreadNotification", unread(a, -1) > 0,
                "HaveUnreadContactNotification", unread(a, Store.NOTIFY_CONTACT) > 0);
    }

    private static Object setReadStatus(Req req) {
        Store.Account a = req.account();
        long id = req.qLong("id");
        for (Store.Notification n : a.notifications) {
            if (n.id == id) {
                n.readStatus = 1;
                return Json.done("已读");
            }
        }
        return Json.refuse("消息不存在");
    }
}
