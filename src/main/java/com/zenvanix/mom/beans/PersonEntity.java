package com.zenvanix.mom.beans;

import java.io.Serializable;

/**
 * A mother picked for a baby; Serializable, as it travels in an Intent.
 */
public class PersonEntity implements Serializable
{
    /**
     * The only field, so the Intent carries just the mother's id.
     */
    private String id;

    public String getId()
    {
        return id;
    }
}
