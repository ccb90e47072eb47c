/*
 * Wraps the View2 callback the splash presenter uses to signal finish.
 */
package com.soldetec.business.welcome.splash

class SplashContract {
    interface View2 {
        fun onFinish()
    }
}
