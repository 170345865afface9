package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.AddressMapFragment

/**
 * The map screen keeps its own state; its presenter has nothing to load.
 */
class AddressMapPresenter : SimplePresenter<AddressMapFragment>()
