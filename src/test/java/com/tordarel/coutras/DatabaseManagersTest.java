/*
 * Tests each local table manager on its own, using the Robolectric application context. Each test
 * opens its manager, empties its table, inserts rows and reads them back through a Cursor or a
 * single-row getter. Most then delete one row before clearing the table. The tests share only the
 * database, so each starts from an empty table. Rows read through the column helper become plain
 * string lists, which makes order and content easy to compare.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.tordarel.coutras.databaseManager.AccesRapideManager;
import com.tordarel.coutras.databaseManager.ActuRapideManager;
import com.tordarel.coutras.databaseManager.AgendaRapideManager;
import com.tordarel.coutras.databaseManager.MenuRapideManager;
import com.tordarel.coutras.databaseManager.NotifRapideManager;
import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Agenda;
import com.tordarel.coutras.model.CategNotif;
import com.tordarel.coutras.model.Menus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local tables of databaseManager/ as public calls: each stores, reads back and deletes. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagersTest {

    /**
     * The application context Robolectric provides; every manager in this class is built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the named column from each remaining row as a string, then closes the cursor. A
     * cursor passed here can't be used again, so reading two columns needs two fresh cursors, as
     * the notification-category test does. The cursor must still be before its first row, or the
     * rows it has already passed are missing from the list.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndex(name)));
        cursor.close();
        return values;
    }

    @Test
    public void accesRapideManagerStoresByOrderReadsBackAndDeletes() {
        AccesRapideManager manager = new AccesRapideManager(context);
        manager.open();
        // Emptied first so the assertions see only the rows added below.
        manager.deleteAllAccesRapide();
        // A successful insert returns a positive row id. The rows go in with orders 2, 3, 1, so
        // the read-back below shows the list is sorted by the third argument and not by insertion.
        assertTrue(manager.addAccesRapide(new AccesRapide(102, "Agenda", 2, "page-agenda", "Page", "", "J", 0)) > 0);
        manager.addAccesRapide(new AccesRapide(109, "Vie municipale", 3, "category", "Catégorie", "", "J", 7));
        manager.addAccesRapide(new AccesRapide(101, "Actualités", 1, "page-a-la-une", "Page", "", "J", 0));
        // Same id again: refused, the stored row stays.
        assertEquals(-1, manager.addAccesRapide(new AccesRapide(101, "Autre", 9, "custom", "", "", "", 0)));

        // Order values 1, 2, 3 give this title order, and no row titled Autre appears because the
        // duplicate id was refused with -1.
        assertEquals(Arrays.asList("Actualités", "Agenda", "Vie municipale"), column(manager.getAccesRapide(), "TITRE"));
        AccesRapide stored = manager.getUnAccesRapide(109);
        assertEquals("category", stored.getType());
        assertEquals(7, stored.getObject_id());
        // An unknown id gives back an object with zero fields, not null, so callers can read it
        // without a null check.
        assertEquals(0, manager.getUnAccesRapide(999).getMenu_id());
        manager.addAccesRapide(new AccesRapide(110, "Service-Public.fr", 4, "custom", "Lien", "https://www.service-public.fr", "J", 0));
        assertEquals("https://www.service-public.fr", manager.getUnAccesRapide(110).getUrl());

        // Deleting by the object it was given reports exactly one row removed.
        assertEquals(1, manager.supAccesRapide(stored));
        manager.deleteAllAccesRapide();
        // moveToFirst is false only for an empty cursor, so this shows the table was cleared.
        assertFalse(manager.getAccesRapide().moveToFirst());
    }

    @Test
    public void actuRapideManagerStoresReadsBackAndDeletes() {
        ActuRapideManager manager = new ActuRapideManager(context);
        manager.open();
        manager.deleteAllActualites();
        manager.addActualite(new Actualite(501, "Marché de Noël", "img.png", "<p>d</p>", "lien", "J-1", false, null, 0));
        manager.addActualite(new Actualite(502, "Sondage", "img2.png", "<p>s</p>", "lien2", "J-2", true, "yop_poll", 12));
        // A second insert with the same id returns -1, as in the tile table.
        assertEquals(-1, manager.addActualite(new Actualite(502, "Autre", "", "", "", "", false, null, 0)));

        Actualite poll = manager.getUneActu(502);
        assertEquals("Sondage", poll.getTitre());
        assertTrue(poll.isContain_shortcode());
        assertEquals(12, poll.getContainer_id());
        // An unknown id yields an object whose id is 0.
        assertEquals(0, manager.getUneActu(999).getId());
        // Both stored news rows are listed; the refused duplicate adds none.
        assertEquals(2, column(manager.getAllActualites(), "TITRE").size());

        assertEquals(1, manager.supActu(poll));
        manager.deleteAllActualites();
        assertFalse(manager.getAllActualites().moveToFirst());
    }

    @Test
    public void agendaRapideManagerStoresReadsBackAndDeletes() {
        AgendaRapideManager manager = new AgendaRapideManager(context);
        manager.open();
        manager.deleteAllAgendas();
        manager.addAgenda(new Agenda(601, "2025-12-01", "img.png", "Concert", "culture", "2025-12-18 20:30:00", "2025-12-18 23:00:00"));
        manager.addAgenda(new Agenda(602, "2025-12-02", "", "Marché", "marches", "2025-12-19 08:00:00", "2025-12-19 13:00:00"));

        Agenda concert = manager.getUnAgenda(601);
        assertEquals("Concert", concert.getTitre());
        assertEquals("culture", concert.getCategorie());
        // A missing event comes back as an object with id 0, not as null.
        assertEquals(0, manager.getUnAgenda(999).getId());
        assertEquals(2, column(manager.getAllAgendas(), "TITRE").size());

        assertEquals(1, manager.supAgenda(concert));
        manager.deleteAllAgendas();
        assertFalse(manager.getAllAgendas().moveToFirst());
    }

    @Test
    public void menuRapideManagerStoresByOrderReadsBackAndDeletes() {
        MenuRapideManager manager = new MenuRapideManager(context);
        manager.open();
        // Cleared first so the order check below sees only these three menus.
        manager.deleteAllMenus();
        manager.addMenu(new Menus(11, "Les élus", 1, 2, "page-elus", "Page", "", 0));
        manager.addMenu(new Menus(1, "Ma mairie", 0, 1, "parent", "", "", 0));
        manager.addMenu(new Menus(14, "Vie municipale", 1, 3, "category", "Catégorie", "", 7));

        // The menus come back sorted by the fourth argument (1, 2, 3), not by id or by insertion:
        // id 1 comes first, then 11, then 14.
        assertEquals(Arrays.asList("Ma mairie", "Les élus", "Vie municipale"), column(manager.getAllMenus(), "TITRE"));
        Menus category = manager.getUnMenu(14);
        assertEquals("category", category.getType());
        assertEquals(7, category.getObject_id());
        assertEquals(0, manager.getUnMenu(999).getId());
        manager.addMenu(new Menus(15, "Service-Public.fr", 1, 4, "custom", "Lien", "https://www.service-public.fr", 0));
        assertEquals("https://www.service-public.fr", manager.getUnMenu(15).getUrl());

        assertEquals(1, manager.supMenu(category));
        manager.deleteAllMenus();
        assertFalse(manager.getAllMenus().moveToFirst());
    }

    @Test
    public void notifRapideManagerStoresCheckedCategoriesAndDeletes() {
        NotifRapideManager manager = new NotifRapideManager(context);
        manager.open();
        manager.deleteAllCategNotif();
        Gson gson = new Gson();
        // The category is built from JSON with Gson: title Agenda, checked 1.
        manager.addCategNotif(gson.fromJson("{\"title\":\"Agenda\",\"checked\":1}", CategNotif.class));
        manager.addCategNotif(gson.fromJson("{\"title\":\"Travaux\",\"checked\":0}", CategNotif.class));

        // Categories come back in insertion order, and the checked flag reads back through
        // getString as the strings 1 and 0.
        assertEquals(Arrays.asList("Agenda", "Travaux"), column(manager.getAllCategNotif(), "TITLE_CATEG"));
        assertEquals(Arrays.asList("1", "0"), column(manager.getAllCategNotif(), "IS_CHECKED"));

        manager.deleteAllCategNotif();
        assertFalse(manager.getAllCategNotif().moveToFirst());
    }
}
