/*
 * Subclasses MineFragment to bind its views and clicks. onCreate installs this class's own view
 * notifier and registers the fragment with it. onCreateView inflates fragment_mine when the parent
 * gives no view. onViewCreated fires the notifier, which runs onViewChanged: it looks up the
 * views, attaches the click handlers and finally calls init. onDestroyView clears every view
 * reference, and FragmentBuilder_ creates instances carrying their arguments.
 */
package com.sunmi.assistant.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunmi.assistant.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
        extends MineFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the fragment with it, then
        // puts the previous notifier back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView, so a lookup outside
        // that window finds nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only if the parent produced no view; it is not attached to the
        // container here because the fragment manager does that.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the content view and the bound fields so they do not keep the destroyed view
        // alive; they are bound again when a new view is created.
        contentView_ = null;
        tvName = null;
        tvCompany = null;
        silMessage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged can find the views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MineFragment_.FragmentBuilder_ builder() {
        return new MineFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T>T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored; the cast is unchecked, so the caller
        // must use the class it stored with.
        return ((T)beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three fields of MineFragment are assigned here, while the other clickable views are
        // only needed locally to attach listeners.
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvCompany = ((TextView) hasViews.internalFindViewById(R.id.tvCompany));
        silMessage = hasViews.internalFindViewById(R.id.silMessage);
        View view_silOrganization = hasViews.internalFindViewById(R.id.silOrganization);
        View view_silSecurity = hasViews.internalFindViewById(R.id.silSecurity);
        View view_silAbout = hasViews.internalFindViewById(R.id.silAbout);
        View view_btnLogout = hasViews.internalFindViewById(R.id.btnLogout);
        // Each handler is attached only if its view exists in the layout; a missing view just has
        // no click.
        if (silMessage!= null) {
            silMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineFragment_.this.messageClick();
                }

            });
        }
        if (view_silOrganization!= null) {
            view_silOrganization.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineFragment_.this.organizationClick();
                }

            });
        }
        if (view_silSecurity!= null) {
            view_silSecurity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineFragment_.this.securityClick();
                }

            });
        }
        if (view_silAbout!= null) {
            view_silAbout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineFragment_.this.aboutClick();
                }

            });
        }
        if (view_btnLogout!= null) {
            view_btnLogout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MineFragment_.this.logoutClick();
                }

            });
        }
        // Called last, so the presenter's callbacks find the fields bound and the clicks attached.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MineFragment_.FragmentBuilder_, MineFragment>
    {

        @Override
        public MineFragment build() {
            // Always builds this subclass, so the bindings above apply, and passes on the
            // arguments collected by the builder.
            MineFragment_ fragment_ = new MineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
