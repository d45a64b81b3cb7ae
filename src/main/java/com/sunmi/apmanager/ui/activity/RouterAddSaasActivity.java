/*
 * Lets the user pick up to three SaaS URLs for the device whose serial arrives as the sn extra,
 * and sends the choice back through APCall. After the views are set, init asks for the current
 * list; the reply comes back as an apGetSaasInfo notification and showList builds the adapter,
 * ticking the entries that are already set. The adapter and showList both add to selectedList, and
 * addClick either sends that list or sends null and closes at once. The apSetSaasInfo reply shows
 * a tip and closes the screen.
 */
package com.sunmi.apmanager.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.SaasBean;
import com.sunmi.apmanager.model.SaasBean.DataBean.ResultBean.AllUrlsBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_add_saas")
public class RouterAddSaasActivity extends BaseBroadcastActivity {

  @ViewById(resName = "title_bar") TitleBarView titleBar;
  @ViewById(resName = "rv_saas") RecyclerView rvSaas;
  @ViewById(resName = "btn_add") Button btnAdd;

  /**
   * Router entry; the Intent targets the underscore subclass so extras and views are injected
   * there, and it puts no sn extra itself.
   */
  @RouterAnno(host = "apmanager", path = "RouterAddSaas")
  public static Intent start(RouterRequest request) {
    return new Intent(request.getRawContext(), RouterAddSaasActivity_.class);
  }

  /**
   * Device serial passed to both the get and the set calls; it stays null if the extra is missing.
   */
  @Extra String sn;

  /**
   * Entries currently ticked, filled by showList, the adapter's convert and the click listener,
   * and sent by addClick.
   */
  private List<AllUrlsBean> selectedList = new ArrayList<>();
  private List<AllUrlsBean> list = new ArrayList<>();

  @AfterViews void init() {
    titleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());
    rvSaas.setLayoutManager(new LinearLayoutManager(context));
    getSaasList();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * With nothing ticked it sends null and closes without waiting for a reply; otherwise closing
   * waits for the apSetSaasInfo notification.
   */
  @Click(resName = "btn_add") void addClick() {
    if (selectedList == null || selectedList.size() == 0) {
      APCall.getInstance().setApSaasInfo(context, sn, null);
      finish();
      return;
    }
    setSaasList(selectedList);
  }

  /**
   * Starts the load; the loading dialog stays up until didReceivedNotification hides it.
   */
  private void getSaasList() {
    showLoadingDialog();
    APCall.getInstance().getApSaasInfo(context, sn);
  }

  private void setSaasList(List<AllUrlsBean> selectedList) {
    showLoadingDialog();
    APCall.getInstance().setApSaasInfo(context, sn, selectedList);
  }

  /**
   * Subscribes this screen to the get and set replies that didReceivedNotification handles.
   */
  @Override public int[] getStickNotificationId() {
    return new int[] { NotificationConstant.apGetSaasInfo, NotificationConstant.apSetSaasInfo };
  }

  /**
   * The dialog is hidden for every notification before the args check; args[0] is taken to be the
   * ResponseBean.
   */
  @Override public void didReceivedNotification(int id, Object... args) {
    super.didReceivedNotification(id, args);
    hideLoadingDialog();
    if (args == null) return;
    ResponseBean res = (ResponseBean) args[0];
    if (id == NotificationConstant.apGetSaasInfo) {
      showList(res);
    } else if (id == NotificationConstant.apSetSaasInfo) {
      if (res.isErrCodeZero()) {
        // The success tip appears only when entries were sent; the screen closes on either
        // outcome.
        if (selectedList.size() > 0) shortTip(R.string.ap_saas_add_success);
      } else shortTip(R.string.ap_saas_add_fail);
      finish();
    }
  }

