/*
 * Shows one weekday's opening hours in a RecyclerView row. The constructor binds three text views
 * through ButterKnife. bind then fills them from a BusinessHour, highlighting the row when it is
 * flagged and formatting each shift as start and end with one shared string resource.
 */
package com.ellenia.direto.holders;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.model.BusinessHour;

public class BusinessHourViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.weekday) TextView weekdayView;

  @BindView(R.id.firstShift) TextView firstShiftView;

  @BindView(R.id.secondShift) TextView secondShiftView;

  public BusinessHourViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  /**
   * getShifts() must hold at least one entry, because get(0) is read unconditionally. The
   * background and the second line are reset on every call, so a recycled row never keeps a
   * previous day's highlight or second shift.
   */
  public final void bind(BusinessHour businessHour) {
    Context context = itemView.getContext();

    if (businessHour.isHighlighted()) {
      itemView.setBackgroundDrawable(
          AppCompatResources.getDrawable(context, R.color.default_background_color));
    } else {
      itemView.setBackgroundDrawable(null);
    }

    weekdayView.setText(businessHour.getWeekday());
    firstShiftView.setText(context.getString(R.string.business_hour_shift,
        businessHour.getShifts().get(0).getStart(), businessHour.getShifts().get(0).getEnd()));

    if (businessHour.hasSecondShift()) {
      secondShiftView.setText(context.getString(R.string.business_hour_shift,
          businessHour.getShifts().get(1).getStart(), businessHour.getShifts().get(1).getEnd()));
    } else {
      secondShiftView.setText("");
    }
  }
}
