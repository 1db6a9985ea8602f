/*
 * Concrete subclass that fixes ListResponse's item type to QuickPollTimeLineItem.
 */
package com.brivivel.android.app.model;

import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;

public class PollsListResponse extends ListResponse<QuickPollTimeLineItem> {
}
