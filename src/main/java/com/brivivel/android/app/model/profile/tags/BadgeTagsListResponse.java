/*
 * Binds the generic ListResponse to BadgeTag items as a concrete response type.
 */
package com.brivivel.android.app.model.profile.tags;

import com.brivivel.android.app.model.ListResponse;

public class BadgeTagsListResponse extends ListResponse<BadgeTag> {
}
