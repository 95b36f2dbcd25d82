/*
 * A base activity for the app's screens. In onCreate it stores the context and saved state and
 * reports app start to PushAgent. It forwards resume, pause and every touch event to Bugtags. It
 * offers a single busy dialog, plus Alert and Confirm overloads that fill in default texts and
 * pass down to one full builder method each. Its static helpers set a no-data, no-network or
 * not-logged-in placeholder as an AdapterView's empty view. Each kind of placeholder is created at
 * most once per parent view and cached in that parent's tags.
 */
package com.dalrarel.vangeeapp.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.umeng.message.PushAgent;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Account.RegWizardActivity_;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

public class VnetBaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Bundle mSavedInstanceState;
    /**
     * This holds the only progress dialog that setBusy manages; it is null whenever none is shown.
     */
    public ProgressDialog busyDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSavedInstanceState = savedInstanceState;
        PushAgent.getInstance(mContext).onAppStart();
    }

    /**
     * Uses the default loading message and leaves the dialog cancelable.
     */
    public void setBusy(boolean isBusy) {
        setBusy(isBusy, "加载中...", true);
    }

    public void setBusy(boolean isBusy, String busyContent) {
        setBusy(isBusy, busyContent, true);
    }

    /**
     * For example, setBusy(true,"A") followed by setBusy(true,"B") dismisses A before showing B,
     * so at most one dialog is tracked. A later setBusy(false) dismisses B and resets busyDlg to
     * null. setBusy(false) with no dialog shown does nothing.
     */
    public void setBusy(boolean isBusy, String busyContent, boolean cancelAble) {
        if (isBusy) {
            if (busyDlg != null) {
                busyDlg.dismiss();
                busyDlg = null;
            }
            // This uses mContext, which is assigned only in onCreate, so setBusy must not be
            // called before then.
            busyDlg = new ProgressDialog(mContext);
            busyDlg.setMessage(busyContent);
            busyDlg.setCancelable(cancelAble);
            busyDlg.setIndeterminate(true);
            busyDlg.show();
        } else {
            if (busyDlg != null) {
                busyDlg.dismiss();
                busyDlg = null;
            }
        }
    }

    public void Alert(Context context, String title, String comment) {
        // The null argument resolves to the listener overload, which ends at ICON_NONE with a "确定"
        // button and no click listener.
        Alert(context, title, comment, null);
    }

    public void Alert(Context context, String title, String comment, int iconStyle) {
        Alert(context, title, comment, iconStyle, "确定", null);
    }

    public void Alert(Context context, String title, String comment, int iconStyle, String okText) {
        Alert(context, title, comment, iconStyle, okText, null);
    }

    public void Alert(Context context, String title, String comment, int iconStyle, DialogInterface.OnClickListener okListener) {
        Alert(context, title, comment, iconStyle, "确定", okListener);
    }

    public void Alert(Context context, String title, String comment, DialogInterface.OnClickListener listener) {
        // ICON_NONE is passed as the icon style when the caller gives none.
        Alert(context, title, comment, VnetAlertDialog.ICON_NONE, "确定", listener);
    }

    /**
     * Every Alert overload ends here, producing a dialog with a single positive button.
     */
    public void Alert(Context context, String title, String comment, int iconStyle, String okText, DialogInterface.OnClickListener listener) {
        VnetAlertDialog.Builder dlg = new VnetAlertDialog.Builder(context);
        dlg.setTitle(title);
        dlg.setIcon(iconStyle);
        dlg.setMessage(comment);
        dlg.setPositiveButton(okText, listener);
        dlg.create().show();
    }

    public void Confirm(Context context, String comment, DialogInterface.OnClickListener okListener) {
        // The shortest form supplies the default title "请确认" and leaves the cancel button without
        // a listener.
        Confirm(context, "请确认", comment, okListener, null);
    }

    public void Confirm(Context context, String title, String comment, DialogInterface.OnClickListener okListener) {
        Confirm(context, title, comment, okListener, null);
    }

    public void Confirm(Context context, String title, String comment, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        Confirm(context, title, comment, "确定", "取消", okListener, cancelListener);
    }

    public void Confirm(Context context, String title, String comment, String okText, String cancelText, DialogInterface.OnClickListener okListener) {
        Confirm(context, title, comment, okText, cancelText, okListener, null);
    }

    public void Confirm(Context context, String title, String comment, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(context);
        dlgBuilder.setTitle(title);
        // Confirm dialogs without an explicit icon always use ICON_QUESTION; the overload below
        // takes any style.
        dlgBuilder.setIcon(VnetAlertDialog.ICON_QUESTION);
        dlgBuilder.setMessage(comment);
        dlgBuilder.setPositiveButton(okText, okListener);
        // Both branches add the negative button, so the cancel button appears whether or not a
        // listener is given.
        if (cancelListener != null)
            dlgBuilder.setNegativeButton(cancelText, cancelListener);
        else
            dlgBuilder.setNegativeButton(cancelText, null);
        dlgBuilder.create().show();
    }

    /**
     * Same as the method above except that the caller chooses the icon; none of the other Confirm
     * overloads delegate here.
     */
    public void Confirm(Context context, String title, String comment, int iconStyle, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(context);
        dlgBuilder.setTitle(title);
        dlgBuilder.setIcon(iconStyle);
        dlgBuilder.setMessage(comment);
        dlgBuilder.setPositiveButton(okText, okListener);
        if (cancelListener != null)
            dlgBuilder.setNegativeButton(cancelText, cancelListener);
        else
            dlgBuilder.setNegativeButton(cancelText, null);
        dlgBuilder.create().show();
    }

    public static void setNoDataView(PullToRefreshListView plr,String message,int resouceId){
        // The PullToRefreshListView overloads unwrap to the inner AdapterView, so the placeholder
        // is attached beside that view.
        setNoDataView(plr.getRefreshableView(),message,resouceId);
    }

    public static void setNoDataView(AdapterView plr,String message,int resourceId) {
        // Passing empty button text with a null runnable makes the full method hide the button.
        setNoDataView(plr,message,resourceId,"",null);
    }

    public static void setNoDataView(AdapterView plr,String message,int resourceId,String text,final Runnable runnable) {
        if(plr.getEmptyView()!=null)
            plr.getEmptyView().setVisibility(View.GONE); //避免发生错误提示。

        // plr must already sit inside a ViewGroup; the placeholder is added to that parent as a
        // sibling of the list.
        ViewGroup viewGroup = (ViewGroup)plr.getParent();
        // The cache key is per kind (tag_nodata, tag_nonetwork, tag_nologin). Repeated calls
        // therefore reuse one view per parent instead of adding duplicates, while one parent can
        // hold all three kinds.
        View emptyView = (View)viewGroup.getTag(R.id.tag_nodata);
        if(emptyView == null) {
            emptyView = VnetBaseActivity.getNoDataView(plr.getContext());
            viewGroup.setTag(R.id.tag_nodata, emptyView);
            viewGroup.addView(emptyView);
        }

        ImageView imageView = (ImageView)emptyView.findViewById(R.id.img_nodata);
        // A resourceId of 0 or less keeps whatever image is already showing.
        if(resourceId>0)
            imageView.setImageResource(resourceId);

        TextView txt_nodata = (TextView)emptyView.findViewById(R.id.txt_nodata);
        txt_nodata.setText(message);

        Button button = (Button)emptyView.findViewById(R.id.btn_nodata);
        // With a runnable, the button shows the given text and its listener is replaced on each
        // call. Without one, the button is hidden.
        if(runnable!=null){
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runnable.run();
                }
            });
        }
        else button.setVisibility(View.GONE);

        // From here on, the AdapterView itself shows this placeholder when its adapter is empty
        // and hides it otherwise.
        plr.setEmptyView(emptyView);
    }

    public static View getNoDataView(Context context){
        // Inflating with a null root drops the layout's own params, so fill-parent params are set
        // explicitly. The view starts GONE until the AdapterView shows it.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_nodata, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    public static void setNoNetWorkView(PullToRefreshListView plr){
        setNoNetWorkView(plr.getRefreshableView());
    }

    public static void setNoNetWorkView(AdapterView plr) {
        if(plr.getEmptyView()!=null)
            plr.getEmptyView().setVisibility(View.GONE); //避免发生错误提示。

        ViewGroup viewGroup = (ViewGroup)plr.getParent();
        View emptyView = (View)viewGroup.getTag(R.id.tag_nonetwork);
        if(emptyView == null) {
            emptyView = VnetBaseActivity.getNoNetWorkView(plr.getContext());
            viewGroup.setTag(R.id.tag_nonetwork, emptyView);
            viewGroup.addView(emptyView);
        }
        // Unlike setNoDataView, nothing on this placeholder is customised per call.
        plr.setEmptyView(emptyView);
    }

    public static View getNoNetWorkView(final Context context) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_nonetwork, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);

        Button button = (Button)emptyView.findViewById(R.id.btn_nonetwork);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API levels above 10 open the general Settings screen; older levels open wireless
                // settings.
                if (Build.VERSION.SDK_INT > 10) {
                    context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        return emptyView;
    }

    public static void setNoLoginView(final PullToRefreshListView plr){
        setNoLoginView(plr.getRefreshableView());
    }

    public static void setNoLoginView(AdapterView plr){
        if(plr.getEmptyView()!=null)
            plr.getEmptyView().setVisibility(View.GONE); //避免发生错误提示。

        ViewGroup viewGroup = (ViewGroup)plr.getParent();
        // The not-logged-in placeholder has its own cache key, so it can coexist with the other
        // kinds under the same parent.
        View emptyView = (View)viewGroup.getTag(R.id.tag_nologin);
        if(emptyView == null) {
            emptyView = VnetBaseActivity.getNoLoginView(plr.getContext());
            viewGroup.setTag(R.id.tag_nologin, emptyView);
            viewGroup.addView(emptyView);
        }
        plr.setEmptyView(emptyView);
    }

    public static View getNoLoginView(final Context context){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_nologin, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);

        Button button = (Button)emptyView.findViewById(R.id.btn_register);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register button starts the registration wizard from the context the
                // placeholder was created with.
                RegWizardActivity_.intent(context).start();
            }
        });

        Button loginButton = (Button) emptyView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login button passes that same context to ServiceAutoLogin.login.
                ServiceAutoLogin.login(context);
            }
        });
        return emptyView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Bugtags resume and pause calls follow the super calls on every screen derived from
        // this class.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event is reported to Bugtags first, and the result still comes from normal
        // dispatch, so touch handling itself is unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    // AndroidAnnotations 3 的 HasViews 声明 View findViewById(int)，SDK 中的是泛型方法
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
