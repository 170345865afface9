package com.ellenia.direto.presenters

import android.support.v4.content.ContextCompat
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.model.AvailableDay
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Builds and shows a date picker limited to firstDate..lastDate, with days that have no
 * timepoints disabled; availableDays is handed to the view first.
 */
internal class ShowDatePickerRunnable(private val presenter: ScheduleOrderPresenter, private val firstDate: Date, private val lastDate: Date, private val availableDays: List<AvailableDay>) : Runnable {

    override fun run() {
        presenter.view.apply {
            availableDays = this@ShowDatePickerRunnable.availableDays
            val minCal = Calendar.getInstance()
            minCal.time = firstDate
            val maxCal = Calendar.getInstance()
            maxCal.time = lastDate
            datePickerDialog = DatePickerDialog.newInstance(
                    this, minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), minCal.get(Calendar.DAY_OF_MONTH)
            ).apply {
                vibrate(false)
                setMinDate(minCal)
                setMaxDate(maxCal)
                // A selectedColor of 0 means none is set, so the primary color is used.
                if (selectedColor != 0) setAccentColor(selectedColor)
                else setAccentColor(ContextCompat.getColor(this@ShowDatePickerRunnable.presenter.view.activity!!, R.color.colorPrimary))
                // Scans from the day after firstDate up to the first day not before
                // lastDate; the minimum date itself is never checked.
                var date = minCal.clone() as Calendar
                val disableDates = mutableListOf<Calendar>()
                // disable the days that have no available time
                while (date.before(maxCal)) {
                    date.add(Calendar.DAY_OF_MONTH, 1)
                    // Cloned after each step so the Calendar passed to getTimepoints is a separate
                    // instance from the one advanced in the next iteration.
                    date = date.clone() as Calendar
                    when {
                        getTimepoints(date).isEmpty() -> {
                            // Rebuilt at midnight from year, month and day so the disabled entries
                            // carry no time of day.
                            disableDates += GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE))
                        }
                    }
                }
                dismissOnPause(true)
                setDisabledDays(disableDates.toTypedArray())
            }
            datePickerDialog!!.show(activity!!.fragmentManager, "Datepickerdialog")
        }
    }

}
