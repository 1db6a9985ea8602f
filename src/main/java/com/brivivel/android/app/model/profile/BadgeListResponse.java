/*
 * Binds the generic ListResponse to Badge items as one concrete response type.
 */
package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.model.ListResponse;

public class BadgeListResponse extends ListResponse<Badge> {
}
