/*
 * Exercises the news screens under Robolectric against a local HTTP server that each test starts.
 * A test launches an activity and waits on a condition over its views. It then checks the list
 * contents and the intent the activity asked to start, and launches AfficheActivity from that
 * intent by hand. The helpers lay lists out at phone size, find the pager page actually on screen,
 * and read private fields by reflection. The failure cases set StandInServer.FAIL_PROPERTY to a
 * status and a path prefix before the screen loads, so that request fails while the others
 * succeed.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarel.coutras.activities.ActualitesActivity;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.activities.AfficheDiapoFragActivity;
import com.tordarel.coutras.activities.AfficheFragActivity;
import com.tordarel.coutras.activities.CategoryActivity;
import com.tordarel.coutras.activities.LoadingActivity;
import com.tordarel.coutras.adapters.ActualiteAdapter;
import com.tordarel.coutras.adapters.PopupMenuAfficheAdapter;
import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.model.Category;
import com.tordarel.coutras.model.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * News (issue 7): the news list and its pages, the article pager opened from the list, from a
 * notification and from a category, the plain and slideshow article pages and their menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Lays the list out as on a phone screen and scrolls its last row into view. */
    private static void scrollToBottom(ListView list) {
        // Selecting count minus one puts the last row in view. On an empty list that index is -1.
        list.setSelection(list.getCount() - 1);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at 1080 by
        // 1920. Without this it has no child rows and its first and last visible positions mean
        // nothing to a scroll listener.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The idle scroll-state callback is fired by hand on the listener the screen registered,
        // since no real fling happens. In these tests it is what brings the next page, growing the
        // list from 10 to 13 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The page the pager shows, once its fragment's view is made. */
    private static Fragment shownPage(AfficheActivity screen) {
        // Waits until the pager has an adapter and at least one page view. Until then the fragment
        // manager may hold no page fragments.
        final ViewPager pager = screen.findViewById(R.id.viewpagerAffiche);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The pager also keeps neighbouring pages created with views, so the visible hint is what
        // singles out the current page rather than a neighbour.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getUserVisibleHint()) return fragment;
        }
        throw new AssertionError("no page shown");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void newsListPagesAttachesPollAndGalleryAndTapOpensThePagerAtThatPost() throws Exception {
        TestSupport.startServer();
        ActualitesActivity news = TestSupport.launch(ActualitesActivity.class);
        final ListView list = news.findViewById(R.id.list_actu);
        // The first page of the news list holds 10 posts. The refresh test shows the first one has
        // id 501, so positions 1, 2 and 6 are posts 502, 503 and 507.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        final ActualiteAdapter adapter = (ActualiteAdapter) list.getAdapter();
        assertEquals("Marché de Noël : le programme", adapter.getItem(0).getTitre());
        // 502 carries poll 12, 503 gallery 40, 507 the closed poll 18.
        TestSupport.waitFor(() -> adapter.getItem(1).getSondage() != null && adapter.getItem(6).getSondage() != null
                && adapter.getItem(2).getGalleriesList().size() == 4);
        // getPoll gives the poll's number, 12 for post 502 at position 1.
        assertEquals(12, adapter.getItem(1).getSondage().getPoll());

        // Reaching the bottom loads the second page: three more posts, ids up to 513 at position
        // 12.
        scrollToBottom(list);
        TestSupport.waitFor(() -> adapter.getCount() == 13);
        assertEquals(513, adapter.getItem(12).getId());
        // Lets any poll or gallery answers still in flight arrive before checking that each one
        // landed on its own post and not on a row that shifted when the list grew.
        TestSupport.settle();
        // The gallery of 503 stays with 503 and the polls with theirs, whatever came back last.
        assertEquals(4, adapter.getItem(2).getGalleriesList().size());
        assertNotNull(adapter.getItem(1).getSondage());
        assertTrue(adapter.getItem(12).getGalleriesList().isEmpty());

        // The position is turned into a child index by subtracting the first visible position,
        // because after the scroll the list holds only on-screen rows.
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
        // Under Robolectric the requested activity is not started by itself; nextStarted hands
        // over the intent, which the test launches by hand at the launch step below.
        Intent open = TestSupport.nextStarted();
        assertEquals(AfficheActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("EXTRA_POS", -1));
        assertEquals(502, open.getIntExtra("EXTRA_ID", -1));
        ArrayList<Actualite> sent = open.getParcelableArrayListExtra("EXTRA_ACTU");
        // The whole loaded list of 13 posts travels in the intent, not just the tapped one, so the
        // pager can page through all of them.
        assertEquals(13, sent.size());

        AfficheActivity affiche = TestSupport.launch(AfficheActivity.class, open);
        ViewPager pager = affiche.findViewById(R.id.viewpagerAffiche);
        Fragment page = shownPage(affiche);
        // One page per post, and the pager opens at the tapped position 1. Post 502 carries a poll
        // and no gallery, so it gets the plain page type.
        assertEquals(13, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page instanceof AfficheFragActivity);
        List<String> texts = TestSupport.texts(page.getView());
        assertEquals("Sondage : le marché du samedi", texts.get(0));
        assertTrue(texts.contains("Êtes-vous favorable à l'extension du marché du samedi ?"));
        assertEquals("Actualités", ((TextView) affiche.findViewById(R.id.toolbarTitle)).getText().toString());
        // The plain page's menu: share only.
        PopupMenuAfficheAdapter menu = (PopupMenuAfficheAdapter) field(page, "popupMenuAfficheAdapter");
        assertEquals(1, menu.getCount());
        // getView is called with no view to reuse; the list serves only as the parent to inflate
        // against.
        assertEquals("PARTAGER", ((TextView) menu.getView(0, null, list).findViewById(R.id.txItem)).getText().toString());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        TestSupport.startServer();
        ActualitesActivity news = TestSupport.launch(ActualitesActivity.class);
        final ListView list = news.findViewById(R.id.list_actu);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        scrollToBottom(list);
        // The second page must be in before refreshing, so the later check for 10 rows shows the
        // refresh dropped the extra three.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 13);

        SwipeRefreshLayout swip = news.findViewById(R.id.swip);
        // mListener is the support SwipeRefreshLayout's private hold on its OnRefreshListener.
        // Calling onRefresh directly skips the drag gesture and the spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swip)).onRefresh();
        // Moves the main looper's clock forward two seconds so work the refresh posted with a
        // delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(501, ((Actualite) list.getAdapter().getItem(0)).getId());
        assertFalse(swip.isRefreshing());
        // The reloaded post 502 gets its poll fetched again, so poll loading also follows a
        // refresh.
        TestSupport.waitFor(() -> ((Actualite) list.getAdapter().getItem(1)).getSondage() != null);
    }

    @Test
    public void notificationOpensTheSlideshowArticleFetchedByTypeAndId() throws Exception {
        TestSupport.startServer();
        // The extras mirror a push payload: the action that routes to AfficheActivity, the post id
        // as a string, and its type.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("click_action", "OPEN_AFFICHE").putExtra("id", "503").putExtra("type", "post");
        TestSupport.launch(LoadingActivity.class, notification);
        Intent open = TestSupport.nextStarted();
        assertEquals(AfficheActivity.class.getName(), open.getComponent().getClassName());

        AfficheActivity affiche = TestSupport.launch(AfficheActivity.class, open);
        Fragment page = shownPage(affiche);
        // Post 503 has a gallery, and a post with a gallery gets the slideshow page rather than
        // the plain one.
        assertTrue(page instanceof AfficheDiapoFragActivity);
        View view = page.getView();
        assertEquals("Retour en images sur la fête de la Dronne",
                ((TextView) view.findViewById(R.id.TxTitleAffiche)).getText().toString());
        Spanned body = (Spanned) ((TextView) view.findViewById(R.id.TxContentAffiche)).getText();
        assertTrue(body.toString().contains("Merci aux bénévoles"));
        assertTrue(body.toString().contains("Défilé des associations"));
        assertTrue(body.toString().contains("Concert sur les quais"));
        // The article HTML holds one inline image; it becomes a single ImageSpan whose source is
        // the path as written in the HTML.
        ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals("/wp-content/uploads/2025/12/fete-dronne-programme.jpg", images[0].getSource());

        // The gallery slides by itself.
        final ViewPager slides = view.findViewById(R.id.view_pager_diapo);
        // One slide per gallery item, four for post 503.
        assertEquals(4, slides.getAdapter().getCount());
        // Waits for the slideshow to move from slide 0 to slide 1 with no input.
        TestSupport.waitFor(() -> slides.getCurrentItem() == 1);
        // The slideshow page's menu: share, and open the gallery.
        PopupMenuAfficheAdapter menu = (PopupMenuAfficheAdapter) field(page, "popupMenuAfficheAdapter");
        assertEquals(2, menu.getCount());
        assertEquals("ACCÉDER À LA GALERIE", menu.getItem(1));
    }

    @Test
    public void categoryListsItsPostsAndTapOpensThePagerAtThatPost() throws Exception {
        TestSupport.startServer();
        ActualitesActivity screen = TestSupport.launch(ActualitesActivity.class);
        final RecyclerView drawerMenu = screen.findViewById(R.id.recyclerView1);
        // The drawer menu must be loaded before a category can be chosen from it.
        TestSupport.waitFor(() -> drawerMenu.getAdapter() != null && drawerMenu.getAdapter().getItemCount() > 0);
        // Calls the screen's own child-click handler with group 0 and the category name, as a tap
        // in the drawer menu would.
        screen.onChildClick(0, "Vie municipale");
        final Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled. Polling repeats until the
        // screen has asked to start something, since the category may need a request first.
        TestSupport.waitFor(() -> (started[0] = TestSupport.nextStarted()) != null);
        assertEquals(CategoryActivity.class.getName(), started[0].getComponent().getClassName());

        CategoryActivity category = TestSupport.launch(CategoryActivity.class, started[0]);
        ListView list = category.findViewById(R.id.list_category);
        // The category list is filled as soon as the screen is launched, with four posts.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Vie municipale", ((TextView) category.findViewById(R.id.toolbarTitle)).getText().toString());
        // Same phone-size layout as scrollToBottom so getChildAt returns row views; nothing is
        // scrolled, so child index equals position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Consultation : aménagement du parc", TestSupport.texts(list.getChildAt(1)).get(0));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent open = TestSupport.nextStarted();
        assertEquals(2, open.getIntExtra("EXTRA_POS", -1));
        // From a category, the pager receives the category's posts under EXTRA_CATEG rather than
        // EXTRA_ACTU.
        ArrayList<Category> sent = open.getParcelableArrayListExtra("EXTRA_CATEG");
        assertEquals(4, sent.size());
        AfficheActivity affiche = TestSupport.launch(AfficheActivity.class, open);
        Fragment page = shownPage(affiche);
        assertEquals(2, ((ViewPager) affiche.findViewById(R.id.viewpagerAffiche)).getCurrentItem());
        assertEquals("Le mot du maire", TestSupport.texts(page.getView()).get(0));
    }

    /** The intent that a notification for this post opens (LoadingActivity's OPEN_AFFICHE). */
    private static Intent postFromNotification(String postId) {
        // Goes through LoadingActivity with a notification's extras and returns the intent it
        // asked to start. If it asked for nothing, this returns whatever nextStarted gives.
        TestSupport.launch(LoadingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .putExtra("click_action", "OPEN_AFFICHE").putExtra("id", postId).putExtra("type", "post"));
        return TestSupport.nextStarted();
    }

    /** Opens the post with the given paths failing; the shimmer has gone once the screen is done. */
    private static AfficheActivity openFailing(String fail, String postId) {
        // Each call overwrites the property, so one failing path applies at a time for every later
        // request.
        System.setProperty(StandInServer.FAIL_PROPERTY, fail);
        // Clearing earlier toasts makes the latest toast belong to this screen.
        ShadowToast.reset();
        AfficheActivity affiche = TestSupport.launch(AfficheActivity.class, postFromNotification(postId));
        final View shimmer = affiche.findViewById(R.id.shimmer_view_container);
        // The shimmer placeholder is hidden when loading ends, whether it succeeded or failed, so
        // this marks the screen as done.
        TestSupport.waitFor(() -> shimmer.getVisibility() == View.GONE);
        return affiche;
    }

    /**
     * Compared character for character with the app's toast, including the final two dots.
     */
    private static final String ERREUR = "Chargement impossible, vérifiez votre connexion..";

    @Test
    public void articleLoadFailuresShowAnErrorOrTheArticleWithoutItsPollOrGallery() {
        TestSupport.startServer();
        // The article itself: dropped connection, then an error status.
        for (String fail : new String[] {"0 affiche/", "500 affiche/"}) {
            AfficheActivity affiche = openFailing(fail, "503");
            assertEquals(ERREUR, ShadowToast.getTextOfLatestToast());
            // With the article unavailable, the pager never receives an adapter, so no page is
            // shown.
            assertNull(((ViewPager) affiche.findViewById(R.id.viewpagerAffiche)).getAdapter());
        }
        // Its gallery or its poll: the article is shown all the same.
        Fragment page = shownPage(openFailing("0 gallery/", "503"));
        assertEquals(ERREUR, ShadowToast.getTextOfLatestToast());
        assertEquals("Retour en images sur la fête de la Dronne", TestSupport.texts(page.getView()).get(0));
        page = shownPage(openFailing("0 sondage/", "502"));
        assertEquals(ERREUR, ShadowToast.getTextOfLatestToast());
        assertEquals("Sondage : le marché du samedi", TestSupport.texts(page.getView()).get(0));
        // For an error status on the poll, only the article text is checked here.
        page = shownPage(openFailing("500 sondage/", "502"));
        assertEquals("Sondage : le marché du samedi", TestSupport.texts(page.getView()).get(0));
    }

    @Test
    public void pullToRefreshAfterTheFirstPageFailedLoadsIt() throws Exception {
        TestSupport.startServer();
        // The very first list request fails, leaving the screen with no list.
        System.setProperty(StandInServer.FAIL_PROPERTY, "0 liste-actu/");
        ActualitesActivity news = TestSupport.launch(ActualitesActivity.class);
        final View shimmer = news.findViewById(R.id.shimmer_view_container);
        TestSupport.waitFor(() -> shimmer.getVisibility() == View.GONE);
        assertEquals(ERREUR, ShadowToast.getTextOfLatestToast());

        // The property is read by the server for the whole JVM, so clearing it here lets the
        // refresh's request succeed.
        System.clearProperty(StandInServer.FAIL_PROPERTY);
        SwipeRefreshLayout swip = news.findViewById(R.id.swip);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swip)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ListView list = news.findViewById(R.id.list_actu);
        // The adapter may still be null after the failed load, hence the null check before
        // counting.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
    }

    @Test
    public void recreatedScreenKeepsItsSlideshowAndPollPages() {
        TestSupport.startServer();
        // setup takes the activity through create, start and resume, and the controller keeps it
        // for recreate.
        ActivityController<AfficheActivity> slideshow = Robolectric.buildActivity(AfficheActivity.class, postFromNotification("503")).setup();
        // The first instance must have shown its page before being recreated, or the check would
        // not cover state carried across recreation.
        shownPage(slideshow.get());
        // recreate destroys the activity and builds a new one from its saved state, so the pages
        // must rebuild with their content.
        slideshow.recreate();
        Fragment page = shownPage(slideshow.get());
        assertTrue(page instanceof AfficheDiapoFragActivity);
        assertEquals("Retour en images sur la fête de la Dronne", TestSupport.texts(page.getView()).get(0));
        assertEquals(4, ((ViewPager) page.getView().findViewById(R.id.view_pager_diapo)).getAdapter().getCount());

        ActivityController<AfficheActivity> poll = Robolectric.buildActivity(AfficheActivity.class, postFromNotification("502")).setup();
        shownPage(poll.get());
        poll.recreate();
        List<String> texts = TestSupport.texts(shownPage(poll.get()).getView());
        assertEquals("Sondage : le marché du samedi", texts.get(0));
        assertTrue(texts.contains("Êtes-vous favorable à l'extension du marché du samedi ?"));
    }

    /** The scroll listeners that the screen's window holds. */
    private static int scrollListeners(Activity screen) throws Exception {
        // Reads the window's ViewTreeObserver private scroll-changed listener list. Its type is
        // internal to the framework, so its size method is reached by reflection too.
        ViewTreeObserver observer = screen.getWindow().getDecorView().getViewTreeObserver();
        Object listeners = field(observer, "mOnScrollChangedListeners");
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    @Test
    public void pagingAwayAndBackLeavesNoScrollListenerBehind() throws Exception {
        TestSupport.startServer();
        ArrayList<Actualite> posts = new ArrayList<>();
        // Eight posts, ids 600 to 607. Odd indices get one gallery image, so pages alternate
        // between plain and slideshow.
        for (int i = 0; i < 8; i++) {
            ArrayList<Gallery> galleries = new ArrayList<>();
            if (i % 2 == 1) galleries.add(new Gallery(i, "photo.jpg", "", "/photo.jpg"));
            posts.add(new Actualite(600 + i, "Article " + i, "", "<p>Texte</p>", "", "", false, null, 0, galleries));
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfficheActivity.class)
                .putExtra("EXTRA_ID", 600).putExtra("EXTRA_POS", 0).putExtra("EXTRA_ACTU", posts);
        AfficheActivity affiche = TestSupport.launch(AfficheActivity.class, open);
        ViewPager pager = affiche.findViewById(R.id.viewpagerAffiche);
        shownPage(affiche);
        int before = scrollListeners(affiche);
        // Pages forward to the last post and back to the first without smooth scrolling. Each step
        // creates pages coming into reach and destroys those going out.
        for (int i = 1; i < 8; i++) pager.setCurrentItem(i, false);
        for (int i = 6; i >= 0; i--) pager.setCurrentItem(i, false);
        TestSupport.settle();
        // Equal counts mean every scroll listener a page added was removed when that page went
        // away.
        assertEquals(before, scrollListeners(affiche));
    }
}
