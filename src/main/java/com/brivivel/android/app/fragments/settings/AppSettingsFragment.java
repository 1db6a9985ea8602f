/*
 * Builds the top-level settings screen from child fragments placed into containers of its layout.
 * A social panel and a general settings panel are added on first creation, and the screen title
 * comes from a string resource.
 */
package com.brivivel.android.app.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.confj9jxmu.R;

public class AppSettingsFragment extends BaseAppFragment {

    public static AppSettingsFragment newInstance() {
        return new AppSettingsFragment();
    }

    public AppSettingsFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added only when there is no saved state, because after recreation the child
        // fragment manager restores them itself and adding again would put a second panel in each
        // container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle args = getArguments();

            // The badge panel is created but not added to the screen
            BadgePanelFragment badgePanelFragment = new BadgePanelFragment();
            badgePanelFragment.setArguments(args);

            SocialPanelFragment socialPanelFragment = SocialPanelFragment.newInstance();
            transaction.add(R.id.social_panel_container, socialPanelFragment);

            GeneralSettingsFragment generalSettingsFragment = GeneralSettingsFragment.newInstance(null);
            transaction.add(R.id.general_settings_panel, generalSettingsFragment);

            // Both panels are added in one transaction, so they appear together after a single
            // commit.
            transaction.commit();
        }
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.settings);
    }

}
