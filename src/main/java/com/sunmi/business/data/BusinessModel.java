/*
 * Declares how per-shop FS and SaaS states are fetched for a company. Each result arrives
 * asynchronously through a Callback as a SparseArray.
 */
package com.sunmi.business.data;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.List;

import sunmi.common.data.Callback;

public interface BusinessModel {
    //获取FS状态
    void getFsState(int companyId, @NonNull List<Integer> shopIds, boolean isSaas, boolean isChild, Callback<SparseArray<Boolean>> callback);
    //获取saas状态
    void getSaasState(int companyId, @NonNull List<Integer> shopIds, boolean isSaas, boolean isChild, Callback<SparseArray<Integer>> callback);
}
