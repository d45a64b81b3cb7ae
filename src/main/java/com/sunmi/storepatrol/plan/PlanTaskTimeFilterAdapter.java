/*
 * Drives a dropdown time filter whose title shows the chosen item and whose content panel, for the
 * custom item, offers start and end fields sharing one DatePicker. Picker edits go into pending
 * tempStart and tempEnd, and isSettingStart and isSettingEnd pick which one the picker writes.
 * Nothing reaches the item until OK, which fills gaps, orders the range, writes it, refreshes the
 * title and notifies the listener. setTime pushes an outside selection back into this state.
 */
package com.sunmi.storepatrol.plan;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.datelibrary.bean.DateType;
import com.datelibrary.view.DatePicker;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.TimeFilterItem;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.DropdownMenuNew;

public class PlanTaskTimeFilterAdapter extends DropdownMenuNew.Adapter<TimeFilterItem> {
	private static final String TAG = "PlanTaskTimeFilterAdapter";
	
	/**
	 * Becomes true once the custom panel's views and listeners are bound; until then
	 * updateTimeView returns at once because tvStart, tvEnd and vPicker are still unset.
	 */
	private boolean isCustomViewInit = false;
	private FrameLayout layoutPicker;
	private DatePicker vPicker;
	private TextView tvStart;
	private TextView tvEnd;
	private OnTimeSelectedListener listener;

	/**
	 * After each handler at most one is true, and it decides which pending value picker changes
	 * write; both false hides the picker.
	 */
	private boolean isSettingStart;
	private boolean isSettingEnd;
	/**
	 * Pending range in milliseconds; any value of zero or below counts as unset, and -1 is used to
	 * clear.
	 */
	private long tempStart;
	private long tempEnd;

	public PlanTaskTimeFilterAdapter(Context context) {
		super(context, R.layout.dropdown_title_new, R.layout.dropdown_plan_time_filter_item);
	}
	
	public void setOnCustomTimeSelectedListener(OnTimeSelectedListener listener){
		this.listener = listener;
	}
	
	public void setTime(TimeFilterItem item){
		if(item == null){
			return;
		}
		// The lookup relies on TimeFilterItem equality; an item not in the list is ignored and
		// leaves all state unchanged.
		int idx = getData().indexOf(item);
		if(idx < 0){
			return;
		}
		setSelected(idx);
		// id 5 is the custom time range item
		if(item.getId() == Constants.TIME_CUSTOM){
			tempStart = item.getStart();
			tempEnd = item.getEnd();
		} else {
			tempStart = -1;
			tempEnd = -1;
			// 清空自定义时间
			for (TimeFilterItem filterItem : getData()) {
				if(filterItem.getId() == Constants.TIME_CUSTOM){
					filterItem.clear();
				}
			}
		}
		// Activating the start field lets updateTime fill an unset start from the end or from
		// today.
		isSettingStart = true;
		isSettingEnd = false;
		updateTime();
	}
	
	@Override
	protected void setupTitle(@NonNull DropdownMenuNew.ViewHolder<TimeFilterItem> holder, @NonNull List<TimeFilterItem> checked) {
		if(checked.isEmpty()){
			return;
		}
		TimeFilterItem item = checked.get(0);
		// 若选中自定义但未设定时间，不设置名字到标题
		if(item.getId() == Constants.TIME_CUSTOM && item.isEmpty()){
			return;
		}
		TextView tvTitle = holder.getView(R.id.dropdown_title);
		String title = item.getTitleName();
		if(item.getId() == Constants.TIME_CUSTOM){
			String time;
			// Equal start and end show one full yyyy-MM-dd date; otherwise two MM-dd values are
			// put into the str_to_format pattern.
			if(item.getStart() == item.getEnd()){
				time = DateTimeUtils.format("yyyy-MM-dd", item.getStart());
			} else {
				time = String.format(Locale.getDefault(), holder.getContext().getString(R.string.str_to_format),
						DateTimeUtils.format("MM-dd", item.getStart()),
						DateTimeUtils.format("MM-dd", item.getEnd()));
			}
			title = time;
		}
		tvTitle.setText(title);
		// The title looks selected for every item except TIME_ALL.
		tvTitle.setSelected(item.getId() != Constants.TIME_ALL);
		
	}

	@Override
	protected void setupContent(@NonNull DropdownMenuNew.ViewHolder<TimeFilterItem> holder,@NonNull List<TimeFilterItem> checked) {
		if(checked.isEmpty()){
			return;
		}
		TimeFilterItem item = checked.get(0);
		View vCustomView = holder.getView(R.id.vCustomTime);
		RecyclerView rvList = holder.getView(R.id.rvList);
		if(item.getId() == Constants.TIME_CUSTOM){
			vCustomView.setVisibility(View.VISIBLE);
			// With the custom panel shown, the list loses its bottom padding; other items get
			// dp_18 of bottom padding instead.
			rvList.setPadding(0, 0, 0, 0);
			updateCustomTimeView(holder);
		} else {
			vCustomView.setVisibility(View.GONE);
			int margin = (int) rvList.getResources().getDimension(R.dimen.dp_18);
			rvList.setPadding(0, 0, 0, margin);
		}
	}
	
