/*
 * Holds a list of the mother's nanny orders, each a NursingNeedEntity.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class NursingOrderEntity
{
    private List<NursingNeedEntity> list;

    public List<NursingNeedEntity> getList()
    {
        return list;
    }
}
