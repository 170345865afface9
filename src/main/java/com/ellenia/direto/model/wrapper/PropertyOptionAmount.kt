package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property

/**
 * How many of an option of a property the user picked.
 */
class PropertyOptionAmount(
        val property: Property = Property(),
        val option: Option = Option(),
        val amount: Int = 0)
