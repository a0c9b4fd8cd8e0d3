package com.zenvanix.mom.beans;

/**
 * Whether the user's jaundice colour card has expired: "1" when it has.
 */
public class ColorCardEntity
{
    /**
     * Kept as text, so compare it with "1" as a string, not as a number.
     */
    private String expired;

    public String getExpired()
    {
        return expired;
    }
}
