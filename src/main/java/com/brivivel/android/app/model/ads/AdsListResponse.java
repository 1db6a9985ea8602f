/*
 * Concrete subclass that fixes ListResponse's item type to Advertisement.
 */
package com.brivivel.android.app.model.ads;

import com.brivivel.android.app.model.ListResponse;

public class AdsListResponse extends ListResponse<Advertisement> {
}
