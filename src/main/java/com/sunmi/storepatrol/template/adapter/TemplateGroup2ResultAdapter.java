/*
 * Read-only result version of the second-level group list. Each row shows the group's items, a
 * score difference, remark text and image URLs. The nested adapters are created once per holder in
 * createView, and setupView refills them for each bound item. Sticky titles and root tags follow
 * the same HAS_STICKY and NONE_STICKY scheme as the editable adapter.
 */
package com.sunmi.storepatrol.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.TemplateGroup2;
import com.sunmi.storepatrol.ui.ImageAdapter;

import java.util.ArrayList;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class TemplateGroup2ResultAdapter extends SimpleArrayAdapter<TemplateGroup2> {

	/**
	 * Tag values for layoutRoot: HAS_STICKY marks the first row of a first-level group.
	 */
	public static final int HAS_STICKY = 1;
	public static final int NONE_STICKY = 2;

	private String shopName;

	public TemplateGroup2ResultAdapter(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_template_group2_result;
	}

	@Override
	public BaseViewHolder<TemplateGroup2> createView(@NonNull View view,
			@NonNull ItemType<TemplateGroup2, BaseViewHolder<TemplateGroup2>> itemType) {
		BaseViewHolder<TemplateGroup2> holder = new BaseViewHolder<>(view, itemType);
		Context mContext = holder.getContext();
		RecyclerView rvProject = holder.getView(R.id.rvProject);
		RecyclerView rvImages = holder.getView(R.id.rvImages);
		TemplateGroup3ResultAdapter adapter = new TemplateGroup3ResultAdapter();
		rvProject.setLayoutManager(new LinearLayoutManager(mContext));
		rvProject.setAdapter(adapter);
		rvProject.setHasFixedSize(true);
		// Starts with an empty list; setupView supplies each row's URLs through setList. The shop
		// name is passed to the adapter.
		ImageAdapter adapter1 = new ImageAdapter(new ArrayList<>(), shopName);
		rvImages.setLayoutManager(new GridLayoutManager(mContext, 4));
		rvImages.setAdapter(adapter1);
		rvImages.setHasFixedSize(true);
		return holder;
	}

	@Override
	public void setupView(@NonNull BaseViewHolder<TemplateGroup2> holder, TemplateGroup2 item, int pos) {
		TextView tvTitle = holder.getView(R.id.tvTitle);
		RecyclerView rvProject = holder.getView(R.id.rvProject);
		TextView tvRemark = holder.getView(R.id.tvRemark);
		RecyclerView rvImages = holder.getView(R.id.rvImages);
		TextView tvContent = holder.getView(R.id.tvContent);
		View view = holder.getView(R.id.view);
		TextView tvScore = holder.getView(R.id.tvScore);
		TextView tvSticky = holder.getView(R.id.tvSticky);
		ViewGroup root = holder.getView(R.id.layoutRoot);
		tvTitle.setText(item.getName());
		RecyclerView.Adapter<?> adapter = rvProject.getAdapter();
		if (adapter instanceof TemplateGroup3ResultAdapter) {
			((TemplateGroup3ResultAdapter) adapter).setData(item.getItems());
		}
		// Shown as score minus full score. For a score of 8 out of 10 this displays -2, and a full
		// score displays 0.
		tvScore.setText(String.valueOf(item.getScore() - item.getFullScore()));
		// The remark label and its divider are hidden only when there is neither remark text nor
		// any image.
		if (TextUtils.isEmpty(item.getContent()) && item.getImageUrls().isEmpty()) {
			tvRemark.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else {
			tvRemark.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
		// With no images the grid is hidden and keeps its previous list, since setList is not
		// called.
		if (item.getImageUrls().isEmpty()) {
			rvImages.setVisibility(View.GONE);
		} else {
			rvImages.setVisibility(View.VISIBLE);
			RecyclerView.Adapter<?> adapter1 = rvImages.getAdapter();
			if (adapter1 instanceof ImageAdapter) {
				((ImageAdapter) adapter1).setList(item.getImageUrls());
			}
		}
		if (TextUtils.isEmpty(item.getContent())) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(item.getContent());
		}
		// isFirst marks the row that starts a first-level group, and it shows that group's name as
		// the sticky title.
		if (item.isFirst()) {
			tvSticky.setText(item.getGroup1().getName());
			tvSticky.setVisibility(View.VISIBLE);
			root.setTag(HAS_STICKY);
		} else {
			tvSticky.setVisibility(View.GONE);
			root.setTag(NONE_STICKY);
		}
	}
}
