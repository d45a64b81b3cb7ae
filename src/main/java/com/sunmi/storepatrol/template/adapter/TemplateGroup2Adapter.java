/*
 * Binds second-level groups, each row showing nested check items, a photo grid, a remark and a
 * deduction score. Each row's nested adapters are created once in createView and refilled in
 * setupView. When a nested item is checked, the row forwards the item to OnItemCheckListener and
 * rebinds itself, which recomputes the count and the score. The first row of each first-level
 * group shows a sticky title and tags its root view with HAS_STICKY.
 */
package com.sunmi.storepatrol.template.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.view.activity.ImagePreviewActivity_;

public class TemplateGroup2Adapter extends SimpleArrayAdapter<TemplateGroup2> {

	/**
	 * Values set as the tag on each row's layoutRoot: HAS_STICKY for the first row of a
	 * first-level group, NONE_STICKY otherwise.
	 */
	public static final int HAS_STICKY = 1;
	public static final int NONE_STICKY = 2;

	private String shopName;
	/**
	 * Optional; when it is null, checks only refresh the row.
	 */
	private OnItemCheckListener checkListener;

	public TemplateGroup2Adapter(String shopName) {
		this.shopName = shopName;
	}

	public void setOnItemCheckListener(OnItemCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_template_group2;
	}

	@Override
	public BaseViewHolder<TemplateGroup2> createView(@NonNull View view,
			@NonNull ItemType<TemplateGroup2, BaseViewHolder<TemplateGroup2>> itemType) {
		BaseViewHolder<TemplateGroup2> holder = new BaseViewHolder<>(view, itemType);
		Context mContext = holder.getContext();
		RecyclerView rvItems = holder.getView(R.id.rvItems);
		TemplateGroup3Adapter adapter = new TemplateGroup3Adapter();
		// Forwards the checked item, then rebinds this row, because its count and score are
		// derived from the item statuses.
		adapter.setOnItemCheckListener(item -> {
			if (checkListener != null) {
				checkListener.onItemCheck(item);
			}
			notifyItemChanged(holder.getAdapterPosition());
		});
		// Turns off change animations so that the rebind after each check does not crossfade the
		// nested list.
		RecyclerView.ItemAnimator itemAnimator = rvItems.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		rvItems.setLayoutManager(new LinearLayoutManager(mContext));
		rvItems.setAdapter(adapter);
		rvItems.setHasFixedSize(true);

		RecyclerView rvImages = holder.getView(R.id.rvImages);
		ImageAdapter adapter1 = new ImageAdapter();
		// Opens a preview of all of this row's image paths, starting at the tapped image. The save
		// name is the shop name followed by the current time in milliseconds.
		adapter1.setOnItemClickListener((vh, item, pos) -> {
			List<PatrolImage> list = adapter1.getData();
			ArrayList<String> imagePaths = new ArrayList<>(list.size());
			for (PatrolImage image : list) {
				imagePaths.add(image.getPath());
			}
			ImagePreviewActivity_.intent(mContext)
					.imageSaveName(shopName + System.currentTimeMillis())
					.previewList(imagePaths)
					.currPosition(pos)
					.start();
		});
		rvImages.setLayoutManager(new GridLayoutManager(mContext, 4));
		rvImages.setAdapter(adapter1);
		rvImages.setHasFixedSize(true);
		return holder;
	}

	@Override
	public void setupView(@NonNull BaseViewHolder<TemplateGroup2> holder, TemplateGroup2 item, int pos) {
		TextView tvTitle = holder.getView(R.id.tvTitle);
		TextView tvCount = holder.getView(R.id.tvCount);
		RecyclerView rvItems = holder.getView(R.id.rvItems);
		RecyclerView rvImages = holder.getView(R.id.rvImages);
		TextView tvRemark = holder.getView(R.id.tvRemark);
		View view = holder.getView(R.id.vScore);
		TextView tvScore = holder.getView(R.id.tvScore);
		TextView tvSticky = holder.getView(R.id.tvSticky);
		ViewGroup root = holder.getView(R.id.layoutRoot);
		// Status 0 counts as unchecked, any other status as checked, and status 2 subtracts the
		// item's full score. For statuses [0, 1, 2] with full scores 5, 3 and 4, count is 2, score
		// is -4 and the text reads "2 / 3".
		int count = 0;
		int score = 0;
		for (TemplateGroup2.Item it : item.getItems()) {
			count += it.getStatus() == 0 ? 0 : 1;
			score -= it.getStatus() == 2 ? it.getFullScore() : 0;
		}
		String countText = count + " / " + item.getItems().size();
		tvTitle.setText(item.getName());
		tvCount.setText(countText);
		RecyclerView.Adapter<?> adapter = rvItems.getAdapter();
		if (adapter instanceof TemplateGroup3Adapter) {
			((TemplateGroup3Adapter) adapter).setData(item.getItems());
		}
		// With no images the grid is hidden and its adapter keeps the previous data.
		if (item.getImages().isEmpty()) {
			rvImages.setVisibility(View.GONE);
		} else {
			rvImages.setVisibility(View.VISIBLE);
			RecyclerView.Adapter<?> adapter1 = rvImages.getAdapter();
			if (adapter1 instanceof ImageAdapter) {
				((ImageAdapter) adapter1).setData(item.getImages());
			}
		}
		if (TextUtils.isEmpty(item.getContent())) {
			tvRemark.setVisibility(View.GONE);
		} else {
			tvRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(item.getContent());
		}
		// A zero score, meaning no status-2 items or only zero full scores, hides the score view.
		if (score == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			tvScore.setText(String.valueOf(score));
		}
		// isFirst marks the first row of its first-level group, and that group's name becomes the
		// sticky title.
		if (item.isFirst()) {
			tvSticky.setText(item.getGroup1().getName());
			tvSticky.setVisibility(View.VISIBLE);
			root.setTag(HAS_STICKY);
		} else {
			tvSticky.setVisibility(View.GONE);
			root.setTag(NONE_STICKY);
		}
	}

	/**
	 * Grid adapter that loads each PatrolImage path with Glide.
	 */
	public static class ImageAdapter extends SimpleArrayAdapter<PatrolImage> {

		@Override
		public int getLayoutId() {
			return R.layout.item_patrol_image;
		}

		@Override
		public void setupView(@NonNull BaseViewHolder<PatrolImage> holder, PatrolImage item, int pos) {
			ImageView ivImage = holder.getView(R.id.ivImage);
			Glide.with(holder.getContext()).load(item.getPath()).into(ivImage);
		}

		/**
		 * Clears the pending Glide load so that a recycled view does not later receive an image
		 * meant for an earlier row.
		 */
		@Override
		public void onViewRecycled(@NonNull BaseViewHolder<PatrolImage> holder) {
			ImageView ivImage = holder.getView(R.id.ivImage);
			Glide.with(holder.getContext()).clear(ivImage);
		}
	}
}
