/*
 * Shows a two-column grid of six tracking categories and opens the matching login or tracking
 * screen when one is tapped. onCreate sets up the toolbar, then prepareRecyclerView creates the
 * empty list and adapter, then prepareMenu fills that same list. This order is required because
 * prepareMenu adds to menuDtosList, which is null until prepareRecyclerView runs. A tap's grid
 * position goes through RecyclerItemClick into sendToLogin, whose case numbers must stay in step
 * with the order of entries added in prepareMenu. The toolbar's contact item opens the contact
 * screen.
 */
package com.cyvedor.gpstracker.view.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.adapter.MenuAdapter;
import com.cyvedor.gpstracker.dtos.MenuDtos;
import com.cyvedor.gpstracker.listener.ClickListener;
import com.cyvedor.gpstracker.listener.RecyclerItemClick;
import com.cyvedor.gpstracker.utils.GridSpacing;
import com.cyvedor.gpstracker.utils.UtilsStrings;
import com.cyvedor.gpstracker.view.contactus.ContactUsActivity;
import com.cyvedor.gpstracker.view.login.employee.EmployeeLoginActivity;
import com.cyvedor.gpstracker.view.login.family.FamilyLoginActivity;
import com.cyvedor.gpstracker.view.login.localbus.LocalBusActivity;
import com.cyvedor.gpstracker.view.login.mt.MtActivity;
import com.cyvedor.gpstracker.view.login.private_vehicle.PrivateLoginActivity;
import com.cyvedor.gpstracker.view.login.school.SchoolLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Shared with menuAdapter, which receives this same list reference, so entries added later
     * appear once the adapter is notified.
     */
    private List<MenuDtos> menuDtosList;
    private MenuAdapter menuAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setToolbar();
        final ImageView adsimage = findViewById(R.id.ivAds);

        prepareRecyclerView();
        prepareMenu();

        adsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is hidden, so the toolbar shows only what its layout and menu provide.
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Only the contact item is handled here; every item, including this one, still goes on to
        // the default handling.
        if (id == R.id.contact_us) {
            startActivity(new Intent(DashboardActivity.this, ContactUsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    private void prepareRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rvMenu);
        menuDtosList = new ArrayList<>();
        // The adapter starts with the empty list; prepareMenu fills it afterwards.
        menuAdapter = new MenuAdapter(this, menuDtosList, "ncell");
        // The span count of 2 must match the 2 passed to GridSpacing, or the spacing will be
        // computed for the wrong number of columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacing(this, 2, dpToPx(), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuAdapter);
        // A tap on a grid cell reports its adapter position, which sendToLogin treats as the
        // category type.
        recyclerView.addOnItemTouchListener(new RecyclerItemClick(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                sendToLogin(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    private void prepareMenu() {
        // Index order here matches the order of the strings below and the case numbers in
        // sendToLogin, so reordering one means reordering all three.
        int[] covers = new int[]{

                R.drawable.ic_school_bus,
                R.drawable.ic_car,
                R.drawable.ic_family,
                R.drawable.ic_employee,
                R.mipmap.company_logo,
                R.drawable.ic_bus,
        };

        MenuDtos menuDtos = new MenuDtos(getResources().getString(R.string.school_bus), covers[0]);
        menuDtosList.add(menuDtos);

        menuDtos = new MenuDtos(getResources().getString(R.string.private_car), covers[1]);
        menuDtosList.add(menuDtos);

        menuDtos = new MenuDtos(getResources().getString(R.string.family), covers[2]);
        menuDtosList.add(menuDtos);

        menuDtos = new MenuDtos(getResources().getString(R.string.employee), covers[3]);
        menuDtosList.add(menuDtos);

        menuDtos = new MenuDtos(getResources().getString(R.string.mt), covers[4]);
        menuDtosList.add(menuDtos);

        menuDtos = new MenuDtos(getResources().getString(R.string.local_bus), covers[5]);
        menuDtosList.add(menuDtos);


        // Needed because the list was empty when the adapter was attached; without this the grid
        // could stay blank.
        menuAdapter.notifyDataSetChanged();
    }


    /**
     * Converts a fixed 12 dp to pixels using the display density and rounds the result, for
     * example 12 × 2.0 gives 24 px and 12 × 1.5 gives 18 px.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics()));
    }


    /**
     * Positions 0 to 5 map to the six entries from prepareMenu; any other value matches no case
     * and nothing is started.
     */
    private void sendToLogin(int type) {
        Intent i;
        switch (type) {
            case 0:
                i = new Intent(this, SchoolLoginActivity.class);
                i.putExtra(UtilsStrings.TYPE, UtilsStrings.SCHOOL_BUS);
                startActivity(i);
                // Only the school bus case closes the dashboard, so it is not kept in the back
                // stack behind that login screen, while the other screens return here on back.
                finish();
                break;
            case 1:
                i = new Intent(this, PrivateLoginActivity.class);
                i.putExtra(UtilsStrings.TYPE, UtilsStrings.PRIVATE_CAR);
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, FamilyLoginActivity.class);
                i.putExtra(UtilsStrings.TYPE, UtilsStrings.FAMILY);
                startActivity(i);
                break;
            case 3:
                i = new Intent(this, EmployeeLoginActivity.class);
                i.putExtra(UtilsStrings.TYPE, UtilsStrings.EMPLOYEE);
                startActivity(i);
                break;

            // Cases 4 and 5 start their screens without the TYPE extra that the login screens
            // receive.
            case 4:
                startActivity(new Intent(this, MtActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, LocalBusActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished after the default back handling runs.
        super.onBackPressed();
        finish();
    }
}
