/*
 * Extends FragmentMain with its runtime wiring. It builds the REST service instances and registers
 * a local receiver for the login broadcast. It inflates fragment_main when the parent returns no
 * view, binds view fields and click handlers once the view exists, and moves the overridden
 * methods onto the right thread. The lifecycle fixes the order: onCreate runs init_ and registers
 * the receiver, and onCreateView keeps the root view that findViewById searches. onViewCreated
 * then triggers onViewChanged, which ends by calling initViews, and onDestroy unregisters the
 * receiver.
 */
package com.dalrarel.vangeeapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.Util.GetAppBannerResponse;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
import com.dalrarel.vangeeapp.rest.service.UtilService_;
import com.dalrarel.vangeeapp.view.SlideShowView;
import com.dalrarel.vangeeapp.view.DalrarelSwipeRefreshLayout;
import com.dalrarel.vangeeapp.view.wheelview.DalrarelScrollView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMain_
    extends FragmentMain
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; it is fired from onViewCreated to bind the
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept between onCreateView and onDestroyView; findViewById searches only inside it.
     */
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each broadcast matching intentFilter1_, the login action, to onLogin.
     */
    private final BroadcastReceiver onLoginReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onLogin();
        }

    }
    ;
    /**
     * Bound to the main looper, so completions posted through it run on the UI thread whichever
     * thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this fragment's notifier is made the current one so the listener
        // registration lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered only after init_ has added the login action to intentFilter1_; it is
        // unregistered again in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLoginReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView or after onDestroyView there is no root view, so every lookup
            // yields null.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fragment_main layout is inflated only when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups stop finding views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The services are built with the hosting activity, so init_ relies on running from
        // onCreate, when the activity is available.
        utilService = new UtilService_(getActivity());
        carResService = new CarResService_(getActivity());
        intentFilter1_.addAction("dalrarel.login.notify");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the source of view lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id and stays null if the layout lacks that id; click
        // listeners below are attached only to non-null views.
        btn_nav_cargo_box = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_cargo_box));
        btn_nav_publishcargo = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_publishcargo));
        slideShowView = ((SlideShowView) hasViews.findViewById(R.id.slideShowView));
        fragment_main_order = ((LinearLayout) hasViews.findViewById(R.id.fragment_main_order));
        btn_nav_car_box = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_car_box));
        btn_nav_mycargo = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_mycargo));
        islogin = ((LinearLayout) hasViews.findViewById(R.id.islogin));
        btn_nav_publishcar = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_publishcar));
        btn_nav_myintentcargo = ((LinearLayout) hasViews.findViewById(R.id.btn_nav_myintentcargo));
        swipe_container = ((DalrarelSwipeRefreshLayout) hasViews.findViewById(R.id.swipe_container));
        no_login = ((LinearLayout) hasViews.findViewById(R.id.no_login));
        main_scrollview = ((DalrarelScrollView) hasViews.findViewById(R.id.main_scrollview));
        {
            if (btn_nav_publishcargo!= null) {
                btn_nav_publishcargo.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMain_.this.btn_nav_publishcargo(view);
                    }

                }
                );
            }
        }
        {
            if (btn_nav_mycargo!= null) {
                btn_nav_mycargo.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMain_.this.btn_nav_mycargo(view);
                    }

                }
                );
            }
        }
        {
            if (btn_nav_myintentcargo!= null) {
                btn_nav_myintentcargo.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMain_.this.btn_nav_myintentcargo(view);
                    }

                }
                );
            }
        }
        {
            if (btn_nav_publishcar!= null) {
                btn_nav_publishcar.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMain_.this.btn_nav_publishcar(view);
                    }

                }
                );
            }
        }
        {
            // This view is not kept in a field; it only gets a click handler.
            View view = hasViews.findViewById(R.id.nav_box_platorder);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentMain_.this.nav_box_platorder(view);
                    }

                }
                );
            }
        }
        // Called last so initViews sees every bound field and listener.
        initViews();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoginReceiver_);
        super.onDestroy();
    }

    @Override
    public void publishCarResourceComplate(final BaseResponse response) {

        // Posts the parent implementation to the main thread; the caller returns immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FragmentMain_.super.publishCarResourceComplate(response);
            }

        }
        );

    }

    @Override
    public void getAppbannerComplete(final GetAppBannerResponse response) {

        handler_.post(new Runnable() {


            @Override
            public void run() {
                FragmentMain_.super.getAppbannerComplete(response);
            }

        }
        );

    }

    @Override
    public void getAppBanner() {
        // Runs the parent's getAppBanner on BackgroundExecutor; any Throwable is passed to the
        // default uncaught exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FragmentMain_.super.getAppBanner();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    @Override
    public void publishCarResource(final MapSearchResultData data) {
        // Same background pattern for publishCarResource, with data captured through the final
        // parameter.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FragmentMain_.super.publishCarResource(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );

    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentMain>
    {


        @Override
        public FragmentMain build() {
            // Builds this subclass so the wiring above applies, then attaches the arguments
            // collected by the builder.
            FragmentMain_ fragment_ = new FragmentMain_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
