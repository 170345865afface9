package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.PhotoFragment

/**
 * The photo screen's presenter; the screen loads its one photo by itself.
 */
class PhotoPresenter : SimplePresenter<PhotoFragment>()
