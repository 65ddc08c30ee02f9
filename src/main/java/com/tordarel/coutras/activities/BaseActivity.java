/*
 * Base screen that other screens extend, giving them a shared layout with a footer bar and a
 * right-hand navigation drawer. The drawer menu comes from a Retrofit web service, with each item
 * also stored in a local database; when offline it is read back from that database instead. Either
 * way the items are split into top-level entries and children and turned into title/subtitle rows
 * by getList. Tapping a subtitle is routed by the item's type: it opens another screen, opens the
 * browser, or starts a chain of async calls (category, then optional poll, then display; or
 * weather, then forecast screen). Those chains share the category fields and categList that
 * onChildClick and getCategory set before the callbacks run.
 */
package com.tordarel.coutras.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.MenuAdapter;
import com.tordarel.coutras.adapters.SubTitle;
import com.tordarel.coutras.adapters.TitleMenu;
import com.tordarel.coutras.databaseManager.MenuRapideManager;
import com.tordarel.coutras.interfaces.CategoryService;
import com.tordarel.coutras.interfaces.MenuService;
import com.tordarel.coutras.interfaces.MeteoService;
import com.tordarel.coutras.interfaces.SondageService;
import com.tordarel.coutras.model.Category;
import com.tordarel.coutras.model.Menus;
import com.tordarel.coutras.model.Meteo;
import com.tordarel.coutras.model.Sondage;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Connexion;
import com.tordarel.coutras.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also acts as the drawer adapter's child-click listener, so onChildClick receives the subtitle
 * text of whatever row was tapped.
 */
public class BaseActivity extends AppCompatActivity implements MenuAdapter.ItemClickChild {

    //Variables menu
    protected DrawerLayout drawerLayout;
    protected NavigationView navView;
    protected RelativeLayout rlAutres;
    /**
     * Menu items whose parent is 0; each becomes one title row in getList, in the order they were
     * added.
     */
    ArrayList<Menus> firstMenus = new ArrayList<>();
    /**
     * Menu items with a non-zero parent; getList attaches each one under the top-level item whose
     * id equals its parent.
     */
    ArrayList<Menus> subMenus = new ArrayList<>();
    SubTitle subTitle;
    TitleMenu model;
    /**
     * Reassigned on every getList call together with subTitle and model, so these fields only hold
     * the last rows built.
     */
    List list;
    protected RecyclerView recyclerViewMenu;
    private MenuAdapter adapter;
    private ArrayList<Menus> menuList;
    int position;
    //End variables Menu

    //Variables call service type d'articles
    int categid;
    /**
     * categ, categid, categTitle and categUrl are filled by onChildClick from the tapped item and
     * read later by the switch and by the category and poll callbacks.
     */
    String categTitle;
    String categ;
    ArrayList<Category> categList = new ArrayList<>();

    //Variable call service types d'articles
    private CategoryService categApi;

    //Variable call service meteo
    private MeteoService meteoApi;
    /**
     * Kept as a field, so keys written by an earlier weather response stay in it until a later
     * response overwrites them.
     */
    Bundle bundleMeteo = new Bundle();

    //Variable call service menu
    private MenuService menuApi;

    //Variable call service sondage
    private SondageService sondApi;
    /**
     * Reset at the start of each category response; true means navigation is left to the poll
     * callback instead of getCategory.
     */
    private boolean hasSondage;
    /**
     * Poll answers still awaited for the tapped category: the screen opens at the last one, and
     * only when at least one poll has answered.
     */
    private int sondagesEnAttente;
    private boolean sondageRecu;

    /**
     * Must be opened in onCreate before getAllMenus or addMenu is used.
     */
    MenuRapideManager menuRapideManager = new MenuRapideManager(this);

    public RelativeLayout numutiles, contact, pblm, notifications;
    protected RelativeLayout footer, footer_base;
    public ImageView ivNotif;
    protected Connexion connexion;

