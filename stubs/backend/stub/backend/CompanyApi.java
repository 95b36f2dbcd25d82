package stub.backend;

import java.util.Map;

/**
 * CompanyService (Company/*): the verification profile of a cargo owner or logistics company.
 * Review rule of this stand-in: a document counts as authenticated (IsAuth) as soon as its photo
 * has been uploaded here and saved in the profile.
 */
final class CompanyApi {
    private CompanyApi() {
    }

    static void register(Routes r) {
        r.get("Company/GetCompany", CompanyApi::getCompany);
        r.post("Company/UpdateCompany", CompanyApi::updateCompany);
    }

    private static Object getCompany(Req req) {
        Store.Account a = req.account();
        if (a.isDriver()) {
            return Json.refuse("车主账户没有企业资料");
        }
        Map<String, Object> m = Json.ok();
        m.putAll(Json.fields(a.company));
        return m;
    }

    private static Object updateCompany(Req req) {
        Store.Account a = req.account();
        if (a.isDriver()) {
            return Json.refuse("车主账户没有企业资料");
        }
        Store.CompanyProfile p = req.body(Store.CompanyProfile.class);
        if (AccountApi.trim(p.Name).isEmpty()) {
            return Json.refuse("请填写企业名称");
        }
        if (AccountApi.trim(p.RealName).isEmpty()) {
            return Json.refuse("请填写联系人姓名");
        }
        p.IdCardIsAuth = Store.isUploaded(p.IdCardPath);
        p.BizLicIsAuth = Store.isUploaded(p.BizLicensePath);
        p.StoreIsAuth = Store.isUploaded(p.StorePath);
        p.Status = 1;
        a.company = p;
        a.realName = p.RealName.trim();
        return Json.done("企业资料已保存");
    }
}
