/*
 * Launcher screen: one button opens the map screen on the terrain image, another opens the buy
 * screen, and a pager pages through Fragment_App pages. onCreate sets the layout, then findViews
 * fills the view fields and initViews wires them, so this order matters: initViews on unset fields
 * would throw a NullPointerException.
 */
package guy.worldmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Activity_Main extends AppCompatActivity {

    private Button main_BTN_map, main_BTN_buy;
    private ViewPager main_VP_apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViews();
        initViews();
    }

    private void initViews() {
        main_BTN_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Main.this, Activity_Map.class);
                // The map screen learns which asset to show only through this extra;
                // Activity_MapTest shows that a missing, "null" or empty name also ends on the
                // terrain image.
                intent.putExtra(Activity_Map.EXTRA_KEY_MAP_FILE, "map_terrain.jpg");
                startActivity(intent);
            }
        });

        main_BTN_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Activity_Main.this, Activity_Buy.class));
            }
        });

        // With this behavior only the page on screen is resumed, and pages far from it may be
        // destroyed and later rebuilt through getItem with their saved state.
        main_VP_apps.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its position as its index, so pages 0 to NUM_OF_APPS - 1 cover
                // every app.
                return Fragment_App.newInstance(position);
            }

            @Override
            public int getCount() {
                return Fragment_App.NUM_OF_APPS;
            }
        });
    }

    private void findViews() {
        main_BTN_map = findViewById(R.id.main_BTN_map);
        main_BTN_buy = findViewById(R.id.main_BTN_buy);
        main_VP_apps = findViewById(R.id.main_VP_apps);
    }
}
