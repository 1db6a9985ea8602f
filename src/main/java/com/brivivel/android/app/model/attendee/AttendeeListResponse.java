/*
 * Concrete subclass that fixes ListResponse's item type to Attendee.
 */
package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.ListResponse;

public class AttendeeListResponse extends ListResponse<Attendee> {
}
