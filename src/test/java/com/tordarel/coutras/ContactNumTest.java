/*
 * Robolectric tests of the contact screen and the useful-numbers screen, with the server started
 * before each test. The contact test waits until the fixed-phone row is visible. It then checks
 * the shown texts and taps each row; tap returns the started intent, unwrapped from a chooser.
 * Number tests read the list through rows, which marks section headers with "# ", and compare it
 * against ALL after loading, tapping and searching. The last test repeats a launch for two failure
 * settings of StandInServer.FAIL_PROPERTY.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tordarel.coutras.activities.ContactActivity;
import com.tordarel.coutras.activities.NumActivity;
import com.tordarel.coutras.model.NumeroUtile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

/**
 * Contact page (infos-contact with its call, map, mail and site actions) and useful numbers
 * (numeros-utiles in sections, search, dial, unknown number) of job 11.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactNumTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it asks for (the chosen intent of a chooser). */
    private static Intent tap(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent started = TestSupport.nextStarted();
        return Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void contactShowsTheTownHallAndItsActions() {
        ContactActivity screen = TestSupport.launch(ContactActivity.class);
        // The fixed-phone row turning visible is the sign that the contact data has been shown.
        TestSupport.waitFor(() -> screen.findViewById(R.id.telFixe).getVisibility() == View.VISIBLE);
        assertEquals("Place Ernest Barraud\n33230 Coutras", text(screen, R.id.txAdressMairie));
        assertEquals("05 57 00 00 00", text(screen, R.id.txNumFixe));
        assertEquals("06 00 00 00 00", text(screen, R.id.txNumPortable));
        assertEquals("mairie@coutras.example", text(screen, R.id.txMail));
        assertEquals("https://www.coutras.example", text(screen, R.id.txSite));
        assertEquals("Lundi au vendredi : 8h30 - 12h00 / 13h30 - 17h30\nSamedi : 9h00 - 12h00", text(screen, R.id.horaires));
        for (int row : new int[] {R.id.adress, R.id.telPortable, R.id.mail, R.id.site, R.id.vosHoraires, R.id.votreMairie}) {
            assertEquals(View.VISIBLE, screen.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
        ImageView image = screen.findViewById(R.id.imgContact);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Each try advances the main looper's clock by 20 ms so that delayed image loading can run
        // before the drawable is checked again.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return image.getDrawable() != null;
        });

        Intent call = tap(screen, R.id.btncall);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The scheme-specific part of the dial URI is the number exactly as shown, spaces
        // included.
        assertEquals("05 57 00 00 00", call.getData().getSchemeSpecificPart());
        assertEquals("05 57 00 00 00", tap(screen, R.id.telFixe).getData().getSchemeSpecificPart());
        assertEquals("06 00 00 00 00", tap(screen, R.id.telPortable).getData().getSchemeSpecificPart());

        Intent map = tap(screen, R.id.adress);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address goes after "q=" as it is shown, line break included.
        assertEquals("geo:0,0?q=Place Ernest Barraud\n33230 Coutras", map.getData().toString());

        Intent mail = tap(screen, R.id.mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Arrays.toString makes the one-address array comparable as a single string.
        assertEquals("[mairie@coutras.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        Intent site = tap(screen, R.id.site);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.coutras.example", site.getData().toString());
    }

    /** The rows of the numbers list as shown: "# " before a section header. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Whether a row is a header comes from the NumeroUtile item, not from the row's view.
            boolean header = ((NumeroUtile) list.getAdapter().getItem(i)).isSectionHeader();
            rows.add((header ? "# " : "") + TestSupport.texts(row).get(0));
        }
        return rows;
    }

    private static NumActivity openNumbers() {
        NumActivity screen = TestSupport.launch(NumActivity.class);
        ListView list = screen.findViewById(R.id.listenum);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /**
     * The full listing in List.toString form: four sections, with entries that have no category
     * last under "Autres".
     */
    private static final String ALL = "[# Mairie, Accueil de la mairie, Services techniques, Médiathèque,"
            + " # Santé, Pharmacie de garde, Centre antipoison,"
            + " # Urgences, SAMU, Pompiers, Police secours, Numéro d'urgence européen,"
            + " # Autres, Allô Service Public, Enfance en danger]";

    @Test
    public void numbersShownInSectionsWithAutresForNoCategory() {
        NumActivity screen = openNumbers();
        ListView list = screen.findViewById(R.id.listenum);
        assertEquals(ALL, rows(list).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void tapDialsOrSaysTheNumberIsUnknown() {
        NumActivity screen = openNumbers();
        ListView list = screen.findViewById(R.id.listenum);
        // row 8: SAMU
        list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
        Intent call = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("15", call.getData().getSchemeSpecificPart());

        // row 3: Médiathèque, no number
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NUMÉRO INCONNU", shadowOf(dialog).getTitle().toString());
        assertEquals("Aucun numéro n'est attribué pour Médiathèque", shadowOf(dialog).getMessage().toString());
        assertEquals(null, TestSupport.nextStarted());
    }

    @Test
    public void searchFiltersOnNameNumberOrCategory() {
        NumActivity screen = openNumbers();
        ListView list = screen.findViewById(R.id.listenum);
        SearchView search = screen.findViewById(R.id.search_num);

        // A finger on the field, above the footer, then the keyboard's text.
        TestSupport.tapThroughWindow(screen, search);
        assertTrue(search.hasFocus());
        // "PHARM" in capitals still finds "Pharmacie de garde", together with its section header.
        search.findFocus().onCreateInputConnection(new EditorInfo()).commitText("PHARM", 1);
        assertEquals("[# Santé, Pharmacie de garde]", rows(list).toString());

        // only entries without category: no header before them (the header starts as "")
        search.setQuery("3939", false);
        assertEquals("[Allô Service Public]", rows(list).toString());
        // a tap in the filtered list dials the filtered row
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("3939", TestSupport.nextStarted().getData().getSchemeSpecificPart());

        // the category "Urgences", besides the name "Numéro d'urgence européen"
        search.setQuery("urgence", false);
        assertEquals("[# Urgences, SAMU, Pompiers, Police secours, Numéro d'urgence européen]", rows(list).toString());

        // A query of spaces only brings back the full listing.
        search.setQuery("  ", false);
        assertEquals(ALL, rows(list).toString());
    }

    @Test
    public void contactNotLoadedStopsTheShimmerAndSaysSo() {
        // Both settings make infos-contact fail. Each launch must hide the shimmer and show the
        // loading-error toast; the setting is the assertion's message.
        for (String fail : new String[] {"0 infos-contact", "500 infos-contact"}) {
            System.setProperty(StandInServer.FAIL_PROPERTY, fail);
            ContactActivity screen = TestSupport.launch(ContactActivity.class);
            TestSupport.waitFor(() -> screen.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
            assertEquals(fail, screen.getString(R.string.erreurChargement), ShadowToast.getTextOfLatestToast());
        }
    }
}
