package com.ellenia.direto.model.wrapper

/**
 * The answer to a password reset request.
 */
class ResetPasswordResponse : GenericResponse()
