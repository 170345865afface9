package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.BusinessHour

/**
 * A store's opening hours, a day each.
 */
class BusinessHoursResponse(val data: List<BusinessHour>? = null) : GenericResponse()
