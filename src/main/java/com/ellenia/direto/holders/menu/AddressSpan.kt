package com.ellenia.direto.holders.menu

import android.text.style.UnderlineSpan

/**
 * Marks the "see map" text after the store's address.
 */
class AddressSpan : UnderlineSpan()
