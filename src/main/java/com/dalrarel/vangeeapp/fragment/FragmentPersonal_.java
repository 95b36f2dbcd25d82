/*
 * Extends FragmentPersonal to wire its lifecycle: onCreate runs init_, which creates the account
 * service, registers this object for view-change callbacks and adds the login action to the
 * filter, then registers a local broadcast receiver that forwards to onLogin. onCreateView keeps
 * the inflated root in contentView_, and onViewCreated fires the notifier, whose onViewChanged
 * binds every view field and click listener before calling initView. getAccountInfo is moved onto
 * a BackgroundExecutor task, and getAccountInfoComplate is re-posted to the main looper, so the
 * fetch and the UI update run on different threads. onDestroy unregisters the receiver that
 * onCreate registered.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.service.AccountService_;
import com.dalrarel.vangeeapp.view.RoundImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPersonal_
    extends FragmentPersonal
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners that init_ registers; it is only made the current notifier for the
     * duration of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by findViewById; it is null before onCreateView and after onDestroyView, so
     * view lookups in those windows return null.
     */
    private View contentView_;
    /**
     * Empty until init_ adds the login action, which must happen before onCreate registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching the filter to onLogin; it ignores the intent contents.
     */
    private final BroadcastReceiver onLoginReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onLogin();
        }

    }
    ;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the one it displaced,
        // so the listener registration inside init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate and the receiver registration, so accountService exists
        // and intentFilter1_ already holds its action.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registers against the activity's LocalBroadcastManager; the filter already holds
        // "dalrarel.login.notify" because init_ ran first.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLoginReceiver_, intentFilter1_);
        // Puts back the displaced notifier, so any registration after onCreate does not reach this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own root view; it returns null when no view is attached.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; fragment_personal is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_personal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so later findViewById calls return null instead
        // of searching a detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The account service gets the hosting activity as its context, so this needs getActivity to
     * be non-null at onCreate time.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountService = new AccountService_(getActivity());
        intentFilter1_.addAction("dalrarel.login.notify");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the HasViews source, so every lookup goes
        // through findViewById and contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments through FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current view; an ID absent from the layout leaves the
        // field null, because casting null does not throw.
        box_wallet = ((LinearLayout) hasViews.findViewById(R.id.box_wallet));
        swipe_container = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe_container));
        tv_bad_count = ((TextView) hasViews.findViewById(R.id.tv_bad_count));
        box_total_cargo = ((LinearLayout) hasViews.findViewById(R.id.box_total_cargo));
        box_auth_car = ((LinearLayout) hasViews.findViewById(R.id.box_auth_car));
        nav_box_about = ((LinearLayout) hasViews.findViewById(R.id.nav_box_about));
        tv_auth_driver_lic = ((TextView) hasViews.findViewById(R.id.tv_auth_driver_lic));
        tv_account_type = ((TextView) hasViews.findViewById(R.id.tv_account_type));
        box_auth_biz_lic = ((LinearLayout) hasViews.findViewById(R.id.box_auth_biz_lic));
        tv_total_car = ((TextView) hasViews.findViewById(R.id.tv_total_car));
        tv_account_name = ((TextView) hasViews.findViewById(R.id.tv_account_name));
        box_auth_driver_lic = ((LinearLayout) hasViews.findViewById(R.id.box_auth_driver_lic));
        box_total_car = ((LinearLayout) hasViews.findViewById(R.id.box_total_car));
        box_auth_car_lic = ((LinearLayout) hasViews.findViewById(R.id.box_auth_car_lic));
        box_auth = ((LinearLayout) hasViews.findViewById(R.id.box_auth));
        box_auth_store = ((LinearLayout) hasViews.findViewById(R.id.box_auth_store));
        tv_auth_biz_lic = ((TextView) hasViews.findViewById(R.id.tv_auth_biz_lic));
        tv_total_cargo = ((TextView) hasViews.findViewById(R.id.tv_total_cargo));
        box_unlogin = ((LinearLayout) hasViews.findViewById(R.id.box_unlogin));
        tv_credit = ((TextView) hasViews.findViewById(R.id.tv_credit));
        box_auth_idcard = ((LinearLayout) hasViews.findViewById(R.id.box_auth_idcard));
        img_face = ((RoundImageView) hasViews.findViewById(R.id.img_face));
        tv_auth_store = ((TextView) hasViews.findViewById(R.id.tv_auth_store));
        box_logined = ((LinearLayout) hasViews.findViewById(R.id.box_logined));
        tv_auth_car_lic = ((TextView) hasViews.findViewById(R.id.tv_auth_car_lic));
        tv_balance = ((TextView) hasViews.findViewById(R.id.tv_balance));
        tv_bankcard_count = ((TextView) hasViews.findViewById(R.id.tv_bankcard_count));
        tv_praise_count = ((TextView) hasViews.findViewById(R.id.tv_praise_count));
        tv_auth_car = ((TextView) hasViews.findViewById(R.id.tv_auth_car));
        box_platorder = ((LinearLayout) hasViews.findViewById(R.id.box_platorder));
        tv_medium_count = ((TextView) hasViews.findViewById(R.id.tv_medium_count));
        tv_auth_idcard = ((TextView) hasViews.findViewById(R.id.tv_auth_idcard));
        tv_coupon = ((TextView) hasViews.findViewById(R.id.tv_coupon));
        // Views used only as click targets are looked up into locals, and each listener is
        // attached only when the lookup found a view.
        View view_nav_box_setting = hasViews.findViewById(R.id.nav_box_setting);
        if (view_nav_box_setting!= null) {
            view_nav_box_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Forwards the clicked view to the matching handler method of the same name.
                    FragmentPersonal_.this.nav_box_setting(view);
                }

            }
            );
        }
        View view_nav_box_wallet = hasViews.findViewById(R.id.nav_box_wallet);
        if (view_nav_box_wallet!= null) {
            view_nav_box_wallet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_wallet(view);
                }

            }
            );
        }
        View view_nav_box_assessment = hasViews.findViewById(R.id.nav_box_assessment);
        if (view_nav_box_assessment!= null) {
            view_nav_box_assessment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_assessment(view);
                }

            }
            );
        }
        // Reuses the field bound above instead of a second lookup, with the same null guard.
        if (nav_box_about!= null) {
            nav_box_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_about(view);
                }

            }
            );
        }
        View view_btn_nav_reg = hasViews.findViewById(R.id.btn_nav_reg);
        if (view_btn_nav_reg!= null) {
            view_btn_nav_reg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.btn_nav_reg(view);
                }

            }
            );
        }
        View view_btn_nav_login = hasViews.findViewById(R.id.btn_nav_login);
        if (view_btn_nav_login!= null) {
            view_btn_nav_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.btn_nav_login(view);
                }

            }
            );
        }
        View view_nav_box_platorder_history = hasViews.findViewById(R.id.nav_box_platorder_history);
        if (view_nav_box_platorder_history!= null) {
            view_nav_box_platorder_history.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_platorder_history(view);
                }

            }
            );
        }
        View view_btn_nav_base = hasViews.findViewById(R.id.btn_nav_base);
        if (view_btn_nav_base!= null) {
            view_btn_nav_base.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.btn_nav_base(view);
                }

            }
            );
        }
        View view_nav_box_platorder = hasViews.findViewById(R.id.nav_box_platorder);
        if (view_nav_box_platorder!= null) {
            view_nav_box_platorder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_platorder(view);
                }

            }
            );
        }
        View view_nav_box_auth = hasViews.findViewById(R.id.nav_box_auth);
        if (view_nav_box_auth!= null) {
            view_nav_box_auth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_auth(view);
                }

            }
            );
        }
        View view_nav_box_version = hasViews.findViewById(R.id.nav_box_version);
        if (view_nav_box_version!= null) {
            view_nav_box_version.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_version(view);
                }

            }
            );
        }
        View view_nav_box_feedback = hasViews.findViewById(R.id.nav_box_feedback);
        if (view_nav_box_feedback!= null) {
            view_nav_box_feedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentPersonal_.this.nav_box_feedback(view);
                }

            }
            );
        }
        // Called last, so initView can rely on every field and click listener above already being
        // set.
        initView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; it uses getActivity to reach the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoginReceiver_);
        super.onDestroy();
    }

    @Override
    public void getAccountInfoComplate(final GetAccountResponse response) {
        // Whatever thread delivers the response, the superclass handling runs later on the main
        // thread, so it may touch views; the call returns before that happens.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FragmentPersonal_.super.getAccountInfoComplate(response);
            }
        });
    }

    @Override
    public void getAccountInfo() {
        // Queues the superclass fetch on BackgroundExecutor and returns at once, so callers on the
        // UI thread never block on the network.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FragmentPersonal_.super.getAccountInfo();
                } catch (Throwable e) {
                    // Any failure in the task, including errors, is handed to the default
                    // uncaught-exception handler for the worker thread instead of being dropped
                    // silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects fragment arguments through the FragmentBuilder base; build yields the wired
     * subclass, typed as FragmentPersonal.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentPersonal>
    {


        @Override
        public FragmentPersonal build() {
            FragmentPersonal_ fragment_ = new FragmentPersonal_();
            // The builder's accumulated args are attached before the fragment is returned, so they
            // are readable from getArguments once it is added.
            fragment_ .setArguments(args);
            return fragment_;
        }

    }

}
