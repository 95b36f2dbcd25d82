/*
 * Collects a six-digit pay password from an on-screen keypad and hands it back to the caller as
 * the activity result. Each digit goes into the pwd array at now_pwd_index, and the matching slot
 * in PwdHolder shows a dot. When the sixth digit lands, the digits are joined and returned under
 * "pwd" with INPUTPWD_OK. The cancel view removes the last dot, the clear view resets every slot,
 * and back_pay leaves with RESULT_CANCELED. PwdHolder must be filled in intiView before any digit
 * tap, because Click indexes into it.
 */
package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService;

import java.util.LinkedList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_pay_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PayInputPwd extends VnetBaseActivity {

    /**
     * INPUTPWD_OK is the result code passed to setResult with the entered digits, which is the
     * code DriverPayActivity checks.
     */
    public static final int INPUTPWD_ERROR = 0;
    public static final int INPUTPWD_OK = 1;
    @Extra
    long  orderId;
    @ViewById
    TextView pwd_value1;
    @ViewById
    TextView pwd_value2;
    @ViewById
    TextView pwd_value3;
    @ViewById
    TextView pwd_value4;
    @ViewById
    TextView pwd_value5;
    @ViewById
    TextView pwd_value6;
    @ViewById
    TextView pwd_one;
    @ViewById
    TextView pwd_two;
    @ViewById
    TextView pwd_three;
    @ViewById
    TextView pwd_four;
    @ViewById
    TextView pwd_five;
    @ViewById
    TextView pwd_six;
    @ViewById
    TextView pwd_seven;
    @ViewById
    TextView pwd_eight;
    @ViewById
    TextView pwd_nine;
    @ViewById
    TextView pwd_zero;
    @ViewById
    TextView back_pay;
    @ViewById
    TextView clear_input_pwd;
    @ViewById
    TextView pwd_cancel;

    /**
     * The six display slots in entry order; its size, 6, is the digit count at which Click stops.
     */
    LinkedList<TextView> PwdHolder = new LinkedList<TextView>();
    /**
     * pwd[i] holds the digit typed for slot i as a one-character string.
     */
    String pwd[] = new String[6];
    /**
     * Next slot to fill, from 0 to 6; it reaches 6 only after the sixth digit, when the screen is
     * already finishing.
     */
    public  int now_pwd_index = 0;

    @RestService
    PlatOrderService platOrderService;

    @AfterViews
    void intiView()
    {
        pwd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dot is blanked; pwd keeps the old digit for that slot until the next
                // tap overwrites it. E.g. after three digits the index drops from 3 to 2 and the
                // third dot is cleared.
                if (now_pwd_index > 0) {
                    PwdHolder.get(now_pwd_index - 1).setText("");
                    now_pwd_index--;

                    if (now_pwd_index == -1) {
                        now_pwd_index = 0;
                    }
                }
            }
        });

        // Cleared first so the list holds exactly six views even if this method runs again.
        PwdHolder.clear();
        PwdHolder.add(pwd_value1);
        PwdHolder.add(pwd_value2);
        PwdHolder.add(pwd_value3);
        PwdHolder.add(pwd_value4);
        PwdHolder.add(pwd_value5);
        PwdHolder.add(pwd_value6);
    }

    @Click({R.id.pwd_one,R.id.pwd_two,R.id.pwd_three,R.id.pwd_four,R.id.pwd_five,R.id.pwd_six,R.id.pwd_seven,
            R.id.pwd_eight,R.id.pwd_nine,R.id.pwd_zero})
    public void Click(View v)
    {
        // All six digits are in: further taps are ignored.
        if(now_pwd_index == PwdHolder.size())
        {
            return;
        }
        switch(v.getId())
        {
            case R.id.pwd_one :
                pwd[now_pwd_index] = "1";
                break;
            case R.id.pwd_two :
                pwd[now_pwd_index] = "2";
                break;
            case R.id.pwd_three :
                pwd[now_pwd_index] = "3";
                break;
            case R.id.pwd_four :
                pwd[now_pwd_index] = "4";
                break;
            case R.id.pwd_five :
                pwd[now_pwd_index] = "5";
                break;
            case R.id.pwd_six :
                pwd[now_pwd_index] = "6";
                break;
            case R.id.pwd_seven :
                pwd[now_pwd_index] = "7";
                break;
            case R.id.pwd_eight :
                pwd[now_pwd_index] = "8";
                break;
            case R.id.pwd_nine :
                pwd[now_pwd_index] = "9";
                break;
            case R.id.pwd_zero :
                pwd[now_pwd_index] = "0";
                break;
            default:
                break;
        }
        if(now_pwd_index == PwdHolder.size())
        {
            return;
        }
        else
        {
            PwdHolder.get(now_pwd_index).setText("●");
            // Index 5 is the sixth slot; e.g. taps 1, 2, 3, 4, 5, 6 give strpwd "123456".
            if(now_pwd_index == 5)
            {
                String strpwd = "";
                // 支付提交
                    for(int i=0;i<pwd.length;i++)
                    {
                        // Slots 0 to 5 all hold digits here, because the index only advances after
                        // a digit has been stored at it.
                        strpwd += pwd[i];
                    }

                Intent intent=new Intent();
                intent.putExtra("pwd",strpwd);
                setResult(INPUTPWD_OK,intent);
                finish();
            }
            // Still runs after finish and moves the index to 6, so the guard at the top drops any
            // further taps.
            now_pwd_index++;
        }
    }

    /**
     * RESULT_CANCELED is ignored by DriverPayActivity, which acts only on INPUTPWD_OK.
     */
    @Click
     void back_pay(View v)
    {
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Click
    void clear_input_pwd(View v)
    {
        for(int i=0; i<PwdHolder.size();i++)
        {
            PwdHolder.get(i).setText("");
        }
        // A fresh array discards the old digits; with the index back at 0, the next tap fills slot
        // 0.
        pwd = new String[6];
        now_pwd_index = 0;
    }
}
