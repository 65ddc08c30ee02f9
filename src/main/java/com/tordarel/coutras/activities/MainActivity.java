/*
 * Drives the home screen: it puts its layout into the inherited drawer and fetches weather, three
 * headlines, notifications and quick-access shortcuts over Retrofit. These fill a headline pager,
 * a toolbar weather icon, a notification icon and a two-column, drag-sortable shortcut grid.
 * onCreate builds the Retrofit services before the first fetches and opens the local shortcut
 * table. onResume fetches headlines and notifications again, reports push status and runs
 * first-run setup and the cookie banner. Headlines that carry a shortcode start gallery or poll
 * requests, whose callbacks replace the matching entries in listActu, and a Timer turns the pager
 * pages until it is cancelled.
 */
package com.tordarel.coutras.activities;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AccesRapideAdapter;
import com.tordarel.coutras.adapters.ActuUneAdapter;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.helper.OnStartDragListener;
import com.tordarel.coutras.helper.SimpleItemTouchHelperCallback;
import com.tordarel.coutras.interfaces.AccesRapideService;
import com.tordarel.coutras.interfaces.CategNotifService;
import com.tordarel.coutras.interfaces.GalleryService;
import com.tordarel.coutras.interfaces.GestionPushService;
import com.tordarel.coutras.interfaces.ListActuService;
import com.tordarel.coutras.interfaces.MeteoService;
import com.tordarel.coutras.interfaces.NotificationService;
import com.tordarel.coutras.interfaces.SondageService;
import com.tordarel.coutras.interfaces.TopicService;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Gallery;
import com.tordarel.coutras.model.GestionPush;
import com.tordarel.coutras.model.Meteo;
import com.tordarel.coutras.model.Notification;
import com.tordarel.coutras.model.Sondage;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also serves as the drag listener for the shortcut grid, so each AccesRapideAdapter reaches
 * onStartDrag through getDragListener.
 */
public class MainActivity extends BaseActivity implements OnStartDragListener {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Page indicator views, rebuilt by addBottomDots with one entry per headline in listActu.
     */
    ImageView[] dots;
    private LinearLayout dotsLayout;
    private ActuUneAdapter actuUneAdapter;
    /**
     * Headlines from the last getActuUne response. The gallery and poll callbacks replace its
     * entries in place, so it is shared state between those three requests.
     */
    private ArrayList<Actualite> listActu;
    /**
     * Shortcuts read from the local table. onActivityResult replaces it with the list returned by
     * the picker screen, and getAccesRapide appends to it.
     */
    private ArrayList<AccesRapide> listAccesRapideBD = new ArrayList<>();
    public Context context;
    /**
     * The helper attached to the grid at that moment. It is replaced on every adapter rebuild, and
     * onStartDrag always reads this field.
     */
    private ItemTouchHelper mItemTouchHelper;

    @BindView(R.id.recyclerViewAccesRapide)
    RecyclerView recyclerViewAccesRapide;

    @BindView(R.id.rlBandeauCookies)
    RelativeLayout rlBandeauCookies;
    /**
     * Holds the CLICKED flag that decides whether the cookie banner is shown again on later
     * launches.
     */
    SharedPreferences sharedPreferencesCookies;

    @BindView(R.id.rlItemAdd)
    RelativeLayout rlItemAdd;

    @BindView(R.id.btnValid)
    Button btnValid;

    @BindView(R.id.RlActuUne)
    RelativeLayout actuUne;

    /**
     * Start offset and page size passed to the headline request: offset 0 with 3 items asks for
     * the first three headlines.
     */
    int nbdeb = 0;
    int nbAffiche = 3;
    /**
     * Weather data filled by getMeteo under the keys EXTRA_VILLE, METEOJ-n, METEODEG-n and IMG-n.
     * The same Bundle object is given to every AccesRapideAdapter and put into the weather screen
     * intent.
     */
    Bundle bundleMeteo = new Bundle();

    private ListActuService actuApi;
    private AccesRapideService accRapApi;
    private GalleryService galleryApi;
    private SondageService sondApi;
    private MeteoService meteoApi;
    private CategNotifService paramsNotifApi;
    private NotificationService notificationService;
    private TopicService topicService;
    GestionPushService pushApi;

