/*
 * Subclasses supply their layout and settings through the abstract hooks, and onCreate calls them
 * in a fixed order: content first, then the toolbar, then the Up arrow. The Up arrow and the Up
 * action both rely on NavigationHelper.getParentClassName. The arrow is shown exactly when
 * pressing it would start a parent screen. Any other menu item falls through to AppCompatActivity.
 */
package com.jaltalio.apps1.frasesdeesperanza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the content, makes the layout's Toolbar the action bar and
 * leads Up to the first parent screen named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById(R.id.toolbar), because the toolbar only exists once the
        // subclass's layout is set.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // Non-null here because setSupportActionBar has just run, so no null check is needed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        // Null when isToolbarEnabled() returned false, so then the title is silently skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parent = NavigationHelper.getParentClassName(this);
        // A null parent means every listed class is this activity, or the list is empty, so the
        // press is left to super.
        if (item.getItemId() == android.R.id.home && parent != null) {
            Intent intent = new Intent().setClassName(this, parent);
            // If the parent is already in the task, CLEAR_TOP removes the screens above it instead
            // of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Shares getParentClassName with onOptionsItemSelected, so the arrow's visibility
            // always matches what Up will do.
            return getParentClassName(activity) != null;
        }

        /** The first listed class other than the activity's own, or null. */
        static String getParentClassName(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                // Compares full class names: a list [this class, X] gives X, and a list holding
                // only this class gives null.
                if (!className.equals(activity.getClass().getName())) {
                    return className;
                }
            }
            return null;
        }
    }
}
