/*
 * Shows the detail screen of one agenda event inside the drawer layout supplied by BaseActivity.
 * onCreate inflates and binds the views, reads the event id (and an optional title and dates) from
 * the intent extras, builds a Retrofit client and calls getDetailsAgenda. The asynchronous
 * callback of that call fills the views, hides the shimmer placeholder and builds the action popup
 * list. It also stores phone, mail, address, site and calendar link in fields that the popup item
 * clicks read later, so those actions depend on a response having arrived. A footer button toggles
 * the popup with scale and rotate animations, and isScaled records which state it is in.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.PopupDtlAgendaAdapter;
import com.tordarel.coutras.interfaces.DetailAgendaService;
import com.tordarel.coutras.model.DetailsAgenda;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Constants;
import com.tordarel.coutras.utils.MyWebViewClient;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailAgendaActivity extends BaseActivity {

    // Global
    @BindView(R.id.TxTitleEvenement) TextView TitleEvenement;
    @BindView(R.id.txCategEvenement) TextView CategEvenement;
    @BindView(R.id.IvEvenement) ImageView IvEvenement;
    @BindView(R.id.TxAuteurEvenement) TextView TxAuteurEvenement;
    @BindView(R.id.TxDateEvenement) TextView DateEvenement;
    @BindView(R.id.TxHorairesEvenement) TextView HorairesEvenement;
    @BindView(R.id.TxLieu) TextView LieuEvenement;
    @BindView(R.id.TxPrix) TextView PrixEvenement;

    /**
     * Receives the event's HTML body in the web service callback, with JavaScript enabled there.
     */
    @BindView(R.id.wvContentEvenement) WebView wvContentEvenement;

    // Footer
    @BindView(R.id.btnMenuPopup) RelativeLayout btnMenuPopup;
    @BindView(R.id.addClose) ImageView ivAddClose;

    @BindView(R.id.rlMenuPopup) RelativeLayout rlMenuPopup;
    @BindView(R.id.listViewMenuPopup) ListView listViewMenuPopup;
    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife, and their click
     * listeners only log.
     */
    RelativeLayout footer;
    RelativeLayout footer_dtl_agenda;

    // Variable menu
    private ArrayList<String> menuItem;
    private PopupDtlAgendaAdapter popupMenuAdapter;
    /**
     * True while the popup is open; each click on btnMenuPopup flips it and chooses the opening or
     * closing animation.
     */
    private boolean isScaled = false;

    // Détails Agenda
    private String siteDetail, post_contentDetail, prixDetail ,urlGoogleAgenda;
    /**
     * Filled in the web service callback and read by the popup item clicks; they stay null until a
     * response with a body arrives, and Nomorganisateur also stays null when the organiser name is
     * empty.
     */
    private String Adresselieu, Telorganisateur, Mailorganisateur, Nomorganisateur;
    int id;
    /**
     * Start and end strings from the "EXTRA_DEBUT" and "EXTRA_FIN" extras, in the sdfParse
     * pattern; when dateD is null the callback takes both values from the response instead.
     */
    String dateD, dateF;
    @BindView(R.id.dateEvenement) RelativeLayout rlDateEvenement;
    @BindView(R.id.horairesEvenement) RelativeLayout rlHoraire;
    @BindView(R.id.lieuEvenement) RelativeLayout rlLieu;
    @BindView(R.id.prixEvenement) RelativeLayout rlPrix;
    @BindView(R.id.auteurEvenement) RelativeLayout auteurEvenement;

    @BindView(R.id.scrollDtlAgenda) ScrollView scrollDtlAgenda;
    @BindView(R.id.bottomShadow) View bottomShadow;


    // Service
    private DetailAgendaService dtlagendaApi;

    // Gestion Date
    Date dateDe = new Date();
    /**
     * Both dates start as the moment the activity was created, so if parsing in the callback
     * throws, that moment is what gets displayed.
     */
    Date dateFi = new Date();
    /**
     * sdfParse reads the server's timestamp format, sdfDate renders a French weekday name, day
     * number and French month name, and sdfHeure renders hours and minutes.
     */
    SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
    SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE dd MMMM", Locale.FRANCE);
    SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm", Locale.FRANCE);

    // Placeholders
    private ShimmerFrameLayout mShimmerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Adding the content at index 0 makes it the first child of drawerLayout, the slot
        // DrawerLayout treats as main content, so the drawer panel stays drawn above it.
        View contentView = inflater.inflate( R.layout.agenda_dtl_activity, null, false );
        drawerLayout.addView( contentView, 0 );
        // Binding has to come after addView, because the event views only exist in the activity's
        // hierarchy once contentView is attached.
        ButterKnife.bind(this);

        // ToolBar Title
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.agendatitle));
        ActionBar ab = getSupportActionBar();
        // Hides the default title so only the custom toolbarTitle text is shown.
        ab.setDisplayShowTitleEnabled(false);

        // Permet l'ouverture du menu Slide
        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        menuR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide menu is attached at the END edge, so the same button opens and closes
                // it.
                if (drawerLayout.isDrawerOpen(GravityCompat.END))
                    drawerLayout.closeDrawer(GravityCompat.END);
                else
                    drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // The popup background is mainColor darkened by a factor of 0.5 through Colors.darker.
        rlMenuPopup.setBackgroundColor(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f));


        // Placeholder
        mShimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        // Masque l'ombre du bas une fois la fin du contenu atteinte
        scrollDtlAgenda.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scrollDtlAgenda!=null) {
                    // The end of the content is on screen when the child's bottom is at most the
                    // visible height plus the scroll offset; with a bottom of 1500, a height of
                    // 800 and scrollY 700, 1500 <= 1500 hides the shadow, while scrollY 600 gives
                    // 1400 and keeps it visible.
                    if (scrollDtlAgenda.getChildAt(0).getBottom() <= (scrollDtlAgenda.getHeight() + scrollDtlAgenda.getScrollY())) {
                        bottomShadow.setVisibility(View.INVISIBLE);
                    } else {
                        bottomShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Récupération des intents contenant les données de l'évenement
        Bundle bundle = getIntent().getExtras();
        // Two launch forms are handled: an "id" string extra, where the title starts as the
        // agendatitle placeholder for the callback to replace, or "EXTRA_ID" with "EXTRA_TITLE",
        // which also resets the ALERT flag in NOTIFALERT.
        if(bundle.containsKey("id")){
            id = Integer.parseInt(bundle.getString("id"));
            TitleEvenement.setText(R.string.agendatitle);
        } else {
            // EXTRA_ID may arrive as a String or an int, so the type is checked before reading it;
            // a non-numeric string makes parseInt throw NumberFormatException.
            if(bundle.get("EXTRA_ID") instanceof String) {
                id = Integer.parseInt(bundle.getString("EXTRA_ID"));
            } else {
                id = bundle.getInt("EXTRA_ID");
            }
            TitleEvenement.setText(bundle.getString("EXTRA_TITLE"));
            // Réinitialisation de l'alerte dans les sharePref
            SharedPreferences sPNotif = getSharedPreferences("NOTIFALERT", MODE_PRIVATE);
            sPNotif.edit().putBoolean("ALERT", false).apply();
        }

        dateD = bundle.getString("EXTRA_DEBUT");
        dateF = bundle.getString("EXTRA_FIN");

        // The client uses the urlWS base URL, Gson to turn JSON into DetailsAgenda, and the shared
        // OkHttp client from Constants.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        dtlagendaApi = retrofit.create(DetailAgendaService.class);
        // The request runs asynchronously and its callback arrives later on the main thread, after
        // the listeners below have been set.
        getDetailsAgenda(id);


        // Keeps the button drawn above the popup; it is raised again after each opening.
        btnMenuPopup.bringToFront();

        btnMenuPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isScaled){
                    // Width stays unchanged while height grows from 0 to full, pivoting on the
                    // bottom-right corner, so the popup unfolds upward over 500 ms; fillAfter
                    // keeps the end state.
                    Animation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setFillAfter(true);
                    rlMenuPopup.setAnimation(scaleAnimation);
                    rlMenuPopup.setVisibility(View.VISIBLE);
                    isScaled = true;

                    // Turns the icon 45 degrees around its centre while the popup is open; the
                    // closing branch turns it back from 45 to 0.
                    RotateAnimation rotate= new RotateAnimation(0,45,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rotate.setDuration(500);
                    rotate.setFillAfter(true);
                    ivAddClose.startAnimation(rotate);
                    btnMenuPopup.bringToFront();
                } else {
                    // Closing shrinks the height from full to 0 toward the bottom edge, and the
                    // view is set to GONE right after the animation starts.
                    Animation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    scaleAnimation.setDuration(500);
                    rlMenuPopup.startAnimation(scaleAnimation);
                    rlMenuPopup.setVisibility(View.GONE);
                    isScaled = false;

                    // Rotate image
                    RotateAnimation rotate= new RotateAnimation(45,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rotate.setFillAfter(true);
                    rotate.setDuration(500);
                    ivAddClose.startAnimation(rotate);
                }
            }
        });

        footer = (RelativeLayout) findViewById(R.id.footer);
        // Setting a click listener makes the footer clickable, so taps on it are consumed here;
        // the handler only logs.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click", "footer");
            }
        });

        footer_dtl_agenda = (RelativeLayout) findViewById(R.id.footer_dtlagenda);
        footer_dtl_agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("footer","click");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs while the activity is resumed; the web service callback also stops it
        // and hides the placeholder.
        mShimmerView.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmerView.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Enqueues the detail request for id; the whole response handling sits in one try block, so
     * any exception logs the response message and skips the remaining steps, including the popup
     * list.
     */
    public void getDetailsAgenda(int id){
        Call<DetailsAgenda> call = dtlagendaApi.getDetailsAgenda(id);
        call.enqueue(new Callback<DetailsAgenda>() {
            @Override
            public void onResponse(@NonNull Call<DetailsAgenda> call, @NonNull Response<DetailsAgenda> response) {
                try {
                    DetailsAgenda data = response.body();
                    if (data != null) {
                        // Récupération des informations de l'évenement par webservice
                        if(TitleEvenement.getText().equals("") || TitleEvenement.getText().toString().equals(getString(R.string.agendatitle))){
                            TitleEvenement.setText(data.getTitre());
                        }

                        // dateF is taken from the response only when dateD is null, so both values
                        // always come from the same source.
                        if(dateD == null){
                            dateD = data.getDebut();
                            dateF = data.getFin();
                        }

                        try {
                            dateDe = sdfParse.parse(dateD);
                            dateFi = sdfParse.parse(dateF) ;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //Convert final dates in human dates
                        String dateDebut = sdfDate.format(dateDe);
                        String dateFin = sdfDate.format(dateFi);
                        String heureDebut = sdfHeure.format(dateDe);
                        String heureFin = sdfHeure.format(dateFi);

                        // Le texte "Du ... au ..." s'affiche seulement si les dates sont différentes
                        if (dateDebut.equals(dateFin)){
                            DateEvenement.setText(dateDebut);
                        }
                        else {
                            String date = "Du "+dateDebut+" au "+dateFin;
                            DateEvenement.setText(date);
                        }
                        String horaire = "De "+ heureDebut + " à " + heureFin;
                        HorairesEvenement.setText(horaire);

                        Telorganisateur = data.getOrganisateur().getTelephone();
                        Mailorganisateur = data.getOrganisateur().getMail();

                        // An empty organiser name hides the author row; otherwise the name is
                        // shown and stored.
                        if(data.getOrganisateur().getNom().equals("")) {
                            auteurEvenement.setVisibility(View.GONE);
                        } else {
                            Nomorganisateur = data.getOrganisateur().getNom();
                            TxAuteurEvenement.setText(Nomorganisateur);
                            auteurEvenement.setVisibility(View.VISIBLE);
                        }

                        // The place row is only made visible when the place name is non-empty; it
                        // is never hidden here, so otherwise it keeps its layout visibility.
                        if(!data.getLieu().getNom().equals("")) {
                            rlLieu.setVisibility(View.VISIBLE);
                            LieuEvenement.setText(data.getLieu().getNom());
                        }

                        Adresselieu = data.getLieu().getAdresse();

                        // An empty image URL hides the image; otherwise Glide loads it using the
                        // application context.
                        if(data.getImg().equals("")) {
                            IvEvenement.setVisibility(View.GONE);
                        } else {
                            Glide.with(getApplicationContext()).load(data.getImg()).into(IvEvenement);
                        }

                        urlGoogleAgenda = data.getDetail().getGcal();
                        prixDetail = data.getDetail().getPrix();
                        post_contentDetail = data.getDetail().getPost_content();

                        if(data.getDetail().getCateg().equals("")){
                            CategEvenement.setVisibility(View.GONE);
                        } else {
                            // Capitalises the first letter, so "concert" becomes "Concert"; the
                            // emptiness check above guarantees substring(0, 1) has a character.
                            String firstLetterMAJ = data.getDetail().getCateg().substring(0, 1).toUpperCase();
                            String categorie = firstLetterMAJ + data.getDetail().getCateg().substring(1);
                            CategEvenement.setText(categorie);
                        }
                        siteDetail = data.getDetail().getSite();

                        String contenu = post_contentDetail;
                        // Links starting with /wp-content/ are made absolute with urlSite, because
                        // the HTML is loaded with a null base URL and relative links would not
                        // resolve; only anchor hrefs are rewritten.
                        contenu = contenu.replace("<a href=\"/wp-content/", "<a href=\""+getString(R.string.urlSite)+"/wp-content/");
                        wvContentEvenement.getSettings().setJavaScriptEnabled(true);
                        wvContentEvenement.clearFocus();

                        wvContentEvenement.setWebViewClient(new MyWebViewClient());
                        // The style rule shrinks images to the WebView width and keeps their
                        // aspect ratio.
                        wvContentEvenement.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + contenu, "text/html", "utf-8", null);

                        if(!prixDetail.equals("")) {
                            PrixEvenement.setText(prixDetail);
                            rlPrix.setVisibility(View.VISIBLE);
                        } else {
                            rlPrix.setVisibility(View.GONE);
                        }
                    }
                    // These rows are shown even when the body is null, once the placeholder is
                    // hidden.
                    TitleEvenement.setVisibility(View.VISIBLE);
                    rlDateEvenement.setVisibility(View.VISIBLE);
                    rlHoraire.setVisibility(View.VISIBLE);

                    // Arret animation shimmer view
                    mShimmerView.stopShimmerAnimation();
                    mShimmerView.setVisibility(View.GONE);

                    // Creation du menu list
                    menuItem = new ArrayList<>();
                    menuItem.add("TÉLÉPHONER");
                    menuItem.add("SE RENDRE A L'ÉVÉVENEMENT");
                    menuItem.add("VOIR LE SITE WEB");
                    menuItem.add("ENVOYER UN MAIL");
                    menuItem.add("AJOUTER AU CALENDRIER");

                    popupMenuAdapter = new PopupDtlAgendaAdapter(getApplicationContext(),menuItem,data);
                    listViewMenuPopup.setAdapter(popupMenuAdapter);
                    listViewMenuPopup.setDividerHeight(0);

                    // Click
                    listViewMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A row drawn at half opacity counts as unavailable: it is disabled
                            // and no action starts.
                            if(view.getAlpha() == 0.5f) {
                                view.setEnabled(false);
                            } else {
                                switch (position) {
                                    case 0 :
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and does not place the call.
                                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Telorganisateur, null)));
                                        break;
                                    case 1:
                                        // A geo:0,0?q= URI asks a map app to search for the
                                        // address text.
                                        String uri = "geo:0,0?q=" + Adresselieu;
                                        Intent intentAdresse = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                        startActivity(Intent.createChooser(intentAdresse, "MAP"));
                                        break;
                                    case 2:
                                        Intent intentSite = new Intent(Intent.ACTION_VIEW, Uri.parse(siteDetail));
                                        startActivity(intentSite);
                                        break;
                                    case 3:
                                        Intent intentMail = new Intent(Intent.ACTION_SEND);
                                        // The message/rfc822 type limits the chooser to apps that
                                        // handle email.
                                        intentMail.setType("message/rfc822");
                                        intentMail.putExtra(Intent.EXTRA_EMAIL, new String[]{Mailorganisateur});
                                        startActivity(Intent.createChooser(intentMail, "Envoyer un mail"));
                                        break;
                                    case 4:
                                        // Opens the calendar link from the response in an app that
                                        // can view it.
                                        Uri googleAgenda = Uri.parse(urlGoogleAgenda);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, googleAgenda);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("OnResponse DTL AGENDA","Error :" + response.message());
                }
            }

            @Override
            public void onFailure(Call<DetailsAgenda> call, Throwable t) {
                // On network failure the error is only logged; the shimmer keeps running and the
                // popup list is never built.
                Log.d("OnFailure", t.toString());
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; unlike onBackPressed it leaves without
     * checking the drawer, using the same back transition.
     */
    public void ReturnHome(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override public void onBackPressed() {
        // Back closes an open drawer first; only a back press with the drawer closed leaves the
        // screen, applying the back transition.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }
}
