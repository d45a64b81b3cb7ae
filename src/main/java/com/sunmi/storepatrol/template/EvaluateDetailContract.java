/*
 * Contract between the detail screen and its presenter: the presenter starts from a template and
 * ids, and answers the view with the two group lists or a network error.
 */
package com.sunmi.storepatrol.template;

import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import java.util.List;

import sunmi.common.base.BaseView;

interface EvaluateDetailContract {

  interface View extends BaseView {

    void getEvaluateSuccess(List<TemplateGroup1> templateGroup1List,
        List<TemplateGroup2> templateGroup2List);

    void networkError();
  }

  interface Presenter {

    void init(Template template, int companyId, int taskId);
  }
}
