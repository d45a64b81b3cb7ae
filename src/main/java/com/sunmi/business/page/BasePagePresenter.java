/*
 * Base presenter for one page of cards. init copies the parent's shops and condition, registers
 * with the parent, runs the subclass hook and performs a first refresh. refresh rebuilds the card
 * list through initCards only when shops or condition have changed since the last build; it then
 * pushes the list to the view and refreshes every card. release drops the cards and the parent
 * link, which makes reload a no-op.
 */
package com.sunmi.business.page;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.sunmi.business.R;
import com.sunmi.business.data.model.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.BaseRefreshCard;

public abstract class BasePagePresenter<V extends BasePageContract.PageView>
        extends BasePresenter<V>
        implements BasePageContract.PagePresenter, BaseRefreshCard.Presenter {

    protected final String TAG = getClass().getSimpleName();
    protected BasePageContract.ParentPresenter mParent;
    protected int mCompanyId;
    /**
     * Starts as an empty list so refresh never sees null before init runs.
     */
    protected List<ShopItem> mShops = new ArrayList<>(0);
    protected Condition mCondition;
    protected final List<BaseRefreshCard<?, ?>> mList = new ArrayList<>();
    /**
     * Starts true so the first refresh always builds the cards. setShops and setCondition turn it
     * on, and a rebuild turns it off.
     */
    private boolean mNeedInitList = true;

    BasePagePresenter(V view) {
        super(view);
    }

    @Override
    public void init(BasePageContract.ParentPresenter parentPresenter) {
        this.mParent = parentPresenter;
        this.mCompanyId = SpUtils.getCompanyId();
        // A copy of the parent's shops replaces the current list. The condition is held as a new
        // Condition built from the parent's.
        this.mShops = new ArrayList<>(parentPresenter.getShops());
        mCondition = parentPresenter.getCondition() == null ? null : new Condition(parentPresenter.getCondition());
        // Registers before the first refresh, so the parent already knows this page when the cards
        // start loading.
        parentPresenter.onPageCreate(this);
        init();
        refresh(true);
    }

    @Override
    public void setShops(@NonNull List<ShopItem> shops) {
        // OR-ing keeps a pending rebuild from an earlier change. Setting an equal list later does
        // not cancel it.
        mNeedInitList |= !Objects.equals(mShops, shops);
        this.mShops = new ArrayList<>(shops);
    }

    @Override
    public void setCondition(Condition timeSelectorCondition) {
        mNeedInitList |= !Objects.equals(this.mCondition, timeSelectorCondition);
        this.mCondition = new Condition(timeSelectorCondition);
    }

    protected abstract void init();

    protected abstract void initCards(@NonNull List<BaseRefreshCard<?, ?>> list,
                                      @NonNull List<ShopItem> shops,
                                      @NonNull Condition condition);

    @Override
    public void reload() {
        if (mParent != null) {
            mParent.load();
        }
    }

    @Override
    public void refresh(boolean reload) {
        // A null condition, for example when the parent had none at init, skips all work until
        // setCondition provides one.
        if (!isViewAttached() || mShops == null || mCondition == null) {
            return;
        }
        // Cards are rebuilt only after a real change to shops or condition. Otherwise the existing
        // cards are just refreshed below.
        if (mNeedInitList) {
            mList.clear();
            initCards(mList, mShops, mCondition);
            // The view receives the new list before the cards refresh, so their adapters and host
            // are bound by the time they load.
            mView.setCards(mList);
            mNeedInitList = false;
        }
        for (BaseRefreshCard<?, ?> card : mList) {
            card.refresh(reload);
        }
    }

    @Override
    public void showLoading() {
        if (isViewAttached()) {
            mView.showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
    }

    @Override
    public void showFailedTip() {
        if (isViewAttached()) {
            mView.shortTip(R.string.toast_network_Exception);
        }
    }

    @Override
    public void scrollToTop(boolean force) {
        if (isViewAttached()) {
            mView.scrollToTop(force);
        }
    }

    @Override
    public void release() {
        mList.clear();
        // With mParent null, reload no longer reaches the parent; a later init sets it again.
        mParent = null;
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        release();
    }
}
