/*
 * Handles the cloud and router steps after a router is found for a shop. getApInfoSuccess reads
 * the router's sn and its "token" value from an AP reply and binds the router under the shop's id.
 * The bind callback sends the user to the main screen or shows an error. checkedPasswordSuccess
 * saves the router token when a password check succeeds, or shows a tip for each known password
 * error. getBindRouterMessage asks the cloud about the serial's binding and hands the answer to
 * the view.
 */
package com.sunmi.apmanager.presenter;

import android.app.Activity;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.contract.RouterSearchContract;
import com.sunmi.apmanager.model.BindInfoResp;
import com.sunmi.apmanager.rpc.cloud.CloudApi;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SpUtils;

public class RouterSearchPresenter extends BasePresenter<RouterSearchContract.View>
        implements RouterSearchContract.Presenter {

    /**
     * Its shop id is the shop each router is bound under.
     */
    private ShopItem shop;

    public RouterSearchPresenter(RouterSearchContract.View view, ShopItem shop) {
        super(view);
        this.shop = shop;
    }

    private void bindAp(String sn, String lanIp) {
        // Empty strings fill the two arguments after the shop id.
        CloudApi.bind(sn, lanIp, shop.getShopId(),
                "", "", new HttpCallback<String>(null) {
                    @Override
                    public void onFail(int code, String tips, String errorMsg) {
                        // HttpCallback reports every code but 1 here, so the cloud's "already
                        // bound" (5100) and "unknown sn" (5012) answers go on as onSuccess does.
                        if (code == 5100 || code == 5012) {
                            onSuccess(code, tips, errorMsg);
                            return;
                        }
                        // Any other failed bind closes the screen when the view is an Activity.
                        if (isViewAttached()) {
                            mView.shortTip(R.string.str_bind_net_exception);
                            if (mView instanceof Activity) {
                                ((Activity) mView).finish();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int code, String tips, String response) {
                        if (isViewAttached()) {
                            // 5100 also saves bind type "1" and 5012 only shows a tip. Every code,
                            // including a normal success, ends with the main screen.
                            if (code == 5100) {
                                mView.shortTip(R.string.str_dev_binded);
                                SpUtils.setConfigBindType("1");
                            } else if (code == 5012) {
                                //找不到sn
                                mView.shortTip(R.string.str_dev_no_sn);
                            }
                            mView.goToMainActivity();
                        }
                    }
                });
    }

    @Override
    public void getBindRouterMessage(String sn, String name) {
        // A failed lookup is handled as an unbound router, and a successful one passes the
        // response code on to the view along with the response.
        CloudApi.getBindBySn(sn, new HttpCallback<BindInfoResp>(null) {
            @Override
            public void onFail(int code, String tips, String errorMsg) {
                if (isViewAttached()) {
                    mView.findRouterConfigDoneUnbind(name);
                }
            }

            @Override
            public void onSuccess(int code, String tips, BindInfoResp response) {
                if (isViewAttached()) {
                    mView.getBindBySnSuccess(code, response, name);
                }
            }
        });
    }

    @Override
    public void getApInfoSuccess(ResponseBean bean) {
        try {
            if (bean.isErrCodeZero()) {
                JSONObject resObject = bean.getResult();
                JSONObject apinfo = resObject.getJSONObject("apinfo");
                String sn = apinfo.getString("sn");
                // The reply's "token" field is what gets sent as the bind's lanIp.
                String lanIp = apinfo.getString("token");
                // A non-zero errCode does nothing here: no bind and no view call.
                bindAp(sn, lanIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkedPasswordSuccess(ResponseBean bean) {
        try {
            if (bean.isErrCodeZero()) {
                JSONObject result = bean.getResult();
                JSONObject account = result.getJSONObject("account");
                String token = account.getString("token");
                // The token is saved before the view check, so it is kept even if the view has
                // gone.
                SpUtils.saveRouterToken(token);
                if (isViewAttached()) {
                    mView.checkPswSuccess();
                }
            } else if (bean.getErrCode() == ApErrorCode.ERR_CODE_PASSWORD_ERROR
                    || bean.getErrCode() == ApErrorCode.ERR_CODE_PASSWORD_INVALID) {
                // 密码错误
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_password_error);
                }
            } else if (bean.getErrCode() == ApErrorCode.ERR_CODE_PASSWORD_INCORRECT_MANY) {
                // 重试次数过多
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_password_fail_too_often);
                }
            } else {
                // Any other error code only hides the dialog and shows no tip.
                mView.hideLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
