package com.ellenia.direto.model.wrapper

/**
 * The street suggestions for a typed text; status "OK", or "ZERO_RESULTS" when none.
 */
class AutoCompleteResponse(val predictions: List<AutoCompletePrediction>? = null) : GenericResponse()
