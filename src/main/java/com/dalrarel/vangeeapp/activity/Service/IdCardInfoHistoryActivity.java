/*
 * History screen listing past identity-card checks. intiView creates an empty Records list, binds
 * it to an IdCardInfoHistoryAdapter that is set on the ListView, and starts GetValideds on a
 * background thread. The fetched page goes to UpdateView on the UI thread, which appends its
 * records to the shared list and refreshes the adapter. The no_iccard_data placeholder appears
 * when there is nothing to list, or when the server or network fails.
 */
package com.dalrarel.vangeeapp.activity.Service;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.IdCardInfoHistoryAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.IdCard.GetValidedsResponse;
import com.dalrarel.vangeeapp.rest.service.IDCardService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_idcard_info_history)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class IdCardInfoHistoryActivity extends VnetBaseActivity {
    @ViewById
    TextView no_iccard_data;
    @ViewById
    TextView actbar_title;
    @ViewById
    Button actbar_btn_back;
    @ViewById
    ListView id_card_into_history;
    /**
     * Built over Records, the same list that UpdateView fills. Assigning a new list to Records
     * would leave the adapter holding the old one.
     */
    IdCardInfoHistoryAdapter idCardInfoHistoryAdapter;
    @RestService
    IDCardService idCardService;
    List<GetValidedsResponse.Record> Records;
    /**
     * Holds the last response from the service and is set on the background thread.
     */
    GetValidedsResponse response;

    @AfterViews
    void intiView() {
        no_iccard_data.setVisibility(View.GONE);
        Records = new ArrayList<>();
        idCardInfoHistoryAdapter = new IdCardInfoHistoryAdapter(this, Records);
        // The fetch starts before setAdapter is called, but the rows arrive through the UI-thread
        // UpdateView.
        GetValideds();
        id_card_into_history.setAdapter(idCardInfoHistoryAdapter);
        actbar_title.setText("历史记录");
    }

    @Click
    void actbar_btn_back(View view) {
        finish();
    }

    @Background
    void GetValideds() {
        try {
            // GetValideds(take, skip): the first 10 records; there is no further paging.
            response = idCardService.GetValideds(10, 0);
            // A null response, like a Result of false in UpdateView, shows the placeholder and a
            // network-error toast.
            if (response != null) {
                UpdateView(response);
            } else {
                // Views and toasts must be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        no_iccard_data.setVisibility(View.VISIBLE);
                        Toast.makeText(IdCardInfoHistoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (RestClientException e) {

        }
    }

    @UiThread
    void UpdateView(GetValidedsResponse getValidedsResponse) {
        if (getValidedsResponse.Result) {
            // The adapter holds the Records list, so the rows go into it
            Records.addAll(getValidedsResponse.Records);
            // A successful but empty page shows the placeholder instead of a blank list.
            if (Records.size() == 0) {
                no_iccard_data.setVisibility(View.VISIBLE);
            } else {
                no_iccard_data.setVisibility(View.GONE);
            }
        } else {
            no_iccard_data.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
        // This runs on both the success and failure paths, so the ListView redraws from the
        // current contents of Records.
        idCardInfoHistoryAdapter.notifyDataSetChanged();
    }
}
