/*
 * Renders a featured-items heading row in the menu list. create inflates the layout into the
 * parent without attaching it and hands it to the private constructor, which binds the views. bind
 * shows the section title and hides the description.
 */
package com.ellenia.direto.holders.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.MenuAdapter;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.model.entity.FeaturedItems;

public class FeaturedItemsHolder extends BaseViewHolder {

  /**
   * This is the same layout MenuCategoryHolder inflates, so featured headings and category
   * headings share one look.
   */
  private static int layoutId = R.layout.menu_category;

  @BindView(R.id.category_name) TextView name;
  @BindView(R.id.category_description) TextView description;

  @Override
  public final void bind(Object object) {
    // The object must be a MenuAdapter.AdapterItem with featuredItems set; any other row type
    // fails this cast. The description is hidden on every bind because featured items carry no
    // description to show.
    FeaturedItems featuredItems = ((MenuAdapter.AdapterItem) object).featuredItems;
    name.setText(featuredItems.title);
    description.setVisibility(View.GONE);
  }

  private FeaturedItemsHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public static FeaturedItemsHolder create(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

    return new FeaturedItemsHolder(view);
  }
}
