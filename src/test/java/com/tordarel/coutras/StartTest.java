/*
 * Starts the app the way a launcher would, with a fresh StandInServer: the launch intent the
 * manifest gives must open LoadingActivity, and that screen must start MainActivity. The home
 * screen is then launched with that intent, and the test waits until its headline pager and
 * quick-access list both hold items. Finally it renders the screen with native graphics to a PNG
 * and writes the screen's visible texts, in order, to a text file.
 */
package com.tordarel.coutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordarel.coutras.activities.LoadingActivity;
import com.tordarel.coutras.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's start (README): the stand-in server, then the launcher activity that the manifest
 * names, until the home screen shows its headlines and quick-access tiles; what it shows is written
 * to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheHomeScreenWithHeadlinesAndTiles() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher activity from the manifest; a null here means
        // no activity is declared as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

        TestSupport.launch(LoadingActivity.class, launch);
        // Holds the started intent across calls of the lambda, which cannot assign a local
        // variable.
        final AtomicReference<Intent> next = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            // nextStarted pops the queue, so the first intent found is kept and not polled again.
            if (next.get() == null) next.set(TestSupport.nextStarted());
            return next.get() != null;
        });
        assertEquals(MainActivity.class.getName(), next.get().getComponent().getClassName());

        final MainActivity home = TestSupport.launch(MainActivity.class, next.get());
        final ViewPager headlines = home.findViewById(R.id.view_pager);
        final RecyclerView tiles = home.findViewById(R.id.recyclerViewAccesRapide);
        // Both adapters are filled from server answers, so both must be set and non-empty before
        // drawing.
        TestSupport.waitFor(() -> headlines.getAdapter() != null && headlines.getAdapter().getCount() > 0
                && tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);

        View root = home.getWindow().getDecorView();
        // A fixed 1080 by 1920 size is forced because the window has no real display size to lay
        // out against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        File dir = new File("target/start");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing the decor view paints the whole window, with its title and footer, into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            // PNG ignores the quality value, so 100 only matters to lossy formats.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "home.txt"), "UTF-8")) {
            // TestSupport.texts skips views that are not visible and empty texts, so the file
            // lists what a user would read, in tree order.
            for (String text : TestSupport.texts(root)) out.println(text);
        }
        // A non-empty PNG shows that drawing and writing succeeded.
        assertTrue(new File(dir, "home.png").length() > 0);
    }
}
