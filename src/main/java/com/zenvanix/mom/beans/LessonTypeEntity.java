package com.zenvanix.mom.beans;

/**
 * A type of lessons, a tab of the classroom.
 */
public class LessonTypeEntity
{
    /**
     * The id is kept as text, unlike the int ids of lessons.
     */
    private String id;
    private String name;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
