/*
 * Gson model whose field name matches the JSON key company_list directly.
 */
package sunmi.common.model;

import java.util.List;

public class CompanyListResp {

    private List<CompanyInfoResp> company_list;

    public List<CompanyInfoResp> getCompany_list() {
        return company_list;
    }
}
