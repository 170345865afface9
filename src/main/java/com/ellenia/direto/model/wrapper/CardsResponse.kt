package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Card

/**
 * The cards the user saved with the store.
 */
class CardsResponse(val cardsList: CardsList? = null) : GenericResponse() {

    /**
     * Null when the server leaves cards out, which is not the same as an empty list.
     */
    class CardsList(val cards: List<Card>? = null)
}
