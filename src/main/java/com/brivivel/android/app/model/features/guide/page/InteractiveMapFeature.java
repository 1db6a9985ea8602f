package com.brivivel.android.app.model.features.guide.page;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.InteractiveMap;

import java.util.List;

/**
 * Floor plans whose booths link to speakers, sponsors, exhibitors and sessions.
 */
public class InteractiveMapFeature extends Feature {

    public List<InteractiveMap> maps;
}
