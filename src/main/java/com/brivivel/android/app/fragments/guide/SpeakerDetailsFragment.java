/*
 * Supplies a speaker's data to the shared details screen. Each generic getter casts the item to a
 * Speaker and delegates to a typed getter that reads one field. loadItemData searches every
 * speakers feature in the app config for the speaker's id. When found, it replaces the held
 * speaker with that entry and returns it with its attached maps and the owning feature's id and
 * type. The url getter always returns null, and the four social getters read the held speaker
 * field.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class SpeakerDetailsFragment extends BaseDetailsFragment implements AppStageInjectable {
    /**
     * Set through the generated builder, and replaced in loadItemData by the config entry with the
     * same id.
     */
    Speaker speaker;

    @Override
    protected List getFiles(Identifiable item) {
        // Each override expects a Speaker and delegates to the typed overload of the same name
        // below.
        return getFiles((Speaker) item);
    }

    @Override
    protected String getEmail(Identifiable item) {
        return getEmail(((Speaker) item));
    }

    @Override
    protected Identifiable getItem() {
        return getSpeaker();
    }

    @Override
    protected String getPhone(Identifiable item) {
        return getPhone(((Speaker) item));
    }

    @Override
    protected String getUrl(Identifiable item) {
        return getUrl(((Speaker) item));
    }

    @Override
    protected String getDescription(Identifiable item) {
        return getDescription(((Speaker) item));
    }

    @Override
    protected String getTwitter(Identifiable item) {
        return getTwitter(((Speaker) item));
    }

    @Override
    protected String getGooglePlus(Identifiable item) {
        return getGooglePlus(((Speaker) item));
    }

    @Override
    protected String getFacebook(Identifiable item) {
        return getFacebook(((Speaker) item));
    }

    @Override
    protected String getLinkedin(Identifiable item) {
        return getLinkedin(((Speaker) item));
    }

    public static SpeakerDetailsFragment newInstance(Speaker speaker) {
        return new SpeakerDetailsFragmentBuilder(speaker).build();
    }

    @Override
    protected ItemData<Speaker> loadItemData(AppStageConfig baseAppConfig) {
        // The feature id and type stay null when no speakers feature lists this speaker, and the
        // held speaker is then kept unchanged.
        String featureId = null;
        String featureType = null;
        Speaker localSpeaker = null;

        List<SpeakersFeature> speakersFeatures = baseAppConfig.data.getFeaturesByClass(SpeakersFeature.class);
        for(SpeakersFeature s : speakersFeatures) {
            for (Speaker sp : s.speakers) {
                // Matching is by id. The inner break leaves only the speakers loop, and the check
                // below stops the feature loop at the first feature that has the speaker.
                if(sp.id.equals(speaker.id)) {
                    featureId = s.id;
                    featureType = s.type;
                    localSpeaker = sp;
                    break;
                }
            }

            if(localSpeaker != null) {
                break;
            }
        }

        if(localSpeaker != null) {
            speaker = localSpeaker;
        }

        // Attached maps are looked up by the speaker id in the same config.
        return new ItemData<>(speaker,
                Utils.findAttachedMaps(speaker.id, baseAppConfig),
                featureId,
                featureType);
    }

    @Override
    protected boolean isSpeakerItem() {
        return true;
    }

    @Override
    public String getTitle(Context ctx) {
            // Joins first and last name when a speaker is set, and falls back to the generic
            // details string otherwise.
            return speaker != null ?
                    AvatarUtils.join(speaker.firstName, speaker.lastName) : ctx.getString(R.string.details);
    }

    protected Speaker getSpeaker() {
        return speaker;
    }

    protected List<FileItem> getFiles(Speaker item) {
        return item.files;
    }

    protected String getEmail(Speaker item) {
        return item.email;
    }

    protected String getPhone(Speaker item) {
        return item.phone;
    }

    /**
     * There is no url for a speaker, so the details screen always receives null here.
     */
    protected String getUrl(Speaker item) {
        return null;
    }

    protected String getDescription(Speaker item) {
        return item.description;
    }

    protected String getTwitter(Speaker item) {
        return speaker.twitter;
    }

    protected String getGooglePlus(Speaker item) {
        return speaker.google;
    }

    protected String getFacebook(Speaker item) {
        return speaker.facebook;
    }

    protected String getLinkedin(Speaker item) {
        return speaker.linkedin;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
