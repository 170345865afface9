/*
 * Shows a loading row in the menu list. The constructor binds the loading label, and bind recolors
 * it with ColorUtil.contrastingColor when the row is a MenuAdapter.AdapterLoading, passing white
 * and the row's background color.
 */
package com.ellenia.direto.holders.menu;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.MenuAdapter;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.utils.ColorUtil;

public class MenuLoadingHolder extends BaseViewHolder {

  @BindView(R.id.loading_label) TextView loadingLabel;

  @Override
  public final void bind(Object object) {
    // Any object that is not a MenuAdapter.ItemRow fails this cast.
    MenuAdapter.ItemRow row = (MenuAdapter.ItemRow) object;
    // Other ItemRow types leave the label's current color untouched, so a recycled holder keeps
    // whatever color it last had.
    if (row instanceof MenuAdapter.AdapterLoading) {
      loadingLabel.setTextColor(ColorUtil.contrastingColor(
          ContextCompat.getColor(itemView.getContext(), R.color.white),
          ((MenuAdapter.AdapterLoading) row).backgroundColor));
    }
  }

  public MenuLoadingHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
