/*
 * Renders one dish in a store menu and forwards taps to the store's presenter. create inflates
 * menu_item and passes the owning StoreFragment and Analytics to the private constructor, which
 * binds the views. bind keeps the adapter item, resets the price labels, chooses among three price
 * layouts for available items, dims unavailable ones and loads the photo with Glide. onClick reads
 * the item saved by the latest bind, so a tap reports whatever that bind last showed.
 */
package com.ellenia.direto.holders.menu;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.MenuAdapter;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.DeliveryImageUrl;
import com.ellenia.direto.fragments.StoreFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.presenters.StorePresenter;
import com.ellenia.direto.utils.Analytics;
import com.ellenia.direto.utils.ColorUtil;
import com.ellenia.direto.utils.TextHelper;

public class MenuItemViewHolder extends BaseViewHolder implements View.OnClickListener {

  protected static int layoutId = R.layout.menu_item;

  private int tintColor;

  @BindView(R.id.menu_item_content) public View content;
  @BindView(R.id.item_image) public ImageView image;
  @BindView(R.id.item_name) TextView name;
  @BindView(R.id.item_description) TextView description;
  @BindView(R.id.from) public TextView fromPrice;
  @BindView(R.id.starting_at) public TextView startingAt;
  @BindView(R.id.item_old_price) TextView promotionalOldPrice;
  @BindView(R.id.item_price) TextView price;
  @BindView(R.id.item_unavailable) TextView itemUnavailable;

  private final StoreFragment fragment;
  /**
   * Set by each bind and read by onClick; it is null until the first bind.
   */
  private MenuAdapter.AdapterItem item;
  private final Analytics analytics;

  @Override public final void bind(Object object) {
    final DeliveryApplication app = DeliveryApplication.getInstance();
    item = (MenuAdapter.AdapterItem) object;

    name.setText(item.item.name);
    description.setText(item.item.description);

    // SHORT_SUPPLY and UNAVAILABLE both count as unavailable. Any other status, including unknown
    // values, is treated as orderable. status must be non-null.
    boolean unavailable = item.item.status.equals("SHORT_SUPPLY") || item.item.status.equals("UNAVAILABLE");

    // All three price labels start hidden so a recycled row begins clean. Each branch below only
    // turns on what it needs.
    startingAt.setVisibility(View.GONE);
    promotionalOldPrice.setVisibility(View.GONE);
    fromPrice.setVisibility(View.GONE);

    if (!unavailable) {
      // Branch order matters here. A CUSTOM item that also has an original price matches this
      // first branch and never reaches the CUSTOM-only branch below. It shows the starting-at
      // prefix, the struck-through old price and the from label.
      if (!TextHelper.firstNonEmpty(item.item.originalPrice, "").isEmpty() && "CUSTOM".equals(item.item.priceType)) {
        startingAt.setVisibility(View.VISIBLE);
        startingAt.setText(fragment.getResources().getString(R.string.to_starting_at));
        // OR-ing adds the strike-through bit while keeping the view's other paint flags.
        promotionalOldPrice.setPaintFlags(promotionalOldPrice.getPaintFlags() |
            Paint.STRIKE_THRU_TEXT_FLAG);
        promotionalOldPrice.setText(item.item.originalPrice);
        promotionalOldPrice.setVisibility(View.VISIBLE);
        fromPrice.setVisibility(View.VISIBLE);
      } else if (!TextHelper.firstNonEmpty(item.item.originalPrice, "").isEmpty()) {
        startingAt.setVisibility(View.VISIBLE);
        startingAt.setText(fragment.getResources().getString(R.string.to));
        promotionalOldPrice.setPaintFlags(promotionalOldPrice.getPaintFlags() |
            Paint.STRIKE_THRU_TEXT_FLAG);
        promotionalOldPrice.setText(item.item.originalPrice);
        promotionalOldPrice.setVisibility(View.VISIBLE);
        fromPrice.setVisibility(View.VISIBLE);
      } else if ("CUSTOM".equals(item.item.priceType)) {
        startingAt.setVisibility(View.VISIBLE);
        startingAt.setText(fragment.getResources().getString(R.string.starting_at));
      }
    }

    // Unavailable items drop the image to half opacity and the texts to 0.7. They also switch to
    // the almost-white background, show the unavailable label and blank the price.
    if (unavailable) {
      image.setAlpha(0.5f);
      name.setAlpha(0.7f);
      description.setAlpha(0.7f);
      content.setBackgroundColor(ContextCompat.getColor(app, R.color.almost_white));
      itemUnavailable.setVisibility(View.VISIBLE);
      price.setText("");

      // An unavailable item stays tappable only when it has options. Otherwise both clickability
      // and the listener are removed, so a recycled row cannot call onClick for it.
      if (item.item.options != null && !item.item.options.isEmpty()) {
        content.setClickable(true);
        content.setOnClickListener(this);
      } else {
        content.setClickable(false);
        content.setOnClickListener(null);
      }
    } else {
      // Each alpha, the background and the listener are set explicitly, because this holder may
      // last have shown an unavailable item.
      image.setAlpha(1f);
      name.setAlpha(1f);
      description.setAlpha(1f);
      content.setBackgroundColor(ContextCompat.getColor(app, R.color.white));
      itemUnavailable.setVisibility(View.GONE);
      price.setText(TextHelper.formatCurrency(app, item.item.price));
      content.setClickable(true);
      content.setOnClickListener(this);
    }

    // An empty URL hides the image view; imageUrl must be non-null. Otherwise the image is made
    // visible again and loaded with a placeholder color, center-cropped to fill the view.
    if (item.item.imageUrl.isEmpty()) {
      image.setVisibility(View.GONE);
    } else {
      image.setVisibility(View.VISIBLE);
      RequestOptions requestOptions = new RequestOptions()
          .placeholder(R.color.image_placeholder)
          .centerCrop();

      Glide.with(name.getContext())
          .load(new com.ellenia.direto.base.DeliveryImageUrl(item.item.imageUrl))
          .apply(requestOptions)
          .into(image);
    }

  }

  private MenuItemViewHolder(View itemView, StoreFragment fragment, Analytics analytics) {
    super(itemView);
    this.fragment = fragment;
    this.analytics = analytics;
    // The fragment must be attached, since getActivity() supplies the context for the primary
    // color lookup.
    this.tintColor = ColorUtil.contrastingColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary), 0xFFFFFF);
    ButterKnife.bind(this, itemView);
  }

  public static MenuItemViewHolder create(ViewGroup parent, StoreFragment fragment,
      Analytics analytics) {
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

    return new MenuItemViewHolder(view, fragment, analytics);
  }

  /**
   * Casts the fragment's presenter to StorePresenter, so the fragment must hold one, and passes
   * along the dish from the latest bind.
   */
  @Override
  public void onClick(final View view) {
    ((StorePresenter) fragment.getPresenter()).onMenuItemClick(item.item);
  }
}
