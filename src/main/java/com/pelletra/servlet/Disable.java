package com.pelletra.servlet;

/**
 * Handles the disable command from the Main Freshwater Browser UI: disables each selected object
 * and reports the results as DeleteObject does (see Enable).
 */
public class Disable extends Enable {
}
