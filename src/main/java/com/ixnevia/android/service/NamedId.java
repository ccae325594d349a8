/*
 * Immutable pair of a numeric id and a name.
 */
package com.ixnevia.android.service;

public class NamedId
{
    public final String name;
    public final long id;
    NamedId(long id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
