/*
 * Marker interface for views, typed by the presenter they accept.
 */
package com.ralreza.prototype

interface BaseView<in T>
