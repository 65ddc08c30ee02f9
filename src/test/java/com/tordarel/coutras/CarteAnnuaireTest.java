/*
 * Robolectric tests of the directory map screen, its map tab and its list tab. Before each test
 * openTheMap starts the server, launches CarteAnnuaireActivity and takes the map page at pager
 * position 0. It waits until that page's cluster manager, markers and filter popup exist, then
 * keeps the GoogleMap. Private fields of the page are read by reflection through field.
 * titlesOnMap expands group markers into their items' titles, so assertions do not depend on how
 * markers group at the current zoom. The filter, select and valider helpers open the popup, choose
 * spinner positions and submit, after which the markers are compared.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.tordarel.coutras.activities.CarteAnnuaireActivity;
import com.tordarel.coutras.activities.CarteAnnuaireFragActivity;
import com.tordarel.coutras.activities.DetailAnnuaireActivity;
import com.tordarel.coutras.adapters.CarteAnnuaireAdapter;
import com.tordarel.coutras.model.Annuaire;
import com.tordarel.coutras.model.MarkerClusterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;

/**
 * The directory's map screen (CarteAnnuaireActivity, started by intent): the map tab's markers,
 * clusters, filter popup and info windows; the list tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CarteAnnuaireTest {

    /**
     * Set in openTheMap and replaced by openAgain. openAgain does not refresh map.
     */
    private CarteAnnuaireActivity screen;
    private CarteAnnuaireFragActivity mapPage;
    private GoogleMap map;

    @Before
    public void openTheMap() {
        TestSupport.startServer();
        screen = TestSupport.launch(CarteAnnuaireActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager_carte);
        mapPage = (CarteAnnuaireFragActivity) ((CarteAnnuaireAdapter) pager.getAdapter()).getItem(0);
        // All three must hold: the page's private mClusterManager is set, the map has at least one
        // marker, and the private popupWindow has been built.
        TestSupport.waitFor(() -> manager() != null && !map().getMarkers().isEmpty() && field(mapPage, "popupWindow") != null);
        map = map();
    }

    /**
     * getDeclaredField looks only at the runtime class's own fields, not inherited ones. A missing
     * or unreadable field fails the test with an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The AtomicReference starts as null, so this returns null unless getMapAsync calls back
     * before returning. The wait in openTheMap retries until it does.
     */
    private GoogleMap map() {
        SupportMapFragment fragment = (SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.mapFragment);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(map::set);
        return map.get();
    }

    @SuppressWarnings("unchecked")
    private DefaultClusterRenderer<MarkerClusterItem> renderer() {
        // The cast is unchecked because manager() returns the field as Object.
        return ((ClusterManager<MarkerClusterItem>) manager()).getRenderer();
    }

    private Object manager() {
        return field(mapPage, "mClusterManager");
    }

    /** The titles of the entries on the map, whether drawn alone or in a group. */
    private List<String> titlesOnMap() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // A group marker yields a Cluster whose items all count. Any other marker is taken as
            // a single item through getClusterItem.
            Cluster<MarkerClusterItem> cluster = renderer().getCluster(marker);
            if (cluster != null) {
                for (MarkerClusterItem item : cluster.getItems()) titles.add(item.getTitle());
            } else {
                titles.add(renderer().getClusterItem(marker).getTitle());
            }
        }
        // Sorting uses String order, where capitals come first: "Boulangerie Les Délices" sorts
        // before "Boulangerie du Marché" because 'L' is below 'd'.
        Collections.sort(titles);
        return titles;
    }

    /** A marker of an entry alone, tapping groups (which zooms in) until one shows. */
    private Marker singleMarker() {
        // Up to 25 rounds. Each round returns the first marker drawn for a single item; otherwise
        // it taps the first marker and looks again.
        for (int tap = 0; tap < 25; tap++) {
            for (Marker marker : map.getMarkers()) {
                if (renderer().getClusterItem(marker) != null) return marker;
            }
            // performMarkerClick must report the tap as handled.
            assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        }
        throw new AssertionError("no entry drawn alone");
    }

    @Test
    public void mapShowsEntriesAsMarkersAndInfoWindowOpensDetail() {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("Carte", tabs.getTabAt(0).getText().toString());
        assertEquals("Liste", tabs.getTabAt(1).getText().toString());

        // the first 10 entries, sorted by title
        assertEquals(Arrays.asList("Boulangerie Les Délices", "Boulangerie du Marché", "Cabinet médical du Dr Martin",
                "Coutras Football Club", "Gîte des Deux Rivières", "La Poste", "Les Amis de la Musique",
                "Mairie de Coutras", "Moulin de Laubardemont", "Pharmacie de la Place"), titlesOnMap());
        // groups are drawn with an icon of their own (their size over the m1..m5 background)
        int groups = 0;
        // Counts group markers and requires each to have an icon; at least one group must be
        // drawn.
        for (Marker marker : map.getMarkers()) {
            if (renderer().getCluster(marker) != null) {
                assertNotNull(marker.getIcon());
                groups++;
            }
        }
        assertTrue(groups > 0);

        Marker marker = singleMarker();
        MarkerClusterItem item = renderer().getClusterItem(marker);
        // A single marker's title is the item's title in upper case.
        assertEquals(item.getTitle().toUpperCase(), marker.getTitle());
        // The icon resource is "ic_" plus the category with hyphens turned into underscores, so a
        // category "a-b" gives "ic_a_b". The marker bitmap must match that drawable's intrinsic
        // size.
        String slug = item.getCategorie().replace('-', '_');
        Drawable icon = ContextCompat.getDrawable(screen, screen.getResources().getIdentifier("ic_" + slug, "drawable", screen.getPackageName()));
        Bitmap bitmap = marker.getIcon().getBitmap();
        assertEquals(icon.getIntrinsicWidth(), bitmap.getWidth());
        assertEquals(icon.getIntrinsicHeight(), bitmap.getHeight());

        // The info window's first text is the title, and the category appears among its texts.
        List<String> window = TestSupport.texts(map.getInfoWindowView(marker));
        assertEquals(item.getTitle(), window.get(0));
        assertTrue(window.toString(), window.contains(item.getCategorie()));

        map.performInfoWindowClick(marker);
        Intent next = TestSupport.nextStarted();
        assertEquals(DetailAnnuaireActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Annuaire> entries = (List<Annuaire>) field(mapPage, "listAnnuaires");
        int expected = 0;
        // If several entries share the title, the last one's id is kept. If none matches, expected
        // stays 0 and the check below fails.
        for (Annuaire entry : entries) if (entry.getTitre().equals(item.getTitle())) expected = entry.getId();
        assertEquals(expected, next.getIntExtra("EXTRA_ID", 0));
        assertTrue(expected > 0);
    }

    private PopupWindow filter() {
        // Clicks the open button in the map page's view and expects the latest popup window to be
        // showing.
        mapPage.getView().findViewById(R.id.btnOpenPopup).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View box = popup.getContentView();
        TestSupport.waitFor(() -> ((Spinner) box.findViewById(R.id.spinnerType)).getAdapter() != null
                && ((Spinner) box.findViewById(R.id.spinnerCommune)).getAdapter() != null);
        return popup;
    }

    private static void select(PopupWindow popup, int spinnerId, int position) {
        ((Spinner) popup.getContentView().findViewById(spinnerId)).setSelection(position);
        TestSupport.settle();
    }

    private static void valider(PopupWindow popup, String keyword) {
        ((EditText) popup.getContentView().findViewById(R.id.edtMotsCles)).setText(keyword);
        popup.getContentView().findViewById(R.id.btnValider).performClick();
        // Valider must close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void filterPopupFiltersTheMarkersByCategoryTypeOrKeyword() {
        PopupWindow popup = filter();
        select(popup, R.id.spinnerCateg, 2); // Commerces
        valider(popup, "");
        assertEquals(Arrays.asList("Boulangerie Les Délices", "Boulangerie du Marché"), titlesOnMap());

        popup = filter();
        // a type alone (Club sportif: only the football club is among the loaded entries)
        select(popup, R.id.spinnerCateg, 0);
        select(popup, R.id.spinnerType, 4);
        valider(popup, "");
        assertEquals(Arrays.asList("Coutras Football Club"), titlesOnMap());

        // keywords win over the spinners
        popup = filter();
        select(popup, R.id.spinnerCateg, 2);
        // With category position 2 still chosen, the keyword decides: only "La Poste" is shown,
        // not the bakeries.
        valider(popup, "poste");
        assertEquals(Arrays.asList("La Poste"), titlesOnMap());

        // Patrimoine: its entry has neither type nor commune, both boxes hide
        popup = filter();
        select(popup, R.id.spinnerCateg, 8);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.rlTypeBox).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.rlCommuneBox).getVisibility());
    }

    @Test
    public void filterMatchingNothingEntriesWithoutPlaceAndTheCommune() {
        // Restauration: its entry is not among the loaded ones, the map is left empty
        PopupWindow popup = filter();
        // Category position 6 leaves no marker, so titlesOnMap returns an empty list.
        select(popup, R.id.spinnerCateg, 6);
        valider(popup, "");
        assertEquals(Collections.emptyList(), titlesOnMap());

        // an entry without coordinates is left off the map, as on the first display
        @SuppressWarnings("unchecked")
        List<Annuaire> entries = (List<Annuaire>) field(mapPage, "listAnnuaires");
        for (Annuaire entry : entries) {
            if (entry.getTitre().equals("La Poste")) {
                // The coordinates are blanked in the entry objects held in the page's own
                // listAnnuaires, so the next filter reads the changed entry.
                ReflectionHelpers.setField(entry, "latitude", "");
                ReflectionHelpers.setField(entry, "longitude", "");
            }
        }
        popup = filter();
        select(popup, R.id.spinnerCateg, 4); // Services publics
        valider(popup, "");
        // With La Poste left without coordinates, category position 4 shows only "Mairie de
        // Coutras".
        assertEquals(Arrays.asList("Mairie de Coutras"), titlesOnMap());

        // the commune narrows a category, or filters alone
        popup = filter();
        select(popup, R.id.spinnerCateg, 2); // Commerces
        // Category position 2 with commune position 2 leaves one of the two bakeries.
        select(popup, R.id.spinnerCommune, 2); // Abzac
        valider(popup, "");
        assertEquals(Arrays.asList("Boulangerie Les Délices"), titlesOnMap());
        popup = filter();
        select(popup, R.id.spinnerCateg, 0);
        // Commune position 3 with no category shows only the gîte.
        select(popup, R.id.spinnerCommune, 3); // Guîtres
        valider(popup, "");
        assertEquals(Arrays.asList("Gîte des Deux Rivières"), titlesOnMap());
    }

    /** The map page of a new map screen, once what the condition waits for has come. */
    private void openAgain(java.util.concurrent.Callable<Boolean> ready) {
        screen = TestSupport.launch(CarteAnnuaireActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager_carte);
        mapPage = (CarteAnnuaireFragActivity) ((CarteAnnuaireAdapter) pager.getAdapter()).getItem(0);
        TestSupport.waitFor(ready);
        TestSupport.settle();
    }

    @Test
    public void filterButtonsWaitForTheCategoriesAndTheMap() {
        // With categ-annuaires failing, the map loads but clicking the filter button builds no
        // popup.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 categ-annuaires");
        openAgain(() -> manager() != null);
        mapPage.getView().findViewById(R.id.btnOpenPopup).performClick();
        assertEquals(null, field(mapPage, "popupWindow"));

        // With the listing failing, the popup is built. After Valider the page still has no
        // cluster manager, as the check below shows.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 annuaires/");
        openAgain(() -> field(mapPage, "popupWindow") != null);
        PopupWindow popup = filter();
        select(popup, R.id.spinnerCateg, 2);
        popup.getContentView().findViewById(R.id.btnValider).performClick();
        assertEquals(null, manager());
    }

    @Test
    public void pagesMadeAgainDoNotDoubleTheirEntries() {
        ViewPager pager = screen.findViewById(R.id.viewpager_carte);
        Fragment listPage = ((CarteAnnuaireAdapter) pager.getAdapter()).getItem(1);
        // Waits for the list tab to show its ten entries before recreating the pages.
        TestSupport.waitFor(() -> ((ListView) listPage.getView().findViewById(R.id.list_annuaire)).getCount() == 10);
        Object before = manager();
        FragmentManager fragments = screen.getSupportFragmentManager();
        // Detaching and then attaching both pages makes their views again in two immediate
        // transactions.
        fragments.beginTransaction().detach(listPage).detach(mapPage).commitNow();
        fragments.beginTransaction().attach(listPage).attach(mapPage).commitNow();
        // The != compares identity, so the wait ends only once a new cluster manager exists and
        // the list has rows again.
        TestSupport.waitFor(() -> manager() != before
                && ((ListView) listPage.getView().findViewById(R.id.list_annuaire)).getCount() > 0);
        TestSupport.settle();
        // Both counts stay at ten, so entries loaded again replace the old ones instead of being
        // appended.
        assertEquals(10, ((ListView) listPage.getView().findViewById(R.id.list_annuaire)).getCount());
        assertEquals(10, ((List<?>) field(mapPage, "listAnnuaires")).size());
    }

    @Test
    public void listTabListsEntriesAndTapOpensDetail() {
        ViewPager pager = screen.findViewById(R.id.viewpager_carte);
        // Switches to the list tab, position 1, before reading its view.
        pager.setCurrentItem(1);
        final View page = ((CarteAnnuaireAdapter) pager.getAdapter()).getItem(1).getView();
        final ListView list = page.findViewById(R.id.list_annuaire);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Cabinet médical du Dr Martin", TestSupport.texts(row).get(0));

        // The row at position 2 is "Cabinet médical du Dr Martin", and its detail opens with
        // EXTRA_ID 704.
        list.performItemClick(row, 2, 0);
        Intent next = TestSupport.nextStarted();
        assertEquals(DetailAnnuaireActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(704, next.getIntExtra("EXTRA_ID", 0));
    }
}
