/*
 * Implements BusinessModel as one lazily created instance reached through get(). Both lookups
 * ignore the company, shop and flag arguments and answer by calling the callback's onFail with a
 * null argument.
 */
package com.sunmi.business.data;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.List;

import sunmi.common.data.Callback;

public class BusinessModelImpl implements BusinessModel{
    private static final String TAG = "BusinessModelImpl";

    public static BusinessModelImpl get() {
        return Holder.INSTANCE;
    }

    private BusinessModelImpl() {

    }


    /**
     * The JVM initializes Holder once, on the first get() call, so every caller shares one
     * instance without explicit locking.
     */
    private static final class Holder {
        private static final BusinessModelImpl INSTANCE = new BusinessModelImpl();
    }

    @Override
    public void getFsState(int companyId, @NonNull List<Integer> shopIds, boolean isSaas, boolean isChild, Callback<SparseArray<Boolean>> callback) {
        callback.onFail(null);
    }

    @Override
    public void getSaasState(int companyId, @NonNull List<Integer> shopIds, boolean isSaas, boolean isChild, Callback<SparseArray<Integer>> callback) {
        callback.onFail(null);
    }
}
