/*
 * Deprecated Gson model that maps each key of category_mapping to a Category. A Category holds a
 * device model's category, its English and Chinese names, an image URL and a tag. Lookups go
 * through getMap, which returns null when the key is missing.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Deprecated
@SuppressWarnings("unused")
public class DeviceTypeResp {

    /**
     * Keys are taken verbatim from the JSON object, so lookups must match them exactly, case
     * included.
     */
    @SerializedName("category_mapping")
    private Map<String, Category> map;

    public Map<String, Category> getMap() {
        return map;
    }

    /**
     * It is a static nested class, so Gson can build it without an outer DeviceTypeResp instance.
     */
    @SuppressWarnings("unused")
    public static class Category {
        @SerializedName("model_category")
        private String modelCategory;
        @SerializedName("model_name_en")
        private String modelNameEn;
        @SerializedName("model_name_cn")
        private String modelNameCn;
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("tag")
        private String tag;

        public String getTag() {
            return tag;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getModelNameCn() {
            return modelNameCn;
        }

        public String getModelNameEn() {
            return modelNameEn;
        }

        public String getModelCategory() {
            return modelCategory;
        }
    }

}
