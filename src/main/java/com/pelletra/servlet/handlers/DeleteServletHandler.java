/*
 * Declares nothing of its own; it groups delete handlers under ServletHandler.
 */
package com.pelletra.servlet.handlers;

public interface DeleteServletHandler extends ServletHandler {

}
