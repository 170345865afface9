package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Voucher

/**
 * The answer to a voucher code: the voucher when the code is valid.
 */
class VoucherCodeResponse(val data: Voucher? = null) : GenericResponse()
