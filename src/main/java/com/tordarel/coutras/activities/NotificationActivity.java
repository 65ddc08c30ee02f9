/*
 * Shows this device's notifications in a list. onCreate adds the screen to the inherited
 * drawerLayout, binds the views, builds the Retrofit service and calls getNotifications, which
 * swipe-to-refresh calls again after a delay. getNotifications fetches the list for the device's
 * ANDROID_ID and reformats each send date. It merges the result with the copy saved as JSON under
 * NOTIF_LIST in the NOTIFICATIONS preferences, saves the merged list and gives it to a
 * NotificationAdapter. notifList is the list the adapter shows, and item clicks change and save it
 * back, so read flags kept on the device win over the server's on the next load.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.NotificationAdapter;
import com.tordarel.coutras.interfaces.NotificationService;
import com.tordarel.coutras.model.Notification;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationActivity extends BaseActivity {
    @BindView(R.id.reglages_notif) RelativeLayout reglages_notif;
    @BindView(R.id.list_notif) ListView listNotif;
    @BindView(R.id.bottomShadow) View bottomShadow;
    @BindView(R.id.swip) SwipeRefreshLayout swip;

    /**
     * The list the adapter shows. It stays null until a response with a body has been handled, and
     * onRestart relies on that null to mean nothing was loaded.
     */
    private ArrayList<Notification> notifList;
    /**
     * The saved list decoded from NOTIF_LIST during a merge; it becomes the base that notifList is
     * refilled from.
     */
    private ArrayList<Notification> notifPrefList;

    private NotificationAdapter notificationAdapter;
    private NotificationService notificationService;
    Gson gson = new Gson();
    /**
     * Gson needs this TypeToken to rebuild an ArrayList of Notification from JSON, because generic
     * type arguments are erased at runtime.
     */
    Type type = new TypeToken<ArrayList<Notification>>(){}.getType();
    /**
     * Set in onCreate just before the first getNotifications call; the response callback reads and
     * writes it.
     */
    private SharedPreferences sharedPreferences = null;
    private ShimmerFrameLayout mShimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then inserted at index 0 of drawerLayout so the drawer, drawn
        // after it, stays on top of the content.
        View contentView = inflater.inflate(R.layout.notif_activity, null, false);
        drawerLayout.addView(contentView, 0);
        // Binding must come after addView: the binding class looks up each bound id in the layout
        // and throws if one is absent.
        ButterKnife.bind(this);

        mShimmer =  findViewById(R.id.shimmer_view_container);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txToolbar = findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.notiftitle));
        final ActionBar ab = getSupportActionBar();
        // The title is shown by the custom toolbarTitle TextView, so the action bar's own title is
        // hidden to keep it from showing twice.
        ab.setDisplayShowTitleEnabled(false); //hide the title

        RelativeLayout menuR = findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer that slides in from the END side. onBackPressed checks the
                // same side.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        // -----------------------
        // Initialisation Retrofit
        // -----------------------
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        // getNotifications uses this service on every call, so it must be built before the first
        // call at the end of onCreate.
        notificationService = retrofit.create(NotificationService.class);

        // ----------------
        // Swipe to refresh
        // ----------------
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch starts only after 2000 ms. Because enqueue returns at once,
                // setRefreshing(false) stops the spinner before the response arrives.
                swip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNotifications();
                        swip.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        sharedPreferences = getApplicationContext().getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);
        // First load; the shimmer placeholder stays visible until a response or failure hides it.
        getNotifications();

        // -----------------------------
        // Activity Paramètres notifications
        // -----------------------------
        reglages_notif.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the notification settings screen with the same slide animation used for
                // the other screens.
                Intent intent = new Intent(getApplicationContext(), ParamsNotificationActivity.class);
                startActivity(intent);
                overridePendingTransition( R.anim.activity_in, R.anim.activity_out );
            }
        });
    }

    /**
     * Récupère l'ensemble des notifications
     */
    public void getNotifications() {
        // The ANDROID_ID string is sent as the token, so the service returns the list for this
        // device.
        final String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Call<List<Notification>> call = notificationService.getNotifications(token);
        // enqueue sends the request off the main thread; Retrofit on Android runs these callbacks
        // on the main thread, which is why they can touch views.
        call.enqueue(new retrofit2.Callback<List<Notification>>() {
            @Override
            public void onResponse(@NonNull Call<List<Notification>> call, @NonNull Response<List<Notification>> response) {
                // The list the adapter shows, put back if this response cannot be handled.
                final ArrayList<Notification> notifAffichees = notifList;
                try {
                    // Display format: French weekday name, day, month name, then hour and minute.
                    // sdfParse reads the server's format.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM, HH:mm", Locale.FRENCH);
                    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRENCH);
                    List<Notification> result = response.body();

                    // Collects the server items whose id is also in the saved list, so they can be
                    // left out of the new items.
                    final ArrayList<Notification> similitudeNotif = new ArrayList<>();

                    // A null body also occurs for non-2xx responses, since Retrofit puts those in
                    // errorBody instead. In this branch notifList is left as it was.
                    if (result == null) {
                        Snackbar snack = Snackbar.make(findViewById(R.id.snackbar_action), "Vous n'avez aucune notification...", Snackbar.LENGTH_LONG);
                        // The cast holds only when the snackbar sits in a CoordinatorLayout; its
                        // height is then forced to heightSnackBar.
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        params.height = (int) getResources().getDimension(R.dimen.heightSnackBar);
                        snack.getView().setLayoutParams(params);
                        snack.show();

                        mShimmer.stopShimmerAnimation();
                        mShimmer.setVisibility(View.GONE);
                    } else {
                        // Rebuilt on each response. The list shown before stays in notifAffichees
                        // for the catch block.
                        notifList = new ArrayList<>();

                        for (int i = 0; i < result.size(); i++) {
                            // A date that does not match yyyy-MM-dd HH:mm:ss gives null here and is
                            // shown as the server sent it, so the other notifications still load.
                            String dateStr = result.get(i).getDate_envoi();
                            Date date = sdfParse.parse(dateStr, new ParsePosition(0));
                            if (date != null) {
                                String dateRecup = sdf.format(date);
                                // French weekday names come out in lower case, so the first letter
                                // is upper-cased; "lundi 04 mars, 09:15" becomes "Lundi 04 mars,
                                // 09:15".
                                String  FirstLetterMAJ = dateRecup.substring(0, 1).toUpperCase();
                                dateStr = FirstLetterMAJ + dateRecup.substring(1);
                            }

                            // Copies each server item field by field; only the date is replaced,
                            // by its display form.
                            notifList.add(new Notification
                                    (result.get(i).getId(),
                                            result.get(i).getNom(),
                                            result.get(i).getContenu(),
                                            dateStr,
                                            result.get(i).getPost_id(),
                                            result.get(i).getPost_type(),
                                            result.get(i).isEstLue()));

                        }
                        // -------------------------
                        // Synchronisation Shared Preferences
                        // -------------------------
                        if (!sharedPreferences.contains("NOTIF_LIST")) {
                            // First load on this device: nothing is saved yet, so the server list
                            // is stored and shown as it is.
                            String jsonNotif = gson.toJson(notifList);
                            sharedPreferences.edit().putString("NOTIF_LIST", jsonNotif).apply();

                            notificationAdapter = new NotificationAdapter(getApplicationContext(), notifList);
                            mShimmer.stopShimmerAnimation();
                            mShimmer.setVisibility(View.GONE);
                        } else {
                            // The saved JSON is decoded into notifPrefList, which carries every
                            // notification kept from earlier loads.
                            notifPrefList = gson.fromJson(sharedPreferences.getString("NOTIF_LIST", ""), type);

                            // Example: the server sends ids 5, 4, 3 and the saved list holds 4, 3,
                            // 2 with 4 read. Items 4 and 3 match and 5 is new, so the merged list
                            // is 5, 4, 3, 2, with 4 still read.
                            for (Notification notif : notifList) {
                                for (Notification notifPref : notifPrefList) {
                                    // On a match the saved read flag overrides the server's. Name,
                                    // content and post id go the other way, from the server into
                                    // the saved entry, which keeps its own formatted date.
                                    if (notif.getId() == notifPref.getId()) {
                                        if (notif.isEstLue() != notifPref.isEstLue())
                                            notif.setEstLue(notifPref.isEstLue());
                                        notifPref.setNom(notif.getNom());
                                        notifPref.setContenu(notif.getContenu());
                                        notifPref.setPost_id(notif.getPost_id());

                                        similitudeNotif.add(notif);
                                    }
                                }
                            }

                            // Leaves only the items never saved before; they go to the front of
                            // the saved list in the order the server sent them.
                            notifList.removeAll(similitudeNotif);
                            if (notifList.size() != 0) {
                                notifPrefList.addAll(0, notifList);
                            }

                            // notifList now holds the whole merged list, including saved entries
                            // the server no longer returns.
                            notifList.clear();
                            notifList.addAll(notifPrefList);

                            String jsonNotif = gson.toJson(notifList);
                            // The merged list is saved so the next load merges against it.
                            sharedPreferences.edit().putString("NOTIF_LIST", jsonNotif).apply();

                            notificationAdapter = new NotificationAdapter(getApplicationContext(), notifList);
                            mShimmer.stopShimmerAnimation();
                            mShimmer.setVisibility(View.GONE);
                        }
                        // Both branches build the adapter over notifList, so the clicks below
                        // change the very objects the list shows.
                        listNotif.setAdapter(notificationAdapter);

                        // --------------------------------
                        // Si on clique sur une notification
                        // --------------------------------
                        listNotif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                Intent intent;

                                // The item is marked read before anything else, so every post
                                // type, even one that opens nothing, is saved as read.
                                if (!notifList.get(pos).isEstLue())
                                    notifList.get(pos).setEstLue(true);

                                Log.d("erughregie", ""+notifList.get(pos).getPost_id());

                                // Page types open their screen with no extra. tribe_events and
                                // post also pass post_id, while page, custom and any type not
                                // listed open nothing.
                                switch (notifList.get(pos).getPost_type()) {
                                    // ------------------------------------------------------------
                                    // Si notification pour une page (direction l'activité correspondante)
                                    // ------------------------------------------------------------
                                    case "page-elus":
                                        intent = new Intent(getApplicationContext(), EluActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition( R.anim.activity_in, R.anim.activity_out );
                                        break;

                                    case "page-commissions":
                                        intent = new Intent(getApplicationContext(), CommissionsActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        break;

                                    case "page-a-la-une":
                                        intent = new Intent(getApplicationContext(), ActualitesActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        break;

                                    case "page-cr":
                                        intent = new Intent(getApplicationContext(), CRActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        break;

                                    case "page-annuaire":
                                        intent = new Intent(getApplicationContext(), AnnuaireActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        break;

                                    case "page-agenda":
                                        intent = new Intent(getApplicationContext(), AgendaActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition( R.anim.activity_in, R.anim.activity_out );
                                        break;

                                    case"page-albums":
                                        intent = new Intent(getApplicationContext(), AlbumActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition( R.anim.activity_in, R.anim.activity_out );
                                        break;

                                    // --------------------------------------------------
                                    // Si notification pour un évenement (direction détail évenement)
                                    // --------------------------------------------------
                                    case "tribe_events":
                                        // The event detail screen gets the notification's post_id
                                        // under EXTRA_ID.
                                        intent = new Intent(getApplicationContext(), DetailAgendaActivity.class);
                                        Log.d("notifLISST", ""+ notifList.get(pos).getPost_id());
                                        intent.putExtra("EXTRA_ID", notifList.get(pos).getPost_id());
                                        startActivity(intent);
                                        overridePendingTransition( R.anim.activity_in, R.anim.activity_out );
                                        break;

                                    // --------------------------------------------------
                                    // Si notification pour une actualité (direction AfficheActivity)
                                    // --------------------------------------------------
                                    case "post":
                                        // The article screen gets the post id, its type, the
                                        // clicked position and a fixed title.
                                        intent = new Intent(getApplicationContext(), AfficheActivity.class);
                                        intent.putExtra("EXTRA_ID", notifList.get(pos).getPost_id());
                                        intent.putExtra("EXTRA_TYPE", notifList.get(pos).getPost_type());
                                        intent.putExtra("EXTRA_POS", pos);
                                        intent.putExtra("EXTRA_TITLE", "Actualités" );
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                                        break;

                                    // --------------------------------
                                    // Si notification avec post_type: page
                                    // --------------------------------
                                    case "page":
                                        break;

                                    // --------------------------------
                                    // Si notification custom
                                    // --------------------------------
                                    case "custom":
                                        break;
                                }
                                // Redraws the rows so the new read state shows at once.
                                notificationAdapter.notifyDataSetChanged();

                                notifList.set(pos, new Notification(
                                                    notifList.get(pos).getId(),
                                                    notifList.get(pos).getNom(),
                                                    notifList.get(pos).getContenu(),
                                                    notifList.get(pos).getDate_envoi(),
                                                    notifList.get(pos).getPost_id(),
                                                    notifList.get(pos).getPost_type(),
                                                    notifList.get(pos).isEstLue()));

                                // Saving here keeps the read flag across launches; on the next
                                // load this saved flag overrides the server's.
                                String jsonNotif = gson.toJson(notifList);
                                sharedPreferences.edit().putString("NOTIF_LIST", jsonNotif).apply();
                            }
                        });
                        // -----------------------------
                        // Si la liste des notifications contient n éléments
                        // et que l'on est en bas de la page, changement de visibilité de la shadow en bas de page
                        // -----------------------------
                        if (listNotif.getCount() > 0) {
                            // Registered again on each successful load, and each call replaces the
                            // listener set before.
                            listNotif.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    if (listNotif.getAdapter().getCount() > 0) {
                                        // The shadow is hidden only when the last item is on
                                        // screen and its bottom edge fits in the list. With a list
                                        // 800 tall, a last child ending at 820 keeps the shadow
                                        // visible.
                                        if (listNotif.getLastVisiblePosition() == listNotif.getAdapter().getCount() - 1
                                                && listNotif.getChildAt(listNotif.getChildCount()-1).getBottom() <= listNotif.getHeight()) {
                                            bottomShadow.setVisibility(View.INVISIBLE);
                                        } else {
                                            bottomShadow.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // An empty adapter has nothing below, so the shadow is
                                        // hidden.
                                        bottomShadow.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the response puts back the list shown before,
                    // hides the placeholder and shows the loading error.
                    notifList = notifAffichees;
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                    Toast.makeText(NotificationActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
                // Called for network failures or a body Gson could not convert; notifList is left
                // unchanged.
                Log.d("onFailure", ""+ t.getMessage());
                mShimmer.stopShimmerAnimation();
                mShimmer.setVisibility(View.GONE);
                Toast.makeText(NotificationActivity.this, R.string.erreurChargement, Toast.LENGTH_LONG).show();
            }
        });
    }

    // --------------------------
    // Pour démarrer et arrêter le shimmer effect
    //---------------------------
    @Override
    protected void onResume() {
        // Restarts the placeholder animation on each resume, even after the placeholder has been
        // hidden.
        mShimmer.startShimmerAnimation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the animation while the screen is not in front.
        mShimmer.stopShimmerAnimation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back and nothing has loaded yet, the no-notification message is
        // shown again.
        if (notifList == null) {
            Snackbar snack = Snackbar.make(findViewById(R.id.snackbar_action), "Vous avez aucune notification...", Snackbar.LENGTH_LONG);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.heightSnackBar);
            snack.getView().setLayoutParams(params);
            snack.show();
        }
    }

    // -----------------------------------
    // Fermer l'activité et retourne à l'accueil
    // -----------------------------------
    public void ReturnHome(View view) {
        // Calls the parent's back handling directly, skipping this class's drawer check, so the
        // screen closes even with the drawer open.
        super.onBackPressed();
        overridePendingTransition( R.anim.activity_back_in, R.anim.activity_back_out );
    }

    @Override
    // -----------------------------------------------------------------------
    // Si menu est ouvert et que l'on appui sur back, ferme le menu, sinon quitte
    //------------------------------------------------------------------------
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            // Uses the reverse animation pair when leaving, the mirror of the one used when
            // opening screens.
            overridePendingTransition( R.anim.activity_back_in, R.anim.activity_back_out );
        }
    }
}
