/*
 * Declares a checked exception that adds nothing beyond what Exception itself provides.
 */
package com.raltatia.util;

public class GenericErrorException extends Exception {}
