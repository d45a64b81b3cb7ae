/*
 * Customer page fragment that supplies a CustomerPresenter; all list and refresh behaviour comes
 * from BasePageFragment.
 */
package com.sunmi.business.page;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "business_fragment_list")
public class CustomerFragment extends BasePageFragment<CustomerContract.View,
        CustomerPresenter> implements CustomerContract.View {

    @Override
    protected CustomerPresenter initPresenter() {
        return new CustomerPresenter(this);
    }
}
