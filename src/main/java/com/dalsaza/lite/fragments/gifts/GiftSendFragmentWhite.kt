package com.dalsaza.lite.fragments.gifts

/** The gift sending screen of the new store design. */
class GiftSendFragmentWhite : GiftSendFragment()
