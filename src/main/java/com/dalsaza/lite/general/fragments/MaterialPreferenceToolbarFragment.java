/*
 * Wraps the preference view produced by MaterialPreferenceFragment in a layout that adds a
 * toolbar, and returns that wrapper as the fragment's view. The toolbar title comes from getTitle,
 * which by default reads getTitleResId. Navigation clicks go to onNavigationClick, and menu clicks
 * are routed to onOptionsItemSelected.
 */
package com.dalsaza.lite.general.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ViewUtils;
import com.dalsaza.lite.fragments.MaterialPreferenceFragment;
import com.dalsaza.lite.ui.ToolbarHelper;

public class MaterialPreferenceToolbarFragment
        extends MaterialPreferenceFragment {
    /**
     * Subclasses change the title by overriding either this or getTitleResId; the default resource
     * is app_name.
     */
    protected String getTitle() {
        return this.getString(this.getTitleResId());
    }

    protected int getTitleResId() {
        return R.string.app_name;
    }

    public void onNavigationClick() {
        ToolbarHelper.navigateBack(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(inflater, viewGroup, bundle);
        // Inflated without attaching, because the returned view is attached to the container by
        // the fragment framework.
        View frameLayout = inflater.inflate(R.layout.preference_toolbar_fragment, viewGroup, false);
        ((ViewGroup) frameLayout.findViewById(R.id.preference_container)).addView(view);
        Toolbar toolbar = frameLayout.findViewById(R.id.preference_toolbar);
        toolbar.setTitle(this.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Routed through the overridable method, so subclasses can replace the default
                // back navigation.
                MaterialPreferenceToolbarFragment.this.onNavigationClick();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem menuItem) {
                return MaterialPreferenceToolbarFragment.this.onOptionsItemSelected(menuItem);
            }
        });
        ViewUtils.setNavigationIcon(toolbar, R.drawable.ic_arrow_back_toolbar);
        ToolbarHelper.setup(this, toolbar);
        return frameLayout;
    }

}
