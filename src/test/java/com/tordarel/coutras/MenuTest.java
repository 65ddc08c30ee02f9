/*
 * Tests the parts shared by every screen (drawer menu, footer buttons, offline snackbar) and the
 * settings screen, using Robolectric. Screens are launched through TestSupport. Each click is
 * wrapped in layout passes so RecyclerView rows exist to be found. The next started Intent is
 * reduced by HomeTest.started to a string and compared with a class name or with an action and its
 * data. The menu table, reached through MenuRapideManager, links the drawer to the web service.
 * One test checks that the server's answer replaces stored rows. Another seeds rows that the
 * offline drawer must show.
 */
package com.tordarel.coutras;

import static com.tordarel.coutras.HomeTest.awaitStarted;
import static com.tordarel.coutras.HomeTest.layout;
import static com.tordarel.coutras.HomeTest.started;
import static com.tordarel.coutras.HomeTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.AgendaActivity;
import com.tordarel.coutras.activities.AlbumActivity;
import com.tordarel.coutras.activities.AnnuaireActivity;
import com.tordarel.coutras.activities.CRActivity;
import com.tordarel.coutras.activities.CategoryActivity;
import com.tordarel.coutras.activities.CommissionsActivity;
import com.tordarel.coutras.activities.ContactActivity;
import com.tordarel.coutras.activities.CookiesActivity;
import com.tordarel.coutras.activities.DonneesPersoActivity;
import com.tordarel.coutras.activities.EluActivity;
import com.tordarel.coutras.activities.MainActivity;
import com.tordarel.coutras.activities.MentionsLegalesActivity;
import com.tordarel.coutras.activities.MeteoActivity;
import com.tordarel.coutras.activities.NotificationActivity;
import com.tordarel.coutras.activities.NumActivity;
import com.tordarel.coutras.activities.ParamsActivity;
import com.tordarel.coutras.activities.ResaSalleActivity;
import com.tordarel.coutras.databaseManager.MenuRapideManager;
import com.tordarel.coutras.model.Category;
import com.tordarel.coutras.model.Menus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** BaseActivity on every screen (drawer menu, footer, offline snackbar) and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Application context used to reach the menu table, the shared preferences and the
     * connectivity shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Set again before each test, so every test uses the current application.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Drawer list. Its adapter count tells how many rows, groups and expanded children, are on
     * show.
     */
    private static RecyclerView drawer(Activity screen) {
        return screen.findViewById(R.id.recyclerView1);
    }

    /**
     * The layout before the click lets the RecyclerView bind the row to click. The layout after it
     * binds any child rows that an expanded group adds, so the next lookup by text can find them.
     */
    private static void click(Activity screen, View view) {
        layout(screen);
        view.performClick();
        layout(screen);
    }

    @Test
    public void drawerMenuIsStoredAndEachItemOpensItsScreenFromAnyScreen() {
        // A row of an older menu, gone from the server's, goes from the table too.
        MenuRapideManager older = new MenuRapideManager(app);
        older.open();
        // Row 99 is seeded before launch. The sync that follows must remove it for the table to
        // hold exactly the 15 rows asserted below.
        older.addMenu(new Menus(99, "Rubrique retirée", 0, 9, "parent", "", "", 0));
        final ParamsActivity screen = TestSupport.launch(ParamsActivity.class);
        // Three rows are the collapsed top-level groups. Reaching that count means the server's
        // menu has arrived and been bound.
        TestSupport.waitFor(() -> drawer(screen).getAdapter() != null && drawer(screen).getAdapter().getItemCount() == 3);
        MenuRapideManager table = new MenuRapideManager(app);
        table.open();
        Cursor stored = table.getAllMenus();
        // The table holds every level of the menu, not only the three rows on show.
        assertEquals(15, stored.getCount());
        stored.close();

        // Expanding the three groups shows their children: 3 groups plus the 12 items routed below
        // give the 15 rows asserted next.
        for (String group : new String[] {"Ma mairie", "Vivre à Coutras", "Démarches"}) {
            layout(screen);
            click(screen, viewWithText(drawer(screen), group));
        }
        assertEquals(15, drawer(screen).getAdapter().getItemCount());

        // Each pair is a drawer label and the expected started string: a class name, or an action
        // followed by its URI for an external link.
        String[][] routes = {
                {"Les élus", EluActivity.class.getName()},
                {"Les commissions", CommissionsActivity.class.getName()},
                {"Comptes rendus du conseil", CRActivity.class.getName()},
                {"Actualités", ActualitesActivity.class.getName()},
                {"Agenda", AgendaActivity.class.getName()},
                {"Annuaire", AnnuaireActivity.class.getName()},
                {"Albums photos", AlbumActivity.class.getName()},
                {"Service-Public.fr", "android.intent.action.VIEW https://www.service-public.fr"},
                {"Vie municipale", CategoryActivity.class.getName()},
                {"Urbanisme", AfficheActivity.class.getName()},
                {"Réservation de salles", ResaSalleActivity.class.getName()},
                {"Météo", MeteoActivity.class.getName()}};
        // Intents kept to check their extras after the loop.
        Intent several = null, one = null, meteo = null, booking = null;
        for (String[] route : routes) {
            click(screen, viewWithText(drawer(screen), route[0]));
            // This Intent is awaited rather than read at once. Some items, such as the forecast,
            // start their screen only after further work.
            Intent next = awaitStarted();
            // The label is the assertion message, so a failure names the item that went wrong.
            assertEquals(route[0], route[1], started(next));
            if (route[0].equals("Vie municipale")) several = next;
            if (route[0].equals("Urbanisme")) one = next;
            if (route[0].equals("Météo")) meteo = next;
            if (route[0].equals("Réservation de salles")) booking = next;
        }
        // A group with several articles sends them all as the EXTRA_CATEG list to
        // CategoryActivity. A group with a single page sends only its id (530) and title to
        // AfficheActivity.
        ArrayList<Category> articles = several.getParcelableArrayListExtra("EXTRA_CATEG");
        assertEquals("Vie municipale", several.getStringExtra("EXTRA_TITLE"));
        assertEquals(4, articles.size());
        // The second article carries its poll, 15 here, inside the parcelled list.
        assertEquals(15, articles.get(1).getSondage().getPoll());
        assertEquals(530, one.getIntExtra("EXTRA_ID", 0));
        assertEquals("Urbanisme", one.getStringExtra("EXTRA_TITLE"));
        // The forecast, asked from the settings screen: its days, and today's icon in its toolbar.
        assertEquals("coutras", meteo.getStringExtra("EXTRA_VILLE"));
        // Only the weekday is checked. The rest of the label depends on the forecast's date.
        assertTrue(meteo.getStringExtra("METEOJ-0").startsWith("Vendredi "));
        assertEquals("4°C  -  12°C", meteo.getStringExtra("METEODEG-0"));
        // Day 2 (the third day) gets its own icon extra, IMG-2, alongside its day and temperature
        // extras.
        assertEquals(R.drawable.ic_meteo_3, meteo.getIntExtra("IMG-2", 0));
        ImageView icon = screen.findViewById(R.id.meteo);
        // The settings screen's toolbar icon is today's forecast icon, a different one from day
        // 2's.
        assertEquals(R.drawable.ic_meteo_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The booking screen opens from its item.
        TestSupport.launch(ResaSalleActivity.class, booking);
    }

    @Test
    public void offlineTheDrawerIsReadFromItsTableAndTheSnackbarShows() {
        MenuRapideManager table = new MenuRapideManager(app);
        table.open();
        // One group (id 1) and two children whose parent field is 1. The link child has no scheme.
        table.addMenu(new Menus(1, "Ma mairie", 0, 1, "parent", "", "", 0));
        table.addMenu(new Menus(11, "Les élus", 1, 2, "page-elus", "Page", "", 0));
        table.addMenu(new Menus(12, "Site de la mairie", 1, 3, "custom", "Lien", "www.coutras.fr", 0));
        // No active network before the screen is built, so the drawer cannot come from the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ActivityController<ParamsActivity> controller = Robolectric.buildActivity(ParamsActivity.class).create();
        // One row means only group 1 is on show. Its two children stay hidden until it is
        // expanded.
        ParamsActivity screen = controller.get();
        // Built from the table in onCreate, before any answer of the web service.
        assertEquals(1, drawer(screen).getAdapter().getItemCount());
        // The rest of the lifecycle runs only after the create-time check.
        controller.start().postCreate(null).resume().visible();
        final View anchor = screen.findViewById(R.id.snackbar_connexion);
        // The snackbar is searched inside its anchor view. The test waits until the
        // lost-connection message appears there.
        TestSupport.waitFor(() -> TestSupport.texts(anchor).contains("Connexion perdue.."));

        // Pending work is run out first, so the clicks act on the drawer as it will stay.
        TestSupport.settle();
        click(screen, viewWithText(drawer(screen), "Ma mairie"));
        click(screen, viewWithText(drawer(screen), "Les élus"));
        assertEquals(EluActivity.class.getName(), started(TestSupport.nextStarted()));
        // A link without a scheme, that no app opens: nothing opens, the screen stays.
        shadowOf(app).checkActivities(true);
        click(screen, viewWithText(drawer(screen), "Site de la mairie"));
        // The failing start is absorbed: the screen does not crash and no Intent is recorded as
        // started.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void footerButtonsOpenTheirScreensAndTheBellClearsTheAlert() {
        // Set before launch, so the bell is drawn with the alert icon.
        app.getSharedPreferences("NOTIFALERT", 0).edit().putBoolean("ALERT", true).commit();
        ParamsActivity screen = TestSupport.launch(ParamsActivity.class);
        ImageView bell = screen.findViewById(R.id.ivNotif);
        assertEquals(R.drawable.ic_notif_alerte, shadowOf(bell.getDrawable()).getCreatedFromResId());

        // Buttons and targets match by index. The problem-report button opens an external page
        // through a view action.
        int[] buttons = {R.id.numutiles, R.id.contact, R.id.signpblm, R.id.notifications};
        String[] targets = {NumActivity.class.getName(), ContactActivity.class.getName(),
                "android.intent.action.VIEW http://www.town-hall.example/fr/information/78570/allo-mairie",
                NotificationActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(targets[i], started(TestSupport.nextStarted()));
        }
        // Clicking the notifications button cleared the flag. A default of true makes a missing
        // key fail too.
        assertFalse(app.getSharedPreferences("NOTIFALERT", 0).getBoolean("ALERT", true));

        // On the screen a button opens, that button opens nothing more; the bell shows plain.
        NumActivity numbers = TestSupport.launch(NumActivity.class);
        // On its own screen, the useful-numbers button starts nothing.
        numbers.findViewById(R.id.numutiles).performClick();
        assertNull(TestSupport.nextStarted());
        ImageView plainBell = numbers.findViewById(R.id.ivNotif);
        // The alert was cleared above, so the bell on this new screen is plain.
        assertEquals(R.drawable.ic_notif, shadowOf(plainBell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerLinksAndTheSettingsScreenOpenTheirPages() {
        ContactActivity contact = TestSupport.launch(ContactActivity.class);
        // Drawer links are found by text inside nav_view.
        View root = contact.findViewById(R.id.nav_view);
        String[][] links = {
                {"Paramètres", ParamsActivity.class.getName()},
                {"Site internet", "android.intent.action.VIEW https://www.coutras.fr"},
                {"Mon clocher", "android.intent.action.VIEW http://www.portal-provider.example"}};
        for (String[] link : links) {
            viewWithText(root, link[0]).performClick();
            assertEquals(link[0], link[1], started(TestSupport.nextStarted()));
        }
        // The town-hall logo leads back to the main screen.
        contact.findViewById(R.id.IvLogoMairie).performClick();
        assertEquals(MainActivity.class.getName(), started(TestSupport.nextStarted()));

        ParamsActivity settings = TestSupport.launch(ParamsActivity.class);
        // The review button opens the store page through a market URI. Its other buttons start
        // screens within the app.
        int[] buttons = {R.id.ContactUs, R.id.LaissezAvis, R.id.MentionsLegales, R.id.InfoCookies, R.id.DonneesPerso};
        String[] targets = {ContactActivity.class.getName(),
                "android.intent.action.VIEW market://details?id=com.tordarel.coutras",
                MentionsLegalesActivity.class.getName(), CookiesActivity.class.getName(),
                DonneesPersoActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            assertEquals(targets[i], started(TestSupport.nextStarted()));
        }
        // The back label lives in the decor view. Clicking it finishes the settings screen.
        viewWithText(settings.getWindow().getDecorView(), "‹ Retour").performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void reviewWithoutAStoreAppSaysSoAndTheSettingsStay() {
        // With activity checking on, the market Intent resolves to no activity, so the screen's
        // no-store path runs and shows a toast.
        shadowOf(app).checkActivities(true);
        ParamsActivity settings = TestSupport.launch(ParamsActivity.class);
        settings.findViewById(R.id.LaissezAvis).performClick();
        assertEquals("Aucune application de store n'est installée",
                ShadowToast.getTextOfLatestToast());
        // The failure is reported only by the toast: the settings screen stays open.
        assertFalse(settings.isFinishing());
    }
}
