package com.ellenia.direto.model.entity.wrapper

import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property

/**
 * A property chosen for a cart line, with the options chosen in it.
 */
class PropertyWithOptions(var property: Property? = null, var options: List<Option>? = null)
