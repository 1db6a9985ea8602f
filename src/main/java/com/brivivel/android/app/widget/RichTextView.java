package com.brivivel.android.app.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for HTML descriptions: the markup is rendered and its links can be tapped.
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setText(String html) {
        super.setText(html != null ? Html.fromHtml(html) : null);
    }
}
