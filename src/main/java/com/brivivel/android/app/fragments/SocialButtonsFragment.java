package com.brivivel.android.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.confj9jxmu.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class SocialButtonsFragment extends BaseAppFragment implements AppStageInjectable {
    ViewGroup allButtonsContainer;
    ViewGroup someButtonsContainer;
    ViewGroup rootContainer;

    @Inject ReactiveDataFacade reactiveDataFacade;

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_settings_buttons;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent fragment must implement SocialButtonsListener or this cast throws. The holder
        // bound to allButtonsContainer is not stored; the click listeners keep it reachable
        // through the views.
        ButterKnife.bind(new ButtonsViewHolder((SocialButtonsListener) getParentFragment()), allButtonsContainer);
        // This holder is bound to someButtonsContainer, and its buttons are the ones shown or
        // hidden individually below.
        ButtonsViewHolder allButtonsViewHolder = new ButtonsViewHolder((SocialButtonsListener) getParentFragment());
        ButterKnife.bind(allButtonsViewHolder, someButtonsContainer);

        addViewSubscription(reactiveDataFacade.getSocialSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(socialSettings -> {
            // With no provider enabled, the whole root is hidden and the rest is skipped. A later
            // emission with any provider enabled makes the root visible again.
            if (socialSettings.twitterLogin || socialSettings.linkedinLogin || socialSettings.facebookLogin || socialSettings.googleLogin) {
                rootContainer.setVisibility(View.VISIBLE);
            } else {
                rootContainer.setVisibility(View.GONE);
                return;
            }
            // Counts the enabled providers. For example, LinkedIn and Google on gives 2, so the
            // partial container is shown with only those two buttons visible.
            int loginButtonsCount = 0;
            for (boolean isButtonShown : new boolean[]{socialSettings.linkedinLogin,
                    socialSettings.facebookLogin,
                    socialSettings.twitterLogin,
                    socialSettings.googleLogin}) {
                if (isButtonShown) {
                    loginButtonsCount++;
                }
            }
            // All four providers enabled: use the full layout, otherwise show only the enabled buttons
            if (loginButtonsCount == 4) {
                allButtonsContainer.setVisibility(View.VISIBLE);
                someButtonsContainer.setVisibility(View.GONE);
            } else {
                allButtonsContainer.setVisibility(View.GONE);
                someButtonsContainer.setVisibility(View.VISIBLE);

                allButtonsViewHolder.linkedinButton.setVisibility(socialSettings.linkedinLogin ? View.VISIBLE : View.GONE);
                allButtonsViewHolder.facebookButton.setVisibility(socialSettings.facebookLogin ? View.VISIBLE : View.GONE);
                allButtonsViewHolder.twitterButton.setVisibility(socialSettings.twitterLogin ? View.VISIBLE : View.GONE);
                allButtonsViewHolder.googlePlusButton.setVisibility(socialSettings.googleLogin ? View.VISIBLE : View.GONE);
            }
        }));
    }

    /**
     * Holds the four buttons of one container and forwards their clicks to the listener given at
     * construction. A null listener fails only when a button is clicked.
     */
    static class ButtonsViewHolder {
        View linkedinButton;
        View facebookButton;
        View twitterButton;
        View googlePlusButton;

        private SocialButtonsListener socialButtonsListener;

        public ButtonsViewHolder(SocialButtonsListener listener) {
            socialButtonsListener = listener;
        }

        public void onLinkedInClick() {
            socialButtonsListener.onLinkedInClick();
        }

        public void onFacebookClick() {
            socialButtonsListener.onFacebookClick();
        }

        public void onTwitterClick() {
            socialButtonsListener.onTwitterClick();
        }

        public void onGooglePlusClick() {
            socialButtonsListener.onGooglePlusClick();
        }
    }

    /**
     * Implemented by the parent fragment to receive the clicks of the four login buttons.
     */
    interface SocialButtonsListener {
        void onLinkedInClick();
        void onFacebookClick();
        void onTwitterClick();
        void onGooglePlusClick();
    }
}