    /**
     * Only used by the "custom" menu type, where it is parsed as the address to open in the
     * browser.
     */
    String categUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity);

        // Opened before the network request and the offline read below, because both paths touch
        // the menu database.
        menuRapideManager.open();

        footer = (RelativeLayout)findViewById(R.id.footer);
        footer_base = (RelativeLayout)findViewById(R.id.footer_base);
        numutiles = (RelativeLayout)findViewById(R.id.numutiles);
        contact= (RelativeLayout)findViewById(R.id.contact);
        pblm = (RelativeLayout)findViewById(R.id.signpblm);
        notifications= (RelativeLayout)findViewById(R.id.notifications);
        ivNotif = (ImageView)findViewById(R.id.ivNotif);

        //Autres
        numutiles.setOnClickListener(new View.OnClickListener() {
            // Each footer button compares the running subclass's simple name with its target, so
            // tapping it on that same screen does nothing instead of stacking a copy.
            @Override
            public void onClick(View view) {
                if(!BaseActivity.this.getClass().getSimpleName().equals("NumActivity")) {
                    Intent i_num = new Intent(getApplicationContext(), NumActivity.class);
                    startActivity(i_num);
                }
            }
        });

        //Contact
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!BaseActivity.this.getClass().getSimpleName().equals("ContactActivity")) {
                    Intent i_contact = new Intent(getApplicationContext(), ContactActivity.class);
                    startActivity(i_contact);
                }
            }
        });

        //Signaler un problème
        pblm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web address through ACTION_VIEW so the system picks a browser;
                // unlike the other footer buttons it is not guarded against the current screen.
                Uri siteInternet = Uri.parse("http://www.town-hall.example/fr/information/78570/allo-mairie");
                Intent i_pblm = new Intent(Intent.ACTION_VIEW, siteInternet);
                startActivity(i_pblm);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        //Notifications
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!BaseActivity.this.getClass().getSimpleName().equals("NotificationActivity")) {
                    // Clears the ALERT flag before leaving, so when the user returns onResume
                    // finds it false and shows the plain notification icon.
                    SharedPreferences sPNotif=getApplicationContext().getSharedPreferences("NOTIFALERT",MODE_PRIVATE);
                    sPNotif.edit().putBoolean("ALERT",false).apply();
                    Intent i_notif= new Intent(getApplicationContext(), NotificationActivity.class);
                    startActivity(i_notif);
                }
            }
        });

        //Gestion menu
        //Variables
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView=(NavigationView) findViewById(R.id.nav_view);
        recyclerViewMenu = (RecyclerView) findViewById(R.id.recyclerView1);
        rlAutres = (RelativeLayout)findViewById(R.id.RlAutres);

        // The drawer and the "other" block get the same darkened main color, so they blend into
        // one surface.
        rlAutres.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(),R.color.mainColor), 0.5f));
        navView.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(),R.color.mainColor), 0.5f));

        // Sets the drawer to 90 percent of the screen width; on a 1080 px wide screen that is 972
        // px.
        navView.getLayoutParams().width = getPercentageWith(getResources().getDisplayMetrics(), 90);

        //Fermeture menu
        RelativeLayout closeMenu=(RelativeLayout) navView.findViewById(R.id.quit);
        // Drawer is attached at Gravity.END, so closing must use the same side.
        closeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        //Retour à main activity
        ImageView logoRetourMenu = (ImageView) navView.findViewById(R.id.IvLogoMairie);
        logoRetourMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        //Appel API menu
        //Adaptation timeout
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        //Appel client Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        //Instance de service pour appel API
        menuApi = retrofit.create(MenuService.class);


        // The request is asynchronous: the online menu is only built when its callback arrives,
        // after onCreate has already returned.
        getMenu();

        connexion = new Connexion(this);
        // Offline fallback: rebuild the menu from rows cached by earlier successful responses; if
        // nothing was ever cached the cursor is empty and the drawer stays empty.
        if(!connexion.isOnline()) {
            // Column names must match those written by MenuRapideManager.addMenu, or
            // getColumnIndex gives -1 and the read throws.
            Cursor c = menuRapideManager.getAllMenus();
            menuList = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    menuList.add(new Menus(
                            c.getInt(c.getColumnIndex("MENU_ID")),
                            c.getString(c.getColumnIndex("TITRE")),
                            c.getInt(c.getColumnIndex("PARENT")),
                            c.getInt(c.getColumnIndex("ORDRE")),
                            c.getString(c.getColumnIndex("TYPE")),
                            c.getString(c.getColumnIndex("TYPE_LABEL")),
                            c.getString(c.getColumnIndex("URL")),
                            c.getInt(c.getColumnIndex("OBJECT_ID"))
                    ));
                } while (c.moveToNext());
            }
            c.close();

            // Items are split by parent exactly as in the online callback, so both paths feed
            // getList the same shape of data.
            for (Menus menus : menuList) {
                if(menus.getParent() == 0) {
                    firstMenus.add(menus);
                } else {
                    subMenus.add(menus);
                }
                // The adapter is rebuilt after every item, so what is finally shown covers all
                // cached items once the loop ends.
                List list = getList();
                adapter = new MenuAdapter(getApplicationContext(), list, BaseActivity.this);
                recyclerViewMenu.setLayoutManager(new LinearLayoutManager(BaseActivity.this));
                recyclerViewMenu.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Closes a drawer left open by a tap that started another screen, so it is shut when the
        // user comes back.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }

        // Flag kept in the "NOTIFALERT" preferences; the notification footer button sets it back
        // to false.
        boolean hasNotif = getSharedPreferences("NOTIFALERT", MODE_PRIVATE).getBoolean("ALERT", false);

        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

        if(hasNotif) {
            ivNotif.setImageResource(R.drawable.ic_notif_alerte);
            // Converts 30 dp to pixels with rounding: at density 2.0 that is 60 px, at 3.0 it is
            // 90 px.
            int pixels = (int) (30 * scale + 0.5f);
            ivNotif.getLayoutParams().height = pixels;
            ivNotif.getLayoutParams().width= pixels;
        } else {
            ivNotif.setImageResource(R.drawable.ic_notif);
            // This branch sets 60 raw pixels with no density scaling, so the plain icon's size
            // differs from the alert icon's on screens whose density is not 2.0.
            ivNotif.getLayoutParams().height = 60;
            ivNotif.getLayoutParams().width= 60;
        }

        Connexion connexion = new Connexion(this);

        // The snackbar is anchored to the snackbar_connexion view in the base layout; a new one is
        // made on each call.
        final Snackbar snack= Snackbar.make(findViewById(R.id.snackbar_connexion),"Connexion perdue..", Snackbar.LENGTH_LONG);

        // When offline, the snackbar height is forced to the heightSnackBar dimension before it is
        // shown.
        if(!connexion.isOnline()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            float height = this.getResources().getDimension(R.dimen.heightSnackBar);
            params.height = (int)height;
            snack.getView().setLayoutParams(params);
            snack.show();
        } else {
            snack.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Same offline check as onResume, run again when the screen comes back from the stopped
        // state.
        Connexion connexion = new Connexion(this);

        final Snackbar snack= Snackbar.make(findViewById(R.id.snackbar_connexion),"Connexion perdue..", Snackbar.LENGTH_LONG);
        if(!connexion.isOnline()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            float height = this.getResources().getDimension(R.dimen.heightSnackBar);
            params.height = (int)height;
            snack.getView().setLayoutParams(params);
            snack.show();
        } else {
            snack.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // The connection check runs before super.onPause so the snackbar is shown while the screen
        // is still in front.
        Connexion connexion = new Connexion(this);

        final Snackbar snack= Snackbar.make(findViewById(R.id.snackbar_connexion),"Connexion perdue..", Snackbar.LENGTH_LONG);
        if(!connexion.isOnline()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
            float height = this.getResources().getDimension(R.dimen.heightSnackBar);
            params.height = (int)height;
            snack.getView().setLayoutParams(params);
            snack.show();
        } else {
            snack.dismiss();
        }
        super.onPause();
    }

    //-----------------------------------------GESTION NavigationView---------------------------------------------

    //Calcul de la largeur du menu
    public static int getPercentageWith(DisplayMetrics displayMetrics, int percentage) {
        // Width in pixels for a percentage of the screen; with 90 percent of 1080 px, 90 * 1080 /
        // 100 gives 972.
        int calcultedPercentage;
        if(percentage * displayMetrics.widthPixels != 0) {
            calcultedPercentage = (int) ((float) (percentage * displayMetrics.widthPixels) / 100);
        } else {
            // If the percentage or the screen width is 0, the product is 0 and a fixed 50 px is
            // returned instead of 0.
            calcultedPercentage = 50;
        }
        return calcultedPercentage;
    }

    public void getMenu() {

        // Identifier of the menu requested from the web service; getMenu sends it as its only
        // argument.
        String identifiant= "menu-mobile";

        //Appel Callback
        Call<List<Menus>> call = menuApi.getMenu(identifiant);
        // enqueue runs the request off the main thread, and Retrofit's Android callbacks arrive on
        // the main thread, so the views can be touched in onResponse.
        call.enqueue(new retrofit2.Callback<List<Menus>>() {
            @Override
            public void onResponse(@NonNull Call<List<Menus>> call, @NonNull Response<List<Menus>> response) {
                try {
                    List<Menus> result = response.body();
                    // menuList is replaced on each response, but firstMenus and subMenus are only
                    // appended to, so they keep anything added earlier.
                    menuList = new ArrayList<>();
                    if(result != null) {
                        // The stored copy is replaced by this answer, so the offline menu follows
                        // the server's changes.
                        menuRapideManager.deleteAllMenus();
                        for (int k = 0; k < result.size(); k++) {
                            menuList.add(new Menus(
                                            result.get(k).getId(),
                                            result.get(k).getTitre(),
                                            result.get(k).getParent(),
                                            result.get(k).getOrdre(),
                                            result.get(k).getType(),
                                            result.get(k).getType_label(),
                                            result.get(k).getUrl(),
                                            result.get(k).getObject_id()
                                    )
                            );
                            // Each item is also written to the local database so that the offline
                            // path in onCreate can rebuild the menu later.
                            menuRapideManager.addMenu(result.get(k));

                            // Parent 0 marks a top-level entry; any other value is the id of the
                            // entry it belongs under.
                            if (result.get(k).getParent() == 0) {
                                firstMenus.add(new Menus(
                                        result.get(k).getId(),
                                        result.get(k).getTitre(),
                                        result.get(k).getParent(),
                                        result.get(k).getOrdre(),
                                        result.get(k).getType(),
                                        result.get(k).getType_label(),
                                        result.get(k).getUrl(),
                                        result.get(k).getObject_id()
                                ));
                            } else {
                                subMenus.add(new Menus(
                                        result.get(k).getId(),
                                        result.get(k).getTitre(),
                                        result.get(k).getParent(),
                                        result.get(k).getOrdre(),
                                        result.get(k).getType(),
                                        result.get(k).getType_label(),
                                        result.get(k).getUrl(),
                                        result.get(k).getObject_id()
                                ));
                            }
                        }
                    }

                    // Runs even when the body is null, which leaves the drawer with whatever the
                    // two lists already hold.
                    List list= getList();
                    adapter= new MenuAdapter(getApplicationContext(), list, BaseActivity.this);
                    recyclerViewMenu.setLayoutManager(new LinearLayoutManager(BaseActivity.this));
                    recyclerViewMenu.setAdapter(adapter);

                    Log.d("OnResponse","Réussi");

                }catch(Exception e){
                    // Any exception while building the menu is logged with the HTTP message, and
                    // the drawer keeps its previous adapter.
                    Log.d("onResponse", "Error :    " + response.message());

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Menus>> call, @NonNull Throwable t) {
                Log.d("onFailure",t.toString());
            }
        });
    }


    /**
     * Builds one TitleMenu per top-level item, carrying the titles of its children. Example:
     * top-level id 5 "A", children with parent 5, 5 and 7 gives one row "A" with two subtitles;
     * the child with parent 7 is dropped because no top-level item has id 7.
     */
    public List getList() {
        list= new ArrayList();
        for (int i = 0; i < firstMenus.size(); i++) {
            List<SubTitle> subTitles= new ArrayList<>();
            for (int j = 0; j < subMenus.size(); j++) {
                // Children are matched by comparing the child's parent with the top-level id, so
                // their order is the order of subMenus.
                if(firstMenus.get(i).getId() == subMenus.get(j).getParent()) {
                    subTitle= new SubTitle(subMenus.get(j).getTitre());
                    subTitles.add(subTitle);
                }
            }
            // The third TitleMenu argument is always null here.
            model= new TitleMenu(firstMenus.get(i).getTitre(), subTitles, null);
            list.add(model);
        }
        return list;
    }




    @Override
    public void onChildClick(int position, String subTitle) {
        // The adapter passes only the subtitle text, so the item is found by title; if several
        // children share a title, the last one wins.
        for (int i = 0; i < subMenus.size(); i++) {
            if(subTitle.equals(subMenus.get(i).getTitre())){
                categ= subMenus.get(i).getType();
                categid= subMenus.get(i).getObject_id();
                categTitle=subMenus.get(i).getTitre();
                categUrl=subMenus.get(i).getUrl();
            }
        }

        // The fields are left from the previous click when no title matches; types without a case
        // do nothing.
        switch (categ){

            case "category":
                // Uses the shared client in Constants, not the 60-second client built in onCreate.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(this.getResources().getString(R.string.urlWS))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(Constants.okHttpClient)
                        .build();

                // Both services are created before getCategory because its callback may call
                // getSondageBase, which uses sondApi.
                categApi = retrofit.create(CategoryService.class);
                sondApi= retrofit.create(SondageService.class);
                getCategory(categid);
                break;


            case "page-cr":
                Intent intentCR= new Intent(getApplicationContext(), CRActivity.class);
                startActivity(intentCR);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "page-commissions":
                Intent intentCommissions = new Intent(getApplicationContext(), CommissionsActivity.class);
                startActivity(intentCommissions);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "page-elus":
                Intent intentElus = new Intent(getApplicationContext(), EluActivity.class);
                startActivity(intentElus);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "page-agenda":
                Intent intentAgenda = new Intent(getApplicationContext(), AgendaActivity.class);
                startActivity(intentAgenda);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "page-a-la-une":
                Intent intentActu = new Intent(getApplicationContext(), ActualitesActivity.class);
                startActivity(intentActu);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "custom":
                // For "custom" items the stored URL is opened in whatever app handles ACTION_VIEW
                // for it; a URL without a scheme, or with no app to open it, opens nothing.
                Uri url= Uri.parse(categUrl);
                Intent intentCustom= new Intent(Intent.ACTION_VIEW, url);
                try {
                    startActivity(intentCustom);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case "page-meteo":
                // The weather service has its own base address, separate from the site's web
                // service in urlWS.
                Retrofit retrofitMeteo = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.urlMeteo))
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(Constants.okHttpClient)
                        .build();

                meteoApi = retrofitMeteo.create(MeteoService.class);
                getMeteoMenu();
                break;

            case "page-albums":
                Intent intentAlbums= new Intent(getApplicationContext(), AlbumActivity.class);
                startActivity(intentAlbums);
                break;

            case "page-annuaire":
                Intent intentAnnuaire= new Intent(getApplicationContext(), AnnuaireActivity.class);
                startActivity(intentAnnuaire);
                break;

            case "page-resa":
                Intent intentResa= new Intent(getApplicationContext(), ResaSalleActivity.class);
                startActivity(intentResa);
                break;
        }
    }

    //Lien vers site internet mairie
    public void SiteInternet(View v){
        // Address comes from the urlSiteCoutras string resource; onClick handlers like this one
        // take the tapped View.
        Uri siteInternet = Uri.parse(this.getResources().getString(R.string.urlSiteCoutras));
        Intent siteIntent = new Intent(Intent.ACTION_VIEW, siteInternet);
        startActivity(siteIntent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void Parametres(View v){
        Intent intent= new Intent(getApplicationContext(), ParamsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    //-----------------------------------------GESTION NavigationView---------------------------------------------

    public void MonClocher(View v){
        Uri siteInternet = Uri.parse("http://www.portal-provider.example");
        Intent siteIntent = new Intent(Intent.ACTION_VIEW, siteInternet);
        startActivity(siteIntent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }



    /**
     * Loads the articles of category categid, then either hands them to the poll step or opens a
     * screen directly: AfficheActivity when there is exactly one article, CategoryActivity
     * otherwise.
     */
    public void getCategory(int categid){
        int nbdeb=0;
        // nbdeb and nbAffiche are sent as the second and third arguments of getCategory.
        int nbAffiche=10;
        //Appel Callback
        Call<List<Category>> call = categApi.getCategory(categid, nbdeb, nbAffiche);
        call.enqueue(new retrofit2.Callback<List<Category>>() {
            @Override
            public void onResponse(@NonNull Call<List<Category>> call, @NonNull Response<List<Category>> response) {
                try {
                    // Reset first so that a poll found in an earlier response cannot suppress
                    // navigation for this one.
                    hasSondage = false;
                    sondageRecu = false;

                    List<Category> result=response.body();
                    // The new list is also stored in the field so that getSondageBase's callback
                    // edits and sends this same list.
                    final ArrayList<Category> categList = new ArrayList<>();
                    //Liste partagée avec getSondageBase
                    BaseActivity.this.categList = categList;
                    if(result != null) {

                        for (int i = 0; i < result.size(); i++) {
                            categList.add(new Category(result.get(i).getId(),
                                    result.get(i).getTitre(),
                                    result.get(i).getImg(),
                                    result.get(i).getDetail(),
                                    result.get(i).getLien(),
                                    result.get(i).isContain_shortcode(),
                                    result.get(i).getType_shortcode(),
                                    result.get(i).getContainer_id()
                            ));
                        }

                        // Each article with the matching shortcode type starts its own poll
                        // request, and the last poll response starts the screen.
                        for (int j = 0; j < categList.size(); j++) {
                            if(categList.get(j).getType_shortcode()!=null) {
                                if(categList.get(j).getType_shortcode().equals("yop_poll")) {
                                    hasSondage = true;
                                    sondagesEnAttente++;
                                    getSondageBase(categList.get(j).getContainer_id());
                                }
                            }
                        }
                    }

                    // Without a poll, navigation happens here; with one, it is left to
                    // getSondageBase so the poll data is in the list first.
                    if(!hasSondage) {


                        // Exactly one article opens the detail screen at position 0; zero or
                        // several open the list screen.
                        if(categList.size() == 1) {

                            Intent intent= new Intent(getApplicationContext(), AfficheActivity.class);
                            Bundle bundle= new Bundle();
                            bundle.putInt("EXTRA_ID",categList.get(0).getId());
                            bundle.putString("EXTRA_TITLE", categTitle);
                            bundle.putInt("EXTRA_POS",0);
                            bundle.putParcelableArrayList("EXTRA_CATEG", categList);

                            intent.putExtras(bundle);
                            // NEW_TASK is needed because the activity is started from the
                            // application context, not from an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                        } else {
                            Intent intent= new Intent(getApplicationContext(), CategoryActivity.class);
                            Bundle bundle= new Bundle();

                            bundle.putInt("EXTRA_ID", categid);
                            bundle.putString("EXTRA_TITLE", categTitle);
                            bundle.putParcelableArrayList("EXTRA_CATEG", categList);

                            intent.putExtras(bundle);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    }
                }catch(Exception e){
                    Log.d("onResponse","Error :" + response.message());

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {
                Log.d("OnFailure",t.toString());
            }
        });
    }


    public void getSondageBase(int container_id){

        // Sends the device's ANDROID_ID as a second argument with the poll request.
        String token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        //Appel Callback
        Call<Sondage> call = sondApi.getSondage(container_id, token);
        call.enqueue(new retrofit2.Callback<Sondage>() {
            @Override
            public void onResponse(@NonNull Call<Sondage> call, @NonNull Response<Sondage> response) {
                try {
                    Sondage result = response.body();

                    if (result != null) {

                        // Replaces each matching article with a copy that also carries the poll
                        // result, so the Parcelable list sent on holds it.
                        for (int j = 0; j < categList.size();j++) {
                            if(container_id == categList.get(j).getContainer_id()) {
                                if(categList.get(j).getType_shortcode().equals("yop_poll")){
                                    categList.set(j, new Category(categList.get(j).getId(),
                                            categList.get(j).getTitre(),
                                            categList.get(j).getImg(),
                                            categList.get(j).getDetail(),
                                            categList.get(j).getLien(),
                                            categList.get(j).isContain_shortcode(),
                                            categList.get(j).getType_shortcode(),
                                            categList.get(j).getContainer_id(),
                                            result)
                                    );
                                }
                            }
                        }
                    }

                    // Same one-versus-many routing as in getCategory, run by the last poll to
                    // answer; it runs even when the poll body is null, so the articles still open
                    // without poll data.
                    sondageRecu = true;
                    if (--sondagesEnAttente > 0) return;
                    if(categList.size() == 1) {

                        Intent intent= new Intent(getApplicationContext(), AfficheActivity.class);
                        Bundle bundle= new Bundle();
                        bundle.putInt("EXTRA_ID",categList.get(0).getId());
                        bundle.putString("EXTRA_TITLE", categTitle);
                        bundle.putInt("EXTRA_POS",0);
                        bundle.putParcelableArrayList("EXTRA_CATEG", categList);

                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                    } else {
                        Intent intent= new Intent(getApplicationContext(), CategoryActivity.class);
                        Bundle bundle= new Bundle();

                        bundle.putInt("EXTRA_ID", categid);
                        bundle.putString("EXTRA_TITLE", categTitle);
                        bundle.putParcelableArrayList("EXTRA_CATEG", categList);

                        intent.putExtras(bundle);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }

                    Log.d("onResponse", "Réussii");

                }catch(Exception e){
                    Log.d("onResponse", "Error API Gallery :" + response.message());

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Sondage> call, @NonNull Throwable t) {
                Log.d("onFailure", "API Sondage :" + t.toString());
                // Once another poll has answered, a failed poll counts as answered without a
                // result, so the last one to come still opens the screen.
                if (sondageRecu) onResponse(call, Response.<Sondage>success(null));
                else sondagesEnAttente--;
            }
        });
    }




    /**
     * Fetches the forecast for the town and postal code from resources, sets today's icon in the
     * meteo view, fills bundleMeteo and opens MeteoActivity.
     */
    public void getMeteoMenu() {

        //Ville et CP
        final String ville =getResources().getString(R.string.ville).toLowerCase();
        // The lowercased town name is sent as the first argument and also passed on to the
        // forecast screen.
        final int cp =getResources().getInteger(R.integer.cp);

        //Appel Callback
        Call<List<Meteo>> call = meteoApi.getMeteo(ville, cp, 4, "fr", "d-B");
        // A null body makes result.size() throw, which the catch block logs, and no screen opens.
        call.enqueue(new retrofit2.Callback<List<Meteo>>() {
            @Override
            public void onResponse(@NonNull Call<List<Meteo>> call, @NonNull Response<List<Meteo>> response) {
                try {
                    List<Meteo> result = response.body();
                    // The view is looked up in this activity's layout each time the callback runs.
                    final ImageView meteo = (ImageView) BaseActivity.this.findViewById(R.id.meteo);
                    // Town is stored before the loop so it is in the extras even if the list is
                    // empty.
                    bundleMeteo.putString("EXTRA_VILLE", ville);

                    Intent intent = new Intent(getApplicationContext(), MeteoActivity.class);

                    // Items 0 to 2 get their own keys, and items from index 3 onward all write the
                    // "-3" keys, so the last such item wins.
                    for (int i = 0; i < result.size(); i++) {
                        if(i == 0)  {
                            // Only the first item's image code is parsed to an int, so a
                            // non-numeric code there throws and cancels the whole screen.
                            int img = Integer.parseInt(result.get(i).getImg());
                            final int pictoMeteo = BaseActivity.this.getResources().getIdentifier("ic_meteo_"+img, "drawable", getPackageName());
                            meteo.setImageResource(pictoMeteo);

                            bundleMeteo.putString("METEOJ-0", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-0", result.get(i).getDegM() + "°C  -  " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-0", pictoMeteo);

                        } else if(i == 1) {
                            // getIdentifier returns 0 when no "ic_meteo_" drawable exists for the
                            // code, and that 0 is stored as the image.
                            final int pictoMeteo1 = BaseActivity.this.getResources().getIdentifier("ic_meteo_"+result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-1", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-1", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-1", pictoMeteo1);

                        } else if(i == 2){
                            final int pictoMeteo2 = BaseActivity.this.getResources().getIdentifier("ic_meteo_"+result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-2", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-2", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-2", pictoMeteo2);

                        } else {
                            // Same lookup as above for every item at index 3 and beyond.
                            final int pictoMeteo3 = BaseActivity.this.getResources().getIdentifier("ic_meteo_"+result.get(i).getImg(), "drawable", getPackageName());

                            bundleMeteo.putString("METEOJ-3", result.get(i).getNamD() + " " + result.get(i).getDate());
                            bundleMeteo.putString("METEODEG-3", result.get(i).getDegM() + "°C   " + result.get(i).getDegH() + "°C");
                            bundleMeteo.putInt("IMG-3", pictoMeteo3);
                        }
                    }

                    // The whole shared bundle is attached, including any keys left from an earlier
                    // response that this one did not overwrite.
                    intent.putExtras(bundleMeteo);
                    // NEW_TASK is required because the start goes through the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch(Exception e){
                    // Any error in the block above is only logged, so the user stays on the
                    // current screen.
                    Log.d("onResponse","Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Meteo>> call, @NonNull Throwable t) {
                Log.d("OnFailureMeteo",t.toString());
            }
        });
    }

}
