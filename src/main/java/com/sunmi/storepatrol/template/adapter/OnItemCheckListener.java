/*
 * Callback raised when one check item of a TemplateGroup2 changes.
 */
package com.sunmi.storepatrol.template.adapter;

import com.sunmi.storepatrol.data.model.TemplateGroup2;

public interface OnItemCheckListener {

	void onItemCheck(TemplateGroup2.Item item);
}
