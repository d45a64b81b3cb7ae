/*
 * Shows and edits a router's main Wi-Fi settings. A successful apGetWifi reply fills per-band
 * fields (name, encryption, channel, htmode, hidden flag, decoded password), keeps the whole
 * result as a JSON string in setObject, and pushes each band's state to the view. The two set
 * methods check the user's input, parse a fresh copy of setObject, patch it for unified or split
 * bands, and send it with APCall.setWifi. setActivityResultData replaces the cached encryption,
 * channel and htmode chosen on another screen, and the isChanged overloads compare the view's
 * values with the loaded ones. A successful load must come first: until then setObject is null,
 * parsing it fails inside the try, and nothing is sent.
 */
package com.sunmi.apmanager.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.MerchantWifiContract;
import com.sunmi.apmanager.rpc.ap.APCall;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SafeUtils;

public class MerchantWifiPresenter extends BasePresenter<MerchantWifiContract.View>
        implements MerchantWifiContract.Presenter {

    /**
     * Encryption value that marks an open band, always compared ignoring case.
     */
    private static final String NONE = "none";
    /**
     * Cipher written when a password is added to a band that was open.
     */
    private static final String CIPHER_CCMP = "psk-mixed/ccmp+tkip";

    private String sn;
    /**
     * SSID of the guest network; in unified mode the main SSID may not match it.
     */
    private String guestSSID = "";
    /**
     * 2.4G values from the last load. The set methods reuse them, and isChanged uses them as its
     * baseline.
     */
    private String mWifiName = "";
    private String encryption2g = "";
    private String mChannel2g = "";
    private String mHtmode2g = "";
    private String mHideSsid2g = "";
    private String mWifiName5g = "";
    private String encryption5g = "";
    private String mChannel5g = "";
    private String mHtmode5g = "";
    private String mHideSsid5g = "";
    private boolean isDualFrequencyOpen, isWifiOpen2G, isWifiOpen5G;
    /**
     * Passwords as the user sees them: decoded from Base64, or "" when the band's encryption is
     * none.
     */
    private String initPassword2G = "", initPassword5G = "";
    /**
     * Raw result of the last load. Each set call parses it again, so edits from a request that
     * failed or was rejected never carry over.
     */
    private String setObject;

    public MerchantWifiPresenter(MerchantWifiContract.View view, String sn) {
        super(view);
        this.sn = sn;
    }

    @Override
    public void didReceiveNotify(int notifyId, Object... args) {
        // args[0] is cast before the notification id is checked.
        ResponseBean bean = (ResponseBean) args[0];
        // dismissDialogException or a WHAT_ERROR code counts as a network error. Apart from that,
        // only apGetWifi is handled, and any other id is ignored.
        if (notifyId == NotificationConstant.dismissDialogException
                || ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
            // 网络错误
            if (isViewAttached()) {
                mView.shortTip(R.string.toast_network_Exception);
                mView.hideLoadingDialog();
            }
        } else {
            if (notifyId == NotificationConstant.apGetWifi) {
                handleGetWifiSuccess(bean);
            }
        }
    }

    private void handleGetWifiSuccess(ResponseBean bean) {
        try {
            if (bean.isErrCodeZero()) {
                JSONObject resObject = bean.getResult();
                // Any missing key throws JSONException, which the catch at the end swallows.
                // Fields read before the failure keep their new values, later ones keep their old
                // values, and the view may have had only some of its updates.
                guestSSID = resObject.getJSONObject("guest").getString("ssid");
                JSONObject host = resObject.getJSONObject("main").getJSONObject("host");
                // Stored only after the guest and host lookups succeed, so a reply without them
                // leaves the previous setObject in place.
                setObject = resObject.toString();

                String band_division = host.getString("band_division");
                // band_division "0" means both bands share one setting; setWifiDualFrequencyOpen
                // writes "0" and the split method writes "1".
                isDualFrequencyOpen = TextUtils.equals("0", band_division);

                if (isViewAttached()) {
                    mView.openDualFrequency(isDualFrequencyOpen);
                }

                JSONObject band_2g = host.getJSONObject("band_2g");
                mWifiName = band_2g.getString("ssid");
                encryption2g = band_2g.getString("encryption");
                mChannel2g = band_2g.getString("channel");
                mHtmode2g = band_2g.getString("htmode");
                mHideSsid2g = band_2g.getString("hide_ssid");
                String enable = band_2g.getString("enable");
                String password = band_2g.getString("password");

                // The password is decoded only for encrypted bands, so an open band always shows
                // an empty password whatever the reply holds.
                if (NONE.equalsIgnoreCase(encryption2g)) {
                    initPassword2G = "";
                } else {
                    initPassword2G = SafeUtils.decodeBase64(password);
                }
                // Any enable value other than "0", including an empty one, counts as on.
                isWifiOpen2G = !TextUtils.equals("0", enable);

                if (isViewAttached()) {
                    // The third and fifth arguments are derived: encrypted unless the encryption
                    // is none, and hidden unless hide_ssid is "0".
                    mView.set2gStatus(isWifiOpen2G,
                            mWifiName,
                            !NONE.equalsIgnoreCase(encryption2g),
                            initPassword2G,
                            !TextUtils.equals("0", mHideSsid2g));
                }

                JSONObject band_5g = host.getJSONObject("band_5g");
                mWifiName5g = band_5g.getString("ssid");
                encryption5g = band_5g.getString("encryption");
                mChannel5g = band_5g.getString("channel");
                mHtmode5g = band_5g.getString("htmode");
                mHideSsid5g = band_5g.getString("hide_ssid");
                String enable5g = band_5g.getString("enable");
                String password_5g = band_5g.getString("password");

                if (NONE.equalsIgnoreCase(encryption5g)) {
                    initPassword5G = "";
                } else {
                    initPassword5G = SafeUtils.decodeBase64(password_5g);
                }
                isWifiOpen5G = !TextUtils.equals("0", enable5g);

                if (isViewAttached()) {
                    mView.set5gStatus(isWifiOpen5G,
                            mWifiName5g,
                            !NONE.equalsIgnoreCase(encryption5g),
                            initPassword5G,
                            !TextUtils.equals("0", mHideSsid5g));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setActivityResultData(int requestCode, String encryption, String channel, String bandwidth) {
        // Request code 1 updates the 2.4G band and 2 updates the 5G band; any other code changes
        // only encryption2g.
        if (1 == requestCode) {
            this.encryption2g = encryption;
            this.mChannel2g = channel;
            this.mHtmode2g = bandwidth;
        } else if (2 == requestCode) {
            this.encryption5g = encryption;
            this.mChannel5g = channel;
            this.mHtmode5g = bandwidth;
        } else {
            this.encryption2g = encryption;
        }
    }

    @Override
    public void setWifiDualFrequencyOpen(String ssid, String password, boolean isLaunch) {
        // Checks run in order, and the first one that fails shows its tip and returns before any
        // request is built.
        if(TextUtils.isEmpty(ssid)) {
            mView.shortTip(R.string.hint_input_wifi_name);
            return;
        }
        if(TextUtils.equals(ssid, guestSSID)) {
            mView.shortTip(R.string.str_tip_wifi_not_be_same);
            return;
        }

        // An empty password is allowed (an open network); otherwise it needs at least 8
        // characters, so "1234567" is rejected.
        if (!TextUtils.isEmpty(password) && password.length() < 8) {
            mView.shortTip(R.string.tip_psw_min_8);
            return;
        }
        try {
            JSONObject set = new JSONObject(setObject);
            JSONObject host = set.getJSONObject("main").getJSONObject("host");
            JSONObject band_2g = host.getJSONObject("band_2g");
            JSONObject band_5g = host.getJSONObject("band_5g");

            // In unified mode only the 2.4G band gets the user's name and password. The 5G band
            // gets only the cached channel, htmode and hide_ssid, and its other keys keep the
            // loaded values.
            host.put("band_division","0");  //设置双频一致

            band_2g.put("enable", "1");
            band_2g.put("ssid", ssid);
            // The encryption follows the password. Adding one to an open band writes CIPHER_CCMP,
            // clearing it on an encrypted band writes NONE, and otherwise the cached encryption2g
            // stays. For example, old "none" plus password "12345678" gives CIPHER_CCMP.
            if (!TextUtils.isEmpty(password) && NONE.equalsIgnoreCase(encryption2g)) {
                band_2g.put("encryption", CIPHER_CCMP);
            } else if (TextUtils.isEmpty(password) && !NONE.equalsIgnoreCase(encryption2g)) {
                band_2g.put("encryption", NONE);
            } else {
                band_2g.put("encryption", encryption2g);
            }
            // The password is Base64-encoded even when it is empty.
            band_2g.put("password", SafeUtils.encodeBase64ToString(password));
            band_2g.put("channel", mChannel2g);
            band_2g.put("htmode", mHtmode2g);
            // isLaunch true writes "1", which the load reads as hidden.
            band_2g.put("hide_ssid", (isLaunch ? "1" : "0"));

            band_5g.put("channel", mChannel5g);
            band_5g.put("htmode", mHtmode5g);
            band_5g.put("hide_ssid", mHideSsid5g);

            mView.showLoadingDialog();
            // mView is cast to Context, so the view has to be a Context.
            APCall.getInstance().setWifi((Context) mView, sn, set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWifiDualFrequencyClose(String ssid2g, String password2g, boolean isLaunch2g, String ssid5g,
                                          String password5g, boolean isLaunch5g, boolean isOpen2g, boolean isOpen5g) {
        if(TextUtils.isEmpty(ssid2g)) {
            mView.shortTip(R.string.hint_input_wifi_name);
            return;
        }
        if(TextUtils.isEmpty(ssid5g)) {
            mView.shortTip(R.string.hint_input_wifi_name);
            return;
        }
        // The two bands' SSIDs must differ; unlike the unified path, this one does not compare
        // them with guestSSID.
        if (TextUtils.equals(ssid2g, ssid5g)) {
            mView.shortTip(R.string.str_tip_mer_wifi_not_be_same);
            return;
        }
        if (!TextUtils.isEmpty(password2g) && password2g.length() < 8) {
            mView.shortTip(R.string.tip_psw_min_8);
            return;
        }
        if (!TextUtils.isEmpty(password5g) && password5g.length() < 8) {
            mView.shortTip(R.string.tip_psw_min_8);
            return;
        }
        String pswEncode2g = SafeUtils.encodeBase64ToString(password2g);
        String pswEncode5g = SafeUtils.encodeBase64ToString(password5g);
        try {
            JSONObject set = new JSONObject(setObject);
            JSONObject host = set.getJSONObject("main").getJSONObject("host");
            JSONObject band_2g = host.getJSONObject("band_2g");
            JSONObject band_5g = host.getJSONObject("band_5g");

            host.put("band_division","1");  //设置双频分开

            band_2g.put("enable", isOpen2g ? "1" : "0");
            // Here an empty password always gives NONE, whatever the earlier encryption was. A
            // password on a band that was open gives CIPHER_CCMP, and otherwise the cached
            // encryption for that band stays.
            if (TextUtils.isEmpty(password2g)) {
                band_2g.put("encryption", NONE);
            } else if (!TextUtils.isEmpty(password2g) && NONE.equalsIgnoreCase(encryption2g)) {
                band_2g.put("encryption", CIPHER_CCMP);
            } else {
                band_2g.put("encryption", encryption2g);
            }
            band_2g.put("ssid", ssid2g);
            band_2g.put("password", pswEncode2g);
            band_2g.put("channel", mChannel2g);
            band_2g.put("htmode", mHtmode2g);
            band_2g.put("hide_ssid", isLaunch2g ? "1" : "0");

            // The 5G band is handled like the 2.4G band, using its own cached encryption, channel
            // and htmode.
            band_5g.put("enable", isOpen5g ? "1" : "0");
            if (TextUtils.isEmpty(password5g)) {
                band_5g.put("encryption", NONE);
            } else if (!TextUtils.isEmpty(password5g) && NONE.equalsIgnoreCase(encryption5g)) {
                band_5g.put("encryption", CIPHER_CCMP);
            } else {
                band_5g.put("encryption", encryption5g);
            }
            band_5g.put("ssid", ssid5g);
            band_5g.put("password", pswEncode5g);
            band_5g.put("channel", mChannel5g);
            band_5g.put("htmode", mHtmode5g);
            band_5g.put("hide_ssid", isLaunch5g ? "1" : "0");

            mView.showLoadingDialog();
            APCall.getInstance().setWifi((Context) mView, sn, set);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSetObject() {
        return setObject;
    }

    public boolean isDualFrequencyOpen() {
        return isDualFrequencyOpen;
    }

    /**
     * Returns true only when the hidden flag, SSID and password all match the loaded 2.4G values.
     */
    public boolean isChanged(boolean showHide, String ssid, String psw) {
        return showHide == !TextUtils.equals("0", mHideSsid2g) &&
                TextUtils.equals(mWifiName, ssid) &&
                TextUtils.equals(initPassword2G, psw);
    }

    /**
     * The same comparison for split mode, which also checks both bands' on/off state against the
     * loaded values.
     */
    public boolean isChanged(boolean isOpen2G, boolean isOpen5G, boolean showHide2g, boolean showHide5g, String ssid2g, String psw2g, String ssid5g, String psw5g) {
        return isOpen2G == isWifiOpen2G && isOpen5G == isWifiOpen5G && showHide2g == !TextUtils.equals("0", mHideSsid2g) && showHide5g == !TextUtils.equals("0", mHideSsid5g) &&
                TextUtils.equals(mWifiName, ssid2g) &&
                TextUtils.equals(initPassword2G, psw2g) &&
                TextUtils.equals(mWifiName5g, ssid5g) &&
                TextUtils.equals(initPassword5G, psw5g);
    }
}
