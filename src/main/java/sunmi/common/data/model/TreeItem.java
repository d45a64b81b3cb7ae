/*
 * Concrete tree item that binds BaseTreeItem's type parameter to itself.
 */
package sunmi.common.data.model;

public class TreeItem extends BaseTreeItem<TreeItem> {
}
