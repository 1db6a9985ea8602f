/*
 * Shows event cards as menu rows, each with a rounded event icon, the event name and a checkout
 * button. Tapping the button passes the row's EventCardTuple to the CheckoutListener given to the
 * constructor.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

public class MenuEventAdapter extends ImmutableListCustomViewAdapter<ReactiveDataFacade.EventCardTuple, MenuEventAdapter.EventViewHolder> {

    /**
     * Invoked from every row's checkout button without a null check, so a non-null listener must
     * be supplied.
     */
    private final MenuEventAdapter.CheckoutListener mCheckoutListener;

    public MenuEventAdapter(Context context, MenuEventAdapter.CheckoutListener checkoutListener) {
        super(context, R.layout.adapter_item_menu_event, MenuEventAdapter.EventViewHolder.class);
        mCheckoutListener = checkoutListener;
    }

    @Override
    protected void bindView(MenuEventAdapter.EventViewHolder holder, ReactiveDataFacade.EventCardTuple item, int position, View convertView, ViewGroup parent) {
        holder.name.setText(item.second.name);

        EventCard second = item.second;
        // The placeholder and the error image are both placeholder_event, so a failed icon looks
        // the same as one still loading. RoundedTransformation is built from two pixel sizes taken
        // from the small_margin and event_icon_border dimensions.
        Picasso.with(getContext())
                .load(Utils.nullSafe(() -> second.icon.origin.cropUrl))
                .placeholder(R.drawable.placeholder_event)
                .error(R.drawable.placeholder_event)
                .fit()
                .transform(new RoundedTransformation(
                                getContext().getResources().getDimensionPixelSize(R.dimen.small_margin),
                                getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)
                        )
                )
                .into(holder.icon);

        // A new listener is set on every bind, so a recycled row's button reports the item it now
        // shows rather than the one it was first bound to.
        holder.checkoutView.setOnClickListener(v -> mCheckoutListener.checkout(item));
        // The checkout icon is tinted with a fixed opaque ARGB color literal instead of a color
        // resource.
        Utils.setImageViewOverrideColor(holder.checkoutView, 0xFF6C6C6C);
    }

    public interface CheckoutListener {
        void checkout(ReactiveDataFacade.EventCardTuple eventCardTuple);
    }

    public static class EventViewHolder {
        ImageView icon;
        TextView name;
        ImageView checkoutView;
    }
}
