/*
 * Lets the user enter a company name and a shop name, then pick an optional two-level shop
 * category before sending all of it to the presenter. When a company is passed in, its name
 * becomes the read-only hint and only the shop name must be filled in. The category list is
 * fetched once on the first click. The presenter's showCategoryList callback then builds a bottom
 * dialog whose left list picks a parent and whose right list shows that parent's children.
 * Selection state lives in four activity fields that both adapters write and confirmClick reads.
 */
package com.sunmi.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.login.R;
import com.sunmi.login.contract.LoginCreateShopContract;
import com.sunmi.login.presenter.LoginCreateShopPresenter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.model.ShopCategoryResp;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

/**
 * @desc SAAS创建店铺 页面
 */
@EActivity(resName = "activity_login_create_shop")
public class LoginCreateShopActivity extends BaseMvpActivity<LoginCreateShopPresenter> implements LoginCreateShopContract.View  {

    /**
     * Built on the first category response and kept, so later clicks reopen the same dialog with
     * its selection intact.
     */
    private Dialog categoryDialog;
    private LeftCategoryAdapter mLeftAdapter;
    private RightCategoryAdapter mRightAdapter;

    /**
     * Codes stay 0 until the user taps an item; createShop receives 0 for any level never chosen,
     * including when the category row is hidden.
     */
    private int mCategoryLeftCode;
    private String mCategoryLeftName;
    private int mCategoryRightCode;
    private String mCategoryRightName;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    SettingItemEditTextLayout selCompanyName, selShopName, selCategory;
    @ViewById
    CommonBottomButton btnConfirm;
    @Extra
    CompanyInfoResp companyInfo;
    @Extra
    boolean canGoBack;

    @Override
    protected LoginCreateShopPresenter initPresenter() {
        return new LoginCreateShopPresenter(this);
    }

    @AfterViews
    void initView() {
        if (canGoBack) {
            titleBar.setLeftImageResource(R.drawable.ic_arrow_left_dark);
            titleBar.setLeftImgOnClickListener();
        }
        // A preset company makes the field non-focusable, so its text stays empty; that is why the
        // shop-name watcher skips the company check when companyInfo is set.
        if (null != companyInfo) {
            selCompanyName.getEditText().setHint(companyInfo.getCompanyName());
            selCompanyName.getEditText().setFocusable(false);
            selCompanyName.hideImageLeft();
        }

        // The category row is hidden on Google Play builds, so categoryClick cannot fire there and
        // both category codes stay 0.
        if (CommonHelper.isGooglePlay()) {
            selCategory.setVisibility(View.GONE);
        }

        initEditText();
        mPresenter.init(companyInfo);
    }

