/*
 * Robolectric tests of the console home screen, with native graphics so drawn pixels are real.
 * They cover the default classic frame's colours and fade-in, overlays shown through
 * ClassicConsoleTab and NoneConsoleTab, back presses that remove overlays, ConsoleStyle defaults,
 * and what ClassicConsoleTab needs before use. The static helpers build a fully set-up
 * ConsoleHomeActivity, drain the main looper, and read back fill and border colours.
 * ExecutionStatistics, fetched per context, is the shared state that the overlay tests count
 * against.
 */
package com.ss.aris.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.launcher.skull.R;
import com.ss.aris.ConsoleStyle;
import com.ss.aris.open.pipes.ExecutionStatistics;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.berris.launcher.ConsoleHomeActivity;
import com.ss.views.TerminalConsoleView;

import kotlin.UninitializedPropertyAccessException;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleTest {

    /**
     * C is the colour-scheme int handed to setColorScheme and expected for the console text, the
     * border and inactive ink. BLACK is the ink of the active tab.
     */
    static final int C = -7405620, BLACK = -16777216;

    static ConsoleHomeActivity home() {
        // setup() takes the activity through create, start, resume and visible, so the layout is
        // inflated and measured before any lookup.
        return Robolectric.buildActivity(ConsoleHomeActivity.class).setup().get();
    }

    static ViewGroup root(ConsoleHomeActivity home) {
        return home.findViewById(R.id.console_root);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    static int fill(View view) {
        // A view with no background reads as 0, the same as a transparent fill, so an inactive
        // clear bar compares equal to 0. Any background other than a ColorDrawable throws
        // ClassCastException.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    static int border(View boundary) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(boundary.getWidth(), boundary.getHeight(), Bitmap.Config.ARGB_8888);
        boundary.draw(new Canvas(bitmap));
        // Samples the left edge at half height, where the border stroke lies. For example, a
        // 100x40 boundary reads pixel (0, 20).
        return bitmap.getPixel(0, bitmap.getHeight() / 2);
    }

    // active: title bar filled, black label and icon; inactive: clear bar, label and icon in C
    static void assertTab(View tab, boolean active) {
        int ink = active ? BLACK : C;
        // The bar fill is C when active and 0 (no background) when inactive, while the ink is the
        // opposite of the fill.
        assertEquals(active ? C : 0, fill(tab.findViewById(R.id.titlebar)));
        assertEquals(ink, ((TextView) tab.findViewById(R.id.titlebar_label)).getCurrentTextColor());
        // The close icon is tinted with the ink colour in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(ink, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) tab.findViewById(R.id.titlebar_btn_close)).getColorFilter());
        // The border stays C in both states, so only the bar, label and icon mark which tab is
        // active.
        assertEquals(C, border(tab.findViewById(R.id.boundary)));
    }

    @Test
    public void homeShowsClassicFrameAndAnimatesIn() {
        // The frame built by the activity is the first child of console_root, and its console view
        // is the first child of boundary.
        View frame = root(home()).getChildAt(0);
        TerminalConsoleView console = (TerminalConsoleView) ((ViewGroup) frame.findViewById(R.id.boundary)).getChildAt(0);
        assertEquals(C, console.getCurrentTextColor());
        assertTab(frame, true);
        // Before draining the looper the fade-in may still be running. Once every posted task has
        // run, the bar and console are fully opaque.
        idle();
        assertEquals(1f, frame.findViewById(R.id.bar).getAlpha(), 0f);
        assertEquals(1f, console.getAlpha(), 0f);
    }

    @Test
    public void classicOverlayOpensActiveTabUntilBack() {
        ConsoleHomeActivity home = home();
        ViewGroup root = root(home);
        ClassicConsoleTab tabs = new ClassicConsoleTab();
        // The order is createView, attach to root, setConsole, then setColorScheme. Calling
        // setColorScheme without a created view throws (see the last test).
        View frame = tabs.createView(home, root);
        root.addView(frame);
        tabs.setConsole(home);
        tabs.setColorScheme(C);
        View view = new View(home);

        // Unlike the none frame, the classic frame returns a non-null result for an overlay.
        assertNotNull(tabs.showOverlay(view, new Pipe("apps")));
        idle();
        // The overlay opens as a new tab appended to root, so it is the last child once idle.
        View tab = root.getChildAt(root.getChildCount() - 1);
        assertSame(tab.findViewById(R.id.boundary), view.getParent());
        assertEquals(1f, tab.findViewById(R.id.bar).getAlpha(), 0f);
        assertTab(tab, true);
        assertTab(frame, false);
        // Showing one overlay records one launch.
        assertEquals(1, ExecutionStatistics.getInstance(home).launches());

        // Back detaches the overlay tab and makes the original frame active again.
        home.onBackPressed();
        assertNull(tab.getParent());
        assertTab(frame, true);
    }

    @Test
    public void noneFrameShowsOverlayAt300x500() {
        ConsoleHomeActivity home = home();
        NoneConsoleTab none = new NoneConsoleTab();
        View view = new View(home);
        Pipe pipe = new Pipe("apps");
        // Before createView, showOverlay touches an uninitialised late-initialised property.
        assertThrows(UninitializedPropertyAccessException.class, () -> none.showOverlay(view, pipe));

        assertTrue(((ViewGroup) none.createView(home, root(home))).getChildAt(0) instanceof TerminalConsoleView);
        none.setConsole(home);
        // The none frame returns null and puts the view straight into root at a fixed 300x500
        // size.
        assertNull(none.showOverlay(view, pipe));
        assertSame(root(home), view.getParent());
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(500, view.getLayoutParams().height);
        boolean[] called = {false};
        // The callback runs synchronously, so it is asserted without idling the looper.
        none.animateIn(() -> {
            called[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(called[0]);
    }

    @Test
    public void backRemovesEachOverlayAndEveryPipeIsCounted() {
        ConsoleHomeActivity home = home();
        int[] removed = {0};
        // Two "apps" pipes and one "tools" pipe give 3 launches across 2 distinct categories.
        for (String category : new String[] {"apps", "apps", "tools"}) {
            View view = new View(home);
            // The callback counts each removal of a 200x100 overlay.
            home.displayOverlay(view, new Pipe(category), 200, 100, () -> {
                removed[0]++;
                return Unit.INSTANCE;
            });
            assertSame(root(home), view.getParent());
            // One back press per loop removes only that loop's overlay.
            home.onBackPressed();
            assertNull(view.getParent());
        }
        assertEquals(3, removed[0]);
        ExecutionStatistics statistics = ExecutionStatistics.getInstance(home);
        assertEquals(3, statistics.launches());
        // category() counts distinct categories: "apps" and "tools" make 2.
        assertEquals(2, statistics.category());
    }

    @Test
    public void consoleStyleDefaultsAndNullString() {
        ConsoleStyle style = new ConsoleStyle();
        // These are the values a no-argument ConsoleStyle is expected to carry.
        assertEquals("drawable://2131231298", style.getWallpaper());
        assertEquals(-1, style.getBackgroundColor());
        assertEquals(-7405620, style.getBoundaryColor());
        assertEquals(-9703184, style.getPromptColor());
        assertEquals("ubuntu.ttf", style.getTypeface());
        assertEquals("", style.getItems());
        // A null eighth argument is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ConsoleStyle("w", "i", 0, 0, 0, 0, 0, null, ""));
    }

    @Test
    public void classicFrameNeedsItsConsoleView() {
        ClassicConsoleTab tabs = new ClassicConsoleTab();
        // With no created view, setColorScheme throws NullPointerException and animateIn reads an
        // uninitialised property.
        assertThrows(NullPointerException.class, () -> tabs.setColorScheme(C));
        assertThrows(UninitializedPropertyAccessException.class, () -> tabs.animateIn(() -> Unit.INSTANCE));
    }
}
