/*
 * A name and value pair of Strings, both null until assigned.
 */
package com.raltatia.api_old.getaround3.model.data;

public class Source {
    public String value;
    public String name;
}