    private void initEditText() {
        // Starts disabled; only the two text watchers below turn it on.
        btnConfirm.getButton().setEnabled(false);
        selCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only when both fields hold text, e.g. company "A" and shop ""
                // leaves it disabled.
                if (!TextUtils.isEmpty(selShopName.getEditTextText()) && !TextUtils.isEmpty(s)) {
                    btnConfirm.getButton().setEnabled(true);
                } else {
                    btnConfirm.getButton().setEnabled(false);
                }
            }
        });

        selShopName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Company text matters only without a preset company: with companyInfo set, shop
                // "B" enables the button; without it, company "" and shop "B" keeps it disabled.
                if ((null == companyInfo && TextUtils.isEmpty(selCompanyName.getEditTextText())) || TextUtils.isEmpty(s)) {
                    btnConfirm.getButton().setEnabled(false);
                } else {
                    btnConfirm.getButton().setEnabled(true);
                }
            }
        });
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // Emoji in either name stops the request before any loading dialog appears.
        if (RegexUtils.isContainEmoji(selCompanyName.getEditTextText()) || RegexUtils.isContainEmoji(selShopName.getEditTextText())) {
            shortTip(R.string.specital_text_cannot_support);
            return;
        }
        showLoadingDialog();
        mPresenter.createShop(selCompanyName.getEditTextText(), selShopName.getEditTextText(), mCategoryLeftCode, mCategoryRightCode);
    }

    @Click(resName = "selCategory")
    void categoryClick() {
        // The first click only starts the fetch; the dialog appears later via showCategoryList. If
        // no response arrives, categoryDialog stays null and the next click fetches again.
        if (null == categoryDialog) {
            showLoadingDialog();
            mPresenter.getCategory();
        } else {
            categoryDialog.show();
        }
    }

    @Override
    public void showCategoryList(List<ShopCategoryResp.ShopTypeListBean> beans) {
        CreateCategoryDialog(beans);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this page
    }

    @Override
    public void createCompanySuccess() {
        // Locks the company field once the presenter reports the company was created.
        selCompanyName.getEditText().setFocusable(false);
    }

    public void CreateCategoryDialog(List<ShopCategoryResp.ShopTypeListBean> beans) {
        categoryDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_category, null);
        categoryDialog.setContentView(contentView);
        Window dialogWindow = categoryDialog.getWindow();
        if (dialogWindow == null) return;
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Sizes the dialog to full screen width and screen height minus 300 px, e.g. a 1920 px
        // tall screen gives a 1620 px dialog.
        DisplayMetrics d = new DisplayMetrics();
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height - 300;
        dialogWindow.setAttributes(lp);
        TextView mCancelText = contentView.findViewById(R.id.tv_cancel);
        TextView mSureText = contentView.findViewById(R.id.tv_confirm);
        RecyclerView recyclerLeftView = contentView.findViewById(R.id.item_recycler_view_left);
        RecyclerView recyclerRightView = contentView.findViewById(R.id.item_recycler_view_right);
        setRecyclerViewData(recyclerLeftView, recyclerRightView, beans);
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.tv_cancel) {
                categoryDialog.dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // Both levels are required; tapping a parent clears the child name, so switching
                // parents forces a new child choice.
                if (TextUtils.isEmpty(mCategoryLeftName) || TextUtils.isEmpty(mCategoryRightName)) {
                    shortTip(getString(R.string.company_shop_select_category));
                    return;
                }
                // Shows the choice as parent and child joined by a space, e.g. "Food Bakery".
                selCategory.setEditTextText(String.format("%s %s", mCategoryLeftName, mCategoryRightName));
                categoryDialog.dismiss();
            }
        };
        mCancelText.setOnClickListener(clickListener);
        mSureText.setOnClickListener(clickListener);
        categoryDialog.setCancelable(true);
        categoryDialog.show();
    }

    private void setRecyclerViewData(RecyclerView recyclerLeftView, RecyclerView recyclerRightView, List<ShopCategoryResp.ShopTypeListBean> list) {
        mLeftAdapter = new LeftCategoryAdapter(this);
        recyclerLeftView.setLayoutManager(new LinearLayoutManager(this));
        recyclerLeftView.setAdapter(mLeftAdapter);
        mRightAdapter = new RightCategoryAdapter(this);
        recyclerRightView.setLayoutManager(new LinearLayoutManager(this));
        recyclerRightView.setAdapter(mRightAdapter);
        mLeftAdapter.setData(list);
        // The right list starts with the first parent's children even though no parent is
        // highlighted yet; list must have at least one entry or get(0) throws.
        mRightAdapter.setData(list.get(0).getChild());
    }

    private class LeftCategoryAdapter extends BaseRecyclerAdapter<ShopCategoryResp.ShopTypeListBean> {

        LeftCategoryAdapter(Context context) {
            // Starts with no data; setRecyclerViewData fills it.
            super(context, R.layout.item_mine_category_left, null);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, final ShopCategoryResp.ShopTypeListBean bean) {
            TextView mItemLeftText = holder.getView(R.id.tvName);
            RelativeLayout mItemLayout = holder.getView(R.id.rlLeft);
            holder.getView(R.id.v_line).setVisibility(View.GONE);
            final String name = bean.getName();
            mItemLeftText.setText(name);
            // A parent tap records its id and name and clears the child choice. It then redraws so
            // the highlight moves and swaps in that parent's children.
            holder.itemView.setOnClickListener(v -> {
                mCategoryLeftCode = bean.getId();
                mCategoryLeftName = name;
                mCategoryRightName = "";
                mCategoryRightCode = 0;
                notifyDataSetChanged();
                mRightAdapter.setData(bean.getChild());
            });
            // Highlight is by id against the stored code, so it follows the selection across
            // rebinds.
            if (mCategoryLeftCode == bean.getId()) {
                mItemLeftText.setTextColor(ContextCompat.getColor(mContext, R.color.common_orange));
                mItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_common));
            } else {
                mItemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_white));
                mItemLeftText.setTextColor(ContextCompat.getColor(mContext, R.color.text_main));
            }
        }
    }

    private class RightCategoryAdapter extends BaseRecyclerAdapter<ShopCategoryResp.ShopTypeListBean.ChildBean> {
        RightCategoryAdapter(Context context) {
            // Reuses the left-item layout, but every row keeps the same background; only text
            // colour marks the choice.
            super(context, R.layout.item_mine_category_left, null);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, final ShopCategoryResp.ShopTypeListBean.ChildBean bean) {
            TextView mItemRightText = holder.getView(R.id.tvName);
            RelativeLayout mItemBgLayout = holder.getView(R.id.rlLeft);
            holder.getView(R.id.v_line).setVisibility(View.GONE);
            mItemBgLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_common));
            final String name = bean.getName();
            mItemRightText.setText(name);
            // A child tap updates only the child fields; the parent choice is kept.
            holder.itemView.setOnClickListener((v) -> {
                mCategoryRightCode = bean.getId();
                mCategoryRightName = name;
                notifyDataSetChanged();
            });
            // The child code is reset to 0 on each parent change, so no child stays highlighted
            // after the right list is swapped.
            if (mCategoryRightCode == bean.getId()) {
                mItemRightText.setTextColor(ContextCompat.getColor(mContext, R.color.common_orange));
            } else {
                mItemRightText.setTextColor(ContextCompat.getColor(mContext, R.color.text_main));
            }
        }
    }
}
