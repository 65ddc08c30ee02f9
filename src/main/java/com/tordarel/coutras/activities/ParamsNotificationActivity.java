/*
 * Shows the notification categories fetched for this device and lets the user tick them. On save,
 * it syncs each category to a Firebase Cloud Messaging topic and to the backend. onCreate builds
 * the screen and a Retrofit client, then getCategNotif loads the list asynchronously into
 * categList and the adapter, hiding the shimmer placeholder when it arrives. The save button walks
 * categList, subscribes or unsubscribes each derived topic, calls postTopic per category, and
 * leaves the screen without waiting for any of those asynchronous calls. categList and adapter are
 * shared between the network callback and the click listeners, and both are replaced on each load.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.CategNotifAdapter;
import com.tordarel.coutras.databaseManager.NotifRapideManager;
import com.tordarel.coutras.interfaces.CategoriePush2Service;
import com.tordarel.coutras.interfaces.TopicService;
import com.tordarel.coutras.model.CategNotif;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.Helper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ParamsNotificationActivity extends BaseActivity {

    @BindView(R.id.switchAlertes)
    Switch switchAlertes;

    @BindView(R.id.switchAll)
    Switch switchAll;

    @BindView(R.id.list_view_categ_notif)
    ListView list_view_categ_notif;

    @BindView(R.id.btnSaveParams)
    Button btnSaveParams;

    @BindView(R.id.rlBtnSave)
    RelativeLayout rlBtnSave;

    @BindView(R.id.rlContent)
    RelativeLayout rlContent;

    private CategNotifAdapter adapter;
    /**
     * Starts empty and is replaced by a new list when the category response arrives, so listeners
     * must read this field at click time rather than keep their own reference.
     */
    private ArrayList<CategNotif> categList = new ArrayList<CategNotif>();
    private NotifRapideManager notifRapideManager;

    private CategoriePush2Service paramsNotifApi;
    TopicService topicService;

    private ShimmerFrameLayout mShimmerView;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then inserted as child 0 of the drawer layout, which is the
        // slot DrawerLayout treats as main content behind the drawers.
        View contentView = inflater.inflate(R.layout.notif_params_activity, null, false);
        drawerLayout.addView(contentView, 0);

        // Binding must follow addView, because the bound views can only be found once the content
        // is in the activity's hierarchy.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.paramsNotifTitle));
        ActionBar ab = getSupportActionBar();
        // The default title is hidden, and the toolbarTitle text view set just above carries the
        // title instead.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        // Toggles the end-side drawer: closes it when it is open, otherwise opens it.
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }

            }
        });

        mShimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        ButterKnife.bind(this);

        // The base URL comes from a string resource and the shared OkHttp client from Constants;
        // the resulting service is used only by getCategNotif.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        paramsNotifApi = retrofit.create(CategoriePush2Service.class);

        getCategNotif();

        // switchAlertes shows a state but does not react to taps.
        switchAlertes.setClickable(false);


        btnSaveParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < categList.size(); i++) {
                    // Builds the FCM topic name from the title: NFD splits accented letters, the
                    // diacritic marks are stripped, then spaces, apostrophes and slashes are
                    // removed; for example "Fêtes / Loisirs" becomes "FetesLoisirs".
                    String topicLib = (Normalizer.normalize(categList.get(i).getTitle(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "")).replace(" ", "").replace("'", "").replace("/", "");

                    String checked;

                    // Only a value of exactly 1 counts as ticked; any other value is sent as
                    // "false".
                    if(categList.get(i).getChecked() == 1){
                        checked = "true";

                        // If subscribing throws synchronously, the topic is unsubscribed instead
                        // and the backend is told "false", so both sides treat the category as
                        // off.
                        try {
                            FirebaseMessaging.getInstance().subscribeToTopic(topicLib)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                        }
                                    });
                        } catch (Exception e) {
                            Log.d("ERROR SUB TOPIC", "" + e.getMessage());
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicLib)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {

                                        }
                                    });
                            checked = "false";
                        }

                    }else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicLib)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }
                                });
                        checked = "false";
                    }

                    // The backend receives the raw title, not the topic name, together with the
                    // "true"/"false" string chosen above; one request is sent per category.
                    postTopic(categList.get(i).getTitle(), checked);
                }

                // super.onBackPressed bypasses this class's drawer check, so the screen closes
                // even with the drawer open, while the subscription and post calls above are still
                // running.
                ParamsNotificationActivity.super.onBackPressed();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        // Each pass overwrites the previous one, so the switch ends up matching only the last
        // category in categList; with an empty list it keeps its layout state.
        for (CategNotif categNotif : categList) {
            int checked = categNotif.getChecked();
            if (checked == 0) {
                switchAll.setChecked(false);
            } else {
                switchAll.setChecked(true);
            }
        }

        switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on ticks every category and refreshes the list; turning it
                // off leaves the categories unchanged.
                if (buttonView.isChecked()) {
                    for (CategNotif categNotif : categList) {

                        categNotif.setChecked(1);
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        // The shimmer animation follows the lifecycle: it is stopped before pausing and restarted
        // after resuming.
        mShimmerView.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShimmerView.startShimmerAnimation();
    }

    /**
     * Requests this device's categories, keyed by the Settings.Secure ANDROID_ID; Retrofit
     * delivers the result on the main thread, so the callback can touch views directly.
     */
    public void getCategNotif() {

        String deviceToken = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Call<List<CategNotif>> call = paramsNotifApi.getCategoriePush2(deviceToken);
        call.enqueue(new retrofit2.Callback<List<CategNotif>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategNotif>> call, @NonNull Response<List<CategNotif>> response) {
                try {
                    List<CategNotif> result = response.body();
                    // A fresh list is built even when the body is null, which gives an empty list
                    // rather than a null field; the old list is dropped, so the save button only
                    // sees the latest response.
                    categList = new ArrayList<>();
                    if (result != null) {
                        categList.addAll(result);
                    }

                    adapter = new CategNotifAdapter(getApplicationContext(), categList);
                    list_view_categ_notif.setAdapter(adapter);
                    list_view_categ_notif.setFocusable(false);

                    Helper.getListViewSize(list_view_categ_notif);

                    // The placeholder is swapped for the content and the save button only on this
                    // success path; onFailure only hides the placeholder, and after a caught
                    // exception the shimmer stays.
                    mShimmerView.stopShimmerAnimation();
                    mShimmerView.setVisibility(View.GONE);
                    rlContent.setVisibility(View.VISIBLE);
                    rlBtnSave.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.d("OnResponse", "Error: " + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CategNotif>> call, @NonNull Throwable t) {
                // categList keeps its previous contents; the placeholder gives way to the message.
                Log.d("OnFailure", t.toString());
                mShimmerView.stopShimmerAnimation();
                mShimmerView.setVisibility(View.GONE);
                Toast.makeText(ParamsNotificationActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Sends one category's state to the backend: topic is the title, sent without apostrophes,
     * onOff is "true" or "false", and the device id identifies the user. A new Retrofit instance
     * is built on every call, and the response is only logged.
     */
    public void postTopic(String topic, String onOff) {
        Retrofit retr = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        String deviceToken = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        topicService = retr.create(TopicService.class);
        Call<Object> call = topicService.postTopic(topic.replace("'", ""), onOff, deviceToken);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    Log.d("post Submit", "" + response.toString());
                }
            }
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d("OnfAilure", ""+t.getMessage());
            }
        });
    }

    /**
     * Leaves directly through the superclass, skipping this class's drawer check, with the same
     * back animation.
     */
    public void ReturnHome(View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open end drawer; only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
