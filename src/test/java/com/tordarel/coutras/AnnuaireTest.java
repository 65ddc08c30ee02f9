/*
 * Robolectric tests drive the directory list screen and the entry detail screen against the server
 * that TestSupport starts before each test. List tests wait until the adapter holds the twelve
 * entries. They open the filter popup through openFilter or openFilterAlone, pick spinner
 * positions with select and submit with valider, which reads back entry ids in display order.
 * Failure cases set StandInServer.FAIL_PROPERTY before launching, so the named requests do not
 * answer. Detail tests launch DetailAnnuaireActivity with an EXTRA_ID and check the intents that
 * its rows and menu start, unwrapping choosers through started.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.tordarel.coutras.activities.AnnuaireActivity;
import com.tordarel.coutras.activities.DetailAnnuaireActivity;
import com.tordarel.coutras.model.Annuaire;
import com.tordarel.coutras.model.TypeAnnuaire;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The directory (AnnuaireActivity): list, filter popup and search; the entry's detail and its actions. */
@RunWith(RobolectricTestRunner.class)
public class AnnuaireTest {

    @Before
    public void server() {
        // Runs before every test, so each screen launched afterwards has a server to load from.
        TestSupport.startServer();
    }

    /**
     * Casts each adapter item to Annuaire and keeps its id in adapter order, so assertions on
     * these lists also check the order of the results.
     */
    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((Annuaire) adapter.getItem(i)).getId());
        return ids;
    }

    /**
     * Reads the adapter items as TypeAnnuaire names in spinner order; the assertions show that
     * position 0 holds the "TYPE" prompt.
     */
    private static List<String> spinnerNames(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            names.add(((TypeAnnuaire) spinner.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The directory screen once its list and its filter popup are ready, the popup opened. */
    private AnnuaireActivity openFilter() {
        AnnuaireActivity screen = TestSupport.launch(AnnuaireActivity.class);
        final ListView list = screen.findViewById(R.id.list_annuaire);
        // The popup is opened only after the full listing of twelve entries is shown.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        final View filter = screen.findViewById(R.id.btnFiltre);
        // The click sits inside the wait, so it is repeated until the latest popup window exists
        // and is showing; an early click that opens nothing does not fail the test.
        TestSupport.waitFor(() -> {
            filter.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        final View box = popup().getContentView();
        // Both the type and commune spinners need adapters before the tests select positions in
        // them.
        TestSupport.waitFor(() -> ((Spinner) box.findViewById(R.id.spinnerType)).getAdapter() != null
                && ((Spinner) box.findViewById(R.id.spinnerCommune)).getAdapter() != null);
        return screen;
    }

    /**
     * Returns the latest popup window at each call, so after the filter is reopened it returns the
     * popup shown now.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void select(int spinnerId, int position) {
        ((Spinner) popup().getContentView().findViewById(spinnerId)).setSelection(position);
        // Settles after each selection so that whatever the selection triggers, such as narrowing
        // the type list, has run before the next step.
        TestSupport.settle();
    }

    /** Valider, then the list once the search has answered (or the "no result" message shows). */
    private static List<Integer> valider(AnnuaireActivity screen, String keyword) {
        // Returns an empty list when nothing matches. The caller then checks the "no result"
        // message on the screen.
        View box = popup().getContentView();
        ((EditText) box.findViewById(R.id.edtMotsCles)).setText(keyword);
        ((Button) box.findViewById(R.id.btnValider)).performClick();
        final ListView list = screen.findViewById(R.id.list_annuaire);
        final View shimmer = screen.findViewById(R.id.shimmer_view_container);
        // The hidden shimmer is the sign that the search answered. Only then is the popup checked
        // as closed and the list read.
        TestSupport.waitFor(() -> shimmer.getVisibility() == View.GONE);
        assertFalse(popup().isShowing());
        return ids(list);
    }

    @Test
    public void listShowsEntriesAndTapOpensTheirDetail() {
        AnnuaireActivity screen = TestSupport.launch(AnnuaireActivity.class);
        final ListView list = screen.findViewById(R.id.list_annuaire);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        // Builds the row at position 1 with no recycled view; its first text is the entry title.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Boulangerie Les Délices", TestSupport.texts(row).get(0));
        assertNotNull(row.findViewById(R.id.imgAnnuaire));

        // The id argument is 0, yet the expected EXTRA_ID is 702, so the screen takes the id from
        // the clicked entry and not from the item id.
        list.performItemClick(row, 1, 0);
        Intent next = TestSupport.nextStarted();
        assertEquals(DetailAnnuaireActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(702, next.getIntExtra("EXTRA_ID", 0));
    }

    @Test
    public void filterSearchShowsResultsAndTapOpensTheirDetail() {
        AnnuaireActivity screen = openFilter();
        // Category position 2 alone returns ids 701 and 702, in that order.
        select(R.id.spinnerCateg, 2); // Commerces
        List<Integer> found = valider(screen, "");
        assertEquals(java.util.Arrays.asList(701, 702), found);

        ListView list = screen.findViewById(R.id.list_annuaire);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(702, TestSupport.nextStarted().getIntExtra("EXTRA_ID", 0));
    }

    @Test
    public void categoryNarrowsTypesAndFiltersCombineOrFindNothing() {
        AnnuaireActivity screen = openFilter();
        View box = popup().getContentView();
        Spinner types = box.findViewById(R.id.spinnerType);
        // With no category chosen, the type spinner holds nine items, counting the "TYPE" prompt.
        assertEquals(9, types.getAdapter().getCount());

        // Santé / Social: only the types its entries use
        select(R.id.spinnerCateg, 3);
        assertEquals(java.util.Arrays.asList("TYPE", "Médecin généraliste", "Pharmacie"), spinnerNames(types));
        // Patrimoine: its entry has neither type nor commune, both boxes hide
        select(R.id.spinnerCateg, 8);
        assertEquals(View.GONE, box.findViewById(R.id.rlTypeBox).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.rlCommuneBox).getVisibility());
        // back to no category: every type again; type Boulangerie and commune Abzac
        select(R.id.spinnerCateg, 0);
        assertEquals(View.VISIBLE, box.findViewById(R.id.rlTypeBox).getVisibility());
        // Type position 1 together with commune position 2 leaves only entry 702.
        select(R.id.spinnerType, 1);
        select(R.id.spinnerCommune, 2);
        assertEquals(java.util.Arrays.asList(702), valider(screen, ""));

        // keyword alone
        screen.findViewById(R.id.btnFiltre).performClick();
        select(R.id.spinnerType, 0);
        select(R.id.spinnerCommune, 0);
        assertEquals(java.util.Arrays.asList(705), valider(screen, "rugby"));

        // nothing matches: the "no result" message
        screen.findViewById(R.id.btnFiltre).performClick();
        // The returned ids are ignored; the message is looked for among all texts in the window.
        valider(screen, "piscine olympique");
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("Aucun résultat..."));
    }

    /** The filter popup opened once its categories and communes are there, whatever else failed. */
    private static AnnuaireActivity openFilterAlone() {
        AnnuaireActivity screen = TestSupport.launch(AnnuaireActivity.class);
        TestSupport.waitFor(() -> {
            screen.findViewById(R.id.btnFiltre).performClick();
            PopupWindow popup = popup();
            return popup != null && popup.isShowing()
                    && ((Spinner) popup.getContentView().findViewById(R.id.spinnerCommune)).getAdapter() != null;
        });
        TestSupport.settle();
        return screen;
    }

    @Test
    public void withoutTheListOrTheTypesTheFilterStillSearches() {
        // Neither the full listing nor the types have come: Valider searches with no filter.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 annuaires/,0 type-annuaires");
        AnnuaireActivity screen = openFilterAlone();
        // With no filter, the search returns all twelve entries.
        assertEquals(12, valider(screen, "").size());

        // The listing is there but not the types: a category still narrows the search.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 type-annuaires");
        screen = openFilterAlone();
        final ListView list = screen.findViewById(R.id.list_annuaire);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        select(R.id.spinnerCateg, 3); // Santé / Social
        // The order is 704 then 703, so the result keeps the search's order, not id order.
        assertEquals(java.util.Arrays.asList(704, 703), valider(screen, ""));
    }

    /**
     * Launches the detail screen with an explicit intent carrying EXTRA_ID, then waits for the
     * shimmer to hide before returning the screen.
     */
    private static DetailAnnuaireActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAnnuaireActivity.class);
        intent.putExtra("EXTRA_ID", id);
        final DetailAnnuaireActivity screen = TestSupport.launch(DetailAnnuaireActivity.class, intent);
        final View shimmer = screen.findViewById(R.id.shimmer_view_container);
        TestSupport.waitFor(() -> shimmer.getVisibility() == View.GONE);
        return screen;
    }

    /** The started intent, unwrapped from its chooser. */
    private static Intent started() {
        // A chooser carries the real intent in EXTRA_INTENT; any other intent is returned as it
        // is.
        Intent intent = TestSupport.nextStarted();
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void detailShowsTheEntryAndItsActions() {
        DetailAnnuaireActivity screen = detail(705);
        // Collects every text in the scroll view. containsAll ignores order and extra texts, and
        // the list is printed as the failure message.
        List<String> shown = TestSupport.texts(screen.findViewById(R.id.scrollDtlAnnuaire));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Union Sportive Coutras Rugby", "Sport",
                "Coutras", "05 57 00 00 11", "06 00 00 01 05", "rugby@coutras.example", "Avenue du Stade, 33230 Coutras")));
        WebView content = screen.findViewById(R.id.wvContentAnnuaire);
        // The description is checked in the last HTML the WebView loaded with a base URL.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Club de rugby, école de rugby"));
        final ImageView image = screen.findViewById(R.id.ivArtisan);
        // The image arrives later, so the test waits for a drawable.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        // rows
        screen.findViewById(R.id.txPortArtisan).performClick();
        // Tapping the mobile number starts a tel: intent whose number keeps its spaces.
        assertEquals(Uri.fromParts("tel", "06 00 00 01 05", null), started().getData());
        screen.findViewById(R.id.rlLocArtisan).performClick();
        assertEquals("geo:0,0?q=Avenue du Stade, 33230 Coutras", started().getData().toString());

        // action menu: share, call, map, site, email
        screen.findViewById(R.id.btnMenuPopup).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMenuPopup).getVisibility());
        ListView menu = screen.findViewById(R.id.listViewMenuPopup);
        List<Intent> actions = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            actions.add(started());
        }
        // The shared text is a web link that ends with the entry's id, 705.
        assertEquals("http://127.0.0.1:8089/annuaire/705", actions.get(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromParts("tel", "05 57 00 00 11", null), actions.get(1).getData());
        assertEquals("geo:0,0?q=Avenue du Stade, 33230 Coutras", actions.get(2).getData().toString());
        assertEquals(Uri.parse("https://rugby.coutras.example"), actions.get(3).getData());
        assertEquals("rugby@coutras.example", actions.get(4).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void detailHidesEmptyFieldsAndDisablesTheirActions() {
        // 711: no link, phone, mail, address, type or commune
        DetailAnnuaireActivity screen = detail(711);
        assertEquals(View.GONE, screen.findViewById(R.id.rlTelArtisan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlMailArtisan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlLocArtisan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlCommune).getVisibility());
        TestSupport.tapThroughWindow(screen, screen.findViewById(R.id.btnMenuPopup));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMenuPopup).getVisibility());
        ListView menu = screen.findViewById(R.id.listViewMenuPopup);
        // Map, position 2, is not tapped. For each of the other four actions, with its field
        // empty, nothing is started.
        for (int i : new int[] {0, 1, 3, 4}) { // share, call, site, email
            View item = menu.getAdapter().getView(i, null, menu);
            menu.performItemClick(item, i, i);
            assertEquals(null, TestSupport.nextStarted());
        }
    }
}
