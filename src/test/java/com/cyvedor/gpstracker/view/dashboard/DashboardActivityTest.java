/*
 * Drives the dashboard under Robolectric. It checks the toolbar and the grid of six menu tiles:
 * their names, icons, two-column layout and edge spacing. It taps each tile to see which screen
 * and TYPE extra it starts. It also opens Contact Us from the options menu. Each test builds its
 * own activity through open().
 */
package com.cyvedor.gpstracker.view.dashboard;

import static com.cyvedor.gpstracker.AppHelpers.showsText;
import static com.cyvedor.gpstracker.AppHelpers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.view.contactus.ContactUsActivity;
import com.cyvedor.gpstracker.view.login.employee.EmployeeLoginActivity;
import com.cyvedor.gpstracker.view.login.family.FamilyLoginActivity;
import com.cyvedor.gpstracker.view.login.localbus.LocalBusActivity;
import com.cyvedor.gpstracker.view.login.mt.MtActivity;
import com.cyvedor.gpstracker.view.login.private_vehicle.PrivateLoginActivity;
import com.cyvedor.gpstracker.view.login.school.SchoolLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Tile names in adapter order; index i lines up with the screen and type at index i in the
     * tapping test.
     */
    private static final String[] NAMES = {"School Bus", "Private Car", "Family", "Employee", "MT", "Local Bus"};

    private static DashboardActivity open() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Running queued main-looper work lets the grid lay out its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsToolbarAndSixTilesInTwoColumns() {
        DashboardActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.rvMenu);

        // isShown needs the toolbar and all of its ancestors to be visible.
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(NAMES[i], showsText(tile, NAMES[i]));
            assertTrue(((android.widget.ImageView) tile.findViewById(R.id.ivIcon)).getDrawable() != null);
        }
        // second column starts to the right of the first
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.getLeft()
                > grid.findViewHolderForAdapterPosition(0).itemView.getLeft());
        // GridSpacing: a 12dp gap at the outer edges, split between the two columns, above the first row only
        int gap = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        // Each entry is Rect(left, top, right, bottom) for positions 0, 1 and 2. At density 1.0,
        // position 1 expects (6, 12, 12, 12), and position 2, on the second row, gets no top gap.
        int[][] offsets = {{gap, gap, gap / 2, gap}, {gap / 2, gap, gap, gap}, {gap, 0, gap / 2, gap}};
        for (int i = 0; i < offsets.length; i++) {
            Rect rect = new Rect();
            // Index 0 is taken to be the spacing decoration, so it must stay the first decoration
            // the activity adds.
            grid.getItemDecorationAt(0).getItemOffsets(rect, grid.findViewHolderForAdapterPosition(i).itemView,
                    grid, new RecyclerView.State());
            assertEquals(new Rect(offsets[i][0], offsets[i][1], offsets[i][2], offsets[i][3]), rect);
        }
    }

    @Test
    public void tappingEachTileOpensItsScreenWithItsType() {
        Class<?>[] screens = {SchoolLoginActivity.class, PrivateLoginActivity.class, FamilyLoginActivity.class,
                EmployeeLoginActivity.class, MtActivity.class, LocalBusActivity.class};
        String[] types = {UtilsStrings.SCHOOL_BUS, UtilsStrings.PRIVATE_CAR, UtilsStrings.FAMILY,
                UtilsStrings.EMPLOYEE, null, null};
        for (int i = 0; i < screens.length; i++) {
            // A fresh dashboard for each tile, since tapping School Bus finishes the dashboard it
            // was tapped on.
            DashboardActivity activity = open();
            RecyclerView grid = activity.findViewById(R.id.rvMenu);
            // The tap goes through the grid's touch dispatch as a finger's would, not through
            // performClick on the tile.
            tap(grid, grid.findViewHolderForAdapterPosition(i).itemView);

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // MT and Local Bus expect null, meaning their intents carry no TYPE extra.
            assertEquals(types[i], started.getStringExtra(UtilsStrings.TYPE));
            // only School Bus finishes the dashboard
            assertEquals(i == 0, activity.isFinishing());
        }
    }

    @Test
    public void contactUsOpensTheCompanysContactDetails() {
        DashboardActivity activity = open();
        // Selects the contact_us item through the activity's options-menu handling.
        shadowOf(activity).clickMenuItem(R.id.contact_us);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent runs ContactUsActivity just as the dashboard started
        // it.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, started).setup().get();
        View root = contact.getWindow().getDecorView();
        assertTrue(showsText(root, contact.getString(R.string.text_company_phone)));
        assertTrue(showsText(root, contact.getString(R.string.text_company_email)));
        contact.findViewById(R.id.ivBack).performClick();
        assertTrue(contact.isFinishing());
    }
}
