/*
 * Fixed record of three ints: a type and two ids named for a name and an image resource. All three
 * are set once in the constructor and read through getters.
 */
package sunmi.common.data.model;

public class DeviceAddModel {

    private int modelType;
    private int nameResId;
    private int imgResId;

    public DeviceAddModel(int modelType, int nameResId, int imgResId) {
        this.modelType = modelType;
        this.nameResId = nameResId;
        this.imgResId = imgResId;
    }

    /**
     * Returns the modelType field under the shorter name getType.
     */
    public int getType() {
        return modelType;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getImgResId() {
        return imgResId;
    }
}
