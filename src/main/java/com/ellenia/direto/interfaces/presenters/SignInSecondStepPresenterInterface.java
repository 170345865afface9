package com.ellenia.direto.interfaces.presenters;

/**
 * The presenter of a form that completes the user's profile (SignUpSecondStepFragment). birthday is
 * in the server's form (yyyy-MM-dd).
 */
public interface SignInSecondStepPresenterInterface {
    /**
     * Callers convert birthday to yyyy-MM-dd before this call; the other fields are passed as
     * entered.
     */
    void submitUserInfo(String email, String telephone, String document, String birthday);
}
