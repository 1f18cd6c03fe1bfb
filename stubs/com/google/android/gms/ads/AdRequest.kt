// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a request holds nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    /**
     * Unlike the SDK's builder, this has only build(), with no setters such as addKeyword.
     */
    class Builder {
        fun build() = AdRequest()
    }
}
