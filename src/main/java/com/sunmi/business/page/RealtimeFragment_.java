/*
 * Subclass of RealtimeFragment that supplies its content view and connects it to
 * AndroidAnnotations' view-change notification. onCreate installs this instance's notifier while
 * the superclass is created. onCreateView keeps the root in contentView_, and onViewCreated
 * notifies listeners so that internalFindViewById lookups resolve against that root. The nested
 * builder creates instances that carry an arguments bundle.
 */
package com.sunmi.business.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sunmi.business.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RealtimeFragment_
    extends RealtimeFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while creation runs and the previous one is restored
        // afterwards, so any listener registered during creation attaches to this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null before onCreateView has run and after onDestroyView has cleared
        // contentView_.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the business_fragment_list layout when the superclass supplies no view,
        // and inflates it unattached because the container adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.business_fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root after the view is destroyed stops lookups from returning views of a
        // dead hierarchy.
        this.contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so listeners can resolve views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RealtimeFragment_.FragmentBuilder_ builder() {
        return new RealtimeFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RealtimeFragment_.FragmentBuilder_, RealtimeFragment>
    {


        @Override
        public RealtimeFragment build() {
            // The builder instantiates the subclass, so the view wiring above applies, and it
            // passes on the accumulated args bundle.
            RealtimeFragment_ fragment_ = new RealtimeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
