/*
 * A list response whose entries are chat Message objects, with nothing added.
 */
package com.brivivel.android.app.model.chat;

import com.brivivel.android.app.model.ListResponse;

public class ChatMessagesResponse extends ListResponse<Message> {
}
