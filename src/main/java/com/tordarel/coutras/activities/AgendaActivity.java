/*
 * Shows the agenda screen: a list of events loaded page by page from a web service through
 * Retrofit and filtered by one of four tabs (all events, this week, a day picked in a calendar
 * dialog, or a category chosen from a popup). onCreate builds one Retrofit instance and starts
 * three requests: the first page of all events, the list of event dates that marks days in the
 * calendar dialog, and the categories that build the popup. Each tab action resets the paging
 * fields, clears the shared adapter, shows the shimmer placeholder and calls one get* method. That
 * method's callback fills a list kept for its mode, then appends to or replaces the adapter and
 * rebinds the row click so it opens DetailAgendaActivity from that same list. The active mode is
 * not stored anywhere; pull-to-refresh and the scroll pager read it back from the tabs' alpha
 * values.
 */
package com.tordarel.coutras.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordarel.coutras.R;
import com.tordarel.coutras.adapters.AgendaAdapter;
import com.tordarel.coutras.adapters.CategoryAgendaAdapter;
import com.tordarel.coutras.interfaces.CategoryAgendaService;
import com.tordarel.coutras.interfaces.ListEvenementService;
import com.tordarel.coutras.model.Agenda;
import com.tordarel.coutras.model.CategorieAgenda;
import com.tordarel.coutras.utils.Colors;
import com.tordarel.coutras.utils.Connexion;
import com.tordarel.coutras.utils.Constants;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The screen runs inside a drawer: drawerLayout and connexion are used here but not declared, so
 * they come from the superclass chain.
 */
