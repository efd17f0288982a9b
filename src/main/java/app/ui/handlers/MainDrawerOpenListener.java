package app.ui.handlers;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.brivarix.convert.activities.MainActivity;

import app.binding.NavigationBinding;

/**
 * Click handler that hands the binding's navigation view to the drawer layout; both fields are
 * cast, so other view types throw ClassCastException.
 */
public class MainDrawerOpenListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    /** Stores the reference to the current MainActivity instance */
    public MainDrawerOpenListener(MainActivity activity) { this.activity = activity; }
    /** Passes the navigation view to the drawer layout on click */
    @Override
    public void onClick(android.view.View view) { NavigationBinding binding = activity.binding; ((DrawerLayout) binding.drawerLayout).openDrawer((NavigationView) binding.navigationView); }
}