	private void updateCustomTimeView(@NonNull DropdownMenuNew.ViewHolder<TimeFilterItem> holder){
		if(isCustomViewInit){
			return;
		}
		tvStart = holder.getView(R.id.tvStart);
		tvEnd = holder.getView(R.id.tvEnd);
		layoutPicker = holder.getView(R.id.layoutPicker);
		// The picker is only created when its container is empty, so a rebind cannot add a second
		// one; setDateEnd caps choices at today.
		if(layoutPicker.getChildCount() == 0){
			vPicker = new DatePicker(holder.getContext(), DateType.TYPE_YMD);
			vPicker.setDateEnd(DateTimeUtils.getToday());
			vPicker.setOnChangeListener(date -> {
				if (isSettingStart) {
					tempStart = date.getTime();
					tvStart.setText(DateTimeUtils.format("yyyy-MM-dd", tempStart));
				}
				if (isSettingEnd) {
					tempEnd = date.getTime();
					tvEnd.setText(DateTimeUtils.format("yyyy-MM-dd", tempEnd));
				}
			});
			vPicker.init();
			layoutPicker.addView(vPicker, -1, -1);
		}
		tvStart.setOnClickListener(view -> {
			isSettingStart = true;
			isSettingEnd = false;
			updateTime();
		});
		tvEnd.setOnClickListener(view -> {
			isSettingStart = false;
			isSettingEnd = true;
			updateTime();
		});
		// Clearing resets both values to unset and deactivates both fields, so updateTime leaves
		// both texts blank and hides the picker.
		holder.getView(R.id.ivClear).setOnClickListener(view -> {
			holder.getView(R.id.layoutPicker).setVisibility(View.INVISIBLE);
			tempStart = -1;
			tempEnd = -1;
			isSettingStart = false;
			isSettingEnd = false;
			updateTime();
		});
		// OK applies the pending range to the first selected item, then redraws the title from it
		// before notifying the listener.
		holder.getView(R.id.tvOk).setOnClickListener(view -> {
			if(getSelected().isEmpty()){
				return;
			}
			TimeFilterItem item = getSelected().get(0);
			fillAndUpdateTime(item);
			updateTitle();
			if(listener != null){
				listener.onTimeSelected(item);
			}
		});
		// Set only after all listeners are attached, so later setupContent calls skip rebinding.
		isCustomViewInit = true;
	}

	@Override
	protected void setupItem(@NonNull DropdownMenuNew.ViewHolder<TimeFilterItem> holder, TimeFilterItem item, int position) {
		TextView tvItem = holder.getView(R.id.tv_item);
		tvItem.setText(item.getItemName());
		tvItem.setSelected(item.isChecked());
	}
	
	private void updateTime(){
		// Example: if the start field is active with start unset and end set, start copies end; if
		// both are unset, start becomes today. The end field follows the same rule the other way
		// round.
		if(isSettingStart && tempStart <= 0){
			if(tempEnd > 0){
				tempStart = tempEnd;
			} else {
				tempStart = DateTimeUtils.getToday().getTime();
			}
		}
		if(isSettingEnd && tempEnd <= 0){
			if(tempStart > 0){
				tempEnd = tempStart;
			} else {
				tempEnd = DateTimeUtils.getToday().getTime();
			}
		}
		updateTimeView();
	}
	
	private void updateTimeView(){
		if(!isCustomViewInit){
			return;
		}
		// The picker is visible only while a field is active.
		layoutPicker.setVisibility((isSettingStart || isSettingEnd) ? View.VISIBLE : View.INVISIBLE);
		tvStart.setSelected(isSettingStart);
		tvStart.setText(tempStart > 0 ? DateTimeUtils.format("yyyy-MM-dd", tempStart) : "");
		tvEnd.setSelected(isSettingEnd);
		tvEnd.setText(tempEnd > 0 ? DateTimeUtils.format("yyyy-MM-dd", tempEnd) : "");
		// The picker is moved to the active field's pending date before the user changes it.
		if(isSettingStart){
			vPicker.setStartDate(new Date(tempStart));
		}
		if(isSettingEnd){
			vPicker.setStartDate(new Date(tempEnd));
		}
	}
	
	/**
	 * Example: start unset and end set gives both the end value; start 200 and end 100 are swapped
	 * to 100 and 200; if both are unset they are written unchanged.
	 */
	private void fillAndUpdateTime(TimeFilterItem item){
		// 填补空缺的时间
		if(tempStart <= 0 || tempEnd <= 0){
			if(tempStart > 0){
				tempEnd = tempStart;
			} else if(tempEnd > 0) {
				tempStart = tempEnd;
			}
		} 
		//  开始-结束时间顺序在调整
		else if(tempStart > tempEnd){
			long temp = tempStart;
			tempStart = tempEnd;
			tempEnd = temp;
		}
		item.setTime(tempStart, tempEnd);
	}
	
	public interface OnTimeSelectedListener {
		void onTimeSelected(TimeFilterItem item);
	}
}
