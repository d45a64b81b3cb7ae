package sunmi.common.view.shop.source;

import java.util.ArrayList;

/**
 * Picks the shop picker's data source by its "source" extra; 0 (the only one so far) is the
 * current company's organisation tree.
 */
public class AdapterFactory {

    public static BaseSourceAdapter<?> get(int source, ArrayList<Integer> shopIds, int expendLayer,
                                           boolean shopShow, boolean shopSelectable,
                                           boolean orgSelectable) {
        return new ShopTreeSourceAdapter(shopIds, expendLayer, shopShow, shopSelectable, orgSelectable);
    }
}