  /**
   * Returns early on an error reply or missing data, leaving the list empty and no adapter set.
   */
  @UiThread void showList(ResponseBean res) {
    if (res == null || !res.isErrCodeZero()) return;
    SaasBean saasBean = new Gson().fromJson(res.getReturnData(), SaasBean.class);
    if (saasBean == null || saasBean.getData() == null || saasBean.getData().isEmpty()
        || saasBean.getData().get(0).getResult() == null) return;
    // Every URL offered; a null result becomes an empty list so the adapter can still be built.
    list = saasBean.getData().get(0).getResult().getAllUrls();
    if (list == null) list = new ArrayList<>();

    SaasBean.DataBean.ResultBean.SetUrlsBean setUrls =
        saasBean.getData().get(0).getResult().getSetUrls();
    // Ticks each offered URL whose domainId matches one already set, e.g. set {a} and offered {a,
    // b} gives a ticked, b unticked and selectedList [a].
    if (setUrls != null && setUrls.getUrls() != null)
    for (SaasBean.DataBean.ResultBean.SetUrlsBean.UrlsBean url : setUrls.getUrls()) {
      for (int i = 0; i < list.size(); i++) {
        if (TextUtils.equals(url.getDomainId(), list.get(i).getDomainId())) {
          list.get(i).setChecked(true);
          list.set(i, list.get(i));
          // The contains check keeps a second showList from adding the same bean twice.
          if (!selectedList.contains(list.get(i))) selectedList.add(list.get(i));
        }
      }
    }
    SaasAdapter adapter = new SaasAdapter(list);
    // A footer row is inflated and appended below the items.
    View footer = getLayoutInflater().inflate(R.layout.item_foot_add_saas, null);
    adapter.addFooterView(footer);
    rvSaas.setAdapter(adapter);
  }

  /**
   * Finds the index by domainId, not by identity, and returns 0 when nothing matches.
   */
  private int getSelectedPosition(AllUrlsBean bean) {
    for (int i = 0; i < selectedList.size(); i++) {
      if (TextUtils.equals(bean.getDomainId(), selectedList.get(i).getDomainId())) {
        return i;
      }
    }
    return 0;
  }

  private class SaasAdapter extends BaseQuickAdapter<AllUrlsBean, BaseViewHolder> {

    /**
     * Count of ticked beans, kept apart from selectedList and used only for the button label.
     */
    private int selectedCount = 0;

    private SaasAdapter(List<AllUrlsBean> data) {
      super(R.layout.item_add_saas, data);
      for (AllUrlsBean bean : data) {
        if (bean.isChecked()) selectedCount++;
      }
      // Label is saas_add when at least one entry is ticked, otherwise str_complete.
      btnAdd.setText(selectedCount > 0 ? R.string.saas_add : R.string.str_complete);
    }

    @Override public void convert(BaseViewHolder holder, AllUrlsBean bean) {
      holder.setText(R.id.tvName, bean.getDomainName());
      CheckBox view = holder.getView(R.id.CBox);
      view.setChecked(bean.isChecked());
      // Binding a ticked row also records it, so rows ticked before binding end up in
      // selectedList.
      if (bean.isChecked() && !selectedList.contains(bean)) selectedList.add(bean);
      view.setOnClickListener(v -> {
        // at most three entries may be selected
        if (selectedList.size() >= 3 && !bean.isChecked()) {
          // The click has already flipped the box on screen, so it is set back to unchecked.
          view.setChecked(false);
          shortTip(R.string.ap_saas_select_max3);
        } else {
          bean.setChecked(!bean.isChecked());
          // The flag is flipped first, so the count and list changes follow its new value.
          selectedCount = bean.isChecked() ? selectedCount + 1 : selectedCount - 1;
          if (bean.isChecked()) {
            selectedList.add(bean);
          } else {
            // Removal goes by the index of the matching domainId.
            selectedList.remove(getSelectedPosition(bean));
          }
          btnAdd.setText(selectedCount > 0 ? R.string.saas_add : R.string.str_complete);
        }
      });
    }
  }
}
