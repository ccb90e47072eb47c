/*
 * Marker interface for observers that receive values of any type.
 */
package com.soldetec.business.livedatabus

import androidx.lifecycle.Observer

interface LiveNotifyObserver : Observer<Any>