public class AgendaActivity
        extends BaseActivity
{
    /**
     * Shared list adapter, null until the first list response. getEvenementAll creates it once and
     * then appends each later page to it. getEvenement, getEvenement7J and getEvenementParCateg
     * always replace it with a new adapter over their own list.
     */
    private AgendaAdapter                       adapter;
    private CategoryAgendaAdapter               categAgendaAdapter;
    /**
     * One backing list per mode. Each row click reads the list of the mode whose callback bound
     * it, so a position maps to the right event only while that list matches the rows shown.
     * listAgendaCateg stays null until the first category response.
     */
    private ArrayList<Agenda>                   listAgendas = new ArrayList<>(), listJAgendas = new ArrayList<>(), listAgendaCateg, listDateParEvenement = new ArrayList<>(), listAgendasSemaine = new ArrayList<>();
    /**
     * These two levels also act as the tab bar's selection marker: each tab handler sets its own
     * tab to Alpha1 and the other three to Alpha05.
     */
    float                                       Alpha1         = 1.0f, Alpha05 = 0.5f;
    /**
     * nbdeb is the offset of the first row requested and nbAffiche the page size; each tab action
     * and each refresh resets them to 0 and 10. next is the day span sent with the date queries, 7
     * for this week and 1 for a single day.
     */
    int                                         nbdeb          = 0, nbAffiche = 10, next;
    /**
     * Written only by pull-to-refresh in calendar mode, which copies datePick into it before
     * sending the request.
     */
    String                                      date           = "";
    private ArrayList<CategorieAgenda>          categAgendaList  = new ArrayList<>();
    private ListEvenementService                agendaApi;
    private CategoryAgendaService               categAgendaApi;
    /**
     * Created in the categories callback. While it is null, the category tab only changes the tab
     * alphas and the other tabs skip their dismiss call.
     */
    private PopupWindow                         popupWindow = null;
    /**
     * dateSelected holds the last day tapped in any calendar dialog. It is not cleared when a
     * dialog closes, so a later OK pressed without a new tap sends the same day again. dateD holds
     * each parsed start date in turn.
     */
    Date                                        dateSelected, dateD = new Date();
    /**
     * datePick is the day last confirmed in the calendar dialog, already formatted for the
     * request. categPick is the slug of the last category row tapped, and it is set even when that
     * row is then disabled for having no events. Pull-to-refresh reuses both.
     */
    String                                      datePick, categPick;
    final Context                               context        = this;
    /**
     * dateFormatMonth writes the dialog's month-and-year header in the device locale. sdfParse
     * reads the server's start timestamps, which include the time down to seconds. sdfFormatDate
     * writes the day sent to getEvenementJ as year, month and day joined by dashes. The last two
     * use a fixed locale, so they do not depend on the device settings.
     */
    SimpleDateFormat                            dateFormatMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()),
                                                sdfParse        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE),
                                                sdfFormatDate   = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
    /**
     * Millisecond value of the last start date parsed for a calendar marker. When a start string
     * fails to parse, the previous value stays and is used for that entry's marker; before any
     * successful parse it is 0.
     */
    long                                        dateDebutMillis;
    /**
     * Loading placeholder. Each list callback stops it and hides it once the new rows are set.
     */
    private ShimmerFrameLayout mShimmer;

    /**
     * These fields are filled by ButterKnife.bind in onCreate. The bind has to run after the
     * layout is added to drawerLayout, or the ids cannot be found.
     */
    @BindView(R.id.scrollViewToolbar) HorizontalScrollView horizontalScrollView;
    @BindView(R.id.rlLeft)            RelativeLayout       scrollLeft;
    @BindView(R.id.rlRight)           RelativeLayout       scrollRight;
    @BindView(R.id.list_agenda)       ListView             listItem;
    @BindView(R.id.swip)              SwipeRefreshLayout   swip;
    /**
     * The four filter tabs. The selected tab is recorded only in its alpha, which pull-to-refresh
     * and the scroll pager read back.
     */
    @BindView(R.id.txCetteSemaine)    public TextView      tvCetteSemaine;
    @BindView(R.id.txTout)            public TextView      tvTout;
    @BindView(R.id.txCalendrier)      public TextView      txCalendrier;
    @BindView(R.id.txCategorie)       TextView             txCategorie;

    //region LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Builds the screen and wires every tab. The three initial requests are enqueued here, but
        // their callbacks run later on the main thread, after onCreate has returned and all
        // listeners below are set.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.agenda_activity, null, false);
        // The content goes in at index 0 because DrawerLayout treats its first child as the main
        // content and the children after it as drawers.
        drawerLayout.addView(contentView, 0);
        // Bind only after the inflated content is attached, since ButterKnife looks the views up
        // in the activity's view hierarchy.
        ButterKnife.bind(this);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txToolbar = (TextView) findViewById(R.id.toolbarTitle);
        txToolbar.setText(getResources().getString(R.string.agendatitle));
        ActionBar ab = getSupportActionBar();
        // The built-in title is hidden so that only the custom toolbarTitle text is shown.
        ab.setDisplayShowTitleEnabled(false);

        ImageView menuR = (ImageView) findViewById(R.id.menuR);
        // Opens or closes the drawer on the end edge; onBackPressed closes the same drawer before
        // leaving.
        menuR.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (drawerLayout.isDrawerOpen(Gravity.END))
                    drawerLayout.closeDrawer(Gravity.END);
                else drawerLayout.openDrawer(Gravity.END);

            }
        });
        // The arrows and the tab strip share mainColor darkened by a factor of 0.5, which is the
        // same tint used for the category popup background.
        scrollLeft.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.5f));
        scrollRight.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.5f));
        horizontalScrollView.setBackgroundColor(Colors.darker(ContextCompat.getColor(context, R.color.mainColor), 0.5f));

        new Connexion(this);

        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        //region Initializing Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.urlWS))
                .addConverterFactory(GsonConverterFactory.create())
                .client(Constants.okHttpClient)
                .build();
        //endregion

        agendaApi = retrofit.create(ListEvenementService.class);
        // The three requests below may answer in any order. The list starts on the first page of
        // all events: offset 0, ten rows.
        getEvenementAll(nbAffiche, nbdeb);

        // Fetched only once. The calendar dialog reads whatever has arrived by the time it is
        // opened.
        getDateEvenements();

        categAgendaApi = retrofit.create(CategoryAgendaService.class);
        // The category popup exists only after this request answers.
        getCategAgenda();

        //region Le strollLeft
        scrollLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each arrow scrolls the tab strip by 200 pixels; the negative value scrolls
                // toward the start.
                horizontalScrollView.smoothScrollBy(-200, 0);
            }
        });
        //endregion

        //region Le strollRight
        scrollRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                horizontalScrollView.smoothScrollBy(200, 0);
            }
        });
        //endregion

        //region Apparence calendrier
        txCalendrier.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Selecting the calendar tab closes the category popup if it is open. The list
                // itself changes only after OK is pressed in the dialog.
                txCalendrier.setAlpha(Alpha1);
                tvTout.setAlpha(Alpha05);
                tvCetteSemaine.setAlpha(Alpha05);
                txCategorie.setAlpha(Alpha05);
                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                //region Création Dialog
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.agenda_calendar);
                // Touches outside the dialog do not close it; the OK and cancel buttons do.
                dialog.setCanceledOnTouchOutside(false);
                // Used for the initial month header, and as the day that OK sends when no day has
                // ever been tapped.
                final Date currentDate = Calendar.getInstance().getTime();
                //region Initializing Views
                final TextView txJour = (TextView) dialog.findViewById(R.id.txJour);
                final Button btnAnnuler = (Button) dialog.findViewById(R.id.btnCancel);
                final Button btnOk = (Button) dialog.findViewById(R.id.btnValider);
                final ImageView ivMonthPrevious = (ImageView) dialog.findViewById(R.id.monthPrevious);
                final ImageView ivMonthNext = (ImageView) dialog.findViewById(R.id.monthNext);
                final CompactCalendarView compactCalendarView = (CompactCalendarView) dialog.findViewById(R.id.compactcalendar_view);
                // Seven single-letter labels, one for each weekday column of the calendar.
                String[] d = {"L", "M", "M", "J", "V", "S", "D"};
                compactCalendarView.setDayColumnNames(d);
                //endregion

                //region Calendrier Event Liste et ajout dans le calendrier
                List<Event> events = new ArrayList<>();
                // listDateParEvenement is filled by getDateEvenements, which is launched from
                // onCreate; until it answers (or if it failed) the list is empty and no day is
                // marked. Every date that was returned becomes one marker.
                for (Agenda agenda : listDateParEvenement)
                {
                    String dateDebut = agenda.getDebut();
                    try
                    {
                        // A start string without the time part does not match sdfParse and throws.
                        // The entry then reuses the previous millis.
                        dateD = sdfParse.parse(dateDebut);
                        dateDebutMillis = dateD.getTime();
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    // Adds one marker in mainColor for each returned start date.
                    events.add(new Event(getResources().getColor(R.color.mainColor), dateDebutMillis));
                }
                compactCalendarView.addEvents(events);
                //endregion

                //region Le texte JOUR (mois et année)
                txJour.setText(dateFormatMonth.format(currentDate));
                //endregion

                //region Listener
                compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()
                {
                    @Override
                    public void onDayClick(Date dateClicked)
                    {
                        // The tap is stored in the field, so it outlives this dialog. OK sends it;
                        // cancel leaves it in place for the next opening.
                        if (dateClicked != null)
                            dateSelected = dateClicked;
                    }

                    @Override
                    public void onMonthScroll(Date firstDayOfNewMonth)
                    {
                        txJour.setText(dateFormatMonth.format(firstDayOfNewMonth));
                    }
                });
                //endregion

                //region Valider Date
                btnOk.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mShimmer.setVisibility(View.VISIBLE);
                        // If no day was ever tapped, the day sent is today, taken from
                        // currentDate.
                        if (dateSelected != null)
                            datePick = sdfFormatDate.format(dateSelected);
                        else
                            datePick = sdfFormatDate.format(currentDate);
                        // The local next declared below shadows the field, so the field keeps
                        // whatever value the week tab or a refresh last gave it.
                        nbAffiche = 10;
                        nbdeb = 0;
                        int next = 1;
                        // The old rows are cleared before the request, so the loading shimmer
                        // shows over an empty list. There is no adapter yet while the first list
                        // has not come back.
                        if (adapter != null) adapter.clear();
                        mShimmer.startShimmerAnimation();
                        // Asks for a span of one day starting from the chosen date, at offset 0.
                        getEvenement(nbAffiche, nbdeb, next, datePick);
                        // The dialog closes at once; the response arrives later through the
                        // callback.
                        dialog.dismiss();
                    }
                });
                //endregion

                //region Annuler
                btnAnnuler.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
                //endregion

                //region Mois précédent
                ivMonthPrevious.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        compactCalendarView.showPreviousMonth();
                    }

                });
                //endregion

                //region Mois suivant
                ivMonthNext.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        compactCalendarView.showNextMonth();
                    }
                });
                //endregion
                //endregion
                dialog.show();
            }
        });
        //endregion

        //region Apparence tout
        tvTout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Selecting "all" empties the current adapter but keeps it, so getEvenementAll
                // appends the first page into it instead of creating a new one.
                tvTout.setAlpha(Alpha1);
                tvCetteSemaine.setAlpha(Alpha05);
                txCalendrier.setAlpha(Alpha05);
                txCategorie.setAlpha(Alpha05);
                nbAffiche = 10;
                nbdeb = 0;
                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                // Any week, day or category adapter still in place is reused here. It must be
                // emptied first, or the first page of all events would be appended after its rows.
                if (adapter != null) adapter.clear();
                mShimmer.startShimmerAnimation();
                mShimmer.setVisibility(View.VISIBLE);
                getEvenementAll(nbAffiche, nbdeb);
            }
        });
        //endregion

        //region Apparence cette semaine
        tvCetteSemaine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The week tab also dismisses the category popup and, like the other tabs, resets
                // paging before it loads.
                tvCetteSemaine.setAlpha(Alpha1);
                tvTout.setAlpha(Alpha05);
                txCalendrier.setAlpha(Alpha05);
                txCategorie.setAlpha(Alpha05);
                mShimmer.startShimmerAnimation();
                mShimmer.setVisibility(View.VISIBLE);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                nbAffiche = 10;
                nbdeb = 0;
                next = 7;
                if (adapter != null) adapter.clear();
                // Requests a seven-day span at offset 0. The callback replaces the adapter and
                // shows a snackbar when nothing comes back.
                getEvenement7J(nbAffiche, nbdeb, next);
            }
        });
        //endregion

        //region Apparence txtCategorie popup
        txCategorie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                txCategorie.setAlpha(Alpha1);
                txCalendrier.setAlpha(Alpha05);
                tvCetteSemaine.setAlpha(Alpha05);
                tvTout.setAlpha(Alpha05);
                nbAffiche = 10;
                nbdeb = 0;
                // Until the categories have answered, tapping only changes the alphas.
                // Pull-to-refresh then takes the category branch and, with no categPick, reloads
                // nothing.
                if (popupWindow == null)
                    return;
                // Toggles the popup, which drops down under the calendar tab.
                if (!popupWindow.isShowing())
                    popupWindow.showAsDropDown(txCalendrier);
                else
                    popupWindow.dismiss();
            }
        });
        //endregion

        //region le pull to refresh
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The reload starts 2000 ms after the pull. The spinner is cleared right after the
                // request is enqueued, not when the response arrives.
                swip.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // listAgendas starts empty and is replaced by each getEvenementAll
                        // response.
                        listAgendas.clear();
                        nbAffiche = 10;
                        nbdeb = 0;
                        // The active mode is not kept in a field. It is read from the tab alpha:
                        // the selected tab is set to Alpha1 (1.0) and the others to Alpha05. The
                        // exact float comparison holds only because these same constants are the
                        // only values ever assigned.
                        if (tvTout.getAlpha() == Alpha1 || tvCetteSemaine.getAlpha() == Alpha1 || txCalendrier.getAlpha() == Alpha1)
                        {
                            // The branches are checked in the order all, week, calendar. Each
                            // handler gives Alpha1 to only one tab, so at most one branch runs.
                            if (tvTout.getAlpha() == Alpha1) // si tout est sélectionné
                                getEvenementAll(nbAffiche, nbdeb);
                            else if (tvCetteSemaine.getAlpha() == Alpha1) // si cette semaine est sélectionné
                            {
                                // Repeats the week request with the same seven-day span as the
                                // tab.
                                next = 7;
                                getEvenement7J(nbAffiche, nbdeb, next);
                            }
                            else // si le calendrier est sélectionné
                            {
                                next = 1;
                                // If the calendar tab was selected but its dialog was cancelled
                                // before any OK, datePick is still null when it is sent.
                                date = datePick;
                                getEvenement(nbAffiche, nbdeb, next, date);
                            }
                        }
                        else // quand une catégorie est active
                        {
                            // The category branch needs a slug chosen in the popup; without one,
                            // no request is made and only the spinner is stopped.
                            if (categPick != null && !categPick.equals(""))
                            {
                                // This method takes the offset before the page size, unlike
                                // getEvenementAll and the two date methods.
                                getEvenementParCateg(nbdeb, nbAffiche, categPick);
                            }
                        }
                        swip.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        //endregion

        //region Charger suite
        listItem.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }

            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // nbMax is the row count the list has if every page so far came back full.
                // Example: after the first page nbdeb is 0, so nbMax is 10. With ten rows shown,
                // the next page is requested from offset 10; once it adds ten more, the count is
                // 20 and nbMax is 20 again. A short page, say 7 rows, leaves the count at 17
                // against nbMax 20, so paging stops.
                int lastRowOfTheList = 1, nbMax = nbdeb + nbAffiche;
                // Fires only when scrolling has stopped and the last row is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listItem.getLastVisiblePosition() >= listItem.getCount() - lastRowOfTheList)
                {
                    // Only the all-events tab loads further pages. The other modes keep the rows
                    // of their first request, which asks for at most ten.
                    if (tvTout.getAlpha() == Alpha1) // si tout est sélectionné
                        if (listItem.getCount() == nbMax)
                        {
                            // nbdeb advances before the answer arrives. If this request fails, the
                            // count stays below the new nbMax, and scrolling asks for nothing more
                            // until a tab or refresh resets paging.
                            nbdeb = nbdeb + 10;
                            nbAffiche = 10;
                            getEvenementAll(nbAffiche, nbdeb);
                        }

                }
            }
        });
        //endregion
    }
    //endregion

    @Override
    protected void onResume()
    {
        super.onResume();
        // While offline, the filter tabs and pull-to-refresh are disabled. They are turned back on
        // at the next resume once the connection has returned.
        boolean enLigne = connexion.isOnline();
        txCalendrier.setClickable(enLigne);
        txCategorie.setClickable(enLigne);
        tvCetteSemaine.setClickable(enLigne);
        tvTout.setClickable(enLigne);
        swip.setEnabled(enLigne);

        // The animation restarts on every resume, including when the placeholder is already
        // hidden.
        mShimmer.startShimmerAnimation();
    }

    @Override
    protected void onPause()
    {
        // The animation is stopped while the screen is paused; onResume starts it again.
        mShimmer.stopShimmerAnimation();
        super.onPause();
    }

    //region Récuperer les catégories
    public void getCategAgenda()
    {
        // The categories are requested once, from onCreate. Retrofit delivers this callback on the
        // main thread, which the view work below needs.
        Call<List<CategorieAgenda>> call = categAgendaApi.getCategoryAgenda();
        call.enqueue(new Callback<List<CategorieAgenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<CategorieAgenda>> call, @NonNull Response<List<CategorieAgenda>> response)
            {
                try
                {
                    List<CategorieAgenda> result = response.body();
                    if (result != null)
                    {
                        // Appended to the list that the popup adapter is built on, rather than
                        // replacing it.
                        categAgendaList.addAll(result);
                    }

                    //region Le popup
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                    // The popup is built inside the callback, so it exists only after an answer. A
                    // failed call or an exception before this point leaves popupWindow null.
                    View layout = inflater.inflate(R.layout.agenda_popup_categorie, null);
                    final ListView listView = (ListView) layout.findViewById(R.id.listViewCategorie);
                    categAgendaAdapter = new CategoryAgendaAdapter(getApplicationContext(), categAgendaList);
                    listView.setAdapter(categAgendaAdapter);
                    // The popup spans the full width and is as tall as its rows.
                    popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Colors.darker(ContextCompat.getColor(getApplicationContext(), R.color.mainColor), 0.5f)));
                    //endregion

                    //region Actions du listView du PopUp
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                        {
                            // The slug is stored before the count check, so it changes even when
                            // the tapped category turns out to be empty.
                            categPick = categAgendaList.get(i).getSlug_categ();
                            // An empty category disables only its own row. The popup stays open
                            // and the list is unchanged.
                            if (categAgendaList.get(i).getCount() == 0)
                            {
                                // view is the row that was tapped, wherever the list is scrolled.
                                view.setEnabled(false);
                                view.setClickable(false);
                            }
                            else
                            {
                                // These locals shadow the paging fields. The fields were already
                                // reset to 0 and 10 when the category tab was tapped.
                                int nbdeb = 0, nbAffiche = 10;
                                if (adapter != null) adapter.clear();
                                mShimmer.startShimmerAnimation();
                                mShimmer.setVisibility(View.VISIBLE);
                                getEvenementParCateg(nbdeb, nbAffiche,categPick);
                                // The tab label is replaced by the chosen category's name in upper
                                // case.
                                txCategorie.setText(categAgendaList.get(i).getName().toUpperCase());
                                popupWindow.dismiss();
                            }
                        }
                    });
                    //endregion
                }

                catch (Exception e)
                {
                    // Any failure while building the popup is only printed, and the category tab
                    // then stays inert.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CategorieAgenda>> call, @NonNull Throwable t)
            {
                // On a network failure the popup is never built, so the category tab only changes
                // the tab alphas.
                Log.d("OnFailure Categ Agenda", "" + t.getMessage());
            }
        });
    }
    //endregion

    //region Récuperer tout les évenements avec leurs infos complets
    public void getEvenementAll(int nbAffiche, int nbdeb)
    {
        // Parameters arrive as page size first and offset second, but the service takes the offset
        // first. Callers must follow this method's order, not the service's.
        Call<List<Agenda>> call = agendaApi.getEvenementAll(nbdeb, nbAffiche);
        call.enqueue(new Callback<List<Agenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Agenda>> call, @NonNull Response<List<Agenda>> response)
            {
                try
                {
                    List<Agenda> result = response.body();
                    // listAgendas is replaced by this page alone before the page is merged into
                    // the adapter.
                    listAgendas = new ArrayList<>();
                    if (result != null)
                        for (int i = 0; i < result.size(); i++)
                            listAgendas.add(new Agenda(result.get(i).getId(), result.get(i).getDatePublication(),
                                    result.get(i).getImg(), result.get(i).getTitre(), result.get(i).getCategorie(),
                                    result.get(i).getDebut(), result.get(i).getFin()));

                    // On the first response the adapter is built over this page's list. Later
                    // responses append to whichever adapter exists, so callers clear it first when
                    // starting over.
                    if (adapter == null)
                    {
                        adapter = new AgendaAdapter(AgendaActivity.this, listAgendas);
                        listItem.setAdapter(adapter);
                        mShimmer.stopShimmerAnimation();
                        mShimmer.setVisibility(View.GONE);
                    }
                    else
                    {
                        adapter.addAll(listAgendas);
                        // listAgendas is repointed to the list returned by getAgendaList, which
                        // the click handler below indexes by row position.
                        listAgendas = adapter.getAgendaList();
                        mShimmer.stopShimmerAnimation();
                        mShimmer.setVisibility(View.GONE);
                    }

                    //region Action sur le listItem
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
                        {
                            Intent intent = new Intent(getApplicationContext(), DetailAgendaActivity.class);
                            Bundle bundle = new Bundle();
                            // This mode passes the id, start, end and title; unlike the other
                            // three modes it sends no EXTRA_IMG.
                            bundle.putInt("EXTRA_ID", listAgendas.get(pos).getId());
                            bundle.putString("EXTRA_DEBUT", listAgendas.get(pos).getDebut());
                            bundle.putString("EXTRA_FIN", listAgendas.get(pos).getFin());
                            bundle.putString("EXTRA_TITLE", listAgendas.get(pos).getTitre());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });
                    //endregion
                }
                catch (Exception e)
                {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Agenda>> call, @NonNull Throwable t)
            {
                // A network failure is only logged. The shimmer stays on screen and the list is
                // left as it was.
                Log.d("OnFailure", t.toString());
            }
        });
    }
    //endregion

    //region Récuperer l'évenement à une date précise
    public void getEvenement(int nbAffiche, int nbdeb, int next, String date)
    {
        // Sends offset and page size first, then the day span (1 from the dialog and from refresh)
        // and the formatted date.
        Call<List<Agenda>> call = agendaApi.getEvenementJ(nbdeb, nbAffiche, next, date);
        call.enqueue(new Callback<List<Agenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Agenda>> call, @NonNull Response<List<Agenda>> response)
            {
                try
                {
                    List<Agenda> result = response.body();
                    // A fresh list for each response; nothing from earlier pages is kept.
                    listJAgendas = new ArrayList<>();
                    if (result != null)
                    {
                        for (int i = 0; i < result.size(); i++)
                        {
                            listJAgendas.add(new Agenda(result.get(i).getId(), result.get(i).getDatePublication(),
                                    result.get(i).getImg(), result.get(i).getTitre(), result.get(i).getCategorie(),
                                    result.get(i).getDebut(), result.get(i).getFin()));
                        }
                    }
                    // Always a new adapter over this response, replacing the one that the OK
                    // button emptied.
                    adapter = new AgendaAdapter(AgendaActivity.this, listJAgendas);
                    if (listJAgendas.size() == 0)
                    {
                        // When no event falls on that day, a long snackbar says so. Its height is
                        // forced to R.dimen.heightSnackBar, and the empty adapter is still set
                        // below.
                        Snackbar snack = Snackbar.make(findViewById(R.id.snackbar_action), "Aucun \u00e9v\u00e9nement n'est pr\u00e9vu ce jour l\u00e0..", Snackbar.LENGTH_LONG);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        float height = getResources().getDimension(R.dimen.heightSnackBar);
                        params.height = (int)height;
                        snack.getView().setLayoutParams(params);
                        snack.show();
                    }
                    listItem.setAdapter(adapter);
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                    //region Action listItem
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
                        {
                            Intent intent = new Intent(getApplicationContext(), DetailAgendaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", listJAgendas.get(pos).getId());
                            bundle.putString("EXTRA_DEBUT", listJAgendas.get(pos).getDebut());
                            bundle.putString("EXTRA_FIN", listJAgendas.get(pos).getFin());
                            bundle.putString("EXTRA_IMG", listJAgendas.get(pos).getImg());
                            bundle.putString("EXTRA_TITLE", listJAgendas.get(pos).getTitre());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });
                    //endregion

                }
                catch (Exception e)
                {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Agenda>> call, @NonNull Throwable t)
            {
                // On a network failure the shimmer keeps running and the emptied list stays on
                // screen.
                Log.d("OnFailure", t.toString());
            }
        });
    }
    //endregion

    //region Récuperer les évenements à venir dans une semaine à partir de la date actuelle
    public void getEvenement7J(int nbAffiche, int nbdeb, int next)
    {
        // Same request shape as getEvenement but without a date; next is 7 from both callers.
        Call <List<Agenda>> call = agendaApi.getEvenement7J(nbdeb, nbAffiche, next);
        call.enqueue(new Callback<List<Agenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Agenda>> call, @NonNull Response<List<Agenda>> response)
            {
                try
                {
                    List<Agenda> result = response.body();
                    listAgendasSemaine = new ArrayList<>();
                    if (result != null)
                    {
                        for(int i = 0; i < result.size(); i++)
                            listAgendasSemaine.add(new Agenda(result.get(i).getId(), result.get(i).getDatePublication(),
                                    result.get(i).getImg(), result.get(i).getTitre(), result.get(i).getCategorie(),
                                    result.get(i).getDebut(), result.get(i).getFin()));
                    }
                    // The adapter is replaced before the empty-result snackbar is checked, so an
                    // empty week still shows an empty list.
                    adapter = new AgendaAdapter(AgendaActivity.this, listAgendasSemaine);
                    listItem.setAdapter(adapter);
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);

                    if (listAgendasSemaine.size() == 0)
                    {
                        Snackbar snack = Snackbar.make(findViewById(R.id.snackbar_action), "Aucun \u00e9v\u00e9nement n'est pr\u00e9vu \u00e0 venir..", Snackbar.LENGTH_LONG);
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snack.getView().getLayoutParams();
                        float height = getResources().getDimension(R.dimen.heightSnackBar);
                        params.height = (int)height;
                        snack.getView().setLayoutParams(params);
                        snack.show();
                    }

                    //region Action listItem
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
                        {
                            Intent intent = new Intent(getApplicationContext(), DetailAgendaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", listAgendasSemaine.get(pos).getId());
                            bundle.putString("EXTRA_DEBUT", listAgendasSemaine.get(pos).getDebut());
                            bundle.putString("EXTRA_FIN", listAgendasSemaine.get(pos).getFin());
                            bundle.putString("EXTRA_IMG", listAgendasSemaine.get(pos).getImg());
                            bundle.putString("EXTRA_TITLE", listAgendasSemaine.get(pos).getTitre());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                    });
                    //endregion
                }
                catch (Exception e)
                {
                    Log.d("onResponse", "Error :" + response.message());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Agenda>> call, @NonNull Throwable t)
            {
                Log.d("OnFailure", t.toString());
            }

        });
    }
    //endregion

    //region Évenements par catégorie
    public void getEvenementParCateg(int nbdeb, int nbAffiche, String categ)
    {
        // The offset comes first in this method's signature, in the same order the service takes
        // it.
        Call<List<Agenda>> call = agendaApi.getEvenementParCateg(nbdeb, nbAffiche, categ);
        call.enqueue(new Callback<List<Agenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Agenda>> call, @NonNull Response<List<Agenda>> response)
            {
                try
                {
                    List<Agenda> result = response.body();
                    listAgendaCateg = new ArrayList<>();
                    if (result != null)
                        for (int i = 0; i < result.size(); i++)
                            listAgendaCateg.add(new Agenda(result.get(i).getId(), result.get(i).getDatePublication(),
                                    result.get(i).getImg(), result.get(i).getTitre(), result.get(i).getCategorie(),
                                    result.get(i).getDebut(), result.get(i).getFin()));

                    // The adapter is replaced; this mode shows no snackbar when a category returns
                    // no rows.
                    adapter = new AgendaAdapter(AgendaActivity.this, listAgendaCateg);
                    listItem.setAdapter(adapter);
                    mShimmer.stopShimmerAnimation();
                    mShimmer.setVisibility(View.GONE);
                    // Opens the details without the transition animation that the other modes
                    // apply.
                    listItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
                        {
                            Intent intent = new Intent(getApplicationContext(), DetailAgendaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_ID", listAgendaCateg.get(pos).getId());
                            bundle.putString("EXTRA_DEBUT", listAgendaCateg.get(pos).getDebut());
                            bundle.putString("EXTRA_FIN", listAgendaCateg.get(pos).getFin());
                            bundle.putString("EXTRA_IMG", listAgendaCateg.get(pos).getImg());
                            bundle.putString("EXTRA_TITLE", listAgendaCateg.get(pos).getTitre());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
                catch (Exception e)
                {
                    // Errors are only printed, with no log line, and the shimmer may stay on
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Agenda>> call, @NonNull Throwable t)
            {
                Log.d("OnFailure EvtParCateg", ""+t.getMessage());
            }
        });
    }
    //endregion

    //region Récupérer toutes les dates des évenements (Pour coloriser le calendrier à chaque date))
    public void getDateEvenements()
    {
        // Requested once from onCreate. Until it answers, or if it fails, listDateParEvenement
        // stays the initial empty list and the calendar shows no markers.
        Call<List<Agenda>>call = agendaApi.getDateEvenement();
        call.enqueue(new Callback<List<Agenda>>()
        {
            @Override
            public void onResponse(@NonNull Call<List<Agenda>> call, @NonNull Response<List<Agenda>> response)
            {
                try
                {
                    List <Agenda> result = response.body();
                    listDateParEvenement = new ArrayList<>();
                    if (result != null)
                        for (int i = 0; i < result.size(); i++)
                            listDateParEvenement.add(new Agenda(result.get(i).getId(), "", "",
                                    "", "",
                                    result.get(i).getDebut(), result.get(i).getFin()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Logged after the try block, whether or not the body could be read.
                Log.d("OnResponse DateParEve", ""+response.toString());
            }

            @Override
            public void onFailure(@NonNull Call<List<Agenda>> call, @NonNull Throwable t)
            {
                Log.d("OnFailure DateParEve", ""+t.getMessage());
            }
        });
    }
    //endregion

    //region Return the activity
    public void ReturnHome(View view)
    {
        // Calls the superclass back handling directly, so unlike onBackPressed it does not first
        // close an open drawer. Its public signature with a View parameter is the one an
        // android:onClick layout attribute requires.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
    }

    /**
     * Back first closes the end drawer if it is open; otherwise it leaves the screen with the
     * reverse transition.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
        }
    }
    //endregion
}
