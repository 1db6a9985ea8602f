/*
 * A list response whose entries are Event objects, with nothing added.
 */
package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.ListResponse;

public class EventResponse extends ListResponse<Event> {
}
