/*
 * Opens the shop-selection screen, handing it a list of SaaS user records and a shop id through
 * intent extras. During onCreate it registers as a view-change listener and copies the "list" and
 * "shopId" extras into inherited fields. It then sets the layout, which fires the notifier. That
 * callback binds the views, routes the complete button to completeClick and calls init(). The
 * static intent(...) methods return a builder that stores the same extras and launches the screen
 * from a Context, a framework Fragment or a support Fragment.
 */
package com.sunmi.business.saas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.business.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.AuthStoreInfo;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;

@SuppressLint("Registered")
public final class ImportOrderSelectShopActivity_ extends ImportOrderSelectShopActivity implements BeanHolder, HasViews, OnViewChangedListener {

	public static final String LIST_EXTRA = "list";
	public static final String SHOP_ID_EXTRA = "shopId";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this activity's notifier means registrations made in init_ and
		// super.onCreate go to it; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after extras are injected, so init(), which runs from the
		// resulting view-change callback, already sees list and shopId.
		setContentView(R.layout.activity_merchant_select_store);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * Called before super.onCreate, so the base class's onCreate already has the extras in its
	 * fields.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies, so each call rebinds the views and runs init()
		// again.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ImportOrderSelectShopActivity_.IntentBuilder_ intent(Context context) {
		return new ImportOrderSelectShopActivity_.IntentBuilder_(context);
	}

	public static ImportOrderSelectShopActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new ImportOrderSelectShopActivity_.IntentBuilder_(fragment);
	}

	public static ImportOrderSelectShopActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new ImportOrderSelectShopActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast; gives null when no bean was stored for that class.
		return (T)beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
		tvTip = (TextView) hasViews.internalFindViewById(R.id.tv_tip);
		recyclerView = (SmRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
		btnComplete = (Button) hasViews.internalFindViewById(R.id.btnComplete);
		// If the layout lacks this id, no click handler is attached.
		if (btnComplete != null) {
			btnComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImportOrderSelectShopActivity_.this.completeClick();
				}
			});
		}
		// Runs after all four lookups; any field whose id is absent from the layout is null here.
		init();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// Each key is checked on its own, so a missing key leaves that field at its current value.
		if (extras_!= null) {
			if (extras_.containsKey(LIST_EXTRA)) {
				// The cast relies on the builder's list() having stored an ArrayList of
				// SaasUserInfoListBean.
				list = ((ArrayList<AuthStoreInfo.SaasUserInfoListBean> ) extras_.getSerializable(LIST_EXTRA));
			}
			if (extras_.containsKey(SHOP_ID_EXTRA)) {
				shopId = ((int)extras_.getInt(SHOP_ID_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A replacing intent overwrites the fields, but views are not rebound and init() is not
		// rerun.
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ImportOrderSelectShopActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the context, while the fragment is kept so a
			// result can return to it.
			super(fragment.getActivity(), ImportOrderSelectShopActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ImportOrderSelectShopActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order of preference is support fragment, then framework fragment, then activity. A
			// non-activity context falls back to startActivity, which ignores requestCode and
			// delivers no result. The support-fragment path drops lastOptions.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ list(ArrayList<AuthStoreInfo.SaasUserInfoListBean > list) {
			return super.extra(LIST_EXTRA, list);
		}

		public IntentBuilder_ shopId(int shopId) {
			return super.extra(SHOP_ID_EXTRA, shopId);
		}
	}
}
