/*
 * Exception carrying the server's numeric reply code plus an optional message.
 */
package com.ralreza.prototype.exception

class ServerException(val code: Int, msg: String?) : Exception(msg)
