/*
 * Covers the start screen and the home screen against the server. The start screen routes a
 * notification's click_action. The home screen has the headline pager, the weather icon, the
 * quick-access tiles kept in the AccesRapide table, the cookie banner, push registration, topic
 * subscription and the bell. setUp starts a fresh server and clears the Firebase topics. laterRun
 * sets both first-run flags and seeds the tile table, so the home counts as a later run. Most
 * tests lay out a screen, click views found by their text, and read the started intent through
 * nextStarted or awaitStarted. Server-side effects are read from the JSON that server.state
 * returns.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.AgendaActivity;
import com.tordarel.coutras.activities.AlbumActivity;
import com.tordarel.coutras.activities.AnnuaireActivity;
import com.tordarel.coutras.activities.CRActivity;
import com.tordarel.coutras.activities.CategoryActivity;
import com.tordarel.coutras.activities.CommissionsActivity;
import com.tordarel.coutras.activities.CookiesActivity;
import com.tordarel.coutras.activities.DetailAgendaActivity;
import com.tordarel.coutras.activities.EluActivity;
import com.tordarel.coutras.activities.LoadingActivity;
import com.tordarel.coutras.activities.MainActivity;
import com.tordarel.coutras.activities.MeteoActivity;
import com.tordarel.coutras.activities.ResaSalleActivity;
import com.tordarel.coutras.activities.RubriqueActivity;
import com.tordarel.coutras.adapters.AccesRapideAdapter;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.helper.ItemTouchHelperAdapter;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;

/** Start (click_action routing) and the home screen: headlines, weather, tiles, banner, push, bell. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so the push tests can read the server's recorded state and reset it.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that the subscription test counts only this test's topics.
        FirebaseMessaging.getInstance().clearSubscribedTopics();
    }

    /** Lays the screen out on a tall phone so that pagers and lists bind all their rows. */
    static void layout(Activity activity) {
        // 6000 pixels tall instead of a phone's height, so every tile and headline row is laid out
        // at once.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null when none
     * does. Callers that chain getParent on the result then fail with a NullPointerException.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls nextStarted until an intent appears. The AtomicReference holds it because a lambda
     * cannot assign a local, and once it is set the later polls stop taking intents.
     */
    static Intent awaitStarted() {
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            if (next.get() == null) next.set(TestSupport.nextStarted());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Turns an intent into one string the routes can match. Explicit intents give the target class
     * name, implicit ones give the action, a space and the data URI, and null gives nothing.
     */
    static String started(Intent intent) {
        if (intent == null) return "nothing";
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getClassName();
    }

    /**
     * Reads titles in the order getAccesRapide returns, which the database test shows is by order
     * value. It opens its own manager on each call.
     */
    private List<String> storedTileTitles() {
        AccesRapideManager manager = new AccesRapideManager(app);
        manager.open();
        Cursor cursor = manager.getAccesRapide();
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndex("TITRE")));
        cursor.close();
        return titles;
    }

    /** A later run: the first-run work is done and the tiles are those of the local table. */
    private MainActivity laterRun(AccesRapide... tiles) {
        // Both first-run flags are set, so the launch below behaves as a later run rather than a
        // first one.
        app.getSharedPreferences("com.tordarel.add.appmonclocher", Context.MODE_PRIVATE).edit().putBoolean("firstrun", true).commit();
        app.getSharedPreferences("TOPICS", Context.MODE_PRIVATE).edit().putBoolean("topicsFirstLaunch5", true).commit();
        AccesRapideManager manager = new AccesRapideManager(app);
        manager.open();
        // Emptied before seeding, so only the given tiles are stored; with no arguments the table
        // stays empty, as the bell test needs.
        manager.deleteAllAccesRapide();
        for (AccesRapide tile : tiles) manager.addAccesRapide(tile);
        return TestSupport.launch(MainActivity.class);
    }

    private static AccesRapide tile(String title, int order, String type) {
        // The id is 100 plus the order, so tiles with different orders never clash as duplicate
        // ids; for example order 2 gives id 102.
        return new AccesRapide(100 + order, title, order, type, "Page", "", "", 0);
    }

    private static RecyclerView tiles(MainActivity home) {
        return home.findViewById(R.id.recyclerViewAccesRapide);
    }

    @Test
    public void loadingOpensTheScreenItsClickActionNames() {
        // Each click_action with the class it must open; an unknown action falls back to
        // MainActivity.
        String[][] routes = {
                {"OPEN_AFFICHE", AfficheActivity.class.getName()},
                {"OPEN_DTL_AGENDA", DetailAgendaActivity.class.getName()},
                {"OPEN_AGENDA", AgendaActivity.class.getName()},
                {"OPEN_ELU", EluActivity.class.getName()},
                {"OPEN_COMMISSIONS", CommissionsActivity.class.getName()},
                {"OPEN_CR", CRActivity.class.getName()},
                {"OPEN_ACTU", ActualitesActivity.class.getName()},
                {"OPEN_ANNUAIRE", AnnuaireActivity.class.getName()},
                {"OPEN_ALBUM", AlbumActivity.class.getName()},
                {"OPEN_MAIN", MainActivity.class.getName()},
                {"OPEN_SOMETHING_ELSE", MainActivity.class.getName()}};
        Intent affiche = null;
        for (String[] route : routes) {
            Intent launch = new Intent(app, LoadingActivity.class)
                    .putExtra("click_action", route[0]).putExtra("id", "501").putExtra("type", "post");
            TestSupport.launch(LoadingActivity.class, launch);
            Intent next = TestSupport.nextStarted();
            // The action is the assertion message, so a failure names the route.
            assertEquals(route[0], route[1], next.getComponent().getClassName());
            // The article intent is kept to check its extras and then launch it.
            if (route[0].equals("OPEN_AFFICHE")) affiche = next;
            if (route[0].equals("OPEN_DTL_AGENDA")) assertEquals("501", next.getStringExtra("id"));
        }
        assertEquals("501", affiche.getStringExtra("EXTRA_ID"));
        assertEquals("post", affiche.getStringExtra("EXTRA_TYPE"));
        // An article opened from a notification is expected at position 1.
        assertEquals(1, affiche.getIntExtra("EXTRA_POS", -1));

        // The article named by the notification shows.
        final AfficheActivity article = TestSupport.launch(AfficheActivity.class, affiche);
        // The title appears only once the article has loaded, hence the wait instead of a direct
        // check.
        TestSupport.waitFor(() -> TestSupport.texts(article.getWindow().getDecorView()).contains("Marché de Noël : le programme"));
    }

    @Test
    public void loadingWithoutClickActionOpensHomeWhenTheBarEndsAndOnlyOnline() {
        // Extras without click_action (a notification without action): home after the bar.
        LoadingActivity loading = TestSupport.launch(LoadingActivity.class,
                new Intent(app, LoadingActivity.class).putExtra("id", "5"));
        // Nothing starts at once; home opens only after the progress bar ends, which awaitStarted
        // waits for.
        assertNull(TestSupport.nextStarted());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // Offline: the bar runs to its end and nothing opens.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loading = TestSupport.launch(LoadingActivity.class);
        final ProgressBar bar = loading.findViewById(R.id.progressBar);
        TestSupport.waitFor(() -> bar.getProgress() >= 100);
        // Pending tasks run after the bar is full, so a late start would still be caught by the
        // null check.
        TestSupport.settle();
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void headlinesShowAndATapOpensTheArticlePagerWithPollAndGallery() {
        final MainActivity home = TestSupport.launch(MainActivity.class);
        final ViewPager headlines = home.findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() == 3);
        layout(home);
        // One dot per headline.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.layoutDots)).getChildCount());

        final AtomicReference<Intent> opened = new AtomicReference<>();
        // Retried because each round clicks the headline again. It passes only once the second
        // article carries its poll and the third its gallery, so the intent checked below is
        // complete.
        TestSupport.waitFor(() -> {
            layout(home);
            View page = viewWithText(headlines, "Marché de Noël : le programme");
            ((View) page.getParent()).performClick();
            opened.set(TestSupport.nextStarted());
            ArrayList<Actualite> list = opened.get().getParcelableArrayListExtra("EXTRA_ACTU");
            return list.get(1).getSondage() != null && list.get(2).getGalleriesList() != null;
        });
        Intent intent = opened.get();
        assertEquals(AfficheActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(501, intent.getIntExtra("EXTRA_ID", 0));
        assertEquals(0, intent.getIntExtra("EXTRA_POS", -1));
        ArrayList<Actualite> list = intent.getParcelableArrayListExtra("EXTRA_ACTU");
        // The whole headline list goes with the intent, and the tapped headline sits at position
        // 0.
        assertEquals(Arrays.asList(501, 502, 503), Arrays.asList(list.get(0).getId(), list.get(1).getId(), list.get(2).getId()));
        assertEquals(12, list.get(1).getSondage().getPoll());
        assertEquals(4, list.get(2).getGalleriesList().size());
    }

    @Test
    public void headlinesStopTurningOnceTheHomeIsDestroyed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager headlines = controller.get().findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() == 3);
        // Taken through pause, stop and destroy, so the timer's stop on destroy is what is tested.
        controller.pause().stop().destroy();
        TestSupport.settle();
        int page = headlines.getCurrentItem();
        // Longer than the 4-second step of the headline timer.
        Thread.sleep(4500);
        TestSupport.settle();
        // The page is unchanged after the wait, so no timer step moved it after destroy.
        assertEquals(page, headlines.getCurrentItem());
    }

    @Test
    public void weatherIconShowsTodayAndATapOpensTheForecastWithItsDays() {
        final MainActivity home = TestSupport.launch(MainActivity.class);
        final ImageView icon = home.findViewById(R.id.meteo);
        // The test waits for the click listener before reading the icon and tapping it.
        TestSupport.waitFor(icon::hasOnClickListeners);
        assertEquals(R.drawable.ic_meteo_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        Intent forecast = TestSupport.nextStarted();
        assertEquals(MeteoActivity.class.getName(), forecast.getComponent().getClassName());
        assertEquals("coutras", forecast.getStringExtra("EXTRA_VILLE"));
        // The first forecast day's label is expected to start with Vendredi.
        assertTrue(forecast.getStringExtra("METEOJ-0").startsWith("Vendredi "));
        // Day 0 writes min and max joined by a spaced hyphen, while day 3 separates its two
        // temperatures with three spaces.
        assertEquals("4°C  -  12°C", forecast.getStringExtra("METEODEG-0"));
        assertEquals("7°C   10°C", forecast.getStringExtra("METEODEG-3"));
        assertEquals(R.drawable.ic_meteo_4, forecast.getIntExtra("IMG-3", 0));

        MeteoActivity screen = TestSupport.launch(MeteoActivity.class, forecast);
        List<String> shown = TestSupport.texts(screen.getWindow().getDecorView());
        // Each of these extras must appear as a text on the forecast screen.
        for (String key : new String[] {"METEOJ-0", "METEOJ-1", "METEOJ-2", "METEOJ-3", "METEODEG-2"}) {
            assertTrue(key, shown.contains(forecast.getStringExtra(key)));
        }
    }

    @Test
    public void tilesAreFetchedIntoTheTableOnFirstRunThenReadFromIt() {
        MainActivity first = TestSupport.launch(MainActivity.class);
        final RecyclerView firstTiles = tiles(first);
        // On the first run, ten tiles come from the server and are written to the table in the
        // same order.
        TestSupport.waitFor(() -> firstTiles.getAdapter().getItemCount() == 10);
        List<String> expected = Arrays.asList("Actualités", "Agenda", "Météo", "Les élus", "Comptes rendus",
                "Commissions", "Albums photos", "Annuaire", "Vie municipale", "Service-Public.fr");
        assertEquals(expected, storedTileTitles());

        // Next run: read from the table as soon as the screen is made, nothing fetched again.
        MainActivity next = TestSupport.launch(MainActivity.class);
        // Checked before and after settle: ten at once and still ten, so the second run neither
        // waits for a fetch nor adds fetched tiles.
        assertEquals(10, tiles(next).getAdapter().getItemCount());
        TestSupport.settle();
        assertEquals(10, tiles(next).getAdapter().getItemCount());
        assertEquals(expected, storedTileTitles());
    }

    @Test
    public void aTileTapOpensItsScreenByType() {
        // Title, tile type and expected target for each tile. The custom tile views its link
        // instead of opening a screen. The two category tiles differ by what their category holds.
        String[][] routes = {
                {"Actualités", "page-a-la-une", ActualitesActivity.class.getName()},
                {"Agenda", "page-agenda", AgendaActivity.class.getName()},
                {"Météo", "page-meteo", MeteoActivity.class.getName()},
                {"Les élus", "page-elus", EluActivity.class.getName()},
                {"Comptes rendus", "page-cr", CRActivity.class.getName()},
                {"Commissions", "page-commissions", CommissionsActivity.class.getName()},
                {"Albums photos", "page-albums", AlbumActivity.class.getName()},
                {"Annuaire", "page-annuaire", AnnuaireActivity.class.getName()},
                {"Réserver une salle", "page-resa", ResaSalleActivity.class.getName()},
                {"Service-Public.fr", "custom", "android.intent.action.VIEW https://www.service-public.fr"},
                {"Vie municipale", "category", CategoryActivity.class.getName()},
                {"Urbanisme", "category", AfficheActivity.class.getName()}};
        AccesRapide[] stored = new AccesRapide[routes.length];
        for (int i = 0; i < routes.length; i++) {
            // Category 7 goes to Vie municipale and 8 to Urbanisme, 0 to the rest; only the custom
            // tile gets a link. Tile i has order i+1 and id 101+i.
            int category = routes[i][0].equals("Vie municipale") ? 7 : routes[i][0].equals("Urbanisme") ? 8 : 0;
            String url = routes[i][1].equals("custom") ? "https://www.service-public.fr" : "";
            stored[i] = new AccesRapide(101 + i, routes[i][0], i + 1, routes[i][1], "", url, "", category);
        }
        MainActivity home = laterRun(stored);
        final ImageView weather = home.findViewById(R.id.meteo);
        // The Météo tile's intent is later checked for forecast extras, so the test first waits
        // until the weather icon is ready.
        TestSupport.waitFor(weather::hasOnClickListeners);
        layout(home);
        RecyclerView grid = tiles(home);
        Intent meteo = null, several = null, one = null;
        for (String[] route : routes) {
            ((View) viewWithText(grid, route[0]).getParent()).performClick();
            Intent next = awaitStarted();
            assertEquals(route[0], route[2], started(next));
            if (route[0].equals("Météo")) meteo = next;
            if (route[0].equals("Vie municipale")) several = next;
            if (route[0].equals("Urbanisme")) one = next;
        }
        assertTrue(meteo.getStringExtra("METEOJ-0").startsWith("Vendredi "));
        // Several articles, one with a poll: the list screen, the poll joined to its article.
        ArrayList<Category> articles = several.getParcelableArrayListExtra("EXTRA_CATEG");
        assertEquals(7, several.getIntExtra("EXTRA_ID", 0));
        assertEquals("Vie municipale", several.getStringExtra("EXTRA_TITLE"));
        // Category 7 holds four articles, and the second one carries poll 15.
        assertEquals(4, articles.size());
        assertEquals(15, articles.get(1).getSondage().getPoll());
        // One article: straight to it.
        assertEquals(530, one.getIntExtra("EXTRA_ID", 0));
        assertEquals(1, one.<Category>getParcelableArrayListExtra("EXTRA_CATEG").size());

        // The booking screen opens.
        TestSupport.launch(ResaSalleActivity.class, new Intent(app, ResaSalleActivity.class));
    }

    @Test
    public void aCategoryTileWithTwoPollsOpensItsListOnceWithBothPolls() {
        MainActivity home = laterRun(new AccesRapide(101, "Toutes les actualités", 1, "category", "", "", "", 6));
        layout(home);
        ((View) viewWithText(tiles(home), "Toutes les actualités").getParent()).performClick();
        Intent list = awaitStarted();
        TestSupport.settle();
        assertEquals(CategoryActivity.class.getName(), started(list));
        // Nothing else starts after settle, so the list opens once even though two polls are
        // fetched.
        assertNull(TestSupport.nextStarted());
        ArrayList<Category> articles = list.getParcelableArrayListExtra("EXTRA_CATEG");
        // The polls land on the articles they belong to, at positions 1 and 6.
        assertEquals(12, articles.get(1).getSondage().getPoll());
        assertEquals(18, articles.get(6).getSondage().getPoll());

        // One poll failing: the list still opens once, with the other poll.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 sondage/18");
        ((View) viewWithText(tiles(home), "Toutes les actualités").getParent()).performClick();
        articles = awaitStarted().getParcelableArrayListExtra("EXTRA_CATEG");
        TestSupport.settle();
        assertNull(TestSupport.nextStarted());
        assertEquals(12, articles.get(1).getSondage().getPoll());
        // The failed poll leaves its article without a sondage and doesn't hold back the list.
        assertNull(articles.get(6).getSondage());
    }

    @Test
    public void aLinkTileThatNoAppOpensLeavesTheHomeWorking() {
        MainActivity home = laterRun(new AccesRapide(101, "Site de la mairie", 1, "custom", "Lien", "www.coutras.fr", "", 0),
                tile("Agenda", 2, "page-agenda"));
        // With activity checking on, starting an intent that no registered activity resolves
        // throws, as it would on a device.
        shadowOf(app).checkActivities(true);
        layout(home);
        ((View) viewWithText(tiles(home), "Site de la mairie").getParent()).performClick();
        // No app handles the link, so nothing is recorded as started.
        assertNull(TestSupport.nextStarted());
        ((View) viewWithText(tiles(home), "Agenda").getParent()).performClick();
        // After the failed link, the other tiles still open their screens.
        assertEquals(AgendaActivity.class.getName(), started(TestSupport.nextStarted()));
    }

    @Test
    public void longPressEditsTheTilesAndValidateStoresTheOrder() {
        MainActivity home = laterRun(
                tile("Actualités", 1, "page-a-la-une"),
                tile("Agenda", 2, "page-agenda"),
                tile("Les élus", 3, "page-elus"),
                tile("Annuaire", 4, "page-annuaire"));
        layout(home);
        RecyclerView grid = tiles(home);
        Button validate = home.findViewById(R.id.btnValid);
        // The validate button stays hidden until edit mode.
        assertEquals(View.GONE, validate.getVisibility());

        ((View) viewWithText(grid, "Actualités").getParent()).performLongClick();
        layout(home);
        assertEquals(View.VISIBLE, validate.getVisibility());
        // The long press shows the validate button and the close crosses on every tile.
        assertEquals(View.VISIBLE, closeOf(grid, "Agenda").getVisibility());

        // Drag "Actualités" to the third place, then remove "Les élus" with its cross.
        assertTrue(((ItemTouchHelperAdapter) grid.getAdapter()).onItemMove(0, 2));
        layout(home);
        closeOf(grid, "Les élus").performClick();
        layout(home);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Nothing is stored before validating.
        assertEquals(Arrays.asList("Actualités", "Agenda", "Les élus", "Annuaire"), storedTileTitles());

        // Validating leaves edit mode and writes the shown order to the table.
        validate.performClick();
        assertEquals(View.GONE, validate.getVisibility());
        assertEquals(Arrays.asList("Agenda", "Actualités", "Annuaire"), storedTileTitles());
        layout(home);
        // The crosses are hidden again once edit mode ends.
        assertEquals(View.GONE, closeOf(grid, "Agenda").getVisibility());
    }

    private static View closeOf(RecyclerView grid, String title) {
        // The cross sits in the same tile layout as the title, so it is found through the title's
        // parent.
        return ((View) viewWithText(grid, title).getParent()).findViewById(R.id.btnClose);
    }

    @Test
    public void addTileOpensTheChooserWhoseChoicesComeBackToTheTiles() {
        MainActivity home = laterRun(
                tile("Actualités", 1, "page-a-la-une"),
                tile("Agenda", 2, "page-agenda"));
        home.findViewById(R.id.rlItemAdd).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RubriqueActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Request code 1 is what the home expects back with the result.
        assertEquals(1, asked.requestCode);

        final RubriqueActivity chooser = TestSupport.launch(RubriqueActivity.class, asked.intent);
        final ListView sections = chooser.findViewById(R.id.listRub);
        TestSupport.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 10);
        layout(chooser);
        // Untick "Agenda", tick "Annuaire" (8th) and "Vie municipale" (9th).
        for (int position : new int[] {1, 7, 8}) {
            // Clicks the laid-out children, so the layout call above is needed for getChildAt to
            // return rows.
            sections.performItemClick(sections.getChildAt(position), position, position);
        }
        viewWithText(chooser.getWindow().getDecorView(), "‹ Valider et revenir à l'accueil").performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser writes the chosen tiles to the table itself before returning.
        assertEquals(Arrays.asList("Actualités", "Annuaire", "Vie municipale"), storedTileTitles());

        // The result is handed back to the home, which must rebuild its grid from it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        layout(home);
        RecyclerView grid = tiles(home);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(viewWithText(grid, "Vie municipale"));
        assertNull(viewWithText(grid, "Agenda"));
    }

    @Test
    public void anAdapterMadeBeforeAnyTableUseShowsAndStoresItsTiles() {
        RelativeLayout parent = new RelativeLayout(app);
        RelativeLayout add = new RelativeLayout(app);
        Button validate = new Button(app);
        parent.addView(add, new RelativeLayout.LayoutParams(10, 10));
        parent.addView(validate, new RelativeLayout.LayoutParams(10, 10));
        List<AccesRapide> list = new ArrayList<>(Arrays.asList(tile("Agenda", 1, "page-agenda")));
        // Built outside any activity, with null as its second argument and an empty Bundle. A long
        // press followed by validate must still store the list.
        AccesRapideAdapter adapter = new AccesRapideAdapter(app, null, list, validate, new Bundle(), add);
        AccesRapideAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Agenda", holder.textView.getText().toString());

        holder.item.performLongClick();
        validate.performClick();
        assertEquals(Arrays.asList("Agenda"), storedTileTitles());
    }

    @Test
    public void cookieBannerShowsOnFirstRunAndItsLinkOpensTheCookiesPage() {
        MainActivity first = TestSupport.launch(MainActivity.class);
        View banner = first.findViewById(R.id.rlBandeauCookies);
        // On the first run the banner shows and the footer is hidden.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.footer).getVisibility());

        // Not acknowledged: shown again on the next run; its cross hides it for good.
        MainActivity second = TestSupport.launch(MainActivity.class);
        assertEquals(View.VISIBLE, second.findViewById(R.id.rlBandeauCookies).getVisibility());
        second.findViewById(R.id.closeCookies).performClick();
        // Its cross hides the banner and shows the footer without starting anything.
        assertEquals(View.GONE, second.findViewById(R.id.rlBandeauCookies).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.footer).getVisibility());
        assertNull(TestSupport.nextStarted());
        // A third launch shows no banner, so the cross's choice is kept.
        assertEquals(View.GONE, TestSupport.launch(MainActivity.class).findViewById(R.id.rlBandeauCookies).getVisibility());

        // The banner itself links to the cookies page.
        banner.performClick();
        assertEquals(CookiesActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void pushRegistrationFollowsTheNotificationSetting() {
        TestSupport.launch(MainActivity.class);
        TestSupport.waitFor(() -> registration() != null && "create".equals(registration().get("control").getAsString()));
        // This device's registration is sent with action create and device ANDROID.
        assertEquals("ANDROID", registration().get("device").getAsString());

        // With notifications turned off for the app, the next launch must send a remove.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TestSupport.launch(MainActivity.class);
        TestSupport.waitFor(() -> "remove".equals(registration().get("control").getAsString()));
    }

    private JsonObject registration() {
        // Parses the server state on each call and returns this device's entry under
        // pushRegistrations, or null when the device has none.
        JsonObject registrations = new JsonParser().parse(server.state()).getAsJsonObject().getAsJsonObject("pushRegistrations");
        return registrations.getAsJsonObject(TestSupport.DEVICE_ID);
    }

    private JsonObject topics() {
        // Same as registration, for this device's entry under topics.
        return new JsonParser().parse(server.state()).getAsJsonObject().getAsJsonObject("topics").getAsJsonObject(TestSupport.DEVICE_ID);
    }

    @Test
    public void firstRunSubscribesToEveryPushCategoryOnce() {
        TestSupport.launch(MainActivity.class);
        // All five categories are stored on the server as subscribed.
        TestSupport.waitFor(() -> topics() != null && topics().size() == 5);
        for (String category : new String[] {"Actualités", "Agenda", "Travaux", "Alertes météo", "Vie de l'école"}) {
            assertTrue(category, topics().get(category).getAsBoolean());
        }
        TestSupport.waitFor(() -> FirebaseMessaging.getInstance().getSubscribedTopics().size() == 5);
        // The Firebase topic names are the category titles without accents, spaces or apostrophes;
        // for example Alertes météo becomes Alertesmeteo.
        assertEquals(Arrays.asList("Actualites", "Agenda", "Travaux", "Alertesmeteo", "Viedelecole"),
                new ArrayList<>(FirebaseMessaging.getInstance().getSubscribedTopics()));

        // The first run asks twice (first launch and topic-list flag): clear until neither round still lands.
        TestSupport.waitFor(() -> {
            FirebaseMessaging.getInstance().clearSubscribedTopics();
            server.reset();
            TestSupport.settle();
            // Passes once a round of clearing leaves both the server and Firebase empty, so no
            // late first-run request is still arriving.
            return topics() == null && FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty();
        });

        // Later runs subscribe no more.
        TestSupport.launch(MainActivity.class);
        TestSupport.settle();
        // Nothing was subscribed again, either in Firebase or on the server.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
        assertNull(topics());
    }

    @Test
    public void bellShowsTheAlertWhenTheServerHasMoreNotificationsThanStored() {
        // Two notifications are stored as already read.
        String two = "[{\"id\":801,\"estLue\":true},{\"id\":802,\"estLue\":true}]";
        app.getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE).edit().putString("NOTIF_LIST", two).commit();
        final MainActivity home = laterRun();
        final ImageView bell = home.findViewById(R.id.ivNotif);
        // The server sends more than the two stored, so the bell must switch to the alert
        // drawable.
        TestSupport.waitFor(() -> shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.ic_notif_alerte);

        // As many stored as sent: the plain bell, even when the alert flag was left on.
        StringBuilder eight = new StringBuilder("[");
        // Builds eight entries with ids 801 to 808, with a comma before every entry but the first.
        for (int i = 0; i < 8; i++) eight.append(i == 0 ? "" : ",").append("{\"id\":").append(801 + i).append("}");
        app.getSharedPreferences("NOTIFICATIONS", Context.MODE_PRIVATE).edit().putString("NOTIF_LIST", eight + "]").commit();
        // The alert flag is left on, so the check below shows that the count comparison wins over
        // the flag.
        app.getSharedPreferences("NOTIFALERT", 0).edit().putBoolean("ALERT", true).commit();
        final MainActivity again = TestSupport.launch(MainActivity.class);
        final ImageView bellAgain = again.findViewById(R.id.ivNotif);
        TestSupport.waitFor(() -> shadowOf(bellAgain.getDrawable()).getCreatedFromResId() == R.drawable.ic_notif);
    }

    @Test
    public void leavingTheSectionsWhenTheyCouldNotLoadKeepsTheTiles() {
        AccesRapideManager manager = new AccesRapideManager(app);
        manager.open();
        manager.addAccesRapide(tile("Agenda", 1, "page-agenda"));
        // The sections request fails, so the chooser has nothing to show.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 acces-rapide");
        RubriqueActivity chooser = TestSupport.launch(RubriqueActivity.class);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.erreurChargement), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chooser.findViewById(R.id.shimmer_view_container).getVisibility());

        viewWithText(chooser.getWindow().getDecorView(), "‹ Valider et revenir à l'accueil").performClick();
        assertTrue(chooser.isFinishing());
        // Leaving after a failed load gives RESULT_CANCELED, and the stored tile stays.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList("Agenda"), storedTileTitles());
    }
}
