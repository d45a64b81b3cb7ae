/*
 * Lists either companies or the shops of one company in a single RecyclerView, and moves the user
 * on when a row is tapped. With a company action it asks the presenter for companies, and a tapped
 * company has its shops fetched. getShopListSuccess then sends an empty result to shop creation
 * and any other result to enterCompany. With any other action it lists the shops from the extras,
 * and a tap enters the company the extras describe. rlRoot is made visible only after a list or
 * the no-data panel is ready.
 */
package com.sunmi.login.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.login.R;
import com.sunmi.login.contract.ChooseShopContract;
import com.sunmi.login.presenter.ChooseShopPresenter;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.model.ShopNode;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.CompanyListResp;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.AppApi;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.GetUserInfoUtils;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

/**
 * @描述 选择公司（登录后有多个公司、或切换公司），选中后进入其门店
 */
@EActivity(resName = "activity_login_choose_shop")
public class LoginChooseShopActivity extends BaseMvpActivity<ChooseShopPresenter>
        implements ChooseShopContract.View {

    @ViewById
    RelativeLayout rlRoot;
    @ViewById
    TitleBarView titleBar;
    @ViewById
    BGARefreshLayout mRefreshLayout;
    @ViewById
    SmRecyclerView rvChoose;
    @ViewById
    LinearLayout rlNoData;
    @ViewById
    TextView tvSelectType, tvSelectedCompany;
    @ViewById
    SettingItemLayout silSelectedCompany;

    /**
     * Picks the mode: ACTION_LOGIN_CHOOSE_COMPANY or ACTION_CHANGE_COMPANY list companies, and any
     * other value lists shopList.
     */
    @Extra
    int action;
    @Extra
    int companyId;
    @Extra
    String companyName;
    @Extra
    int saasExist;
    @Extra
    ArrayList<ShopNode> shopList;
    /**
     * True switches the active company in place, and false loads the user for the chosen company;
     * in company mode it also shows the current company row.
     */
    @Extra
    boolean isLoginSuccessSwitchCompany;

    /**
     * Router entry for login/loginChooseShop; the intent targets LoginChooseShopActivity_.
     */
    @RouterAnno(
            host = "login",
            path = "loginChooseShop"
    )
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), LoginChooseShopActivity_.class);
    }

    @Override
    protected ChooseShopPresenter initPresenter() {
        return new ChooseShopPresenter(this);
    }

    @AfterViews
    void init() {
        rvChoose.setLayoutManager(new LinearLayoutManager(context));
        if (action == CommonConstants.ACTION_LOGIN_CHOOSE_COMPANY
                || action == CommonConstants.ACTION_CHANGE_COMPANY) {
            tvSelectType.setText(R.string.str_select_company);
            // 切换公司时显示当前公司
            if (isLoginSuccessSwitchCompany) {
                // Only when switching is there a current company to show, read from SpUtils.
                silSelectedCompany.setVisibility(View.VISIBLE);
                silSelectedCompany.setEndContent(SpUtils.getCompanyName());
            }
            mPresenter.getCompanyList();
        } else {
            // 已知公司，列出其门店
            tvSelectType.setText(R.string.str_select_shop);
            tvSelectedCompany.setText(companyName);
            initShopList(shopList);
            // Shop mode needs no network call, so the screen is shown at once.
            activityVisible();
        }
    }

    @Click(resName = "btnRefresh")
    void refreshClick() {
        // Hides the no-data panel and fetches again; the answer decides whether the list or the
        // panel shows.
        setNoDataVisible(View.GONE);
        mPresenter.getCompanyList();
    }

    @UiThread
    void initCompanyList(List<CompanyInfoResp> companyList) {
        rvChoose.setAdapter(new NameAdapter<CompanyInfoResp>(companyList) {
            @Override
            String name(CompanyInfoResp item) {
                return item.getCompanyName();
            }

            @Override
            void click(CompanyInfoResp item) {
                // The company's shops come back through getShopListSuccess or getShopListFail.
                mPresenter.getShopList(item);
            }
        });
    }

    @UiThread
    void initShopList(List<ShopNode> shopList) {
        rvChoose.setAdapter(new NameAdapter<ShopNode>(shopList) {
            @Override
            String name(ShopNode item) {
                return item.getOrgName();
            }

            @Override
            void click(ShopNode item) {
                // Every row leads to the same call: the company from the extras and the list this
                // adapter shows.
                enterCompany(companyId, companyName, saasExist, shopList);
            }
        });
    }

    @UiThread
    void setNoDataVisible(int visible) {
        rlNoData.setVisibility(visible);
        // Keeps list and panel exclusive: VISIBLE for the panel hides the list, and GONE for it
        // shows the list.
        rvChoose.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @UiThread
    void activityVisible() {
        rlRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void getShopListSuccess(CompanyInfoResp company, List<ShopNode> shopList) {
        // A company without shops goes to shop creation with its info; this screen stays open.
        if (shopList.isEmpty()) {
            // 该公司下没有门店，去创建
            LoginCreateShopActivity_.intent(context).companyInfo(company).start();
        } else {
            enterCompany(company.getCompanyId(), company.getCompanyName(), company.getSaasExist(), shopList);
        }
    }

    /**
     * Keeps the company's shops; switching while signed in goes straight back to main, the first
     * choice after sign-in loads the user first.
     */
    private void enterCompany(int id, String name, int saas, List<ShopNode> shops) {
        // Both branches need the shop list stored first.
        ShopManager.getInstance().putNodeList(shops);
        if (isLoginSuccessSwitchCompany) {
            // The company is saved and the switch broadcast, then main is opened with the task
            // cleared.
            CommonHelper.saveCompanyShopInfo(id, name, saas);
            BaseNotification.newInstance().postNotificationName(CommonNotifications.companySwitch);
            Router.withApi(AppApi.class).goToMainClearTask(context);
        } else {
            GetUserInfoUtils.userInfo(context, id, name, saas);
        }
    }

    @Override
    public void getShopListFail() {
        // Only a tip; the company list stays for another tap.
        shortTip(R.string.tip_get_shop_list_fail);
    }

    @Override
    public void getCompanyListSuccess(List<CompanyInfoResp> companyList) {
        initCompanyList(companyList);
        // An empty list shows the no-data panel, whose btnRefresh fetches again.
        setNoDataVisible(companyList.isEmpty() ? View.VISIBLE : View.GONE);
        activityVisible();
    }

    @Override
    public void getCompanyListFail(int code, String msg, CompanyListResp data) {
        // Any failure shows the no-data panel, which leaves the refresh button as the way to
        // retry.
        setNoDataVisible(View.VISIBLE);
        activityVisible();
    }

    /**
     * One line per company or shop, the name in tvName.
     */
    abstract static class NameAdapter<T> extends SimpleArrayAdapter<T> {

        NameAdapter(List<T> data) {
            super(data);
            // Every row tap is forwarded as its item to click.
            setOnItemClickListener((holder, item, position) -> click(item));
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_login_choose;
        }

        @Override
        public void setupView(BaseViewHolder<T> holder, T item, int position) {
            // The subclass's name decides the row's text.
            holder.<TextView>getView(R.id.tvName).setText(name(item));
        }

        abstract String name(T item);

        abstract void click(T item);
    }
}
