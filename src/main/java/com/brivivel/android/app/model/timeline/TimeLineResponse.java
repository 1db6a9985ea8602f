/*
 * Binds ListResponse to timeline content items, whose subclass Jackson picks from their type
 * property.
 */
package com.brivivel.android.app.model.timeline;

import com.brivivel.android.app.model.ListResponse;

public class TimeLineResponse extends ListResponse<AbstractTimeLineContentItem> {
}
