/*
 * Holds the main screen's views as final fields, so callers reach each one directly without
 * looking it up again. The constructor only stores what it is given and finds nothing itself. No
 * field can be reassigned afterwards.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Views of activity_main, looked up by MainActivity. The root is also the drawer.
 */
public class NavigationBinding {
    /**
     * Passed separately from drawerLayout; the constructor does not check whether the two
     * arguments are the same object.
     */
    public final DrawerLayout root;
    public final TemplateView adTemplate;
    public final FloatingActionButton buttonScan;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final RelativeLayout progressMain;
    public final RecyclerView recyclerImglist;
    public final TextView textNoData;
    public final Toolbar toolbarMain;

    /**
     * Arguments come in field order and are stored as given, with no null check, so a missing view
     * shows up only when a caller uses its field.
     */
    public NavigationBinding(DrawerLayout root, TemplateView adTemplate, FloatingActionButton buttonScan,
                             DrawerLayout drawerLayout, NavigationView navigationView, RelativeLayout progressMain,
                             RecyclerView recyclerImglist, TextView textNoData, Toolbar toolbarMain) {
        this.root = root;
        this.adTemplate = adTemplate;
        this.buttonScan = buttonScan;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.progressMain = progressMain;
        this.recyclerImglist = recyclerImglist;
        this.textNoData = textNoData;
        this.toolbarMain = toolbarMain;
    }
}
