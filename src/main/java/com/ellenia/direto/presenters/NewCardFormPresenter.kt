package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.NewCardFormFragment

/**
 * The card form checks its fields itself and hands the card to OnlinePaymentPresenter, so its
 * own presenter has nothing to load.
 */
class NewCardFormPresenter : SimplePresenter<NewCardFormFragment>()
