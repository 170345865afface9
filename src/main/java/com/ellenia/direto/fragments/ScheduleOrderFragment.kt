/*
 * Lets the user pick a date and then a time for an order, and passes the combined Calendar to the
 * parent fragment. When a date is set, it opens a time picker that only allows the times listed
 * for that date in availableDays. Those times are parsed from colon-separated strings and cached
 * per formatted date. Loading appears in a dialog, and dismissing that dialog marks the presenter
 * as cancelled. Messages and errors go to the parent BaseFragment. availableDays must be set
 * before a date is picked, and onTimeSet relies on the selectedDate stored by onDateSet.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArrayMap
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.AvailableDay
import com.ellenia.direto.presenters.ScheduleOrderPresenter
import com.ellenia.direto.utils.DateHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar

class ScheduleOrderFragment : BaseFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Must be non-null before getTimepoints runs, because it is dereferenced with !!.
     */
    var availableDays: List<AvailableDay>? = null
    var timePickerDialog: TimePickerDialog? = null
    var datePickerDialog: DatePickerDialog? = null
    /**
     * 0 means no colour was chosen, and the time picker's accent then falls back to colorPrimary.
     */
    var selectedColor: Int = 0

    private var loadingDialog: AlertDialog? = null
    private var selectedDate: Calendar? = null
    private var scheduledDateTime: Calendar? = null
    /**
     * Keyed by DateHelper.formatCalendar; entries are never removed here, so a date keeps its
     * first computed times for the life of the fragment.
     */
    private val timepointsCache = ArrayMap<String, Array<Timepoint>>()

    override fun setupViews() {

    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?): View = inflater.inflate(R.layout.fragment_schedule_order, container, false)

    override fun createPresenter(): BasePresenter = ScheduleOrderPresenter()

    override fun showLoading() {
        // Any dismissal, including from hideLoading or onPause, sets the presenter's cancelled
        // flag.
        loadingDialog = AlertDialog.Builder(activity!!)
                .setView(R.layout.dialog_loading)
                .setOnDismissListener { (presenter as ScheduleOrderPresenter).cancelled = true }
                .create()
        loadingDialog!!.show()
    }

    override fun onPause() {
        // Unlike hideLoading, this keeps the dialog reference after dismissing it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        super.onPause()
    }

    override fun hideLoading() {
        // While the fragment is inactive, the dialog is left showing.
        if (this.isFragmentActive && loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * parentFragment must be a BaseFragment, or the cast throws.
     */
    override fun showMessage(message: String) {
        (parentFragment as BaseFragment).showMessage(message)
    }

    override fun showError(throwable: Throwable, retryAction: Runnable) {
        (parentFragment as BaseFragment).showError(throwable, retryAction)
    }

    fun loadAvailableDays() {
        (presenter as ScheduleOrderPresenter).loadAvailableDays()
    }

    fun getTimepoints(calendar: Calendar): Array<Timepoint> {
        val formattedDate = DateHelper.formatCalendar(calendar)
        val cache = timepointsCache[formattedDate]
        if (cache != null) {
            return cache
        }
        val timepoints = ArrayList<Timepoint>()
        for (day in availableDays!!) {
            // Days without times are skipped; if several days match the formatted date, all their
            // times are added.
            if (day.times() != null && DateHelper.formatDate(day.date().time) == formattedDate) {
                for (hourMinute in day.times()!!) {
                    // "18:30" gives Timepoint(18, 30); a value with no colon throws on index 1,
                    // and non-numeric parts throw NumberFormatException.
                    val timeArray = hourMinute.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    timepoints.add(Timepoint(timeArray[0].toInt(), timeArray[1].toInt()))
                }
            }
        }
        val result = timepoints.toTypedArray()
        // An empty array is cached too, leaving the picker with no selectable times for that date.
        timepointsCache[formattedDate] = result
        return result
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // getInstance holds the current time, so set(year, month, day) keeps the current hour and
        // minute, and the picker opens on them.
        selectedDate = Calendar.getInstance()
        selectedDate!!.set(year, monthOfYear, dayOfMonth)
        timePickerDialog = TimePickerDialog.newInstance(this, selectedDate!!.get(Calendar.HOUR_OF_DAY), selectedDate!!.get(Calendar.MINUTE), true)
        if (selectedColor != 0) {
            timePickerDialog!!.setAccentColor(selectedColor)
        } else {
            timePickerDialog!!.setAccentColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        }
        timePickerDialog!!.vibrate(false)
        // Cancelling the time picker clears the chosen date.
        timePickerDialog!!.setOnCancelListener(DialogInterface.OnCancelListener { selectedDate = null })
        timePickerDialog!!.dismissOnPause(true)
        timePickerDialog!!.setSelectableTimes(getTimepoints(selectedDate!!))
        timePickerDialog!!.show(activity!!.fragmentManager, "Timepickerdialog")
    }

    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        scheduledDateTime = Calendar.getInstance()
        // The date comes from selectedDate and the hour and minute from the picker, so picking
        // 20:45 sets HOUR_OF_DAY 20 and MINUTE 45; seconds stay those of now.
        scheduledDateTime!!.set(selectedDate!!.get(Calendar.YEAR), selectedDate!!.get(Calendar.MONTH), selectedDate!!.get(Calendar.DAY_OF_MONTH))
        scheduledDateTime!!.set(Calendar.HOUR_OF_DAY, hourOfDay)
        scheduledDateTime!!.set(Calendar.MINUTE, minute)
        // If the parent does not implement the interface, the error is only logged.
        if (parentFragment is OrderSchedulerFragmentInterface) {
            (parentFragment as OrderSchedulerFragmentInterface).onScheduleSelected(scheduledDateTime!!)
        } else {
            Timber.e(Throwable(), "parent fragment not instance of OrderSchedulerFragmentInterface")
        }
    }
}
