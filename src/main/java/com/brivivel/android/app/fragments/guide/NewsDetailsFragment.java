/*
 * Shows one news item, made of a title, an optional time line and an HTML body, all passed in as
 * string arguments by newInstance. onViewCreated reads the arguments and hides the time view when
 * no time was given. When a link was given, it makes the whole title a tappable link. It then
 * loads the body into the web view inside the base.html asset template. getTitle passes the
 * feature title argument to Utils.nullSafeResult together with the news string resource.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

public class NewsDetailsFragment extends BaseAppFragment {

    private static final String PARAM_FEATURE_TITLE = "AboutDetailsFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_TITLE = "AboutDetailsFragment.PARAM_TITLE";
    private static final String PARAM_LINK = "AboutDetailsFragment.PARAM_LINK";
    private static final String PARAM_TIME = "AboutDetailsFragment.PARAM_TIME";
    private static final String PARAM_CONTENT = "AboutDetailsFragment.PARAM_CONTENT";

    /**
     * Stores each value under its own key in the arguments bundle, so the values survive
     * recreation of the fragment.
     */
    public static NewsDetailsFragment newInstance(String featureTitle,
                                                  String title,
                                                  String link,
                                                  String time,
                                                  String htmlDescription) {
        final Bundle bundle = new Bundle();

        bundle.putString(PARAM_FEATURE_TITLE, featureTitle);
        bundle.putString(PARAM_TITLE, title);
        bundle.putString(PARAM_LINK, link);
        bundle.putString(PARAM_TIME, time);
        bundle.putString(PARAM_CONTENT, htmlDescription);

        final NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    WebView webView;

    TextView timeView;

    TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any of these values may be null, because newInstance stores whatever it was given.
        final String newsHtml = getArguments().getString(PARAM_CONTENT);
        final String title = getArguments().getString(PARAM_TITLE);
        final String time = getArguments().getString(PARAM_TIME);
        final String link = getArguments().getString(PARAM_LINK);

        // A null or empty time hides the view instead of leaving a blank line.
        if (TextUtils.isEmpty(time)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(time);
        }

        if (!TextUtils.isEmpty(link)) {

            final Spanned source = Html.fromHtml(title);
            final SpannableStringBuilder sbuilder = new SpannableStringBuilder(source);
            final URLSpan span = new URLSpan(link);
            // The span end is the length after HTML parsing, not of the raw title. For example, "A
            // &amp; B" renders as "A & B", a span from 0 to 5.
            sbuilder.setSpan(span, 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what lets the URLSpan react to taps; without it the title
            // would be styled as a link but would not open it.
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(sbuilder);
        } else {
            titleView.setText(Html.fromHtml(title));
        }

        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The body replaces every ###CONTENT### marker in the template; if the template has no
        // marker, it loads unchanged.
        String data = Utils.loadAssetTextAsString(getBaseActivity(), "base.html")
                .replace("###CONTENT###", newsHtml);

        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    @Override
    public String getTitle(Context context) {
        return Utils.nullSafeResult(() -> getArguments().getString(PARAM_FEATURE_TITLE),
                context.getString(R.string.news));
    }

}
