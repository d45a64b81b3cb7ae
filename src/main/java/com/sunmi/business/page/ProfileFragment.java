/*
 * Profile page fragment that supplies a ProfilePresenter; BasePageFragment handles the list and
 * refresh.
 */
package com.sunmi.business.page;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "business_fragment_list")
public class ProfileFragment extends BasePageFragment<ProfileContract.View,
        ProfilePresenter> implements ProfileContract.View {

    @Override
    protected ProfilePresenter initPresenter() {
        return new ProfilePresenter(this);
    }
}
