package sunmi.common.view.activity;

import org.androidannotations.annotations.EActivity;

import sunmi.common.base.BaseActivity;

/**
 * Help page: why a device shows as offline and what to check (power, cable, network).
 */
@EActivity(resName = "activity_device_offline_desc")
public class DeviceOfflineDescActivity extends BaseActivity {
}
