/*
 * Fixes ListResponse's item type to Notification in a concrete class that JSON can be bound to.
 */
package com.brivivel.android.app.model.notifications;

import com.brivivel.android.app.model.ListResponse;

public class NotificationListResponse extends ListResponse<Notification> {
}
