package stub.backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AssessmentService (Assessment/*) and PlatOrder/AssessmentPlatOrder: each side of a finished
 * order assesses the other once. An assessment counts for the assessed account: good, medium or
 * bad (its credit), and the three ratings in its role (as carrier when it is the order's driver,
 * as cargo owner otherwise), which GetAccount and GetAccountCredit show.
 */
final class AssessmentApi {
    static final class Assessment {
        final long fromId;
        final long toId;
        final Date createDt = new Date();
        /** 1 good, 0 medium, -1 bad. */
        final int score;
        final int satisfaction;
        final int response;
        final int attitude;
        final String comment;

        Assessment(long fromId, long toId, int score, int satisfaction, int response, int attitude, String comment) {
            this.fromId = fromId;
            this.toId = toId;
            this.score = score;
            this.satisfaction = satisfaction;
            this.response = response;
            this.attitude = attitude;
            this.comment = comment;
        }
    }

    /** All assessments, newest first. */
    private static final List<Assessment> assessments = new ArrayList<Assessment>();

    private AssessmentApi() {
    }

    static void register(Routes r) {
        r.post("PlatOrder/AssessmentPlatOrder", AssessmentApi::assess);
        r.get("Assessment/GetSendAssessments", req -> list(req, true));
        r.get("Assessment/GetReceiveAssessments", req -> list(req, false));
    }

    private static boolean rating(int v) {
        return v >= 1 && v <= 5;
    }

    private static Object assess(Req req) {
        Store.Account a = req.account();
        PlatOrderApi.Order o = PlatOrderApi.ofParty(a, req.json().has("OrderId") ? req.json().get("OrderId").getAsLong() : 0);
        if (o == null) {
            return Json.refuse("订单不存在");
        }
        boolean byOwner = o.ownerId == a.id;
        if (o.progress != PlatOrderApi.DONE) {
            return Json.refuse("订单完成后才能评价");
        }
        if (byOwner ? o.ownerAssessed : o.driverAssessed) {
            return Json.refuse("您已经评价过该订单");
        }
        int score = req.integer("Score");
        int satisfaction = req.integer("SatisfactionVal");
        int response = req.integer("ResponseVal");
        int attitude = req.integer("AttitudeVal");
        String comment = AccountApi.trim(req.str("Comment"));
        if (score < -1 || score > 1) {
            return Json.refuse("请选择好评、中评或差评");
        }
        if (!rating(satisfaction) || !rating(response) || !rating(attitude)) {
            return Json.refuse("请为满意度、服务态度和响应速度打分");
        }
        if (comment.isEmpty()) {
            return Json.refuse("请给点些评论吧");
        }
        Store.Account to = byOwner ? o.driver() : o.owner();
        if (byOwner) {
            o.ownerAssessed = true;
        } else {
            o.driverAssessed = true;
        }
        assessments.add(0, new Assessment(a.id, to.id, score, satisfaction, response, attitude, comment));
        if (score > 0) {
            to.praiseCount++;
        } else if (score == 0) {
            to.mediumCount++;
        } else {
            to.badCount++;
        }
        Store.Rating r = byOwner ? to.carRating : to.cargoRating;
        r.count++;
        r.satisfaction += satisfaction;
        r.response += response;
        r.attitude += attitude;
        PlatOrderApi.tell(to.id, o, "收到评价", a.realName + "评价了您：" + comment);
        return Json.done("评价成功");
    }

    /** The caller's given (sent) or received assessments, newest first; Appraiser names the other side. */
    private static Object list(Req req, boolean sent) {
        Store.Account a = req.account();
        List<Assessment> all = new ArrayList<Assessment>();
        for (Assessment x : assessments) {
            if ((sent ? x.fromId : x.toId) == a.id) {
                all.add(x);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Assessment x : req.page(all)) {
            items.add(Json.obj("Appraiser", Store.account(sent ? x.toId : x.fromId).realName, "CreateDt", x.createDt,
                    "Score", x.score, "SatisfactionVal", x.satisfaction, "ResponseVal", x.response,
                    "AttitudeVal", x.attitude, "Comment", x.comment));
        }
        return Json.ok("Total", all.size(), "Assessments", items);
    }
}
