/*
 * Gson model of the shop-type tree. Each top-level type has an id, a name and a child list of
 * subtypes, and the subtypes carry only an id and a name with no further children.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shop types in two levels.
 */
public class ShopCategoryResp {

    @SerializedName("shop_type_list")
    private List<ShopTypeListBean> shopTypeList;

    public List<ShopTypeListBean> getShopTypeList() {
        return shopTypeList;
    }

    public static class ShopTypeListBean {
        private int id;
        private String name;
        /**
         * Gson leaves child null when the key is missing, so a type without subtypes may give null
         * rather than an empty list.
         */
        private List<ChildBean> child;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
