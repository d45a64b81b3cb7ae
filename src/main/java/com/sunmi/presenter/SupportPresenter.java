/*
 * Drives the service page: load requests the page for the stored company id, and
 * ServicePageCallback passes the reply to handleData and saveData, or falls back to getDataFail.
 * handleData merges the locally stored read flags into the items' new-status, turns each module
 * into a view model through ServiceModelFactory and appends a bottom model. getDataFail reloads
 * the cached reply for companyId from LitePal, or shows a built-in default page when none is
 * found. companyId is shared state: load must set it before the callback runs, because the
 * request, the cache key and the white-shop request all read it. onItemClick routes a tapped item
 * by its target tag.
 */
package com.sunmi.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.google.gson.Gson;
import com.sunmi.bean.ItemModel;
import com.sunmi.bean.ModuleListResp;
import com.sunmi.bean.ServicePageResp;
import com.sunmi.contract.SupportContract;
import com.sunmi.data.ServicePageData;
import com.sunmi.rpc.ServiceApi;
import com.sunmi.sunmiservice.R;
import com.sunmi.sunmiservice.SunmiServiceConfig;
import com.sunmi.sunmiservice.activity.BigScreenActivity_;
import com.sunmi.sunmiservice.factory.ServiceModelFactory;
import com.sunmi.sunmiservice.model.BannerModel;
import com.sunmi.sunmiservice.model.BottomType;
import com.sunmi.sunmiservice.model.ErrorType;
import com.sunmi.sunmiservice.model.IconModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.LitePal;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonConfig;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.local.ItemNewDao;
import sunmi.common.hybrid.web.ExternalWebViewActivity_;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.model.WhiteShopListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.AppUpdateUtils;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;

