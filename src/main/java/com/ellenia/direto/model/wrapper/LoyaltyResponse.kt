package com.ellenia.direto.model.wrapper

/**
 * A store's loyalty programme (so far only kept, never read).
 */
class LoyaltyResponse
