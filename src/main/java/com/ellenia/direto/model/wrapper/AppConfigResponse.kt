package com.ellenia.direto.model.wrapper

/**
 * The brand's app settings; minimumVersion is the oldest app version code still served.
 */
class AppConfigResponse(val data: Data? = null) : GenericResponse() {

    /**
     * A missing minimumVersion reads as 0, which is below any real version code.
     */
    class Data(val minimumVersion: Int = 0)
}