public class SupportPresenter extends BasePresenter<SupportContract.View>
        implements SupportContract.Presenter {

    private final String TAG = "SupportPresenter";

    /**
     * Read again on every load. It serves both as the request parameter and as the cache key.
     */
    private int companyId;

    public SupportPresenter(SupportContract.View view) {
        super(view);
        // Also read here so companyId has a value if an item is clicked before load runs.
        this.companyId = SpUtils.getCompanyId();
    }

    @Override
    public void load() {
        // Refreshed before the request so saveData and getDataFail key the cache by the same
        // company that was requested.
        companyId = SpUtils.getCompanyId();
        ServiceApi.getInstance().getServicePage(companyId, new ServicePageCallback(this));
    }

    @Override
    public void onItemClick(ItemModel itemModel) {
        String url = itemModel.getTargetUrl();
        String tag = itemModel.getTargetTag();
        if (tag == null) {
            tag = "";
        }
        if (!isViewAttached() || mView.getContext() == null) {
            return;
        }
        // The item is marked read and the page refreshed before the network check, so the badge
        // clears even when the navigation below is cancelled.
        updateItemNew(itemModel);
        mView.refreshPage();
        switch (tag) {
            case "external_h5":
                // Only the web and big-screen targets check the network; router and mini-program
                // targets go ahead without it.
                if (isNetworkError()) {
                    return;
                }
                ExternalWebViewActivity_.intent(mView.getFragment()).url(url).start();
                break;

            case "internal_h5":
                if (isNetworkError()) {
                    return;
                }

                // Only the part after "html#/" is kept and joined to SERVICE_H5_URL, e.g.
                // ".../index.html#/cloud" gives SERVICE_H5_URL + "cloud"; a URL without it is used as is.
                String[] strings = url.split("html#/");
                String accessUrl = strings.length > 1 ? CommonConfig.SERVICE_H5_URL + strings[1] : url;
                // Params are chosen in order: the item's own h5Params, then the live params built
                // from the target params id, then the basic data.
                if (!TextUtils.isEmpty(itemModel.getH5Params())) {
                    InternalWebViewActivity_.intent(mView.getFragment()).url(accessUrl).params(itemModel.getH5Params()).start();
                } else if (itemModel.getTargetParams() != null) {
                    InternalWebViewActivity_.intent(mView.getFragment()).url(accessUrl).params(ParamsUtils.getDingLiveParams(itemModel.getTargetParams().getId())).start();
                } else {
                    InternalWebViewActivity_.intent(mView.getFragment()).url(accessUrl).params(ParamsUtils.getBasicData()).start();
                }
                break;

            case "patrol":
                Router.with(mView.getContext())
                        .host("storepatrol").path("patrolManager").forward();
                break;

            case "recruit":
                // The Base64 user params from getParams are appended to the mini program path.
                launchMiniProgram(SunmiServiceConfig.WECHAT_USER_NAME_QINGTUAN, SunmiServiceConfig.WECHAT_PATH_QINGTUAN + getParams(), SunmiServiceConfig.WECHAT_MINI_PROGRAM_TYPE);
                break;

            case "business_analysis":
                // 营业分析
                Router.with(mView.getContext()).host("serviceBusiness").path("business_main").forward();
                break;

            case "audit":
                // 收银复核（后台监控）
                Router.with(mView.getContext()).host("ipc").path("cashVideoOverview").forward();
                break;

            case "audit_security":
                // 审核报备（查看单个白名单数据）
                getWhiteShopList();
                break;

            case "digital_screen":
                if (isNetworkError()) {
                    return;
                }
                BigScreenActivity_.intent(mView.getFragment()).start();
                break;

            case "cms":
                // CMS计划任务
                Router.with(mView.getContext()).host("cms").path("main").forward();
                break;

            case "after_sale":
                launchMiniProgram(SunmiServiceConfig.WECHAT_USER_NAME, SunmiServiceConfig.WECHAT_PATH, SunmiServiceConfig.WECHAT_MINI_PROGRAM_TYPE);
                break;

            default:
                // An unmatched tag with a URL opens it in the external web view; a non-empty tag
                // without a URL shows the app upgrade dialog; an empty tag and URL do nothing.
                if (!TextUtils.isEmpty(url)) {
                    ExternalWebViewActivity_.intent(mView.getFragment()).url(url).start();
                } else if (!TextUtils.isEmpty(tag)){
                    AppUpdateUtils.getInstance().showAppUpgradeDialog(mView.getContext());
                }
                break;
        }
    }

    /**
     * Clears the in-memory new-status at once, so the refresh after it shows no badge. It then
     * stores a record under the item tag on a background thread, which handleData reads back
     * through isRead on later loads. Items already at status 0 are left untouched, and a storage
     * error is only printed.
     */
    private void updateItemNew(ItemModel itemModel) {
        if (itemModel.getNewStatus() != 0) {
            itemModel.setNewStatus(0);
            BackgroundExecutor.execute(() -> {
                try {
                    ItemNewDao itemNewDao = new ItemNewDao(itemModel.getItemTag(), true);
                    // saveOrUpdate with the tag condition updates the row with that tag if one
                    // exists, so repeated clicks keep one row per tag.
                    itemNewDao.saveOrUpdate("tag = ?", itemModel.getItemTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Hands the mini program to WeChat through its open SDK; without WeChat only the tip shows.
     */
    private void launchMiniProgram(String userName, String path, int miniProgram) {
        IWXAPI api = WXAPIFactory.createWXAPI(mView.getContext(), SunmiServiceConfig.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            mView.shortTip(R.string.tip_wechat_not_installed);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgram;
        api.sendReq(req);
    }

    /**
     * Loads the white-listed shops for companyId and opens the cash video overview with one shop.
     * If the response is null or the list is empty, it shows the network-error tip through onFail.
     */
    private void getWhiteShopList() {
        SunmiStoreApi.getInstance().getWhiteShoList(companyId, 1, new RetrofitCallback<WhiteShopListResp>() {
            @Override
            public void onSuccess(int code, String msg, WhiteShopListResp resp) {
                if (resp == null || resp.getShopList().isEmpty()) {
                    onFail(code, msg, resp);
                    return;
                }
                List<WhiteShopInfo> shopList = resp.getShopList();
                // Falls back to the first shop in the list; the loop picks the shop matching the
                // current first shop from ShopManager. Example: with shops 7 and 9 and a current
                // id of 9, shop 9 is passed; with a current id of 5, shop 7 is passed.
                WhiteShopInfo shopInfo = shopList.get(0);
                for (WhiteShopInfo info : shopList) {
                    if (info.getShopId() == ShopManager.getInstance().getFirst().getShopId()) {
                        shopInfo = info;
                        break;
                    }
                }
                Router.with(mView.getContext())
                        .host("ipc").path("cashVideoOverview")
                        .putParcelable("info", shopInfo)
                        .forward();
            }

            @Override
            public void onFail(int code, String msg, WhiteShopListResp resp) {
                mView.shortTip(R.string.toast_network_error);
            }
        });
    }

    /**
     * Runs on a background thread. It looks up the cached reply for the current companyId, and a
     * lookup exception counts as no cache. A cached reply is parsed with Gson and shown through
     * handleData, so it still gets read flags and the bottom model. Without a cache the default
     * page is shown, which ends in an error model.
     */
    void getDataFail() {
        BackgroundExecutor.execute(() -> {
            ServicePageData servicePageData = null;
            try {
                servicePageData = LitePal.where("companyId=?", String.valueOf(companyId)).findFirst(ServicePageData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (servicePageData != null) {
                ServicePageResp servicePageResp = new Gson().fromJson(servicePageData.getData(), ServicePageResp.class);
                handleData(servicePageResp);
            } else {
                if (isViewAttached()) {
                    mView.loadResult(getDefaultPage(mView.getContext()));
                }
            }
        });
    }

    /**
     * Builds a tag-to-read map from every stored ItemNewDao. If reading them fails the map stays
     * empty and all statuses are kept. Example: an item tagged "cms" with status 1 and a stored
     * read flag of true drops to 0, while one with no record stays at 1.
     */
    void handleData(ServicePageResp servicePageResp) {
        ArrayMap<String, Boolean> arrayMap = new ArrayMap<>();
        try {
            List<ItemNewDao> itemNewDaoList = LitePal.findAll(ItemNewDao.class);
            if (itemNewDaoList != null) {
                for (ItemNewDao item : itemNewDaoList) {
                    arrayMap.put(item.getTag(), item.isRead());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ModuleListResp> list = servicePageResp.getModuleList();
        List<Object> dataList = new ArrayList<>();
        ServiceModelFactory factory = new ServiceModelFactory();
        for (ModuleListResp moduleListResp : list) {
            for (ItemModel item : moduleListResp.getItemList()) {
                Boolean read = arrayMap.get(item.getItemTag());
                if (item.getNewStatus() != 0 && read != null && read) {
                    item.setNewStatus(0);
                }
            }
            Object model = factory.createServiceModel(moduleListResp);
            // The factory returns null for modules it cannot build, so those are skipped while
            // their items' statuses are still updated.
            if (model != null) {// modules of an unknown style are left out
                dataList.add(model);
            }
        }
        // The bottom model always comes last, after all module models.
        dataList.add(new BottomType.Model());
        if (isViewAttached()) {
            mView.loadResult(dataList);
        }
    }

    /**
     * Deletes before saving, so this method leaves at most one cached row per companyId. It is
     * called on a background thread after handleData.
     */
    void saveData(ServicePageResp servicePageResp) {
        LitePal.deleteAll(ServicePageData.class, "companyId=?", String.valueOf(companyId));
        ServicePageData data = new ServicePageData();
        data.setCompanyId(companyId);
        data.setData(new Gson().toJson(servicePageResp));
        data.save();
    }

    /**
     * Used only when no cache exists: one banner, seven icons whose tags match the cases in
     * onItemClick, and an error model in place of the bottom model. Only the two internal_h5 icons
     * carry a URL.
     */
    private List<Object> getDefaultPage(Context context) {
        List<Object> dataList = new ArrayList<>();

        List<ItemModel> bannerDataList = new ArrayList<>();
        bannerDataList.add(new ItemModel("", "", R.drawable.img_sunmi_family, ""));
        dataList.add(new BannerModel(bannerDataList));

        List<ItemModel> iconDataList = new ArrayList<>();
        iconDataList.add(new ItemModel(context.getString(R.string.str_smart_patrol), "patrol", R.drawable.ic_service_patrol, ""));
        iconDataList.add(new ItemModel(context.getString(R.string.service_name_business), "business_analysis", R.drawable.ic_service_patrol, ""));
        iconDataList.add(new ItemModel(context.getString(R.string.cash_video), "audit", R.drawable.ic_service_cash, ""));
        iconDataList.add(new ItemModel(context.getString(R.string.str_cloud_storage), "internal_h5", R.drawable.ic_service_cloud, CommonConstants.H5_CLOUD_STORAGE));
        iconDataList.add(new ItemModel(context.getString(R.string.sunmi_business_school), "internal_h5", R.drawable.ic_service_school, CommonConstants.H5_SERVICE_COURSE));
        iconDataList.add(new ItemModel(context.getString(R.string.str_qingtuan_recruit), "recruit", R.drawable.ic_servicer_recruit, ""));
        iconDataList.add(new ItemModel(context.getString(R.string.str_after_sales_service), "after_sale", R.drawable.ic_service_after_sales, ""));

        dataList.add(new IconModel(iconDataList));
        dataList.add(new ErrorType.Model());
        return dataList;
    }

    /**
     * Returns true and shows the tip only when the view is attached and the network is down; a
     * detached view always yields false.
     */
    private boolean isNetworkError() {
        if (isViewAttached() && !NetworkUtils.isNetworkAvailable(mView.getContext())) {
            mView.shortTip(R.string.toast_network_error);
            return true;
        }
        return false;
    }

    /**
     * Builds a JSON object holding the stored username and mobile, then Base64-encodes it with
     * NO_WRAP so the result has no line breaks when appended to the mini program path.
     */
    private String getParams() {
        String s = "{\"param\":{\"name\":\"" + SpUtils.getUsername() + "\",\"mobile\":\"" + SpUtils.getMobile() + "\"}}";
        byte[] encode = Base64.encode(s.getBytes(), Base64.NO_WRAP);
        return new String(encode);
    }

}
