/*
 * Supplies evaluation groups to the detail screen, either from a template passed in or, when none
 * is given, from the server using the stored company and task ids. Both paths end in handleData.
 * handleData extracts the non-empty groups on a background executor and reports to the view only
 * while it is still attached.
 */
package com.sunmi.storepatrol.template;

import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.remote.PatrolApi;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;

class EvaluateDetailPresenter extends BasePresenter<EvaluateDetailContract.View> implements
    EvaluateDetailContract.Presenter {

  private int companyId;
  private int taskId;

  public EvaluateDetailPresenter(EvaluateDetailContract.View view) {
    super(view);
  }

  @Override
  public void init(Template template, int companyId, int taskId) {
    this.companyId = companyId;
    this.taskId = taskId;
    if (template != null) {
      handleData(template);
    } else {
      load();
    }
  }

  /**
   * Uses the ids saved by init, so init must run before the first load, including the one a
   * refresh triggers.
   */
  public void load() {
    PatrolApi.getInstance().getEvaluateDetail(companyId, taskId, new RetrofitCallback<Template>() {
      @Override
      public void onSuccess(int code, String msg, Template data) {
        handleData(data);
      }

      @Override
      public void onFail(int code, String msg, Template data) {
        if (isViewAttached()) {
          mView.networkError();
        }
      }
    });
  }

  private void handleData(Template data) {
    BackgroundExecutor.execute(() -> {
      List<TemplateGroup1> group1List = data.getNonemptyGroup1();
      if (isViewAttached()) {
        // An evaluation with no non-empty first-level group is reported as a network error, so the
        // view can rely on a first entry existing.
        if (group1List.isEmpty()) {
          mView.networkError();
        } else {
          mView.getEvaluateSuccess(group1List, data.getNonemptyGroup2());
        }
      }
    });
  }
}