    /**
     * Holds the topicsFirstLaunch5 flag, which lets onResume run topic subscription only once for
     * that key.
     */
    SharedPreferences addTopics;
    private SharedPreferences sharedPreferences = null;
    SharedPreferences prefNotif;

    Gson gson = new Gson();
    /**
     * Gson needs this reflected generic type to rebuild the stored NOTIF_LIST JSON as an ArrayList
     * of Notification rather than of raw maps.
     */
    Type type = new TypeToken<ArrayList<Notification>>() {
    }.getType();

    /**
     * Rebuilt on every notification response, with each entry's last flag set to false.
     */
    private ArrayList<Notification> allNotifList = new ArrayList<>();
    /**
     * Set only when the NOTIFICATIONS preferences already contain NOTIF_LIST. Its size is the
     * baseline that decides whether the alert icon is shown.
     */
    private ArrayList<Notification> notifList;

    private ArrayList<Gallery> galleryList;

    /**
     * Built with this activity as its context in the field initializer. onCreate must call open()
     * before any read or write through it.
     */
    AccesRapideManager accesRapideManager = new AccesRapideManager(this);
    SharedPreferences prefs = null;

    /**
     * Created in onCreate. It is cancelled on the first pager touch and again in onDestroy, and a
     * cancelled Timer cannot be scheduled again.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated without a parent and added at index 0 of the inherited
        // drawerLayout. DrawerLayout treats its first child as the main content and lays out the
        // drawer panels over it.
        View contentView = inflater.inflate(R.layout.main_activity, null, false);
        drawerLayout.addView(contentView, 0);

        // Binding has to follow addView, because the bound views only become findable once the
        // inflated layout is attached to the window.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The validate button takes a darker tone of the app's main color, computed by the shared
        // Colors helper.
        btnValid.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f));

        /*** Initialisation des services d'API ***/
        Retrofit retrofitMeteo = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlMeteo))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        // getMeteo reads meteoApi, so the service must exist before the call below. The same holds
        // for actuApi and getActuUne.
        meteoApi = retrofitMeteo.create(MeteoService.class);

        getMeteo();

        // The weather service and the web services sit under different base URLs, so each gets its
        // own Retrofit instance. Both share Constants.okHttpClient.
        Retrofit retrofitWS = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();

        actuApi = retrofitWS.create(ListActuService.class);

        getActuUne();

        accRapApi = retrofitWS.create(AccesRapideService.class);
        sondApi = retrofitWS.create(SondageService.class);
        galleryApi = retrofitWS.create(GalleryService.class);
        paramsNotifApi = retrofitWS.create(CategNotifService.class);
        notificationService = retrofitWS.create(NotificationService.class);
        topicService = retrofitWS.create(TopicService.class);

        /*** Initialisation des shared preferences ***/
        sharedPreferencesCookies = getApplicationContext().getSharedPreferences("BANDEAUCOOKIE", Context.MODE_PRIVATE);
        addTopics = getApplicationContext().getSharedPreferences("TOPICS", Context.MODE_PRIVATE);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);

        RelativeLayout menuR = findViewById(R.id.menuR);

        // The menu button toggles the drawer anchored at the END edge: it closes it if it is open
        // and opens it otherwise.
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });

        timer = new Timer();
        // First page change after 2000 ms, then one every 4000 ms, on the Timer's background
        // thread.
        timer.scheduleAtFixedRate(new MyTimeTask(), 2000, 4000);
        // Any touch on the pager stops the automatic page changes for good. Returning false lets
        // the pager still handle the touch as a swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                timer.cancel();
                return false;
            }
        });

        /** ACCES RAPIDE **/
        prefs = getSharedPreferences("com.tordarel.add.appmonclocher", MODE_PRIVATE);

        // The cursor is read from this open table, and later inserts from getAccesRapide reuse the
        // same open manager.
        accesRapideManager.open();
        Cursor c = accesRapideManager.getAccesRapide();
        // Builds the quick-access list from the local table, in the order the cursor returns. The
        // table stays open through accesRapideManager for later writes.
        if (c.moveToFirst()) {
            do {
                listAccesRapideBD.add(new AccesRapide(c.getInt(c.getColumnIndex("MENU_ID")),
                        c.getString(c.getColumnIndex("TITRE")),
                        c.getInt(c.getColumnIndex("ORDRE")),
                        c.getString(c.getColumnIndex("TYPE")),
                        c.getString(c.getColumnIndex("TYPE_LABEL")),
                        c.getString(c.getColumnIndex("URL")),
                        c.getString(c.getColumnIndex("LAST_UPDATE")),
                        c.getInt(c.getColumnIndex("OBJECT_ID"))));
            } while (c.moveToNext());
        }
        c.close();


        // With no shortcuts the grid is empty, so the add tile is moved under the grid and aligned
        // with rlContent instead of sitting beside or at the bottom of the last item. addRule with
        // anchor 0 clears the END_OF and ALIGN_BOTTOM rules.
        if (listAccesRapideBD.size() == 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    rlItemAdd.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
            params.addRule(RelativeLayout.END_OF, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_START, R.id.rlContent);

            // Resource integers are scaled by the system display density and truncated. For
            // example, 10 at density 2.625 gives 26.25, which the cast turns into 26 px.
            int marginstart = (int) (getApplicationContext().getResources().getInteger(R.integer.margin_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
            int marginbottom = (int) (getApplicationContext().getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
            int margintop = (int) (getApplicationContext().getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);

            params.setMargins(marginstart, margintop, 0, marginbottom);

            // Enabling CHANGING lets the container animate when its size changes after the new
            // layout params are applied.
            rlItemAdd.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            rlItemAdd.setLayoutParams(params);
        }

        AccesRapideAdapter adapter = new AccesRapideAdapter(getApplicationContext(), getDragListener(), listAccesRapideBD, btnValid, bundleMeteo, rlItemAdd);

        recyclerViewAccesRapide.setHasFixedSize(false);
        recyclerViewAccesRapide.setFocusable(false);
        recyclerViewAccesRapide.setAdapter(adapter);
        // Each fling is first offered to the nested-scrolling parent, so the enclosing scroll view
        // also moves. Returning false still lets the RecyclerView run its own fling.
        recyclerViewAccesRapide.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                recyclerViewAccesRapide.dispatchNestedFling(velocityX, velocityY, false);
                //Perform normal fling
                return false;
            }
        });
        // Two columns: shortcuts fill the grid in pairs in list order.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerViewAccesRapide.setLayoutManager(layoutManager);

        // The callback wraps the adapter, so drags and swipes go to the adapter's own move and
        // dismiss handling.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewAccesRapide);

        // Opens the shortcut picker with request code 1, and onActivityResult reacts to that code
        // only.
        rlItemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), RubriqueActivity.class);
                startActivityForResult(i, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // The picker's list replaces the one read from the table rather than being merged
                // with it.
                listAccesRapideBD = data.getParcelableArrayListExtra("EXTRA_LIST_BD");

                // Repeats the empty-grid placement from onCreate, so the add tile sits under the
                // grid when the picker returns no shortcuts.
                if (listAccesRapideBD.size() == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            rlItemAdd.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.recyclerViewAccesRapide);
                    params.addRule(RelativeLayout.END_OF, 0);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    params.addRule(RelativeLayout.ALIGN_START, R.id.rlContent);

                    int marginstart = (int) (getApplicationContext().getResources().getInteger(R.integer.margin_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                    int marginbottom = (int) (getApplicationContext().getResources().getInteger(R.integer.marginBottom_accesrapide) * Resources.getSystem().getDisplayMetrics().density);
                    int margintop = (int) (getApplicationContext().getResources().getInteger(R.integer.marginTop_accesrapide) * Resources.getSystem().getDisplayMetrics().density);

                    params.setMargins(marginstart, margintop, 0, marginbottom);

                    rlItemAdd.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    rlItemAdd.setLayoutParams(params);
                }

                // A new adapter is needed because the list reference changed. The
                // GridLayoutManager and fling listener set in onCreate stay on the RecyclerView.
                AccesRapideAdapter adapter = new AccesRapideAdapter(getApplicationContext(), getDragListener(), listAccesRapideBD, btnValid, bundleMeteo, rlItemAdd);

                recyclerViewAccesRapide.setHasFixedSize(false);
                recyclerViewAccesRapide.setFocusable(false);
                recyclerViewAccesRapide.setAdapter(adapter);


                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(adapter);
                // The previous ItemTouchHelper is detached and a new one attached on every
                // rebuild. onStartDrag uses the latest one through mItemTouchHelper.
                mItemTouchHelper.attachToRecyclerView(null);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(recyclerViewAccesRapide);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the headline timer, whose thread would otherwise outlive this screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so headlines, the notification badge and the push
     * registration state are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getActuUne();
        getNotifications();

        // Sends "create" when the user allows notifications for the app and "remove" when they are
        // blocked, so the server's push record follows the system setting.
        String control;
        if (NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            control = "create";
        } else {
            control = "remove";
        }
        postGestionPush(control);

        // Topics are subscribed once per install for this key. On a fresh install the first-run
        // branch below also calls getCategNotif, so that first resume sends two subscription
        // rounds.
        if (addTopics.getBoolean("topicsFirstLaunch5", false) == false) {
            getCategNotif();

            addTopics.edit().putBoolean("topicsFirstLaunch5", true).apply();
        }

        // firstrun is absent on the first launch, so the else branch runs once, stores true, and
        // every later resume takes this branch.
        if (prefs.getBoolean("firstrun", false)) {
            Log.d("NOT FIRST LAUNCH", "ICI");

            // The banner is shown again only when CLICKED is stored and false, that is, when the
            // user has neither opened the cookie page nor closed the banner.
            if (sharedPreferencesCookies.contains("CLICKED")) {
                boolean isClicked = sharedPreferencesCookies.getBoolean("CLICKED", true);

                if (isClicked == false) {

                    rlBandeauCookies.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.GONE);

                    // Tapping the banner records consent as seen, hides the banner, restores the
                    // footer and opens the cookie page.
                    rlBandeauCookies.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), CookiesActivity.class);
                            rlBandeauCookies.setVisibility(View.GONE);
                            footer.setVisibility(View.VISIBLE);

                            //update the boolean to true
                            sharedPreferencesCookies.edit().putBoolean("CLICKED", true).apply();

                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });

                    // The close icon stores the same CLICKED flag as the banner tap, but does not
                    // open the cookie page.
                    final ImageView ivCloseCookies = findViewById(R.id.closeCookies);
                    ivCloseCookies.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //update the boolean to true
                            sharedPreferencesCookies.edit().putBoolean("CLICKED", true).apply();

                            rlBandeauCookies.setVisibility(View.GONE);
                            footer.setVisibility(View.VISIBLE);


                        }
                    });
                }
            }
        } else {
            // Stored before the rest of the setup, so an exception below would not make this
            // branch run on the next resume.
            prefs.edit().putBoolean("firstrun", true).apply();

            getCategNotif();

            // CLICKED is written as false here so that later launches find the key and keep
            // showing the banner until the user acts on it.
            sharedPreferencesCookies.edit().putBoolean("CLICKED", false).apply();

            footer.setVisibility(View.GONE);
            rlBandeauCookies.setVisibility(View.VISIBLE);

            rlBandeauCookies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), CookiesActivity.class);
                    rlBandeauCookies.setVisibility(View.GONE);
                    footer.setVisibility(View.VISIBLE);

                    sharedPreferencesCookies.edit().putBoolean("CLICKED", true).apply();

                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });

            final ImageView ivCloseCookies = findViewById(R.id.closeCookies);
            ivCloseCookies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //update the boolean to true
                    sharedPreferencesCookies.edit().putBoolean("CLICKED", true).apply();

                    rlBandeauCookies.setVisibility(View.GONE);
                    footer.setVisibility(View.VISIBLE);
                }
            });
            // The server shortcut list is downloaded only on this first launch. Later launches use
            // what was saved to the local table.
            getAccesRapide();
        }
    }

    /**
     * Fetches the notification category names and subscribes to one Firebase topic per name. Each
     * result is reported to the server with postTopic.
     */
    public void getCategNotif() {

        Call<List<String>> call = paramsNotifApi.getNotifCateg();

        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                try {
                    List<String> result = response.body();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            try {

                                // Firebase topic names allow only a limited set of characters. NFD
                                // splits accented letters into base plus mark, the marks are
                                // dropped, then spaces, apostrophes and slashes go. For example,
                                // "Fête d'été / Info" becomes "FetedeteInfo".
                                String accentRemoved = Normalizer.normalize(result.get(i), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                                String accentRemovedSpace = accentRemoved.replace(" ", "");
                                String accentRemovedApos = accentRemovedSpace.replace("'", "");
                                String accentRemovedSlash = accentRemovedApos.replace("/", "");

                                // subscribeToTopic returns a Task that completes later, so "true"
                                // below means the request was issued without throwing, not that it
                                // succeeded.
                                FirebaseMessaging.getInstance().subscribeToTopic(accentRemovedSlash);

                                // The server receives the original category name, not the cleaned
                                // topic string.
                                postTopic(result.get(i), "true");

                            } catch (Exception e) {
                                Log.d("ERROR SUB TOPIC", "" + e.getMessage());

                                // A failure for one category is logged and reported as "false",
                                // and the loop goes on with the next name.
                                postTopic(result.get(i), "false");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("onResponse", "Error" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable t) {
                Log.d("onFailureCategNotif", "" + t.getMessage());
            }
        });
    }

    /**
     * Posts one topic's subscription state, keyed by the device's ANDROID_ID. Each call builds its
     * own Retrofit instance with the default HTTP client and replaces topicService.
     */
    public void postTopic(String topic, String checked) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        topicService = retrofit.create(TopicService.class);

        // Apostrophes are removed from the name here as well. The server response is only logged.
        topicService.postTopic(topic.replace("'", ""), checked, token).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    Log.d("post Submit", "" + response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d("OnFailure Post Topic", "" + t.getMessage());
            }
        });
    }

    /**
     * Fetches this device's notification list and switches the toolbar icon to an alert when the
     * server holds more notifications than the copy stored in preferences.
     */
    public void getNotifications() {

        final String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<List<Notification>> call = notificationService.getNotifications(token);

        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(@NonNull Call<List<Notification>> call, @NonNull Response<List<Notification>> response) {
                try {
                    List<Notification> result = response.body();
                    // Starts a new list each time, so repeated resumes do not add to older
                    // results.
                    allNotifList = new ArrayList<>();
                    final ImageView ivNotif = findViewById(R.id.ivNotif);

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            allNotifList.add(new Notification(result.get(i).getId(), result.get(i).getNom(), result.get(i).getContenu(), result.get(i).getDate_envoi(), result.get(i).getPost_id(), result.get(i).getPost_type(), false));
                        }

                        sharedPreferences = getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE);
                        if (sharedPreferences.contains("NOTIF_LIST")) {
                            notifList = gson.fromJson(sharedPreferences.getString("NOTIF_LIST", ""), type);
                        }

                        // Only the counts are compared. For example, 7 on the server against 5
                        // stored shows the alert, while equal or fewer counts show the plain icon.
                        if (allNotifList.size() > notifList.size()) {

                            ivNotif.setImageResource(R.drawable.ic_notif_alerte);

                            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                            // Converts 30 dp to pixels with rounding. At density 2.625, 30 × 2.625
                            // + 0.5 = 79.25, which gives 79 px for both width and height.
                            int pixels = (int) (30 * scale + 0.5f);

                            ivNotif.getLayoutParams().height = pixels;
                            ivNotif.getLayoutParams().width = pixels;

                        } else {

                            ivNotif.setImageResource(R.drawable.ic_notif);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Notification>> call, @NonNull Throwable t) {
                Log.d("onFailure", "" + t.getMessage());
            }
        });
    }

    /**
     * Registers or removes this device's push entry on the server, identified by ANDROID_ID with
     * the platform "ANDROID". Its own Retrofit instance uses the default HTTP client.
     */
    public void postGestionPush(final String control) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        pushApi = retrofit.create(GestionPushService.class);

        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Call<GestionPush> call = pushApi.postGestionPush(android_id, "ANDROID", control);

        call.enqueue(new Callback<GestionPush>() {
            @Override
            public void onResponse(@NonNull Call<GestionPush> call, @NonNull Response<GestionPush> response) {
                Log.d("onResponse Gestion PUSH", response.toString());
            }

            @Override
            public void onFailure(@NonNull Call<GestionPush> call, @NonNull Throwable t) {
                Log.d("OnFailureGestionPush", t.toString());
            }
        });
    }

    /**
     * Only page selection matters: each change redraws the dots with the new page marked.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };


    /**
     * Rebuilds every dot each time instead of updating the old ones. All start inactive, then the
     * one at currentPage is marked active. With an empty listActu no dot is added or marked.
     */
    private void addBottomDots(int currentPage) {
        dots = new ImageView[listActu.size()];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.ic_nav_no_activ);

            LinearLayout.LayoutParams paramsDots =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The margin integer is used as raw pixels on the right of each dot, with no density
            // scaling.
            int marginRight = getResources().getInteger(R.integer.marginDots);
            paramsDots.setMargins(0, 0, marginRight, 0);

            dots[i].setLayoutParams(paramsDots);

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setImageResource(R.drawable.ic_nav_activ);
    }

    /**
     * Asks for 4 days of forecast for the configured town and postcode, in French, with the date
     * pattern "d-B-Y". Day 0 sets the toolbar icon, and all days are stored in bundleMeteo for the
     * weather screen.
     */
    public void getMeteo() {

        final String ville = getResources().getString(R.string.ville).toLowerCase();
        final int cp = getResources().getInteger(R.integer.cp);

        Call<List<Meteo>> call = meteoApi.getMeteo(ville, cp, 4, "fr", "d-B-Y");

        call.enqueue(new Callback<List<Meteo>>() {
            @Override
            public void onResponse(@NonNull Call<List<Meteo>> call, @NonNull Response<List<Meteo>> response) {
                try {
                    List<Meteo> result = response.body();

                    final ImageView meteo = findViewById(R.id.meteo);

                    bundleMeteo.putString("EXTRA_VILLE", ville);
                    final Intent intent = new Intent(MainActivity.this, MeteoActivity.class);

                    for (int i = 0; i < result.size(); i++) {
                        if (i == 0) {

                            // Day 0 is parsed to an int before building the drawable name, so "07"
                            // becomes ic_meteo_7. The other days use the raw string. getIdentifier
                            // returns 0 when no drawable has that name.
                            int img = Integer.parseInt(result.get(i).getImg());

                            final int pictoMeteo = getResources().getIdentifier("ic_meteo_" + img, "drawable", getPackageName());
                            meteo.setImageResource(pictoMeteo);

                            // Day 0 joins its temperatures with a dash, while the other days use
                            // three spaces.
                            bundleMeteo.putString("METEOJ-0", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-0", result.get(i).getDegM() + "°C  -  " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-0", pictoMeteo);

                        } else if (i == 1) {

                            final int pictoMeteo1 = getResources().getIdentifier("ic_meteo_" + result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-1", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-1", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-1", pictoMeteo1);

                        } else if (i == 2) {

                            final int pictoMeteo2 = getResources().getIdentifier("ic_meteo_" + result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-2", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-2", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-2", pictoMeteo2);

                        } else {

                            // Index 3 and any later index write the -3 keys, so with more than
                            // four days the last one wins.
                            final int pictoMeteo3 = getResources().getIdentifier("ic_meteo_" + result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-3", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-3", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-3", pictoMeteo3);
                        }
                    }

                    // The listener is set only once the response has been handled. Until then,
                    // tapping the icon does nothing.
                    meteo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            intent.putExtras(bundleMeteo);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        }
                    });

                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Meteo>> call, @NonNull Throwable t) {
                Log.d("OnFailureMeteo", t.toString());
            }
        });
    }


    /**
     * Loads the headline page nbdeb/nbAffiche, feeds the pager and dots, then starts one follow-up
     * request per headline that carries a shortcode.
     */
    public void getActuUne() {

        Call<List<Actualite>> call = actuApi.getActu(nbdeb, nbAffiche);

        call.enqueue(new Callback<List<Actualite>>() {
            @Override
            public void onResponse(@NonNull Call<List<Actualite>> call, @NonNull Response<List<Actualite>> response) {
                try {
                    List<Actualite> result = response.body();
                    listActu = new ArrayList<>();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            listActu.add(new Actualite(result.get(i).getId(), result.get(i).getTitre(), result.get(i).getImg(), result.get(i).getDetail(), result.get(i).getLien(),
                                    result.get(i).getLast_update(), result.get(i).isContain_shortcode(), result.get(i).getType_shortcode(), result.get(i).getContainer_id()));
                        }
                    }
                    // The dots are drawn before the adapter is set, with page 0 active, because
                    // the pager always starts on its first page after a new adapter.
                    addBottomDots(0);

                    actuUneAdapter = new ActuUneAdapter(getApplicationContext(), listActu);
                    viewPager.setAdapter(actuUneAdapter);

                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

                    // "yop_poll" items get poll data. Any other non-null shortcode type starts a
                    // gallery request, but only "galleries" items take the result.
                    for (int j = 0; j < listActu.size(); j++) {
                        if (listActu.get(j).getType_shortcode() != null) {
                            if (listActu.get(j).getType_shortcode().equals("yop_poll")) {
                                getSondage(listActu.get(j).getContainer_id());
                            } else {
                                getGallery(listActu.get(j).getContainer_id());
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Actualite>> call, @NonNull Throwable t) {
                Log.d("OnFailureActuUne", t.toString());

            }
        });
    }

    /**
     * Loads the images of one gallery container and attaches them to each headline with that
     * container_id and the "galleries" type, by replacing the entry with a new Actualite that
     * carries the list.
     */
    public void getGallery(final int container_id) {

        Call<List<Gallery>> call = galleryApi.getGallery(container_id);

        call.enqueue(new Callback<List<Gallery>>() {
            @Override
            public void onResponse(@NonNull Call<List<Gallery>> call, @NonNull Response<List<Gallery>> response) {
                try {

                    List<Gallery> result = response.body();
                    galleryList = new ArrayList<>();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            galleryList.add(new Gallery(result.get(i).getPid(), result.get(i).getFilename(), result.get(i).getAlt_text(), result.get(i).getUrl()));
                        }
                    }

                    for (int j = 0; j < listActu.size(); j++) {
                        // Several headlines that share a container all receive the same
                        // galleryList instance.
                        if (container_id == listActu.get(j).getContainer_id() && (listActu.get(j).getType_shortcode().equals("galleries"))) {
                            listActu.set(j, new Actualite(
                                    listActu.get(j).getId(),
                                    listActu.get(j).getTitre(),
                                    listActu.get(j).getImg(),
                                    listActu.get(j).getDetail(),
                                    listActu.get(j).getLien(),
                                    listActu.get(j).getLast_update(),
                                    listActu.get(j).isContain_shortcode(),
                                    listActu.get(j).getType_shortcode(),
                                    listActu.get(j).getContainer_id(),
                                    galleryList
                            ));

                        }
                    }

                    Log.d("onResponse", "Réussii");

                } catch (Exception e) {
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Gallery>> call, @NonNull Throwable t) {
                Log.d("onFailureGallery", "API Gallery :" + t.toString());
            }
        });
    }

    /**
     * Loads one poll for the given container, sending ANDROID_ID as the device token, and attaches
     * it to matching "yop_poll" headlines. A null body leaves listActu unchanged.
     */
    public void getSondage(final int container_id) {

        final String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Call<Sondage> call = sondApi.getSondage(container_id, token);

        call.enqueue(new Callback<Sondage>() {
            @Override
            public void onResponse(@NonNull Call<Sondage> call, @NonNull Response<Sondage> response) {
                try {
                    Sondage result = response.body();

                    if (result != null) {
                        for (int j = 0; j < listActu.size(); j++) {
                            if (container_id == listActu.get(j).getContainer_id() && (listActu.get(j).getType_shortcode().equals("yop_poll"))) {
                                listActu.set(j, new Actualite(
                                        listActu.get(j).getId(),
                                        listActu.get(j).getTitre(),
                                        listActu.get(j).getImg(),
                                        listActu.get(j).getDetail(),
                                        listActu.get(j).getLien(),
                                        listActu.get(j).getLast_update(),
                                        listActu.get(j).isContain_shortcode(),
                                        listActu.get(j).getType_shortcode(),
                                        listActu.get(j).getContainer_id(),
                                        result
                                ));
                            }
                        }
                    }

                    Log.d("onResponse", "Réussii");

                } catch (Exception e) {
                    Log.d("onResponse", "Error API Gallery :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Sondage> call, @NonNull Throwable t) {
                Log.d("onFailure", "API Sondage :" + t.toString());
            }
        });
    }


    /**
     * Downloads the server shortcut list, saves each entry to the local table, then reads the
     * whole table back into listAccesRapideBD and rebuilds the grid.
     */
    public void getAccesRapide() {
        Call<List<AccesRapide>> call = accRapApi.getAccesRapide();

        call.enqueue(new Callback<List<AccesRapide>>() {
            @Override
            public void onResponse(@NonNull Call<List<AccesRapide>> call, @NonNull Response<List<AccesRapide>> response) {
                try {
                    List<AccesRapide> result = response.body();

                    // Rows are inserted one by one through the manager opened in onCreate. The
                    // table, not the response, becomes the source for the grid.
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {

                            accesRapideManager.addAccesRapide(result.get(i));
                        }
                    }

                    // The read-back appends to listAccesRapideBD, which already holds the rows
                    // loaded in onCreate.
                    Cursor c = accesRapideManager.getAccesRapide();
                    if (c.moveToFirst()) {
                        do {
                            listAccesRapideBD.add(new AccesRapide(c.getInt(c.getColumnIndex("MENU_ID")),
                                    c.getString(c.getColumnIndex("TITRE")),
                                    c.getInt(c.getColumnIndex("ORDRE")),
                                    c.getString(c.getColumnIndex("TYPE")),
                                    c.getString(c.getColumnIndex("TYPE_LABEL")),
                                    c.getString(c.getColumnIndex("URL")),
                                    c.getString(c.getColumnIndex("LAST_UPDATE")),
                                    c.getInt(c.getColumnIndex("OBJECT_ID"))));
                        } while (c.moveToNext());
                    }
                    c.close();

                    AccesRapideAdapter adapter = new AccesRapideAdapter(getApplicationContext(), getDragListener(), listAccesRapideBD, btnValid, bundleMeteo, rlItemAdd);

                    recyclerViewAccesRapide.setHasFixedSize(false);
                    recyclerViewAccesRapide.setFocusable(false);
                    recyclerViewAccesRapide.setAdapter(adapter);

                    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerViewAccesRapide.setLayoutManager(layoutManager);

                    ItemTouchHelper.Callback callback =
                            new SimpleItemTouchHelperCallback(adapter);
                    // Detaching the old helper before attaching the new one keeps a single touch
                    // helper on the grid.
                    mItemTouchHelper.attachToRecyclerView(null);
                    mItemTouchHelper = new ItemTouchHelper(callback);
                    mItemTouchHelper.attachToRecyclerView(recyclerViewAccesRapide);

                } catch (Exception e) {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AccesRapide>> call, @NonNull Throwable t) {
                Log.d("OnFailureAccesRapide", t.toString());

            }
        });
    }

    /**
     * Returns this activity, so each adapter forwards drag starts to onStartDrag.
     */
    public OnStartDragListener getDragListener() {
        return this;
    }

    /**
     * Starts a drag through whichever helper is attached now, which is why every rebuild must
     * update mItemTouchHelper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    // Cycles the headline pager through its three pages
    private class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            // The TimerTask runs on the Timer's own thread, so the page change is posted to the UI
            // thread, where view updates must happen.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The next page comes from the current one: 0 goes to 1, 1 goes to 2, and any
                    // other page goes back to 0.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                    } else if (viewPager.getCurrentItem() == 1) {
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }

    /**
     * Back closes this screen through finish() without calling the inherited onBackPressed.
     */
    @Override
    public void onBackPressed() {
        super.finish();
    }
}
