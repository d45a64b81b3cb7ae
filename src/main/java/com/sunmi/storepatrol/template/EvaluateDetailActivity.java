/*
 * Shows an evaluation as two linked lists: first-level groups on the left, second-level items on
 * the right, with a sticky title over the right list. init sets up the layout managers and
 * adapters, shows a loading dialog and hands the extras to the presenter, which answers with
 * getEvaluateSuccess or networkError. A tap on the left scrolls the right list. Scrolling the
 * right list moves the left selection and the sticky title back into step, so both listeners share
 * the two adapters and the layout manager.
 */
package com.sunmi.storepatrol.template;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;
import com.sunmi.storepatrol.template.adapter.TemplateGroup1Adapter;
import com.sunmi.storepatrol.template.adapter.TemplateGroup2ResultAdapter;
import com.sunmi.storepatrol.ui.Group1LayoutManager;
import com.sunmi.storepatrol.ui.Group2LayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.SpUtils;

@EActivity(resName = "activity_evaluate_detail")
public class EvaluateDetailActivity extends BaseMvpActivity<EvaluateDetailPresenter> implements EvaluateDetailContract
    .View {

  @Extra
  Template template;
  @Extra
  String shopName;
  @Extra
  int taskId;
  /**
   * Keeps the stored company id when the starting intent has no companyId extra, because extras
   * only overwrite fields whose key is present.
   */
  @Extra
  int companyId = SpUtils.getCompanyId();
  @ViewById
  TextView tvSticky;
  @ViewById
  RecyclerView rvFirst;
  @ViewById
  RecyclerView rvSecond;
  @ViewById
  View layoutError;

  private TemplateGroup1Adapter group1Adapter;
  private TemplateGroup2ResultAdapter group2Adapter;
  private Group2LayoutManager secondLayoutManager;

  @AfterViews
  void init() {
    rvFirst.setLayoutManager(new Group1LayoutManager(context));
    secondLayoutManager = new Group2LayoutManager(context);
    rvSecond.setLayoutManager(secondLayoutManager);

    initAdapter();

    showLoadingDialog();
    mPresenter.init(template, companyId, taskId);
  }

  private void initAdapter() {
    group1Adapter = new TemplateGroup1Adapter(context, new ArrayList<>());
    group2Adapter = new TemplateGroup2ResultAdapter(shopName);
    // Scrolls the right list to the position the tapped item reports through getLastGroup2Count,
    // then redraws the left adapter so it reflects the tap.
    group1Adapter.setOnItemClickListener((position, item) -> {
      rvSecond.smoothScrollToPosition(item.getLastGroup2Count());
      group1Adapter.notifyDataSetChanged();
    });
    rvFirst.setAdapter(group1Adapter);
    rvSecond.setAdapter(group2Adapter);

    rvSecond.addOnScrollListener(new ItemScrollListener());
    rvSecond.addItemDecoration(new Divider((int) getResources().getDimension(R.dimen.dp_12)));
  }

  @Override
  protected EvaluateDetailPresenter initPresenter() {
    return new EvaluateDetailPresenter(this);
  }

  @UiThread
  @Override
  public void getEvaluateSuccess(List<TemplateGroup1> templateGroup1List,
      List<TemplateGroup2> templateGroup2List) {
    hideLoadingDialog();
    layoutError.setVisibility(View.GONE);
    group1Adapter.setData(templateGroup1List);
    group2Adapter.setData(templateGroup2List);
    // The presenter reports success only with a non-empty first-level list, so index 0 exists and
    // the sticky title starts on the first group.
    tvSticky.setText(templateGroup1List.get(0).getName());
  }

  @Override
  public void networkError() {
    hideLoadingDialog();
    layoutError.setVisibility(View.VISIBLE);
  }

  @Click(resName = "btn_refresh")
  void refreshClick() {
    showLoadingDialog();
    mPresenter.load();
  }

  /**
   * Gives right-list items a vertical gap of bottom pixels. An item marked first and not last gets
   * no gap, and one marked first and last gets a gap below only. Any other last item gets a gap
   * above and below, and every other item gets a gap above only.
   */
  private class Divider extends RecyclerView.ItemDecoration {

    private int bottom;

    public Divider(int bottom) {
      this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      int lastP = group2Adapter.getItemCount() - 1;

      TemplateGroup2 item = group2Adapter.getData().get(position);
      if (item.isFirst() && position != lastP) {
        outRect.set(0, 0, 0, 0);
      } else if (item.isFirst() && position == lastP) {
        outRect.set(0, 0, 0, bottom);
      } else if (position == lastP) {
        outRect.set(0, bottom, 0, bottom);
      } else {
        outRect.set(0, bottom, 0, 0);
      }
    }
  }

  private class ItemScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // On every scroll step, moves the left list, its selected entry and the sticky title to the
      // group of the topmost visible right item.
      int firstPosition = secondLayoutManager.findFirstVisibleItemPosition();
      TemplateGroup2 item = group2Adapter.getData().get(firstPosition);
      rvFirst.smoothScrollToPosition(item.getGroup1Pos());
      group1Adapter.setClickPos(item.getGroup1Pos());
      tvSticky.setText(item.getGroup1().getName());

          /*
        吸頂效果
       */
      View firstView = recyclerView.findChildViewUnder(tvSticky.getMeasuredWidth() / 2,
          tvSticky.getMeasuredHeight() + 1);
      // Looks at the right-list item just under the sticky title's bottom edge, at its horizontal
      // centre; if there is no item or it has no tag, the title stays where it is.
      if (firstView == null || firstView.getTag() == null) {
        return;
      }
      int viewType = (int) firstView.getTag();
      // dValue is the item's top minus the title height. For an item tagged 1 with a positive top,
      // the negative value pushes the title up: top 20 px with height 48 px gives -28. Once that
      // top reaches 0, or an item tagged 2 is underneath, the title goes back to 0.
      int dValue = firstView.getTop() - tvSticky.getMeasuredHeight();
      if (viewType == 1) {
        if (firstView.getTop() > 0) {
          tvSticky.setTranslationY(dValue);
        } else {
          tvSticky.setTranslationY(0);
        }
      } else if (viewType == 2) {
        tvSticky.setTranslationY(0);
      }
    }
  }
}
