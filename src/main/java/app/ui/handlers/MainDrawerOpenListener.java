package app.ui.handlers;

import com.brivarix.convert.activities.MainActivity;

import app.binding.NavigationBinding;

/**
 * Click handler that opens the binding's drawer layout on its navigation view.
 */
public class MainDrawerOpenListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    /** Stores the reference to the current MainActivity instance */
    public MainDrawerOpenListener(MainActivity activity) { this.activity = activity; }
    /** Passes the navigation view to the drawer layout on click */
    @Override
    public void onClick(android.view.View view) { NavigationBinding binding = activity.binding; binding.drawerLayout.openDrawer(binding.navigationView); }
}
