/*
 * Copies the application context into a companion field during onCreate, so code without a Context
 * can reach it.
 */
package ir.rensaza.app

import android.app.Application
import android.content.Context

class MyApplication : Application() {
    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }
}
