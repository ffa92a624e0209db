/*
 * Hosts the app's main screen: a toolbar with a custom layout, a locked side drawer whose rows
 * come from HamburgerMenuAdapter, a bottom navigation bar shown only when the portrait_only
 * resource is true, and a container into which content fragments are added. Drawer rows, bottom
 * tabs, the search icon and the on-demand callbacks add fragments into that container, and the
 * section switches first pop the top back-stack entry, so one section replaces another above the
 * initial Home. A back-stack listener keeps listener pointed at the topmost HomeFragment; sections
 * call closePlayer on it before opening, and resumeHome calls initiatePlayer when that Home is on
 * top again. The auth receiver is registered in onResume and unregistered in onPause, and back on
 * an empty stack leaves only when pressed twice within TIME_DELAY.
 */
package com.teltavex.craptv.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.craptv.R;
import com.teltavex.craptv.base.CrapTVApplication;
import com.teltavex.craptv.domain.utils.DomainUtils;
import com.teltavex.craptv.interfaces.BackpressListener;
import com.teltavex.craptv.model.ondemand.shows.ShowsData;
import com.teltavex.craptv.receivers.AuthReceiver;
import com.teltavex.craptv.session.UserSession;
import com.teltavex.craptv.ui.adapter.HamburgerMenuAdapter;
import com.teltavex.craptv.ui.fragment.AboutUsFragment;
import com.teltavex.craptv.ui.fragment.BrandsCollaborationFragment;
import com.teltavex.craptv.ui.fragment.ContactUsFragment;
import com.teltavex.craptv.ui.fragment.GuideFragment;
import com.teltavex.craptv.ui.fragment.HomeFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandMainFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandSynopsisBaseFragment;
import com.teltavex.craptv.ui.fragment.OnDemand.OnDemandViewAllFragment;
import com.teltavex.craptv.ui.fragment.OurTeamFragment;
import com.teltavex.craptv.ui.fragment.SearchFragment;
import com.teltavex.craptv.ui.fragment.SettingsFragment;
import com.teltavex.craptv.utils.AppUtils;
import com.teltavex.craptv.widget.CustomTextView;
import com.teltavex.craptv.widget.CustomTypefaceSpan;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Receives callbacks from the on-demand fragments (view-all and grid-item clicks) and from its own
 * toolbar, drawer and search views, and turns each into a fragment transaction on the one
 * container.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnDemandMainFragment.OnDemandViewAllListener, OnDemandViewAllFragment.OnDemandViewAllGridListener {
    private FragmentManager fragmentManager;
    private DrawerLayout mDrawerLayout;
    private BottomNavigationView bottomNavigationView;

    /**
     * Static so that the static setSearchClose can be called from other classes; each call of init
     * overwrites them with the views of the instance being set up.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageView imgSearch, img_search_menu_close;

    private RelativeLayout layoutBottomNav;
    private FrameLayout container;

    /**
     * Window in milliseconds within which a second back press on an empty back stack leaves the
     * screen.
     */
    private static final int TIME_DELAY = 2000;
    /**
     * Time of the previous back press on an empty stack; static, so it starts at 0 and is kept
     * across instances in the same process.
     */
    private static long back_pressed;

    private RecyclerView hamburgerRecyclerView;
    private HamburgerMenuAdapter hamburgerMenuAdapter;
    /**
     * The topmost HomeFragment, set through setOnBackPressedListener; closePlayer and resumeHome
     * call straight through it, and onResume checks it for null first.
     */
    private BackpressListener listener;
    /**
     * Handles a refused renewal of the sign-in while this screen is shown.
     */
    private final AuthReceiver authReceiver = new AuthReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The boolean resource selects the layout family: true locks to sensor portrait and keeps
        // the bottom bar, false locks to sensor landscape and hides it in init.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            // add the custom view to the action bar
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

            // Inflated with a null root, so it has no layout params of its own until the action
            // bar attaches it; the lines after this force those params to fill the bar in both
            // directions.
            @SuppressLint("InflateParams")
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_toolbar_layout, null);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);
            View actionbarLayout = getSupportActionBar().getCustomView();
            ViewGroup.LayoutParams params = actionbarLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            actionbarLayout.setLayoutParams(params);

        }

        // initDrawer must run first: it creates hamburgerMenuAdapter, and init calls
        // setItemViewSelected on it, which would throw a NullPointerException if the order were
        // swapped.
        initDrawer();
        init();

        // Home is added without addToBackStack, so it is the base layer that no back-stack pop
        // removes; on a recreation the fragment manager restores the existing fragments, so adding
        // here again would stack a second Home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeFragment.newInstance(), HomeFragment.class.getSimpleName()).commit();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is active only while this screen
        // is in the foreground.
        authReceiver.register();
        if (((CrapTVApplication) getApplication()).wasInBackground) {
            // Do specific came-here-from-background code
            if (listener != null) {
                listener.initiatePlayer();
            }
        }
    }

    /**
     * Back from another screen of the app (Skip on the login screen) shows Home again; a return
     * from the background is left to onResume.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!((CrapTVApplication) getApplication()).wasInBackground) {
            resumeHome();
        }
    }

    /**
     * When back or close-search leave a Home on top, that Home restarts the player it released
     * when the section or search opened over it.
     */
    private void resumeHome() {
        // Pops are asynchronous; running the pending transactions first makes findFragmentById see
        // the container as it is after the pop.
        fragmentManager.executePendingTransactions();
        // findFragmentById returns the fragment added last to the container that is still there,
        // so the match holds only when the remembered Home is the top layer; for example with Home
        // plus a search fragment over a section, the section is on top after closing search and
        // the player stays closed.
        if (fragmentManager.findFragmentById(R.id.container) == listener) {
            listener.initiatePlayer();
        }
    }

    private void init() {
        // Cached here and used by every navigation helper; everything that navigates must run
        // after init.
        fragmentManager = getSupportFragmentManager();
        // The listener is always the topmost Home: the one on screen, or the one under the section
        // opened over it. A Home that the back stack removed is not reached again.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setOnBackPressedListener((HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName()));
            }
        });
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        // On landscape layouts both the bottom bar and its wrapping layout are hidden, though the
        // menu is still inflated below, so the drawer handlers can still mark its items checked.
        if (!(getResources().getBoolean(R.bool.portrait_only))) {
            bottomNavigationView.setVisibility(View.GONE);
            findViewById(R.id.bottom_nav).setVisibility(View.GONE);
        }
        // The with-login menu is used only when a session exists and a profile object is stored; a
        // session without a profile falls back to the without-login menu.
        if (UserSession.isUserLoggedIn(this)) {
            if (UserSession.getProfileObj(this) != null)
                bottomNavigationView.inflateMenu(R.menu.bottom_menu_with_login);
            else {
                bottomNavigationView.inflateMenu(R.menu.bottom_menu_without_login);
            }
        } else bottomNavigationView.inflateMenu(R.menu.bottom_menu_without_login);
        // Must follow inflateMenu, because disableShiftMode walks the item views that inflation
        // creates.
        disableShiftMode(bottomNavigationView);
        imgSearch = findViewById(R.id.imgSearch);
        img_search_menu_close = findViewById(R.id.img_search_menu_close);

        imgSearch.setOnClickListener(this);
        img_search_menu_close.setOnClickListener(this);

        layoutBottomNav = findViewById(R.id.bottom_nav);
        container = findViewById(R.id.container);

        Menu menu = bottomNavigationView.getMenu();

        MenuItem homeItem = menu.findItem(R.id.action_home);
        MenuItem scheduleItem = menu.findItem(R.id.action_schedule);
        MenuItem showsItem = menu.findItem(R.id.action_shows);

        applyFontToMenuItem(homeItem);
        applyFontToMenuItem(scheduleItem);
        applyFontToMenuItem(showsItem);

        // Drawer row 0 is marked at start to match the Home added in onCreate.
        hamburgerMenuAdapter.setItemViewSelected(0);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Switching tabs always restores the search icon in place of the close icon.
                setSearchClose(false);
                switch (item.getItemId()) {
                    case R.id.action_home:
                        // The adapter index passed in each case is the drawer row highlighted for
                        // that tab: home 0, schedule 1, shows 2, settings 3; returning true keeps
                        // the tapped tab checked.
                        hamburgerMenuAdapter.setItemViewSelected(0);
                        setHomeFragment();
                        break;
                    case R.id.action_settings:
                        hamburgerMenuAdapter.setItemViewSelected(3);
                        setSettingsFragment();
                        break;
                    case R.id.action_schedule:
                        hamburgerMenuAdapter.setItemViewSelected(1);
                        setScheduleFragment();
                        break;
                    case R.id.action_shows:
                        hamburgerMenuAdapter.setItemViewSelected(2);
                        setShowsFragment();
                        break;
                }
                return true;
            }
        });

        CoordinatorLayout.LayoutParams containerParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the bottom margin is
        // size_60 in pixels as getDimension resolves it, truncated to int; for example 90.0 px
        // gives a margin of 90, which keeps content from sitting under the bottom bar.
        containerParams.setMargins(0, 0, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_60), getResources().getDisplayMetrics())));
        container.setLayoutParams(containerParams);
    }

    /**
     * true shows the close icon and hides the search icon; false does the reverse, so exactly one
     * of the two is visible after each call.
     */
    public static void setSearchClose(boolean set) {

        if (set) {
            img_search_menu_close.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.GONE);
        } else {
            img_search_menu_close.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite its name, this shows the bottom bar in portrait and hides it in landscape, setting
     * the container's bottom margin to size_60 or 0 to match.
     */
    public void hideBottomNavigation() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutBottomNav.setVisibility(View.VISIBLE);
            CoordinatorLayout.LayoutParams containerParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            containerParams.setMargins(0, 0, 0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_60), getResources().getDisplayMetrics())));
            container.setLayoutParams(containerParams);
        } else {
            layoutBottomNav.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams containerParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            containerParams.setMargins(0, 0, 0, 0);
            container.setLayoutParams(containerParams);
        }

    }

    /**
     * Only the home-as-up button is handled here; it toggles the drawer, which is otherwise locked
     * closed against swipes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:

                // The drawer rows are rebound only when language labels are stored and non-empty,
                // so their text reflects the current labels when the drawer opens.
                if (UserSession.getLanguageLabelsJSON(this) != null && !UserSession.getLanguageLabelsJSON(this).equalsIgnoreCase("") && hamburgerMenuAdapter != null) {
                    hamburgerMenuAdapter.notifyDataSetChanged();
                }

                if (isNavDrawerOpen()) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * False when the drawer layout is not set up yet, so callers need no separate null check.
     */
    private boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Follows the same pattern as the other section setters: close the Home player, pop one entry
     * if the stack holds any, then add the new fragment on the back stack.
     */
    private void setSettingsFragment() {
        closePlayer();

        // The pop is queued before the add commit, so it runs first; with a stack of [Guide],
        // choosing settings leaves [settings entry] rather than two sections.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName()).addToBackStack(OurTeamFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName()).addToBackStack(OurTeamFragment.class.getSimpleName()).commit();
        }
    }

    private void setShowsFragment() {
        closePlayer();

        // Worked case: starting with an empty stack, choosing schedule gives [Guide]; choosing
        // shows next sees a count of 1, pops Guide and adds OnDemandMainFragment, leaving
        // [OnDemandMainFragment] above Home.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, OnDemandMainFragment.newInstance(), OnDemandMainFragment.class.getSimpleName()).addToBackStack(OnDemandMainFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, OnDemandMainFragment.newInstance(), OnDemandMainFragment.class.getSimpleName()).addToBackStack(OnDemandMainFragment.class.getSimpleName()).commit();
        }
    }

    private void setScheduleFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, GuideFragment.newInstance(), GuideFragment.class.getSimpleName()).addToBackStack(GuideFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, GuideFragment.newInstance(), GuideFragment.class.getSimpleName()).addToBackStack(GuideFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Adds a fresh Home on the back stack after popping one entry; unlike the other setters it
     * does not call closePlayer first. The back-stack listener then points listener at this new
     * Home, since it carries the same tag and was added last.
     */
    private void setHomeFragment() {

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeFragment.newInstance(), HomeFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeFragment.newInstance(), HomeFragment.class.getSimpleName()).addToBackStack(HomeFragment.class.getSimpleName()).commit();
        }
    }

    private void setAboutUsFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, AboutUsFragment.newInstance(), AboutUsFragment.class.getSimpleName()).addToBackStack(AboutUsFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, AboutUsFragment.newInstance(), AboutUsFragment.class.getSimpleName()).addToBackStack(AboutUsFragment.class.getSimpleName()).commit();
        }
    }

    private void setBrandCollaborationsFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, BrandsCollaborationFragment.newInstance(), BrandsCollaborationFragment.class.getSimpleName()).addToBackStack(BrandsCollaborationFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, BrandsCollaborationFragment.newInstance(), BrandsCollaborationFragment.class.getSimpleName()).addToBackStack(BrandsCollaborationFragment.class.getSimpleName()).commit();
        }

    }

    private void setOurTeamFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, OurTeamFragment.newInstance(), OurTeamFragment.class.getSimpleName()).addToBackStack(OurTeamFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, OurTeamFragment.newInstance(), OurTeamFragment.class.getSimpleName()).addToBackStack(OurTeamFragment.class.getSimpleName()).commit();
        }

    }

    private void setContactUsFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().add(R.id.container, ContactUsFragment.newInstance(), ContactUsFragment.class.getSimpleName()).addToBackStack(ContactUsFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, ContactUsFragment.newInstance(), ContactUsFragment.class.getSimpleName()).addToBackStack(ContactUsFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Both branches add without popping, so search sits above whatever section is open and popping
     * it returns to that section.
     */
    private void setSearchFragment() {
        closePlayer();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.beginTransaction().add(R.id.container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName()).addToBackStack(SearchFragment.class.getSimpleName()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName()).addToBackStack(SearchFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Throws a NullPointerException if no Home has been set as listener yet; every section setter
     * and the logout paths reach this.
     */
    private void closePlayer() {
        listener.closePlayer();
    }

    /**
     * Builds the drawer: locks it closed, wires the toggle and close views, fills the name, e-mail
     * and login or logout row from the session, and picks the row list for the adapter.
     */
    @SuppressLint("SetTextI18n")
    private void initDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // Locked closed so the user cannot swipe it open; openDrawer from the home button still
        // opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setupActionBarDrawerToogle();
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }
        View viewClose = findViewById(R.id.viewClose);
        viewClose.setOnClickListener(this);

        CustomTextView tvNavLogout = findViewById(R.id.tvNavLogout);
        TextView tvNavUserName = findViewById(R.id.tvNavUserName);

        TextView tvNavUserEmail = findViewById(R.id.tvNavUserEmail);

        LinearLayout linearLayoutNameEmail = findViewById(R.id.linearLayoutNameEmail);


        // Name and e-mail are filled only when a profile with a non-null e-mail is stored;
        // otherwise the block stays visible with whatever text the layout holds.
        if (UserSession.isUserLoggedIn(this)) {
            tvNavLogout.setText(getString(R.string.logout));
            linearLayoutNameEmail.setVisibility(View.VISIBLE);
            if (UserSession.getProfileObj(this) != null && UserSession.getProfileObj(this).getCnsmrEmail() != null) {
                tvNavUserName.setText(UserSession.getProfileObj(this).getCnsmrFirstName() + getString(R.string.str_empty_space) + UserSession.getProfileObj(this).getCnsmrLastName());
                tvNavUserEmail.setText(UserSession.getProfileObj(this).getCnsmrEmail());
            }
        } else {
            linearLayoutNameEmail.setVisibility(View.GONE);
            tvNavLogout.setText(R.string.str_login);

        }


        // Portrait layouts use text_size_5 from API 21 on and text_size_8 below it; landscape
        // layouts use text_size_12.
        if (getResources().getBoolean(R.bool.portrait_only)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tvNavLogout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_5));
            } else {
                tvNavLogout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_8));
            }
        } else
            tvNavLogout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_12));

        tvNavLogout.setOnClickListener(this);

        viewClose.setOnClickListener(this);

        // The row array decides which positions mOnClickListener maps to which section: portrait
        // uses one five-row list, while landscape uses the with-login list only when both a
        // session and a profile exist.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.HamburgerMenuOptionsList), mOnClickListener);
        } else {
            if (UserSession.isUserLoggedIn(this)) {
                if (UserSession.getProfileObj(this) != null)
                    hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.HamburgerMenuOptionsList_TabWithLogin), mOnClickListener);
                else
                    hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.HamburgerMenuOptionsList_Tab_WithOutLogin), mOnClickListener);
            } else {
                hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.HamburgerMenuOptionsList_Tab_WithOutLogin), mOnClickListener);
            }
        }


        hamburgerRecyclerView = findViewById(R.id.hamburger_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hamburgerRecyclerView.setLayoutManager(layoutManager);
        hamburgerRecyclerView.setAdapter(hamburgerMenuAdapter);

    }

    /**
     * Turns off the bottom bar's shifting mode by writing the private mShiftingMode field through
     * reflection; if the field does not exist or cannot be written, the exceptions are swallowed
     * and the bar keeps its default behaviour.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            // The cast assumes every child of the menu view is an item view; each item is
            // re-checked with its current state so it redraws without shifting.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

    }

    /**
     * Menu items of the NavigationView only get checked and close the drawer; the section rows are
     * handled by the recycler's mOnClickListener.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * The toggle's open and close callbacks are empty; it is registered only so the drawer reports
     * state through it.
     */
    private void setupActionBarDrawerToogle() {

        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {

            }

            public void onDrawerOpened(View drawerView) {

            }

        };

        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
        // With the drawer indicator off, the toggle shows the given drawable as the up indicator
        // instead of its own icon.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, null);
        assert drawable != null;
        // Bounds of 10 by 10 pixels are set on the drawable before it is handed to the toggle.
        drawable.setBounds(0, 0, 10, 10);
        mActionBarDrawerToggle.setHomeAsUpIndicator(drawable);
    }

    /**
     * The same ticker unregistering runs in onPause, onStop and onDestroy, so the tickers are
     * released on whichever of these callbacks is reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideFragment.unregisterTimeTicker(this);
        HomeFragment.unregisterTimeTicker(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GuideFragment.unregisterTimeTicker(this);
        HomeFragment.unregisterTimeTicker(this);
    }

    /**
     * Each pause unregisters the auth receiver registered in onResume and starts the application's
     * transition timer before the tickers are released.
     */
    @Override
    protected void onPause() {
        super.onPause();
        authReceiver.unregister();
        ((CrapTVApplication) getApplication()).startActivityTransitionTimer();
        GuideFragment.unregisterTimeTicker(this);
        HomeFragment.unregisterTimeTicker(this);
    }

    /**
     * Loads the typeface from assets on every call and spans it over the whole title;
     * INCLUSIVE_INCLUSIVE also covers text inserted at either end.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_oswald_semi_bold));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Maps a tapped drawer row to its section by adapter position, so the mapping must match the
     * row arrays chosen in initDrawer.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views that are no longer bound to an adapter position return NO_POSITION and are
            // ignored.
            int pos = hamburgerRecyclerView.getChildAdapterPosition(v);
            if (pos != RecyclerView.NO_POSITION && pos > -1) {

                setSearchClose(false);

                // Portrait rows: 0 Home, 1 About Us, 2 brands, 3 Our Team, 4 Contact Us; positions
                // beyond these fall through the switch and only restore the search icon.
                if (getResources().getBoolean(R.bool.portrait_only)) {
                    switch (pos) {

                        case 0:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setHomeFragment();
                            break;

                        case 1:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setAboutUsFragment();
                            break;


                        case 2:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setBrandCollaborationsFragment();

                            break;


                        case 3:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setOurTeamFragment();

                            break;


                        case 4:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setContactUsFragment();

                            break;

                    }
                } else {
                    // Landscape rows add schedule, shows and settings: 0 Home, 1 schedule, 2
                    // shows, 3 About Us, 4 brands, 5 Our Team, 6 Contact Us, 7 settings.
                    switch (pos) {

                        case 0:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            // The hidden bottom bar is still kept in step, so its checked item
                            // matches the drawer row the user picked.
                            bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
                            setHomeFragment();
                            break;

                        case 1:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            bottomNavigationView.getMenu().findItem(R.id.action_schedule).setChecked(true);
                            setScheduleFragment();

                            break;


                        case 2:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            bottomNavigationView.getMenu().findItem(R.id.action_shows).setChecked(true);
                            setShowsFragment();

                            break;

                        case 3:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setAboutUsFragment();

                            break;

                        case 4:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setBrandCollaborationsFragment();

                            break;


                        case 5:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setOurTeamFragment();

                            break;


                        case 6:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            setContactUsFragment();

                            break;

                        case 7:
                            mDrawerLayout.closeDrawers();
                            hamburgerMenuAdapter.setItemViewSelected(pos);
                            bottomNavigationView.getMenu().findItem(R.id.action_settings).setChecked(true);
                            setSettingsFragment();


                            break;

                    }
                }
            }
        }
    };

    /**
     * Handles the search icon, the search close icon, the login or logout row and the drawer's
     * close view.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            // Runs before the switch, so even the search icon tap first restores the search icon.
            setSearchClose(false);
            switch (view.getId()) {
                // Search is opened over the current section without a pop; setSearchFragment
                // closes the Home player first.
                case R.id.imgSearch:
                    mDrawerLayout.closeDrawers();
                    setSearchFragment();
                    break;

                case R.id.img_search_menu_close: {

                    // Closing search pops only the top entry, which is search when it was the last
                    // fragment opened, and then lets a Home left on top restart its player.
                    if (fragmentManager.getBackStackEntryCount() != 0) {
                        AppUtils.hideSoftKeypad(this, SearchFragment.edt_search);
                        fragmentManager.popBackStack();
                        resumeHome();
                    }

                    // Drawer row 0 is highlighted whether or not anything was popped.
                    hamburgerMenuAdapter.setItemViewSelected(0);
                    break;
                }

                // A logged-in user gets a logout confirmation only when a network is available,
                // otherwise an error dialog; a guest is sent to the login screen with the player
                // closed.
                case R.id.tvNavLogout:
                    mDrawerLayout.closeDrawers();
                    if (UserSession.isUserLoggedIn(this)) {
                        if (DomainUtils.isNetworkConnected(this)) {
                            showCustomAlertDialog(this, getString(R.string.str_confirm_logout));
                        } else {
                            AppUtils.showAppCompactAlertDialog(this, getString(R.string.str_internet_connection_error));
                        }
                    } else {
                        closePlayer();
                        startActivity(new Intent(this, LoginActivity.class));

                    }
                    break;
                case R.id.viewClose:
                    closeNavDrawer();
                    break;
            }
        }
    }

    private void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Casts the context to MainActivity, so any other context throws ClassCastException; returns
     * the default display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Adds the view-all grid over the on-demand screen without popping, so back removes only this
     * entry and returns to the list.
     */
    @Override
    public void onDemandViewAllClick(String title, List<ShowsData> showsDataList) {
        OnDemandViewAllFragment onDemandViewAllFragment = OnDemandViewAllFragment.newInstance(title, showsDataList);
        fragmentManager.beginTransaction().add(R.id.container, onDemandViewAllFragment, OnDemandViewAllFragment.class.getSimpleName())
                .addToBackStack(OnDemandViewAllFragment.class.getSimpleName()).commit();
    }

    /**
     * The show page is added over the grid the same way; onBackPressed pops only its entry.
     */
    @Override
    public void onDemandViewAllGridItemClick(ShowsData showsData) {
        OnDemandSynopsisBaseFragment onDemandSynopsisBaseFragment = OnDemandSynopsisBaseFragment.newInstance(showsData);
        fragmentManager.beginTransaction().add(R.id.container, onDemandSynopsisBaseFragment, OnDemandSynopsisBaseFragment.class.getSimpleName())
                .addToBackStack(OnDemandSynopsisBaseFragment.class.getSimpleName()).commit();

    }

    /**
     * Closes the player before asking; choosing No only dismisses the dialog, leaving the player
     * closed.
     */
    private void showCustomAlertDialog(final Context mContext, String message) {
        closePlayer();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The session is cleared before the splash screen starts with the For_Logout
                // extra, and finish removes this screen from the task.
                UserSession.logoutUser(mContext);
                startActivity(new Intent(mContext, SplashScreenActivity.class).putExtra("For_Logout", true));
                finish();

            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }


    /**
     * Called by the back-stack listener with the topmost tagged Home, which may be null if no Home
     * carries that tag.
     */
    public void setOnBackPressedListener(BackpressListener listener) {
        this.listener = listener;
    }

    /**
     * True when any added SearchFragment is currently visible; null entries in the fragment list
     * are skipped.
     */
    private boolean isSearchFragmentVisible() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment instanceof SearchFragment && fragment.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The context must be an AppCompatActivity; true when any added HomeFragment is visible.
     */
    public static boolean isHomeFragmentVisible(Context context) {
        List<Fragment> fragmentList = ((AppCompatActivity) context).getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment instanceof HomeFragment && fragment.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isHomeFragmentVisible, for GuideFragment.
     */
    public static boolean isGuideFragmentVisible(Context context) {
        List<Fragment> fragmentList = ((AppCompatActivity) context).getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment instanceof GuideFragment && fragment.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order of checks: hide the keyboard, close the start drawer, then an end drawer, and only
     * then handle the back stack.
     */
    @Override
    public void onBackPressed() {

        // Hides the keyboard for whatever view holds focus before any navigation happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        if (isNavDrawerOpen()) {
            closeNavDrawer();
        } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            setSearchClose(false);
            // With nothing on the back stack only the base Home is showing, so back here means
            // leaving the screen.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Worked case: a press at 10000 ms with back_pressed 0 fails 0 + 2000 > 10000 and
                // shows the toast; a press at 11500 ms passes 10000 + 2000 > 11500 and exits; one
                // at 12500 would show the toast again.
                if (back_pressed + TIME_DELAY > System.currentTimeMillis()) {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else {
                    AppUtils.displayCustomToast(this, getString(R.string.press_back_again_for_exit));
                }
                // Updated on every empty-stack press, so each press opens a fresh 2000 ms window.
                back_pressed = System.currentTimeMillis();
            } else {
                // Called on every pop path, whether or not the search field is on screen.
                AppUtils.hideSoftKeypad(this, SearchFragment.edt_search);
                // When search, a view-all grid or a show page is not on top, drawer row 0 and the
                // home tab are marked whatever remains. With more than one entry, an extra pop runs
                // here before the common pop below, so two entries go at once. With one of those
                // on top, only its entry is popped, which returns to the screen it was opened over.
                String topEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                if (!isSearchFragmentVisible() && !OnDemandViewAllFragment.class.getSimpleName().equals(topEntry)
                        && !OnDemandSynopsisBaseFragment.class.getSimpleName().equals(topEntry)) {
                    hamburgerMenuAdapter.setItemViewSelected(0);
                    bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        getSupportFragmentManager().popBackStack();

                }
                // After the pop, resumeHome restarts the player only if a Home ends up on top; for
                // example a stack of [Home entry] pops to the base Home, and because the listener
                // then points at the base Home it restarts.
                getSupportFragmentManager().popBackStack();
                resumeHome();
            }
        }

    }
}
