/*
 * Concrete subclass that fixes ListResponse's item type to AttendeeActivityItem.
 */
package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.AttendeeActivityItem;
import com.brivivel.android.app.model.ListResponse;

public class AttendeeActivityItemsResponse extends ListResponse<AttendeeActivityItem> {
}
