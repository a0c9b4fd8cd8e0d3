package com.zenvanix.mom.beans;

public class ServiceOrderListEntity
{
    public static class ItemBean
    {
    }
}
