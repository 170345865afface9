/*
 * Renders a menu category heading. create inflates menu_category without attaching it to the
 * parent and builds the holder, whose constructor binds the name and description views. bind
 * copies a Category's name and description into them.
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
import com.ellenia.direto.model.entity.Category;

public class MenuCategoryHolder extends BaseViewHolder {

  private static int layoutId = R.layout.menu_category;

  @BindView(R.id.category_name) TextView name;
  @BindView(R.id.category_description) TextView description;

  @Override
  public final void bind(Object object) {
    // The object must be a MenuAdapter.AdapterItem carrying a category, or the cast fails.
    Category category = ((MenuAdapter.AdapterItem) object).category;
    name.setText(category.name);
    // Visibility is set on every bind so a recycled row does not keep the previous category's
    // state. For example, an empty description gives GONE and "Lanches" gives VISIBLE. description
    // must be non-null for isEmpty.
    description.setVisibility(category.description.isEmpty() ? View.GONE : View.VISIBLE);
    description.setText(category.description);
  }

  private MenuCategoryHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public static MenuCategoryHolder create(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

    return new MenuCategoryHolder(view);
  }
}
