/*
 * Concrete subclass that fixes ListResponse's item type to the raw Briefcase.
 */
package com.brivivel.android.app.model.briefcase;

import com.brivivel.android.app.model.ListResponse;

public class BriefcaseListResponse extends ListResponse<Briefcase> {
}
