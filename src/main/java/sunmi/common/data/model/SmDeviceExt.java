/*
 * Stores a LitePal row for each device serial number with its lastUpgradeAlertTime value. The
 * unique sn column rejects a second row for the same serial, so updates must target the existing
 * row.
 */
package sunmi.common.data.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class SmDeviceExt extends LitePalSupport {
    @Column(unique = true)
    private String sn;
    private long lastUpgradeAlertTime;

    public SmDeviceExt(String sn, long lastUpgradeAlertTime) {
        this.sn = sn;
        this.lastUpgradeAlertTime = lastUpgradeAlertTime;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getLastUpgradeAlertTime() {
        return lastUpgradeAlertTime;
    }

    public void setLastUpgradeAlertTime(long lastUpgradeAlertTime) {
        this.lastUpgradeAlertTime = lastUpgradeAlertTime;
    }
}
