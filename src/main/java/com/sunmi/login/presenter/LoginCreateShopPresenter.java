/*
 * Creates a shop, creating a company first when none was supplied, then finishes either by opening
 * the main screen or by fetching user information. init must be called with the chosen company, or
 * null, before createShop, because createShop branches on that stored field. When it is null,
 * createCompany runs, stores the new company on success and chains into createOrganization;
 * otherwise createOrganization runs directly. getCategory separately loads the shop type list.
 * Server error codes become short tips, and each view call sits behind isViewAttached.
 */
package com.sunmi.login.presenter;

import com.sunmi.login.R;
import com.sunmi.login.contract.LoginCreateShopContract;
import com.xiaojinzi.component.impl.Router;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CreateOrganizationInfo;
import sunmi.common.model.ShopCategoryResp;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.GetUserInfoUtils;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;

/**
 * Class Note: 创建门店业务管理类
 */
public class LoginCreateShopPresenter extends BasePresenter<LoginCreateShopContract.View>
        implements LoginCreateShopContract.Presenter {

    /**
     * Failure code from createOrganization that selects the str_create_store_alredy_exit tip.
     */
    private static final int CREATE_SHOP_ALREADY_EXIST = 5034;
    /**
     * Failure code from createCompany that selects the company_create_check_name tip.
     */
    private static final int CREATE_COMPANY_ALREADY_EXIST = 5035;
    /**
     * Company the shop is created under. It stays null until init receives one or createCompany
     * succeeds, and createOrganization's success callback reads its getSaasExist value.
     */
    private CompanyInfoResp info;

    public LoginCreateShopPresenter(LoginCreateShopContract.View view) {
        super(view);
    }

    @Override
    public void init(CompanyInfoResp info) {
        this.info = info;
    }

    @Override
    public void getCategory() {
        SunmiStoreApi.getInstance()
                .getShopCategory(new RetrofitCallback<ShopCategoryResp>() {
                    @Override
                    public void onSuccess(int i, String s, ShopCategoryResp shopCategoryResp) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // Only the shop type list reaches the view. On failure the dialog is
                            // hidden and nothing else is shown.
                            mView.showCategoryList(shopCategoryResp.getShopTypeList());
                        }
                    }

                    @Override
                    public void onFail(int i, String s, ShopCategoryResp shopCategoryResp) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                        }
                    }
                });
    }

    @Override
    public void createShop(final String title, final String name, final int typeOne, final int typeTwo) {
        // With info null, title names the new company and is passed on to createOrganization. With
        // an existing company, title is not used and the stored company name is passed instead.
        if(null == info){
            createCompany(title,name,typeOne,typeTwo);
        }else{
            createOrganization(info.getCompanyId(),info.getCompanyName(),name,typeOne,typeTwo);
        }
    }

    private void createCompany(final String title, final String name, final int typeOne, final int typeTwo) {
        SunmiStoreApi.getInstance()
                .createCompany(title,new RetrofitCallback<CompanyInfoResp>() {
                    @Override
                    public void onSuccess(int i, String s, CompanyInfoResp company) {
                        //创建成功
                        info = company;
                        if (isViewAttached()) {
                            mView.createCompanySuccess();
                        }
                        // The field is set before chaining so that createOrganization's success
                        // callback can read getSaasExist from the new company. The shop request is
                        // sent even if the view has detached, because it lies outside the
                        // isViewAttached check.
                        createOrganization(company.getCompanyId(),title,name,typeOne,typeTwo);
                    }

                    @Override
                    public void onFail(int code, String s, CompanyInfoResp shopCategoryResp) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // A code of -1 is split by message text: a message containing "invalid
                            // character" gets its own tip, and any other -1 gets the generic
                            // company failure tip. Codes other than -1 and
                            // CREATE_COMPANY_ALREADY_EXIST fall through to the server-no-response
                            // tip.
                            if(code == -1){
                                if (s.contains("invalid character")) {
                                    mView.shortTip(R.string.company_create_invalid_character);
                                } else {
                                    mView.shortTip(R.string.company_create_fail);
                                }
                            } else if (code == CREATE_COMPANY_ALREADY_EXIST) {
                                mView.shortTip(R.string.company_create_check_name);
                            } else {
                                mView.shortTip(R.string.toast_serverNoResponse);
                            }
                        }
                    }
                });
    }

    /**
     * 创建门店
     * @param companyId 公司Id
     * @param name 名称
     * @param typeOne 类型1
     * @param typeTwo 类型2
     */
    private void createOrganization(final int companyId, final String title,final String name,
                                    final int typeOne, final int typeTwo){
        // Only the company id, shop name and the two type ids come from the caller. Every other
        // numeric, float and string argument is sent as zero or an empty string.
        SunmiStoreApi.getInstance().createOrganization(
                companyId, 0, 0, name,
                0, 0, 0, "",
                typeOne, typeTwo, 0.0F, "", "",
                "", "",
                new RetrofitCallback<CreateOrganizationInfo>() {
                    @Override
                    public void onSuccess(int i, String s, CreateOrganizationInfo info) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.shortTip(R.string.company_shop_create_success);
                            // Listeners are told about the new shop, and the shop id and name are
                            // recorded in ShopManager, before the flow branches on login state.
                            BaseNotification.newInstance()
                                    .postNotificationName(CommonNotifications.shopCreate);
                            ShopManager.getInstance().put(info.getOrgId(), info.getOrgName());
                            // After a successful login, the company id and title are saved as the
                            // current company, a company-switch notification is posted, and the
                            // main screen opens with the task cleared. The saas flag comes from
                            // the stored company, which createShop guarantees is non-null by this
                            // point.
                            if (SpUtils.isLoginSuccess()) {
                                CommonHelper.saveCompanyShopInfo(companyId, title, LoginCreateShopPresenter.this.info.getSaasExist());
                                BaseNotification.newInstance()
                                        .postNotificationName(CommonNotifications.companySwitch);
                                Router.withApi(AppApi.class).goToMainClearTask(mView.getContext());
                            } else {
                                // 如果没有登录，则进行用户信息的查询
                                GetUserInfoUtils.userInfo(mView.getContext(), companyId, title, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s, CreateOrganizationInfo info) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // CREATE_SHOP_ALREADY_EXIST and 5441 each select their own tip. Any
                            // other code gets the generic shop-creation failure tip.
                            if (i == CREATE_SHOP_ALREADY_EXIST) {
                                mView.shortTip(R.string.str_create_store_alredy_exit);
                            } else if (i == 5441) {
                                mView.shortTip(R.string.tip_org_limit);
                            } else {
                                mView.shortTip(R.string.str_create_store_fail);
                            }
                        }
                    }
                });
    }
}
