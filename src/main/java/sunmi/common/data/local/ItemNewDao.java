package sunmi.common.data.local;

import org.litepal.crud.LitePalSupport;

/**
 * Whether the "new" mark of a service entry (by tag) was read.
 */
public class ItemNewDao extends LitePalSupport {

    private String tag;
    private boolean read;

    public ItemNewDao(String tag, boolean read) {
        this.tag = tag;
        this.read = read;
    }

    public String getTag() {
        return tag;
    }

    public boolean isRead() {
        return read;
    }
}
