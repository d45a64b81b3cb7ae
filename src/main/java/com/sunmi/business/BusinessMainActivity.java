/*
 * Activity reached through the router at serviceBusiness/business_main; it shows BusinessFragment
 * inside the business container. Once its views are bound, it passes the shops extra into the
 * fragment's arguments and swaps the fragment into the container.
 */
package com.sunmi.business;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;

@EActivity(resName = "activity_business_main")
public class BusinessMainActivity extends BaseActivity {

    @RouterAnno(
            host = "serviceBusiness",
            path = "business_main"
    )
    public static Intent start(RouterRequest request) {
        // The intent targets the BusinessMainActivity_ subclass, which fills the shops extra into
        // the field below.
        return new Intent(request.getRawContext(), BusinessMainActivity_.class);
    }

    /**
     * Stays an empty list when the caller sends no shops.
     */
    @Extra
    ArrayList<ShopItem> shops = new ArrayList<>(0);

    @AfterViews
    void init() {
        BusinessFragment fragment = BusinessFragment_
                .builder()
                .shops(shops)
                .build();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replacing, rather than adding, leaves a single business fragment in the container.
        transaction.replace(R.id.business, fragment);
        transaction.commit();
    }
}
