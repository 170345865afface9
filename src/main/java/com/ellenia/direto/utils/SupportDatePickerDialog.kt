package com.ellenia.direto.utils

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar

/**
 * A date picker for a birth date: it opens on today and goes no later.
 */
class SupportDatePickerDialog(context: Context, listener: DatePickerDialog.OnDateSetListener) :
        DatePickerDialog(context, listener, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {

    init {
        datePicker.maxDate = System.currentTimeMillis()
    }
}
