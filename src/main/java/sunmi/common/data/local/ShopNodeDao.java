/*
 * LitePal row keeping a company's whole shop tree as one JSON string. getShopTree fetches rows by
 * companyId and parses the first row's JSON into a ShopNode.
 */
package sunmi.common.data.local;

import org.litepal.crud.LitePalSupport;

public class ShopNodeDao extends LitePalSupport {

    private int companyId;
    /**
     * Must be JSON that JsonUtils can turn into a ShopNode; otherwise loading the tree reports
     * onFail(null).
     */
    private String shopNodeJson;

    public ShopNodeDao(int companyId, String shopNodeJson) {
        this.companyId = companyId;
        this.shopNodeJson = shopNodeJson;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getShopNodeJson() {
        return shopNodeJson;
    }

    public void setShopNodeJson(String shopNodeJson) {
        this.shopNodeJson = shopNodeJson;
    }
}
