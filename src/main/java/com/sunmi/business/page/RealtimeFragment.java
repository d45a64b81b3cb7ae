/*
 * Realtime page fragment that supplies a RealtimePresenter; list, refresh and scroll handling come
 * from BasePageFragment.
 */
package com.sunmi.business.page;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "business_fragment_list")
public class RealtimeFragment extends BasePageFragment<RealtimeContract.View,
        RealtimePresenter> implements RealtimeContract.View {

    @Override
    protected RealtimePresenter initPresenter() {
        return new RealtimePresenter(this);
    }
}
