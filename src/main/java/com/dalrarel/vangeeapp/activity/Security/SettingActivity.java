/*
 * Settings screen with three actions: opening the change-password screen, switching the push
 * no-disturb window on or off, and logging out. Logout runs as a chain: a login check, a confirm
 * dialog, the busy indicator, a background Logout REST call, then a UI-thread completion that
 * clears the login state and closes the screen. The push agent is fetched in initViews and kept in
 * mPushAgent, and the checkbox handler uses it, so that handler relies on the views having been
 * set up first.
 */
package com.dalrarel.vangeeapp.activity.Security;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.SecurityService;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_setting)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SettingActivity extends VnetBaseActivity {
    @ViewById
    TextView actbar_title;
    @ViewById
    CheckBox is_no_plush;
    @RestService
    SecurityService securityService;
    PushAgent mPushAgent;

    @AfterViews
    void initViews() {
        actbar_title.setText("我的设置");
        mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.getNoDisturbStartHour();
        mPushAgent.getNoDisturbEndHour();
    }

    @Click
    void nav_box_modify_pwd(View view) {
        ChangeLoginPasswordActivity_.intent(SettingActivity.this).start();
    }

    @CheckedChange
    void is_no_plush(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked sets a no-disturb window from 8:00 to 22:00, with the arguments given as
            // start hour, start minute, end hour and end minute.
            mPushAgent.setNoDisturbMode(8, 0, 22, 0);
        } else {
            // Unchecked sets an empty window (0:00 to 0:00), which turns no-disturb off.
            mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        }
        Toast.makeText(this, "您已经改变了消息提醒状态，请注意查看消息通知", Toast.LENGTH_SHORT).show();
    }

    @Click
    void nav_box_logout(final View view) {
        // A user who is not logged in gets an error alert, and no dialog or network call follows.
        if (!ServiceAutoLogin.isLogin()) {
            Alert(view.getContext(), "错误", "您尚未登录。");
            return;
        }

        Confirm(view.getContext(), "温馨提示", "注销登录后,不会删除任何历史数据，下次登录依然可以使用本账号，是否继续？", "立即注销", "我再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The busy indicator is turned on here and turned off only in logoutComplete,
                // which runs on both the success and the failure path.
                setBusy(true, "正在注销登录...");
                logout();
            }
        }, null);
    }

    @Background
    void logout() {
        // Both outcomes hand off to the UI-thread logoutComplete, which does not inspect the
        // response value.
        try {
            BaseResponse response = securityService.Logout();
            logoutComplete(response);
        } catch (RestClientException e) {
            logoutComplete(null);
        }
    }

    @UiThread
    void logoutComplete(BaseResponse response) {
        setBusy(false);
        //以下逻辑操作，无论服务端注销成功与否，都在Service内，清空登陆缓存信息
        ServiceAutoLogin.logout();
        ServiceAutoLogin.loginComplete();
        finish();
    }

    @Click
    void actbar_btn_back(View view) {
        finish();
    }
}
