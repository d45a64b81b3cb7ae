/*
 * Drives one list card through a load cycle: init stores the presenter, company, shops and
 * condition and resets the card's single model, and refresh calls the subclass load with a
 * CardCallback, marks the model loading when asked and asks the RecyclerView adapter to redraw the
 * card's rows. The callback's onSuccess or onFail moves the model to success or failure on the
 * main thread and redraws again. onBindViewHolder then picks setupView, setupViewError or
 * setupViewLoading from the model's isValid flag and state. Setting new shops or a new condition
 * clears the model and forces the next refresh to redraw, while row positions stay cached until
 * resetPosCache is called.
 */
package sunmi.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.BaseRecyclerAdapter;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.log.LogCat;

public abstract class BaseRefreshCard<Model extends BaseRefreshCard.BaseModel, Cond>
        extends ItemType<Model, BaseViewHolder<Model>> {

    /**
     * Holds the single model created in the constructor; getModel returns its first entry.
     */
    private final List<Model> mModels;
    /**
     * Runtime class of the model, used both to register with the adapter and to find this card's
     * rows by exact class match in updateViews.
     */
    private final Class<Model> mModelClazz;
    protected final String TAG = getClass().getSimpleName();

    public Presenter mPresenter;
    /**
     * Starts true so the first refresh redraws even when load makes no request; updateViews clears
     * it only once an adapter is present.
     */
    protected boolean needRefresh = true;

    protected int mCompanyId;
    protected Host mHost;
    /**
     * Main-looper handler used to repost refresh, updateViews and the callback methods when they
     * are called off the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected List<ShopItem> mShops;
    protected Cond mCondition;

    protected static final long INTERVAL_1000 = 1000L;
    protected static final long INTERVAL_500 = 500L;
    /**
     * nanoTime of the last click accepted by isFastClick; 0 means none has been accepted yet.
     */
    private long lastTime;

    /**
     * POS_INIT marks the position cache as stale and POS_NONE as computed with no matching row;
     * updateViews rescans only while a bound is below POS_NONE.
     */
    private static final int POS_INIT = -2;
    private static final int POS_NONE = -1;
    private int minPos = POS_INIT;
    private int maxPos = POS_INIT;
    private static final int VIEW_BOUNDARY_COUNT = 4;

    @SuppressWarnings("unchecked")
    protected BaseRefreshCard() {
        // createModel runs inside the base constructor, before subclass field initializers, so it
        // must not rely on subclass instance fields.
        Model model = createModel();
        mModels = new ArrayList<>(1);
        mModels.add(model);
        mModelClazz = (Class<Model>) model.getClass();
    }

    @NonNull
    protected abstract Model createModel();

    public void init(Presenter presenter, int companyId, @NonNull List<ShopItem> shopIds) {
        init(presenter, companyId, shopIds, null);
    }

    public void init(Presenter presenter, int companyId, @NonNull List<ShopItem> shopIds,
                     Cond condition) {
        mPresenter = presenter;
        mCompanyId = companyId;
        mShops = shopIds;
        mCondition = condition;
        // New inputs may come with a rebuilt adapter list, so cached row positions are dropped and
        // rescanned on the next redraw.
        resetPosCache();

        // Each model returns to not-valid INIT and its init clears subclass data, so
        // onBindViewHolder shows the loading view until a load finishes.
        List<Model> models = getModels();
        for (Model model : models) {
            model.isValid = false;
            model.state = BaseModel.STATE_INIT;
            model.init();
        }
    }

    public void registerAdapter(BaseRecyclerAdapter<Object> adapter) {
        // Binds the model's concrete class to this card in the adapter, pairing rows whose data is
        // that class with this card.
        adapter.register(mModelClazz, this);
    }

    public void setShopIds(ArrayList<ShopItem> shopIds) {
        // List equality compares elements, so an equal but distinct list is a no-op and keeps the
        // loaded data.
        if (Objects.equals(mShops, shopIds)) {
            return;
        }

        mShops = shopIds;
        // Clears loaded data and sets needRefresh, so the next refresh redraws even if load
        // declines to request.
        resetModel();
        needRefresh = true;
    }

    public void setCondition(Cond condition) {
        if (Objects.equals(mCondition, condition)) {
            return;
        }

        mCondition = condition;
        resetModel();
        needRefresh = true;
    }

    public void refresh(boolean showLoading) {
        // Only the loading path is reposted, because it changes model state before redrawing; a
        // refresh without loading calls load on the current thread and updateViews reposts itself
        // if needed.
        if (showLoading && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> refresh(true));
            return;
        }

        // The callback captures the condition in force now, so a late result can be checked with
        // isSkip against later setCondition calls.
        CardCallback callback = new CardCallback(mCondition);
        boolean requested = load(mCompanyId, getShopIds(), mCondition, callback);
        if (requested) {
            LogCat.d(TAG, "[Card] Start to load data.");
        }

        // Example: with needRefresh false, load returning true and showLoading false, nothing is
        // redrawn here and the callback redraws when the result arrives; with showLoading true the
        // model goes to LOADING first so the loading view is bound.
        if (needRefresh || (requested && showLoading)) {
            if (showLoading) {
                LogCat.d(TAG, "[Card] Loading...");
                // 网络加载中 & 需要显示加载中的情况下，显示加载中
                setModelLoading();
            }
            updateViews();
        }
    }

    /**
     * 刷新该Card在列表中的视图
     */
    @SuppressWarnings("unchecked")
    protected void updateViews() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::updateViews);
            return;
        }

        // Without an adapter there is nothing to notify, and needRefresh stays set for a later
        // call.
        BaseArrayAdapter<Object> adapter = (BaseArrayAdapter<Object>) getAdapter();
        if (adapter == null) {
            return;
        }

        needRefresh = false;
        // 记录上次更新Card的最小位置与最大位置
        // 仅在位置缓存被重置后，才需要重新计算最小位置和最大位置
        LogCat.d(TAG, "Update views of card.");
        // Example: adapter data [header, Model, Model, footer] gives minPos 1 and maxPos 2; with
        // no matching row both stay POS_NONE and are kept, so no rescan happens until
        // resetPosCache.
        if (minPos < POS_NONE || maxPos < POS_NONE) {
            // 计算该Card在列表中的最小位置与最大位置
            minPos = POS_NONE;
            maxPos = POS_NONE;
            List<Object> dataList = adapter.getData();
            for (int i = 0, size = dataList.size(); i < size; i++) {
                Object data = dataList.get(i);
                // Exact class comparison, so an instance of a subclass of the model class is not
                // counted.
                if (Objects.equals(data.getClass(), mModelClazz)) {
                    if (minPos < 0) {
                        minPos = i;
                    }
                    if (maxPos < i) {
                        maxPos = i;
                    }
                }
            }
        }
        // rv的刷新
        updateViews(adapter, minPos, maxPos);
    }
    /**
     * Negative bounds mean no row was found; one row uses notifyItemChanged, and a span uses
     * notifyItemRangeChanged with count maxPos - minPos + 1 (rows 1 to 2 give count 2), which also
     * refreshes any other rows lying between them.
     */
    private void updateViews(BaseArrayAdapter<Object> adapter, int minPos, int maxPos) {
        if (minPos < 0 || maxPos < 0) {
            return;
        }
        if (minPos == maxPos) {
            adapter.notifyItemChanged(minPos);
        } else if (maxPos > minPos) {
            adapter.notifyItemRangeChanged(minPos, maxPos - minPos + 1);
        }
    }

    @Override
    @NonNull
    public BaseViewHolder<Model> onCreateViewHolder(@NonNull View root,
                                                    @NonNull ItemType<Model, BaseViewHolder<Model>> itemType) {
        // 使用view的context对初始化部分UI组件进行初始化
        Context ctx = root.getContext();
        // Context-dependent setup runs with the row view's context once per created holder, before
        // the createView hook.
        init(ctx);

        BaseViewHolder<Model> holder = super.onCreateViewHolder(root, itemType);
        createView(holder);
        return holder;
    }

    /**
     * 初始化进行监听
     */
    protected void createView(@NonNull BaseViewHolder<Model> holder) {

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        LogCat.d(TAG, "Set up views.");
        int[] margin = model.margin;
        int[] padding = model.padding;

        // setModelFail leaves isValid as it was, so a failure after an earlier success without
        // showLoading still shows the success view; only a not-valid model in a state other than
        // INIT or LOADING reaches setupViewError.
        if (model.isValid) {
            setupView(holder, model, position);
        } else if (model.state != BaseModel.STATE_INIT && model.state != BaseModel.STATE_LOADING) {
            LogCat.e(TAG, "Load data Failed.");
            setupViewError(holder, model, position);
        } else {
            LogCat.d(TAG, "Skip set up view before first loading.");
            setupViewLoading(holder, model, position);
        }

        // 设置外边距
        if (margin != null && margin.length >= VIEW_BOUNDARY_COUNT) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(
                    margin[0] < 0 ? params.leftMargin : margin[0],
                    margin[1] < 0 ? params.topMargin : margin[1],
                    margin[2] < 0 ? params.rightMargin : margin[2],
                    margin[3] < 0 ? params.bottomMargin : margin[3]
            );
            model.margin = null;
        }
        // 设置内部间距
        if (padding != null && padding.length >= VIEW_BOUNDARY_COUNT) {
            View v = holder.itemView;
            v.setPadding(
                    padding[0] < 0 ? v.getPaddingLeft() : padding[0],
                    padding[1] < 0 ? v.getPaddingTop() : padding[1],
                    padding[2] < 0 ? v.getPaddingRight() : padding[2],
                    padding[3] < 0 ? v.getPaddingBottom() : padding[3]
            );
            model.padding = null;
        }
    }

    /**
     * 设置成功的View
     */
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {

    }

    /**
     * 设置加载中的View
     */
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // The default loading and error views fall back to setupView, so a subclass overriding
        // only setupView draws one view for every state.
        setupView(holder, model, position);
    }

    /**
     * 设置失败的View
     */
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        setupView(holder, model, position);
    }

    /**
     * 初始化过程中需要用到的Context组件
     */
    protected void init(Context ctx) {
    }

    /**
     * 加载数据
     */
    protected boolean load(int companyId, @NonNull List<Integer> shopIds, Cond cond, @NonNull CardCallback callback) {
        // Returning false means no request was made; refresh then redraws only when needRefresh is
        // set.
        return false;
    }

    /**
     * 设置为正在加载中
     */
    protected void setModelLoading() {
        List<Model> models = getModels();
        for (Model model : models) {
            model.isValid = false;
            model.state = BaseModel.STATE_LOADING;
        }
    }

    /**
     * 设置为加载成功
     */
    protected void setModelSuccess() {
        List<Model> models = getModels();
        for (Model model : models) {
            model.isValid = true;
            model.state = BaseModel.STATE_SUCCESS;
        }
    }

    /**
     * 设置为加载失败
     */
    protected void setModelFail() {
        List<Model> models = getModels();
        for (Model model : models) {
            // isValid is left unchanged, so earlier successful data can stay visible.
            model.state = BaseModel.STATE_FAILED;
        }
    }

    /**
     * 重置
     */
    protected void resetModel() {
        List<Model> models = getModels();
        for (Model model : models) {
            model.isValid = false;
            model.state = BaseModel.STATE_INIT;
            // clear is the subclass hook that drops loaded data; the base version does nothing.
            model.clear();
        }
    }

    public void resetPosCache() {
        minPos = POS_INIT;
        maxPos = POS_INIT;
    }

    public void setHostView(Host host) {
        mHost = host;
    }

    /**
     * 获取当前Model实例
     */
    public Model getModel() {
        List<Model> models = getModels();
        if (models != null && !models.isEmpty()) {
            return models.get(0);
        }

        throw new IllegalStateException("No model for this card: " + TAG);
    }

    /**
     * 获取当前Model实例列表
     */
    public List<Model> getModels() {
        if (mModels != null && !mModels.isEmpty()) {
            return mModels;
        }

        throw new IllegalStateException("No model for this card: " + TAG);
    }

    public ArrayList<Integer> getShopIds() {
        // Requires mShops to have been set by init or setShopIds, since a null list throws here; a
        // new id list in shop order is built on every call.
        ArrayList<Integer> shopIds = new ArrayList<>(mShops.size());
        for (ShopItem shop : mShops) {
            shopIds.add(shop.getShopId());
        }

        return shopIds;
    }

    public static abstract class BaseModel {
        public static final int STATE_INIT = 0;         // 初始化状态
        public static final int STATE_LOADING = 1;      // 数据加载中
        public static final int STATE_SUCCESS = 10;     // 数据加载成功
        public static final int STATE_FAILED = 11;      // 数据加载失败

        public boolean isValid = false;
        public int state = STATE_INIT;

        /**
         * Four-entry left, top, right, bottom arrays read once by onBindViewHolder; a negative
         * entry keeps the view's current value.
         */
        public int[] margin;
        public int[] padding;

        /**
         * Delegating to clear makes a fresh init and a resetModel drop subclass data the same way.
         */
        public void init() {
            clear();
        }

        public void clear() {
        }

        public void setMargin(int left, int top, int right, int bottom) {
            margin = new int[]{left, top, right, bottom};
        }

        public void setPadding(int left, int top, int right, int bottom) {
            padding = new int[]{left, top, right, bottom};
        }
    }

    public class CardCallback {
        private final Cond condition;

        public CardCallback(Cond condition) {
            this.condition = condition;
        }

        /**
         * Returns true when the card's condition has changed since this callback was created, so a
         * load implementation can drop a stale result; Objects.equals treats two null conditions
         * as matching.
         */
        public boolean isSkip() {
            if (!Objects.equals(mCondition, condition)) {
                LogCat.e(TAG, "Refresh card condition is not match. skip...");
                return true;
            }

            return false;
        }

        @MainThread
        public void onSuccess() {
            LogCat.d(TAG, "Refresh card load success.");
            // Reposting keeps model state changes and adapter notifications on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(this::onSuccess);
                return;
            }

            setModelSuccess();
            updateViews();
        }

        @MainThread
        public void onFail() {
            LogCat.e(TAG, "Refresh card load failed.");
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(this::onFail);
                return;
            }

            // The failure tip is shown only when a presenter was supplied to init.
            if (mPresenter != null) {
                mPresenter.showFailedTip();
            }
            setModelFail();
            updateViews();
        }
    }

    public boolean isFastClick(long timeGap) {
        long duration;
        long stamp = System.nanoTime();
        // Converts elapsed nanoseconds to milliseconds.
        duration = (stamp - lastTime) / 1000000;
        // A click inside the gap is rejected without moving lastTime, so the gap counts from the
        // last accepted click: accepted at 0 ms with gap 500, a click at 300 ms returns true and
        // one at 600 ms returns false and becomes the new reference.
        if (lastTime != 0 && duration < timeGap) {
            return true;
        }
        lastTime = stamp;
        return false;
    }

    /**
     * Implemented by the screen hosting the cards; a card receives it through setHostView.
     */
    public interface Host {
        void startActivityForResult(BaseRefreshCard<?, ?> card, Intent intent, int requestCode);

        @Nullable
        Fragment getFragment();

        Context getContext();
    }

    public void onActivityResult(Host host, int requestCode, int resultCode, @Nullable Intent data) {
    }

    public interface Presenter {

        void showLoading();

        void hideLoading();

        void reload();

        void refresh(boolean showLoading);

        void showFailedTip();

    }
}
