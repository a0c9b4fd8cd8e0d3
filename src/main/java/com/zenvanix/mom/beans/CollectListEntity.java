/*
 * Holds a list of nannies; getList returns it as stored, possibly null.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class CollectListEntity
{
    private List<NannyEntity> list;

    public List<NannyEntity> getList()
    {
        return list;
    }
}
