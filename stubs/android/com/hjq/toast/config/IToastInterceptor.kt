// Stand-in for Toaster's IToastInterceptor (not on Maven Central): sees every toast text first;
// returning true swallows the toast.
package com.hjq.toast.config

interface IToastInterceptor {
    fun intercept(text: CharSequence?): Boolean
}
